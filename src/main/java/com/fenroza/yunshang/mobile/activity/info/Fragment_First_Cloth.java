/*
 * Hosts the shared Unity player view at the top, a list of items currently worn below it, and a
 * tabbed pager whose four pages are Fragment_Cloth instances. The player lives in
 * Constant.mUnityPlayer and is created on first use; whenever this fragment starts, its view is
 * detached from any old parent and attached here. The chosen sex, from the radio buttons or the
 * user profile, decides which character Unity shows and which products the pages load. Changing it
 * clears the worn list and rebuilds the pager adapter. Worn items arrive through addBodyOnCloth,
 * and deleting one tells Unity to cancel that element.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.unity3d.player.UnityPlayer;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.CUnityPlayer;
import com.fenroza.yunshang.mobile.live.adapter.ItemInBodyAdapter;
import com.fenroza.yunshang.mobile.message.common.Constant;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_First_Cloth extends LazyFragment implements ItemInBodyAdapter.OnDeleteItemLister{

	
	private LayoutInflater inflate;
	/**
	 * Category ids per tab, in the same order as tabNames (hair, dress, pants, shoes); MyAdapter
	 * passes ids[position] to each page as its index.
	 */
	private int[] ids = new int[] { 101, 102, 103, 104 };
	private String[] tabNames;
	
	private RelativeLayout unityView_total_layout;
	private LinearLayout cloth_unity_linearlayout;//整个UnityPlayer布局
	private Activity ctx;
	private RadioButton boyRadio;
	private RadioButton girlRadio;
	/**
	 * In this fragment 1 selects the girl character and 2 the boy; the default is 1.
	 */
	private int sex = 1;
	
	private List<InfoUserProduct> itemsInBody;//记录穿戴的装备
	private ItemInBodyAdapter itemInBodyAdapter;
	

	private ListView cloth_listview;
	
	
	private IndicatorViewPager indicatorViewPager;
	
	private View playerView;//UnityPlayer对应的视图
	
	/**
	 * Layout params of the Unity container, kept so the player view can be re-added with the same
	 * size in onFragmentStartLazy.
	 */
	RelativeLayout.LayoutParams params;//上部分UnityPlayer的参数控制
	
	private String token;//个人标识
	
	private User user;//个人信息
	
	private TextView top_title;


	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		
		tabNames = new String[] { getString(R.string.string_hair),getString(R.string.string_dress),getString(R.string.string_pants),getString(R.string.string_shoes)};
		setContentView(R.layout.x_clothes);
		ctx = getActivity();
		token = BaseLoginUtil.readToken(ctx);
		user = BaseLoginUtil.readUser(ctx);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		
		unityView_total_layout = (RelativeLayout)findViewById(R.id.unityView_total_layout);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)unityView_total_layout.getLayoutParams();
		// Top area takes three sevenths of the screen with integer division; for example, a 1920
		// px screen gives 5760 / 7 = 822 px.
		linearParams.height = screenHeight * 3 / 7;
		unityView_total_layout.setLayoutParams(linearParams);
		
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(getString(R.string.cloth_title));
		
		cloth_unity_linearlayout = (LinearLayout)findViewById(R.id.cloth_unity_linearlayout);
		params = (RelativeLayout.LayoutParams)cloth_unity_linearlayout.getLayoutParams();
		params.height = screenHeight * 3 / 7;
		cloth_unity_linearlayout.setLayoutParams(params);
		
		// The player is created once and shared through Constant, with MainActivity looked up as
		// its context.
		if(Constant.mUnityPlayer == null){
			MainActivity ctx = (MainActivity) ActivityManagerUtils.getActivity(MainActivity.class);
			Constant.mUnityPlayer = new CUnityPlayer(ctx);
		}
		Constant.mUnityPlayer.resume();
		playerView = Constant.mUnityPlayer.getView();
		// A view can have only one parent, so the old container is emptied before the view is
		// added here at index 0.
		if(playerView.getParent() != null){
			ViewGroup viewGroup=(ViewGroup) playerView.getParent();//得到parent  
			viewGroup.removeAllViews();//把渲染层 从parent中移除。
		}
		cloth_unity_linearlayout.addView(playerView,0,params);		
		
		// Asks Unity, through BaseData.Load, to load the "tryCloth" scene.
		sendDataToUnity("tryCloth", "0",0);
		// 底部已穿戴装备列表
		cloth_listview = (ListView) findViewById(R.id.cloth_listview);
		RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams)cloth_listview.getLayoutParams();
		listParams.height = screenHeight * 3 / 7;
		cloth_listview.setLayoutParams(listParams);
			
		// The worn list is changed in place and the adapter is notified after each change.
		itemsInBody = new ArrayList<InfoUserProduct>();
		itemInBodyAdapter = new ItemInBodyAdapter(getActivity(), itemsInBody, 0,true);
		itemInBodyAdapter.setDeleteItemLister(this);
		cloth_listview.setAdapter(itemInBodyAdapter);
		
		SViewPager viewPager = (SViewPager) findViewById(R.id.cloth_viewPager);
		Indicator indicator = (Indicator) findViewById(R.id.cloth_indicator);
		Resources resources = getResources();
		int selectColor = resources.getColor(R.color.main_color);
		int unSelectColor = resources.getColor(R.color.tab_top_text_1);
		indicator.setScrollBar(new ColorBar(getApplicationContext(), selectColor, 3));
		indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(16.5F, 15F));
				
		// With four tabs, a limit of 4 keeps every page alive once created, so switching tabs does
		// not rebuild and re-query them.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setCanScroll(true); 
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

		inflate = LayoutInflater.from(getApplicationContext());
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.rg);
		boyRadio = (RadioButton)findViewById(R.id.boy_radio);
		girlRadio = (RadioButton)findViewById(R.id.girl_radio);
		
		// Runs before the listener below is attached, so its setChecked does not fire it here.
		// Later calls from onResumeLazy and onFragmentStartLazy do fire it if the checked button
		// changes.
		getDataBySex();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				// Worn items belong to one character, so switching character empties the list.
				itemsInBody.clear();
				itemInBodyAdapter.notifyDataSetChanged();
				if(checkedId == R.id.boy_radio){
					sex = 2;
					UnityPlayer.UnitySendMessage("shinei", "ChangeCharacter", "boy");
				}else if(checkedId == R.id.girl_radio){
					sex = 1;
					UnityPlayer.UnitySendMessage("shinei", "ChangeCharacter", "girl");
				}
				
				// A new adapter carrying the new sex rebuilds the pages so their queries use it.
				indicatorViewPager.setAdapter(new MyAdapter(getChildFragmentManager(),sex));
			}
		});
		
	}

	

	@Override
	protected void onResumeLazy() {
		// getDataBySex resets the sex to the profile value on every resume, replacing any radio
		// choice made earlier.
		if(Constant.mUnityPlayer != null){
			Constant.mUnityPlayer.resume();
			sendDataToUnity("tryCloth", "0",0);
			
			getDataBySex();
		}
		super.onResumeLazy();
	}
	
	@Override
	protected void onFragmentStartLazy() {
		// Repeats the detach and re-attach from onCreateViewLazy, because the shared player view
		// may have been placed in another container meanwhile.
		if(playerView.getParent() != null){
			ViewGroup viewGroup=(ViewGroup) playerView.getParent();//得到parent  
			viewGroup.removeAllViews();//把渲染层 从parent中移除。
		}
		cloth_unity_linearlayout.addView(playerView,0,params);
		
		sendDataToUnity("tryCloth", "0",0);
		
		if(itemsInBody != null){
			itemsInBody.clear();
			itemInBodyAdapter.notifyDataSetChanged();
		}
		getDataBySex();
		super.onFragmentStartLazy();
	}
	
	@Override
	protected void onPauseLazy() {
		// Tells Unity to load the "outScene" scene while this fragment is paused.
		sendDataToUnity("outScene","0",0);
		super.onPauseLazy();
	}
	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 如果有穿戴的服装吗，就显示在滑动列表上
	 * 
	 */
	public void addBodyOnCloth(InfoUserProduct item){
		if(itemsInBody == null){
			itemsInBody = new ArrayList<InfoUserProduct>();
		}
		
		// The local sex shadows the field; the item is only accepted when it matches this.sex,
		// otherwise a toast asks for the correct clothing.
		int sex = item.getSex();
		if(this.sex == sex){
			// Only the four ids are copied into a fresh InfoUserProduct built with false.
			InfoUserProduct itemInBody = new InfoUserProduct(false);
			itemInBody.setId(item.getId());
			itemInBody.setFmaId(item.getSystemFleaProductID());
			itemInBody.setFmId(item.getFleaProductID());
			itemInBody.setSpId(item.getSystemProductID());
			itemsInBody.add(itemInBody);
			
			// The adapter refresh goes through mHandler, so it runs on the Looper of the thread
			// that built this fragment.
			mHandler.sendEmptyMessage(UPDATE_BODY_CLOTH);
		}else{
			Toast.makeText(getActivity(), getString(R.string.select_correct_cloth), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private final int UPDATE_BODY_CLOTH = 1;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this fragment,
	 * which field initialisation does.
	 */
	private Handler mHandler = new Handler () {
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what == UPDATE_BODY_CLOTH){
				itemInBodyAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		};
	};


	@Override
	public void onDeleteItem(InfoUserProduct item) {
		try{
			JSONObject json = new JSONObject();
			// Unity's cancelElement gets sp_id and item_id; the worn list itself is not changed
			// here.
			json.put("sp_id", item.getSystemProductID());
			json.put("item_id", item.getId());
			UnityPlayer.UnitySendMessage("shinei", "cancleElement", json.toString());
		}catch(JSONException e) {
			e.printStackTrace();
		}
	}	
	
	private void getDataBySex() {
		// A profile sex of 0 maps to the girl character (1), and any other value maps to the boy
		// (2).
		if(user.getSex() == 0){
			sex = 1;
			girlRadio.setChecked(true);
		}else{
			sex = 2;
			boyRadio.setChecked(true);
		}
		indicatorViewPager.setAdapter(new MyAdapter(getChildFragmentManager(),sex));
	}
	
	
	/**
	 * Wraps the scene name, sid and jump in JSON and calls Load on the Unity object named
	 * "BaseData".
	 */
	public void sendDataToUnity(String sceneName, String sid, int jump) {
		JSONObject json = new JSONObject();
		try {
			json.put("sceneName", sceneName);
			json.put("sid", sid);
			json.put("jump", jump);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage("BaseData", "Load", json.toString());
	}
	
	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		
		/**
		 * Fixed when the adapter is built and passed to every page it creates.
		 */
		private int sex;
		
		public MyAdapter(FragmentManager fragmentManager,int sex){
			super(fragmentManager);
			this.sex = sex;
		}

		@Override
		public int getCount() {
			return tabNames.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			// convertView is ignored and a new tab view is inflated each time, and the root of
			// tab_top must be a TextView for the cast.
			convertView = inflate.inflate(R.layout.tab_top, container, false);
			TextView textView = (TextView) convertView;
			textView.setText(tabNames[position]);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Each page is a new Fragment_Cloth that receives its category id and this adapter's
			// sex as arguments.
			Fragment_Cloth cloth = new Fragment_Cloth();
			Bundle args = new Bundle();
			args.putInt(Fragment_Cloth.INTENT_INT_INDEX, ids[position]);
			args.putInt(Fragment_Cloth.INTENT_INT_SEX, sex);
			cloth.setArguments(args);
			return cloth;
		}
		
	}
}
