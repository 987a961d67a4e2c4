/*
 * Feeds a RecyclerView with a list of posts, optionally preceded by a header row and always
 * followed by a load-more footer. Positions map to rows by a fixed layout: with a header, position
 * 0 is the header, the last position is the footer and position p shows list item p - 1; without a
 * header, the list starts at 0. Holders are created per view type. Each post row fills its views
 * from one DynamicModel, opens flower and kiss gift popups that send a request and update the
 * counts, and forwards its other clicks to the OnItemListener set by the caller. The footer holder
 * is kept so load status can be pushed to it from outside.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.interfaces.asynctask.SendFeedGiftTask;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.ContentUtil;
import com.fenroza.yunshang.mobile.utils.DateFormatUtil;
import com.fenroza.yunshang.mobile.zone.model.DynamicModel;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.cl.library.loadmore.LoadMoreViewHolder;
import me.cl.library.view.MoeToast;

/**
 * The base class receives the context in its constructor; this class keeps its own reference in
 * mContext for the holders.
 */
public class FeedAdapter extends BaseRecyclerAdapter {
    /**
     * View type codes: header 0, normal -2, footer -1. getItemViewType picks among them by
     * position, and onCreateViewHolder maps them back to holders.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = -2;
    private static final int TYPE_FOOTER = -1;
    private Context mContext;
    /**
     * Backing list of posts; the constructor replaces a null argument with an empty list, and
     * setData swaps in whatever list it is given.
     */
    private List<DynamicModel> mList;
    /**
     * When non-null, this adds a row at position 0 and shifts every post down by one.
     */
    private View mHeaderView;
    private View mFooterView;
    /**
     * Set by the caller through setOnItemListener; post clicks check it for null before use.
     */
    private OnItemListener mOnItemListener;
    /**
     * Set each time a footer holder is created, and used by updateLoadStatus, setData and addData
     * to change the footer's state.
     */
    private LoadMoreViewHolder mLoadMoreViewHolder;

    public void setOnItemListener(OnItemListener listener) {
        this.mOnItemListener = listener;
    }

    public FeedAdapter(Context context, List<DynamicModel> list) {
        super(context);
        mContext = context;
        // The list is stored as given, not copied, so changes the caller makes to it show up here
        // after a notify call.
        mList = (list == null) ? new ArrayList<DynamicModel>() : list;
    }

    protected View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Does not notify; the item count and every position mapping read this field, so they change
     * along with it.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null) {
            if (position == 0) { return TYPE_HEADER; }
            if (position == getItemCount() - 1) { return TYPE_FOOTER; }
            return TYPE_NORMAL;
        } else if (position + 1 == getItemCount()) { return TYPE_FOOTER; }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the same mHeaderView instance each time one is created.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderView);
        } else if (viewType == TYPE_FOOTER) {
            // Each footer creation replaces mFooterView and mLoadMoreViewHolder, so status updates
            // go to the footer holder created most recently.
            mFooterView = View.inflate(parent.getContext(), R.layout.lib_load_more, null);
            mLoadMoreViewHolder = new LoadMoreViewHolder(mFooterView);
            return mLoadMoreViewHolder;
        } else {
            // Inflating with a null parent means the layout attributes on the item's XML root are
            // not applied.
            View view = View.inflate(parent.getContext(), R.layout.feed_detail_recycle_item, null);
            return new MoodViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindItem();
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
            // The footer status depends on the item count, with header and footer counted: more
            // than 5 rows binds status 1, otherwise 3. For example, 4 posts with a header gives 6
            // rows and status 1; 3 posts without a header gives 4 rows and status 3.
            if (getItemCount() > 5) { loadMoreHolder.bindItem(1); }
            else { loadMoreHolder.bindItem(3); }
        } else {
            // Post rows turn the adapter position into a list index by subtracting one when a
            // header occupies position 0; the adapter position itself is passed on and later
            // reported to onItemClick.
            MoodViewHolder moodHolder = (MoodViewHolder) holder;
            if (mHeaderView != null) {
                moodHolder.bindItem(mList.get(position - 1), position);
            } else {
                moodHolder.bindItem(mList.get(position), position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, two when a header is present; an empty list still yields 1
        // or 2 rows, so the footer is always shown.
        if (mHeaderView == null) {
            return mList.size() + 1;
        } else {
            return mList.size() + 2;
        }
    }

    /**
     * Does nothing until onCreateViewHolder has built a footer holder.
     */
    public void updateLoadStatus(int status) {
        if (mLoadMoreViewHolder != null) { mLoadMoreViewHolder.bindItem(status); }
    }

    /**
     * Replaces the list reference, resets the footer to status 1 if one exists, then redraws every
     * row.
     */
    public void setData(List<DynamicModel> list) {
        mList = list;
        if (mLoadMoreViewHolder != null) { mLoadMoreViewHolder.bindItem(1); }
        notifyDataSetChanged();
    }

    public void addData(List<DynamicModel> list) {
        mList.addAll(list);
        // Unlike setData, this calls the footer holder without a null check, so it relies on a
        // footer having been created before more data is added.
        mLoadMoreViewHolder.bindItem(1);
        notifyDataSetChanged();
    }

    /**
     * position is a list index. The entry at that index is replaced, and the row notified is one
     * higher when a header is present, e.g. index 2 redraws row 3.
     */
    public void updateItem(DynamicModel model, int position) {
        if (mHeaderView != null) {
            mList.set(position, model);
            notifyItemChanged(position + 1);
        } else {
            mList.set(position, model);
            notifyItemChanged(position);
        }
    }

    /**
     * Removes the list entry at position, then sends both a removal notice and a full data change,
     * so every row is rebound with fresh positions.
     */
    public void removeData(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Callbacks that hand user actions to the caller: row clicks with the clicked view, the post
     * and the adapter position; photo taps, through the listener passed to the photo adapter
     * helper; and the header's write action.
     */
    public interface OnItemListener {
        void onItemClick(View view, DynamicModel feed, int position);

        void onPhotoClick(ArrayList<String> urls, int position);

        void toPublishDynamic();
    }

    /**
     * Header row holder; its two views are bound by id in the constructor and refreshed from the
     * logged-in user on each bind.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.to_write)
        TextView     to_write;
        @BindView(R.id.personal_figure)
        ImageView    personal_figure;


        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindItem() {
            // Reads the stored user on every bind; the figure image is chosen from that user's
            // character and sex.
            User               user          = BaseLoginUtil.readUser(mContext);

            CommonUtils.getUtilInstance().displayCharacterImage(mContext,user.getCharacter(),personal_figure,user.getSex());

            // A fresh listener is set on each bind; it calls toPublishDynamic on whatever listener
            // is set when the click happens.
            to_write.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemListener.toPublishDynamic();
                }
            });
        }
    }

    /**
     * Holder for one post row; bindItem fills it from a DynamicModel and remembers the post and
     * adapter position for click callbacks and gift results.
     */
    class MoodViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_img)
        ImageView    mUserImg;
        @BindView(R.id.user_name)
        TextView     mUserName;
        @BindView(R.id.feed_time)
        TextView     mFeedTime;
        @BindView(R.id.feed_info)
        AppCompatTextView mFeedInfo;
        @BindView(R.id.feed_body)
        LinearLayout mFeedBody;
        @BindView(R.id.kiss_image)
        ImageView    mKissImage;
        @BindView(R.id.feed_comment_num)
        TextView     mFeedCommentNum;
        @BindView(R.id.feed_comment_layout)
        LinearLayout mFeedCommentLayout;
        @BindView(R.id.feed_like_icon)
        ImageView    mFeedLikeIcon;
        @BindView(R.id.vip_image)
        ImageView    mVipImage;
        @BindView(R.id.level_text)
        TextView     mLevelText;
        @BindView(R.id.feed_like_num)
        TextView     mFeedLikeNum;
        @BindView(R.id.kiss_num)
        TextView     mKissNum;
        @BindView(R.id.flower_num)
        TextView     mFlowerNum;
        @BindView(R.id.feed_like_layout)
        LinearLayout mFeedLikeLayout;
        @BindView(R.id.feed_action_layout)
        LinearLayout mFeedActionLayout;
        @BindView(R.id.kiss_layout)
        LinearLayout mKissLayout;
        @BindView(R.id.flower_layout)
        LinearLayout mFlowerLayout;
        @BindView(R.id.del_rel)
        TextView     mDelRel;
        @BindView(R.id.ban_text)
        TextView     mBanText;
        @BindView(R.id.feed_card)
        LinearLayout mFeedCard;
        @BindView(R.id.recycler_view)
        RecyclerView mRecyclerView;

        /**
         * These track what the holder shows now and change each time it is rebound to another row.
         */
        private DynamicModel mFeed;
        private int          mPosition;

        public MoodViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bindItem(final DynamicModel feed, int position) {
            mFeed = feed;
            mPosition = position;
            ContentUtil.loadUserAvatar(mUserImg, feed.getAvatar());
            mUserName.setText(feed.getName());
            mFeedTime.setText(DateFormatUtil.showTime(feed.getDate()));
            mFeedInfo.setText(appendUUBText(feed.getContent()));
            List<String> imageUrls = feed.getImageUrls();
            // The photo grid shows only when the post has images; with none it is hidden, so a
            // recycled holder does not keep the grid from an earlier post.
            if (imageUrls != null && imageUrls.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                int size = imageUrls.size();
                // One or four images use two columns and any other count uses three: 4 images make
                // a 2 by 2 grid, while 5 images fill 3 and then 2.
                int columns = ((size == 1 || size == 4) ? 2 : 3);
                // A new layout manager is set on each bind because the column count can differ
                // between posts.
                mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), columns));
                ContentUtil.setFeedPhotoAdapter(mRecyclerView, imageUrls, mOnItemListener);
            } else { mRecyclerView.setVisibility(View.GONE); }

            // The listener captures this bind's feed, so gifts go to the post shown when the
            // listener was set; rebinding replaces the listener.
            mFlowerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (CommonUtil.isDoubleClick(1000L)) { return; }
                    // A new popup is built for each accepted click and anchored to the tapped
                    // view. Its four buttons send 9, 99, 999 or 9999 flowers with a kiss amount of
                    // 0, then call the popup's onDismiss.
                    final EasyPopup mCirclePop = EasyPopup.create()
                            .setContentView(mContext, R.layout.send_flower_layout)
                            .setFocusAndOutsideEnable(true)
                            .apply();
                    mCirclePop.showAtAnchorView(view, 1, 0, 0, 0);
                    RadioButton mFlowerButton9 = mCirclePop.findViewById(R.id.flowerButton9);
                    RadioButton mFlowerButton99 = mCirclePop.findViewById(R.id.flowerButton99);
                    RadioButton mFlowerButton999 = mCirclePop.findViewById(R.id.flowerButton999);
                    RadioButton mFlowerButton9999 = mCirclePop.findViewById(R.id.flowerButton9999);
                    mFlowerButton9.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // flower is the first argument, so this sends 9 flowers and no kisses.
                            sendFeedGift(9, 0, feed.getSubject_id());
                            mCirclePop.onDismiss();
                        }
                    });
                    mFlowerButton99.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFeedGift(99, 0, feed.getSubject_id());
                            mCirclePop.onDismiss();
                        }
                    });
                    mFlowerButton999.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFeedGift(999, 0, feed.getSubject_id());
                            mCirclePop.onDismiss();
                        }
                    });
                    mFlowerButton9999.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFeedGift(9999, 0, feed.getSubject_id());
                            mCirclePop.onDismiss();
                        }
                    });
                }
            });
            mKissLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (CommonUtil.isDoubleClick(1000L)) { return; }
                    // The kiss popup follows the same pattern with five buttons sending 3, 11, 52,
                    // 99 or 999 kisses. The amount goes in the second argument, with flowers set
                    // to 0.
                    final EasyPopup mCirclePop = EasyPopup.create()
                            .setContentView(mContext, R.layout.send_kiss_layout)
                            .setFocusAndOutsideEnable(true)
                            .apply();
                    mCirclePop.showAtAnchorView(view, 1, 2, 0, 0);
                    RadioButton mSendKissButton3 = mCirclePop.findViewById(R.id.kissButton3);
                    RadioButton mSendKissButton11 = mCirclePop.findViewById(R.id.kissButton11);
                    RadioButton mSendKissButton52 = mCirclePop.findViewById(R.id.kissButton52);
                    RadioButton mSendKissButton99 = mCirclePop.findViewById(R.id.kissButton99);

                    RadioButton mSendKissButton999 = mCirclePop.findViewById(R.id.kissButton999);
                    mSendKissButton3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFeedGift(0, 3, feed.getSubject_id());
                            mCirclePop.onDismiss();
                        }
                    });
                    mSendKissButton11.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFeedGift(0, 11, feed.getSubject_id());
                            mCirclePop.onDismiss();
                        }
                    });
                    mSendKissButton52.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFeedGift(0, 52, feed.getSubject_id());
                            mCirclePop.onDismiss();
                        }
                    });
                    mSendKissButton99.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFeedGift(0, 99, feed.getSubject_id());
                            mCirclePop.onDismiss();
                        }
                    });
                    mSendKissButton999.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendFeedGift(0, 999, feed.getSubject_id());
                            mCirclePop.onDismiss();
                        }
                    });
                }
            });

            mFeedCommentNum.setText(String.valueOf(feed.getCommentCount()));
            // The like icon is set in both branches, so a recycled holder never keeps the filled
            // icon from a liked post.
            if (feed.isAgree()) {
                mFeedLikeIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like_fill));
            } else {
                mFeedLikeIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_like));
            }
            mFeedLikeNum.setText(String.valueOf(feed.getPraiseCount()));

            // Concatenating with an empty string turns the int counts into text; setText with a
            // bare int would be read as a resource id.
            mKissNum.setText("" + feed.getKissCount());
            mFlowerNum.setText("" + feed.getFlowerCount());
            // The VIP badge shows for any vip type above 0.
            if (feed.getVipType() > 0) { mVipImage.setVisibility(View.VISIBLE); }
            else { mVipImage.setVisibility(View.GONE); }
            mLevelText.setText("" + feed.getLevel());

            // Delete shows for posts of type 1 and is hidden otherwise; the privilege check below
            // can only make views visible, never hide them.
            if (feed.getType() == 1) { mDelRel.setVisibility(View.VISIBLE); }
            else { mDelRel.setVisibility(View.GONE); }
            // users holding super privilege "6" see the delete and ban actions on every feed
            Set<String> superPrivileges = BaseLoginUtil.readUser(mContext).getSuperPrivileges();
            // A null or empty privilege set leaves the visibility chosen above.
            if (superPrivileges != null && superPrivileges.size() > 0) {
                if (superPrivileges.contains("6")) {
                    mDelRel.setVisibility(View.VISIBLE);
                    mBanText.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Attached to six views by the binding class. Each click reports the clicked view together
         * with the post and adapter position last bound, and nothing happens when no listener is
         * set.
         */
        @OnClick({R.id.user_img, R.id.ban_text, R.id.del_rel, R.id.feed_card, R.id.feed_like_layout, R.id.feed_comment_layout})
        public void onClick(View view) {
            if (mOnItemListener != null) { mOnItemListener.onItemClick(view, mFeed, mPosition); }
        }

        /**
         * On success the amount sent is added to the gifted feed's stored count, and the counter
         * shows the new sum while this row still shows that feed. Example: 12 stored and 99
         * flowers sent gives 111. The request passes kiss, flower and subject id, in that order,
         * as strings.
         */
        private void sendFeedGift(final int flower, final int kiss, int subject_id) {
            // Captured before the request, so a rebind while it runs cannot redirect the count
            // update to another post.
            final DynamicModel giftFeed = mFeed;
            new SendFeedGiftTask().executeTask(new SendFeedGiftTask.ISendFeedGiftCallback() {
                @Override
                public void onSuccess() {
                    // The branch is chosen by flower > 0. Flower buttons always pass a positive
                    // flower with kiss 0, and kiss buttons pass flower 0, so kiss gifts take the
                    // else branch. For example, 52 kisses on a post with 8 stored gives 60.
                    if (flower > 0) {
                        giftFeed.setFlowerCount(giftFeed.getFlowerCount() + flower);
                        if (mFeed == giftFeed) { mFlowerNum.setText("" + giftFeed.getFlowerCount()); }
                        MoeToast.makeText(mContext, "鲜花赠送成功!");
                    } else {
                        giftFeed.setKissCount(giftFeed.getKissCount() + kiss);
                        if (mFeed == giftFeed) { mKissNum.setText("" + giftFeed.getKissCount()); }
                        MoeToast.makeText(mContext, "宝石赠送成功!");
                    }
                }

                @Override
                public void onFailed(String errorMsg) {
                    // On failure the counts stay unchanged and the error text is shown as
                    // received.
                    MoeToast.makeText(mContext, errorMsg);
                }
            }, BaseLoginUtil.readToken(mContext), String.valueOf(kiss), String.valueOf(flower), String.valueOf(subject_id));
        }
    }
}
