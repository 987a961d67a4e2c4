/*
 * Shows one page of a user's products in a grid, twenty per page, each cell with an icon and, when
 * more than one is held, the amount. The constructor copies that page's slice into the adapter's
 * own list, so later additions to or removals from the caller's list do not reach the grid.
 * getView inflates a new cell on every call instead of reusing the recycled one.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpressGridAdapter extends BaseAdapter {
    private List<InfoUserProduct> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Hoder hoder;

    public ExpressGridAdapter(Context context, List<InfoUserProduct> list, int page) {
        mInflater = LayoutInflater.from(context);
        // For example, page 2 covers indexes 40 to 59, and with 45 products lastIndex clamps to
        // 45, giving 5 cells. A page whose start is past the end of the list makes subList throw.
        int firstIndex = 20 * page;
        int lastIndex = 20 * page + 20;
        if (lastIndex > list.size()) {
            lastIndex = list.size();
        }
        this.mList.addAll(list.subList(firstIndex, lastIndex));
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        // The recycled view is replaced by a fresh inflation each time, so the hoder field only
        // holds the most recent cell's holder.
        arg1 = mInflater.inflate(R.layout.personal_bag_item, null);
        hoder = new Hoder(arg1);
        arg1.setTag(hoder);
        if (mList != null && mList.size() > 0) {
            InfoUserProduct expInfo = mList.get(arg0);
            // The id is a string parsed as an integer. Only ids above zero load an icon, and a
            // non-numeric id throws NumberFormatException.
            if (expInfo.getId() != null && Integer.valueOf(expInfo.getId()) > 0) {
                CommonUtils.getUtilInstance().displayNormalImage(mInflater.getContext(), expInfo.getIcon(), hoder.imageView);
            }
            // The amount is shown only above 1; an amount of 1 leaves the text as inflated.
            if (expInfo.getAmount() > 1) {
                hoder.tv_position.setText(String.valueOf(expInfo.getAmount()));
            }
        }
        return arg1;
    }

    private static class Hoder {
        private ImageView imageView;
        private TextView tv_position;

        public Hoder(View view) {
            imageView = (ImageView) view.findViewById(R.id.icon);
            tv_position = (TextView) view.findViewById(R.id.tv_position);
        }
    }


}
