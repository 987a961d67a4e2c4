/*
 * Shows a user's profile in one of two modes. Viewing your own profile gives editable sign,
 * introduction and remark fields, an experience bar and VIP details. Viewing someone else gives
 * read-only text, plus a remark field for friends. onCreateView finds the views, picks the mode by
 * comparing the argument user id with the logged-in mUser, and starts queryUserInfo. That
 * AsyncTask loads a User in the background, and setUserData passes it to the listener and fills
 * the views. For your own profile it also copies the fresh values into mUser and saves them. The
 * update button sends a request through requestFragment, and changeView handles the answer,
 * matched by request address.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.live.chatroom.logic.ChatRoomGift;
import com.fenroza.yunshang.mobile.message.service.UserBaseInfoService;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.YunshangUtil;

import java.util.HashMap;
import java.util.Map;

import me.cl.library.view.MoeToast;
import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "PersonalInfoFragment";
    public final static String EXTRA_USER = "user";

    private ImageView person_info_head;
    private TextView person_info_nickname;
    private TextView person_info_id;
    private TextView person_level_text;
    private TextView person_activity_text;
    private ImageView sex_icon;
    private EditText et_remark_self;
    private EditText et_remark_other;
    private TextView person_info_age;
    private TextView txt_vip_time, txt_update_remark;
    private EditText et_content_self;
    private EditText et_sign_self;
    private TextView et_content_other;
    private TextView et_sign_other;
    private ZzHorizontalProgressBar pb;
    private TextView tv_progress;
    private TextView register_date;
    private TextView txt_from;
    private ImageView vip_level_text;
    private ImageView user_preview;


    private ChatRoomGift mChatRoomGift;
    private String userId;
    private String position;

    /**
     * These layouts are shown or hidden by the self-or-other check in onCreateView and, for
     * remark_layout, by friendship in setUserData.
     */
    private LinearLayout exp_layout, vip_layout, remark_layout, self_layout, other_layout;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_info, null);
        userId = getArguments().getString(EXTRA_USER);
        // position is stored alongside the user id by newInstance.
        position = getArguments().getString("position");
        person_info_head = (ImageView) view.findViewById(R.id.person_info_head);
        sex_icon = (ImageView) view.findViewById(R.id.sex_icon);
        person_info_nickname = (TextView) view.findViewById(R.id.person_info_nickname);
        person_info_id = (TextView) view.findViewById(R.id.person_info_id);
        person_level_text = (TextView) view.findViewById(R.id.person_level_text);
        person_activity_text = (TextView) view.findViewById(R.id.person_activity_text);
        person_info_age = (TextView) view.findViewById(R.id.person_info_age);
        vip_level_text = (ImageView) view.findViewById(R.id.vip_level_text);
        register_date = (TextView) view.findViewById(R.id.register_date);
        txt_from = (TextView) view.findViewById(R.id.txt_from);
        txt_vip_time = (TextView) view.findViewById(R.id.txt_vip_time);
        exp_layout = (LinearLayout) view.findViewById(R.id.exp_layout);
        vip_layout = (LinearLayout) view.findViewById(R.id.vip_layout);
        user_preview = (ImageView) view.findViewById(R.id.user_preview);

        pb = (ZzHorizontalProgressBar) view.findViewById(R.id.pb);
        et_sign_other = (TextView) view.findViewById(R.id.et_sign_other);
        et_content_other = (TextView) view.findViewById(R.id.et_content_other);
        et_remark_other = (EditText) view.findViewById(R.id.et_remark_other);
        // The remark on another user only gets the shared input filter, with no length cap, unlike
        // the fields for your own profile.
        et_remark_other.setFilters(new InputFilter[]{ YunshangUtil.inputFilter});
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);



        et_sign_self = (EditText) view.findViewById(R.id.et_sign_me);
        // setFilters replaces any filters set in the layout. The sign is capped at 5 characters,
        // the introduction at 50 and the remark at 20, and any extra typed input is cut off.
        et_sign_self.setFilters(new InputFilter[]{ YunshangUtil.inputFilter, new InputFilter.LengthFilter(5)});
        et_content_self = (EditText) view.findViewById(R.id.et_content_me);
        et_content_self.setFilters(new InputFilter[]{ YunshangUtil.inputFilter, new InputFilter.LengthFilter(50)});
        et_remark_self = (EditText) view.findViewById(R.id.et_remark_me);
        et_remark_self.setFilters(new InputFilter[]{ YunshangUtil.inputFilter, new InputFilter.LengthFilter(20)});
        remark_layout = (LinearLayout) view.findViewById(R.id.remark_layout);
        self_layout = (LinearLayout) view.findViewById(R.id.self_layout);
        other_layout = (LinearLayout) view.findViewById(R.id.other_layout);
        txt_update_remark = (TextView) view.findViewById(R.id.txt_update_remark);
        // One click handler serves the fragment, and onClick dispatches on the view id.
        txt_update_remark.setOnClickListener(this);

        // userId comes from the arguments and must be non-null, or this comparison throws. Own
        // profile shows the editable and progress sections, while any other user shows the
        // read-only section.
        if (userId.equals(mUser.getUserId())) {
            self_layout.setVisibility(View.VISIBLE);
            other_layout.setVisibility(View.GONE);
            exp_layout.setVisibility(View.VISIBLE);
            vip_layout.setVisibility(View.VISIBLE);
        } else {
            self_layout.setVisibility(View.GONE);
            exp_layout.setVisibility(View.GONE);
            other_layout.setVisibility(View.VISIBLE);
            vip_layout.setVisibility(View.GONE);
        }

        // The answer is applied in onPostExecute, after this view has been returned.
        queryUserInfo();

        return view;
    }

    public static PersonalInfoFragment newInstance(String userId, String position) {
        PersonalInfoFragment contentFragment = new PersonalInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER, userId);
        bundle.putString("position", position);
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txt_update_remark:
                // For your own profile all three fields are sent as they are, even when empty. For
                // another user the remark is trimmed, and a blank remark sends nothing.
                if(userId.equals(mUser.getUserId())){
                    String remarkStr = et_remark_self.getText().toString();
                    String contentStr = et_content_self.getText().toString();
                    String signStr = et_sign_self.getText().toString();
                    updateSelfInfo(signStr,contentStr,remarkStr);
                }else{
                    String remarkStr = et_remark_other.getText().toString().trim();
                    if(!"".equals(remarkStr)){
                        updateUserRemark(remarkStr);
                    }
                }


                break;
        }
    }

    private void queryUserInfo() {
        // doInBackground runs on a worker thread and onPostExecute on the main thread. The
        // userInfoMap field carries the loaded map from one to the other.
        new AsyncTask<Void, Void, Boolean>() {
            private HashMap<String, Object> userInfoMap;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    if (userId.equals(mUser.getUserId())) {
                        // Own profile and other profiles come from different service calls, and
                        // both results are cast to HashMap.
                        userInfoMap = (HashMap<String, Object>) UserBaseInfoService.get_self_info(token);
                    } else {
                        userInfoMap = (HashMap<String, Object>) UserBaseInfoService.getUserOtherInfo(userId, token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning false skips every UI update, so a failed load leaves the layout
                    // defaults.
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    if (userInfoMap == null || getActivity() == null) return; // or the screen was left before the answer
                    // The map is expected to hold a User under "result". It is also kept in
                    // userinfo.
                    userinfo = (User) userInfoMap.get("result");
                    setUserData(userinfo);
                }
            }
        }.execute();
    }

    private User userinfo;

    private void setUserData(User user) {
        // The listener gets the user before any view is filled, and it is skipped when none was
        // set.
        if (mListener != null) {
            mListener.dataTransmission(user);
        }
        CommonUtils.getUtilInstance().displayCircleImage(getActivity(), user.getAvatar(), person_info_head, "photo", true);
        person_info_nickname.setText(user.getNickname());
        person_info_id.setText(String.valueOf(user.getUserId()));
        person_level_text.setText(String.valueOf(user.getLevel()));
        person_activity_text.setText(String.valueOf(user.getActivity_value()));
        // Sex 0 selects the women icon, and any other value selects the men icon.
        if (user.getSex() == 0) {
            sex_icon.setImageResource(R.drawable.icon_selectedwomen);
        } else {
            sex_icon.setImageResource(R.drawable.icon_selectedman);
        }
        // vip_type 3 makes the icon visible with the diamond image. vip_type 2 only swaps the
        // image, and other values leave the icon as the layout defines it.
        if (user.getVip_type() == 3) {
            vip_level_text.setVisibility(View.VISIBLE);
            vip_level_text.setImageResource(R.drawable.diamon64);
        } else if (user.getVip_type() == 2) {
            vip_level_text.setImageResource(R.drawable.gold64);
        }
        person_info_age.setText(String.valueOf(user.getAge()));

        register_date.setText(user.getCreate_time());

        // The two origin parts are joined with a dash, for example "A-B".
        txt_from.setText(user.getFrom_p()+"-"+user.getFrom_c());

        // This check uses the returned user's id rather than the argument id.
        if (user.getUserId().equals(mUser.getUserId())) {
            pb.setMax(user.getMax_exp());
            pb.setProgress(user.getExp());
            // With exp 30 and max_exp 100, the bar is 30% full and the label reads "LvUp 30/100".
            tv_progress.setText("LvUp " + user.getExp() + "/" + user.getMax_exp());
            txt_update_remark.setVisibility(View.VISIBLE);

            et_content_self.setText(user.getIntroduction());
            et_remark_self.setText(user.getRemarks());
            if (user.getSign() != null) {
                et_sign_self.setText(user.getSign());
            }
            if(user.getVip_type() == 3){
                // Only vip_type 3 gets an expiry date, followed by a fixed suffix.
                txt_vip_time.setText(user.getVip_expire()+" 到期");
            }
            // The fresh server values overwrite the logged-in user's copy and are saved, so later
            // screens reading the saved user see them. The expiry is only updated for vip_type 3.
            mUser.setActivity_value(user.getActivity_value());
            mUser.setLevel(user.getLevel());
            mUser.setVip_type(user.getVip_type());
            if(user.getVip_type()==3){
                mUser.setVip_expire(user.getVip_expire());
            }
            BaseLoginUtil.saveUser(getActivity(), mUser);
        } else {
            et_content_other.setText(user.getIntroduction());
            if (user.getSign() != null) {
                et_sign_other.setText(user.getSign());
            }
            // Only friends can see and edit a remark, so the update button is hidden for anyone
            // else.
            if(user.isFriend()){
                remark_layout.setVisibility(View.VISIBLE);
                txt_update_remark.setVisibility(View.VISIBLE);
                et_remark_other.setText(user.getRemarks());
            }else{
                remark_layout.setVisibility(View.GONE);
                txt_update_remark.setVisibility(View.GONE);
            }
        }

        // The character preview is picked using both the character value and the user's sex.
        CommonUtils.getUtilInstance().displayCharacterImage(getActivity(), user.getCharacter(),user_preview, user.getSex());
    }
    @Override
    public void changeView(String result, String flag) {
        if (getActivity() == null) { // the screen was left before the answer
            return;
        }
        // The flag is the request address given to httpRequest, so each branch handles the answer
        // to one of the two update methods below.
        if(flag.equals("http://203.0.113.10:9301/invoke/friend/set_friend_remarks")){
            MoeToast.makeText(getContext(), getActivity().getResources().getString(R.string.modify_success));
        }else if(flag.equals("http://203.0.113.10:9301/invoke/user/update_user_info")){
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing key throws before mUser is touched, and the empty catch below drops
                // the answer without a toast.
                String sign = jsonObject.getString("sign");
                String intro = jsonObject.getString("introduction");
                String remarks = jsonObject.getString("remarks");
                mUser.setSign(sign);
                mUser.setIntroduction(intro);
                mUser.setRemarks(remarks);
                BaseLoginUtil.saveUser(getActivity(), mUser);
                MoeToast.makeText(getContext(), getActivity().getResources().getString(R.string.modify_success));
                // Only the new sign is passed to the Unity side, as a JSON object of the form
                // {"sign": value}.
                JSONObject data = new JSONObject();
                try {
                    data.put("sign", sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage("BaseData", "updateUserInfo", data.toString());
            } catch (JSONException e) {
            }

        }
    }

    /**
     * Request failures are ignored, so the user sees no message and nothing is changed.
     */
    @Override
    public void exception(Exception e, String flag) {
    }

    /**
     * Sets the remark on the user being viewed, identified by userId from the arguments.
     */
    private void updateUserRemark(String remarkStr){
        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", token);
        params.put("user_id", userId);
        params.put("remarks", remarkStr);
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/friend/set_friend_remarks");
    }

    /**
     * All three values are sent together, so the server replaces all of them at once. changeView
     * then copies the returned values into mUser.
     */
    private void updateSelfInfo(String sign, String intro, String remark){
        Map<String, String> params = new HashMap<String, String>();
        params.put("Token", token);
        params.put("sign", sign);
        params.put("introduction", intro);
        params.put("remarks", remark);
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/user/update_user_info");
    }

    private Handler handler = null;
    private Bitmap bitmap = null;

    /**
     * Receives each loaded User from setUserData before the views are filled. Set it with
     * setOnDataTransmissionListener, and a null listener means no call is made.
     */
    public interface OnDataTransmissionListener {
        void dataTransmission(User user);
    }

    private OnDataTransmissionListener mListener;
    private boolean isAdding = false;

    public void setOnDataTransmissionListener(OnDataTransmissionListener listener) {
        this.mListener = listener;
    }

}
