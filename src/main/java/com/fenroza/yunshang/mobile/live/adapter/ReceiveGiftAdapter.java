/*
 * Adapts a list of GiftReceive entries to rows of receive_gift_item, reusing inflated rows through
 * a ViewCache stored as each view's tag. Each row loads the gift icon. When the count is positive,
 * the row also shows the gold price per piece and the count; otherwise both texts are cleared.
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
import com.fenroza.yunshang.mobile.model.GiftReceive;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.List;

public class ReceiveGiftAdapter extends BaseAdapter {

	private Context mContext;
	private List<GiftReceive> mData;

	public ReceiveGiftAdapter(Context mContext, List<GiftReceive> mData) {
		this.mContext = mContext;
		this.mData = mData;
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
		// The position doubles as the id, so an id follows the row's place in mData, not the gift
		// itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache cache = null;
		// A new row is inflated and its child views are looked up once. A recycled row reuses the
		// cache from its tag instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.receive_gift_item, null);
			cache = new ViewCache(convertView);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}

		GiftReceive giftReceive = mData.get(position);

		CommonUtils.getUtilInstance().displayGiftImage(mContext, giftReceive.getIcon(), cache.image);

		//显示礼物
		if (giftReceive.getCount() > 0) {
			// A count above zero shows the price and count. Zero or a negative count clears both
			// texts, which also wipes text a recycled row carried over.
			cache.tv_gold.setText(giftReceive.getGold() + "金/个");
			cache.tv_position.setText(String.valueOf(giftReceive.getCount()));
		} else {
			cache.tv_gold.setText("");
			cache.tv_position.setText("");
		}

		return convertView;
	}

	class ViewCache {      /*这里是ListView的每一项包含的内容 与普通的item的处理方法没什么不同*/
		public ImageView image;
		public TextView tv_position;
		public TextView tv_gold;

		public ViewCache(View baseView) {
			// image is always null when the constructor starts, so this lookup always runs.
			if (image == null) {
				this.image = (ImageView) baseView.findViewById(R.id.icon);
			}
			this.tv_position = (TextView) baseView.findViewById(R.id.tv_position);
			this.tv_gold = (TextView) baseView.findViewById(R.id.tv_gold);
		}
	}
}
