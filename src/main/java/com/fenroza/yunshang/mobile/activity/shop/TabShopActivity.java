/*
 * Hosts the shop screen. It shows a balance line and two swipeable top tabs, each filled by a
 * ShopFirstLayerFragment. It owns shopMap, a map from category key to product list that
 * ShopTypeFragment pages look up before querying the server. setMoneyData is the single way the
 * balance text is updated: once at start from the user's values, after a purchase, and when the
 * payment screen returns a new amount.
 */
package com.fenroza.yunshang.mobile.activity.shop;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TabShopActivity extends BaseActivity {
    private TextView moneyView;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Created at construction, so getShopMap never returns null unless setShopMap is given null.
     */
    private Map<String, ArrayList<InfoUserProduct>> shopMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setMoneyData, because it looks up moneyView, which setMoneyData
        // writes to.
        initView();
        // The user comes from BaseActivity, since it is not declared in this class.
        setMoneyData(user.getGold(), user.getMoney());
        SViewPager viewPager = (SViewPager) findViewById(R.id.tabmain_viewPager);
        Indicator indicator = (Indicator) findViewById(R.id.tabmain_indicator);
        final Resources res = getResources();
        int selectColor = res.getColor(R.color.main_color);
        int disSelectColor = res.getColor(R.color.tab_top_text_1);
        indicator.setScrollBar(new ColorBar(getApplicationContext(), selectColor, 3));
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, disSelectColor));
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

        viewPager.setCanScroll(true);
        // With only two pages, a limit of four keeps both top-level fragments alive while the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(4);
    }

    private void initView() {
        setTitleName(getString(R.string.shops));
        moneyView = (TextView) findViewById(R.id.textView1);
        initUnity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store;
    }

    /**
     * The line reads gold and its unit, two spaces, then copper and its unit. For example, (70,
     * 20) gives 70 followed by the gold unit, then 20 followed by the copper unit.
     */
    public void setMoneyData(int gold, int money) {
        moneyView.setText(gold + getString(R.string.gold_con) + "  " + money + getString(R.string.copper_con));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the map itself, so entries a fragment adds are seen by every other page that shares
     * it.
     */
    public <T> Map<String, ArrayList<InfoUserProduct>> getShopMap() {
        return shopMap;
    }

    /**
     * Replaces the reference only. Fragments that fetched the old map earlier keep using it.
     */
    public void setShopMap(Map<String, ArrayList<InfoUserProduct>> shopMap) {
        this.shopMap = shopMap;
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * The two titles set the number of top tabs. Their positions, 0 and 1, become the index
         * that picks the Constant rows and the query type further down.
         */
        private String[] tabNames = {getString(R.string.tab_cloth_res), getString(R.string.tab_tool)};
        private LayoutInflater inflater;

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabNames[position]);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            ShopFirstLayerFragment mainFragment = new ShopFirstLayerFragment();
            Bundle args = new Bundle();
            args.putString(ShopFirstLayerFragment.INTENT_STRING_TABNAME, tabNames[position]);
            args.putInt(ShopFirstLayerFragment.INTENT_INT_INDEX, position);
            mainFragment.setArguments(args);
            return mainFragment;
        }

    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // no data comes back when the payment screen is left without a result
        if (arg2 == null || arg2.getExtras() == null) {
            return;
        }
        // The "money" extra must be a decimal integer string, or parseInt throws. Its value
        // replaces the gold figure while copper stays at the user's stored value. For example,
        // "150" shows 150 gold.
        String money_s = arg2.getExtras().getString("money");
        int mn = Integer.parseInt(money_s);
        setMoneyData(mn, user.getMoney());
    }

}
