/*
 * Shows a scene's blacklist and lets the scene owner add users by ID or remove them. onCreateView
 * builds the views, makes the ID field open UnityKeyboardActivity, and requests the list. Every
 * server reply returns through changeView, which branches on the request URL. A list reply
 * rebuilds blackAll and a new SceneBlackAdapter, while an add or a delete edits blackAll in place.
 * A delete that fails or returns an error reloads the list so it matches the server.
 */
package com.fenroza.yunshang.mobile.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.request.MyInterface;
import com.zhy.http.okhttp.request.NetRequest;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.UnityKeyboardActivity;
import com.fenroza.yunshang.mobile.adapter.SceneBlackAdapter;
import com.fenroza.yunshang.mobile.adapter.WordDealAdapter;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NetRequest delivers the reply text to changeView or the failure to exception, each with the URL
 * that was requested.
 */
public class SceneBlackerFragment extends Fragment implements MyInterface.NetRequestIterface
{
    protected String token;
    private String black_id;
    private String roomId;
    private EditText numText;
    private ListView mListView;
    private SceneBlackAdapter sceneBlackAdapter;
    private NetRequest requestFragment;
    /**
     * Rows with keys nickName, userId and sex. It is null until the first list or add reply, and
     * the delete listener indexes it by adapter position.
     */
    private List<HashMap<String, Object>> blackAll = null;
    private TextView blacker_add;
    private String ownerId;

    /**
     * Stores both values in the arguments Bundle as well, so onCreate can restore them after the
     * system recreates the fragment.
     */
    public static SceneBlackerFragment getInstance(String roomId,String ownerId)
    {
        SceneBlackerFragment mBlackerFragment = new SceneBlackerFragment();
        mBlackerFragment.roomId = roomId;
        mBlackerFragment.ownerId=ownerId;
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("ownerId", ownerId);
        mBlackerFragment.setArguments(args);
        return mBlackerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            roomId = getArguments().getString("roomId");
            ownerId = getArguments().getString("ownerId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        requestFragment = new NetRequest(this, getActivity());
        token = BaseLoginUtil.readToken(getActivity());
        View mView = inflater.inflate(R.layout.scene_blacker, null);
        mListView = (ListView) mView.findViewById(R.id.black_listview);
        blacker_add = (TextView) mView.findViewById(R.id.blacker_add);
        numText = (EditText) mView.findViewById(R.id.edit_user_id);
        // Focus is disabled so a tap opens UnityKeyboardActivity with request code 300 instead of
        // the system keyboard, passing the current text as textInfo.
        numText.setFocusable(false);
        numText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent unityIntent = new Intent(getActivity(), UnityKeyboardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("gameObject", "android");
                bundle.putString("inputField", "");
                bundle.putString("dataType", "int");
                bundle.putString("textInfo", numText.getText().toString());
                unityIntent.putExtras(bundle);
                startActivityForResult(unityIntent, 300);
            }
        });
        // Only the owner gets a click listener; for other users the add button stays visible but
        // does nothing.
        if (ownerId.equals(BaseLoginUtil.readUser(getActivity()).getUserId()))
        {
            blacker_add.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Empty input is ignored and left as is. Any other value is sent and the field
                    // is cleared before the reply arrives.
                    if (!TextUtils.isEmpty(numText.getText().toString()))
                    {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Token", token);
                        params.put("scene_id", roomId);
                        params.put("user_id", numText.getText().toString());
                        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/scene/blacklist_add");
                        numText.setText("");
                    }
                }
            });

        }
        // The list is loaded each time the view is created.
        requestBlackList();
        return mView;
    }

    private void requestBlackList()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", token);
        params.put("scene_id", roomId);
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/scene/blacklist_list");
    }

    @Override
    public void changeView(String object, String requestUrl)
    {
        // An add reply either carries an "error" message, which is toasted, or describes the
        // blacklisted user, who is appended as a row.
        if (requestUrl.equals("http://203.0.113.10:9301/invoke/scene/blacklist_add"))
        {
            try
            {
                JSONObject obj = new JSONObject(object);
                if (obj.has("error"))
                {
                    Toast.makeText(getActivity(), obj.getString("error"), Toast.LENGTH_SHORT).show();
                } else
                {
                    // An add reply can arrive before any list reply has created the list.
                    if (blackAll == null)
                    {
                        blackAll = new ArrayList<HashMap<String, Object>>();
                    }
                    HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
                    itemHashMap.put("nickName", obj.getString("user_nickname"));
                    itemHashMap.put("userId", obj.getString("user_id"));
                    // Nickname, id and sex are all required; a missing one throws JSONException
                    // before the add, so no row is appended.
                    itemHashMap.put("sex", obj.getInt("user_sex"));
                    blackAll.add(itemHashMap);
                    // With no adapter yet, the appended row cannot be shown, so a full list
                    // request builds the adapter from the server.
                    if (sceneBlackAdapter != null)
                    {
                        sceneBlackAdapter.notifyDataSetChanged();
                    } else
                    {
                        requestBlackList();
                    }
                    Toast.makeText(getActivity(), R.string.add_success, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        // The delete listener already removed the row locally, so only a reply whose raw text
        // contains the quoted word error reloads the list to restore it.
        if (requestUrl.equals("http://203.0.113.10:9301/invoke/scene/blacklist_del") && object.contains("\"error\""))
        {
            requestBlackList();
        }
        if (requestUrl.equals("http://203.0.113.10:9301/invoke/scene/blacklist_list"))
        {
            try
            {
                JSONObject obj = new JSONObject(object);
                if (obj.has("error"))
                {
                    Toast.makeText(getActivity(), obj.getString("error"), Toast.LENGTH_SHORT).show();
                } else
                {
                    // Each list reply replaces the rows with the "blacklist" array in order. An
                    // empty array gives an empty list and still creates an adapter, so later adds
                    // only need a notify.
                    blackAll = new ArrayList<HashMap<String, Object>>();
                    JSONArray array = obj.getJSONArray("blacklist");
                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject memberobj = array.getJSONObject(i);
                        HashMap<String, Object> memberHashMap = new HashMap<String, Object>();
                        memberHashMap.put("nickName", memberobj.getString("user_nickname"));
                        memberHashMap.put("userId", memberobj.getString("user_id"));
                        memberHashMap.put("sex", memberobj.getInt("user_sex"));
                        blackAll.add(memberHashMap);
                    }
                    // A new adapter per list reply means both listeners are attached again before
                    // it is set on the ListView.
                    sceneBlackAdapter = new SceneBlackAdapter(getActivity(), blackAll);
                    sceneBlackAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister()
                    {
                        // The cast requires the hosting activity to be a BaseActivity, which then
                        // opens the tapped user's profile.
                        @Override
                        public void onShowUser(User user)
                        {
                            ((BaseActivity) getActivity()).showOtherInfo(getActivity(), user);
                        }
                    });
                    sceneBlackAdapter.setOnDelBtnClickListener(new SceneBlackAdapter.OnDelBtnClickListener()
                    {
                        @Override
                        public void clickHappend(int position)
                        {

                            // The row's userId is read before removal so the delete request can
                            // name it. The row vanishes before the server answers, and a failure
                            // reloads the list through changeView or exception.
                            HashMap<String, Object> map = blackAll.get(position);

                            blackAll.remove(position);
                            sceneBlackAdapter.notifyDataSetChanged();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("Token", token);
                            params.put("scene_id", roomId);
                            params.put("user_id", String.valueOf(map.get("userId")));
                            requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/scene/blacklist_del");
                        }
                    });
                    mListView.setAdapter(sceneBlackAdapter);
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a failed delete is handled, by reloading the list to undo the row removed locally;
     * other failures are ignored here.
     */
    @Override
    public void exception(Exception exception, String requestUrl)
    {
        if ("http://203.0.113.10:9301/invoke/scene/blacklist_del".equals(requestUrl))
        {
            requestBlackList();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose result code is 31 fills the ID field, from the "message" extra.
        if (resultCode == 31)
        {
            Bundle extras = data.getExtras();
            String message = (String) extras.get("message");
            numText.setText(message);
        }
    }
}
