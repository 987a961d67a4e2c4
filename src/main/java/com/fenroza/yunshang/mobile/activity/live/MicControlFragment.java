/*
 * Lists a room's admins and lets assistants be removed. getInstance stores roomId, ownerId and
 * whichMic in the arguments so onCreate restores them after recreation. onCreateView reads the
 * token and requests the assistant list; every response arrives in changeView, which dispatches on
 * the request URL. A list response rebuilds assistantAll with the main admin first and then each
 * assistant, and installs an adapter whose delete button drops the row at once and sends a remove
 * request. An error on that remove puts the saved row back, and an add response appends a row.
 * mPendingDel and mPendingDelPos carry the removed row from the click to the response.
 */
package com.fenroza.yunshang.mobile.activity.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.zhy.http.okhttp.request.MyInterface;
import com.zhy.http.okhttp.request.NetRequest;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.SceneAdminAdapter;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 麦序控制
* */
public class MicControlFragment extends Fragment implements MyInterface.NetRequestIterface {
    protected String token;
    private ListView mListView;
    private NetRequest requestFragment;
    private SceneAdminAdapter sceneAdminAdapter;
    /**
     * Each row is a map with keys nickName, userId, sex, online and adminJob; after a list load
     * row 0 is the main admin.
     */
    private List<HashMap<String, Object>> assistantAll = null;
    private String roomId;
    private String ownerId;
    private String assistant_id;
    private int whichMic;
    /**
     * Holds one deleted row at a time, so a second delete before the first response overwrites it.
     */
    private HashMap<String, Object> mPendingDel;
    private int mPendingDelPos;


    public static MicControlFragment getInstance(String roomId, String ownerId,int whichMic) {
        MicControlFragment mFragment = new MicControlFragment();
        /**
         * 此处是需要传入房间Id，主播的Id
         */
        mFragment.roomId = roomId;
        mFragment.ownerId = ownerId;
        // Fields are set directly and also in the arguments; only the arguments survive
        // recreation.
        mFragment.whichMic=whichMic;
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("ownerId", ownerId);
        args.putInt("whichMic", whichMic);
        mFragment.setArguments(args);
        return mFragment;
    }
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep what getInstance set.
        if (args != null) {
            roomId = args.getString("roomId");
            ownerId = args.getString("ownerId");
            whichMic = args.getInt("whichMic");
        }
    }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestFragment = new NetRequest(this, getActivity());
        // The token read here goes into every request this fragment sends.
        token = BaseLoginUtil.readToken(getActivity());
        View view = inflater.inflate(R.layout.mic_control, null);
        mListView=(ListView) view.findViewById(R.id.id_listView);
        ownerId.equals(BaseLoginUtil.readUser(getActivity()).getUserId());
        // The list is requested again each time the view is created.
        requestAdminList();
        return view;
    }
    /**
     * 请求管理员列表
     */
    private void requestAdminList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Token", token);
        map.put("scene_id", roomId);
        requestFragment.httpRequest(map, null, "http://203.0.113.10:9301/invoke/scene/assistant_list");
    }
    @Override public void changeView(String obj, String url) {
        /**
         * 增加助理(仅限于增加助理后服务器返回的数据)
         */
        if (url.equals("http://203.0.113.10:9301/invoke/scene/assistant_add")) {
            try {
                JSONObject addAssis = new JSONObject(obj);
                if (addAssis.has("error")) {
                    Toast.makeText(getActivity(), addAssis.getString("error"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // An add response arriving before any list load starts a new list.
                    if (assistantAll == null) {
                        assistantAll = new ArrayList<HashMap<String, Object>>();
                    }
                    HashMap<String, Object> mapAddAssis = new HashMap<String, Object>();
                    mapAddAssis.put("nickName",
                            addAssis.getString("user_nickname"));
                    mapAddAssis.put("userId", addAssis.getString("user_id"));
                    mapAddAssis.put("sex", addAssis.getInt("sex"));
                    mapAddAssis.put("online", addAssis.getBoolean("online"));
                    // Added rows get the same other_admin label as assistants from the list.
                    mapAddAssis.put("adminJob", getString(R.string.other_admin));
                    assistantAll.add(mapAddAssis);
                    sceneAdminAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), R.string.add_success,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (url.equals("http://203.0.113.10:9301/invoke/scene/assistant_remove")) {
            try {
                JSONObject delAssis = new JSONObject(obj);
                if (delAssis.has("error")) {
                    Toast.makeText(getActivity(), delAssis.getString("error"),
                            Toast.LENGTH_SHORT).show();
                    if (mPendingDel != null && assistantAll != null) {
                        // Reinserts at the old position, clamped to the current size: a row
                        // removed at 3 from a list now holding 2 goes back at index 2, the end.
                        assistantAll.add(Math.min(mPendingDelPos, assistantAll.size()), mPendingDel);
                        sceneAdminAdapter.notifyDataSetChanged();
                    }
                }
                // Cleared on success and on error so a later response cannot reinsert the same
                // row.
                mPendingDel = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (url.equals("http://203.0.113.10:9301/invoke/scene/assistant_list")) {
            JSONObject assiLists;
            try {
                assiLists = new JSONObject(obj);
                if (assiLists.has("error")) {
                    Toast.makeText(getActivity(),
                            assiLists.getString("error"), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The list is replaced wholesale, discarding rows added or removed earlier.
                    assistantAll = new ArrayList<HashMap<String, Object>>();
                    HashMap<String, Object> mainmap = new HashMap<String, Object>();
                    mainmap.put("nickName",
                            assiLists.getString("admin_nickname"));
                    mainmap.put("userId", assiLists.getString("admin_id"));
                    mainmap.put("sex", assiLists.getInt("admin_sex"));
                    mainmap.put("online", assiLists.getBoolean("admin_online"));
                    mainmap.put("adminJob", getString(R.string.main_admin));
                    assistantAll.add(mainmap);
                    JSONArray lists = assiLists.getJSONArray("assistants");
                    for (int i = 0; i < lists.length(); i++) {
                        JSONObject assis = lists.getJSONObject(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("nickName", assis.getString("user_nickname"));
                        map.put("userId", assis.getString("user_id"));
                        map.put("sex", assis.getInt("sex"));
                        map.put("online", assis.getBoolean("online"));
                        map.put("adminJob", getString(R.string.other_admin));
                        assistantAll.add(map);
                    }
                    // A new adapter is built on every list load, wrapping the same list the delete
                    // handler edits.
                    sceneAdminAdapter = new SceneAdminAdapter(getActivity(),
                            assistantAll, ownerId, false, "");
                    sceneAdminAdapter.setOnDelBtnClickListener(new SceneAdminAdapter.OnDelBtnClickListener() {
                        @Override public void clickHappend(int position) {
                            HashMap<String, Object> mDelHashMap = assistantAll
                                    .get(position);
                            mPendingDel = mDelHashMap;
                            mPendingDelPos = position;
                            // The row leaves the list before the server answers; the error branch
                            // of the remove response restores it.
                            assistantAll.remove(position);
                            sceneAdminAdapter.notifyDataSetChanged();
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("Token", token);
                            map.put("scene_id", roomId);
                            // The removed row's userId identifies the assistant to the server.
                            map.put("user_id", String.valueOf(mDelHashMap.get("userId")));
                            requestFragment.httpRequest(map, null, "http://203.0.113.10:9301/invoke/scene/assistant_remove");
                        }
                    });
                    mListView.setAdapter(sceneAdminAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A list response missing any expected key lands here and shows the network error;
                // add and remove parse failures only print.
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override public void exception(Exception arg0, String arg1) {
        // The response may arrive after the fragment is detached, when getActivity returns null.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
        }

    }
}
