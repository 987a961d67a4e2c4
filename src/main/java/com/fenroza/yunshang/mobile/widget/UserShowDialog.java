/*
 * Builds a bottom-anchored dialog that shows one user's profile, with actions that depend on
 * whether that user is the logged-in one. Builder.create inflates the layout, fills it from the
 * User given to the constructor, wires the click handlers and returns the dialog. setUserPosition
 * can then apply an Intent of status extras, which rewrites the shown data and the homeId,
 * isFriend and isBan fields that the handlers read when clicked. Follow and blacklist actions
 * start background tasks and also edit MainActivity's friendList and blackList directly, while
 * room and scene navigation goes to an OnUserHandleLister.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.MainActivity;
import com.fenroza.yunshang.mobile.activity.message.MessageActivity;
import com.fenroza.yunshang.mobile.activity.user.PersonalHomePageActivity;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AddBanPeopleTask;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AddFollowPeopleTask;
import com.fenroza.yunshang.mobile.interfaces.asynctask.DeleteFollowPeopleTask;
import com.fenroza.yunshang.mobile.interfaces.asynctask.RemoveBanPeopleTask;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseHelp;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.DateUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import me.cl.library.view.MoeToast;

/**
 * A plain Dialog subclass; all layout and behaviour comes from the nested Builder, which builds it
 * with a style resource.
 */
public class UserShowDialog extends Dialog {

    public UserShowDialog(Context context) {
        super(context);
    }

    /**
     * Used by Builder.create with the bottom dialog style as the theme.
     */
    public UserShowDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the target user, the inflated views and the relationship flags. create() must run
     * before setUserPosition, because setUserPosition writes into view fields that only create()
     * assigns, and they would otherwise be null and throw NullPointerException.
     */
    public static class Builder {
        private Context context;
        private User userinfo = null;
        private List<User> follows;
        private TextView user_id;
        private TextView user_name;
        private TextView position_info;
        private ImageView audio_chat_user_img;
        private TextView private_chat;
        private TextView txt_room;
        private TextView txt_friend;
        private TextView txt_black;
        private TextView txt_handle;
        private TextView txt_express;
        private TextView find_text;
        private ImageView user_preview;
        private ImageView diamondVip;
        private TextView txt_age;
        private TextView txt_area;
        private TextView txt_create_time;
        private TextView levelText;
        private LinearLayout position_layout;
        private String userId;
        private String message;
        /**
         * Room id used by the room button. create() parses it from the logged-in user's home id
         * when viewing oneself, and setUserPosition overwrites it from the home_id extra; 0 means
         * no room is set.
         */
        private int homeId;
        /**
         * The follow and blacklist handlers read these flags when clicked, so setting them in
         * setUserPosition after create() still changes which branch a click takes. They start
         * false and are only ever set to true.
         */
        private boolean isFriend = false;
        private boolean isBan = false;

        /**
         * Kept as a field so the listener closures can dismiss it. Inside DialogInterface
         * callbacks a parameter also named dialog hides it, which is why those callbacks write
         * Builder.this.dialog.
         */
        private UserShowDialog dialog;

        /**
         * user must be non-null for create(), which reads its fields directly before any null
         * check.
         */
        public Builder(Context context, User user) {
            this.context = context;
            this.userinfo = user;

        }

        public Builder(Context context, User user, List<User> follows) {
            this.context = context;
            this.userinfo = user;
            this.follows = follows;

        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // getText returns a CharSequence, so this cast succeeds only when the resource is
            // plain text without styling spans.
            this.message = (String) context.getText(message);
            return this;
        }


        /**
         * Create the custom dialog
         */
        public UserShowDialog create() {
            // Steps run in a fixed order. It inflates and attaches the layout and binds the header
            // views and their profile-page clicks. It fills age, area and the VIP badge, then
            // branches on whether the viewed user is the logged-in one to blank or wire the action
            // buttons. Finally it wires the room button, decides the moderation button, fills id,
            // name and avatar, and pins the window to the bottom at full screen width.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new UserShowDialog(context, R.style.BottomDialogStyle);
            View layout = inflater.inflate(R.layout.dialog_show_user, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            /**
             * 设置用户数据
             */
            audio_chat_user_img = (ImageView) layout.findViewById(R.id.user_header_image);
            user_id = (TextView) layout.findViewById(R.id.user_id_text);
            user_name = (TextView) layout.findViewById(R.id.user_name);
            user_preview = (ImageView) layout.findViewById(R.id.user_preview);
            levelText = (TextView) layout.findViewById(R.id.level_text);
            diamondVip = (ImageView) layout.findViewById(R.id.diamond_vip);

            // Tapping the preview or the avatar opens the user's home page with an empty position
            // extra and closes this dialog. A tap that isDoubleClick(1000) reports as repeated
            // does nothing.
            user_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtil.isDoubleClick(1000))
                        return;

                    Intent intent = new Intent(context, PersonalHomePageActivity.class);
                    intent.putExtra("userid", userinfo.getUserId());
                    intent.putExtra("position", "");
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });

            audio_chat_user_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtil.isDoubleClick(1000))
                        return;

                    Intent intent = new Intent(context, PersonalHomePageActivity.class);
                    intent.putExtra("userid", userinfo.getUserId());
                    intent.putExtra("position", "");
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
            // Looked up once and captured by the follow and blacklist handlers, which add to and
            // remove from its public friendList and blackList so the main screen's lists change
            // directly.
            final MainActivity mainActivity = (MainActivity) ActivityManagerUtils.getActivity(MainActivity.class);
            /**
             * 设置弹窗按钮数据
             */
            position_layout = (LinearLayout) layout.findViewById(R.id.position_layout);
            txt_room = (TextView) layout.findViewById(R.id.txt_room);
            private_chat = (TextView) layout.findViewById(R.id.txt_chat);
            txt_friend = (TextView) layout.findViewById(R.id.txt_friend);
            txt_black = (TextView) layout.findViewById(R.id.txt_black);
            txt_handle = (TextView) layout.findViewById(R.id.txt_handle);
            txt_express = (TextView) layout.findViewById(R.id.txt_express);
            position_info = (TextView) layout.findViewById(R.id.position_text);
            find_text = (TextView) layout.findViewById(R.id.find_text);
            /**
             *  设置基本数据
             */
            txt_age = (TextView) layout.findViewById(R.id.text_age);
            txt_area = (TextView) layout.findViewById(R.id.text_area);
            txt_create_time = (TextView) layout.findViewById(R.id.text_create_time);
            // Concatenating with an empty string turns the numeric age into text. setUserPosition
            // later replaces it with an age that DateUtil computes from a string extra.
            txt_age.setText(userinfo.getAge() + "");
            txt_create_time.setText(userinfo.getCreate_time());
            // Every space is removed from the city part and a null city becomes empty. For
            // example, province "A" and city "B C" show as "A-BC", and a null city shows as "A-".
            String area = userinfo.getFrom_c();
            if (area == null) {
                area = "";
            } else {
                area = area.replaceAll(" ", "");
            }
            txt_area.setText(userinfo.getFrom_p() + "-" + area);
            levelText.setText(String.valueOf(userinfo.getLevel()));
            // vip_type 3 selects the diamond badge and any other positive value the gold one; both
            // tint the name red. Zero or below hides the badge and uses the normal text colour.
            // setUserPosition repeats the same rule.
            if (userinfo.getVip_type() > 0) {
                diamondVip.setVisibility(View.VISIBLE);
                if (userinfo.getVip_type() == 3) {
                    diamondVip.setImageDrawable(context.getDrawable(R.drawable.diamon64));
                } else {
                    diamondVip.setImageDrawable(context.getDrawable(R.drawable.gold64));
                }
                user_name.setTextColor(context.getResources().getColor(R.color.RedColor));
            } else {
                diamondVip.setVisibility(View.GONE);
                user_name.setTextColor(context.getResources().getColor(R.color.text_color));
            }
            /**
             * 如果查看用户是当前用户，则隐藏聊天，加好友，拉黑，传送
             */
            if (BaseLoginUtil.readUser(context).getUserId().equals(userinfo.getUserId())) {

                private_chat.setCompoundDrawables(null, null, null, null);
                private_chat.setText("");
                txt_friend.setCompoundDrawables(null, null, null, null);
                txt_friend.setText("");
                txt_black.setCompoundDrawables(null, null, null, null);
                txt_black.setText("");
                txt_express.setCompoundDrawables(null, null, null, null);
                txt_express.setText("");
                String scene = BaseLoginUtil.readUser(context).getHomeId();
                // A null or empty home id leaves homeId at 0, so the room button shows the not-set
                // toast. A non-numeric value makes Integer.parseInt throw NumberFormatException.
                if (scene != null && !"".equals(scene)) {
                    homeId = Integer.parseInt(scene);
                }
            } else {


                // Opens the chat screen only when a listener has been set, although the listener
                // itself is not called. Any existing MessageActivity is finished first so that one
                // chat screen remains. The target's id, name, avatar and sex are passed along with
                // the logged-in user's id, and NoticeManager marks the target's notices with
                // status 0. The dialog closes either way.
                private_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtil.isDoubleClick(1000))
                            return;

                        if (onUserHandleLister != null) {
                            MessageActivity messageActivity = (MessageActivity) ActivityManagerUtils.getActivity(MessageActivity.class);
                            if (messageActivity != null) {
                                messageActivity.finish();
                            }

                            Intent intent = new Intent(context, MessageActivity.class);
                            intent.putExtra("toUId", userinfo.getUserId());
                            intent.putExtra("nickName", userinfo.getNickname());
                            intent.putExtra("headerUrl", userinfo.getAvatar());
                            intent.putExtra("sex", userinfo.getSex());
                            intent.putExtra("userId", BaseLoginUtil.readUser(context).getUserId());
                            context.startActivity(intent);
                            NoticeManager.getInstance(context).updateStatusByFrom(userinfo.getUserId(), 0);
                        }
                        dialog.dismiss();
                    }
                });
                // The token is read once when create() runs and reused by every follow and
                // blacklist request made from this dialog.
                final String token = BaseLoginUtil.readToken(context);
                txt_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtil.isDoubleClick(1000))
                            return;

                        // If the user is already followed, a confirmation comes first. The
                        // positive button carries the "not" label and only closes the prompt. The
                        // negative button carries "yes" and performs the unfollow.
                        if (isFriend) {
                            CustomDialog.Builder customDialog = new CustomDialog.Builder(context);
                            customDialog.setMessage(R.string.sure_follow_cancel);
                            customDialog.setPositiveButton(R.string.not, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            customDialog.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The local list removal matches by user id and stops at the
                                    // first match. The break also ends the for-each loop before it
                                    // can advance over the changed list.
                                    deleteFollow(userinfo.getUserId(), token);
                                    for (User user : mainActivity.friendList) {
                                        if (user.getUserId().equals(userinfo.getUserId())) {
                                            mainActivity.friendList.remove(user);
                                            break;
                                        }
                                    }
                                    // Builder.this.dialog is the profile dialog; the bare dialog
                                    // in this callback is the confirmation prompt.
                                    Builder.this.dialog.dismiss();
                                }

                            });
                            CustomDialog customd = customDialog.create();
                            customd.show();
                        } else {
                            // If the user is not yet followed, it follows at once with type "0"
                            // and no confirmation. When isBan is set, it also drops the user from
                            // the local blacklist through the list's remove(Object), so the match
                            // depends on how User defines equals.
                            addFollow(userinfo.getUserId(), token, "0");
                            mainActivity.friendList.add(userinfo);
                            if (isBan) {
                                mainActivity.blackList.remove(userinfo);
                            }
                            dialog.dismiss();
                        }
                    }
                });
                txt_black.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtil.isDoubleClick(1000))
                            return;

                        // If the user is already blacklisted, it unbans at once and drops the
                        // first list entry with the same id. Otherwise it asks for confirmation
                        // with the same button layout as the unfollow prompt. It then bans the
                        // user, adds them to blackList and, if isFriend, removes them from
                        // friendList through remove(Object).
                        if (isBan) {
                            removeBan(userinfo.getUserId(), token);
                            for (User user : mainActivity.blackList) {
                                if (user.getUserId().equals(userinfo.getUserId())) {
                                    mainActivity.blackList.remove(user);
                                    break;
                                }
                            }
                            dialog.dismiss();
                        } else {
                            CustomDialog.Builder customDialog = new CustomDialog.Builder(context);
                            customDialog.setMessage(R.string.sure_black);
                            customDialog.setPositiveButton(R.string.not, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            customDialog.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    addBan(userinfo.getUserId(), token);
                                    mainActivity.blackList.add(userinfo);
                                    if (isFriend)
                                        mainActivity.friendList.remove(userinfo);
                                    Builder.this.dialog.dismiss();
                                }

                            });
                            CustomDialog customd = customDialog.create();
                            customd.show();
                        }
                    }
                });
                // Opens the moderation dialog for this user. When the logged-in user has
                // privileges, a handler without the double-click guard set further down replaces
                // this one; otherwise the button is hidden.
                txt_handle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtil.isDoubleClick(1000))
                            return;

                        UserHandleDialog.Builder userHandleDialog = new UserHandleDialog.Builder(context, userinfo);
                        UserHandleDialog userCustomD = userHandleDialog.create();
                        userCustomD.show();
                        dialog.dismiss();
                    }
                });
                // Hands the user to the activity on top, which must be a BaseActivity or the cast
                // throws ClassCastException. The popup is shown with a null first argument.
                txt_express.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtil.isDoubleClick(1000))
                            return;

                        BaseActivity currentActivity = (BaseActivity) ActivityManagerUtils.getCurrent();
                        currentActivity.showPopupWindow(null, userinfo);
                        dialog.dismiss();
                    }
                });
            }
            /**
             * 房间按钮处理
             */
            txt_room.setOnClickListener(new View.OnClickListener() {
                // Set for both one's own profile and other profiles. A non-zero homeId builds an
                // InfoScene with the room id and with an owner id read from the id text view at
                // click time, after setUserData has filled it, and passes it to the listener. A
                // homeId of 0 shows the not-set toast instead.
                @Override
                public void onClick(View v) {
                    if (CommonUtil.isDoubleClick(1000))
                        return;

                    if (homeId != 0) {
                        InfoScene infoScene = new InfoScene();
                        infoScene.setOwnerId(user_id.getText().toString());
                        infoScene.setId(String.valueOf(homeId));
                        onUserHandleLister.onUserPosition(infoScene);
                    } else {
                        MoeToast.makeText(context, context.getResources().getString(R.string.not_set_room));
                    }
                }
            });

            // The moderation button stays only when the logged-in user has at least one super
            // privilege and is viewing someone else. A null or empty set, or one's own profile,
            // blanks and hides it.
            Set<String> privileges = BaseLoginUtil.readUser(context).getSuperPrivileges();
            if (privileges != null && privileges.size() > 0 && !BaseLoginUtil.readUser(context).getUserId().equals(userinfo.getUserId()))

            {
                txt_handle.setVisibility(View.VISIBLE);
                // Calling setOnClickListener again replaces the handler attached in the other-user
                // branch above.
                txt_handle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserHandleDialog.Builder userHandleDialog = new UserHandleDialog.Builder(context, userinfo);
                        UserHandleDialog userCustomD = userHandleDialog.create();
                        userCustomD.show();
                        dialog.dismiss();
                    }
                });
            } else

            {
                txt_handle.setCompoundDrawables(null, null, null, null);
                txt_handle.setText("");
                txt_handle.setVisibility(View.GONE);
            }
            /**
             * 统一设置用户基本数据
             */
            setUserData();
            // Sets the same inflated layout as the content after all its views have been bound and
            // filled.
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            // Bottom gravity, y 0 and full screen width keep the dialog flush along the bottom
            // edge.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = CommonUtil.getScreenWidth(context);
            wl.y = 0; // 新位置Y坐标
            window.setAttributes(wl);
            return dialog;
        }

        /**
         * Fills the id, the nickname and the circular avatar. The character preview is drawn here
         * only for one's own profile, using the logged-in user's sex; for other users it comes
         * from setUserPosition. A null userinfo leaves these views unfilled.
         */
        private void setUserData() {
            if (userinfo != null) {
                user_id.setText(userinfo.getUserId());
                user_name.setText(userinfo.getNickname());
                CommonUtils.getUtilInstance().displayCircleImage(context, userinfo.getAvatar(), audio_chat_user_img, "photo", true);

                if (BaseLoginUtil.readUser(context).getUserId().equals(userinfo.getUserId())) {
                    CommonUtils.getUtilInstance().displayCharacterImage(context, userinfo.getCharacter(), user_preview, BaseLoginUtil.readUser(context).getSex());
                }
            }
        }

        /**
         * Applies a status Intent for the viewed user. Missing extras use defaults: scene_id -2,
         * home_id 0, flags 0 and coordinates 0. Profile fields and the VIP badge are always
         * overwritten. Location text and location handlers change only when the Intent's user_id
         * matches the viewed user's id.
         */
        public void setUserPosition(Intent intent) {
            int userid = intent.getIntExtra("user_id", 0);
            final int sceneId = intent.getIntExtra("scene_id", -2);
            final String sceneName = intent.getStringExtra("scene_name");
            boolean isPrivate = intent.getBooleanExtra("is_private", false);
            final int houseId = intent.getIntExtra("house_id", 0);
            final int spec = intent.getIntExtra("spec", 0);
            int home = intent.getIntExtra("home_id", 0);
            int is_friend = intent.getIntExtra("is_friend", 0);
            int is_black = intent.getIntExtra("is_black", 0);
            String age = intent.getStringExtra("age");
            String area = intent.getStringExtra("area");
            String time = intent.getStringExtra("create_time");
            int level = intent.getIntExtra("level", 0);
            int vip_type = intent.getIntExtra("vip_type", 0);
            int sex = intent.getIntExtra("sex", 0);
            final float x = intent.getFloatExtra("x", 0);
            final float y = intent.getFloatExtra("y", 0);
            final float z = intent.getFloatExtra("z", 0);
            // DateUtil.getAge derives the age from the age string extra. The area extra replaces
            // the province-city text built in create() as it stands.
            txt_age.setText(DateUtil.getAge(age) + "");
            txt_create_time.setText(time);
            txt_area.setText(area);
            levelText.setText(String.valueOf(level));
            if (vip_type > 0) {
                diamondVip.setVisibility(View.VISIBLE);
                if (vip_type == 3) {
                    diamondVip.setImageDrawable(context.getDrawable(R.drawable.diamon64));
                } else {
                    diamondVip.setImageDrawable(context.getDrawable(R.drawable.gold64));
                }
                user_name.setTextColor(context.getResources().getColor(R.color.RedColor));
            } else {
                diamondVip.setVisibility(View.GONE);
                user_name.setTextColor(context.getResources().getColor(R.color.text_color));
            }
            // Unlike setUserData, this draws the preview for any viewed user and uses the sex from
            // the Intent.
            CommonUtils.getUtilInstance().displayCharacterImage(context, userinfo.getCharacter(), user_preview, sex);

            // Only the value 1 switches the buttons into remove-friend or remove-from-blacklist
            // mode. Any other value leaves the earlier icon, text and flag as they were rather
            // than resetting them.
            if (is_friend == 1) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.delete_friend);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                txt_friend.setCompoundDrawables(null, drawable, null, null);
                txt_friend.setText(context.getResources().getString(R.string.remove_friend));
                isFriend = true;
            }
            if (is_black == 1) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.emoji_056);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                txt_black.setCompoundDrawables(null, drawable, null, null);
                txt_black.setText(context.getResources().getString(R.string.remove_black));
                isBan = true;
            }
            // Replaces any home id parsed in create(). When the extra is absent this sets 0, and
            // the room button then shows the not-set toast.
            homeId = home;
            if (userinfo != null) {
                // Compares the viewed id with user_id turned into text, so 12345 becomes "12345";
                // a missing user_id compares as "0".
                if (userinfo.getUserId().equals(String.valueOf(userid))) {
                    // A private location shows the hide text and wires no location clicks.
                    if (isPrivate) {
                        position_info.setText(context.getResources().getString(R.string.hide));
                    } else {
                        // A null scene_name also takes this branch, because only an exact empty
                        // string fails the test. The name is shown only when sceneId is positive.
                        if (!"".equals(sceneName)) {
                            find_text.setVisibility(View.GONE);
                            if (sceneId > 0) {
                                position_info.setText(sceneName);
                            }
                            // The find link is set to GONE just above and is also given this
                            // handler. Ids strictly between 1001000 and 1001020, such as 1001005,
                            // get a toast instead of navigation. Any other id goes to the listener
                            // as an InfoScene with name, spec and x, y, z, plus houseId as the
                            // scene id when it is non-zero.
                            find_text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (CommonUtil.isDoubleClick(1200))
                                        return;

                                    if (onUserHandleLister != null) {
                                        if (1001000 < sceneId && sceneId < 1001020) {
                                            MoeToast.makeText(context, R.string.use_bt_to_scene);
                                        } else {
                                            InfoScene infoScene = new InfoScene();
                                            infoScene.setId(String.valueOf(sceneId));
                                            infoScene.setName(sceneName);
                                            infoScene.setSpec(spec);
                                            infoScene.setPos_x(x);
                                            infoScene.setPos_y(y);
                                            infoScene.setPos_z(z);
                                            if (houseId != 0) {
                                                infoScene.setSceneId(String.valueOf(houseId));
                                            }
                                            onUserHandleLister.onUserPosition(infoScene);
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                            // Tapping the whole location row builds the same InfoScene but skips
                            // the 1001000 to 1001020 check, so those ids also reach the listener.
                            // The dialog closes whether or not a listener is set.
                            position_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (CommonUtil.isDoubleClick(1200))
                                        return;

                                    if (onUserHandleLister != null) {
                                        InfoScene infoScene = new InfoScene();
                                        infoScene.setId(String.valueOf(sceneId));
                                        infoScene.setName(sceneName);
                                        infoScene.setSpec(spec);
                                        infoScene.setPos_x(x);
                                        infoScene.setPos_y(y);
                                        infoScene.setPos_z(z);
                                        if (houseId != 0) {
                                            infoScene.setSceneId(String.valueOf(houseId));
                                        }
                                        onUserHandleLister.onUserPosition(infoScene);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // With an empty name, scene 0 shows the online text and -1 shows the
                            // offline text. Any other id, such as the default -2, leaves the
                            // position text unchanged.
                            if (sceneId == 0) {
                                position_info.setText(context.getResources().getString(R.string.app_online));
                            } else if (sceneId == -1) {
                                position_info.setText(context.getResources().getString(R.string.dis_online));
                            }
                        }
                    }
                }
            }
        }

        /**
         * Navigation callback supplied by the host. Private chat, the location row and the find
         * link skip their action when it is null, while the room button calls it directly.
         */
        private OnUserHandleLister onUserHandleLister;

        public void setOnUserHandleLister(OnUserHandleLister onUserHandleLister) {
            this.onUserHandleLister = onUserHandleLister;
        }

        /**
         * onUserPosition receives an InfoScene that describes a room or scene location picked in
         * this dialog.
         */
        public interface OnUserHandleLister {
            void onUserHandle(User user, int type);

            void onUserPosition(InfoScene infoScene);
        }

        /**
         * 添加御用人
         */
        private void addFollow(String id, String token, String type) {
            // Starts AddFollowPeopleTask with the target id, token and type. Results are toasted
            // on whatever activity ActivityManagerUtils reports as current, because the callers
            // dismiss this dialog right after starting the request.
            new AddFollowPeopleTask(context).executeTask(new AddFollowPeopleTask.IAddFollowCallback() {
                @Override
                public void onSuccess(boolean flag) {
                    MoeToast.makeText(ActivityManagerUtils.getCurrent(), R.string.follow_add_success);
                }

                @Override
                public void onFailed(String msg) {
                    BaseHelp.toast(ActivityManagerUtils.getCurrent(), msg);
                }
            }, id, token, type);
        }

        /**
         * 取消御用人
         */
        private void deleteFollow(String id, String token) {
            // The unfollow request passes a fixed type "1" as its last argument. Success and
            // failure are both toasted on the current activity.
            new DeleteFollowPeopleTask().executeTask(new DeleteFollowPeopleTask.IAddFollowCallback() {
                @Override
                public void onSuccess() {
                    BaseHelp.toast(ActivityManagerUtils.getCurrent(), R.string.follow_cancel_success);
                }

                @Override
                public void onFailed(String msg) {
                    BaseHelp.toast(ActivityManagerUtils.getCurrent(), msg);
                }
            }, id, token, "1");
        }

        /**
         * 添加黑名单
         */
        private void addBan(String id, String token) {
            // The ban request takes only id and token. The success map is not read; only a fixed
            // string resource is toasted.
            new AddBanPeopleTask().executeTask(new AddBanPeopleTask.IAddFollowCallback() {
                @Override
                public void onSuccess(Map<String, Object> map) {
                    BaseHelp.toast(ActivityManagerUtils.getCurrent(), R.string.add_fail_my_forbid);
                }

                @Override
                public void onFailed(String msg) {
                    BaseHelp.toast(ActivityManagerUtils.getCurrent(), msg);
                }
            }, id, token);
        }

        /**
         * 取消黑名单
         */
        private void removeBan(String id, String token) {
            // The unban request shows the cancel-success text on success and the failure message
            // as given on failure.
            new RemoveBanPeopleTask().executeTask(new RemoveBanPeopleTask.IAddFollowCallback() {
                @Override
                public void onSuccess() {
                    BaseHelp.toast(ActivityManagerUtils.getCurrent(), R.string.cancel_success);
                }

                @Override
                public void onFailed(String msg) {
                    BaseHelp.toast(ActivityManagerUtils.getCurrent(), msg);
                }
            }, id, token);
        }
    }
}
