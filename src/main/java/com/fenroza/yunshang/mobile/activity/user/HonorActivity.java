/*
 * Shows the user's owned honors (titles) and lets them wear or remove one. On create, a background
 * task fetches the owned list and fills myHonorMap keyed by honor id. It shows the worn honor
 * (status 1), or a default icon and text if none is worn, and only then builds four HonorFragment
 * tabs in a ViewPager. Picking an item in any tab calls setHonorInfo and clears the selection in
 * the other three tabs. The put-on and take-off buttons send a request and update currentHonorId
 * at once. They also push {"honor": id} to the Unity object "BaseData". changeView and exception
 * branch on the same request URLs; a failed put-on is rolled back in exception.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.unity3d.player.UnityPlayer;
import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.R.id;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.message.service.HonorService;
import com.fenroza.yunshang.mobile.model.HonorInfo;
import com.fenroza.yunshang.mobile.model.MyHonor;
import com.fenroza.yunshang.mobile.utils.ContentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.cl.library.view.MoeToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 我的头衔编辑
 */
public class HonorActivity extends BaseActivity implements View.OnClickListener, MyInterface.NetRequestIterface{
    /**
     * Put-on (txt_set) and take-off (txt_off) buttons; setHonorInfo, onClick and exception switch
     * which one is visible.
     */
    private TextView txt_off,txt_set;
    private ImageView honorImage;
    /**
     * Besides the description, its tag holds the id of the honor being shown, and onClick reads
     * that id back as the one to send.
     */
    private TextView honorInfoText;

    /**
     * Owned honors keyed by honor id, with MyHonor values. It stays null until the owned-list
     * request succeeds, and setHonorInfo uses containsKey on it to decide whether any button
     * appears.
     */
    public Map<Integer,Object> myHonorMap;
    /**
     * Page order here must match mTitles in MyPagerAdapter, because getItem and getPageTitle share
     * one position index.
     */
    private ArrayList<Fragment> mFragments = new ArrayList();

    //当前头衔
    private int currentHonorId = 0;
    //佩戴前的头衔
    private int previousHonorId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first because the request's onPostExecute writes to honorImage,
        // honorInfoText and txt_off.
        initView();
        requestMyHonor();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_honor;
    }

    private void initView() {
        setTitleName(getString(R.string.my_honor));
        honorImage = (ImageView) findViewById(id.honorImage);
        honorInfoText = (TextView) findViewById(id.honorInfoText);
        txt_set = (TextView) findViewById(id.txt_set);
        txt_set.setOnClickListener(this);
        txt_off = (TextView) findViewById(id.txt_off);
        txt_off.setOnClickListener(this);
    }

    /**
     * Only the first fragment gets the owned map. Each listener shows the picked honor, then sets
     * clickPosition to -1 and calls resetSelectedItem on the other three, so one item at most
     * stays selected across all tabs. For example, a tap in the second tab clears the first, third
     * and fourth tabs.
     */
    private void setFragments(Map<Integer,Object> myHonorMap){
        SlidingTabLayout tabLayout = (SlidingTabLayout)this.findViewById(id.honor_tab);
        final HonorFragment  honorExpFragment = HonorFragment.newInstance(1);
        final HonorFragment  honorRankFragment = HonorFragment.newInstance(2);
        final HonorFragment  honorActivityFragment = HonorFragment.newInstance(3);
        final HonorFragment  masterFragment = HonorFragment.newInstance(4);
        honorExpFragment.setHonorMap(myHonorMap);
        honorExpFragment.setFragmentListener(new HonorFragment.FragmentListener(){
            @Override
            public void onSendHonorInfo(HonorInfo selectedHonorInfo) {
                setHonorInfo(selectedHonorInfo);
                honorRankFragment.mAdapter.clickPosition = -1;
                honorRankFragment.resetSelectedItem();
                honorActivityFragment.mAdapter.clickPosition = -1;
                honorActivityFragment.resetSelectedItem();
                masterFragment.mAdapter.clickPosition = -1;
                masterFragment.resetSelectedItem();
            }
        });
        mFragments.add(honorExpFragment);
        honorRankFragment.setFragmentListener(new HonorFragment.FragmentListener(){
            @Override
            public void onSendHonorInfo(HonorInfo selectedHonorInfo) {
                setHonorInfo(selectedHonorInfo);
                honorExpFragment.mAdapter.clickPosition = -1;
                honorExpFragment.resetSelectedItem();
                honorActivityFragment.mAdapter.clickPosition = -1;
                honorActivityFragment.resetSelectedItem();
                masterFragment.mAdapter.clickPosition = -1;
                masterFragment.resetSelectedItem();
            }
        });
        mFragments.add(honorRankFragment);
        honorActivityFragment.setFragmentListener(new HonorFragment.FragmentListener(){
            @Override
            public void onSendHonorInfo(HonorInfo selectedHonorInfo) {
                setHonorInfo(selectedHonorInfo);
                honorExpFragment.mAdapter.clickPosition = -1;
                honorExpFragment.resetSelectedItem();
                honorRankFragment.mAdapter.clickPosition = -1;
                honorRankFragment.resetSelectedItem();
                masterFragment.mAdapter.clickPosition = -1;
                masterFragment.resetSelectedItem();
            }
        });
        mFragments.add(honorActivityFragment);
        masterFragment.setFragmentListener(new HonorFragment.FragmentListener(){
            @Override
            public void onSendHonorInfo(HonorInfo selectedHonorInfo) {
                setHonorInfo(selectedHonorInfo);
                honorExpFragment.mAdapter.clickPosition = -1;
                honorExpFragment.resetSelectedItem();
                honorRankFragment.mAdapter.clickPosition = -1;
                honorRankFragment.resetSelectedItem();
                honorActivityFragment.mAdapter.clickPosition = -1;
                honorActivityFragment.resetSelectedItem();
            }
        });
        mFragments.add(masterFragment);
        // The offscreen limit equals the page count (4), so the pager keeps every page alive
        // instead of destroying off-screen ones; the cross-tab reset calls reach pages that are
        // not visible.
        final ViewPager vp = (ViewPager)this.findViewById(id.vp_change);
        vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        vp.setOffscreenPageLimit(this.mFragments.size());
        tabLayout.setViewPager(vp);
    }

    /**
     * Builds the icon path from the honor id, so id 2005 loads ".../icon/2005.png". Buttons: an
     * owned honor that is worn shows take-off, an owned one not worn shows put-on, and one not
     * owned shows neither.
     */
    private void setHonorInfo(HonorInfo selectedHonorInfo){
        ContentUtil.loadImage(this.honorImage,
                ConfigManage.getResURL("lang/zh-cn/honorTitle/icon/" + selectedHonorInfo.getId() + ".png"));
        this.honorInfoText.setTag(selectedHonorInfo.getId());
        this.honorInfoText.setText(selectedHonorInfo.getDescription());
        if(this.myHonorMap.containsKey(selectedHonorInfo.getId())) {
            if(this.currentHonorId == selectedHonorInfo.getId()){
                this.txt_off.setVisibility(View.VISIBLE);
                this.txt_set.setVisibility(View.GONE);
            }else{
                this.txt_off.setVisibility(View.GONE);
                this.txt_set.setVisibility(View.VISIBLE);
            }
        } else {
            this.txt_set.setVisibility(View.GONE);
            this.txt_off.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View v){
        // The id comes from the tag set by setHonorInfo, or by onPostExecute for the honor already
        // worn.
        Integer honorId = (Integer)this.honorInfoText.getTag();
        Map<String,String> param = new HashMap<String, String>();
        JSONObject data = new JSONObject();
        switch (v.getId()){
            case id.txt_set:
                param.put("Token", token);
                param.put("honor_id", String.valueOf(honorId));
                // State is updated right after sending, without waiting for the reply.
                // previousHonorId keeps the old id so exception can restore it if the request
                // fails.
                this.requestFragment.httpRequest(param, null, "http://203.0.113.10:9301/invoke/rank/putOnHonor");
                this.previousHonorId = this.currentHonorId;
                this.currentHonorId = honorId;
                try{
                    data.put("honor", honorId);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Tells Unity's "BaseData" object, through "updateUserInfo", which honor is now
                // worn.
                UnityPlayer.UnitySendMessage("BaseData","updateUserInfo", data.toString());
                txt_set.setVisibility(View.GONE);
                txt_off.setVisibility(View.VISIBLE);
                break;
            case id.txt_off:
                param.put("Token", token);
                param.put("honor_id", String.valueOf(honorId));
                this.requestFragment.httpRequest(param, null, "http://203.0.113.10:9301/invoke/rank/takeOffHonor");
                // 0 stands for "no honor worn", both here and in the message sent to Unity.
                this.currentHonorId = 0;
                try{
                    data.put("honor", 0);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("BaseData","updateUserInfo", data.toString());
                txt_set.setVisibility(View.VISIBLE);
                txt_off.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     *请求我的头衔列表
     */
    private void requestMyHonor(){
        // doInBackground runs the fetch off the UI thread and returns false on any exception;
        // onPostExecute then runs on the UI thread.
        new AsyncTask<Void, Void, Boolean>(){
            private List<MyHonor> myHonorList;
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    myHonorList = HonorService.getMyHonor(user.getUserId(), token);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success){
                    //默认头衔
                    ContentUtil.loadImage(honorImage, ConfigManage.getResURL("lang/zh-cn/honorTitle/icon/2000.png"));
                    honorInfoText.setText("历史累计充值达到10000金");
                    // The map is created even when the list is empty, so after a successful load
                    // setHonorInfo never sees a null map.
                    myHonorMap = new HashMap<Integer, Object>();
                    if(myHonorList != null && myHonorList.size() > 0){
                        for (final MyHonor myHonor : myHonorList){
                            myHonorMap.put(myHonor.getHonorId(), myHonor);
                            if(myHonor.getStatus() == 1){
                                ContentUtil.loadImage(honorImage, ConfigManage.getResURL("lang/zh-cn/honorTitle/icon/" + myHonor.getHonorId() + ".png"));
                                honorInfoText.setText(myHonor.getDescription());
                                honorInfoText.setTag(myHonor.getHonorId());
                                currentHonorId = myHonor.getHonorId();
                                txt_off.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Fragments, and with them the listeners that call setHonorInfo, are created
                    // only after myHonorMap exists. On failure none are added and the pager stays
                    // empty.
                    setFragments(myHonorMap);
                } else {
                    MoeToast.makeText(HonorActivity.this, "头衔加载失败");
                }
            }
        }.execute();
    }

    /**
     * Picks the toast by comparing the request URL. It shows one only when "flag" is 1; any other
     * flag or a parse error shows nothing.
     */
    @Override
    public void changeView(String jsonObject, String url) {
        if(url.equals("http://203.0.113.10:9301/invoke/rank/putOnHonor")){
            try{
                JSONObject jsonO = new JSONObject(jsonObject);
                if(jsonO.getInt("flag") == 1){
                    MoeToast.makeText(this, getString(R.string.set_honor));
                }
            }catch (Exception e){

            }
        }else if(url.equals("http://203.0.113.10:9301/invoke/rank/takeOffHonor")){
            try{
                JSONObject jsonO = new JSONObject(jsonObject);
                if(jsonO.getInt("flag") == 1){
                    MoeToast.makeText(this, getString(R.string.cancel_honor));
                }
            }catch (Exception e){

            }
        }
    }

    @Override
    public void exception(Exception e, String url) {
        // Rolls a failed put-on back: restores previousHonorId, sends that id to Unity again, and
        // shows the put-on button.
        if(url.equals("http://203.0.113.10:9301/invoke/rank/putOnHonor")){
            this.currentHonorId = this.previousHonorId;
            JSONObject data = new JSONObject();
            try{
                data.put("honor", this.previousHonorId);
            }catch (JSONException ex){
                ex.printStackTrace();
            }
            UnityPlayer.UnitySendMessage("BaseData","updateUserInfo", data.toString());
            txt_set.setVisibility(View.VISIBLE);
            txt_off.setVisibility(View.GONE);
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter{
        /**
         * Titles are read from string resources when the adapter is built. It holds four entries,
         * one for each fragment in mFragments.
         */
        String[] mTitles = new String[]{HonorActivity.this.getString(R.string.honor_experience), HonorActivity.this.getString(R.string.honor_rank), HonorActivity.this.getString(R.string.honor_activity), HonorActivity.this.getString(R.string.honor_master)};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return HonorActivity.this.mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment)HonorActivity.this.mFragments.get(position);
        }
    }
}
