/*
 * Shows the live-room hall as one scrolling two-column grid with three sections: the user's own
 * rooms, the rooms the user follows, and the rooms currently showing. requestChatroomList fetches
 * all three lists on a background task. On the main thread it then refills the three ArrayList
 * fields in place and redraws the single SectionedRecyclerViewAdapter. Each section holds a
 * reference to the same list object, so the lists must be cleared and refilled rather than
 * reassigned. Reloads are started from the first view creation, from pull-to-refresh, and from a
 * local "refresh" broadcast. The item views also start room edits, unfollow requests and
 * navigation to other screens.
 */
package com.fenroza.yunshang.mobile.activity.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.ApplyRoomActivity;
import com.fenroza.yunshang.mobile.activity.user.MyWealthActivity;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.message.service.LiveService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.widget.RoomSettingDialog;
import com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter.Section;
import com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.cl.library.view.MoeToast;

/**
 * The three ArrayList fields are created once and handed by reference to the sections in
 * onCreateView. Every later update clears and refills them, and the sections read from the same
 * objects.
 */
public class HouseFragment extends BaseFragment implements SearchView.OnQueryTextListener {
    private User mUser;
    private String myRoomTag, hotTag, myFollowRoomTag;
    private View viewFragment;
    private ArrayList<InfoScene> mFollowRoomArray = new ArrayList<>();
    private ArrayList<InfoScene> mDataArray = new ArrayList<>();
    private ArrayList<InfoScene> mMyRoomArray = new ArrayList<>();

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LocalBroadcastManager broadcastManager;

    private SectionedRecyclerViewAdapter sectionAdapter;

    /**
     * The receiver is registered here and unregistered in onDetach, so both calls stay tied to one
     * attach cycle. setHasOptionsMenu(true) is what makes onCreateOptionsMenu run for this
     * fragment.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        mUser = BaseLoginUtil.readUser(getActivity());
        registerReceiver();
    }

    /**
     * Inflates the search menu and routes query changes from its SearchView to this fragment's
     * onQueryTextChange and onQueryTextSubmit.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ex7, menu);
        // 找到 MenuItem
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // 得到 SearchView
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Filters as the user types: each section that implements FilterableSection receives the
     * query, any other section keeps its content, and then the whole adapter is redrawn. Returning
     * true marks the change as handled.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        for (Section section : sectionAdapter.getSectionsMap().values()) {
            if (section instanceof FilterableSection) {
                FilterableSection filterableSection = (FilterableSection) section;
                filterableSection.filter(query);
            }
        }
        sectionAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Returning false leaves submission to the SearchView's default behaviour, so the submit key
     * does no extra work here.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Contract a section can implement to narrow its own items to a search query.
     * onQueryTextChange calls it once per section for every change of the query text.
     */
    interface FilterableSection {
        void filter(String query);
    }

    /**
     * Builds the grid and registers the three sections, then starts the first load without showing
     * the spinner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle bundle) {
        // Inflating with a null parent means the root's layout parameters from a container are not
        // applied here; the fragment manager attaches the returned view itself.
        viewFragment = inflater.inflate(R.layout.x_hall_viewpager, null);
        swipeRefreshLayout = (SwipeRefreshLayout) viewFragment.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showHouseList();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRecyclerView = (RecyclerView) viewFragment.findViewById(R.id.recyclerview);
        sectionAdapter = new SectionedRecyclerViewAdapter();

        // Sections appear in the order they are added: my rooms first, then followed rooms, then
        // the rooms now showing. Each one wraps one of the shared list fields, and the returned
        // tags are kept in fields.
        myRoomTag = sectionAdapter.addSection(new ExpandableHousesSection(getString(R.string.my_room), mMyRoomArray));
        myFollowRoomTag = sectionAdapter.addSection(new ExpandableFollowHousesSection(getString(R.string.follow_room), mFollowRoomArray));
        hotTag = sectionAdapter.addSection(new HouseSection(getString(R.string.showing), mDataArray));
        // Two columns, so content items sit two per row.
        GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                  @Override
                                  public int getSpanSize(int position) {
                                      // headers span both columns
                                      switch (sectionAdapter.getSectionItemViewType(position)) {
                                          // Any view type other than 0 takes a single one of the
                                          // two cells.
                                          case 0:
                                              return 2;
                                          default:
                                              return 1;
                                      }
                                  }
                              }

        );
        mRecyclerView.setLayoutManager(glm

        );
        mRecyclerView.setAdapter(sectionAdapter);
        try {
            // The first load bypasses showHouseList, so no spinner appears on first open; the
            // spinner is only hidden later if errNo is 0 or the request fails.
            requestChatroomList("", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewFragment;
    }

    /**
     * Shows the spinner, then reloads all three lists. The spinner is cleared in
     * requestChatroomList when errNo is 0 or when the request fails.
     */
    public void showHouseList() {
        showLoading();
        requestChatroomList("", false);
    }

    /**
     * Runs LiveService.getRoomList off the main thread with userBean and the token field, then
     * merges the result into the shared lists in onPostExecute. The isFollowed argument is not
     * read. doInBackground returns false only when the service call throws.
     */
    private void requestChatroomList(final String userBean, final boolean isFollowed) {
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
            // Holds the response map from doInBackground so onPostExecute can read it. It stays
            // null when the call threw, but then result is false and the map is never read.
            private HashMap<String, Object> roomList;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    roomList = LiveService.getRoomList(userBean, token);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // If errNo is non-zero, the lists and the spinner stay as they were. A failed
                    // request hides the spinner and shows the error, keeping the lists.
                    if ((Integer) roomList.get("errNo") == 0) {
                        // Followed rooms: an empty or missing list clears the section. Otherwise
                        // the entries are copied and the returned list is emptied, so they are
                        // held only in mFollowRoomArray.
                        ArrayList<InfoScene> followRooms = (ArrayList<InfoScene>)roomList.get("followRoomList");
                        if (followRooms == null || followRooms.isEmpty()) {
                            mFollowRoomArray.clear();
                        } else {
                            mFollowRoomArray.clear();
                            mFollowRoomArray.addAll(followRooms);
                            followRooms.clear();
                        }

                        ArrayList<InfoScene> rooms = (ArrayList<InfoScene>)roomList.get("roomList");

                        // The showing list is always cleared first, so a missing "roomList" key
                        // leaves that section empty rather than stale.
                        mDataArray.clear();
                        if (rooms != null) {
                            mDataArray.addAll(rooms);
                            rooms.clear();
                        }
                        // mCount keeps its previous value when the response has no "count" key.
                        if (roomList.containsKey("count"))
                            mCount = (Integer) roomList.get("count");

                        // My rooms always end with one blank InfoScene, which
                        // ExpandableHousesSection draws as the add-room tile. For example, two
                        // returned rooms give a list of three entries, and index 2 is the tile; an
                        // empty response gives a list holding only the tile.
                        ArrayList<InfoScene> myRooms = (ArrayList<InfoScene>)roomList.get("myRoomList");
                        if (myRooms == null || myRooms.isEmpty()) {
                            mMyRoomArray.clear();
                            mMyRoomArray.add(new InfoScene());
                            if (myRooms != null)
                                myRooms.clear();
                        } else {
                            mMyRoomArray.clear();
                            mMyRoomArray.addAll(myRooms);
                            mMyRoomArray.add(new InfoScene());
                            myRooms.clear();
                        }

                        // A single full redraw covers all three sections, because each one reads
                        // the list that was just refilled.
                        if (sectionAdapter != null)
                            sectionAdapter.notifyDataSetChanged();
                        hideLoading();
                    }
                } else {
                    hideLoading();
                    if (getActivity() != null)
                        MoeToast.makeText(getActivity(), R.string.network_error);
                }
            }

        };
        asyncTask.execute();
    }

    /**
     * Sends the edited room settings to the server in the background. On success, when isHome is
     * 1, the id argument (not roomId) is stored as the user's home id and the user is saved, so
     * the new home survives the next readUser. A failed call shows no message.
     */
    private void updateRoomInfo(final String id, final String roomId, final String roomName, final String password, final int isHome, final int protect) {
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
            private HashMap<String, Object> roomList;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    LiveService.updateRoomInfo(token, roomId, roomName, password, isHome, protect);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // Only isHome == 1 changes the stored home id; any other value leaves it as it
                    // was.
                    if (isHome == 1) {
                        mUser.setHomeId(id);
                        BaseLoginUtil.saveUser(getContext(), mUser);
                    }
                    MoeToast.makeText(getContext(), getResources().getString(R.string.room_update_success));
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Deletes the room in the background and shows the room-updated toast on success. No list is
     * reloaded or changed here, so the grid keeps showing the room until the next refresh.
     */
    private void deleteRoom(final String roomId) {
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
            private HashMap<String, Object> roomList;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    LiveService.deleteRoom(token, roomId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    MoeToast.makeText(getContext(), getResources().getString(R.string.room_update_success));
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Unfollows a room in the background by calling follow_room with 0 as its second argument.
     * position is the room's index in mFollowRoomArray when the row was bound, and it is used as
     * the index to remove.
     */
    private void cancelFollowRoom(final String roomId, final int position) {
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
            private HashMap<String, Object> itemMap;

            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    itemMap = (HashMap<String, Object>) LiveService.follow_room(roomId, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // A response with no "error" entry counts as success. Any error text is shown
                    // as a short toast and leaves the list unchanged.
                    String errorStr = (String)itemMap.get("error");
                    if (errorStr == null) {
                        // Removing by index shrinks the shared list in place. For example,
                        // unfollowing the entry at position 1 of three leaves two rooms, and the
                        // redraw then shows two rows.
                        mFollowRoomArray.remove(position);// 移除元素
                        sectionAdapter.notifyDataSetChanged();
                        MoeToast.makeText(getActivity(), getResources().getString(R.string.cancel_follow_success));
                    }
                    else {
                        MoeToast.makeText(getActivity(), errorStr, Toast.LENGTH_SHORT);
                    }
                }
            }
        };
        asyncTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the framework action bar's title to the search tip each time the fragment becomes
     * visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        // getActivity() is already typed as FragmentActivity, so this check only rules out a null
        // activity once the fragment is detached.
        if (getActivity() instanceof FragmentActivity) {
            FragmentActivity activity = getActivity();
            if (activity.getActionBar() != null) {
                activity.getActionBar().setTitle(R.string.search_tip);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Turns the pull-to-refresh spinner on, and does nothing if the view has not been created yet.
     */
    public void showLoading() {
        // 刷新
        if (swipeRefreshLayout != null) {
            // Posting queues the change on the view's message queue, so it runs after the UI
            // thread's current work instead of inside it.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * Turns the spinner off one second after being called, so even a fast response keeps the
     * spinner visible for at least that long. It does nothing before the view exists.
     */
    public void hideLoading() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        }

    }

    /**
     * 第1步：创建广播接收者
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //更新ui操作(发送广播过来的内容)
            String message = intent.getStringExtra("refresh");
            // Both the action, through the filter, and the "refresh" extra must match; a broadcast
            // with any other extra value is ignored.
            if ("refresh".equals(message)) {
                // new Handler() binds to the looper of the thread running onReceive, so the reload
                // starts in a later pass of that loop instead of inside the receiver callback.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            requestChatroomList("", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    /**
     * 第2步：注册广播
     */
    private void registerReceiver() {
        // Called from onCreate, after the fragment is attached, so getActivity() supplies the
        // context for the LocalBroadcastManager instance.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh");
        broadcastManager.registerReceiver(mRefreshReceiver, intentFilter);
    }

    /**
     * Pairs with the registration in onCreate; without this the receiver would keep reloading
     * after the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // 解绑广播
        broadcastManager.unregisterReceiver(mRefreshReceiver);
    }

    /**
     * Flat section for the rooms now showing. It always shows every entry of its list, has no
     * expand toggle and offers no room actions.
     */
    class HouseSection extends StatelessSection {
        String title;
        List<InfoScene> list;

        public HouseSection(String title, List<InfoScene> list) {
            super(R.layout.house_header, R.layout.house_item);

            this.title = title;
            this.list = list;
        }

        /**
         * The count is read straight from the shared list, so it follows whatever
         * requestChatroomList last put there.
         */
        @Override
        public int getContentItemsTotal() {
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        /**
         * Fills one grid cell from the InfoScene at position within this section's list.
         */
        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            String roomName = list.get(position).getName();
            String iconUrl = list.get(position).getRoomIcon();
            String userId = list.get(position).getOwnerId();
            String owner_name = list.get(position).getOwner_name();
            int level = (int) list.get(position).getLevel();
            int vip_type = (int) list.get(position).getVip_type();
            // The avatar comes from a temporary User that holds only the owner id and nickname, so
            // it depends on nothing but those two values.
            User user = new User();
            user.setUserId(userId);
            user.setNickname(owner_name);
            int currentPerson = (int) list.get(position).getCurrOnline();
            CommonUtils.getUtilInstance().displayNormalImage(getContext(), user.getAvatar(), itemHolder.ic_head);
            itemHolder.nick_name.setText(user.getNickname());
            itemHolder.title.setText(roomName);
            // The online count is shown against a fixed 50; for example, 7 viewers shows "7/50".
            itemHolder.tv_viewnum.setText(String.valueOf(currentPerson) + "/50");
            int spec = (int)list.get(position).getSpec();
            // Only specs 200, 300 and 400 map to the small, medium and big labels; any other value
            // does not set the text in this call.
            if (spec == 200){
                itemHolder.tv_spec.setText(getActivity().getResources().getString(R.string.small_room));
            }
            else if (spec == 300){
                itemHolder.tv_spec.setText(getActivity().getResources().getString(R.string.medium_room));
            }
            else if (spec == 400){
                itemHolder.tv_spec.setText(getActivity().getResources().getString(R.string.big_room));
            }
            // The lock badge is shown for any non-null password, including an empty one.
            if (list.get(position).getPassword() == null){
                itemHolder.tv_lock.setVisibility(View.GONE);
            }
            else{
                itemHolder.tv_lock.setVisibility(View.VISIBLE);
            }
            itemHolder.tv_level.setText(""+level);
            if (vip_type > 0) {
                itemHolder.vip_image.setVisibility(View.VISIBLE);
            } else {
                itemHolder.vip_image.setVisibility(View.GONE);
            }
            CommonUtils.getUtilInstance().displayHouseImage(getContext(), iconUrl, itemHolder.thumnails,spec);
            // The click reads the holder's current adapter position and converts it to an index
            // within this section, so a row that moved since binding still opens its own room;
            // NO_POSITION clicks are ignored.
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = itemHolder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        int index = sectionAdapter.getPositionInSection(position);
                        goToChatRoom(list.get(index));
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        /**
         * The header uses the hot icon and hides the arrow, because this section does not
         * collapse.
         */
        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            headerHolder.tvTitle.setText(title);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_hot);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            headerHolder.tvTitle.setCompoundDrawables(drawable, null, null, null);
            headerHolder.imgArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Collapsible section for the user's own rooms. Its list always ends with the add-room
     * placeholder appended by requestChatroomList.
     */
    private class ExpandableHousesSection extends StatelessSection {
        String title;
        List<InfoScene> list;
        /**
         * Starts collapsed, so at first only the header is shown. The flag is toggled by a click
         * on the header.
         */
        boolean expanded = false;

        ExpandableHousesSection(String title, List<InfoScene> list) {
            super(R.layout.house_header, R.layout.house_item);

            this.title = title;
            this.list = list;
        }

        /**
         * A collapsed section reports no items, which leaves just its header in the grid. For
         * example, three entries give 0 rows while collapsed and 3 once expanded.
         */
        @Override
        public int getContentItemsTotal() {
            return expanded ? list.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // the last entry of "my room" is the add-room placeholder
            if (position == mMyRoomArray.size() - 1 && title.equals(getString(R.string.my_room))) {
                // The placeholder shows only the add-picture background, with the avatar block and
                // info panel hidden.
                itemHolder.house_main_layout.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_addpic_unfocused));
                itemHolder.fl_headPng.setVisibility(View.GONE);
                itemHolder.infoContainer.setVisibility(View.GONE);
            } else {
                // Normal rooms reset the background and show both panels again, because a recycled
                // holder may last have shown the placeholder.
                itemHolder.house_main_layout.setBackground(getActivity().getResources().getDrawable(android.R.color.transparent));
                itemHolder.fl_headPng.setVisibility(View.VISIBLE);
                itemHolder.infoContainer.setVisibility(View.VISIBLE);
                String roomName = list.get(position).getName();
                String iconUrl = list.get(position).getRoomIcon();
                String userId = list.get(position).getOwnerId();
                String owner_name = list.get(position).getOwner_name();
                int level = (int) list.get(position).getLevel();
                int vip_type = (int) list.get(position).getVip_type();
                User user = new User();
                user.setUserId(userId);
                user.setNickname(owner_name);
                int currentPerson = (int) list.get(position).getCurrOnline();
                // When this comparison holds, the settings button is shown and opens the
                // room-settings dialog.
                if (user.getUserId().equals(userId)) {
                    itemHolder.text_setting.setVisibility(View.VISIBLE);
                    itemHolder.text_setting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isDoubleClick(1000) is used to drop a second tap that comes too
                            // soon, so one dialog opens per tap.
                            if (CommonUtil.isDoubleClick(1000))
                                return;
                            showRoomSettingDialog(list.get(position));
                        }
                    });
                }
                int spec = (int)list.get(position).getSpec();
                if (spec == 200){
                    itemHolder.tv_spec.setText(getActivity().getResources().getString(R.string.small_room));
                }
                else if (spec == 300){
                    itemHolder.tv_spec.setText(getActivity().getResources().getString(R.string.medium_room));
                }
                else if (spec == 400){
                    itemHolder.tv_spec.setText(getActivity().getResources().getString(R.string.big_room));
                }
                if (list.get(position).getPassword() == null){
                    itemHolder.tv_lock.setVisibility(View.GONE);
                }
                else{
                    itemHolder.tv_lock.setVisibility(View.VISIBLE);
                }
                itemHolder.tv_level.setText(""+level);
                if (vip_type > 0) {
                    itemHolder.vip_image.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.vip_image.setVisibility(View.GONE);
                }
                CommonUtils.getUtilInstance().displayHouseImage(getContext(), iconUrl, itemHolder.thumnails,spec);
                // Thumbnails are drawn in full colour (saturation 1) for spec 200 or prepaid
                // rooms, and in greyscale (saturation 0) otherwise. The same rule decides below
                // whether a click enters the room.
                int prepaid = (int)list.get(position).getPrepaid();
                if (spec == 200 || prepaid > 0) {
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(1); //设置彩度
                    ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
                    itemHolder.thumnails.setColorFilter(colorMatrixColorFilter);
                } else {
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(0); //设置彩度
                    ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
                    itemHolder.thumnails.setColorFilter(colorMatrixColorFilter);
                }

                CommonUtils.getUtilInstance().displayNormalImage(getContext(), user.getAvatar(), itemHolder.ic_head);
                itemHolder.nick_name.setText(user.getNickname());
                itemHolder.title.setText(roomName);
                itemHolder.tv_viewnum.setText(String.valueOf(currentPerson) + "/50");
            }
            // The placeholder tile opens ApplyRoomActivity. A coloured room opens the chat room,
            // and a grey one opens a dialog that offers to go to MyWealthActivity.
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = itemHolder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        int index = sectionAdapter.getPositionInSection(adapterPosition);
                        // The placeholder is found by the current index within the section
                        // compared with the last slot of mMyRoomArray, together with the my-room
                        // title.
                        if (index == mMyRoomArray.size() - 1 && title.equals(getString(R.string.my_room))) {
                            Intent intent = new Intent(getActivity(), ApplyRoomActivity.class);
                            startActivity(intent);
                        } else {
                            // The spec and prepaid values are read at the position captured when
                            // the row was bound, while the room that opens is read at the current
                            // index.
                            if (list.get(position).getSpec() == 200 || list.get(position).getPrepaid() > 0)
                                goToChatRoom(list.get(index));
                            else{
                                // In this dialog the positive button, labelled cancel, only
                                // dismisses it; the negative button dismisses it and opens
                                // MyWealthActivity.
                                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                builder.setMessage(R.string.limit_to_diy_room);
                                builder.setPositiveButton(R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.setNegativeButton(R.string.to_give_room_fee,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(getActivity(), MyWealthActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                builder.create().show();
                            }
                        }
                    }
                }
            });
        }

        /**
         * 设置房间信息
         */
        public void showRoomSettingDialog(InfoScene scene) {
            // Opens the settings dialog for one room. Edited values reach the server only through
            // the save callback, which passes them to updateRoomInfo. The ok button's own handler
            // is empty, and the cancel button just dismisses the dialog.
            RoomSettingDialog.Builder roomBuilder = new RoomSettingDialog.Builder(getContext(), scene);
            roomBuilder.setOnSaveTextLister(new RoomSettingDialog.Builder.OnSaveTextLister() {
                @Override
                public void onSaveText(final String id, final String roomId, String roomName, final String password, final int isHome, final int protect) {
                    updateRoomInfo(id, roomId, roomName, password, isHome, protect);
                }
            });
            roomBuilder.setPositiveButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            roomBuilder.setNegativeButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {}
                    });
            roomBuilder.create().show();

        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        /**
         * Binds the my-room header with its icon and an arrow that matches the expanded state.
         */
        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            headerHolder.tvTitle.setText(title);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_my_room);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            headerHolder.tvTitle.setCompoundDrawables(drawable, null, null, null);
            headerHolder.imgArrow.setImageResource(
                    expanded ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down
            );
            // A click flips expanded, updates the arrow at once and redraws the adapter so that
            // getContentItemsTotal reports the new count.
            headerHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expanded = !expanded;
                    headerHolder.imgArrow.setImageResource(
                            expanded ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down
                    );
                    if (sectionAdapter != null)
                        sectionAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Collapsible section for followed rooms. Each row has a delete button that unfollows the room
     * after a yes/no dialog.
     */
    private class ExpandableFollowHousesSection extends StatelessSection {
        String title;
        List<InfoScene> list;
        boolean expanded = false;

        ExpandableFollowHousesSection(String title, List<InfoScene> list) {
            super(R.layout.house_header, R.layout.house_item);

            this.title = title;
            this.list = list;
        }

        @Override
        public int getContentItemsTotal() {
            return expanded ? list.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        /**
         * Binds a followed room, using the same colour rule as my rooms: full colour for spec 200
         * or prepaid rooms, greyscale otherwise. Unlike the my-room rows, a click here always
         * opens the chat room whatever the colour.
         */
        @Override
        public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // The background and both panels are reset explicitly, so a holder last used for the
            // add-room placeholder shows a normal room again.
            itemHolder.house_main_layout.setBackground(getActivity().getResources().getDrawable(android.R.color.transparent));
            itemHolder.fl_headPng.setVisibility(View.VISIBLE);
            itemHolder.infoContainer.setVisibility(View.VISIBLE);
            String roomName = list.get(position).getName();
            String iconUrl = list.get(position).getRoomIcon();
            String userId = list.get(position).getOwnerId();
            String owner_name = list.get(position).getOwner_name();
            int level = (int) list.get(position).getLevel();
            int vip_type = (int) list.get(position).getVip_type();
            User user = new User();
            user.setUserId(userId);
            user.setNickname(owner_name);
            int currentPerson = (int) list.get(position).getCurrOnline();
            CommonUtils.getUtilInstance().displayNormalImage(getContext(), user.getAvatar(), itemHolder.ic_head);
            itemHolder.nick_name.setText(user.getNickname());
            itemHolder.title.setText(roomName);
            itemHolder.tv_viewnum.setText(String.valueOf(currentPerson) + "/50");
            itemHolder.tv_level.setText(""+level);
            if (vip_type > 0) {
                itemHolder.vip_image.setVisibility(View.VISIBLE);
            } else {
                itemHolder.vip_image.setVisibility(View.GONE);
            }
            int spec = (int)list.get(position).getSpec();
            if (spec == 200){
                itemHolder.tv_spec.setText(getActivity().getResources().getString(R.string.small_room));
            }
            else if (spec == 300){
                itemHolder.tv_spec.setText(getActivity().getResources().getString(R.string.medium_room));
            }
            else if (spec == 400){
                itemHolder.tv_spec.setText(getActivity().getResources().getString(R.string.big_room));
            }
            if (list.get(position).getPassword() == null){
                itemHolder.tv_lock.setVisibility(View.GONE);
            }
            else{
                itemHolder.tv_lock.setVisibility(View.VISIBLE);
            }
            CommonUtils.getUtilInstance().displayHouseImage(getContext(), iconUrl, itemHolder.thumnails,spec);
            int prepaid = (int)list.get(position).getPrepaid();
            if (spec == 200 || prepaid > 0) {
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(1); //设置彩度
                ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
                itemHolder.thumnails.setColorFilter(colorMatrixColorFilter);
            } else {
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0); //设置彩度
                ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
                itemHolder.thumnails.setColorFilter(colorMatrixColorFilter);
            }
            // The delete button is shown on every followed row, and a double tap within 1000 ms
            // opens no second dialog.
            itemHolder.text_delete.setVisibility(View.VISIBLE);
            itemHolder.text_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtil.isDoubleClick(1000))
                        return;
                    // In this dialog "not" only dismisses. "yes" dismisses and unfollows using the
                    // room id and the position from binding time.
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage(R.string.confirm_cancel_follow_room);
                    builder.setPositiveButton(R.string.not,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // 取消关注房间
                                    cancelFollowRoom(list.get(position).getId(), position);
                                }
                            });
                    builder.create().show();
                }
            });

            // The click is resolved through the current adapter position, as in the other
            // sections, and NO_POSITION clicks are ignored.
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = itemHolder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        int index = sectionAdapter.getPositionInSection(position);
                        goToChatRoom(list.get(index));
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

            // The header root is made visible each time it is bound.
            headerHolder.rootView.setVisibility(View.VISIBLE);

            headerHolder.tvTitle.setText(title);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_my_follow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            headerHolder.tvTitle.setCompoundDrawables(drawable, null, null, null);
            headerHolder.imgArrow.setImageResource(
                    expanded ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down
            );
            // The header click toggles expanded, swaps the arrow and redraws the adapter so the
            // followed rooms appear or disappear.
            headerHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expanded = !expanded;
                    headerHolder.imgArrow.setImageResource(
                            expanded ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down
                    );

                    if (sectionAdapter != null)
                        sectionAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Caches the views of one section header from house_header: the clickable root, the title with
     * its leading icon, and the expand arrow.
     */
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
     * Caches the views of one room cell from house_item. Each of the three sections binds these
     * fields, and each uses only the ones it needs.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final TextView nick_name, title, tv_viewnum, tv_spec, tv_level, text_setting, text_delete, tv_lock;
        private final ImageView ic_head, thumnails,vip_image;
        private final RelativeLayout house_main_layout, fl_headPng, infoContainer;

        public ItemViewHolder(View view) {
            super(view);

            rootView = view;
            nick_name = (TextView) view.findViewById(R.id.nickName);
            title = (TextView) view.findViewById(R.id.title);
            tv_viewnum = (TextView) view.findViewById(R.id.tv_viewnum);
            tv_spec = (TextView) view.findViewById(R.id.tv_spec);
            text_setting = (TextView) view.findViewById(R.id.text_setting);
            text_delete = (TextView) view.findViewById(R.id.text_delete);
            ic_head = (ImageView) view.findViewById(R.id.ic_head);
            thumnails = (ImageView) view.findViewById(R.id.thumnails);
            house_main_layout = (RelativeLayout) view.findViewById(R.id.house_main_layout);
            fl_headPng = (RelativeLayout) view.findViewById(R.id.fl_headPng);
            infoContainer = (RelativeLayout) view.findViewById(R.id.infoContainer);
            tv_lock = (TextView) view.findViewById(R.id.tv_lock);
            vip_image = (ImageView) view.findViewById(R.id.vip_image);
            // The level label's layout id is level_text, although the field is named tv_level.
            tv_level = (TextView) view.findViewById(R.id.level_text);
        }
    }

}
