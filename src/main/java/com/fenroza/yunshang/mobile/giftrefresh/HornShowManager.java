/*
 * Queues horn messages and shows them one at a time in a vertical container, fading each out once
 * it has been visible for three seconds. Callers put HornVo items into a bounded queue through
 * addHorn. After showHorn, a handler on the constructing thread's looper polls that queue every
 * 300 ms, then inflates or reuses an item view, fills it and slides it in. A java.util.Timer
 * checks every 2 s how long each child has been shown and asks the handler to slide out the old
 * ones. stop() halts both sides.
 */
package com.fenroza.yunshang.mobile.giftrefresh;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.CircleImageView;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.ImageUtil;
import com.fenroza.yunshang.mobile.utils.LoadGiftImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

public class HornShowManager {

    /**
     * Message codes: poll the queue, show one polled horn (obj is the HornVo), and slide out the
     * child at index obj.
     */
    private static final int GET_QUEUE_HORN = 0;//定时获取队列喇叭
    private static final int SHOW_HORN_FLAG = 1;//显示喇叭
    private static final int REMOVE_HORN_VIEW = 2;//移除喇叭

    /**
     * Pool of detached item views: obtainView takes from it, and the detach listener set at
     * inflation puts views back.
     */
    private List<View> hornViewCollection = new ArrayList<>();
    /**
     * Delay in milliseconds between queue polls.
     */
    private final int POLL_HORN_INTERVAL = 300;
    /**
     * Set by stop() and never cleared in this class, so once true the handler drops every message,
     * including the self-rescheduled poll.
     */
    private boolean isStop = false;

    /**
     * 喇叭队列容量
     */
    private final int QUEUE_SIZE = 500;
    private Context cxt;
    private LinearLayout hornCon;
    private LoadGiftImage mLoadImage;
    private TranslateAnimation inAnim;
    private TranslateAnimation outAnim;

    /**
     * 喇叭缓冲队列
     */
    private ArrayBlockingQueue<HornVo> queue;
    /**
     * 显示和消除喇叭定时器
     */
    private java.util.Timer timer;

    /**
     * 构造方法
     */
    public HornShowManager(Context cxt, LinearLayout hornCon) {
        this.cxt = cxt;
        this.hornCon = hornCon;
        this.mLoadImage = LoadGiftImage.getInstance(ImageUtil.getDiskCacheDir(cxt, "imageCache/gift/"));
        queue = new ArrayBlockingQueue<>(QUEUE_SIZE);
        // Both animations are single instances shared by every item view.
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_in);
        outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.gift_out);
        hornNumAnim = new NumAnim();

        // Runs on the Timer's own thread every 2 s. It reads each child's show time from the
        // content TextView's tag and posts a removal by index for any child shown 3000 ms or more
        // ago. With the 2 s period a horn stays between about 3 and 5 s: shown 100 ms after a
        // tick, it is 1.9 s old at the next tick and 3.9 s old at the one after, when it is
        // caught.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                int count = hornCon.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = hornCon.getChildAt(i);
                    // A fade ending on the main thread meanwhile removes its child, so fewer may be left.
                    if (null == child) break;
                    TextView textView = (TextView) child.findViewById(R.id.content);
                    // The tag is the Long stored when the view was shown; String.valueOf and then
                    // parseLong read it back as a long.
                    long endTime = Long.parseLong(String.valueOf(textView.getTag()));
                    long currentTime = System.currentTimeMillis();
                    long duration = currentTime - endTime;
                    if (duration >= 3000) {


                        // The index i is sent rather than the view, so the handler looks the child
                        // up again when the message runs.
                        Message android = new Message();
                        android.obj = i;
                        android.what = REMOVE_HORN_VIEW;
                        handler.sendMessage(android);
                    }
                }

            }
        };
        timer = new java.util.Timer();
        // The first check runs 2000 ms after construction, then every 2000 ms until stop() cancels
        // the timer.
        timer.schedule(task, 2000, 2000);
    }

    /**
     * 喇叭缓冲处理器
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (isStop) return;
            switch (msg.what) {
                /**
                 * 得到队列中的喇叭
                 */
                case GET_QUEUE_HORN: {

                    // Each poll re-posts itself after 300 ms whether or not a horn was found, so
                    // each running poll loop takes at most one horn per interval.
                    HornVo giftvo = queue.poll();
                    if (null != giftvo) {
                        Message message = new Message();
                        message.obj = giftvo;
                        message.what = SHOW_HORN_FLAG;
                        handler.sendMessage(message);
                        handler.sendEmptyMessageDelayed(GET_QUEUE_HORN, POLL_HORN_INTERVAL);
                    } else {
                        handler.sendEmptyMessageDelayed(GET_QUEUE_HORN, POLL_HORN_INTERVAL);
                    }
                    break;
                }
                /**
                 * 显示喇叭
                 */
                case SHOW_HORN_FLAG: {
                    final HornVo horn = (HornVo) msg.obj;
                    // A horn is shown only when no view in the container already carries its
                    // generated id as tag.
                    View gv = hornCon.findViewWithTag(horn.generateId());
                    if (null == gv) {

                        /**
                         * 当容器中有两个喇叭的时候 ，得到这两个喇叭显示的时间 ，移除较早的一个
                         */
                        if (hornCon.getChildCount() >= 2) {
                            //当容器中的喇叭不少于两个的时候
                            final View firstHornV = hornCon.getChildAt(0);
                            final View secondHornV = hornCon.getChildAt(1);
                            TextView firstTextV = (TextView) firstHornV.findViewById(R.id.content);
                            TextView secondTextV = (TextView) secondHornV.findViewById(R.id.content);
                            // These tags are the Long show times written by setTag further down,
                            // cast back to long.
                            long firstTime = (long) firstTextV.getTag();
                            long secondTime = (long) secondTextV.getTag();
                            android.os.Message android = new android.os.Message();

                            // The older of the first two children is removed. If the first was
                            // shown at 5000 and the second at 4000, index 1 goes; equal times
                            // remove index 0. The removal is posted, so the new view is added
                            // before the old one slides out.
                            if (firstTime > secondTime) {
                                android.obj = 1;
                            } else {
                                android.obj = 0;
                            }
                            android.what = REMOVE_HORN_VIEW;
                            handler.sendMessage(android);
                        }

                        // A reused view keeps its old tags until the next lines overwrite the id
                        // tag and the content tag.
                        View v = obtainView();
                        v.setTag(horn.generateId());
                        CircleImageView photo = (CircleImageView) v.findViewById(R.id.civ_photo);

                        CommonUtils.getUtilInstance().displayCircleImage(cxt, horn.getUserHead(), photo, "photo", true);

                        ImageView imageView = (ImageView) v.findViewById(R.id.horn_imgview);
                        // An empty image string hides the ImageView, so a recycled view does not
                        // show the previous horn's picture.
                        if (!"".equals(horn.getHornImage())) {
                            imageView.setVisibility(View.VISIBLE);
                            CommonUtils.getUtilInstance().displayCircleImage(cxt, horn.getHornImage(), imageView, "photo", true);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }

                        TextView content = (TextView) v.findViewById(R.id.content);
                        content.setText(horn.getContent());
                        // This timestamp is what the timer task measures against 3000 ms and what
                        // the two-child comparison above reads.
                        content.setTag(System.currentTimeMillis());//记录显示时间，用来计算喇叭消失的时间

                        TextView sender = (TextView) v.findViewById(R.id.sender_text);
                        sender.setText(horn.getNickname());

                        /**
                         * 装载到一个容器中
                         */
                        hornCon.addView(v);
                        v.startAnimation(inAnim);
                        inAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }


                    break;
                }
                case REMOVE_HORN_VIEW: {
                    // obj is an Integer from either the timer or the comparison above;
                    // String.valueOf and parseInt accept both.
                    int indexView = Integer.parseInt(String.valueOf(msg.obj));

                    // Children may have shifted or been removed since the index was taken, so
                    // getChildAt can return null, and then this step is skipped.
                    final View removeView = hornCon.getChildAt(indexView);
                    if (null != removeView) {

                        // The listener is set on the shared outAnim each time and removes this
                        // view when the slide-out ends. Removal detaches the view, which returns
                        // it to the pool through the listener added in obtainView.
                        outAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                hornCon.removeView(removeView);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        removeView.startAnimation(outAnim);
                    }


                    break;
                }
            }
        }
    };

    @NonNull
    private View obtainView() {
        View hornItemView;
        // A new view is inflated only when the pool is empty. It is inflated with a null parent,
        // which is why layout params are set by hand: wrap-content with a 10 px top margin.
        if (hornViewCollection.size() <= 0) {
            hornItemView = LayoutInflater.from(cxt).inflate(R.layout.horn_item, null);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 10;
            hornItemView.setLayoutParams(params);
            // The listener is added once per inflated view, so the view returns to the pool each
            // time it is detached, whether removed here or because the whole container leaves the
            // window.
            hornItemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    hornViewCollection.add(v);
                }
            });
        } else {


            // Takes the first pooled view; pooled views were detached from the container, so they
            // can be added again.
            hornItemView = hornViewCollection.get(0);
            hornViewCollection.remove(hornItemView);

        }
        return hornItemView;
    }

    public void showHorn() {
        // Starts a poll loop after one interval; each call starts one more loop.
        handler.sendEmptyMessageDelayed(GET_QUEUE_HORN, POLL_HORN_INTERVAL);
    }

    /**
     * 把喇叭放到队列里
     */
    public boolean addHorn(HornVo vo) {
        // The size check returns false instead of letting ArrayBlockingQueue.add throw
        // IllegalStateException when all 500 slots are taken.
        if (queue.size() >= QUEUE_SIZE) {
            return false;
        }
        return queue.add(vo);
    }

    public void stop() {
        // Timer.cancel ends the 2 s age checks, and isStop silences the handler.
        isStop = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    private NumAnim hornNumAnim;


    /**
     * Pulses a view from scale 1.5 back to 1.0 on both axes over 200 ms with overshoot. Starting a
     * new pulse first strips the listeners from the previous set, then ends and cancels it, so
     * that set schedules no poll.
     */
    public class NumAnim {
        private Animator lastAnimator = null;

        public void start(View view) {
            if (lastAnimator != null) {
                lastAnimator.removeAllListeners();
                lastAnimator.end();
                lastAnimator.cancel();
            }
            /**
             * 横向缩放
             */
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 1.0f);
            /**
             * 纵向缩放
             */
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 1.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            lastAnimator = animatorSet;
            /**
             * 设定缩放时间
             */
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.playTogether(animator, animator1);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When a pulse ends or is cancelled, another queue poll is scheduled after 300
                    // ms.
                    handler.sendEmptyMessageDelayed(GET_QUEUE_HORN, POLL_HORN_INTERVAL);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    handler.sendEmptyMessageDelayed(GET_QUEUE_HORN, POLL_HORN_INTERVAL);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }


}
