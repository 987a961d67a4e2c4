/*
 * Shows users near the device's position both as pages in a swipeable pager and as points on a
 * radar view. Once location permission is held, getLocation registers one listener with three
 * providers and, if a last known position is available, sends its coordinates to requestServer;
 * every later update from the listener does the same. requestServer fetches the nearby list in the
 * background, refills mDatas keyed 0..n-1, and setAdapter then installs a fresh pager adapter and
 * hands the data to the radar after a delay. Pager and radar share these positions, so selecting a
 * page moves the radar highlight and tapping the radar moves the pager.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.message.ChatActivity;
import com.fenroza.yunshang.mobile.adapter.CustomViewPager;
import com.fenroza.yunshang.mobile.adapter.FixedSpeedScroller;
import com.fenroza.yunshang.mobile.adapter.RadarViewGroup;
import com.fenroza.yunshang.mobile.adapter.ZoomOutPageTransformer;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AddFollowPeopleTask;
import com.fenroza.yunshang.mobile.message.service.UserBaseInfoService;
import com.fenroza.yunshang.mobile.model.Info;
import com.fenroza.yunshang.mobile.utils.BaseHelp;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.PermissionUtils;
import com.fenroza.yunshang.mobile.utils.PhoneUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadarViewGroup.IRadarClickListener {

    private CustomViewPager viewPager;
    private ViewpagerAdapter mAdapter;
    /**
     * Index of the leftmost visible page as reported by onPageScrolled; onPageSelected uses it as
     * the base for its fling jumps.
     */
    private int mPosition;
    /**
     * Nearby users keyed by pager position 0..n-1; the adapter, getCount and the radar all read
     * this one map, and requestServer clears and refills it on each successful response.
     */
    private SparseArray<Info> mDatas = new SparseArray<>();
    private RadarViewGroup radarViewGroup;
    private FixedSpeedScroller scroller;
    private LocationManager locationManager;
    private String locationProvider;
    private Location location;
    /**
     * Set only in getLocation, together with locationManager; null means no updates were ever
     * registered, which the lifecycle methods check before using locationManager.
     */
    private LocationListener listener;
    private RelativeLayout ryContainer;
    /**
     * True while a follow request is pending; addFollow drops further taps until one of its
     * callbacks resets it.
     */
    private boolean isAdding = false;
    /**
     * Passed with the permission request and matched in onRequestPermissionsResult, so getLocation
     * starts only for this request once it is granted.
     */
    private static final int REQUEST_CODE_LOCATION = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Location is a runtime permission: it is asked for first, and getLocation runs once granted.
        if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            getLocation(this);
        } else {
            PermissionUtils.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_CODE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION && PermissionUtils.isPermissionRequestSuccess(grantResults)) {
            getLocation(this);
        }
    }

    //初始化控件
    private void initView() {
        viewPager = findViewById(R.id.vp);
        radarViewGroup = findViewById(R.id.radar);
        ryContainer = findViewById(R.id.ry_container);
    }

    //设置ViewPager滑动速度
    private void setViewPagerSpeed(int duration) {
        try {
            Field mField;
            // Swaps ViewPager's private mScroller for a FixedSpeedScroller by reflection so the
            // page change animation uses the duration given here (setAdapter passes 250); if the
            // field is missing or inaccessible the exception is only printed and the pager keeps
            // its own scroller.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);

            scroller = new FixedSpeedScroller(NearByActivity.this, new AccelerateInterpolator());

            mField.set(viewPager, scroller);
            scroller.setmDuration(duration);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() throws SecurityException {
        super.onPause();
        // Leaving the screen stops the updates, so GPS and the nearby requests stop with it.
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (listener != null) {
            // Restores the same three registrations made in getLocation after onPause removed
            // them; the listener check also covers locationManager, which is still null when
            // permission was never granted and getLocation never ran.
            locationManager.requestLocationUpdates(locationProvider, 0, 6000, listener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, listener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, listener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    private void requestServer(final Map<String, String> map) {
        //开启异步任务
        new AsyncTask<Void, Void, Boolean>() {
            private String resultJson;

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Any exception in the call returns false, and onPostExecute then leaves the
                    // current pages and radar untouched.
                    resultJson = UserBaseInfoService.getNearByInfo(token, map.get("userId"), map.get("latitude"), map.get("longitude"));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean) {
                    try {
                        // Cleared before parsing so entries from a longer earlier response do not
                        // remain; a JSONException partway through leaves only the entries parsed
                        // so far and skips setAdapter.
                        mDatas.clear();

                        JSONObject startListJson = new JSONObject(resultJson);
                        JSONArray list = startListJson.getJSONArray("list");

                        for (int i = 0; i < list.length(); i++) {
                            JSONObject object = (JSONObject) list.get(i);
                            Info info = new Info();
                            // The response's user_id is stored as the portrait id; the chat and
                            // follow buttons on each page send it as the other user's id.
                            info.setPortraitId(object.getInt("user_id"));
                            info.setAge("" + (int) (16 + Math.random() * (25)) + "岁");
                            info.setName(object.getString("nickname"));
                            // Values 0 or 3 give true and 1 or 2 give false; true makes the
                            // adapter draw the girl selector.
                            info.setSex(object.getInt("sex") % 3 == 0);
                            info.setDistance(Float.parseFloat(object.getString("distance")));
                            // Keys are the array indexes, so they line up with the pager positions
                            // that the adapter and radar use.
                            mDatas.put(i, info);
                        }
                        setAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    private void setAdapter() {

        // Runs after every successful response, so the touch listener and adapter are replaced
        // each time; touches anywhere on ryContainer are handed to the pager, so a swipe there
        // scrolls the pages.
        ryContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });

        mAdapter = new ViewpagerAdapter(this);
        viewPager.setAdapter(mAdapter);

        // Keeps every page alive off screen, so with 12 users all 12 pages stay attached and
        // instantiateItem is not rerun as pages scroll back in.
        viewPager.setOffscreenPageLimit(mDatas.size());
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));
        //设置两边页面缩放
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Page scroll and selection events come back to this activity's onPageScrolled and
        // onPageSelected.
        viewPager.setOnPageChangeListener(this);
        setViewPagerSpeed(250);

        // Created while onPostExecute runs on the main thread, so the radar gets the data on the
        // UI thread 1500 ms after the pager.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                radarViewGroup.setDatas(mDatas);
            }
        }, 1500);

        // Radar taps come back in onRadarItemClick with the position to show.
        radarViewGroup.setiRadarClickListener(this);

    }

    /**
     * Requires ACCESS_FINE_LOCATION to be granted already; onCreate and onRequestPermissionsResult
     * call it only after checking or receiving that grant.
     */
    public void getLocation(Context context) throws SecurityException {
        //获取LocationManager服务
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        //判断GPS是否开启
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, false);
        }

        //创建一个Criteria对象
        Criteria criteria = new Criteria();
        //设置精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        //设置是否需要方位信息
        criteria.setBearingRequired(false);
        //设置是否产生费用
        criteria.setCostAllowed(false);
        //设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        //根据以上位置信息返回Location Provider
        locationProvider = locationManager.getBestProvider(criteria, true);

        //监听器对象
        listener = new getGpsLocationListner();
        //设置最短更新距离
        locationManager.requestLocationUpdates(locationProvider, 0, 6000, listener);
        //设置最短更新时间
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, listener);

        //设置最短更新时间
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, listener);

        boolean noOperator = "0".equals(PhoneUtil.getMobileOperator(this));
        if(noOperator){// 没有运营商时不取定位
            location = null;
        } else {
            //获取最后已知的位置信息; without one the listener requests the list when a fix arrives
            location = locationManager.getLastKnownLocation(locationProvider);
        }

        // With no position only the toast appears; otherwise the map carries the three keys
        // requestServer reads: latitude, longitude and userId.
        if (location != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("latitude", String.valueOf(location.getLatitude()));
            map.put("longitude", String.valueOf(location.getLongitude()));
            map.put("userId", user.getUserId());
            requestServer(map);
        } else {
            Toast.makeText(context, getString(R.string.can_not_getlocation), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one page per mDatas entry; each page's root view is its own key object, which
     * isViewFromObject compares by identity and destroyItem removes from the container.
     */
    class ViewpagerAdapter extends PagerAdapter {

        private Context context;

        public ViewpagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final Info info = mDatas.get(position);
            // Inflated without a parent, so the container.addView call below is what attaches the
            // page.
            View subView = LayoutInflater.from(NearByActivity.this).inflate(R.layout.viewpager_layout, null);

            ImageView iv = subView.findViewById(R.id.iv);
            ImageView iv_sex = subView.findViewById(R.id.iv_sex);
            TextView tv_name = subView.findViewById(R.id.tv_name);
            TextView tv_distance = subView.findViewById(R.id.tv_distance);
            TextView tv_sayHello = subView.findViewById(R.id.sayHello);
            TextView tv_addFocus = subView.findViewById(R.id.addFocus);

            tv_name.setText(info.getName());
            // Values of 1000 or more are shown in kilometres, e.g. 2500 becomes 2.5km; smaller
            // values such as 800 are shown unchanged with "m".
            if (info.getDistance() / 1000 >= 1) {
                tv_distance.setText((float) (info.getDistance() / 1000) + "km");
            } else {
                tv_distance.setText(info.getDistance() + "m");
            }
            CommonUtils.getUtilInstance().displayCircleImage(NearByActivity.this, info.getAvatar() + "", iv, "photo", true);

            if (info.getSex()) {
                iv_sex.setImageResource(R.drawable.male_girl_selector);
            } else {
                iv_sex.setImageResource(R.drawable.male_boy_selector);
            }

            tv_sayHello.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the chat with this page's user id as toUId, plus the current user's id
                    // and this user's name and avatar.
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("toUId", info.getPortraitId() + "");

                    intent.putExtra("userId", user.getUserId());
                    intent.putExtra("nickName", info.getName());
                    intent.putExtra("headerUrl", info.getAvatar());
                    NearByActivity.this.startActivity(intent);
                }
            });

            tv_addFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFollow(info.getPortraitId() + "");
                }
            });

            container.addView(subView);

            return subView;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class getGpsLocationListner implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // Every update stores the new position and starts a new server request, which on
            // success rebuilds both the pager and the radar.
            NearByActivity.this.location = location;
            if (location != null) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("latitude", String.valueOf(location.getLatitude()));
                map.put("longitude", String.valueOf(location.getLongitude()));
                map.put("userId", user.getUserId());
                requestServer(map);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    @Override
    protected void onDestroy() throws SecurityException {
        // The null check also keeps locationManager from being used when getLocation never ran.
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRadarItemClick(int pos) {
        // Radar positions equal pager positions because both come from the mDatas keys.
        viewPager.setCurrentItem(pos);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging between pages 2 and 3 this reports 2, the page on the left.
        mPosition = position;
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the radar highlight on the page just selected.
        radarViewGroup.setCurrentShowItem(position);

        // A fast fling skips one page further: with speed below -1800 and mPosition 2 the pager
        // moves on to 4; above 1800 it goes to mPosition - 1 unless that would be below 0. Speed
        // is reset to 0 so the jump's own onPageSelected does not jump again, and ViewPager clamps
        // an index past the last page to the last page.
        if (viewPager.getSpeed() < -1800) {
            viewPager.setCurrentItem(mPosition + 2);
            viewPager.setSpeed(0);

        } else if (viewPager.getSpeed() > 1800) {
            if (mPosition > 0) {
                viewPager.setCurrentItem(mPosition - 1);
                viewPager.setSpeed(0);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 添加关注
     *
     * @param userId 被关注用户的id
     */
    private void addFollow(String userId) {
        // Taps made while a follow is pending are dropped; both callbacks clear the flag, so
        // another follow can start once the task reports back.
        if (isAdding) {
            return;
        }
        isAdding = true;
        AddFollowPeopleTask addFollowTask = new AddFollowPeopleTask(this);
        addFollowTask.executeTask(new AddFollowPeopleTask.IAddFollowCallback() {
            @Override
            public void onSuccess(boolean success) {
                isAdding = false;
                BaseHelp.toast(NearByActivity.this, R.string.add_success);
            }

            @Override
            public void onFailed(String msg) {
                isAdding = false;
                BaseHelp.toast(NearByActivity.this, msg);
            }

        }, userId, token, "");
    }

    @Override
    public int getLayoutId() {
        // initView looks up vp, radar and ry_container, so this layout must contain all three.
        return R.layout.activity_nearby;
    }
}
