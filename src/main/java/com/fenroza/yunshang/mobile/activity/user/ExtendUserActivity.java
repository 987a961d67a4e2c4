/*
 * Runs the user's promotion screen. On creation it binds the views, attaches an adapter to a list
 * that this activity owns, sends one request for recommended users and registers click handlers.
 * The response comes back later through changeView, which fills that same list from the JSON,
 * writes the balance, last income, total income and day count into the text views, then tells the
 * adapter to redraw. The buttons open a share dialog, a cash screen, or a detail list that
 * receives the currently shown total income text.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xyzlf.share.library.bean.ShareEntity;
import com.xyzlf.share.library.util.ShareUtil;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.RecommendUserListAdapter;
import com.fenroza.yunshang.mobile.adapter.WordDealAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendUserActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    @BindView(R.id.extend_submit)
    TextView extend_submit;

    @BindView(R.id.leave_income_text)
    TextView leave_income_text;

    @BindView(R.id.get_income_submit)
    TextView get_income_submit;

    @BindView(R.id.total_income_text)
    TextView total_income_text;

    @BindView(R.id.today_income)
    TextView today_income;

    @BindView(R.id.total_income_layout)
    RelativeLayout total_income_layout;

    RecommendUserListAdapter recommendUserListAdapter;
    /**
     * Raw list shared by reference with recommendUserListAdapter; changeView appends User objects
     * to it, so new rows appear only after notifyDataSetChanged.
     */
    List recommendUserList;


    @BindView(R.id.today_income_list)
    ListView today_income_list;

    @BindView(R.id.day_text)
    TextView day_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must run before any view field is used below, because every @BindView field is
        // null until then.
        ButterKnife.bind(this);

        setTitleName("我的推广");
        recommendUserList = new ArrayList();

        recommendUserListAdapter = new RecommendUserListAdapter(this, recommendUserList);

        // The adapter is attached before the request, so an empty list is shown until the response
        // is handled.
        today_income_list.setAdapter(recommendUserListAdapter);

        queryRecommendUserList();

        initListener();
    }

    private void queryRecommendUserList() {
        Map<String,String> params=new HashMap<>();
        params.put("Token",token);
        // changeView matches responses against this exact URL string, so the two literals must
        // stay identical or the reply is ignored.
        requestFragment.httpRequest(params
                ,null,
                "http://203.0.113.10:9301/invoke/user/queryRecommendUserList");
    }


    private void initListener(){



        extend_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        total_income_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ExtendUserActivity.this,ExtendUserListActivity.class);
                // The detail screen gets the displayed text, not a number, so it receives whatever
                // changeView last wrote, or the layout's initial text if no response has arrived
                // yet.
                intent.putExtra("total_income", total_income_text.getText().toString());
                startActivity(intent);
            }
        });


        get_income_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ExtendUserActivity.this,ExtendCashActivity.class);
                startActivity(intent);
            }
        });


        // Tapping a user inside a row hands that User to showOtherInfo, with this activity as the
        // context.
        recommendUserListAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister() {
            @Override
            public void onShowUser(User user) {
                showOtherInfo(ExtendUserActivity.this,user);
            }
        });

    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void showShareDialog() {
        ShareEntity entity = new ShareEntity("聚聚", "寂寞时，来聚聚，给你一个温暖有趣的灵魂，陪你度过这漫长黑夜!");
        entity.setUrl("http://www.share.example/resources/juju?id="+user.getUserId());
        entity.setImgUrl("http://www.share.example/resources/mobile/logo.png");
        ShareUtil.showShareDialog(this, entity, 20112);
    }


    @Override
    public int getLayoutId() {
        return R.layout.extend_user;
    }


    /**
     * Writes the same remaining-balance view that changeView fills, so whichever call runs last
     * decides what is shown.
     */
    public void updateMoney(int money){
        leave_income_text.setText(String.valueOf(money));
    }


    @Override
    public void changeView(String data, String url) {
        if(url.equals("http://203.0.113.10:9301/invoke/user/queryRecommendUserList")){
            try {
                JSONObject object=new JSONObject(data);

                JSONArray jsonArray=object.getJSONArray("list");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object1 =jsonArray.getJSONObject(i);

                    User user=new User();

                    // The numeric id is stored as a string, e.g. recharge_user_id 42 becomes "42";
                    // getInt throws JSONException if a key is missing or its value is not numeric.
                    user.setUserId(""+object1.getInt("recharge_user_id"));
                    user.setNickname(object1.getString("nickname"));
                    user.setLevel(object1.getInt("level"));
                    user.setVip_type(object1.getInt("vip_type"));
                    user.setMoney(object1.getInt("reback_gold"));
                    // Rows are appended without clearing the list first, so a second matching
                    // response adds the same users again.
                    recommendUserList.add(user);
                }

                int ju_money=object.getInt("ju_money");

                int last_income=object.getInt("last_income");
                int total_income_money=object.getInt("total_income_money");

                int day = object.getInt("day");

                leave_income_text.setText(String.valueOf(ju_money));
                today_income.setText(String.valueOf(last_income));
                total_income_text.setText(String.valueOf(total_income_money));

                String dayContent=getResources().getString(R.string.day_income);

                // day is turned into text and substituted into the day_income string resource,
                // e.g. day 7 fills that template with "7".
                dayContent=String.format(dayContent, String.valueOf(day));

                day_text.setText(dayContent);

                recommendUserListAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                // Users parsed before the failing field stay in the list and are still drawn; if
                // the error came before the text views were set, they keep their previous values.
                recommendUserListAdapter.notifyDataSetChanged();
                Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
