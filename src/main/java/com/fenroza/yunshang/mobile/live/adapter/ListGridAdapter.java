/*
 * Shows one page of bag items as icons with an amount badge. The constructor either copies one
 * page out of the given list or, when nPageMax is 0 or less, keeps the whole list as given.
 * getView inflates a new personal_bag_item cell on every call.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;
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

/**
 * 我的背包 包括的发光 气泡 收藏
 */
public class ListGridAdapter extends BaseAdapter {
	private Context context;
	private List<InfoUserProduct> listItems;
	/**
	 * Holds the item bound by the latest getView call and is replaced on every call.
	 */
	private InfoUserProduct item;
	private Hoder hoder;

	public ListGridAdapter(Context context, List<InfoUserProduct> listItems,
			int nCurrIndex, int nPageMax) {
		this.context = context;
		// Example: with nCurrIndex 2, nPageMax 8 and 20 items, the page runs from 16 to 24,
		// clipped to 20, giving 4 items. A start index beyond the list size makes subList throw
		// IndexOutOfBoundsException.
		if (nPageMax > 0) {
			this.listItems = new ArrayList<InfoUserProduct>();
			int fromPage = nCurrIndex * nPageMax;
			int endPage = fromPage + nPageMax;
			if (endPage > listItems.size()) {
				endPage = listItems.size();
			}
			// The page is copied into a new list, so later adding or removing items in the
			// caller's list does not change this adapter.
			this.listItems.addAll(listItems.subList(fromPage, endPage));
		} else {
			// Without paging, the caller's list object is shared directly.
			this.listItems = listItems;
		}
	}

	@Override
	public int getCount() {
		if (listItems != null && listItems.size() > 0) {
			return listItems.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, and a new cell is inflated on every call.
		convertView = View.inflate(context, R.layout.personal_bag_item,
				null);
		hoder = new Hoder(convertView);
		convertView.setTag(hoder);
		if (listItems != null && listItems.size() > 0) {
			item = listItems.get(position);
			//是否是自己调皮出来的
			if (item.getId() != null) {
				// The icon loads only for a positive id. An isDiy value of 1 selects
				// displayNormalImage, and any other value selects displayCacheImage.
				if (Integer.valueOf(item.getId())>0) {
					if (item.getIsDiy() == 1) {
						CommonUtils.getUtilInstance().displayNormalImage(context, item.getIcon(), hoder.imageView);
					} else {
						CommonUtils.getUtilInstance().displayCacheImage(context, item.getIcon(), hoder.imageView);
					}
				} 

			}
			//只显示数量大于1的数量
			if (item.getAmount() > 1) {
				// Only amounts above 1 are shown. Example: 5 shows "5", and 1 shows an empty
				// badge.
				hoder.tv_position.setText(String.valueOf(item.getAmount()));
			} else {
				hoder.tv_position.setText("");
			}
		}
		return convertView;
	}

	private static class Hoder {
		private ImageView imageView;
		private TextView tv_position;

		public Hoder(View convertView) {
			imageView = (ImageView) convertView.findViewById(R.id.icon);
			tv_position = (TextView) convertView
					.findViewById(R.id.tv_position);
		}
	}
}
