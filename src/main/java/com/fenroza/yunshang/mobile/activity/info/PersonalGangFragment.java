/*
 * Shows the gang that a given user belongs to. newInstance stores the user id in the arguments,
 * and onCreateView binds the views and sends the gang info request. The answer comes back later
 * through changeView as a JSON string, with the request address as its flag. changeView fills the
 * text views, loads the gang icon and makes a tap on the icon pass the gang id to the Unity side.
 * token and requestFragment are inherited, since this class does not declare them.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.unity3d.player.UnityPlayer;
import com.zhy.http.okhttp.request.MyInterface;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import me.cl.library.view.MoeToast;

import org.json.JSONObject;

public class PersonalGangFragment extends BaseFragment implements MyInterface.NetRequestIterface {
    public static final String TAG = "PersonalGangFragment";
    public final static String EXTRA_USER = "user";

    private String userId;


    @BindView(R.id.gang_icon)
    ImageView gang_icon;
    @BindView(R.id.ganger_text)
    TextView ganger_text;
    @BindView(R.id.gang_name_text)
    TextView gang_name_text;
    @BindView(R.id.gang_level_text)
    TextView gang_level_text;
    @BindView(R.id.gang_rank_text)
    TextView gang_rank_text;
    @BindView(R.id.gang_member_text)
    TextView gang_member_text;
    @BindView(R.id.gang_score_text)
    TextView gang_score_text;
    @BindView(R.id.gang_notice_text)
    TextView gang_notice_text;

    /**
     * The gang request is sent on every view creation, so recreating the view fetches the data
     * again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_gang, null);
        // Binding must come before the request, because changeView writes into these fields once
        // the answer arrives.
        ButterKnife.bind(this, view);
        // The arguments are only set by newInstance, so a fragment built any other way has null
        // here and this line throws.
        userId = getArguments().getString(EXTRA_USER);
        getGangInfo(userId);
        return view;
    }

    /**
     * The user id goes into the arguments Bundle rather than a field, so it is still there when
     * the framework recreates the fragment.
     */
    public static PersonalGangFragment newInstance(String userId) {
        PersonalGangFragment contentFragment = new PersonalGangFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER, userId);
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    /**
     * The third argument is both the address and the flag that changeView later compares, so the
     * two strings must stay identical.
     */
    private void getGangInfo(String userId){
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("user_id", userId);
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/gang/info");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void changeView(String result, String flag) {
        // Answers to other requests made through the same requestFragment are ignored here.
        if (flag.equals("http://203.0.113.10:9301/invoke/gang/info")) {
            try {
                JSONObject object = new JSONObject(result);
                // An error answer only shows the server message and leaves the views as they were.
                if (object.has("error")) {
                    MoeToast.makeText(getActivity(), object.getString("error"), Toast.LENGTH_SHORT);
                    return;
                }
                // Every value is read before any view is set, so a missing key throws
                // JSONException before any view changes, and the whole answer is dropped.
                final String gangName = object.getString("name");
                String godfather_name = object.getString("godfather_name");
                final String announcement = object.getString("announcement");
                object.getString("created_at");
                final int id = object.getInt("id");
                int point = object.getInt("point");
                int level = object.getInt("level");
                int member_count = object.getInt("member_count");
                final int godfather = object.getInt("godfather");

                gang_name_text.setText(gangName);
                // Each number is appended to "" because setText(int) would treat the number as a
                // string resource id.
                gang_member_text.setText(member_count + "");
                gang_level_text.setText(level + "");
                gang_score_text.setText(point + "");
                gang_notice_text.setText(announcement);

                ganger_text.setText(godfather_name);
                // The godfather's user id is kept as the view's tag, boxed as an Integer.
                ganger_text.setTag(godfather);

                // id / 1000 is integer division, so gang id 12345 builds the base path from
                // "gang/12" and then appends "/12345".
                CommonUtils.getUtilInstance().displayNormalImage(getActivity(), ConfigManage.getWebResURL("gang/" + id / 1000) + "/" + id, gang_icon);
                gang_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // id is final, so the listener captures the id from this answer and sends
                        // it as a string to the BaseData object's showGangInfo method.
                        UnityPlayer.UnitySendMessage("BaseData", "showGangInfo",String.valueOf(id));
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Network failures are ignored, so the views keep their layout defaults.
     */
    @Override
    public void exception(Exception e, String flag) {

    }
}
