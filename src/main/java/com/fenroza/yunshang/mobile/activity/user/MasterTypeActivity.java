/*
 * Shows the list of master levels. onCreate binds the views and sends a request carrying only the
 * token. changeView takes the reply for that URL, turns each masterTypes entry into a MasterType
 * with five MasterInfo rows, and appends it to masterTypeList. vertical then shows that shared
 * list in a vertical RecyclerView through VExpandableAdapter. setMyMasterType fills the header
 * texts and the ListView from the entry whose id equals master_type_id.
 */
package com.fenroza.yunshang.mobile.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wanjian.view.ExpandableAdapter;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.VExpandableAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.live.adapter.MyMasterTypeAdapter;
import com.fenroza.yunshang.mobile.model.MasterInfo;
import com.fenroza.yunshang.mobile.model.MasterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterTypeActivity extends BaseActivity{
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.my_master_type_list)
    ListView myMasterTypeList;
    @BindView(R.id.text_disciple_count)
    TextView text_disciple_count;
    @BindView(R.id.text_master_name)
    TextView text_master_name;


    /**
     * Created in vertical, which replaces it each time it is called.
     */
    ExpandableAdapter adapter;

    /**
     * Shared with the adapter made in vertical; changeView only appends to it, so each reply adds
     * its entries after any already present.
     */
    List<MasterType> masterTypeList= new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // Fills the four @BindView fields through MasterTypeActivity_ViewBinding; it runs
            // before the request so the views exist when changeView writes to them.
            ButterKnife.bind(this);
        setTitleName("宗门等级");
        requestMasterTypes();
    }
    private void requestMasterTypes(){
        Map<String,String> map=new HashMap<>();
        // The token is the only parameter; the reply comes back to changeView under this same URL.
        map.put("Token",token);
        requestFragment.httpRequest(map,
                null,
                "http://203.0.113.10:9301/invoke/master/getMasterTypes");
    }
    /**
     * 竖直方向
     */
    private void vertical(RecyclerView mRecyclerView) {
        //步骤一：设置item
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        //设置item
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        //步骤二：设置adapter
        adapter = new VExpandableAdapter(masterTypeList);
        mRecyclerView.setAdapter(adapter);
    }
    private void setMyMasterType(MasterType masterType,int discipleCount){
        List<MasterInfo> masterInfoList=masterType.getMasterInfos();
        // Appending "" turns the count into text; passing the int alone would call the setText(int
        // resId) overload and look it up as a string resource.
        text_disciple_count.setText(discipleCount+"");
        text_master_name.setText(masterType.getName());
        // With a count of zero or less the ListView keeps whatever adapter it had, so the level's
        // rows are listed only when there is at least one disciple.
        if(discipleCount>0){
            MyMasterTypeAdapter myMasterTypeAdapter=new MyMasterTypeAdapter(mContext,masterInfoList);
            myMasterTypeList.setAdapter(myMasterTypeAdapter);
            myMasterTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void changeView(String json, String url) {
        // This string must match the URL in requestMasterTypes exactly, since it is the only thing
        // that selects this handler.
        if (url.equals("http://203.0.113.10:9301/invoke/master/getMasterTypes")) {
            try {
                JSONObject result=new JSONObject(json);
                JSONArray masterTypes = result.getJSONArray("masterTypes");
                // master_type_id marks the user's own level among the entries, and disciple_count
                // feeds the header.
                String master_type_id=result.getString("master_type_id");
                int disciple_count=result.getInt("disciple_count");
                MasterType myMasterType=null;
                for(int k=0;k<masterTypes.length();k++){
                    JSONObject masterTypeObj=masterTypes.getJSONObject(k);
                    String id=masterTypeObj.getString("id");
                    String name=masterTypeObj.getString("name");
                    int amount=masterTypeObj.getInt("amount");
                    String shopDeal=masterTypeObj.getString("shop");
                    String flowerDeal=masterTypeObj.getString("stone");
                    String roomGift=masterTypeObj.getString("mic");
                    String roomChat=masterTypeObj.getString("chat");
                    String recharge=masterTypeObj.getString("money");
                    MasterType masterType=new MasterType();
                    masterType.setId(id);
                    masterType.setName(name);
                    masterType.setAmount(amount);
                    // Five rows are built in fixed order from the keys shop, stone, mic, chat and
                    // money; e.g. an entry with shop "0.9" and money "5" gives a first row scaled
                    // "0.9" and a last row scaled "5". A missing key throws and ends parsing of
                    // the whole reply.
                    List<MasterInfo> masterInfoList=new ArrayList<>();
                    MasterInfo masterInfo=new MasterInfo();
                    masterInfo.setName("商城折扣");
                    masterInfo.setScale(shopDeal);
                    masterInfoList.add(masterInfo);
                    masterInfo=new MasterInfo();
                    masterInfo.setName("送花宝石");
                    masterInfo.setScale(flowerDeal);
                    masterInfoList.add(masterInfo);
                    masterInfo=new MasterInfo();
                    masterInfo.setName("上麦送礼");
                    masterInfo.setScale(roomGift);
                    masterInfoList.add(masterInfo);
                    masterInfo=new MasterInfo();
                    masterInfo.setName("聊天送礼");
                    masterInfo.setScale(roomChat);
                    masterInfoList.add(masterInfo);
                    masterInfo=new MasterInfo();
                    masterInfo.setName("充值返利");
                    masterInfo.setScale(recharge);
                    masterInfoList.add(masterInfo);
                    masterType.setMasterInfos(masterInfoList);
                    // If several entries share the id, the last one is kept; if none matches,
                    // myMasterType stays null.
                    if(master_type_id!=null&&master_type_id.equals(id)){
                        myMasterType=masterType;
                    }
                    masterTypeList.add(masterType);


                }
                // Runs only after the whole array is parsed, so the adapter starts with every
                // entry.
                vertical(mRecyclerView);
                setMyMasterType(myMasterType,disciple_count);



            } catch (Exception e) {
                // A JSON error stops the handler; entries already appended stay in masterTypeList,
                // but no adapter is set for them.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.master_expandlist;
    }
}
