/*
 * Shows one posted dynamic (its text, pictures, praising users and comments) and lets the
 * signed-in user praise it, comment, reply to a comment or delete their own comment. onCreate
 * reads subject_id and asks the server for the detail. Every server reply comes back through
 * changeView, which tells requests apart by URL and either fills the whole screen through
 * setSubjectDetail or patches the praise row or the comment list. mAdapter and the audiences field
 * are set only once a detail reply has been handled, and the praise and comment reply branches use
 * them.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.CommentAdapter;
import com.fenroza.yunshang.mobile.adapter.LayoutAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.model.Audience;
import com.fenroza.yunshang.mobile.photo.activity.ImagePagerActivity;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.widget.FlowImageLayout;
import com.fenroza.yunshang.mobile.widget.RvSpaceItemDecoration;
import com.fenroza.yunshang.mobile.zone.model.CommentModel;
import com.fenroza.yunshang.mobile.zone.model.DynamicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.FadeInUpAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the praise icon and send button, as the comment adapter's tap
 * and long-press listener, and as the receiver of network replies (changeView) and failures
 * (exception).
 */
public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener,
        MyInterface.NetRequestIterface, CommentAdapter.OnItemClickListener, CommentAdapter.OnItemLongClickListener {

    /**
     * Id of the subject on screen, taken from the launching intent and sent with the detail,
     * praise and comment requests.
     */
    private int subject_id;
    private ImageView imgHead;
    private TextView tvName;
    private TextView tvDate;
    private TextView tvContent;
    private FlowImageLayout image_layout;
    private ImageView ivAgreeShow;
    private RecyclerView usersView;
    private RecyclerView comments;
    /**
     * Comment rows shown by mAdapter. It is replaced by the list parsed from the detail reply,
     * then edited in place when a comment is posted (inserted at index 0) or deleted, each time
     * followed by notifyDataSetChanged.
     */
    List<CommentModel> mList = new ArrayList<>();
    private CommentAdapter mAdapter;
    private EditText mEtComment;
    private Button mBtnSend;
    private LayoutAdapter userContainerAdapter;
    /**
     * Praising users from the detail reply. When a praise is withdrawn, the praise reply handler
     * rebuilds the row from this list.
     */
    List<Audience> audiences;
    /**
     * User id of the comment author being replied to, set by tapping a comment. 0 means a plain
     * comment, and it goes back to 0 after each send.
     */
    private int toUserId = 0;
    InputMethodManager inputMethodManager;

    @Override
    public int getLayoutId() {
        return R.layout.dynamic_detail;
    }

    @Override
    public boolean isInitUnity() {
        // Returns true only while the device is in portrait orientation; any other orientation
        // gives false.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is dereferenced directly, so the activity must be started with an extras
        // bundle. Bundle.getInt gives 0 when the subject_id key is absent.
        subject_id = this.getIntent().getExtras().getInt("subject_id");
        // Views and the praise-row adapter are built before the request goes out, because the
        // reply handler writes into them.
        initView();
        requestQueryPhoto(subject_id);
    }

    private void initView() {
        setTitleName(getString(R.string.photo_detail));
        imgHead = (ImageView) findViewById(R.id.imgHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvContent = (TextView) findViewById(R.id.tvContent);
        image_layout = (FlowImageLayout) findViewById(R.id.imageGrid);
        ivAgreeShow = (ImageView) findViewById(R.id.ivAgreeShow);
        ivAgreeShow.setOnClickListener(this);
        usersView = (RecyclerView) findViewById(R.id.listview_users);
        usersView.setHasFixedSize(true);
        usersView.setLongClickable(false);
        // Also creates userContainerAdapter, which setSubjectDetail and the praise reply later
        // fill.
        configRecyclerView(usersView);
        comments = (RecyclerView) findViewById(R.id.tvComments);
        mEtComment = (EditText) findViewById(R.id.et_comment);
        mEtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables send only while the box holds text, so deleting the last character
                // disables it again.
                if (TextUtils.isEmpty(mEtComment.getText().toString())) {
                    mBtnSend.setEnabled(false);
                } else {
                    mBtnSend.setEnabled(true);
                }
            }
        });
        mBtnSend = (Button) findViewById(R.id.btn_send);
        // Send starts disabled because the box starts empty. The watcher above reads mBtnSend only
        // after the text changes, and by then this line has set it.
        mBtnSend.setEnabled(false);
        mBtnSend.setOnClickListener(this);
        // Comments are laid out in a vertical list, and inserted rows animate in with a fade-up.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        comments.setLayoutManager(layoutManager);
        comments.setItemAnimator(new FadeInUpAnimator());
        // Kept for showing the keyboard when a reply target is chosen and hiding it after a send.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        back();
    }

    /**
     * Posts the login token and subject id. The answer arrives later in changeView under the same
     * URL.
     */
    private void requestQueryPhoto(int subject_id) {
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("subject_id", String.valueOf(subject_id));
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/album/get_dynamic_detail");
    }

    @Override
    public void changeView(String ret, String url) {
        try {
            JSONObject result = new JSONObject(ret);
            // A reply with an error key only shows that message, whatever request it answers. A
            // reply to the delete request has no branch of its own, so the error toast is its only
            // possible effect.
            if (result.has("error")) {
                Toast.makeText(this, result.getString("error"), Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (url.equals("http://203.0.113.10:9301/invoke/album/get_dynamic_detail")) {
                    // getInt and getString throw JSONException on any missing field, and the catch
                    // below only logs it, so one absent field leaves the screen unfilled.
                    JSONObject subject = result.getJSONObject("subject");
                    DynamicModel detail = new DynamicModel();
                    detail.setSubject_id(subject.getInt("subject_id"));
                    detail.setUserId(subject.getInt("user_id"));
                    detail.setName(subject.getString("nickname"));
                    detail.setDate(subject.getString("at_time"));
                    detail.setContent(subject.getString("content"));
                    JSONArray images = subject.getJSONArray("picturebean");
                    List<String> urls = new ArrayList<>();
                    for (int i = 0; i < images.length(); i++) {
                        JSONObject image = images.getJSONObject(i);
                        // Each picture's filename becomes a URL under the album3/ resource path
                        // with a .png suffix: filename "a1" gives getWebResURL("album3/") +
                        // "a1.png".
                        urls.add(ConfigManage.getWebResURL("album3/") + image.getString("filename") + ".png");
                    }
                    JSONArray audience = subject.getJSONArray("praisebean");
                    // This local list has the same name as the audiences field; the field itself
                    // is set in setSubjectDetail from the model.
                    List<Audience> audiences = new ArrayList<>();
                    for (int i = 0; i < audience.length(); i++) {
                        JSONObject aud = audience.getJSONObject(i);
                        Audience au = new Audience();
                        au.user_id = aud.getString("user_id");
                        au.nick_name = aud.getString("nickname");
                        audiences.add(au);
                    }
                    detail.setAudience(audiences);
                    JSONArray comments = subject.getJSONArray("commentbean");
                    List<CommentModel> commentaries = new ArrayList<>();
                    for (int i = 0; i < comments.length(); i++) {
                        JSONObject comment = comments.getJSONObject(i);
                        CommentModel model = new CommentModel();
                        model.setId(comment.getInt("id"));
                        model.setSubjectId(comment.getInt("relate_id"));
                        model.setUserId(comment.getInt("user_id"));
                        model.setReplyId(comment.getInt("parent_id"));
                        model.setContent(comment.getString("content"));
                        model.setNickname(comment.getString("nickname"));
                        model.setReplaynickname(comment.getString("reply_nickname"));
                        model.setDate(comment.getString("post_time"));
                        commentaries.add(model);
                    }
                    detail.setComments(commentaries);
                    // Type 1 marks a subject with at least one picture and type 0 one with none;
                    // setSubjectDetail shows the image grid only for type 1.
                    if (urls.size() > 0) {
                        detail.setType(1);
                    } else {
                        detail.setType(0);
                    }
                    detail.setImageUrls(urls);
                    setSubjectDetail(detail);
                } else if (url.equals("http://203.0.113.10:9301/invoke/comment/toComment")) {
                    // The newly posted comment comes back from the server and is built like the
                    // detail's comments. Here its subject id is read from subject_id, while the
                    // detail reply gives it as relate_id.
                    JSONObject comment = result.getJSONObject("comment");
                    CommentModel model = new CommentModel();
                    model.setId(comment.getInt("id"));
                    model.setSubjectId(comment.getInt("subject_id"));
                    model.setUserId(comment.getInt("user_id"));
                    model.setReplyId(comment.getInt("parent_id"));
                    model.setContent(comment.getString("content"));
                    model.setNickname(comment.getString("nickname"));
                    model.setReplaynickname(comment.getString("reply_nickname"));
                    model.setDate(comment.getString("post_time"));
                    // Index 0 puts the new comment at the top of the list.
                    mList.add(0, model);
                    mAdapter.notifyDataSetChanged();
                } else if (url.equals("http://203.0.113.10:9301/invoke/album/praise")) {
                    Audience audience = new Audience();
                    // A result of 0 means the signed-in user's praise was withdrawn; any other
                    // value means a praise was added.
                    int type = result.getInt("result");
                    String user_id = result.getString("user_id");
                    String aud_name = result.getString("nickname");
                    audience.user_id = user_id;
                    audience.nick_name = aud_name;
                    if (type == 0) {
                        // On withdrawal the row is emptied and refilled from the audiences field,
                        // skipping each entry whose user_id equals the reply's user_id. Each kept
                        // entry is passed to addItem with its index in audiences.
                        userContainerAdapter.clearAudience();
                        for (int i = 0; i < audiences.size(); i++) {
                            Audience au = audiences.get(i);
                            if (!au.user_id.equals(user_id)) {
                                userContainerAdapter.addItem(i, au);
                            }
                        }
                        ivAgreeShow.setImageResource(R.drawable.qzone_picviewer_bottom_unpraise_icon);
                    } else {
                        // On addition the praiser named in the reply goes first in the row and the
                        // icon switches to the praised image.
                        userContainerAdapter.addItem(0, audience);
                        ivAgreeShow.setImageResource(R.drawable.qzone_picviewer_bottom_praise_icon);
                    }
                    userContainerAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the full-screen image pager with every image URL of the subject and the index of the
     * tapped one.
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Fills the header, image grid, praise row and comment list from the parsed model, then wires
     * the comment adapter's tap and long-press callbacks to this activity.
     */
    private void setSubjectDetail(DynamicModel model) {
        CommonUtils.getUtilInstance().displayCircleImage(this, model.getAvatar(), imgHead, "photo",true);
        imgHead.setOnClickListener(this);
        tvName.setText(model.getName());
        tvDate.setText(model.getDate());
        tvContent.setText(model.getContent());
        if (model.getType() == 1) {
            if (model.getImageUrls().size() > 0) {
                this.image_layout.setVisibility(View.VISIBLE);
                this.image_layout.setHorizontalSpacing(2);
                this.image_layout.setVerticalSpacing(2);
                this.image_layout.setSingleImageSize(640, 400);
                // loadImage is given the picture count and returns one ImageView per picture
                // through layoutFinish. Each view is then loaded from the URL at the same index.
                this.image_layout.loadImage((int) model.getImageUrls().size(), new FlowImageLayout.OnImageLayoutFinishListener() {

                    @Override
                    public void layoutFinish(List<ImageView> layout) {
                        for (int i = 0; i < layout.size(); i++) {
                            CommonUtils.getUtilInstance().displayCacheImage(DynamicDetailActivity.this,
                                    model.getImageUrls().get(i), layout.get(i));
                            // The index is copied into a final local so each click listener keeps
                            // its own position, e.g. tapping the third picture opens the pager at
                            // index 2.
                            final int position = i;
                            layout.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    List<String> urls = model.getImageUrls();
                                    String[] imageUrls = new String[urls.size()];
                                    urls.toArray(imageUrls);
                                    imageBrower(position, imageUrls);
                                }
                            });
                        }
                    }
                });
            } else {
                this.image_layout.setVisibility(View.GONE);
            }
        } else {
            this.image_layout.setVisibility(View.GONE);
        }
        // Adds each praiser to the horizontal row. If the signed-in user is among them, the icon
        // shows the praised image; otherwise it keeps its current image.
        audiences = model.getAudience();
        for (int i = 0; i < audiences.size(); i++) {
            Audience audience = audiences.get(i);
            userContainerAdapter.addItem(i, audience);
            if (audience.user_id.equals(user.getUserId())) {
                ivAgreeShow.setImageResource(R.drawable.qzone_picviewer_bottom_praise_icon);
            }
        }
        userContainerAdapter.notifyDataSetChanged();
        // The comment list and its adapter are created only here, so comment taps, long presses
        // and new-comment replies depend on a detail reply having been handled first.
        mList = model.getComments();
        mAdapter = new CommentAdapter(mList, this);
        comments.setAdapter(mAdapter);
        mAdapter.setItemOnclicklistener(this);
        mAdapter.setItemOnLongClickListener(this);
    }

    /**
     * The request carries no direction. The reply's result field tells changeView whether the
     * praise was added or withdrawn.
     */
    private void praise(int subject_id) {
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("subject_id", String.valueOf(subject_id));
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/album/praise");
    }

    /**
     * The only caller passes 0 as comment_id and toUserId as parent_id, so parent_id holds the
     * replied-to user's id, or 0 for a plain comment.
     */
    private void comment(int subject_id, int comment_id, int parent_id, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("subject_id", String.valueOf(subject_id));
        params.put("comment_id", String.valueOf(comment_id));
        params.put("parent_id", String.valueOf(parent_id));
        params.put("content", content);
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/comment/toComment");
    }

    /**
     * The comment is sent by its id. Its row is removed locally in onLongClick without waiting for
     * this reply.
     */
    private void delete_comment(int comment_id) {
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("id", String.valueOf(comment_id));
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/comment/delete");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAgreeShow:
                praise(subject_id);
                break;
            case R.id.btn_send:
                // Repeats the watcher's empty-text guard; with an empty box nothing is sent and
                // the keyboard is still hidden below.
                if (TextUtils.isEmpty(mEtComment.getText().toString())) {
                    mBtnSend.setEnabled(false);
                } else {
                    String toComment = mEtComment.getText().toString();
                    comment(subject_id, 0, toUserId, toComment);
                    // Resetting the target after the request is built makes the next send a plain
                    // comment unless another comment is tapped.
                    toUserId = 0;
                    // 清空输入框
                    mEtComment.getText().clear();
                    mBtnSend.setEnabled(false);
                }
                // Hides the soft keyboard using the focused view's window token after either
                // branch.
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    /**
     * Tapping a comment makes its author the reply target, unless the author is the signed-in
     * user. The comment's int user id is turned into a string for the comparison.
     */
    @Override
    public void onClick(View view, int position) {
        if (String.valueOf(mList.get(position).getUserId()).equals(user.getUserId())) {
            Toast.makeText(this, getString(R.string.not_reply_self), Toast.LENGTH_SHORT).show();
        } else {
            // The hint names the replied-to user through the reply_who format string, and toUserId
            // holds the id until the next send.
            mEtComment.setHint(String.format(getString(R.string.reply_who), mList.get(position).getNickname()));
            mEtComment.requestFocus();
            toUserId = mList.get(position).getUserId();
            inputMethodManager.showSoftInput(mEtComment, 0);
            this.invalidateOptionsMenu();
        }
    }

    /**
     * Only the author can delete: a long press on anyone else's comment does nothing.
     */
    @Override
    public void onLongClick(View view, int position) {
        final CommentModel comment = mList.get(position);
        if (user.getUserId().equals(String.valueOf(comment.getUserId()))) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getString(R.string.comment_delete));

            // The positive button is labelled cancel and only closes the dialog; the delete runs
            // from the negative button, labelled ok.
            builder.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The delete request is sent and the row is removed from mList at once, before
                    // any server answer.
                    delete_comment(comment.getId());
                    mList.remove(comment);
                    mAdapter.notifyDataSetChanged();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Gives the praise row a horizontal linear layout, an adapter whose item clicks do nothing,
     * and spacing between items taken from the space dimension.
     */
    private void configRecyclerView(RecyclerView mRecyclerView) {
        Resources resources = getResources();
        LinearLayoutManager _LinearLayoutManager = new LinearLayoutManager(this);
        _LinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(_LinearLayoutManager);
        userContainerAdapter = new LayoutAdapter(this);
        userContainerAdapter.setOnRecyclerViewListener(new LayoutAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public boolean onItemLongClick(int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        mRecyclerView.setAdapter(userContainerAdapter);
        userContainerAdapter.notifyDataSetChanged();
        int space = resources.getDimensionPixelOffset(R.dimen.space);
        RvSpaceItemDecoration _RvSpaceItemDecoration = new RvSpaceItemDecoration(space);
        mRecyclerView.addItemDecoration(_RvSpaceItemDecoration);
    }

    /**
     * Network failures do nothing here, so the screen keeps whatever it last showed.
     */
    @Override
    public void exception(Exception e, String url) {

    }
}
