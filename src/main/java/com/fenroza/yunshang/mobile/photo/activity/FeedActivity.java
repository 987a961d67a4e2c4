/*
 * Shows the detail screen for one feed post: it reads a serialized DynamicModel from the intent
 * extras, fills the header, photo grid and counters, records a view, and requests the first page
 * of comments. Comment pages are requested through requestFragment.httpRequest, and the JSON comes
 * back in changeView. There it is parsed into the praise list and the CommentModel list, and the
 * adapter data is either replaced or extended depending on RefreshMODE. One edit box handles both
 * top-level comments and replies. MSG_MODE, mCommentId and toUid are set by whichever tap opened
 * the keyboard, and the publish button reads them to choose addEvaluate or addReply. The flower
 * and kiss popups send gifts and raise the shown counters only when the gift task reports success.
 */
package com.fenroza.yunshang.mobile.photo.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhy.http.okhttp.post.OkUtil;
import com.zhy.http.okhttp.post.ResultCallback;
import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.user.PersonalHomePageActivity;
import com.fenroza.yunshang.mobile.adapter.FeedAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.interfaces.asynctask.SendFeedGiftTask;
import com.fenroza.yunshang.mobile.model.Audience;
import com.fenroza.yunshang.mobile.model.Reply;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.photo.adapter.EvaluateAdapter;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.ContentUtil;
import com.fenroza.yunshang.mobile.utils.Result;
import com.fenroza.yunshang.mobile.zone.model.CommentModel;
import com.fenroza.yunshang.mobile.zone.model.DynamicModel;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.loadmore.OnLoadMoreListener;
import me.cl.library.view.LoadingDialog;
import me.cl.library.view.MoeToast;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetRequestIterface so that comment-page responses and failures come back through
 * changeView and exception, together with the URL that was requested.
 */
public class FeedActivity extends BaseActivity implements MyInterface.NetRequestIterface {

    /**
     * Login token, read once in init and sent with the view-count, comment, reply, page and gift
     * requests; postAddLike reads it again itself.
     */
    String token;
    @BindView(R.id.user_img)
    ImageView mUserImg;

    @BindView(R.id.user_name)
    TextView mUserName;

    @BindView(R.id.feed_time)
    TextView mFeedTime;

    @BindView(R.id.feed_info)
    AppCompatTextView mFeedInfo;

    @BindView(R.id.photo_recycler_view)
    RecyclerView mPhotoRecyclerView;

    @BindView(R.id.like_people)
    TextView mLikePeople;

    @BindView(R.id.feed_like_layout)
    LinearLayout mFeedLikeLayout;

    @BindView(R.id.feed_like_icon)
    ImageView mFeedLikeIcon;

    @BindView(R.id.feed_comment_layout)
    LinearLayout mFeedComment;

    @BindView(R.id.feed_comment_num)
    TextView mFeedCommentNum;

    @BindView(R.id.feed_like_num)
    TextView mFeedLikeNum;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.edit_tu_cao)
    AppCompatEditText mEditTuCao;

    @BindView(R.id.btn_publish)
    Button mBtnPublish;

    @BindView(R.id.edit_mask)
    View mEditMask;

    @BindView(R.id.kiss_layout)
    LinearLayout mKissLayout;

    @BindView(R.id.flower_layout)
    LinearLayout mFlowerLayout;

    @BindView(R.id.flower_num)
    TextView mFlowerNum;

    @BindView(R.id.kiss_num)
    TextView mKissNum;

    @BindView(R.id.like_window)
    LinearLayout mLikeWindow;

    @BindView(R.id.kiss_image)
    ImageView mKissImage;

    @BindView(R.id.feed_body)
    LinearLayout mFeedBody;

    @BindView(R.id.feed_action_layout)
    LinearLayout mFeedActionLayout;

    private EvaluateAdapter mAdapter;

    /**
     * MSG_MODE only ever holds MSG_EVALUATE (0) or MSG_REPLY (1); the publish switch in onClick
     * matches on the literals 0 and 1, so the two must stay in step.
     */
    private final int MSG_EVALUATE = 0;
    private final int MSG_REPLY  = 1;
    private int MSG_MODE ;

    private InputMethodManager imm;

    /**
     * Subject id of the post, taken from the extras in initView; refresh, load-more and the
     * post-publish reloads all request comments for this id.
     */
    private String mFeedId;

    /**
     * Recipient sent as to_user_id; it starts as the post author and is replaced by the comment or
     * reply author when a reply is started.
     */
    private String toUid;

    /**
     * Id of the comment being answered, set by either adapter callback and sent as comment_id by
     * addReply.
     */
    private String mCommentId;

    private String  saveId;

    private DynamicModel feed;

    private LoadingDialog loadingProgress;

    /**
     * Users who praised the post; changeView rebuilds it from praiseList, and postAddLike adds or
     * removes the current user after a toggle.
     */
    List<Audience> agreeAudience = new ArrayList<>();


    /**
     * 1-based page number sent as pageNum; it is reset to 1 before each full reload and increased
     * after each parsed page.
     */
    private int mPage = 1;
    /**
     * Page size sent as pageSize, and also the item count below which load-more does nothing.
     */
    private int mCount = 10;

    private final int MOD_REFRESH = 1;
    private final int MOD_LOADING = 2;
    /**
     * Starts at 0, which is neither mode, so the first load from initView shows no refresh
     * spinner, and changeView still replaces the data because the mode is not MOD_LOADING.
     */
    private int RefreshMODE = 0;


    /**
     * Returns false only when the extras carry "orientation" equal to 2; for example, 2 gives
     * false and onCreate forces landscape, while 1 or a missing key gives true.
     */
    @Override
    public boolean isInitUnity() {
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("orientation")){
            int extra = bundle.getInt("orientation");
            return !(extra == 2);
        }
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isInitUnity()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Binding has to run before init, because init and everything it calls touch the @BindView
        // fields.
        ButterKnife.bind(this);
        init();
    }


    private void init(){
        this.setTitleName(getString(R.string.dynamic_detail));
        this.back();
        MSG_MODE = MSG_EVALUATE;
        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        mEditTuCao.addTextChangedListener(new EditTextWatcher());
        // Publish starts disabled; EditTextWatcher enables it once the box holds any text.
        mBtnPublish.setClickable(false);
        mBtnPublish.setSelected(false);
        token = BaseLoginUtil.readToken(this);

        // The adapter is created before initView runs, because initView ends by requesting
        // comments and the response is passed to mAdapter.
        initRecyclerView();
        initView();

    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new EvaluateAdapter(this,new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        // Returns false, so the long press is not consumed.
        mRecyclerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        mAdapter.setOnItemListener(new EvaluateAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, CommentModel commentModel) {
                // Skips the tap when CommonUtil.isDoubleClick(1000) reports a repeat.
                if (CommonUtil.isDoubleClick(1000))
                    return;
                switch (view.getId()){
                    case R.id.evaluate_body:
                        // Tapping a comment body switches to reply mode: the comment id and its
                        // author become the target, the hint shows the nickname, and the mask
                        // appears so that a tap outside cancels.
                        MSG_MODE = MSG_REPLY;
                        mCommentId = String.valueOf(commentModel.getId());
                        toUid = String.valueOf(commentModel.getUserId());
                        mEditTuCao.setHint("回复："+commentModel.getNickname());
                        openSofInput(mEditTuCao);
                        mEditMask.setVisibility(View.VISIBLE);
                        break;
                    // Tapping a comment avatar opens that commenter's profile through
                    // showOtherInfo, using only the id and nickname.
                    case R.id.user_img:
                        User user = new User();
                        user.setUserId(commentModel.getUserId()+"");
                        user.setNickname(commentModel.getNickname());
                        showOtherInfo(FeedActivity.this,user);
                        break;
                }
            }


            @Override
            public void onItemChildClick(View v, String commentInfo,Reply reply) {
                // Tapping a nested reply also enters reply mode; the comment id comes from the
                // adapter as a string, and the recipient is the reply's own author. This path has
                // no double-tap guard.
                MSG_MODE = MSG_REPLY;
                mCommentId = commentInfo;
                toUid = reply.getUser().getUserId();
                mEditTuCao.setHint("回复："+reply.getUser().getNickname());
                openSofInput(mEditTuCao);
                mEditMask.setVisibility(View.VISIBLE);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to page 1 in refresh mode, so changeView replaces the
                // list instead of appending to it.
                RefreshMODE = MOD_REFRESH;
                mPage = 1;
                requestCommentDetail(mFeedId);
            }
        });

        mRecyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more stops when the adapter holds fewer than mCount items; for example, 7
                // items against a page size of 10 means the first page was not full.
                if (mAdapter.getItemCount() < mCount)
                    return;
                RefreshMODE = MOD_LOADING;
                // The adapter's load status is set to 0 first, and the next page is requested
                // after a 1000 ms delay.
                mAdapter.updateLoadStatus(0);
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestCommentDetail(mFeedId);
                    }
                },1000);

            }
        });

    }



    private void initView() {
        Bundle bundle = getIntent().getExtras();
        // When the "feed" extra is missing, the method returns early: no views are filled, no
        // click popups are set and no comments are requested.
        feed = (DynamicModel) bundle.getSerializable("feed");
        if (feed == null)
            return;
        // Both ids come from the post; toUid keeps the author as the default recipient for a
        // top-level comment.
        mFeedId = String.valueOf(feed.getSubject_id());
        toUid = String.valueOf(feed.getUserId());
        ContentUtil.loadUserAvatar(mUserImg,feed.getAvatar());
        mUserName.setText(feed.getName());
        mFeedTime.setText(feed.getDate());
        mFeedInfo.setText(appendUUBText(feed.getContent()));


        mFlowerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isDoubleClick(1000))
                    return;
                // A new popup is built on every tap and can be dismissed by touching outside it.
                EasyPopup mCirclePop = EasyPopup.create()
                        .setContentView(mContext, R.layout.send_flower_layout)
                        .setFocusAndOutsideEnable(true)
                        .apply();

                mCirclePop.showAtAnchorView(v, 1  , 0, 0, 0);


                RadioButton flowerButton9 = mCirclePop.findViewById(R.id.flowerButton9);
                RadioButton flowerButton99 = mCirclePop.findViewById(R.id.flowerButton99);
                RadioButton flowerButton999 = mCirclePop.findViewById(R.id.flowerButton999);
                RadioButton flowerButton9999 = mCirclePop.findViewById(R.id.flowerButton9999);
                flowerButton9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For flowers the amount goes in the count argument and sendKiss is 0;
                        // sendFeedGift's success branch relies on count > 0 to choose the flower
                        // counter.
                        sendFeedGift(9,0,feed.getSubject_id());
                        mCirclePop.onDismiss();
                    }
                });
                flowerButton99.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFeedGift(99,0,feed.getSubject_id());
                        mCirclePop.onDismiss();
                    }
                });
                flowerButton999.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFeedGift(999,0,feed.getSubject_id());
                        mCirclePop.onDismiss();
                    }
                });
                flowerButton9999.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFeedGift(9999,0,feed.getSubject_id());
                        mCirclePop.onDismiss();
                    }
                });

            }
        });

        mKissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isDoubleClick(1000))
                    return;
                EasyPopup mCirclePop = EasyPopup.create()
                        .setContentView(mContext, R.layout.send_kiss_layout)
                        .setFocusAndOutsideEnable(true)
                        .apply();

                mCirclePop.showAtAnchorView(v, 1, 2, 0, 0);


                RadioButton kissButton3 = mCirclePop.findViewById(R.id.kissButton3);
                RadioButton kissButton11 = mCirclePop.findViewById(R.id.kissButton11);
                RadioButton kissButton52 = mCirclePop.findViewById(R.id.kissButton52);
                RadioButton kissButton99 = mCirclePop.findViewById(R.id.kissButton99);
                RadioButton kissButton999 = mCirclePop.findViewById(R.id.kissButton999);
                kissButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For kisses count is 0 and the amount goes in sendKiss, so the success
                        // callback takes the kiss branch and adds this amount.
                        sendFeedGift(0,3,feed.getSubject_id());
                        mCirclePop.onDismiss();
                    }
                });
                kissButton11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFeedGift(0,11,feed.getSubject_id());
                        mCirclePop.onDismiss();
                    }
                });
                kissButton52.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFeedGift(0,52,feed.getSubject_id());
                        mCirclePop.onDismiss();
                    }
                });
                kissButton99.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFeedGift(0,99,feed.getSubject_id());
                        mCirclePop.onDismiss();
                    }
                });
                kissButton999.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFeedGift(0,999,feed.getSubject_id());
                        mCirclePop.onDismiss();
                    }
                });

            }
        });

        // These texts are the starting values that sendFeedGift later parses with Integer.parseInt
        // and increments.
        mFeedCommentNum.setText(String.valueOf(feed.getCommentCount()));
        mKissNum.setText(feed.getKissCount()+"");
        mFlowerNum.setText(feed.getFlowerCount()+"");
        mFeedLikeIcon.setSelected(feed.isAgree());

        List<String> photoLists = feed.getImageUrls();
        if (photoLists!=null && photoLists.size()>0){
            mPhotoRecyclerView.setVisibility(View.VISIBLE);
            // One photo or four photos use 2 columns, so four photos form a 2x2 grid; any other
            // count uses 3 columns. For example, 5 photos give 3 columns.
            int lineCount = 3;
            if (photoLists.size()==1 || photoLists.size()==4)
                lineCount = 2;
            mPhotoRecyclerView.setLayoutManager(new GridLayoutManager(mPhotoRecyclerView.getContext(),lineCount));
            ContentUtil.setFeedPhotoAdapter(mPhotoRecyclerView, photoLists, new FeedAdapter.OnItemListener() {
                        @Override
                        public void onPhotoClick(ArrayList<String> photos, int position) {
                            if (CommonUtil.isDoubleClick(1000))
                                return;
                            // Opens the preview at the tapped photo, with the delete button
                            // hidden.
                            PhotoPreview.builder()
                                    .setPhotos(photos)
                                    .setCurrentItem(position)
                                    .setShowDeleteButton(false)
                                    .start(FeedActivity.this);
                        }

                        @Override
                        public void onItemClick(View v, DynamicModel feed, int pos) {
                        }
                        @Override
                        public void toPublishDynamic() {
                        }
                    });
        }else{
            mPhotoRecyclerView.setVisibility(View.GONE);
        }
        // The view count is posted with no callback, and then the first comment page is requested.
        this.postViewFeed();
        requestCommentDetail(String.valueOf(feed.getSubject_id()));

    }

    private void postViewFeed(){
        String viewFeedsUrl = "http://203.0.113.10:9301/invoke/album/view_count";
        OkUtil.post()
                .url(viewFeedsUrl)
                .addParam("Token",token)
                .addParam("id",mFeedId)
                .execute();
    }

    @Override
    public int getLayoutId() {
        return R.layout.feed_activity;
    }

    @OnClick({R.id.btn_publish, R.id.edit_tu_cao, R.id.edit_mask, R.id.feed_comment_layout,
            R.id.user_img,  R.id.feed_like_layout})
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.feed_like_layout:
                postAddLike(feed);
                break;
            case R.id.feed_comment_layout:
                // Opening the comment box always resets to top-level comment mode, even if a reply
                // had been started before.
                mEditTuCao.setHint("吐槽一下");
                MSG_MODE = MSG_EVALUATE;
                openSofInput(mEditTuCao);
                mEditMask.setVisibility(View.VISIBLE);
                break;
            case R.id.edit_tu_cao:
                mEditMask.setVisibility(View.VISIBLE);
                break;
            // A tap on the mask cancels any pending reply: it hides the mask and the keyboard and
            // restores evaluate mode and the default hint.
            case R.id.edit_mask:
                mEditMask.setVisibility(View.GONE);
                MSG_MODE = MSG_EVALUATE;
                mEditTuCao.setHint(getString(R.string.answer_comment));
                hideSoftInput(mEditTuCao);
                break;
            case R.id.btn_publish:
                // The trimmed text is what gets sent.
                String text = mEditTuCao.getText().toString().trim();
                switch (MSG_MODE){
                    // 0 is a top-level comment on the post, and 1 is a reply to mCommentId; the
                    // box is cleared and the keyboard hidden right away, without waiting for the
                    // response.
                    case 0:
                        loadingProgress = new LoadingDialog(this,"评论中...");
                        addEvaluate(mFeedId,saveId,toUid,text);
                        mEditTuCao.setText(null);
                        hideSoftInput(mEditTuCao);
                        break;
                    case 1:
                        loadingProgress = new LoadingDialog(this,"回复中...");
                        addReply(mFeedId,mCommentId,toUid,text);
                        mEditTuCao.setText(null);
                        hideSoftInput(mEditTuCao);
                        break;
                }
                break;
            // The avatar in the post header opens the author's profile.
            case R.id.user_img:
                User user = new User();
                user.setUserId(feed.getUserId()+"");
                user.setNickname(feed.getName());
                showOtherInfo(FeedActivity.this,user);

        }
    }

    /**
     * Sends praise type 0 for the post; the server's integer data is a toggle result, where 0
     * means the praise was removed and any other value means it was added.
     */
    private void postAddLike(DynamicModel feed) {
        OkUtil.post()
                .url("http://203.0.113.10:9301/invoke/album/praise")
                .addParam("Token", BaseLoginUtil.readToken(this))
                .addParam("subject_id", feed.getSubject_id())
                .addParam("type","0")
                .execute(new ResultCallback<Result<Integer>>() {
                    @Override
                    public void onSuccess(Result<Integer> response) {
                        try {
                            int code = response.getData().intValue();
                            Audience audience = new Audience();
                            // The entry for the current user is built from the inherited user
                            // field, so that it can be matched by id in agreeAudience.
                            audience.user_id = (user.getUserId());
                            audience.nick_name = user.getNickname();
                            // When the praise is removed, the icon is unfilled, the count
                            // decreases and the first agreeAudience entry with the current user's
                            // id is dropped. When it is added, the icon is filled, the count
                            // increases and the entry is appended.
                            if (code == 0) {
                                feed.setAgree(false);
                                mFeedLikeIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like));
                                feed.setPraiseCount(feed.getPraiseCount()-1);
                                for (int i=0;i<agreeAudience.size();i++){
                                    if (agreeAudience.get(i).user_id.equals(user.getUserId())){
                                        agreeAudience.remove(i);
                                        break;
                                    }
                                }
                                agreeAudience.remove(audience);
                            } else {
                                feed.setAgree(true);
                                mFeedLikeIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like_fill));
                                feed.setPraiseCount(feed.getPraiseCount() + 1);
                                agreeAudience.add(audience);
                            }
                            mFeedLikeIcon.setSelected(feed.isAgree());
                            // Redraws the liker names, like count and window from the updated
                            // list.
                            ContentUtil.setLikePeopleAll(mLikePeople,mFeedLikeNum,mLikeWindow, agreeAudience);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        showToast("点赞失败");
                    }

                    @Override
                    public void onFinish() {
                        showToast("点赞失败");
                    }
                });

    }

    /**
     * Posts a top-level comment (type 0) on subjectId addressed to toUserId; on success the page
     * is reloaded from page 1.
     */
    public void addEvaluate(String subjectId, String commentId, String toUserId,String content) {
        Log.d(getClass().getName(),subjectId+","+commentId+","+toUserId+","+content);
        String url = "http://203.0.113.10:9301/invoke/comment/toComment";
        OkUtil.post()
                .url(url)
                .addParam("Token", token)
                .addParam("subject_id", subjectId)
                .addParam("to_user_id", toUserId)
                .addParam("content", content)
                .addParam("type","0")
                .execute(new ResultCallback<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        // 重新请求列表数目
                        showToast("评论成功");
                        // Raises the shown comment count by parsing the current text, so "12"
                        // becomes "13" without a new count from the server.
                        mFeedCommentNum.setText(String.valueOf(Integer.valueOf(mFeedCommentNum.getText().toString())+1));
                        mPage = 1;
                        RefreshMODE = MOD_REFRESH;
                        requestCommentDetail(mFeedId);
                    }

                    @Override
                    public void onError(Exception e) {
                        showToast("评论失败");
                    }

                    @Override
                    public void onFinish() {
                        showToast("评论失败");
                    }
                });
    }

    /**
     * Posts a reply (type 1) under commentId to toUserId; the shown comment count is left as it
     * is, and the list reloads from page 1.
     */
    public void addReply(String subjectId, String commentId, String toUserId,String content) {

        String url = "http://203.0.113.10:9301/invoke/comment/toComment";
        OkUtil.post()
                .url(url)
                .addParam("Token", token)
                .addParam("subject_id", subjectId)
                .addParam("comment_id", commentId)
                .addParam("to_user_id", toUserId)
                .addParam("content", content)
                .addParam("type","1")
                .execute(new ResultCallback<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        // 重新请求列表数目
                        showToast("回复成功");
                        mPage = 1;
                        RefreshMODE = MOD_REFRESH;
                        requestCommentDetail(mFeedId);
                    }

                    @Override
                    public void onError(Exception e) {
                        showToast("回复失败");
                    }

                    @Override
                    public void onFinish() {
                        showToast("回复失败");
                    }
                });
    }

    /**
     * Turns on the spinner only in refresh mode, and only if it is not already spinning. It then
     * requests page mPage of size mCount, for example pageNum 2 and pageSize 10, and the response
     * is routed to changeView by the request URL.
     */
    private void requestCommentDetail(String subjectId) {
        if (!mSwipeRefreshLayout.isRefreshing() && RefreshMODE == MOD_REFRESH){
            mSwipeRefreshLayout.setRefreshing(true);
        }
        Map<String,String> parMap = new HashMap<>();
        parMap.put("Token",token);
        parMap.put("pageNum", String.valueOf(mPage));
        parMap.put("pageSize",String.valueOf(mCount));
        parMap.put("subject_id",String.valueOf(subjectId));
        String requestUrl = "http://203.0.113.10:9301/invoke/album/get_comment_detail";
        requestFragment.httpRequest(parMap,null, requestUrl);
    }

    /**
     * The task arguments are passed as token, kiss amount, flower count and subject id, in that
     * order.
     */
    private void sendFeedGift(int count,int sendKiss,int id){
        SendFeedGiftTask sendFeedGiftTask = new SendFeedGiftTask();
        sendFeedGiftTask.executeTask(new SendFeedGiftTask.ISendFeedGiftCallback() {
            @Override
            public void onSuccess() {
                // A success adds the sent amount to the number shown; for example, "20" flowers
                // plus 99 shows "119". This branch is chosen by count > 0.
                if (count>0){
                    String num = mFlowerNum.getText().toString();
                    int numFlower = Integer.parseInt(num);
                    numFlower = numFlower+count;
                    mFlowerNum.setText(numFlower+"");
                    MoeToast.makeText(mContext,"鲜花赠送成功!");
                }else{
                    String num = mKissNum.getText().toString();
                    int numKiss = Integer.parseInt(num);
                    numKiss = numKiss+sendKiss;
                    mKissNum.setText(numKiss+"");
                    MoeToast.makeText(mContext,"宝石赠送成功!");
                }

            }

            @Override
            public void onFailed(String message) {
                MoeToast.makeText(mContext, message);
            }
        },token,String.valueOf(sendKiss),String.valueOf(count),String.valueOf(id));
    }

    /**
     * Opens PersonalHomePageActivity for the given id, passed as the "userid" extra.
     */
    private void gotoUser(String userid) {
        Intent intent = new Intent();
        intent.putExtra("userid", userid);
        intent.setClass(this,PersonalHomePageActivity.class);
        startActivity(intent);
    }


    /**
     * Enables publish whenever the box is not empty; the length is read from mEditTuCao instead of
     * s.
     */
    private class EditTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the raw length, so whitespace alone also enables the button.
            boolean flag = mEditTuCao.getText().length() > 0;
            mBtnPublish.setClickable(flag);
            mBtnPublish.setSelected(flag);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Clears the box, focuses it and toggles the soft keyboard through InputMethodManager.
     */
    public void openSofInput(EditText editText){
        editText.setText(null);
        editText.requestFocus();
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideSoftInput(EditText editText){
        imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
    }

    /**
     * Gives the adapter the post first and then the list, replacing what it showed before;
     * changeView uses this for the first load and for refreshes.
     */
    public void setData(List<CommentModel> list) {
        mAdapter.setFeed(feed);
        mAdapter.setData(list);
    }

    /**
     * Used by changeView only in MOD_LOADING, to pass the next page to the adapter.
     */
    public void updateData(List<CommentModel> list){
        mAdapter.updateData(list);
    }

    @Override
    public void changeView(String result,String requestUrl) {
        try {
            JSONObject object = new JSONObject(result);
            mSwipeRefreshLayout.setRefreshing(false);
            if (object.has("error")){
                Toast.makeText(this,object.getString("error"),Toast.LENGTH_SHORT).show();
                return;
            }
            if (requestUrl.equals("http://203.0.113.10:9301/invoke/album/get_comment_detail")) {
                DynamicModel feedResult = new DynamicModel();

                // The praise list is rebuilt from scratch on every page, and the like icon is
                // filled when the current user's id is in it.
                JSONArray praiseArray = object.getJSONArray("praiseList");
                agreeAudience.clear();
                for (int i=0;i<praiseArray.length();i++){
                    JSONObject user =praiseArray.getJSONObject(i);
                    Audience audience = new Audience();
                    audience.user_id = user.getString("user_id");
                    if (audience.user_id.equals(this.user.getUserId()))
                        mFeedLikeIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like_fill));
                    audience.nick_name = user.getString("nickname");
                    agreeAudience.add(audience);
                }

                ContentUtil.setLikePeopleAll(mLikePeople, mFeedLikeNum,mLikeWindow,agreeAudience);

                // Maps each comment's fields into a CommentModel; a comment without reply_list
                // gets an empty list, so the adapter always receives a list of replies.
                JSONArray comment_array = object.getJSONArray("comment_list");
                List<CommentModel> commentModelList = new ArrayList<>();
                for (int i=0;i<comment_array.length();i++){
                    JSONObject comment = comment_array.getJSONObject(i);
                    CommentModel commentModel = new CommentModel();
                    commentModel.setId(comment.getInt("id"));
                    commentModel.setSubjectId(comment.getInt("relate_id"));
                    commentModel.setUserId(comment.getInt("user_id"));
                    commentModel.setContent(comment.getString("content"));
                    commentModel.setNickname(comment.getString("nickname"));
                    commentModel.setDate(comment.getString("post_time"));
                    if (comment.has("reply_list")){
                        JSONArray reply_array = comment.getJSONArray("reply_list");
                        List<Reply> replyList = new ArrayList<>();
                        for (int j=0;j<reply_array.length();j++){
                            Reply reply = new Reply();
                            JSONObject replyObj = reply_array.getJSONObject(j);
                            reply.setCommentInfo(replyObj.getString("content"));
                            reply.setCreateTime(replyObj.getString("post_time"));
                            reply.setId(replyObj.getString("id"));
                            User user = new User();
                            // Each reply records both its author and the user it answers, for
                            // showing who replied to whom.
                            user.setUserId(String.valueOf(replyObj.getInt("user_id")));
                            user.setNickname(String.valueOf(replyObj.getString("nickname")));
                            reply.setUser(user);
                            User toUser = new User();
                            toUser.setUserId(String.valueOf(replyObj.getInt("to_user_id")));
                            toUser.setNickname(String.valueOf(replyObj.getString("reply_nickname")));
                            reply.setToUser(toUser);
                            replyList.add(reply);
                        }
                        commentModel.setReplyList(replyList);
                    }else{
                        commentModel.setReplyList(new ArrayList<Reply>());
                    }
                    commentModelList.add(commentModel);
                }
                // mPage increases after every parsed page. For example, a refresh sets 1 and the
                // response leaves 2, so the next load-more asks for page 2 and then leaves 3.
                mPage++;
                // Modes 0 and MOD_REFRESH replace the list, and MOD_LOADING adds to it.
                if (RefreshMODE != MOD_LOADING){
                    setData(commentModelList);
                }else{
                    updateData(commentModelList);
                }
            }else if (requestUrl.equals("http://203.0.113.10:9301/invoke/comment/toComment")) {


            }else if (requestUrl.equals("http://203.0.113.10:9301/invoke/album/praise")) {

                   // 不需要
            }
        } catch (JSONException e) {
            // A missing key such as praiseList or comment_list ends the whole parse; the spinner
            // has already been stopped above.
            e.printStackTrace();
        }
    }

    @Override
    public void exception(Exception e,String requestUrl) {

    }
}
