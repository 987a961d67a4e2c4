/*
 * Lists gift categories as tab labels. Selected categories get white text on a tab background, and
 * the rest get pink text with no background. Selection is kept in each GiftCase's isSelected flag.
 * The constructor sets the flag at selctedPosition, and getView only reads the flags.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.GiftCase;

import java.util.ArrayList;

public class GiftMenuAdapter extends BaseAdapter {

    private ArrayList<GiftCase> mData;
    private Context mContext;

    public GiftMenuAdapter(Context context, ArrayList<GiftCase> list, int selctedPosition) {
        mContext = context;
        // The list is kept as it is, so the flag set here is on the caller's own GiftCase objects.
        mData = list;
        // Marking is skipped for a null or empty list. Otherwise selctedPosition must be a valid
        // index, or get throws.
        if (mData != null && !mData.isEmpty()) {
            mData.get(selctedPosition).isSelected = true;
        }
    }

    @Override
    public int getCount() {
        // There is no null check here, so the adapter needs a non-null list once the view asks for
        // its count.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewCache cache;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.x_gift_menu_item, null);
            cache = new ViewCache(convertView);
            convertView.setTag(cache);
        } else {
            cache = (ViewCache) convertView.getTag();
        }

        GiftCase gc = mData.get(position);
        cache.name.setText(gc.giftCaseName);

        if (gc.isSelected) {
            cache.name.setTextColor(mContext.getResources().getColor(R.color.white));
            cache.name.setBackgroundResource(R.drawable.x_gift_tab_selected_bg);
        } else {
            cache.name.setTextColor(mContext.getResources().getColor(R.color.deep_pink));
            // Clearing the background matters for a recycled label that last showed a selected
            // category.
            cache.name.setBackgroundDrawable(null);
        }

        return convertView;
    }

    class ViewCache {
        public TextView name;

        public ViewCache(View view) {

            if (name == null) {
                name = (TextView) view.findViewById(R.id.menu_name);
            }
        }
    }

}
