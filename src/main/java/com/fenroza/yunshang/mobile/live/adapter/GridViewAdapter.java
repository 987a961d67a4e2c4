/*
 * Binds a list of InfoUserProduct records to a grid, one cell per product showing its icon, name
 * and two price lines. A recycled cell keeps its Hoder in its tag, so getView looks up the child
 * views only once per inflated cell. Image loading is handed to CommonUtils, and each price line
 * is a number followed by a localized suffix string.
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

public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<InfoUserProduct> listTypes;
	/**
	 * Holds the product bound by the latest getView call and is overwritten on every call, so it
	 * is only meaningful inside that call.
	 */
	private InfoUserProduct type;
	/**
	 * Holds the holder of the cell bound by the latest getView call. Like type, it is replaced on
	 * every call.
	 */
	private Hoder hoder;

	public GridViewAdapter(Context context, ArrayList<InfoUserProduct> listTypes) {
		this.context = context;
		this.listTypes = listTypes;
	}

	@Override
	public int getCount() {
		if (listTypes != null && listTypes.size() > 0) {
			return listTypes.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return listTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a new cell is inflated and given a holder. Otherwise the holder
		// stored in the recycled cell's tag is reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gridview, null);
			hoder = new Hoder(convertView);
			convertView.setTag(hoder);
		} else {
			hoder = (Hoder) convertView.getTag();
		}
		// For a null or empty list the inflated cell is returned without any data bound to it.
		if (listTypes != null && listTypes.size() > 0) {
			type = listTypes.get(position);
			CommonUtils.getUtilInstance().displayNormalImage(context,
					type.getIcon(), hoder.imageView);
			hoder.textView.setText(type.getName());
			// Example: a gold value of 50 shows as "50" followed by the gold_con string. The
			// copper line below is built the same way from getMoney.
			hoder.price1View.setText(String.valueOf(type.getGold())
					+ context.getString(R.string.gold_con));
			hoder.price2View.setText(String.valueOf(type.getMoney())
					+ context.getString(R.string.copper_con));

		}
		return convertView;
	}

	/**
	 * Caches the four child views of one item_gridview cell so they are found only when the cell
	 * is inflated.
	 */
	private static class Hoder {
		private TextView textView;
		private ImageView imageView;
		private TextView price1View;
		private TextView price2View;

		public Hoder(View convertView) {
			textView = (TextView) convertView
					.findViewById(R.id.typeName_gridView);
			imageView = (ImageView) convertView
					.findViewById(R.id.icon_gridView);
			price1View = (TextView) convertView
					.findViewById(R.id.price1_gridView);
			price2View = (TextView) convertView
					.findViewById(R.id.price2_gridView);
		}
	}
}
