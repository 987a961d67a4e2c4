/*
 * Feeds a RecyclerView of InfoUserProduct items, each row inflated from personal_bag_item with an
 * icon and an amount label. The adapter holds the caller's list by reference, so addItem and
 * removeItem change that same list and then notify the view of the single changed position. Taps
 * and long presses on an icon go through the ViewHolder to the optional OnRecyclerViewListener,
 * keyed by the holder's adapter position.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.List;

public class BagRecyclerViewAdapter extends RecyclerView.Adapter<BagRecyclerViewAdapter.ViewHolder> {

    /**
     * Optional; while it is null, clicks are ignored and long presses report not handled.
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener mOnRecyclerViewListener) {
        this.mOnRecyclerViewListener = mOnRecyclerViewListener;
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);

    }

    private OnRecyclerViewListener mOnRecyclerViewListener;

    private static final int COUNT = 40;

    private final List<InfoUserProduct> infoUserProducts;
    private final Context mContext;

    public BagRecyclerViewAdapter(Context context, List<InfoUserProduct> products) {
        mContext = context;
        infoUserProducts = products;
    }

    public void addItem(int position, InfoUserProduct product) {
        infoUserProducts.add(position, product);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        infoUserProducts.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Empties the shared list; unlike addItem and removeItem it sends no change notification
     * itself.
     */
    public void clearUserProduct() {
        infoUserProducts.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.personal_bag_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final InfoUserProduct infoUser = infoUserProducts.get(position);
        // The id is a numeric string: only ids that parse above zero get an icon, and a
        // non-numeric id throws NumberFormatException here. The else branch clears the image
        // because holders are recycled and would otherwise keep a previous item's icon.
        if (infoUser.getId() != null && Integer.valueOf(infoUser.getId()) > 0) {
            CommonUtils.getUtilInstance().displayCircleImage(mContext, infoUser.getIcon(), holder.mImage, "photo", true);
        } else {
            holder.mImage.setImageDrawable(null);
        }
        // An amount of 3 shows "3" while an amount of 1 or less leaves the label blank; the text
        // is always reset for the same recycling reason.
        if (infoUser.getAmount() > 1) {
            holder.tvPosition.setText(String.valueOf(infoUser.getAmount()));
        } else {
            holder.tvPosition.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return infoUserProducts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final ImageView mImage;
        public final TextView tvPosition;

        public ViewHolder(View view) {
            super(view);
            mImage = (ImageView) view.findViewById(R.id.icon);
            tvPosition = (TextView) view.findViewById(R.id.tv_position);
            mImage.setOnClickListener(this);
            mImage.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerViewListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the item is pending
                // removal; the value is passed on as-is.
                mOnRecyclerViewListener.onItemClick(getAdapterPosition());

            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnRecyclerViewListener != null) {
                return mOnRecyclerViewListener.onItemLongClick(getAdapterPosition());
            }
            return false;
        }
    }
}
