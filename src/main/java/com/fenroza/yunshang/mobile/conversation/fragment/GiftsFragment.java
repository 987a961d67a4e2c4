/*
 * Shows gifts in a 4-column GridView whose adapter reads the fragment's mGifts list. Once the
 * activity is created, the fragment asks its MessageActivity to load gifts. The result comes back
 * through loadIMChatGiftsSuccess, which flattens every group into mGifts and refreshes the grid. A
 * tap passes the gift at that position to MessageActivity.gradualGifts. The activity is cast to
 * MessageActivity in both places, so hosting the fragment anywhere else throws ClassCastException.
 */
package com.fenroza.yunshang.mobile.conversation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.activity.message.MessageActivity;
import com.fenroza.yunshang.mobile.conversation.model.IMChatGiftsModel;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物页: the gifts MessageActivity loads, 4 a row; a tap sends that gift (MessageActivity.gradualGifts).
 */
public class GiftsFragment extends Fragment {

    /**
     * The one list that both the adapter and the click handler index, so a grid position always
     * names the same gift in both.
     */
    private List<IMChatGiftsModel.GiftDetail> mGifts = new ArrayList<IMChatGiftsModel.GiftDetail>();
    private GiftAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(4);
        mAdapter = new GiftAdapter(getActivity());
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MessageActivity) getActivity()).gradualGifts(mGifts.get(position));
            }
        });
        return gridView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // onActivityCreated runs after onCreateView, so mAdapter is already set if the result
        // arrives during this call.
        super.onActivityCreated(savedInstanceState);
        ((MessageActivity) getActivity()).loadChatGifts();
    }

    /**
     * 加载礼物成功: every group's gifts, in order.
     */
    public void loadIMChatGiftsSuccess(ArrayList<IMChatGiftsModel> imChatGiftsModels) {
        // Clearing first replaces the old gifts, so a repeated load does not duplicate them.
        mGifts.clear();
        for (IMChatGiftsModel model : imChatGiftsModels) {
            mGifts.addAll(model.items);
        }
        // mAdapter is null when the result arrives before onCreateView. The list is still filled,
        // and the adapter created later reads it.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class GiftAdapter extends BaseAdapter {
        private Context context;

        GiftAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mGifts.size();
        }

        @Override
        public Object getItem(int position) {
            return mGifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New cells are built once and keep their views in the tag; recycled cells reuse them
            // and are only rebound.
            if (convertView == null) {
                // The icon is 48dp square, 96px at density 2.
                int size = (int) (48 * context.getResources().getDisplayMetrics().density);
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                holder = new ViewHolder();
                holder.icon = new ImageView(context);
                layout.addView(holder.icon, new LinearLayout.LayoutParams(size, size));
                holder.title = new TextView(context);
                layout.addView(holder.title);
                holder.price = new TextView(context);
                layout.addView(holder.price);
                layout.setTag(holder);
                convertView = layout;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            IMChatGiftsModel.GiftDetail gift = mGifts.get(position);
            CommonUtils.getUtilInstance().displayGiftImage(context, gift.giftUrl, holder.icon);
            holder.title.setText(gift.title);
            // A positive price is shown in 金; otherwise money is shown in 铜, so price 0 with money
            // 50 shows 50铜.
            holder.price.setText(gift.price > 0 ? gift.price + "金" : gift.money + "铜");
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView price;
    }
}
