/*
 * Keeps the soft keyboard and the bottom panel from showing together. Instances are built by
 * chaining with(activity), then the set and bind methods, then build(). Each of the emotion, gifts
 * and one-key buttons opens the panel's pager on its page, or closes the panel if that page is
 * already showing. A touch on the input, or the keyboard coming up, also closes the panel. Around
 * each switch the message list's height is frozen, then released 200 ms later. bindToEditText must
 * come before build, and bindToChatControl before bindKeyboardListener.
 */
package com.fenroza.yunshang.mobile.conversation.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 表情键盘: switches the chat between the soft keyboard and the panel below the input, whose pager
 * shows emotions (page 0), gifts (1) or one-key messages (2).
 */
public class EmotionKeyboard {

    /**
     * These must match the order of the pages in the pager, because PageClick passes them to
     * setCurrentItem and compares them with getCurrentItem.
     */
    private static final int PAGE_EMOTION = 0;
    private static final int PAGE_GIFTS = 1;
    private static final int PAGE_ONE_KEY = 2;

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private LinearLayout mEmotionLayout;
    private ViewPager mEmotionGiftsView;
    private View mContentView;
    private EditText mEditText;
    private View mChatControl;
    private ImageView mGiftsImage;
    private ImageView mOneKeyImage;

    /**
     * Instances come only from with(), which also fetches the InputMethodManager that the other
     * methods use.
     */
    private EmotionKeyboard() {
    }

    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard emotionKeyboard = new EmotionKeyboard();
        emotionKeyboard.mActivity = activity;
        emotionKeyboard.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return emotionKeyboard;
    }

    public EmotionKeyboard setEmotionView(LinearLayout emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public EmotionKeyboard setEmotionGiftsView(ViewPager emotionGiftsView) {
        mEmotionGiftsView = emotionGiftsView;
        return this;
    }

    /**
     * The message list: its height is held while the keyboard and the panel change places.
     */
    public EmotionKeyboard bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    /**
     * A touch on the input closes the panel and brings the keyboard back.
     */
    public EmotionKeyboard bindToEditText(EditText editText) {
        mEditText = editText;
        // Focus is taken at once so that the keyboard, when it shows, types into this input.
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                }
                // Returning false leaves the touch to the EditText itself, which still places the
                // cursor.
                return false;
            }
        });
        return this;
    }

    public EmotionKeyboard bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new PageClick(PAGE_EMOTION));
        return this;
    }

    public EmotionKeyboard bindToGiftsButton(View giftsButton, ImageView giftsImage) {
        mGiftsImage = giftsImage;
        giftsButton.setOnClickListener(new PageClick(PAGE_GIFTS));
        return this;
    }

    public EmotionKeyboard bindToOneKeySendButton(View oneKeyButton, ImageView oneKeyImage) {
        mOneKeyImage = oneKeyImage;
        oneKeyButton.setOnClickListener(new PageClick(PAGE_ONE_KEY));
        return this;
    }

    /**
     * The input row: the keyboard is seen coming up by the room it leaves it.
     */
    public EmotionKeyboard bindToChatControl(View chatControl) {
        mChatControl = chatControl;
        return this;
    }

    /**
     * When the soft keyboard comes up (the visible window shrinks by more than a fifth) the panel
     * closes, so the two never show together.
     */
    public EmotionKeyboard bindKeyboardListener() {
        mChatControl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mChatControl.getWindowVisibleDisplayFrame(r);
                int screenHeight = mChatControl.getRootView().getHeight();
                // Example: with a 1920 px root view the threshold is 384. If the visible frame
                // ends at 1000, 920 px lie below it, so the keyboard counts as up and the panel
                // closes without reopening the keyboard.
                if (screenHeight - r.bottom > screenHeight / 5 && mEmotionLayout.isShown()) {
                    hideEmotionLayout(false);
                }
            }
        });
        return this;
    }

    public EmotionKeyboard build() {
        // ADJUST_RESIZE makes the window shrink for the keyboard, which is what the layout
        // listener measures. hideSoftInput reads mEditText's window token, so bindToEditText must
        // already have run.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    /**
     * @return true when the panel was open: it is closed now and the back press is used up
     */
    public boolean interceptBackPress() {
        if (mEmotionLayout.isShown()) {
            // Closes the panel without bringing the keyboard back, unlike a touch on the input.
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    private class PageClick implements View.OnClickListener {
        private final int page;

        PageClick(int page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            // A second tap on the button of the page already open closes the panel and hands over
            // to the keyboard; any other tap opens the panel on that page.
            if (mEmotionLayout.isShown() && mEmotionGiftsView.getCurrentItem() == page) {
                lockContentHeight();
                hideEmotionLayout(true);
                unlockContentHeightDelayed();
            } else {
                // Switches pages without the slide animation. The icons' selected states mark
                // whether gifts or one-key is open; the emotion page leaves both unselected.
                mEmotionGiftsView.setCurrentItem(page, false);
                if (mGiftsImage != null) {
                    mGiftsImage.setSelected(page == PAGE_GIFTS);
                }
                if (mOneKeyImage != null) {
                    mOneKeyImage.setSelected(page == PAGE_ONE_KEY);
                }
                lockContentHeight();
                showEmotionLayout();
                unlockContentHeightDelayed();
            }
        }
    }

    private void showEmotionLayout() {
        hideSoftInput();
        mEmotionLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        mEmotionLayout.setVisibility(View.GONE);
        // The null checks cover screens that never bound the gifts or one-key buttons.
        if (mGiftsImage != null) {
            mGiftsImage.setSelected(false);
        }
        if (mOneKeyImage != null) {
            mOneKeyImage.setSelected(false);
        }
        if (showSoftInput) {
            showSoftInput();
        }
    }

    /**
     * 锁定内容高度，防止跳闪
     */
    private void lockContentHeight() {
        if (mContentView == null) {
            return;
        }
        // Fixing the current pixel height and dropping the weight stops the list from growing or
        // shrinking while the window resizes. The cast requires the list to sit in a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        params.height = mContentView.getHeight();
        params.weight = 0.0F;
    }

    /**
     * 释放被锁定的内容高度 once the keyboard or panel has settled
     */
    private void unlockContentHeightDelayed() {
        if (mContentView == null) {
            return;
        }
        // Posted 200 ms ahead so that the keyboard or panel has changed place first. Height 0 with
        // weight 1 then lets the list fill the remaining room again, and requestLayout applies
        // this.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
                params.height = 0;
                params.weight = 1.0F;
                mContentView.requestLayout();
            }
        }, 200L);
    }

    private void showSoftInput() {
        mEditText.requestFocus();
        // Posted so that showSoftInput runs after the focus request has taken effect.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    private void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
