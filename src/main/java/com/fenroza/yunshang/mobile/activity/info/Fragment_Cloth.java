/*
 * Shows one category of clothing products in a grid. The products are loaded in the background
 * from the shop service, using the category index and sex passed in as arguments. Tapping a
 * product opens a purchase dialog, and the dialog reports its quantity text into amount. The try
 * button sends the product's ids as JSON to the Unity scene, and the buy button submits a purchase
 * with that amount and the saved token. listType is the one list shared by the adapter, the click
 * handler and the loader, so it is refilled in place and never replaced.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.shizhefei.fragment.LazyFragment;
import com.unity3d.player.UnityPlayer;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.live.adapter.GridViewAdapter;
import com.fenroza.yunshang.mobile.message.service.ShopService;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.widget.ProductBuyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服装页面
 * 
 */
public class Fragment_Cloth extends LazyFragment{

	/**
	 * Argument keys read in onCreateViewLazy. index selects the product category and, as a string,
	 * is the lookup key into itemMap; sex is passed unchanged to the product query.
	 */
	public static final String INTENT_INT_INDEX = "intent_int_index";
	public static final String INTENT_INT_SEX = "intent_int_sex";
	public static final String INTENT_STRING_TABNAME = "intent_String_tabname";
	
	private GridView mGridView;
	private GridViewAdapter mAdapter;
	
	
	private int index;
	private Map<String, ArrayList<InfoUserProduct>> itemMap;
	private String key;
	private ArrayList<InfoUserProduct>listType;
	private int sex;
	/**
	 * The last text reported by the dialog's save listener; buyProduct sends it as it stands, so
	 * it is null if no text was ever reported.
	 */
	private String amount;
	private String token;
	
	
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		index = getArguments().getInt(INTENT_INT_INDEX);
		sex = getArguments().getInt(INTENT_INT_SEX);
		token = BaseLoginUtil.readToken(getContext());
		key = String.valueOf(index);
		setContentView(R.layout.cloth_viewpager);
		mGridView = (GridView) findViewById(R.id.cloth_gridview);
		// A list already cached for this category key is reused without a new query; otherwise an
		// empty map is made and the list is fetched below.
		if(itemMap != null){
			listType = itemMap.get(key);
		}else{
			itemMap = new HashMap<String, ArrayList<InfoUserProduct>>();
		}
		
		// An empty list is installed first so the adapter can be bound at once; the query result
		// later fills this same instance.
		if (listType == null) {
			listType = new ArrayList<InfoUserProduct>();
			queryShopList();
		}
		initAdapter();
	}

	private void initAdapter() {
		// The adapter is built once around listType, and later code updates the grid by changing
		// that list's contents and notifying it.
		if (mAdapter == null) {
			mAdapter = new GridViewAdapter(getActivity(), listType);
		}
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes listType directly, which matches the adapter's data because
				// both use the same list.
				final InfoUserProduct item = listType.get(position);
				ProductBuyDialog.Builder builder = new ProductBuyDialog.Builder(
						getActivity(), item);
				
				builder.setOnSaveTextLister(new ProductBuyDialog.Builder.OnSaveTextLister() {
					
					@Override
					public void onSaveText(String str) {
						amount = str;
					}
				});
				
				// The positive button tries the product on in Unity and the negative button buys
				// it; each dismisses the dialog after acting.
				builder.setPositiveButton(getString(R.string.try_cloth),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								tryCloth(item);
								dialog.dismiss();
							}
						});
				
				builder.setNegativeButton(getString(R.string.buy),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								buyProduct(item.getSystemProductID());
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
	}
	
	private void queryShopList() {
		// doInBackground runs off the UI thread, while onPostExecute runs on the UI thread, so the
		// grid is only touched there.
		AsyncTask<Void,Void,Boolean> loadHotlestClothsTask = new AsyncTask<Void, Void,Boolean>() {
			
			private HashMap<String, Object> map;
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// Any exception yields false, and a network error is then shown as a
					// toast.
					map = (HashMap<String, Object>) ShopService.getClothItemProduct(String.valueOf(index),String.valueOf(sex));
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					// A non-null "error" string from the service takes priority and is shown as a
					// toast; otherwise "result" is read as the product list.
					String error = (String) map.get("error");
	    			if(error == null){
	    				List<InfoUserProduct> items = (List<InfoUserProduct>) map.get("result");
	    				filterByLevel(items);
	    			}else if (getActivity() != null) {
	    				Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
	    			}
				} else if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		};
		loadHotlestClothsTask.execute();
	}

	/**
	 * 用查询到的商品替换列表内容
	 * 
	 * @param items
	 */
	private void filterByLevel(List<InfoUserProduct> items) {
		// clear plus addAll keeps the list instance the adapter holds, then notifyDataSetChanged
		// redraws the grid.
		listType.clear();
		listType.addAll(items);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
	}

	/**
	 * 试穿商品
	 * @param clothInfo
	 */
	private void tryCloth(InfoUserProduct clothInfo) {
		JSONObject json = new JSONObject();
		try {
			// The product's ids go into the message; item_id and is_diy are always 0 from this
			// screen.
			json.put("fma_id", clothInfo.getSystemFleaProductID());
			json.put("fm_id", clothInfo.getFleaProductID());
			json.put("item_id", 0);
			json.put("sp_id", clothInfo.getSystemProductID());
			json.put("is_diy", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// UnitySendMessage invokes tryElement on the Unity object named "shinei", with the JSON
		// text as its argument.
		UnityPlayer.UnitySendMessage("shinei", "tryElement", json.toString());
	}
	/**
	 * 购买商品
	 * @param proId 商品Id
	 */
	private void buyProduct(final String proId) {
		// Only an error string returned by the service is shown; a thrown exception returns false
		// and a success returns true, and neither of those shows anything.
		AsyncTask<Void, Void, Boolean> shopTaskResult = new AsyncTask<Void, Void, Boolean>() {

			private HashMap<String, Object> mapTask;

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					mapTask = (HashMap<String, Object>) ShopService
							.productBuy(amount, proId, token);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				String error;
				if (result) {
					error = (String) mapTask.get("error");
					if(error != null){
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
					}
				}
			}

		};
		shopTaskResult.execute();
	}
}
