package com.fenroza.yunshang.mobile.base.activity.unity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.message.AChatActivity;
import com.fenroza.yunshang.mobile.adapter.SceneTaskAdapter;
import com.fenroza.yunshang.mobile.interfaces.callback.IUserSpendCallback;
import com.fenroza.yunshang.mobile.live.adapter.NewUserAdapter;
import com.fenroza.yunshang.mobile.message.service.TaskService;
import com.fenroza.yunshang.mobile.model.DailyTask;
import com.fenroza.yunshang.mobile.model.DailyTaskItem;
import com.fenroza.yunshang.mobile.model.GiftInfo;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.TaskReward;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.widget.MyRadioGroup;
import com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.fenroza.yunshang.mobile.widget.sectionedrecyclerviewadapter.StatelessSection;
import com.zyyoona7.popup.EasyPopup;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import me.cl.library.recycle.ItemAnimator;
import me.cl.library.recycle.ItemDecoration;
import me.cl.library.view.MoeToast;

import net.cachapa.expandablelayout.ExpandableLayout;

public class PublicSceneActivity extends AChatActivity implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener,
        AdapterView.OnItemLongClickListener, SlideAndDragListView.OnDragDropListener {
    private int mPage;
    public InfoScene infoScene;
    private TextView task_text;
    private TextView new_text;
    private List<TaskReward> taskRewards;
    private List<DailyTask> dailyTasks;
    private SceneTaskAdapter mTaskAdapter;
    private NewUserAdapter mNewUserAdapter;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private CountDownTimer mTaskTimer;
    private Handler guideHandler;

    private void showTask() {
        EasyPopup easyPopup = EasyPopup.create().setContentView(this, R.layout.scene_task_layout)
                .setFocusAndOutsideEnable(true).apply();
        easyPopup.showAtAnchorView(task_text, 2, 3);
        easyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mTaskTimer != null) {
                    mTaskTimer.cancel();
                    mTaskTimer = null;
                }
            }
        });
        RecyclerView mTaskRecyclerView = easyPopup.findViewById(R.id.new_recycler_view);
        RecyclerView mDailyRecyclerView = easyPopup.findViewById(R.id.daily_recycler_view);
        MyRadioGroup radioGroup = easyPopup.findViewById(R.id.task_radio_group);
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (checkedId == R.id.leftTaskButton) {
                    mTaskRecyclerView.setVisibility(View.VISIBLE);
                    mDailyRecyclerView.setVisibility(View.GONE);
                } else if (checkedId == R.id.rightTaskButton) {
                    mTaskRecyclerView.setVisibility(View.GONE);
                    mDailyRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        mTaskRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ItemAnimator animator = new ItemAnimator();
        mTaskRecyclerView.setItemAnimator(animator);
        mTaskAdapter = new SceneTaskAdapter(this, taskRewards, 1);
        mTaskAdapter.setHeaderView(null);
        mTaskRecyclerView.setAdapter(mTaskAdapter);
        mTaskAdapter.setData(taskRewards);
        mTaskAdapter.setOnItemListener(new SceneTaskAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, TaskReward taskReward, int position) {
                if (CommonUtil.isDoubleClick(1000)) return;
                if (view.getId() == R.id.todo_text && taskReward.getIsFinish() == 1) {
                    getTaskReward(taskReward);
                }
            }
        });
        showDailyTask(mDailyRecyclerView);
    }

    private void showDailyTask(RecyclerView dailyRecyclerView) {
        sectionAdapter = new SectionedRecyclerViewAdapter();
        for (DailyTask dailyTask : dailyTasks) {
            sectionAdapter.addSection(new ExpandableTaskSection(dailyTask.getName(), dailyTask.getDailyTaskItems()));
        }
        dailyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dailyRecyclerView.setAdapter(sectionAdapter);
        sectionAdapter.notifyDataSetChanged();
    }

    private void getTaskReward(TaskReward taskReward) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    TaskService.getTaskReward(token, String.valueOf(taskReward.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                for (TaskReward tr : taskRewards) {
                    if (tr.getId() == taskReward.getId()) {
                        taskRewards.remove(tr);
                        break;
                    }
                }
                mTaskAdapter.notifyDataSetChanged();
                if (taskRewards.size() == 0) {
                    BaseLoginUtil.saveTaskFinishFlag(PublicSceneActivity.this);
                }
                String str = "";
                if (taskReward.getMoney() > 0) {
                    str = getString(R.string.copper) + "+" + taskReward.getMoney() + " ";
                }
                if (taskReward.getExp() > 0) {
                    str += getString(R.string.experience) + "+" + taskReward.getExp() + " ";
                }
                String items = taskReward.getItems();
                if (items.length() > 4) {
                    String[] strings = items.substring(1, items.length() - 1).split(",");
                    String itemId = strings[0].substring(1, strings[0].length() - 1);
                    String count = strings[1].substring(1, strings[1].length() - 1);
                    if (itemId.equals("cs4")) {
                        str += getString(R.string.small_horn) + "+" + count;
                    } else if (itemId.equals("yd2")) {
                        str += getString(R.string.sit_sheep) + "+" + count;
                    }
                }
                MoeToast.makeText(PublicSceneActivity.this, getString(R.string.task_reward) + str);
            }
        }.execute();
    }

    private void getDailyTaskReward(List<DailyTaskItem> dailyTaskItems, int p) {
        new AsyncTask<Void, Void, Boolean>() {
            Map<String, Object> taskMap = new HashMap<>();

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    DailyTaskItem item = dailyTaskItems.get(p);
                    taskMap = TaskService.getDailyTaskReward(token, String.valueOf(item.getTaskId()));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    if (taskMap.containsKey("error")) {
                        MoeToast.makeText(PublicSceneActivity.this, (String) taskMap.get("error"));
                    } else {
                        DailyTaskItem item = dailyTaskItems.get(p);
                        if ((int) taskMap.get("task_id") == 101) {
                            int time = (int) taskMap.get("time");
                            item.setTime(time);
                            if (time == -1) {
                                item.setStatus(2);
                            } else {
                                item.setTaskDescription((String) taskMap.get("message"));
                                item.setStatus(1);
                            }
                        } else {
                            item.setStatus(2);
                        }
                        dailyTaskItems.set(p, item);
                        sectionAdapter.notifyDataSetChanged();
                        MoeToast.makeText(PublicSceneActivity.this, getString(R.string.add_success));
                    }
                }
            }
        }.execute();
    }

    private void guideHandler() {
        if (SharedPreferencesUtil.readIsCancelGuide(this) == null || BaseLoginUtil.readTaskFinishFlag(this) == null) {
            mApp.getGiftList();
            if (BaseLoginUtil.readTaskFinishFlag(this) == null) {
                CommonUtil.startFlick(task_text);
            }
            guideHandler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getGuideList();
                }
            };
            guideHandler.postDelayed(runnable, 14000);
        }
    }

    private void showNewUser() {
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("page", String.valueOf(mPage));
        params.put("pageSize", String.valueOf(100));
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/master/get_new_users");
    }

    private void setNewUserList(List<User> userList) {
        EasyPopup easyPopup = EasyPopup.create().setContentView(this, R.layout.new_user_layout)
                .setFocusAndOutsideEnable(true).apply();
        easyPopup.showAtAnchorView(new_text, 2, 3);
        RecyclerView mRecyclerView = easyPopup.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ItemAnimator animator = new ItemAnimator();
        mRecyclerView.setItemAnimator(animator);
        ItemDecoration decoration = new ItemDecoration(1, 5, Color.parseColor("#ffffff"));
        decoration.setGoneLast(true);
        mRecyclerView.addItemDecoration(decoration);
        mNewUserAdapter = new NewUserAdapter(this, userList, 2);
        mNewUserAdapter.setHeaderView(null);
        mRecyclerView.setAdapter(mNewUserAdapter);
        mNewUserAdapter.setData(userList);
        mNewUserAdapter.setOnItemListener(new NewUserAdapter.OnItemListener() {
            @Override
            public void onItemClick(View view, User user, int position) {
                if (CommonUtil.isDoubleClick(1000)) return;
                int viewId = view.getId();
                if (viewId == R.id.contactitem_layout) {
                    showOtherInfo(PublicSceneActivity.this, user);
                } else if (viewId == R.id.user_header) {
                    showOtherInfo(PublicSceneActivity.this, user);
                } else if (viewId == R.id.user_name) {
                    showOtherInfo(PublicSceneActivity.this, user);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.unity_room;
    }

    @Override
    public boolean isInitUnity() {
        return false;
    }

    @Override
    protected void setUserPosition(Intent data) {

    }

    @Override
    protected void sendFile(IMMessage message) {

    }

    @Override
    protected void refreshMessage(List<IMMessage> messageList, boolean flag) {

    }

    public boolean isUserRooming(int roomId) {
        return roomId > 100000000 || roomId < 999999;
    }

    @Override
    public void onExpansionUpdate(float expansionFraction, int state) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    class UserSpendCallback implements IUserSpendCallback {
        private GiftInfo mGift;

        public UserSpendCallback(GiftInfo gift) {
            mGift = gift;
        }

        @Override
        public void onSuccess(String obj) {
            if (mContext == null) return;
            if (obj != null && !"".equals(obj)) {
                Toast.makeText(mContext, obj, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed() {
            if (mContext == null) return;
            Toast.makeText(mContext, R.string.send_gift_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private class ExpandableTaskSection extends StatelessSection {
        String title;
        List<DailyTaskItem> list;
        boolean expanded = true;

        ExpandableTaskSection(String title, List<DailyTaskItem> list) {
            super(R.layout.task_header, R.layout.daily_task_item);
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

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            String description = list.get(position).getTaskDescription();
            itemHolder.task_description_text.setText(description);
            final int taskId = list.get(position).getTaskId();
            final int status = list.get(position).getStatus();
            if (status == 0) {
                if (taskId < 9) {
                    itemHolder.opr_text.setText("出 售");
                    itemHolder.opr_text.setBackground(getDrawable(R.drawable.daily_task_gray));
                    itemHolder.opr_text.setEnabled(false);
                } else if (taskId == 12 || taskId == 100) {
                    itemHolder.opr_text.setText("跳 转");
                    itemHolder.opr_text.setEnabled(true);
                } else {
                    itemHolder.opr_text.setBackground(getDrawable(R.drawable.daily_task_gray));
                    itemHolder.opr_text.setEnabled(false);
                }
            } else if (status == 1) {
                if (taskId < 9) {
                    itemHolder.opr_text.setText("出 售");
                    itemHolder.opr_text.setBackground(getDrawable(R.drawable.daily_task_click));
                    itemHolder.opr_text.setEnabled(true);
                }
            } else {
                itemHolder.opr_text.setText("完 成");
                itemHolder.opr_text.setBackground(getDrawable(R.drawable.daily_task_yellow));
                itemHolder.opr_text.setEnabled(false);
            }
            // Timed task: count down before the reward can be claimed
            if (taskId == 101 && status != 2) {
                int second = list.get(position).getTime();
                if (second > 0) {
                    itemHolder.opr_text.setEnabled(false);
                    itemHolder.opr_text.setBackground(getDrawable(R.drawable.daily_task_gray));
                    if (mTaskTimer == null) {
                        mTaskTimer = new CountDownTimer(second * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                itemHolder.opr_text.setText((millisUntilFinished / 1000) + "秒");
                            }

                            @Override
                            public void onFinish() {
                                itemHolder.opr_text.setEnabled(true);
                                itemHolder.opr_text.setBackground(getDrawable(R.drawable.daily_task_click));
                                itemHolder.opr_text.setText("领 取");
                                stop();
                            }
                        };
                        mTaskTimer.start();
                    }
                } else {
                    itemHolder.opr_text.setEnabled(true);
                    itemHolder.opr_text.setBackground(getDrawable(R.drawable.daily_task_click));
                    itemHolder.opr_text.setText("领 取");
                }
            }
            itemHolder.opr_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtil.isDoubleClick(1000)) return;
                    if (status == 1 || taskId == 101) {
                        getDailyTaskReward(list, position);
                    } else if (status == 0) {
                        if (taskId == 12) {
                            if (Integer.parseInt(infoScene.id) != 8000001) {
                                getRoomInfo("8000001", false, null, null, null);
                            } else {
                                MoeToast.makeText(PublicSceneActivity.this, getString(R.string.in_current_scene));
                            }
                        } else if (taskId == 100) {
                            if (Integer.parseInt(infoScene.id) != 8000006) {
                                getRoomInfo("8000006", false, null, null, null);
                            } else {
                                MoeToast.makeText(PublicSceneActivity.this, getString(R.string.in_current_scene));
                            }
                        }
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
            headerHolder.rootView.setVisibility(View.VISIBLE);
            headerHolder.tvTitle.setText(title);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_my_follow);
            if (title.equals(getString(R.string.online_award))) {
                drawable = getResources().getDrawable(R.drawable.icon_award, null);
            } else if (title.equals(getString(R.string.top_price_fruit))) {
                drawable = getResources().getDrawable(R.drawable.icon_fruit, null);
            } else if (title.equals(getString(R.string.daily_task))) {
                drawable = getResources().getDrawable(R.drawable.icon_daily, null);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            headerHolder.tvTitle.setCompoundDrawables(drawable, null, null, null);
            headerHolder.imgArrow.setImageResource(expanded ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
            headerHolder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    expanded = !expanded;
                    headerHolder.imgArrow.setImageResource(expanded ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
                    if (sectionAdapter != null) {
                        sectionAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView tvTitle;
        private final ImageView imgArrow;

        public HeaderViewHolder(View view) {
            super(view);
            rootView = view;
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView task_description_text;
        Button opr_text;

        public ItemViewHolder(View view) {
            super(view);
            task_description_text = (TextView) view.findViewById(R.id.task_description_text);
            opr_text = (Button) view.findViewById(R.id.opr_text);
        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<PublicSceneActivity> mWeakAct;

        public MyHandler(PublicSceneActivity matchAct) {
            mWeakAct = new WeakReference<PublicSceneActivity>(matchAct);
        }

        @Override
        public void handleMessage(Message msg) {
            PublicSceneActivity act = mWeakAct.get();
            if (act == null) {
                return;
            }
            act.handleMsg(msg);
        }
    }
}
