/*
 * Binds a list of feed posts (DynamicModel) into RecyclerView rows, each with an avatar, name,
 * date, text, an optional image grid, a list of likers and a list of comments. Each bind attaches
 * click listeners that act on the row's position. A like click toggles the model's like state and
 * sends a praise request through the shared NetRequest. A comment icon or comment-row click picks
 * the reply target in commentLine and rebinds the activity's single send button to that post, so a
 * target must be picked before a send. The send click builds a CommentModel, appends it locally,
 * posts it with comment() and refreshes every row. The hosting activity's layout must contain
 * btnSendComment, etComment and rl_input, because the adapter looks them up directly.
 */
package com.fenroza.yunshang.mobile.zone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.request.MyInterface;
import com.zhy.http.okhttp.request.NetRequest;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.user.PersonalHomePageActivity;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.photo.activity.ImagePagerActivity;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.widget.FlowImageLayout;
import com.fenroza.yunshang.mobile.zone.model.CommentModel;
import com.fenroza.yunshang.mobile.zone.model.DynamicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NetRequest is built with this adapter as its callback, so results of the praise and comment
 * requests come back through changeView and exception.
 */
public class XBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MyInterface.NetRequestIterface {

    /**
     * Called 200 ms after a comment row is clicked, with the post position and a summed vertical
     * offset of that row; it stays null until setOnSendContentListener is called.
     */
    private OnSendContentListener onSendContentListener;
    private Context context;
    private Activity activity;
    /**
     * One request helper, created in the constructor, serves both the praise and comment calls.
     */
    private NetRequest requestFragment;
    /**
     * Index, within the current post's comment list, of the comment being replied to; null means a
     * new top-level comment on the post. evaluationOnclick sets it, and the comment-icon click and
     * a finished send reset it to null.
     */
    private Integer commentLine = null;
    /**
     * Backing list, starting empty. addModel and clear do not notify the RecyclerView, so callers
     * must do that after changing it.
     */
    private List<DynamicModel> listViewData;

    public XBaseAdapter(Context context, Activity activity) {
        this.context = context;
        requestFragment = new NetRequest(this, context);
        listViewData = new ArrayList<DynamicModel>();
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.zonelistview_item, parent, false);
        ViewItemHolder viewHolder = new ViewItemHolder(view);
        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when addModel(model, true) inserts
        // at the front.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position is captured by the listeners created below, so each click acts on the index the
        // row had when it was bound.
        final DynamicModel model = listViewData.get(position);
        final ViewItemHolder viewtemHolder = (ViewItemHolder) holder;
        // 从服务端获取头像资源图片显示到imgHead
        CommonUtils.getUtilInstance().displayCircleImage(context, model.getAvatar(), viewtemHolder.imgHead, "photo", true);
        viewtemHolder.imgHead.setOnClickListener(new ListViewButtonOnClickListener(position));
        viewtemHolder.tvName.setText(model.getName());
        viewtemHolder.tvDate.setText(model.getDate());
        viewtemHolder.tvContent.setText(model.getContent());
        // Only type 1 posts with at least one URL show the grid; every other path sets it to GONE
        // so a recycled holder does not keep the previous post's images.
        if (model.getType() == 1) { // 如果是带图片的朋友圈
            if (model.getImageUrls().size() > 0) {
                viewtemHolder.image_layout.setVisibility(View.VISIBLE);
                viewtemHolder.image_layout.setHorizontalSpacing(2);
                viewtemHolder.image_layout.setVerticalSpacing(2);
                // 单张图片的显示宽高
                viewtemHolder.image_layout.setSingleImageSize(640,400);
                // loadImage is given the image count and hands back that many ImageViews in order,
                // so view i is filled with URL i and opens the pager at index i.
                viewtemHolder.image_layout.loadImage(model.getImageUrls().size(), new FlowImageLayout.OnImageLayoutFinishListener() {
                    @Override
                    public void layoutFinish(List<ImageView> imageViews) {
                        for (int i = 0; i < imageViews.size(); i++) {
                            CommonUtils.getUtilInstance().displayNormalImage(context,model.getImageUrls().get(i),imageViews.get(i));
                            final int finalI = i;
                            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The URL array is built at click time from the model's
                                    // current list.
                                    List<String> urlList = model.getImageUrls();
                                    String[] urls = new String[urlList.size()];
                                    urlList.toArray(urls);
                                    imageBrower(finalI, urls);
                                }
                            });
                        }
                    }
                });
            } else {
                viewtemHolder.image_layout.setVisibility(View.GONE);
            }
        } else { // 不是带图片的朋友圈
            viewtemHolder.image_layout.setVisibility(View.GONE);
        }

        // 全文处理
        setContentLayout(viewtemHolder.tvContent, viewtemHolder.fullText);

        // The expanded flag lives on the model, so the state survives recycling: expanded allows
        // 50 lines and collapsed allows 6, matching the 6-line threshold in setContentLayout.
        if (model.is_select) {
            viewtemHolder.fullText.setText(context.getResources().getString(R.string.retract));
            viewtemHolder.tvContent.setMaxLines(50);
        } else {
            viewtemHolder.fullText.setText(context.getResources().getString(R.string.all_content));
            viewtemHolder.tvContent.setMaxLines(6);
        }
        // New listener objects are made on every bind, replacing the ones left on a recycled view.
        viewtemHolder.fullText.setOnClickListener(new fullTextOnclick(viewtemHolder.tvContent, viewtemHolder.fullText, position));
        viewtemHolder.ivAgree.setOnClickListener(new ListViewButtonOnClickListener(position));
        if (model.isAgree()) {
            viewtemHolder.ivAgree.setImageResource(R.drawable.qzone_picviewer_bottom_praise_icon);
        } else {
            viewtemHolder.ivAgree.setImageResource(R.drawable.qzone_picviewer_bottom_unpraise_icon);
        }
        // 赞控件不获取焦点
        viewtemHolder.ivAgree.setFocusable(false);
        // List.toString gives a bracketed, comma-separated text, so two likers a and b show as
        // "[a, b]" followed by the suffix.
        if (model.getAgreeShow() != null && model.getAgreeShow().size() > 0) {
            viewtemHolder.ivAgreeShow.setVisibility(View.VISIBLE);
            viewtemHolder.tvAgreeShow.setVisibility(View.VISIBLE);
            viewtemHolder.tvAgreeShow.setText(model.getAgreeShow().toString() + "觉得很赞！");
        } else {
            viewtemHolder.ivAgreeShow.setVisibility(View.GONE);
            viewtemHolder.tvAgreeShow.setVisibility(View.GONE);
        }
        viewtemHolder.ivComment.setOnClickListener(new ListViewButtonOnClickListener(position));
        // 评论控件不获取焦点
        viewtemHolder.ivComment.setFocusable(false);
        if (model.getComments() != null && model.getComments().size() > 0) {
            viewtemHolder.tvComments.setVisibility(View.VISIBLE);
            // Comment rows left from the post this holder showed before are removed before the
            // current ones are added.
            viewtemHolder.tvComments.removeAllViews();
            // 循环评论集合，为每条评论填充一个评论布局，然后设置文本内容，添加到父容器（LinearLayout）中
            for (int i = 0; i < model.getComments().size(); i++) {
                CommentModel comment = model.getComments().get(i);
                // A comment with a nickname and a reply nickname other than the literal "null" is
                // shown as a reply (name, the "reply" word, replied name, content). Otherwise it
                // is shown as a plain comment with the middle word and right name hidden; a null
                // nickname also takes this branch.
                if (comment.getNickname() != null && !"null".equals(comment.getReplaynickname())) {
                    // The holder's per-comment fields are overwritten for each comment, so after
                    // the loop they refer only to the last row; the listeners get what they need
                    // through their constructors instead.
                    viewtemHolder.relativeLayout = View.inflate(context, R.layout.evaluation_view, null);
                    viewtemHolder.contentText = (TextView) viewtemHolder.relativeLayout.findViewById
                            (R.id.contentText);
                    viewtemHolder.leftText = (TextView) viewtemHolder.relativeLayout.findViewById(R.id.leftText);
                    // 回复中的"回复"
                    viewtemHolder.defaultText = (TextView) viewtemHolder.relativeLayout.findViewById(R.id
                            .defaultText);
                    // 这里是回复人的昵称
                    viewtemHolder.rightText = (TextView) viewtemHolder.relativeLayout.findViewById(R.id.rightText);
                    viewtemHolder.contentEdit = (EditText) viewtemHolder.relativeLayout.findViewById(R.id
                            .contentEdit);
                    // 设置评论人的昵称
                    viewtemHolder.leftText.setText(comment.getNickname());
                    // 设置回复人的昵称
                    viewtemHolder.rightText.setText(comment.getReplaynickname());
                    viewtemHolder.contentText.setText(comment.getContent());
                    // The comment's user id is passed as the int argument, and the leftText case
                    // forwards it as the "userid" extra.
                    viewtemHolder.leftText.setOnClickListener(new ListViewButtonOnClickListener(comment
                            .getUserId()));
                    //对整体的评论进行评论
                    viewtemHolder.relativeLayout.setOnClickListener(new evaluationOnclick(position, i, viewtemHolder
                            .tvComments,
                            viewtemHolder.allLayout));
                    viewtemHolder.tvComments.addView(viewtemHolder.relativeLayout);
                } else {
                    viewtemHolder.relativeLayout = View.inflate(context, R.layout.evaluation_view, null);
                    viewtemHolder.contentText = (TextView) viewtemHolder.relativeLayout.findViewById
                            (R.id.contentText);
                    viewtemHolder.leftText = (TextView) viewtemHolder.relativeLayout.findViewById(R.id.leftText);
                    viewtemHolder.defaultText = (TextView) viewtemHolder.relativeLayout.findViewById(R.id
                            .defaultText);
                    viewtemHolder.rightText = (TextView) viewtemHolder.relativeLayout.findViewById(R.id.rightText);
                    viewtemHolder.leftText.setText(comment.getNickname());
                    viewtemHolder.contentText.setText(comment.getContent());
                    viewtemHolder.defaultText.setVisibility(View.GONE);
                    viewtemHolder.rightText.setVisibility(View.GONE);
                    viewtemHolder.leftText.setOnClickListener(new ListViewButtonOnClickListener(comment
                            .getUserId()));
                    //对整体的评论进行评论
                    viewtemHolder.relativeLayout.setOnClickListener(new evaluationOnclick(position, i, viewtemHolder
                            .tvComments,
                            viewtemHolder.allLayout));
                    viewtemHolder.tvComments.addView(viewtemHolder.relativeLayout);
                }
            }
        } else {
            viewtemHolder.tvComments.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return listViewData == null ? 0 : listViewData.size();
    }

    public void addModel(DynamicModel model) {
        listViewData.add(model);
    }

    /**
     * true inserts at the front and false appends; for example, with two items, adding with true
     * makes the new model position 0 and shifts the others to 1 and 2.
     */
    public void addModel(DynamicModel model, boolean position) {
        if (position) {
            listViewData.add(0, model);
        } else {
            listViewData.add(model);
        }
    }

    /**
     * Out-of-range positions return null instead of throwing; with 3 items, -1 and 3 both give
     * null.
     */
    public DynamicModel getModel(int position) {
        if (position < 0 || position > listViewData.size() - 1)
            return null;
        return listViewData.get(position);
    }

    public void clear() {
        listViewData.clear();
    }

    @Override
    public void changeView(String obj, String message) {
    }

    @Override
    public void exception(Exception e, String message) {
    }

    class ViewItemHolder extends RecyclerView.ViewHolder {
        ImageView imgHead; // 头像
        TextView tvName; // 姓名
        TextView tvDate; // 日期
        TextView tvContent; // 内容
        TextView fullText; //全文按钮
        ImageView ivAgree; // 赞控件
        ImageView ivComment; // 评论控件
        ImageView ivAgreeShow; // 已经赞的人物
        TextView tvAgreeShow; // 已经赞的人群
        LinearLayout tvComments; // 已经评论集合
        FlowImageLayout image_layout; // 流式布局的图片
        View relativeLayout;//单条评论的最外层布局
        LinearLayout allLayout;//评论最外层布局
        TextView leftText;//评论左侧人姓名
        TextView defaultText;//评论与回复中间的text
        TextView rightText;//评论右侧人姓名
        TextView contentText;//评论内容
        EditText contentEdit;

        public ViewItemHolder(View itemView) {
            super(itemView);
            imgHead = (ImageView) itemView.findViewById(R.id.imgHead);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            fullText = (TextView) itemView.findViewById(R.id.fullText);
            ivAgree = (ImageView) itemView.findViewById(R.id.ivAgree);
            ivComment = (ImageView) itemView.findViewById(R.id.ivComment);
            ivAgreeShow = (ImageView) itemView.findViewById(R.id.ivAgreeShow);
            tvAgreeShow = (TextView) itemView.findViewById(R.id.tvAgreeShow);
            tvComments = (LinearLayout) itemView.findViewById(R.id.tvComments);
            image_layout = (FlowImageLayout) itemView.findViewById(R.id.imageGrid);
            allLayout = (LinearLayout) itemView.findViewById(R.id.allLayout);
        }
    }

    /**
     * 点赞操作
     *
     * @param id 动态的id号
     */
    private void praise(int id) {
        // The request carries only the token and subject id, with no like or unlike flag; the same
        // call is made whether the click likes or unlikes.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("Token", BaseLoginUtil.readToken(context));
        paramMap.put("subject_id", String.valueOf(id));
        String Method_url = "http://203.0.113.10:9301/invoke/album/praise";
        requestFragment.httpRequest(paramMap, null, Method_url);
    }

    //评论操作

    /**
     * @param subject_id 动态id号
     * @param comment_id 评论id号
     * @param parent_id  回复的用户id（若无默认0）
     * @param content    评论的内容
     */
    private void comment(int subject_id, int comment_id, int parent_id, String content) {
        // The send path always passes 0 for comment_id and passes the replied-to user id, or 0, as
        // parent_id.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("Token", BaseLoginUtil.readToken(context));
        paramMap.put("subject_id", String.valueOf(subject_id));
        paramMap.put("comment_id", String.valueOf(comment_id));
        paramMap.put("parent_id", String.valueOf(parent_id));
        paramMap.put("content", content);
        String Method_url = "http://203.0.113.10:9301/invoke/comment/toComment";
        requestFragment.httpRequest(paramMap, null, Method_url);
    }


    /**
     * 图片浏览器
     *
     * @param position
     * @param urls2
     */
    private void imageBrower(int position, String[] urls2) {
        // The URL array and the start index travel as the "image_urls" and "image_index" extras.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }


    /**
     * 设置全文按钮是否显示
     *
     * @param usercontent TextView控件
     * @param fullText    隐藏与显示的按钮
     */
    private void setContentLayout(final TextView usercontent, final TextView fullText) {
        // A pre-draw listener is used because getLayout() is null until the TextView has been
        // measured. If the layout is still null, the listener stays registered and tries again on
        // the next frame. Returning true always lets the frame draw.
        usercontent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Guards against running again if onPreDraw fires before the removal below takes
            // effect.
            private boolean isInit = false;

            @Override
            public boolean onPreDraw() {
                if (isInit) {
                    return true;
                }
                final Layout layout = usercontent.getLayout();
                if (layout != null) {
                    final int lines = layout.getLineCount();
                    // More than 6 lines shows the expand button; 6 or fewer hides it.
                    if (lines > 6) {
                        fullText.setVisibility(View.VISIBLE);
                    } else {
                        fullText.setVisibility(View.GONE);
                    }
                    isInit = true;
                    usercontent.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    /**
     * Dispatches by the id of the clicked view, and the int means different things per view: it is
     * the row position for ivAgree, ivComment, btnSendComment and imgHead, and the comment's user
     * id for leftText.
     */
    class ListViewButtonOnClickListener implements View.OnClickListener {

        private int position;

        public ListViewButtonOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivAgree:
                    ImageView iv = (ImageView) v; // 点赞的图标控件
                    DynamicModel dModel = listViewData.get(position); // 根据position获取对应的dModel
                    List<String> agreeShowList = dModel.getAgreeShow(); // agreeShowList点赞人的集合
                    // A null or empty liker list is replaced by a new list, so the add below
                    // always has a list to work on.
                    if (agreeShowList == null || agreeShowList.size() <= 0) {
                        agreeShowList = new ArrayList<String>();
                    }
                    // 取消点赞时从agreeShowList中删除"我"，否则添加"我"
                    if (dModel.isAgree()) {
                        // remove(Object) removes only the first "我" entry.
                        agreeShowList.remove("我");
                        iv.setImageResource(R.drawable.qzone_picviewer_bottom_unpraise_icon);
                    } else {
                        agreeShowList.add("我");
                        iv.setImageResource(R.drawable.qzone_picviewer_bottom_praise_icon);
                    }
                    // The flag is flipped only after the liker list and icon are updated from the
                    // old value. The later notifyDataSetChanged rebinds every row, so the liker
                    // text reflects the change.
                    dModel.setAgree(!dModel.isAgree()); // 设置dModel的赞isAgree
                    dModel.setAgreeShow(agreeShowList);
                    //调用点赞发送给服务器端
                    praise(dModel.getSubject_id());
                    listViewData.set(position, dModel);
                    // 刷新列表
                    notifyDataSetChanged();
                    break;
                case R.id.ivComment:
                    InputMethodManager m = (InputMethodManager) v.getContext().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    // toggleSoftInput shows the keyboard when it is hidden and hides it when it is
                    // shown.
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // 直接评论动态，不回复某条评论
                    commentLine = null;
                    // The activity has one send button, so each comment-icon or comment-row click
                    // rebinds it; the last row clicked receives the next send.
                    activity.findViewById(R.id.btnSendComment).setOnClickListener(new
                            ListViewButtonOnClickListener(position));
                    break;
                case R.id.btnSendComment:
                    DynamicModel dynamicModel = listViewData.get(position);
                    User user = BaseLoginUtil.readUser(context);
                    // Blocks a reply to the user's own comment by comparing the target comment's
                    // user id, as a string, with the logged-in user's id. It shows a toast and
                    // returns early, leaving commentLine and the input as they are.
                    if (commentLine != null && String.valueOf(dynamicModel.getComments().get(commentLine).getUserId())
                            .equals(user.getUserId())) {
                        Toast.makeText(context, context.getString(R.string.not_reply_self),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<CommentModel> commentModels = dynamicModel.getComments();
                    String sendContent = ((EditText) activity.findViewById(R.id.etComment))
                            .getEditableText().toString();
                    // A missing or empty comment list is replaced with a new list before the
                    // append.
                    if (commentModels == null || commentModels.size() <= 0) {
                        commentModels = new ArrayList<CommentModel>();
                    }
                    // The literal "null" is what onBindViewHolder checks to render a comment as a
                    // plain comment rather than a reply.
                    String reply = "null"; // reply为回复人昵称的默认值

                    // 获取回复的用户id,这里判断是评论还是回复评论
                    int replayID = 0;    //(回复id)
                    // For example, with commentLine 2, the reply targets comments[2]: replayID
                    // becomes that comment's user id and reply becomes its nickname, so the new
                    // row renders as a reply to that name.
                    if (commentLine != null) {
                        CommentModel temp = commentModels.get(commentLine);
                        replayID = temp.getUserId();
                        reply = temp.getNickname();
                    }
                    CommentModel model = new CommentModel();
                    model.setContent(sendContent);
                    // The stored user id string is parsed to int; a non-numeric id throws
                    // NumberFormatException here, before anything is added.
                    model.setUserId(Integer.parseInt(BaseLoginUtil.readUser(context).getUserId()));
                    model.setReplyId(replayID);
                    // 设置回复人和评论人的昵称
                    model.setNickname(BaseLoginUtil.readUser(context).getNickname());
                    model.setReplaynickname(reply);

                    // The comment is appended locally and shown without waiting for the server's
                    // answer.
                    commentModels.add(model);
                    //调用评论的方法发送给服务器
                    comment(dynamicModel.getSubject_id(), 0, replayID, sendContent);
                    dynamicModel.setComments(commentModels);
                    listViewData.set(position, dynamicModel);
                    // 刷新列表
                    notifyDataSetChanged();
                    // 发送完毕后清空发送框的内容和隐藏这个控件
                    ((EditText) activity.findViewById(R.id.etComment)).setText("");
                    activity.findViewById(R.id.rl_input).setVisibility(View.GONE);
                    InputMethodManager methodManager = (InputMethodManager) v.getContext().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    methodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // 重置回复的评论行
                    commentLine = null;
                    break;
                case R.id.imgHead:
                    Intent intent = new Intent();
                    // The avatar opens the home page of the post's author.
                    intent.putExtra("userid", String.valueOf(listViewData.get(position).getUserId()));
                    intent.setClass(context, PersonalHomePageActivity.class);
                    context.startActivity(intent);
                    break;
                case R.id.leftText:
                    Intent intent1 = new Intent();
                    // Here position holds the comment author's user id that was passed in at bind
                    // time.
                    intent1.putExtra("userid", String.valueOf(position));
                    intent1.setClass(context, PersonalHomePageActivity.class);
                    context.startActivity(intent1);
                    break;
                case R.id.rightText:
                    Intent intent2 = new Intent();
                    intent2.putExtra("userid", String.valueOf(position));
                    intent2.setClass(context, PersonalHomePageActivity.class);
                    context.startActivity(intent2);
                    break;
            }
        }
    }

    /**
     * 展开与收起全部文字
     */
    class fullTextOnclick implements View.OnClickListener {

        /**
         * The row's two views are kept so the click can change them directly, and index locates
         * the model whose flag is flipped.
         */
        private TextView tvContent;
        private TextView fullText;
        private int index;

        fullTextOnclick(TextView tvContent, TextView fullText, int index) {
            this.fullText = fullText;
            this.tvContent = tvContent;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The views are updated in place without notifying the adapter, and the flag flipped
            // on the model keeps the state when the row is rebound.
            DynamicModel model = listViewData.get(index);
            if (model.is_select) {
                tvContent.setMaxLines(6);
                fullText.setText(context.getResources().getString(R.string.all_content));
                tvContent.invalidate();
            } else {
                tvContent.setMaxLines(50);
                fullText.setText(context.getResources().getString(R.string.retract));
                tvContent.invalidate();
            }
            model.is_select = !model.is_select;
            listViewData.set(index, model);
        }
    }

    /**
     * Handles a click on one comment row, marking that comment as the reply target and binding the
     * send button to the row's post.
     */
    private class evaluationOnclick implements View.OnClickListener {

        /**
         * index is the post position and line is the comment's index within that post's comments.
         */
        private int index;
        private int line;

        private LinearLayout evaluationLayout;
        private EditText contentEdit;
        private LinearLayout allLayout;

        evaluationOnclick(int index, int line, LinearLayout evaluationLayout, LinearLayout allLayout) {
            this.index = index;
            this.line = line;
            this.evaluationLayout = evaluationLayout;
            this.allLayout = allLayout;
        }

        @Override
        public void onClick(View v) {
            // 记录被回复的评论行
            commentLine = line;
            // v is the inflated comment row, so its own contentEdit is focused.
            contentEdit = (android.widget.EditText) v.findViewById(R.id.contentEdit);
            contentEdit.setFocusable(true);
            contentEdit.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) contentEdit.getContext().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(contentEdit, 0);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // From here, the send button sends to post index, as a reply to comment line.
            activity.findViewById(R.id.btnSendComment).setOnClickListener(new ListViewButtonOnClickListener
                    (index));
            // Adds three tops: the comment container within its parent, the row within the
            // container, and the outer layout within the item; for example, 120 + 40 + 300 gives
            // 460.
            final int hight = evaluationLayout.getTop() + v.getTop() + allLayout.getTop();

            // The Handler uses the looper of the thread it is created on, which is the UI thread
            // here, so the callback runs on that thread 200 ms later.
            new Handler().postDelayed(new Runnable() { //使runnable对象中的run方法延时执行
                @Override
                public void run() {
                    if (onSendContentListener != null) {
                        onSendContentListener.onSendContent(index, hight);
                    }
                }
            }, 200);
        }
    }

    /**
     * Shows the input bar and focuses etComment; it does not open the keyboard itself.
     */
    public void showEdit() {
        activity.findViewById(R.id.rl_input).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.etComment).setFocusable(true);
        activity.findViewById(R.id.etComment).requestFocus();
    }

    /**
     * Does nothing unless the input bar is visible; otherwise it clears the text, hides the bar
     * and hides the keyboard using the input's window token.
     */
    public void hideEdit() {
        if (activity.findViewById(R.id.rl_input).getVisibility() == View.VISIBLE) {
            EditText contentEdit = (EditText) activity.findViewById(R.id.etComment);
            // 清空发送框的内容
            contentEdit.setText("");
            activity.findViewById(R.id.rl_input).setVisibility(View.GONE);
            // 隐藏键盘
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    public interface OnSendContentListener {
        /**
         * index is the post position and hightbounds is the summed offset computed in
         * evaluationOnclick.
         */
        public void onSendContent(int index, int hightbounds);
    }

    /**
     * Passing null turns off the delayed callback, since evaluationOnclick checks for null before
     * calling it.
     */
    public void setOnSendContentListener(OnSendContentListener listener) {
        onSendContentListener = listener;
    }


    public final static int MSG_TEXT = 0;
    public final static int MSG_IMAGE = 1;

}
