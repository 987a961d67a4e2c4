// Stand-in for the outside library com.yydcdut.sdlv (not served by any registry): SlideAndDragListView, a ListView whose rows are dragged to a new place after a long press and show their Menu when swiped sideways.
package com.yydcdut.sdlv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SlideAndDragListView extends ListView {

    private List<Menu> menus = new ArrayList<>();
    private OnDragDropListener onDragDropListener;
    private OnItemLongClickListener itemLongClickListener;
    private int dragPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private boolean swiped;
    private final int touchSlop;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (onDragDropListener != null) {
                    startDrag(position);
                }
                boolean handled = itemLongClickListener != null
                        && itemLongClickListener.onItemLongClick(parent, view, position, id);
                return handled || onDragDropListener != null;
            }
        });
    }

    public void setMenu(List<Menu> menus) {
        this.menus = menus;
    }

    public void setOnDragDropListener(OnDragDropListener listener) {
        onDragDropListener = listener;
    }

    /**
     * A long press also picks the row up for dragging.
     */
    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    private void startDrag(int position) {
        dragPosition = position;
        getParent().requestDisallowInterceptTouchEvent(true);
        onDragDropListener.onDragViewStart(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragPosition != INVALID_POSITION) {
            drag(event);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiped = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!swiped && Math.abs(dx) > touchSlop * 3 && Math.abs(dx) > 2 * Math.abs(event.getY() - downY)) {
                    swiped = true;
                    showMenu(pointToPosition((int) downX, (int) downY), dx < 0 ? -1 : 1);
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
        }
        return swiped || super.onTouchEvent(event);
    }

    private void drag(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != INVALID_POSITION && position != dragPosition) {
                onDragDropListener.onDragDropViewMoved(dragPosition, position);
                dragPosition = position;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            int position = dragPosition;
            dragPosition = INVALID_POSITION;
            onDragDropListener.onDragViewDown(position);
        }
    }

    /**
     * Shows, over the row's end, the buttons of its menu that sit on the side the swipe uncovers.
     */
    private void showMenu(int position, int swipeDirection) {
        if (position == INVALID_POSITION) {
            return;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        int viewType = getAdapter().getItemViewType(position);
        for (final Menu menu : menus) {
            if (menu.viewType != viewType) {
                continue;
            }
            // The buttons go in a PopupWindow laid over the row, unlike the library, whose rows
            // slide aside to uncover menu buttons laid out behind them.
            LinearLayout buttons = new LinearLayout(getContext());
            final PopupWindow popup = new PopupWindow(buttons, LinearLayout.LayoutParams.WRAP_CONTENT, row.getHeight(), true);
            int width = 0;
            for (MenuItem item : menu.items) {
                if ((item.direction == -1) != (swipeDirection < 0)) {
                    continue;
                }
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.text);
                button.setTextColor(item.textColor);
                button.setTextSize(item.textSize);
                button.setBackground(item.background);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menu.closeOnItemClick) {
                            popup.dismiss();
                        }
                    }
                });
                buttons.addView(button, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
                width += item.width;
            }
            if (width > 0) {
                popup.setOutsideTouchable(true);
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popup.showAsDropDown(row, swipeDirection < 0 ? row.getWidth() - width : 0, -row.getHeight(), Gravity.NO_GRAVITY);
            }
            return;
        }
    }

    public interface OnDragDropListener {

        void onDragViewStart(int beginPosition);

        void onDragDropViewMoved(int fromPosition, int toPosition);

        void onDragViewDown(int finalPosition);
    }
}
