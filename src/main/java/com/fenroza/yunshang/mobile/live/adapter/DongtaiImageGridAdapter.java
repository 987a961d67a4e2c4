/*
 * Supplies a grid with one image cell per string in files. A recycled cell reuses its holder from
 * the view tag, and each cell's string is passed to CommonUtils' displayOriginalImage together
 * with the cell's ImageView.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.List;

public class DongtaiImageGridAdapter extends BaseAdapter {


    private LayoutInflater mLayoutInflater;
    private List<String> files;
    private Context context;
    public DongtaiImageGridAdapter(List<String> files, Context context) {
        this.files = files;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid; getItem has no such guard and is only reached for
        // positions below this count.
        return files == null ? 0 : files.size();
    }

    @Override
    public String getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves, so they do not follow an item if the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder holder = null;
        // The first use inflates the cell and stores its ImageView in the tag, so recycled cells
        // skip findViewById.
        if (convertView == null) {
            holder = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.gridview_item, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
            convertView.setTag(holder);
        } else {
            holder = (MyGridViewHolder) convertView.getTag();
        }

        String item = getItem(position);

        CommonUtils.getUtilInstance().displayOriginalImage(context, item, holder.imageView);
        return convertView;
    }

    private static class MyGridViewHolder {
        ImageView imageView;
    }
}
