/*
 * Base fragment that loads the stored login session, forwards scene data to a Unity player, shows
 * a one-time guide overlay and runs the flow for entering a scene room. goToChatRoom stores the
 * chosen scene and checks storage permissions. Once they are granted, canGoToChatRoom runs
 * JoinHostRoomTask, whose success fills infoScene from the result map and passes it to toChatRoom.
 * toChatRoom either asks for a room password, which validatePassword checks in the background
 * before toScene, or applies the online-count check and starts PublicSceneActivity. isJoiningRoom
 * keeps join tasks from overlapping, and infoScene must be set by goToChatRoom before any join
 * callback runs.
 */
package com.fenroza.yunshang.mobile.base.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.zhy.http.okhttp.request.MyInterface;
import com.zhy.http.okhttp.request.NetRequest;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.YunshangApplication;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.interfaces.asynctask.JoinHostRoomTask;
import com.fenroza.yunshang.mobile.interfaces.callback.IJoinHostRoomCallback;
import com.fenroza.yunshang.mobile.message.service.LiveService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseHelp;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.PermissionUtils;
import com.fenroza.yunshang.mobile.utils.SharedPreferencesUtil;
import com.fenroza.yunshang.mobile.utils.Utils;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.widget.RoomPasswordDialog;

import java.util.Arrays;
import java.util.Map;

import me.cl.library.util.ToastUtil;
import me.cl.library.view.MoeToast;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements MyInterface.NetRequestIterface {
    public YunshangApplication mApp;
    public User mUser;
    public String token;
    public NetRequest requestFragment;
    /**
     * Sent as the "count" extra to PublicSceneActivity; nothing in this class assigns it, so it
     * stays 0 unless a subclass sets it.
     */
    public int mCount;
    /**
     * Set to true before JoinHostRoomTask starts and reset in each of its four callbacks, so a
     * second request while one is pending is dropped.
     */
    private boolean isJoiningRoom = false;
    /**
     * The scene passed to goToChatRoom; the join callbacks change this same object in place and
     * then hand it on.
     */
    private InfoScene infoScene;
    /**
     * Holds the latest text reported by the password dialog's listener; it is cleared each time
     * the dialog opens so an earlier entry is not reused.
     */
    private String inputPassword;

    /**
     * Needs an attached activity, because the token and user are read from it once here;
     * NetRequest gets this fragment as its callback target.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (YunshangApplication) getActivity().getApplication();
        token = BaseLoginUtil.readToken(getActivity());
        mUser = BaseLoginUtil.readUser(getActivity());
        requestFragment = new NetRequest(this, this.getContext());
    }

    /**
     * Builds a JSON object with keys sceneName, sid and jump, for example ("hall", "12", 1) gives
     * sceneName "hall", sid "12", jump 1. It then sends the object to Unity's "BaseData" object,
     * method "Load". A JSONException is only logged, and whatever keys were already set are still
     * sent.
     */
    public void sendDataToUnity(String scene, String id, int is_follow) {
        JSONObject json = new JSONObject();
        try {
            json.put("sceneName", scene);
            json.put("sid", id);
            json.put("jump", is_follow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("BaseData", "Load", json.toString());
    }

    /**
     * Shows the overlay at most once per concrete subclass, because the guided flag is keyed by
     * getClass().getName(). The method has to run after the view exists, or it returns at once.
     */
    public void addGuideImage(int resourceId) {
        View view = getView();
        if (view == null) {
            return;
        }

        if (SharedPreferencesUtil.activityIsGuided(getActivity(), getClass().getName())) {
            return;
        }

        // The overlay is added to the grandparent of the fragment's root view, and only when that
        // grandparent is a RelativeLayout; otherwise nothing is shown.
        ViewParent parent = view.getParent().getParent();
        if (!(parent instanceof RelativeLayout)) {
            return;
        }
        final RelativeLayout frameLayout = (RelativeLayout) parent;

        // A resource id of 0 adds no image and leaves the guided flag unset.
        if (resourceId != 0) {
            final ImageView guideImage = new ImageView(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            guideImage.setLayoutParams(params);
            guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            guideImage.setImageResource(resourceId);
            guideImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    frameLayout.removeView(guideImage);
                    // The flag is saved only when the image is tapped, so if the user leaves
                    // without tapping, the guide appears again next time.
                    SharedPreferencesUtil.setIsGuided(getActivity(), BaseFragment.this.getClass().getName());
                }
            });
            frameLayout.addView(guideImage);
        }
    }

    /**
     * Empty defaults for the NetRequest callbacks; subclasses override them to handle responses
     * and errors.
     */
    @Override
    public void changeView(String url, String method) {

    }

    @Override
    public void exception(Exception e, String method) {

    }

    public void showToast(@StringRes int resId) {
        ToastUtil.showToast(getContext(), resId);
    }

    public void showToast(String text) {
        ToastUtil.showToast(getContext(), text);
    }

    public void showMoeToast(@StringRes int resId) {
        MoeToast.makeText(getContext(), resId);
    }

    public void showMoeToast(String text) {
        MoeToast.makeText(getContext(), text);
    }

    /**
     * If the permissions are already held, joining starts at once. A previous refusal opens the
     * explain dialog. The other refusal case asks again with REQUEST_CODE_PERMISSIONS, and the
     * answer comes back in onRequestPermissionsResult.
     */
    private void requestMorePermissions1() {
        PermissionUtils.checkMorePermissions(getContext(), PERMISSIONS,
                new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        canGoToChatRoom();
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        showExplainDialog(permission);
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                        requestPermissions(PERMISSIONS, REQUEST_CODE_PERMISSIONS);

                    }
                });
    }

    /**
     * The storage read and write permissions that must be held before canGoToChatRoom runs.
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * The button set through setPositiveButton carries the cancel label and only closes the
     * dialog. The one set through setNegativeButton carries the ok label and asks for PERMISSIONS
     * again.
     */
    private void showExplainDialog(String[] permission) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTxtTip("\u7533\u8bf7\u6743\u9650");
        builder.setMessage("\u8fdb\u5165\u623f\u95f4\u9700\u8981\u60a8\u5f00\u542f\u5b58\u50a8\u6743\u9650,\u4ee5\u4fbf\u4e3a\u60a8\u63d0\u4f9b\u6570\u636e\u4fdd\u5b58\u7b49\u670d\u52a1\u3002");
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestPermissions(PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });
        builder.create().show();
    }

    /**
     * The message includes the app name from resources; the ok button opens the app's system
     * settings page through PermissionUtils.
     */
    private void showToAppSettingDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTxtTip("\u9700\u8981\u6743\u9650");
        builder.setMessage("\u8fdb\u5165\u623f\u95f4\u9700\u8981\u60a8\u5f00\u542f\u5b58\u50a8\u6743\u9650,\u4ee5\u4fbf\u4e3a\u60a8\u63d0\u4f9b\u804a\u5929\u7b49\u6570\u636e\u5b58\u50a8\u670d\u52a1\u3002\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-" + getActivity().getString(R.string.app_name) + "-\u6743\u9650\u4e2d\u5f00\u542f\u76f8\u5e94\u6743\u9650\u3002");
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PermissionUtils.toAppSetting(getContext());
            }
        });
        builder.create().show();
    }

    /**
     * The user is read from storage again if it is missing; without a stored user, userId is sent
     * as "".
     */
    private void canGoToChatRoom() {
        String userId = "";

        if (mUser == null) {
            mUser = BaseLoginUtil.readUser(getActivity());
        }

        if (mUser != null) {
            userId = mUser.getUserId();
        }

        final String password = "";
        // Returns early while a join is pending, so repeated taps do not start parallel tasks.
        if (isJoiningRoom) {
            return;
        }

        isJoiningRoom = true;
        // Task arguments are, in order, userId, password, the scene id as a string, and the
        // session token.
        new JoinHostRoomTask(new IJoinHostRoomCallback() {

            @Override
            public void onSuccess(Map<String, Object> result) {
                isJoiningRoom = false;

                // The "room_password" value is passed to toChatRoom as the password; there, "0"
                // skips the password dialog.
                String gateUrl = (String) result.get("room_password");
                if (result.containsKey("is_follow")) {
                    // is_follow and scene_id are applied only when present. id, name, spec,
                    // prepaid, x, y and z are cast directly, so a missing numeric key throws on
                    // unboxing, and x, y and z must be Float values.
                    Integer is_follow = (Integer) result.get("is_follow");
                    infoScene.setIsFollow(is_follow);
                }

                int id = (int) result.get("id");
                infoScene.setId(String.valueOf(id));
                String name = (String) result.get("name");
                infoScene.setName(name);
                int spec = (int) result.get("spec");
                infoScene.setSpec(spec);
                int prepaid = (int) result.get("prepaid");
                infoScene.setPrepaid(prepaid);
                if (result.containsKey("scene_id")) {
                    int sceneId = (int) result.get("scene_id");
                    infoScene.setSceneId(String.valueOf(sceneId));
                }

                infoScene.pos_x = (float) result.get("x");
                infoScene.pos_y = (float) result.get("y");
                infoScene.pos_z = (float) result.get("z");
                infoScene.setPrepaid((Integer) result.get("prepaid"));

                toChatRoom(infoScene, gateUrl, false);
            }

            @Override
            public void onForbid(int code, String gateUrl, String text) {
                isJoiningRoom = false;

                // Code -65 only shows the server text. Code -64 shows it and still enters the room
                // with isForbidTalk true. Any other code shows the generic join error.
                if (code == -65) {
                    MoeToast.makeText(getActivity(), text);
                } else if (code == -64) {
                    MoeToast.makeText(getActivity(), text);
                    toChatRoom(infoScene, gateUrl, true);
                } else {
                    MoeToast.makeText(getActivity(), R.string.to_chatroom_err);
                }
            }

            @Override
            public void onFailed(String error) {
                isJoiningRoom = false;
                MoeToast.makeText(getActivity(), error);
            }

            @Override
            public void onException(Exception exception) {
                isJoiningRoom = false;
                MoeToast.makeText(getActivity(), R.string.to_chatroom_err);
            }

        }).execute(new String[]{userId,
                password.replace("Q", "").replace("R", "").replace("S", ""), String.valueOf(infoScene.id), token});
    }

    /**
     * Public entry point: the scene has to be stored before the permission check, because every
     * join path reads infoScene.
     */
    public void goToChatRoom(InfoScene scene) {
            infoScene = scene;
            requestMorePermissions1();

    }


    /**
     * The password dialog opens when the password is not "0" and the scene owner differs from the
     * current user; mUser must be non-null here. For example, password "abc", owner_id "7" and
     * user "9" show the dialog, while password "0" goes straight to the occupancy check.
     */
    private void toChatRoom(final InfoScene scene, String password,
                            final boolean isForbidTalk) {
        if (!password.equals("0") && !scene.owner_id.equals(mUser.getUserId())) {
            inputPassword = "";
            RoomPasswordDialog.Builder builder = new RoomPasswordDialog.Builder(getActivity(), scene);
            builder.setOnPasswordInputLister(new RoomPasswordDialog.Builder.OnPasswordInputLister() {

                @Override
                public void onPasswordInput(InfoScene scene, String password) {
                    inputPassword = password;
                }
            });
            builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
				public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
				public void onClick(DialogInterface dialog, int which) {
                    // The dialog stays open here; validatePassword closes it only after a
                    // successful check.
                    validatePassword(scene, inputPassword, dialog);
                }
            });
            builder.create().show();
        } else {
            if (!limitToChatRoom(scene)) {
                Intent intent = new Intent(getActivity(), PublicSceneActivity.class);
                intent.putExtra("scene", scene);
                intent.putExtra("count", mCount);
                // On this path the extra carries the value from the join result, for example "0".
                intent.putExtra("password", password);
                intent.putExtra("isForbidTalk", isForbidTalk);
                startActivity(intent);
            }

        }
    }

    /**
     * LiveService is called on a background thread; mResult is written there and read in
     * onPostExecute on the main thread.
     */
    private void validatePassword(final InfoScene scene, final String password,
                                  final DialogInterface dialog) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            private Map<String, Object> mResult;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    mResult = LiveService
                            .validatePassword(scene.id, password);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A thrown exception returns false, and onPostExecute then shows the generic
                    // join error without navigating.
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean res) {
                if (res) {
                    // A non-null, non-empty "error" value is shown and the dialog stays open; a
                    // null or empty one counts as success and enters the scene.
                    if (!"".equals(mResult.get("error")) && mResult.get("error") != null) {
                        String err = (String) mResult.get("error");
                        Utils.showShortToast(getActivity(), err);
                    } else {
                        toScene(scene);
                        dialog.dismiss();
                    }
                } else {
                    MoeToast.makeText(getActivity(), R.string.to_chatroom_err);
                }
            }
        };
        task.execute();
    }

    /**
     * Starts the scene with an empty password and talking allowed; unlike the direct path in
     * toChatRoom, it skips limitToChatRoom.
     */
    private void toScene(final InfoScene scene) {
        Intent intent = new Intent(getActivity(), PublicSceneActivity.class);
        intent.putExtra("scene", scene);
        intent.putExtra("count", mCount);
        intent.putExtra("password", "");
        intent.putExtra("isForbidTalk", false);
        startActivity(intent);
    }

    /**
     * Returns true, which blocks entry, only when the room is over its limit and no user is
     * stored. For example, curr_online 101 and limit_online 100 with a stored user gives a warning
     * toast and false; with no user it gives the limit toast and true. 100 of 100 passes with no
     * toast.
     */
    private boolean limitToChatRoom(InfoScene scene) {
        if (scene.curr_online > scene.limit_online) {
            mUser = BaseLoginUtil.readUser(getActivity());
            if (mUser != null) {
                BaseHelp.toast(getActivity(), R.string.to_chatroom_vip_warn, Toast.LENGTH_SHORT);
                return false;
            } else {
                BaseHelp.toast(getActivity(), R.string.to_chatroom_limit_warn, Toast.LENGTH_SHORT);
                return true;
            }
        }
        return false;
    }

    private final int REQUEST_CODE_CAMERA = 1;
    private final int REQUEST_CODE_PERMISSIONS = 2;

    /**
     * For code 2, PERMISSIONS are checked again. Granted resumes canGoToChatRoom, a refusal shows
     * a toast listing the permissions, and the other refusal case opens the settings dialog. Code
     * 1 shows a failure toast when the grant fails. Other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if (!PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    Toast.makeText(getContext(), "\u6253\u5f00\u76f8\u673a\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_PERMISSIONS:

                PermissionUtils.onRequestMorePermissionsResult(this.getContext(), PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                       canGoToChatRoom();
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        Toast.makeText(getContext(), "\u6211\u4eec\u9700\u8981" + Arrays.toString(permission) + "\u6743\u9650", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                        showToAppSettingDialog();
                    }
                });
                break;
        }
    }
}
