/*
 * Turns a list of InfoUserProduct items into rows that show an icon, a name and an amount such as
 * ×3. Each row is inflated once and then reused: its ViewCache sits in the view's tag, so getView
 * only rebinds the three child views. The list is held by reference, so getCount and getView read
 * its current contents on every call.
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

import java.util.List;

public class AwardsItemAdapter extends BaseAdapter {

    /**
     * Callback that receives the product a row asks to delete.
     */
    public interface OnDeleteItemLister {
        void onDeleteItem(InfoUserProduct product);
    }

    /**
     * Not copied, so it must be non-null and positions must stay below its size while the list
     * view reads it.
     */
    private List<InfoUserProduct> mData;
    private Context mContext;

    public AwardsItemAdapter(Context context, List<InfoUserProduct> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the row position, so it shifts when items are added or removed above that row.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewCache viewCache;
        // A new row inflates show_awards_item with no parent and stores its ViewCache in the tag.
        // A recycled row takes the cache back from the tag, so the child views are looked up once
        // per row.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.show_awards_item, null);
            viewCache = new ViewCache(view);
            view.setTag(viewCache);
        } else {
            viewCache = (ViewCache) view.getTag();
        }

        final InfoUserProduct userProduct = mData.get(position);
        // Only items with a non-null sp_id write icon, name and amount. Other rows clear the view
        // so a recycled row shows nothing from an earlier item.
        if (userProduct.sp_id != null) {
            CommonUtils.getUtilInstance().displayCacheImage(mContext,
                    userProduct.getIcon(), viewCache.image);
            viewCache.txtName.setText(userProduct.getName());
            // For example, an amount of 3 is shown as ×3.
            viewCache.txtAmount.setText("×" + String.valueOf(userProduct.amount));
        } else {
            viewCache.image.setImageDrawable(null);
            viewCache.txtName.setText("");
            viewCache.txtAmount.setText("");
        }
        return view;
    }

    /**
     * Holds the icon, name and amount views of one row so getView need not search the layout on
     * each bind.
     */
    class ViewCache {
        public ImageView image;
        public TextView txtName;
        public TextView txtAmount;

        public ViewCache(View base) {
            if (image == null) {
                image = (ImageView) base.findViewById(R.id.icon);
            }
            txtName = (TextView) base.findViewById(R.id.text_name);
            txtAmount = (TextView) base.findViewById(R.id.text_amount);
        }
    }
}
