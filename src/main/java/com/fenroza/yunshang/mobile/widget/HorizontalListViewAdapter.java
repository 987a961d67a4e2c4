/*
 * Builds each cell in code on first use and rebinds a recycled cell on later calls: the cell's
 * first child takes the avatar and its second child the nickname. The count and the items come
 * straight from the shared list, and each item's id is its position.
 */
package com.fenroza.yunshang.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.model.Audience;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.List;

/**
 * Audience strip of a chat room: round avatar over nickname, one cell per audience member. The
 * list is held by reference; the caller changes it and notifies.
 */
public class HorizontalListViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<Audience> audiences;

    public HorizontalListViewAdapter(Context context, List<Audience> audiences) {
        this.context = context;
        this.audiences = audiences;
    }

    @Override
    public int getCount() {
        return audiences.size();
    }

    @Override
    public Object getItem(int position) {
        return audiences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Convert views must be cells built by this adapter, because the image is read at index 0
        // and the name at index 1.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = DialogViews.dp(context, 4);
            cell.setPadding(padding, padding, padding, padding);
            // The avatar is a fixed 40 dp square, and the name is capped at 56 dp on one line, cut
            // with an ellipsis.
            int size = DialogViews.dp(context, 40);
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setTextColor(Color.WHITE);
            name.setTextSize(11);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setMaxWidth(DialogViews.dp(context, 56));
            cell.addView(name);
        }
        Audience audience = audiences.get(position);
        // The avatar url is loaded into the ImageView on every bind, so a reused cell shows the
        // new member's picture.
        CommonUtils.getUtilInstance().displayCircleImage(context, audience.getAvatar(),
                (ImageView) cell.getChildAt(0), "", false);
        ((TextView) cell.getChildAt(1)).setText(audience.nick_name);
        return cell;
    }
}
