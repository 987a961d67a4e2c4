/*
 * Full-screen picker that shows a fixed row of five empty send slots above a paged grid of the
 * user's bag items. onCreate sets up the window and the send row, then starts a background bag
 * query. When the query ends, setListGrid pads the bag to 40 slots and splits it into pages of 15
 * inside a ViewPager. A tap on a bag page is mapped to a bag index from the current page and the
 * tapped position.
 */
package com.fenroza.yunshang.mobile.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.live.adapter.ItemInBodyAdapter;
import com.fenroza.yunshang.mobile.live.adapter.ListGridAdapter;
import com.fenroza.yunshang.mobile.chat.ViewPagerAdapter;
import com.fenroza.yunshang.mobile.message.service.ItemService;
import com.fenroza.yunshang.mobile.model.InfoUserProduct;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.widget.HorizontalListView;
import com.fenroza.yunshang.mobile.widget.ListGrid;
import com.fenroza.yunshang.mobile.widget.PageControlView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressDialogActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private ViewPager mViewPager;
    private PageControlView mPageControl;
    private LayoutInflater mInflater;
    private ListView mListView;
    /**
     * Number of 15-slot bag pages, set by setListGrid.
     */
    private int pageCount;

    /**
     * Stays null until the bag query succeeds; setListGrid replaces null with an empty list.
     */
    private List<InfoUserProduct> itemsInBag;
    private List<InfoUserProduct> itemsInSend;
    private ListGridAdapter listGridAdapter;
    private ItemInBodyAdapter itemInSendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the screen with a translucent status bar and no layout limits, and clears
        // FLAG_FULLSCREEN so the status bar stays visible.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(winParams);
        setTitleName(getString(R.string.send_items));
        mViewPager = (ViewPager) findViewById(R.id.vPager);
        mPageControl = (PageControlView) findViewById(R.id.pageControl);
        mInflater = LayoutInflater.from(this);

        setSendItemList();
        // The send row is set up before the bag query starts, so it shows while the query runs.
        queryUserBagList("2");
    }

    /**
     * 查询背包中道具
     */
    private void queryUserBagList(final String status) {
        // doInBackground runs ItemService.find_items off the UI thread and returns false on any
        // exception; onPostExecute then runs on the UI thread and may touch views.
        new AsyncTask<Void, Void, Boolean>() {
            private HashMap<String, Object> itemMap;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("status", status);
                    map.put("otherid", "0");
                    // The token is read from stored login data on the worker thread.
                    map.put("Token", BaseLoginUtil.readToken(ExpressDialogActivity.this));
                    itemMap = (HashMap<String, Object>) ItemService.find_items(map);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // A server error shows its text and builds no grid; a thrown exception instead
                    // builds an all-blank grid and shows the network error.
                    String error = (String) itemMap.get("error");
                    if (error == null) {
                        List<InfoUserProduct> items = (List<InfoUserProduct>) itemMap
                                .get("result");
                        itemsInBag = items;
                        setListGrid();
                    } else {
                        Toast.makeText(ExpressDialogActivity.this, error,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    setListGrid();
                    Toast.makeText(ExpressDialogActivity.this, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                }
            }

        }.execute();
    }

    /**
     * Copies the bag, pads it with blank products up to 40 and derives the page count. Example: 12
     * items gives 40 slots and ceil(40/15) = 3 pages; 50 items get no padding and give ceil(50/15)
     * = 4 pages.
     */
    private void setListGrid() {
        if (itemsInBag == null) {
            itemsInBag = new ArrayList<InfoUserProduct>();
        }

        List<InfoUserProduct> list = new ArrayList<InfoUserProduct>();
        for (int i = 0; i < itemsInBag.size(); i++) {
            list.add(itemsInBag.get(i));
        }
        int size = itemsInBag.size();
        for (int i = 0; i < (40 - size); i++) {
            InfoUserProduct info = new InfoUserProduct(false);

            list.add(info);
        }

        pageCount = (int) Math.ceil(list.size() / 15F);
        List<View> pageViews = new ArrayList<View>();
        for (int i = 0; i < pageCount; i++) {
            ListGrid listGrid = (ListGrid) mInflater.inflate(
                    R.layout.personal_bag_listgrid, null);
            // Each page has five rows and receives the whole list together with its page index i
            // and page size 15.
            listGrid.setRowCount(5);
            listGridAdapter = new ListGridAdapter(this, list, i, 15);
            listGrid.setAdapter(listGridAdapter);
            listGrid.setOnItemClickListener(this);
            pageViews.add(listGrid);
        }

        // The page control is bound only after the pager has its adapter.
        mViewPager.setAdapter(new ViewPagerAdapter(pageViews));
        mPageControl.bindViewPager(mViewPager);
    }

    /**
     * Five blank products fill the send row through the same grid adapter with page 0.
     */
    private void setSendItemList() {
        // item_list in the express layout is the send row, a HorizontalListView (as in BaseActivity's parcel popup).
        HorizontalListView listGrid = (HorizontalListView) findViewById(R.id.item_list);
        List<InfoUserProduct> infos = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            infos.add(new InfoUserProduct(false));
        }
        listGrid.setAdapter(new ListGridAdapter(this, infos, 0, 15));
        listGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the send row are ignored.
        if (parent == findViewById(R.id.item_list)) {
            return;
        }
        // the bag list is only set once the query has finished
        if (itemsInBag != null && itemsInBag.size() > mViewPager.getCurrentItem() * 15 + position) {
            final InfoUserProduct info = itemsInBag.get(position
                    + mViewPager.getCurrentItem() * 15);
            if (info.getId() != null) {
                info.getAmount();
            }
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.express;
    }
}
