/*
 * A popup with two modes. The menu constructors put an OptionMenuView inside a scroll view inside
 * a PopLayout and pass menu clicks on to the caller. The resource constructor instead inflates a
 * layout whose RecyclerView shows two collapsible Audience sections: the chat list and the current
 * scene. The menu methods rely on mOptionMenuView, and the list methods rely on sectionAdapter.
 * Each of these is created only by its own constructor path, so calling the other mode's methods
 * hits a null field. Before the popup is placed, the show methods tell the PopLayout which side it
 * sits on and how far to shift.
 */
package com.fenroza.yunshang.mobile.widget.popmenu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.Audience;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuView extends PopupView implements OptionMenuView.OnOptionMenuClickListener {

    private PopLayout mPopLayout;
    private PopVerticalScrollView mVerticalScrollView;
    private PopHorizontalScrollView mHorizontalScrollView;

    private OptionMenuView mOptionMenuView;
    private OptionMenuView.OnOptionMenuClickListener mOnOptionMenuClickListener;

    private RecyclerView mRecyclerView;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Guards setSceneUsers so the sections are added to the adapter only once.
     */
    private Boolean isInit = false;
    /**
     * Both lists are shared by reference with the sections built in setSceneUsers, so changing
     * them in place is what updates the display.
     */
    private List<Audience> mActionItems = new ArrayList<>();
    private List<Audience> mChatItems = new ArrayList<>();

    public PopupMenuView(Context context) {
        this(context, LinearLayout.HORIZONTAL);
    }

    public PopupMenuView(Context context, int orientation) {
        super(context);
        mOptionMenuView = new OptionMenuView(context, orientation);
        mOptionMenuView.setOnOptionMenuClickListener(this);
        mPopLayout = new PopLayout(context);
        // The scroll view follows the menu's orientation: horizontal menus scroll sideways, any
        // other value scrolls vertically.
        ViewGroup scrollView = getScrollView(mOptionMenuView.getOrientation());
        scrollView.addView(mOptionMenuView);
        mPopLayout.addView(scrollView);
        setContentView(mPopLayout);
    }

    /**
     * List mode. initUI must come after setContentView because it finds the RecyclerView through
     * getContentView().
     */
    public PopupMenuView(Context context, int resId, int row_item, int column_item) {
        super(context);
        mPopLayout = new PopLayout(context);
        ViewGroup scrollView = getScrollView(LinearLayout.VERTICAL);
        scrollView.addView(LayoutInflater.from(context).inflate(resId, null));
        mPopLayout.addView(scrollView);
        setContentView(mPopLayout);
        initUI();
    }

    public PopupMenuView(Context context, int resId, Menu menu) {
        this(context);
        inflate(resId, menu);
    }

    /**
     * Each menu-changing method calls measureContentView afterwards so the popup's size follows
     * the new content.
     */
    public void inflate(int resId, Menu menu) {
        mOptionMenuView.inflate(resId, menu);
        measureContentView();
    }

    public void setMenuItems(List<OptionMenu> items) {
        mOptionMenuView.setOptionMenus(items);
        measureContentView();
    }

    public List<OptionMenu> getMenuItems() {
        return mOptionMenuView.getOptionMenus();
    }

    public void setOrientation(int orientation) {
        mOptionMenuView.setOrientation(orientation);
        measureContentView();
    }

    public int getOrientation() {
        return mOptionMenuView.getOrientation();
    }

    @Deprecated
    public PopLayout getPopLayout() {
        return mPopLayout;
    }

    @Deprecated
    public OptionMenuView getMenuView() {
        return mOptionMenuView;
    }

    public void setOnMenuClickListener(OptionMenuView.OnOptionMenuClickListener onMenuClickListener) {
        this.mOnOptionMenuClickListener = onMenuClickListener;
    }

    @Override
    public void show(View v, Rect rect, Point point) {
        super.show(v, rect, point);
    }

    // Site modes passed to PopLayout: 0 bottom, 1 right, 2 left, 3 top
    @Override
    public void showAtTop(View v, Point point, int gravity, int atTop) {
        // The offset is point.x minus gravity: for example point.x 120 and gravity 40 give 80.
        // showAtBottom uses the same formula.
        mPopLayout.setSiteMode(3);
        mPopLayout.setOffset(point.x - gravity);
        super.showAtTop(v, point, gravity, atTop);
    }

    @Override
    public void showAtLeft(View v, Point point, int gravity, int atTop) {
        mPopLayout.setSiteMode(2);
        // The offset is -point.y minus atTop: for example point.y 30 and atTop 10 give -40.
        // showAtRight uses the same formula.
        mPopLayout.setOffset(-point.y - atTop);
        super.showAtLeft(v, point, gravity, atTop);
    }

    @Override
    public void showAtRight(View v, Point point, int gravity, int atTop) {
        mPopLayout.setSiteMode(1);
        mPopLayout.setOffset(-point.y - atTop);
        super.showAtRight(v, point, gravity, atTop);
    }

    @Override
    public void showAtBottom(View v, Point point, int gravity, int atTop) {
        mPopLayout.setSiteMode(0);
        mPopLayout.setOffset(point.x - gravity);
        super.showAtBottom(v, point, gravity, atTop);
    }

    public interface OnPopItemOnClickListener {
        void onItemClick(Audience item, final int position);
    }

    @Override
    public boolean onOptionMenuClick(int position, OptionMenu menu) {
        if (mOnOptionMenuClickListener != null && mOnOptionMenuClickListener.onOptionMenuClick(position, menu)) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Each scroll view is built on first request with both scroll bars off, then reused by later
     * calls for the same orientation.
     */
    private ViewGroup getScrollView(int orientation) {
        if (orientation == LinearLayout.HORIZONTAL) {
            if (mHorizontalScrollView == null) {
                mHorizontalScrollView = new PopHorizontalScrollView(getContext());
                mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
                mHorizontalScrollView.setVerticalScrollBarEnabled(false);
            }
            return mHorizontalScrollView;
        }
        if (mVerticalScrollView == null) {
            mVerticalScrollView = new PopVerticalScrollView(getContext());
            mVerticalScrollView.setHorizontalScrollBarEnabled(false);
            mVerticalScrollView.setVerticalScrollBarEnabled(false);
        }
        return mVerticalScrollView;
    }

    private void initUI() {
        // The inflated layout must contain a RecyclerView with id recyclerview, or the cast and
        // setLayoutManager fail.
        mRecyclerView = (RecyclerView) getContentView().findViewById(R.id.recyclerview);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(sectionAdapter);
    }

    /**
     * Only the first call has effect and later calls are ignored, so use updateChatList or
     * addAction to change contents. The chat section is added first, so it shows above the scene
     * section. Items passed to addAction before this call go into a list that this call then
     * replaces.
     */
    public void setSceneUsers(List<Audience> sceneUsers, List<Audience> chatUsers) {
        if (!isInit) {
            mChatItems = chatUsers;
            mActionItems = sceneUsers;
            sectionAdapter.addSection(new ExpandableItemSection(R.string.chat_list, mChatItems));
            sectionAdapter.addSection(new ExpandableItemSection(R.string.current_scene, mActionItems));
            sectionAdapter.notifyDataSetChanged();
            isInit = true;
        }
    }

    /**
     * A null item is skipped, but the adapter is still refreshed.
     */
    public void addAction(Audience item) {
        if (item != null) {
            mActionItems.add(item);
        }
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Copies into the existing mChatItems instead of replacing it, because the chat section holds
     * that same list object. A new list would leave the section showing the old one. With null,
     * only the refresh runs.
     */
    public void updateChatList(List<Audience> items) {
        if (items != null) {
            mChatItems.clear();
            for (int i = 0; i < items.size(); i++) {
                mChatItems.add(items.get(i));
            }
        }
        sectionAdapter.notifyDataSetChanged();
    }


    /**
     * Removes only the first entry whose user_id equals the item's. The break is needed because
     * continuing a for-each loop after remove would throw ConcurrentModificationException. If
     * item.user_id is null, equals returns false and nothing is removed, but an entry with a null
     * user_id throws.
     */
    public void removeAction(Audience item) {
        if (item != null) {
            for (Audience expItem : mActionItems) {
                if (expItem.user_id.equals(item.user_id)) {
                    mActionItems.remove(expItem);
                    break;
                }
            }
        }
        sectionAdapter.notifyDataSetChanged();
    }

    public void cleanAction() {
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
        }
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null for any position outside 0 to size-1, for example -1 or size.
     */
    public Audience getAction(int position) {
        if (position >= 0 && position < mActionItems.size()) {
            return mActionItems.get(position);
        }
        return null;
    }

    private OnPopItemOnClickListener mPopItemOnClickListener;

    public void setPopItemOnClickListener(OnPopItemOnClickListener listener) {
        this.mPopItemOnClickListener = listener;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final ImageView imgArrow;
        private final TextView tvTitle;

        public HeaderViewHolder(View view) {
            super(view);

            rootView = view;
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
        }
    }

    /**
     * The views bound for each audience row: nickname, unread-count badge and avatar.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private TextView textView;
        private TextView paopao;
        private ImageView imageView;

        public ItemViewHolder(View view) {
            super(view);

            rootView = view;
            textView = (TextView) rootView.findViewById(R.id.nickname);
            paopao = (TextView) rootView.findViewById(R.id.paopao);
            imageView = (ImageView) rootView.findViewById(R.id.user_header_image);
        }
    }

    /**
     * One titled section backed by the shared list. Its expanded flag starts true and controls
     * whether rows are counted.
     */
    class ExpandableItemSection extends StatelessSection {

        List<Audience> mList;
        int resId;
        boolean expanded = true;

        public ExpandableItemSection(int resId, List<Audience> list) {
            super(R.layout.chat_item_header, R.layout.scene_chat_user_item);

            this.resId = resId;
            this.mList = list;
        }

        /**
         * Builds a section without a header layout, so resId stays 0.
         */
        public ExpandableItemSection(List<Audience> list) {
            super(R.layout.scene_chat_user_item);
            this.mList = list;
        }

        @Override
        public int getContentItemsTotal() {
            // When collapsed, reporting zero rows leaves only the header visible.
            return expanded ? mList.size() : 0; // number of items of this section
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            // return a custom instance of ViewHolder for the items of this section
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The guard keeps an empty list from reaching mList.get. The click listener below is
            // attached either way.
            if (mList != null && mList.size() > 0) {
                Audience audience = mList.get(position);
                // The badge shows noticeSum only when it is non-null and above zero. For example,
                // 3 shows "3", while 0 or null hides it.
                CommonUtils.getUtilInstance().displayCircleImage(PopupMenuView.this.getContext(), audience.getAvatar(), itemHolder.imageView, "", false);
                itemHolder.textView.setText(audience.nick_name);
                if (audience.noticeSum != null && audience.noticeSum > 0) {
                    itemHolder.paopao.setVisibility(View.VISIBLE);
                    itemHolder.paopao.setText(String.valueOf(audience.noticeSum));
                } else {
                    itemHolder.paopao.setVisibility(View.GONE);
                }
            }
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The audience is looked up at click time with the position captured at bind.
                    // If the list changed since the last bind, this may return a different entry
                    // or throw. The badge is hidden only when a listener is set.
                    final Audience audience = mList.get(position);
                    if (mPopItemOnClickListener != null) {
                        itemHolder.paopao.setVisibility(View.GONE);
                        mPopItemOnClickListener.onItemClick(audience, position);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }


        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            // Any resource id works here, including the 0 left by the header-less constructor.
            headerHolder.tvTitle.setText(resId);

            headerHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the section: the up arrow means expanded, the down arrow collapsed.
                    // A full refresh is needed so getContentItemsTotal is read again.
                    expanded = !expanded;
                    headerHolder.imgArrow.setImageResource(
                            expanded ? R.drawable.ic_keyboard_arrow_up_black_18dp : R.drawable.ic_keyboard_arrow_down_black_18dp
                    );
                    sectionAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
