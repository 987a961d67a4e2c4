/*
 * Shows the signed-in user's task list together with gold, money and experience totals and a
 * finished-tasks progress bar, and turns a tap on a task's action into either a trip to the place
 * the task needs or a reward claim. onCreateView binds the views, reads the token and the
 * arguments packed by newInstance, sets up the list and its tap handler, then starts a background
 * fetch whose result fills the adapter and the header. A claim runs a second background request
 * while, in the same tap, reward icons fly to the header and its counters count up. Both requests
 * use token and the shared taskRewards list, which each fetch replaces.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.ApplyRoomActivity;
import com.fenroza.yunshang.mobile.activity.user.PersonalPaymentActivity;
import com.fenroza.yunshang.mobile.adapter.TaskAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.base.activity.unity.DiyRoomActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.message.service.TaskService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.TaskReward;
import com.fenroza.yunshang.mobile.photo.activity.PublishActivity;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.cl.library.recycle.ItemAnimator;
import me.cl.library.recycle.ItemDecoration;
import me.cl.library.view.MoeToast;
import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class FragmentTasks extends BaseFragment implements AdapterView.OnItemClickListener {

  /**
   * The view fields below are filled by ButterKnife.bind in onCreateView and stay null until then.
   */
  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.person_info_head)
  ImageView mHeaderImage;
  @BindView(R.id.parent)
  RelativeLayout mParent;
  @BindView(R.id.gold_text)
  TextView mGoldText;
  @BindView(R.id.gold_image)
  ImageView mGoldImage;
  @BindView(R.id.money_text)
  TextView mMoneyText;
  @BindView(R.id.money_image)
  ImageView mMoneyImage;
  @BindView(R.id.exp_text)
  TextView mExpText;
  @BindView(R.id.exp_image)
  ImageView mExpImage;
  @BindView(R.id.pb)
  ZzHorizontalProgressBar mHpb;
  @BindView(R.id.task_process_text)
  TextView mTaskProcessText;

  private View layout;
  private Activity ctx;
  /**
   * Read once in onCreateView and sent with both the task list request and the reward claim.
   */
  private String token;
  /**
   * Starts empty so the adapter has a list to hold; each successful fetch replaces it, so the
   * claim handler searches the latest list.
   */
  private List<TaskReward> taskRewards = new ArrayList<TaskReward>();
  private TaskAdapter mAdapter;

  private int mPage = 1;
  private int mCount = 10;
  private static final String TYPE = "type";
  private static final String CURRENT_ITEM = "current.item";
  /**
   * Taken from the arguments; it selects which tasks the server returns and is also handed to the
   * adapter.
   */
  private int type = 1;
  private int currentTab = 0;
  private float[] mCurrentPosition = new float[2];


  public FragmentListener mListener;

  /**
   * Callback a host can register through setFragmentListener to receive an amount.
   */
  public interface FragmentListener {
    void onGetAmount(int amount);
  }

  public void setFragmentListener(FragmentListener listener) {
    mListener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ctx = getActivity();
    // Inflated without a parent, so the layout root's own layout params are not resolved against
    // container.
    layout = ctx.getLayoutInflater().inflate(R.layout.task_fragment, null);
    // Must run before initViews and initEvent, which both touch the bound views.
    ButterKnife.bind(this, layout);
    token = BaseLoginUtil.readToken(ctx);
    // The arguments bundle is expected to be set, as newInstance does.
    type = getArguments().getInt(TYPE);
    currentTab = getArguments().getInt(CURRENT_ITEM);
    // initViews creates mAdapter, which initEvent then attaches its listener to; the fetch comes
    // last and fills the views once it completes.
    initViews();
    initEvent();
    queryUserTaskList(this.type);
    return layout;
  }

  private void initViews() {
    LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    mRecyclerView.setLayoutManager(manager);
    mRecyclerView.setItemAnimator(new ItemAnimator());
    ItemDecoration decoration = new ItemDecoration(1, 10, Color.parseColor("#ffffff"));
    decoration.setGoneLast(true); // 是否隐藏最后一条分割线
    mRecyclerView.addItemDecoration(decoration);
    // The adapter begins with the empty list; the first fetch swaps in real data through setData.
    mAdapter = new TaskAdapter(getActivity(), taskRewards, type);
    mAdapter.setHeaderView(null);
    mRecyclerView.setAdapter(mAdapter);
    // The avatar comes from mUser, which this fragment gets from BaseFragment.
    CommonUtils.getUtilInstance().displayNormalImage(getActivity(), mUser.getAvatar(), mHeaderImage);
  }

  private void initEvent() {
    //任务列表点击事件
    String[][] sceneInfo = {{"8000000", getActivity().getString(R.string.love_island)},
        {"8000006", getActivity().getString(R.string.online_reward)},
        {"8000001", getActivity().getString(R.string.sand_island)}};
    mAdapter.setOnItemListener(new TaskAdapter.OnItemListener() {
      @Override
      public void onItemClick(View view, TaskReward taskReward, int position) {
        // Taps for which CommonUtil.isDoubleClick(1000) reports true are dropped before anything
        // is saved or started.
        if (CommonUtil.isDoubleClick(1000)) {
          return;
        }

        if (view.getId() == R.id.todo_text) {
          int taskState = taskReward.getIsFinish(); // 0:待完成，1：待领取 2：已领取
          if (0 == taskState) { //待完成
            int taskId = taskReward.getId(); // 任务id
            // The chosen task id is stored on the user and saved before leaving, for every id,
            // including ids the switch has no case for.
            mUser.setCurrentTask(taskId); // 设置当前选中任务
            BaseLoginUtil.saveUser(getActivity(), mUser);

            Random rand = new Random();
            // nextInt(2) yields 0 or 1, so strings is row 0 or row 1 of sceneInfo, a scene id
            // followed by its display name.
            int index = rand.nextInt(2);
            String[] strings = sceneInfo[index];

            // Ids 1000, 1014 and 1015 open their own screens; 1001, 1005, 1006, 1007 and 1021 go
            // to a fixed public scene; every other listed id goes to the randomly chosen scene.
            // Each branch that navigates also finishes the host activity, and an id with no case
            // only records the current task.
            switch (taskId) {
              case 1000:
                Intent intent = new Intent(getActivity(), ApplyRoomActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;

              case 1001:
              {
                toScene("8000000", getActivity().getString(R.string.love_island));
              }
              break;

              case 1002: //创建房间
              {
                // Room creation opens only when the first entry of the fetched list has a state
                // above 0, that is claimable or claimed; with state 0 a toast is shown and nothing
                // opens.
                if (taskRewards.get(0).getIsFinish() > 0) {
                  // A blank InfoScene is passed as the scene extra.
                  InfoScene scene = new InfoScene();
                  Intent in = new Intent(getActivity(), DiyRoomActivity.class);
                  in.putExtra("scene", scene);
                  startActivity(in);
                  getActivity().finish();
                } else {
                  MoeToast.makeText(getActivity(), getActivity().getString(R.string.after_room_task));
                }
              }
              break;

              case 1003: {
                toScene(strings[0], strings[1]);
              }
              break;
              case 1004: {
                toScene(strings[0], strings[1]);
              }
              break;
              case 1005: // 前往游戏城广场
              {
                toScene("8000005", getActivity().getString(R.string.game_city));
              }
              break;
              case 1006: // 前往教堂广场
              {
                toScene("8000003", getActivity().getString(R.string.church));
              }
              break;
              case 1007: //在线奖励
              {
                toScene("8000006", getActivity().getString(R.string.online_reward));
              }
              break;

              case 1008:
              {
                toScene(strings[0], strings[1]);
              }
              break;
              case 1009:
              {
                toScene(strings[0], strings[1]);
              }
              break;

              case 1012: {
                toScene(strings[0], strings[1]);
              }
              break;

              case 1013: {
                toScene(strings[0], strings[1]);
              }
              break;

              case 1014: {
                Intent it = new Intent(getActivity(), PublishActivity.class);
                startActivity(it);
                getActivity().finish();
              }
              break;

              case 1015:
              {
                Intent it = new Intent(getActivity(), PersonalPaymentActivity.class);
                startActivity(it);
                getActivity().finish();
              }
              break;

              case 1016: {
                toScene(strings[0], strings[1]);
              }
              break;

              case 1017: {
                toScene(strings[0], strings[1]);
                break;
              }

              case 1018: {
                toScene(strings[0], strings[1]);
              }
              break;

              case 1019: {
                toScene(strings[0], strings[1]);
              }
              break;

              case 1020: {
                toScene(strings[0], strings[1]);
              }
              break;

              case 1021: //前往主题教堂
              {
                toScene("8000003", getActivity().getString(R.string.church));
              }
              break;

              case 1022: {
                toScene(strings[0], strings[1]);
              }
              break;

              case 1023: {
                toScene(strings[0], strings[1]);
                break;
              }

              case 1024: {
                toScene(strings[0], strings[1]);
              }
              break;

              case 1025: {
                toScene(strings[0], strings[1]);
              }
              break;
            }
          } else if (1 == taskState) { //待领取
            // The claim request starts in the background and the animations below begin at once,
            // before the server has answered.
            getTaskReward(taskReward);

            //显示金币，经验，道具动画
            if (taskReward.getMoney() > 0) {
              showAssignView(view, mMoneyImage, R.drawable.icon_money);
              showAnimator(mMoneyText, taskReward.getMoney());
            }
            if (taskReward.getExp() > 0) {
              showAssignView(view, mExpImage, R.drawable.icon_exp);
              showAnimator(mExpText, taskReward.getExp());
            }
            String items = taskReward.getItems();
            if (items.length() > 4) {
              // Strips the first and last character, splits on commas, then strips each piece's
              // ends; e.g. ["cs4","2"] becomes "cs4","2", then the pieces "cs4" and "2" with their
              // quotes, then cs4 as the item name.
              String[] itemArray = items.substring(1, items.length() - 1).split(",");
              String itemName = itemArray[0].substring(1, itemArray[0].length() - 1);
              // Only cs4 and yd2 have an icon, which flies to the avatar; any other item name
              // shows nothing.
              if (itemName.equals("cs4")) {
                showAssignView(view, mHeaderImage, R.drawable.cs4);
              } else if (itemName.equals("yd2")) {
                showAssignView(view, mHeaderImage, R.drawable.yd2);
              }
            }
          }
        }
      }
    });
  }

  /**
   * Counts the number shown in mTextView up by value over 2000 ms from the text's current value;
   * e.g. text 120 with value 30 animates 120 through 150. The text must hold a plain integer for
   * parseInt.
   */
  private void showAnimator(final TextView mTextView, int value) {

    String text = mTextView.getText().toString();
    ValueAnimator animator = ValueAnimator.ofInt(Integer.parseInt(text), Integer.parseInt(text) + value);
    animator.setDuration(2000);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        mTextView.setText(animation.getAnimatedValue().toString());
      }
    });
    animator.start();
  }

  /**
   * Opens PublicSceneActivity on a public scene built from sceneId and sceneName, then finishes
   * the host. sceneId fills both id fields and is parsed to an int for spec, so it must be
   * numeric.
   */
  private void toScene(String sceneId, String sceneName) {
    InfoScene scene = new InfoScene();
    scene.setId(String.valueOf(sceneId));
    scene.setSceneId(String.valueOf(sceneId));
    scene.setName(sceneName);
    scene.setOwnerId("0"); // a public scene is no one's room
    scene.setLock(false);
    scene.setSpec(Integer.parseInt(sceneId));
    Intent in = new Intent(getActivity(), PublicSceneActivity.class);
    in.putExtra("scene", scene);
    in.putExtra("count", 1);
    in.putExtra("password", "");
    in.putExtra("isForbidTalk", false);
    startActivity(in);
    getActivity().finish();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

  }

  /**
   * Packs type and currentItem into the arguments that onCreateView reads back.
   */
  public static FragmentTasks newInstance(int type, int currentItem) {

    FragmentTasks fragment = new FragmentTasks();
    Bundle bundle = new Bundle();
    bundle.putInt(TYPE, type);
    bundle.putInt(CURRENT_ITEM, currentItem);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Reload entry point, also scheduled after a failed claim.
   */
  public void refresh() {
    initData();
  }

  private void initData() {
    // A fetch whose map lacks rewardList leaves taskRewards null, so it is reset to an empty list
    // here.
    if (taskRewards == null) {
      taskRewards = new ArrayList<TaskReward>();
    }
    // Before onCreateView has built the adapter a refresh does nothing; the first fetch runs there
    // instead.
    if (mAdapter != null) {
      queryUserTaskList(type);
    }
  }

  /**
   * Loads this type's tasks off the main thread. On success onPostExecute replaces taskRewards and
   * fills the adapter, the three totals and the progress; on failure the stack trace is printed
   * and the screen keeps what it showed.
   */
  private void queryUserTaskList(final int type) {
    new AsyncTask<Void, Void, Boolean>() {
      Map<String, Object> taskMap;

      @Override
      protected Boolean doInBackground(Void... params) {
        try {
          taskMap = TaskService.getTasks(token, type);
        } catch (Exception e) {
          e.printStackTrace();
          return false;
        }
        return true;
      }

      @SuppressWarnings("unchecked")
      @Override
      protected void onPostExecute(Boolean success) {
        if (success) {
          taskRewards = (List<TaskReward>) taskMap.get("rewardList");
          // The map holds these totals as Integer objects, unboxed here.
          int finished = (Integer) taskMap.get("finished");
          int gold = (Integer) taskMap.get("gold");
          int money = (Integer) taskMap.get("money");
          int exp = (Integer) taskMap.get("exp");

          // 填充界面数据
          mAdapter.setData(taskRewards);
          mGoldText.setText("" + gold);
          mMoneyText.setText("" + money);
          mExpText.setText("" + exp);
          // Progress is finished tasks over list length; e.g. 3 finished out of 8 sets max 8,
          // progress 3 and the label 3/8.
          mHpb.setMax(taskRewards.size());
          mHpb.setProgress(finished);
          mTaskProcessText.setText(finished + "/" + taskRewards.size());
        }
      }
    }.execute();
  }

  /**
   * Claims taskReward's reward on the server; on success the matching row is marked claimed
   * locally without a refetch, and a toast lists what was won.
   */
  private void getTaskReward(final TaskReward taskReward) {
    new AsyncTask<Void, Void, Boolean>() {
      private Map<String, Object> rewardMap;

      @Override
      protected Boolean doInBackground(Void... params) {
        try {
          rewardMap = TaskService.getTaskReward(token, String.valueOf(taskReward.getId()));
        } catch (Exception e) {
          e.printStackTrace();
          return false;
        }
        return true;
      }

      @Override
      protected void onPostExecute(Boolean success) {
        // A failed claim leaves the task as it is; the server's error, or network_error when the
        // request failed, is shown, and once the tap's count-up (showAnimator, 2000 ms) is over the
        // totals it raised are read again.
        if (!success || rewardMap.containsKey("error")) {
          if (getContext() != null) {
            MoeToast.makeText(getContext(), success ? String.valueOf(rewardMap.get("error")) : getString(R.string.network_error));
            mExpText.postDelayed(new Runnable() {
              @Override
              public void run() {
                refresh();
              }
            }, 2000);
          }
          return;
        }
        // Matched by id in the current list, and only the first match is set to state 2 (claimed).
        for (TaskReward task : taskRewards) {
          if (task.getId() == taskReward.getId()) {
            task.setIsFinish(2);
            break;
          }
        }
        mAdapter.notifyDataSetChanged();
        // The request can finish after the fragment has left its activity; the row update above
        // still applies, but no toast is built.
        if (getActivity() == null) {
          return;
        }
        // Builds the summary piece by piece; e.g. money 50 and exp 10 give the copper label +50,
        // then the experience label +10, each followed by a space, before any item part.
        String rewards = "";
        if (taskReward.getMoney() > 0) {
          rewards += getActivity().getString(R.string.copper) + "+" + taskReward.getMoney() + " ";
        }

        if (taskReward.getExp() > 0) {
          rewards += getActivity().getString(R.string.experience) + "+" + taskReward.getExp() + " ";
        }
        String items = taskReward.getItems();
        if (items.length() > 4) {
          String[] itemArray = items.substring(1, items.length() - 1).split(",");
          String itemName = itemArray[0].substring(1, itemArray[0].length() - 1);
          // The item count is taken from the second piece in the same way as the name.
          String itemCount = itemArray[1].substring(1, itemArray[1].length() - 1);
          if (itemName.equals("cs4")) {
            rewards += getActivity().getString(R.string.small_horn) + "+" + itemCount;
          } else if (itemName.equals("yd2")) {
            rewards += getActivity().getString(R.string.sit_sheep) + "+" + itemCount;
          }
        }
        MoeToast.makeText(getContext(), getActivity().getString(R.string.task_reward) + rewards);
      }
    }.execute();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  // 执行动画 获得道具 获得金币
  private void showAssignView(View view, View textView, int imageRid) {

    // Flies a copy of the imageRid drawable from view's window position toward textView's over
    // 1000 ms, linear in x and accelerating in y. E.g. view at (600, 900) and target at (80, 200)
    // give translations of -520 and -700.
    int[] location = new int[2];
    view.getLocationInWindow(location);

    int[] locationText = new int[2];
    textView.getLocationInWindow(locationText);

    int tranX = locationText[0] - location[0]; // 获得距离
    int tranY = locationText[1] - location[1];

    // The copy goes into the decor view so it can cross the whole window above the fragment's own
    // layout.
    ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
    final View addView = getAssignView(location, rootView, imageRid);
    final ObjectAnimator animatorX = ObjectAnimator.ofFloat(addView, "translationX", 0.0f, tranX);
    animatorX.setDuration(1000);

    ObjectAnimator animatorY = new ObjectAnimator();
    animatorY.setInterpolator(new AccelerateInterpolator());
    animatorY.setPropertyName("translationY");
    animatorY.setTarget(addView);
    animatorY.setFloatValues(0.0f, tranY);
    animatorY.setDuration(1000);

    final ViewGroup finalRootView1 = rootView;
    final AnimatorSet set = new AnimatorSet();
    set.playTogether(animatorX, animatorY);
    set.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Removing the copy when the set ends stops each claim from leaving icons behind in the
        // decor view.
        if (addView != null) {
          finalRootView1.removeView(addView);
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });
    set.start();
  }

  /**
   * Adds an ImageView to rootView at loc plus 5 px on each axis, sized to 75% of the drawable's
   * minimum size with int truncation; e.g. a 40 by 48 minimum gives 30 by 36. The translations in
   * showAssignView start from this spot.
   */
  private View getAssignView(int[] loc, ViewGroup rootView, int imageRid) {
    ImageView mImageView = new ImageView(getActivity());
    rootView.addView(mImageView);
    Drawable drawable = getResources().getDrawable(imageRid);
    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) (drawable.getMinimumWidth() * 0.75), (int) (drawable.getMinimumHeight() * 0.75));
    mImageView.setImageDrawable(drawable);

    param.leftMargin = loc[0] + 5;
    param.topMargin = loc[1] + 5;
    mImageView.setLayoutParams(param);
    return mImageView;
  }
}
