/*
 * Shows a scene's admin list, with the main admin first and then the assistants, and lets the
 * scene owner add or remove assistants by user ID. onCreateView builds the views, makes the ID
 * field open UnityKeyboardActivity, enables the add button for the owner only, and requests the
 * list. Every server reply comes back through changeView, which tells replies apart by the request
 * URL. A list reply rebuilds assistantAll and a new SceneAdminAdapter, while an add or a delete
 * edits assistantAll in place and notifies the adapter. A remove that fails or returns an error
 * triggers a fresh list request so the rows match the server again.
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
import com.fenroza.yunshang.mobile.adapter.SceneAdminAdapter;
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
 * NetRequest calls changeView with the raw reply text on success and exception on failure, each
 * with the URL that was requested, so both callbacks branch on that URL.
 */
public class MicManagerFragment extends Fragment implements MyInterface.NetRequestIterface
{
    /**
     * Read from BaseLoginUtil in onCreateView and sent as the "Token" parameter of every request.
     */
    protected String token;
    private String ownerId;
    private String assistant_id;
    private String roomId;
    private EditText numText;

    private ListView mListView;
    private SceneAdminAdapter sceneAdminAdapter;
    private NetRequest requestFragment;
    /**
     * Rows shown by the adapter, one map per person with keys nickName, userId, sex, online,
     * level, vip_type and adminJob. It stays null until the first list or add reply, and the
     * delete listener indexes it by adapter position.
     */
    private List<HashMap<String, Object>> assistantAll = null;
    private TextView admin_add;

    /**
     * Sets the fields directly and also stores them in the arguments Bundle, so onCreate can
     * restore them when the system recreates the fragment without calling this factory.
     */
    public static MicManagerFragment getInstance(String roomId, String ownerId)
    {
        MicManagerFragment mMicManagerFragment = new MicManagerFragment();
        mMicManagerFragment.roomId = roomId;
        mMicManagerFragment.ownerId = ownerId;
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("ownerId", ownerId);
        mMicManagerFragment.setArguments(args);
        return mMicManagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Values from the arguments replace whatever the factory set, so the fields match after a
        // recreation too.
        if (getArguments() != null)
        {
            roomId = getArguments().getString("roomId");
            ownerId = getArguments().getString("ownerId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The fragment itself is passed in as the callback, so replies to every request land in
        // changeView or exception.
        requestFragment = new NetRequest(this, getActivity());
        token = BaseLoginUtil.readToken(getActivity());

        View mView = inflater.inflate(R.layout.mic_admin, null);
        mListView = (ListView) mView.findViewById(R.id.id_listview);
        admin_add = (TextView) mView.findViewById(R.id.admin_add);
        numText = (EditText) mView.findViewById(R.id.edit_user_id);
        // With focus disabled no system keyboard appears, and a tap opens UnityKeyboardActivity
        // with request code 31. The current text goes along as textInfo, and the typed value
        // returns through onActivityResult.
        numText.setFocusable(false);
        numText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent unityIntent = new Intent(getActivity(), UnityKeyboardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("gameObject", "android");
                bundle.putString("inputField", "mic");
                bundle.putString("dataType", "int");
                bundle.putString("textInfo", numText.getText().toString());
                unityIntent.putExtras(bundle);
                startActivityForResult(unityIntent, 31);
            }
        });
        // Only the scene owner gets a working add button; for anyone else the button is hidden.
        if (ownerId.equals(BaseLoginUtil.readUser(getActivity()).getUserId()))
        {
            admin_add.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Empty input and the owner's own ID are not sent, and the field is cleared
                    // either way. For example, an owner with ID 1001 who enters 1001 only sees the
                    // field emptied.
                    if (!TextUtils.isEmpty(numText.getText().toString()) && !ownerId.equals(numText.getText().toString()))
                    {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Token", token);
                        params.put("scene_id", roomId);
                        params.put("assistant_id", numText.getText().toString());
                        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/scene/assistant_add");
                        // The field is cleared as soon as the request goes out, and the row itself
                        // is added later when the assistant_add reply arrives.
                        numText.setText("");
                    } else
                    {
                        numText.setText("");
                    }
                }
            });
        } else
        {
            admin_add.setVisibility(View.GONE);
        }
        // The list is requested each time the view is created, so a rebuilt view reloads from the
        // server.
        requestAdminList();
        return mView;
    }

    /**
     * Full reload: the assistant_list branch of changeView replaces assistantAll and creates a new
     * adapter from the reply.
     */
    private void requestAdminList()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", token);
        params.put("scene_id", roomId);
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/scene/assistant_list");
    }

    @Override
    public void changeView(String object, String requestUrl)
    {
        // An add reply either carries an "error" message, which is toasted, or describes the added
        // user, who is appended as a row labelled other_admin.
        if (requestUrl.equals("http://203.0.113.10:9301/invoke/scene/assistant_add"))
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
                    if (assistantAll == null)
                    {
                        assistantAll = new ArrayList<HashMap<String, Object>>();
                    }
                    HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
                    itemHashMap.put("nickName", obj.getString("user_nickname"));
                    itemHashMap.put("userId", obj.getString("user_id"));
                    itemHashMap.put("sex", obj.getInt("sex"));
                    itemHashMap.put("online", obj.getBoolean("online"));
                    // Only level and vip_type fall back to 0 when missing. A missing nickname, id,
                    // sex or online flag throws JSONException before the row is added, so nothing
                    // is appended.
                    itemHashMap.put("level", obj.optInt("level", 0));
                    itemHashMap.put("vip_type", obj.optInt("vip_type", 0));
                    itemHashMap.put("adminJob", getString(R.string.other_admin));
                    assistantAll.add(itemHashMap);
                    // With no adapter yet, the appended row has nothing to show it, so a full list
                    // request is made and builds the adapter from the server's data.
                    if (sceneAdminAdapter != null)
                    {
                        sceneAdminAdapter.notifyDataSetChanged();
                    } else
                    {
                        requestAdminList();
                    }
                    Toast.makeText(getActivity(), R.string.add_success, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // The delete listener has already dropped the row locally, so a successful remove needs
        // nothing. A reply whose raw text contains the quoted word error reloads the list to bring
        // the row back.
        if (requestUrl.equals("http://203.0.113.10:9301/invoke/scene/assistant_remove") && object.contains("\"error\""))
        {
            requestAdminList();
        }
        if (requestUrl.equals("http://203.0.113.10:9301/invoke/scene/assistant_list"))
        {
            try
            {
                JSONObject obj = new JSONObject(object);
                if (obj.has("error"))
                {
                    Toast.makeText(getActivity(), obj.getString("error"), Toast.LENGTH_SHORT).show();
                } else
                {
                    // Each list reply starts a new list, with the main admin, read from the
                    // admin_* fields, always at position 0 and then each assistant in array order.
                    // A reply with 2 assistants gives 3 rows at positions 0 to 2.
                    assistantAll = new ArrayList<HashMap<String, Object>>();
                    HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
                    itemHashMap.put("nickName", obj.getString("admin_nickname"));
                    itemHashMap.put("userId", obj.getString("admin_id"));
                    itemHashMap.put("sex", obj.getInt("admin_sex"));
                    itemHashMap.put("online", obj.getBoolean("admin_online"));
                    itemHashMap.put("level", obj.optInt("admin_level", 0));
                    itemHashMap.put("vip_type", obj.optInt("admin_vip_type", 0));
                    itemHashMap.put("adminJob", getString(R.string.main_admin));
                    assistantAll.add(itemHashMap);
                    JSONArray array = obj.getJSONArray("assistants");
                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject memberobj = array.getJSONObject(i);
                        HashMap<String, Object> memberHashMap = new HashMap<String, Object>();
                        memberHashMap.put("nickName", memberobj.getString("user_nickname"));
                        memberHashMap.put("userId", memberobj.getString("user_id"));
                        memberHashMap.put("sex", memberobj.getInt("sex"));
                        memberHashMap.put("online", memberobj.getBoolean("online"));
                        memberHashMap.put("level", memberobj.optInt("level", 0));
                        memberHashMap.put("vip_type", memberobj.optInt("vip_type", 0));
                        memberHashMap.put("adminJob", getString(R.string.other_admin));
                        assistantAll.add(memberHashMap);
                    }
                    // A new adapter is made on every list reply, so both listeners are attached
                    // again each time before it is set on the ListView.
                    sceneAdminAdapter = new SceneAdminAdapter(getActivity(), assistantAll, ownerId, false, roomId);
                    sceneAdminAdapter.setOnShowUserLister(new WordDealAdapter.OnShowUserLister()
                    {
                        // The cast means the hosting activity must be a BaseActivity, which opens
                        // the tapped user's profile.
                        @Override
                        public void onShowUser(User user)
                        {
                            ((BaseActivity) getActivity()).showOtherInfo(getActivity(), user);
                        }
                    });
                    sceneAdminAdapter.setOnDelBtnClickListener(new SceneAdminAdapter.OnDelBtnClickListener()
                    {
                        @Override
                        public void clickHappend(int position)
                        {
                            // The map is read before the row is removed, so its userId can still
                            // go into the request. The row disappears before the server answers,
                            // and a failed remove reloads the list through changeView or
                            // exception.
                            HashMap<String, Object> map = assistantAll.get(position);
                            assistantAll.remove(position);
                            sceneAdminAdapter.notifyDataSetChanged();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("Token", token);
                            params.put("scene_id", roomId);
                            params.put("user_id", String.valueOf(map.get("userId")));
                            requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/scene/assistant_remove");
                        }
                    });
                    mListView.setAdapter(sceneAdminAdapter);
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a failed remove is handled, by reloading the list to undo the row removed locally;
     * failures of the other requests are ignored here.
     */
    @Override
    public void exception(Exception exception, String requestUrl)
    {
        if ("http://203.0.113.10:9301/invoke/scene/assistant_remove".equals(requestUrl))
        {
            requestAdminList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by the result code, and the typed text is read from the "message"
        // extra.
        if (resultCode == 31)
        {
            Bundle extras = data.getExtras();
            String message = (String) extras.get("message");
            numText.setText(message);
        }
    }
}
