/*
 * Shows received gifts in a grid, one cell per gift with its icon and a count. setReceiveItemList
 * takes a raw list that may hold the same gift (same sp_id) many times. It keeps one entry per
 * sp_id, stores how often that id appeared as the entry's count, and splits the entries into
 * gold-priced and money-priced groups. setReceiveItemListFromServer splits and sorts the items but
 * keeps them as given. Both sort each group by price, highest first, put gold entries ahead of
 * money entries, replace the shown list and refresh the grid.
 */
package com.fenroza.yunshang.mobile.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.R.id;
import com.fenroza.yunshang.mobile.model.GiftInfo;
import com.fenroza.yunshang.mobile.model.GiftReceive;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.ImageUtil;
import com.fenroza.yunshang.mobile.utils.LoadGiftImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * show the received gift adapter,adapter is a gridView adapter.
 */
public class ReceiveGiftGridAdapter extends BaseAdapter {

	/**
	 * Rows currently shown. getCount and getView read it directly, so a null list from the
	 * constructor throws on first use. The setters and clearData replace the reference instead of
	 * changing the list in place.
	 */
	private List<GiftReceive> mList;
	private LayoutInflater mInflater;
	private LoadGiftImage mLoadGiftImage;
	private String dir;
	private Context mContext;

	public ReceiveGiftGridAdapter(Context context, List<GiftReceive> lis) {
		mList = lis;
		mInflater = LayoutInflater.from(context);
		mLoadGiftImage = LoadGiftImage.getInstance(ImageUtil
				.getDiskCacheDir(context, "imageCache/gift/"));
		if (dir == null) {
			dir = ImageUtil.getExtStorageDirectory().toString()
					+ "imageCache/gift/";
		}
		mContext = context;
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
	public View getView(int arg0, View view, ViewGroup arg2) {
		// A new row is inflated only when there is no recycled view. Its ViewCache is stored in
		// the view's tag so that reused rows skip the findViewById lookups.
		ViewCache mViewCache;
		if (view == null) {
			view = mInflater.inflate(R.layout.get_gift_item, null);
			mViewCache = new ViewCache(view);
			view.setTag(mViewCache);
		} else {
			mViewCache = (ViewCache) view.getTag();
		}
		GiftReceive giftRec = mList.get(arg0);
		CommonUtils.getUtilInstance().displayCacheImage(mContext,
				giftRec.getIcon(), mViewCache.image);
		// The count is joined with an empty string to make it text. Passing the bare int would
		// make TextView look it up as a string resource id.
		mViewCache.amount.setText(giftRec.getCount() + "");
		return view;
	}

	/**
	 * Worked case: the input has A (gold 10), B (money 5), A (gold 10) and C (no gold, no money).
	 * The counts become A=2, B=1, C=1. The first A goes to the gold group, B to the money group,
	 * the second A is skipped as already seen, and C is dropped. The result is [A×2, B×1].
	 */
	public void setReceiveItemList(List<GiftReceive> giftList) {
		List<GiftReceive> giftCurrList = new ArrayList<GiftReceive>();
		List<GiftReceive> giftCurrMoney = new ArrayList<GiftReceive>();
		Map<String, Integer> goodTypeListCount = new HashMap<String, Integer>();
		Set<String> goodIdCurrList = new HashSet<String>();
		for (int i = 0; i < giftList.size(); i++) {
			GiftReceive obj = giftList.get(i);
			Integer oldve = goodTypeListCount.get(obj.getSp_id());
			int gold = obj.getGold();
			int money = obj.getMoney();
			if (oldve == null) {
				goodTypeListCount.put(obj.getSp_id(), 1);

			} else {
				oldve = oldve + 1;
				goodTypeListCount.put(obj.getSp_id(), oldve);
			}

			// Only the first occurrence of each sp_id is kept, and gold wins when both prices are
			// positive. An item with neither price is left out, but it has already been counted
			// above.
			if (!goodIdCurrList.contains(obj.getSp_id()) && gold > 0) {
				giftCurrList.add(obj);
			} else if (!goodIdCurrList.contains(obj.getSp_id()) && money > 0) {
				giftCurrMoney.add(obj);
			}
			goodIdCurrList.add(obj.sp_id);

		}
		// Counts are written only after the whole scan, since the totals are not known earlier.
		// The kept objects are the caller's own items, so setCount changes them in place.
		for (GiftReceive rec : giftCurrList) {
			rec.setCount(goodTypeListCount.get(rec.getSp_id()));
		}
		for (GiftReceive rec : giftCurrMoney) {
			rec.setCount(goodTypeListCount.get(rec.getSp_id()));
		}

		// Both groups are sorted in place, and the returned lists are not needed. Money entries
		// are then appended after all gold entries.
		this.getGoldDescList(giftCurrList);
		this.getMoneyDescList(giftCurrMoney);
		giftCurrList.addAll(giftCurrMoney);
		this.mList = giftCurrList;

		notifyDataSetChanged();
	}

	/**
	 * Does not merge duplicates or touch counts: every item with positive gold, or else positive
	 * money, is kept as it is.
	 */
	public void setReceiveItemListFromServer(List<GiftReceive> giftList) {
		List<GiftReceive> giftCurrList = new ArrayList<GiftReceive>();
		List<GiftReceive> giftCurrMoney = new ArrayList<GiftReceive>();
		for (int i = 0; i < giftList.size(); i++) {
			GiftReceive obj = giftList.get(i);
			int gold = obj.getGold();
			int money = obj.getMoney();

			if (gold > 0) {
				giftCurrList.add(obj);
			} else if (money > 0) {
				giftCurrMoney.add(obj);
			}

		}

		this.getGoldDescList(giftCurrList);
		this.getMoneyDescList(giftCurrMoney);
		giftCurrList.addAll(giftCurrMoney);
		this.mList = giftCurrList;

		notifyDataSetChanged();
	}

	/**
	 * Returns null, not an empty map, for a null or empty list. Otherwise it maps each sp_id to
	 * its number of occurrences, e.g. [A, B, A] gives {A=2, B=1}.
	 */
	public static Map<String, Integer> frequencyOfListElements(
			List<GiftReceive> goods) {
		if (null == goods || goods.size() == 0) {
			return null;
		}
		Map<String, Integer> goodTypeListCount = new HashMap<String, Integer>();
		for (GiftReceive giftReceive : goods) {
			Integer oldve = goodTypeListCount.get(giftReceive.getSp_id());
			goodTypeListCount.put(giftReceive.getSp_id(),
					(oldve == null ? 1 : oldve + 1));
		}
		return goodTypeListCount;
	}

	/**
	 * Holds the image and count views, looked up once per inflated row.
	 */
	class ViewCache {
		public ImageView image;
		public TextView amount;

		public ViewCache(View baseView) {
			if (image == null) {
				image = (ImageView) baseView.findViewById(id.item_image);
			}
			if (amount == null) {
				amount = (TextView) baseView.findViewById(id.gift_amount);
			}
		}
	}

	/**
	 * Installs a fresh empty list, so the list the caller passed in earlier is left untouched.
	 */
	public void clearData() {
		mList = new ArrayList<GiftReceive>();
		this.notifyDataSetChanged();
	}

	/**
	 * 通过集合中对象的某个属性字段进行降序排序
	 */
	public List<GiftReceive> getGoldDescList(List<GiftReceive> list) {
		Collections.sort(list, new Comparator<GiftReceive>() {
			@Override
			public int compare(GiftReceive o1, GiftReceive o2) {
				// The result is positive when o2 has more gold, so richer gifts come first. For
				// example, gold 10 against 30 gives 20 and places the 30 entry ahead.
				// Collections.sort is stable, so equal prices keep their input order.
				return o2.getGold() - o1.getGold();
			}
		});
		return list;
	}

	public List<GiftReceive> getMoneyDescList(List<GiftReceive> list) {
		Collections.sort(list, new Comparator<GiftReceive>() {
			@Override
			public int compare(GiftReceive o1, GiftReceive o2) {
				// Same descending rule as the gold sort, applied to money.
				return o2.getMoney() - o1.getMoney();
			}
		});
		return list;
	}

	private void setImage(final GiftInfo giftInfo, final ImageView imageView) {
		Drawable drawable = mLoadGiftImage.loadDrawable(giftInfo,
				new LoadGiftImage.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
											String imageUrl) {
						imageView.setImageDrawable(imageDrawable);
					}
				});

		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
	}
}
