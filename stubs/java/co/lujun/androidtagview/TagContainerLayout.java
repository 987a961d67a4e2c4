// Stand-in for the outside library co.lujun.androidtagview (not served by any registry): TagContainerLayout lays out tags as coloured TextViews that wrap onto new lines.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TagContainerLayout extends ViewGroup {

    private final int spacing;
    private List<int[]> colors = new ArrayList<>();
    private float borderWidth;

    /**
     * Layout attributes in attrs are ignored in this stub, so the spacing, padding and corner
     * radius are fixed, unlike the library, which reads its tag and container styling from
     * attributes.
     */
    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(6);
    }

    /**
     * colors holds, per tag, {background, border, text} colours.
     */
    public void setTags(List<String> tags, List<int[]> colors) {
        this.colors = colors;
        removeAllViews();
        for (String tag : tags) {
            TextView view = new TextView(getContext());
            view.setText(tag);
            view.setPadding(dp(10), dp(4), dp(10), dp(4));
            addView(view);
        }
        styleTags();
    }

    /**
     * In this stub the width strokes each tag's outline, rounded to whole pixels, unlike the
     * library, where this method sets the container's own border and tag outlines have a separate
     * setter.
     */
    public void setBorderWidth(float width) {
        borderWidth = width;
        styleTags();
    }

    private void styleTags() {
        for (int i = 0; i < getChildCount() && i < colors.size(); i++) {
            int[] color = colors.get(i);
            GradientDrawable background = new GradientDrawable();
            background.setColor(color[0]);
            background.setStroke(Math.round(borderWidth), color[1]);
            background.setCornerRadius(dp(12));
            TextView view = (TextView) getChildAt(i);
            view.setBackground(background);
            view.setTextColor(color[2]);
        }
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
