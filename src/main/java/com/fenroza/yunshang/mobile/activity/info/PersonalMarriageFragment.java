/*
 * Shows the marriage record of one user, whose id arrives in the fragment arguments, and lets the
 * signed-in user write a promise to the spouse. onCreateView binds the views, wires the listeners
 * in init and sends the info request. The answer comes back through changeView, which picks its
 * branch by the request address and fills either the unmarried or the married layout. Sending a
 * promise goes through a confirm dialog to the update request, and a successful answer locks the
 * editor again. A pulsing scale animation on the sweet layout starts in init, and onDestroy
 * cancels it.
 */
package com.fenroza.yunshang.mobile.activity.info;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.user.PersonalHomePageActivity;
import com.fenroza.yunshang.mobile.activity.user.PersonalLandHomeActivity;
import com.fenroza.yunshang.mobile.adapter.CircleImageView;
import com.fenroza.yunshang.mobile.base.activity.BaseFragment;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.ConstantUtil;
import com.fenroza.yunshang.mobile.utils.ContentUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import me.cl.library.view.MoeToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited token, mUser and requestFragment fields, and receives HTTP answers
 * through the changeView and exception overrides.
 */
public class PersonalMarriageFragment extends BaseFragment {

    public static final String TAG = "PersonalMarriageFragment";

    /**
     * Argument key under which newInstance stores the id of the user whose marriage is shown;
     * onCreateView reads it back under the same key.
     */
    public static final String EXTRA_USER = "user";

    @BindView(R.id.sweet_layout)
    FrameLayout sweetLayout;

    @BindView(R.id.notMarriageImage)
    ImageView notMarriageImage;

    @BindView(R.id.not_marriage_layout)
    LinearLayout notMarriageLayout;

    @BindView(R.id.marriage_layout)
    RelativeLayout marriageLayout;

    @BindView(R.id.remember_day_text)
    TextView rememberDayText;

    @BindView(R.id.male_name_text)
    TextView maleNameText;

    @BindView(R.id.female_name_text)
    TextView femaleNameText;

    @BindView(R.id.sweet_text)
    TextView sweetText;

    @BindView(R.id.rank_text)
    TextView rankText;

    @BindView(R.id.love_text)
    EditText loveEditText;

    @BindView(R.id.love_send)
    TextView loveSend;

    @BindView(R.id.go_marriage)
    TextView goMarriage;

    @BindView(R.id.male_head)
    CircleImageView maleHead;

    @BindView(R.id.female_head)
    CircleImageView femaleHead;

    /**
     * Id of the user whose page is shown, which can differ from the signed-in mUser; it is
     * compared with the bride and groom ids to choose what the editor shows and whether it is
     * editable.
     */
    private String userId;

    /**
     * Kept so onDestroy can cancel the endlessly repeating pulse; only the set from the latest
     * setCheckedItem call is held.
     */
    private AnimatorSet checkedAnimatorSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_marriage, null);
        ButterKnife.bind(this, view);
        // getArguments() is null for a fragment built without newInstance, so the fragment must be
        // created through newInstance.
        userId = getArguments().getString(EXTRA_USER);
        init();
        // The request is sent before the view is returned; its answer arrives later in changeView,
        // which first checks that the fragment still has an activity.
        getMarriageInfo(userId);
        return view;
    }

    public static PersonalMarriageFragment newInstance(String userId) {
        PersonalMarriageFragment fragment = new PersonalMarriageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER, userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends only the token and the shown user's id; changeView matches the answer by this same
     * address.
     */
    private void getMarriageInfo(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("user_id", userId);
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/marriage/info");
    }

    /**
     * Sends the signed-in user's token with the promise text; the answer is handled by the update
     * branch of changeView.
     */
    private void updateMarriagePromise(String userId, String promise) {
        Map<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("promise", promise);
        requestFragment.httpRequest(params, null, "http://203.0.113.10:9301/invoke/marriage/update_marriage_promise");
    }

    private void init() {
        setCheckedItem(sweetLayout);

        // Limits the promise length: onTextChanged stores the text after StringUtil.appendUUBText,
        // and afterTextChanged deletes the character before the cursor when that stored value is
        // longer than 36 characters.
        TextWatcher textWatcher = new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = StringUtil.appendUUBText(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                selectionStart = loveEditText.getSelectionStart();
                selectionEnd = loveEditText.getSelectionEnd();
                // With no selection and the cursor at 10, delete(9, 10) removes the character just
                // typed; the text is then set again and the cursor put back at the saved end
                // offset.
                if (temp.length() > 36) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    loveEditText.setText(s);
                    loveEditText.setSelection(tempSelection);
                }
            }
        };
        loveEditText.addTextChangedListener(textWatcher);

        loveSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty editor only shows a toast, so no dialog opens and no request is sent.
                if (TextUtils.isEmpty(loveEditText.getText().toString())) {
                    MoeToast.makeText(getActivity(), getActivity().getString(R.string.marriage_promise_null));
                    return;
                }
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessage(R.string.save_marriage_promise);
                // The cancel label sits on the positive button and the ok label on the negative
                // one; only the negative handler sends the promise.
                builder.setPositiveButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The editor is not locked here; changeView locks it only after
                                // the server answers without an error.
                                updateMarriagePromise(userId, loveEditText.getText().toString());
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

        goMarriage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fixed church scene and opens PublicSceneActivity with a count of 1, an
                // empty password and talking allowed, then finishes the host activity.
                InfoScene infoScene = new InfoScene();
                infoScene.setId("8000003");
                infoScene.setSceneId("8000003");
                infoScene.setName(getString(R.string.church));
                infoScene.setSpec(8000003);
                Intent intent = new Intent(getActivity(), PublicSceneActivity.class);
                intent.putExtra("scene", infoScene);
                intent.putExtra("count", 1);
                intent.putExtra("password", "");
                intent.putExtra("isForbidTalk", false);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (checkedAnimatorSet != null) {
            checkedAnimatorSet.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void changeView(String result, String url) {
        if (getActivity() == null) { // the screen was left before the answer
            return;
        }
        // Both branches parse the result as a JSON object. A parse error or a missing key only
        // prints the stack trace, and filling stops at that point, after the layout switch.
        if (url.equals("http://203.0.113.10:9301/invoke/marriage/info")) {
            JSONObject object;
            try {
                object = new JSONObject(result);
                // Any error key means there is no marriage. On the user's own page one image is
                // shown; on another user's page a different image is shown and the go-marriage
                // button is hidden.
                if (object.has("error")) {
                    notMarriageLayout.setVisibility(View.VISIBLE);
                    marriageLayout.setVisibility(View.GONE);
                    if (userId.equals(mUser.getUserId())) {
                        notMarriageImage.setImageDrawable(getResources().getDrawable(R.drawable.not_marriage));
                    } else {
                        notMarriageImage.setImageDrawable(getResources().getDrawable(R.drawable.not_marriage_other));
                        goMarriage.setVisibility(View.GONE);
                    }
                } else {
                    notMarriageLayout.setVisibility(View.GONE);
                    marriageLayout.setVisibility(View.VISIBLE);
                    final String rememberDay = object.getString("at_date");
                    object.getInt("last_sweet_day");
                    object.getInt("sweet_day");
                    object.getInt("sweet_factor");
                    int sweet_point = object.getInt("sweet_point");
                    int sweet_rank = object.getInt("sweet_rank");
                    final int brideId = object.getInt("bride");
                    final int groomId = object.getInt("groom");
                    String brideName = object.getString("bride_nickname");
                    String groomName = object.getString("groom_nickname");
                    String bridePromise = object.getString("bride_promise");
                    String groomPromise = object.getString("groom_promise");

                    // When a spouse is the signed-in user, that spouse's nickname, level and VIP
                    // type are copied from mUser; the other spouse gets only the id.
                    final User groom = new User();
                    if (groomId == Integer.parseInt(mUser.getUserId())) {
                        groom.setUserId(groomId + "");
                        groom.setNickname(mUser.getNickname());
                        groom.setLevel(mUser.getLevel());
                        groom.setVip_type(mUser.getVip_type());
                    } else {
                        groom.setUserId(groomId + "");
                    }
                    ContentUtil.loadUserAvatar(maleHead, groom.getAvatar());
                    maleHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The screen orientation decides which host activity, looked up
                            // through ActivityManagerUtils, shows the groom's profile.
                            if (ConstantUtil.isScreenOriatationPortrait(getActivity())) {
                                ((PersonalHomePageActivity) ActivityManagerUtils.getActivity(PersonalHomePageActivity.class)).showOtherInfo(getActivity(), groom);
                            } else {
                                ((PersonalLandHomeActivity) ActivityManagerUtils.getActivity(PersonalLandHomeActivity.class)).showOtherInfo(getActivity(), groom);
                            }
                        }
                    });

                    final User bride = new User();
                    if (brideId == Integer.parseInt(mUser.getUserId())) {
                        bride.setUserId(brideId + "");
                        bride.setNickname(mUser.getNickname());
                        bride.setLevel(mUser.getLevel());
                        bride.setVip_type(mUser.getVip_type());
                    } else {
                        bride.setUserId(brideId + "");
                    }
                    ContentUtil.loadUserAvatar(femaleHead, bride.getAvatar());
                    // Same lookup as for the groom, but it opens the bride's profile.
                    femaleHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ConstantUtil.isScreenOriatationPortrait(getContext())) {
                                ((PersonalHomePageActivity) ActivityManagerUtils.getActivity(PersonalHomePageActivity.class)).showOtherInfo(getActivity(), bride);
                            } else {
                                ((PersonalLandHomeActivity) ActivityManagerUtils.getActivity(PersonalLandHomeActivity.class)).showOtherInfo(getActivity(), bride);
                            }
                        }
                    });

                    rememberDayText.setText(rememberDay);
                    maleNameText.setText(groomName);
                    femaleNameText.setText(brideName);
                    sweetText.setText(sweet_point + "");
                    rankText.setText(sweet_rank + "");

                    // The editor opens only when the signed-in user is one spouse, the shown page
                    // belongs to the other spouse, and the signed-in spouse's promise is still
                    // "null", which is what org.json getString returns for a JSON null. Example:
                    // bride 12 viewing groom 34 with bride_promise null gets an editable field and
                    // a send button.
                    if ((mUser.getUserId().equals(String.valueOf(brideId))) && userId.equals(String.valueOf(groomId))
                            && ("null".equals(bridePromise))) {
                        loveEditText.setEnabled(true);
                        loveSend.setVisibility(View.VISIBLE);
                    } else if ((mUser.getUserId().equals(String.valueOf(groomId))) && userId.equals(String.valueOf(brideId))
                            && ("null".equals(groomPromise))) {
                        loveEditText.setEnabled(true);
                        loveSend.setVisibility(View.VISIBLE);
                    } else {
                        loveEditText.setEnabled(false);
                        loveSend.setVisibility(View.GONE);
                    }
                    // The groom's page shows the bride's promise and the bride's page shows the
                    // groom's, with "null" turned into empty text. A page that belongs to neither
                    // spouse leaves the editor text as it was.
                    if (Integer.parseInt(userId) == groomId) {
                        bridePromise = "null".equals(bridePromise) ? "" : bridePromise;
                        loveEditText.setText(bridePromise);
                    } else if (Integer.parseInt(userId) == brideId) {
                        groomPromise = "null".equals(groomPromise) ? "" : groomPromise;
                        loveEditText.setText(groomPromise);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://203.0.113.10:9301/invoke/marriage/update_marriage_promise")) {
            JSONObject object;
            try {
                object = new JSONObject(result);
                // Success locks the editor and hides the send button until the page is loaded
                // again; an error value is shown as the toast text.
                if (!object.has("error")) {
                    loveEditText.setEnabled(false);
                    loveSend.setVisibility(View.GONE);
                    MoeToast.makeText(getActivity(), getActivity().getString(R.string.save_success));
                } else {
                    MoeToast.makeText(getActivity(), object.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void exception(Exception e, String url) {
    }

    /**
     * Resets the scale to 1 before starting, so the pulse begins from full size even if an earlier
     * animation left the view shrunk.
     */
    public void setCheckedItem(View view) {
        view.clearAnimation();
        view.setScaleX(1f);
        view.setScaleY(1f);
        final AnimatorSet animatorSet = addAnimatorSet(view);
        checkedAnimatorSet = animatorSet;
        animatorSet.start();
    }

    /**
     * 添加高亮状态动画集AnimatorSet
     */
    private AnimatorSet addAnimatorSet(View view) {
        // Scales X and Y together from 1 to 0.7 over 800 ms and back, repeating forever after a
        // 300 ms delay; the pulse stops only when the set is cancelled.
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator mObjectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.7f);
        mObjectAnimatorX.setDuration(800);
        mObjectAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        mObjectAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator mObjectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.7f);
        mObjectAnimatorY.setDuration(800);
        mObjectAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        mObjectAnimatorY.setRepeatMode(ValueAnimator.REVERSE);
        mAnimatorSet.playTogether(mObjectAnimatorX, mObjectAnimatorY);
        mAnimatorSet.setStartDelay(300);
        return mAnimatorSet;
    }
}
