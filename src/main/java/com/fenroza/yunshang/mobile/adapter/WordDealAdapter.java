/*
 * Turns chat text with paired markup tags into styled, clickable Android text, and handles what
 * the clicks lead to; the BaseAdapter list methods report no rows. appendUUBText strips each tag
 * pair, remembers where its inner text lands in the stripped string, then adds a link, colour or
 * image span there. A "uv" link calls onShowUserLister, an "ig" link opens imageBrowse, and an
 * "sg" link runs getRoomInfo, then toChatRoom, then (when a password is set) validatePassword,
 * then toScene, then sureGoScene or goScene. onShowUserLister must be set before a "uv" link is
 * tapped, and inputPassword is shared between the password dialog's callbacks.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sendtion.xrichtext.GlideApp;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.live.ChatroomActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.live.chatroom.logic.ChatroomMessageParse;
import com.fenroza.yunshang.mobile.message.service.LiveService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.Utils;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.widget.RoomPasswordDialog;
import com.fenroza.yunshang.mobile.widget.UserInfoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.cl.library.view.MoeToast;

public class WordDealAdapter extends BaseAdapter {
    public UserInfoDialog.Builder builder;
    public OnShowUserLister onShowUserLister;
    private Context mContext;
    private String inputPassword;
    /**
     * Scene ids that goScene opens in ChatroomActivity; any other id opens PublicSceneActivity.
     */
    private Integer[] sceneInts = {9007201, 9007202, 9107201, 9107202, 9107203, 9107204, 9107205, 9207201, 9207202,
            9207203, 9207204, 8807200, 8907200, 8707100, 8707200, 9007203, 9007204, 9007205,9207205};
    /**
     * Shared parser whose imageGetter supplies the drawables for "im" tags.
     */
    private ChatroomMessageParse parse = null;

    public WordDealAdapter(Context context) {
        this.mContext = context;
        parse = ChatroomMessageParse.getInstance(mContext);
    }

    @Override
    public int getCount() {
        return 0;
    }

    public List getItems() {
        return null;
    }

    public void setOnShowUserLister(OnShowUserLister onShowUserLister){
        this.onShowUserLister = onShowUserLister;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }


    /**
     * Each regex match is treated as an opening tag: two code characters after '[', one skipped
     * character, then the id up to the closing ']'. Example: "hi [uv=12]Tom[/uv]!" becomes "hi
     * Tom!" with a user link on "Tom" at offset 3.
     */
    public SpannableString appendUUBText(String title, String text) {
        try {
            if (text == null || text == "") {
                return new SpannableString(text);
            }
            String tempStr = new String(text);
            Pattern mPattern = Pattern.compile(StringUtil.getCodeReg());
            Matcher mMatcher = mPattern.matcher(text);
            List<String> matchStringList = new ArrayList<>();
            /* 提取特殊字符串  [uv] [/uv] */
            while (mMatcher.find()) {
                matchStringList.add(mMatcher.group());
            }
            List tagData = new ArrayList();
            int lastEndPos = 0;
            int removedLen = 0;
            // Positions are searched in the original text, so each start offset is shifted left by
            // removedLen, the total length of the tags removed before it.
            for (int i = 0; i < matchStringList.size(); i++) {
                if (mMatcher == null) {
                    return new SpannableString(text);
                }
                String matchString = matchStringList.get(i);
                String tagCode = matchString.substring(1, 3);
                String id = matchString.substring(4, matchString.length() - 1);
                String endTag = "[" + "/" + tagCode + "]";
                // The first ']' after the previous end tag is taken as the end of this opening
                // tag. In the example that ']' is at index 9, so the inner text starts at 10.
                int firstTagPos = text.indexOf("]", lastEndPos) + 1;
                // In the example "[/uv]" is found at index 13, so the inner text is "Tom".
                int lastTagPos = text.indexOf(endTag, lastEndPos);
                // A missing end tag (indexOf gives -1) or one that comes before the inner text
                // returns the raw text, tags included, with no spans.
                if (lastTagPos < firstTagPos) {
                    return new SpannableString(text);
                }
                final String code = tagCode.toLowerCase();
                final String filterStr = text.substring(firstTagPos, lastTagPos);
                final String id2 = id;
                Map tagObj = new HashMap();
                tagObj.put("id", id2);
                tagObj.put("tempStr", filterStr);
                tagObj.put("code", code);
                // Only the opening tag is counted before taking start, because the closing tag
                // comes after the inner text. In the example the start is 10 - 7 = 3, and
                // removedLen then grows to 12.
                removedLen += matchString.length();
                tagObj.put("start", firstTagPos - removedLen);
                removedLen += endTag.length();
                tagData.add(tagObj);
                // String.replace removes every copy of this exact tagged run. A repeated run is
                // therefore gone by the time its own turn comes, and the replace does nothing.
                tempStr = tempStr.replace(matchString + filterStr + endTag, filterStr);
                // The next search resumes just past this end tag: 13 + 5 = 18 in the example.
                lastEndPos = lastTagPos + endTag.length();
            }
            // Spans are placed where each tag's inner text sits in the stripped string.
            SpannableString spannableString = new SpannableString(tempStr);
            for (int i = 0; i < tagData.size(); i++) {
                Map hashMap = (Map) tagData.get(i);
                final String id3 = (String) hashMap.get("id");
                final String filterStr = (String) hashMap.get("tempStr");
                final String code = (String) hashMap.get("code");
                final int start = (Integer) hashMap.get("start");
                // These three codes become tappable links; "cl" and "im" only change how the text
                // looks.
                if (code.equals("uv") || code.equals("sg") || code.equals("ig")) {
                    View.OnClickListener layer = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (code.equals("uv")) {
                                User user = new User();
                                user.setUserId(id3);
                                user.setNickname(filterStr);
                                onShowUserLister.onShowUser(user);
                            } else if (code.equals("sg")) {
                                // The link only acts while PublicSceneActivity is the current
                                // activity. Tapping the scene you are already in shows a toast,
                                // and so does any id strictly between 1001000 and 1001020; every
                                // other id goes to getRoomInfo.
                                PublicSceneActivity publicSceneActivity = (PublicSceneActivity) ActivityManagerUtils.getActivity(PublicSceneActivity.class);
                                if (ActivityManagerUtils.getCurrent().equals(publicSceneActivity)) {
                                    if (!publicSceneActivity.infoScene.id.equals(id3)) {
                                        if (1001000 < Integer.parseInt(id3) && Integer.parseInt(id3) < 1001020) {
                                            MoeToast.makeText(mContext, R.string.use_bt_to_scene);
                                        } else {
                                            getRoomInfo(id3);
                                        }
                                    } else {
                                        MoeToast.makeText(mContext, mContext.getString(R.string.in_current_scene));
                                    }
                                }
                            } else if (code.equals("ig")) {
                                // The id names a PNG under screenshot_file/ on the web resource
                                // host that ConfigManage resolves.
                                imageBrowse(ConfigManage.getWebResURL("screenshot_file/" + id3 + ".png"));
                            }
                        }
                    };
                    spannableString.setSpan(new Clickable(layer), start, start + filterStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (code.equals("cl")) {
                    // The first two characters of the id are dropped and '#' is added, so an id
                    // "ab112233" gives "#112233". An unparsable colour throws, and the catch below
                    // then returns the whole text without spans.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#" + id3.substring(2))), start, start + filterStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (code.equals("im")) {
                    // The image is drawn over the inner text's characters in place of them.
                    Drawable drawable = parse.imageGetter.getDrawable(id3);
                    ImageSpan imgSpan = new ImageSpan(drawable);
                    spannableString.setSpan(imgSpan, start, start + filterStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            return spannableString;
        } catch (Exception e) {
            return new SpannableString(text);
        }
    }

    /**
     * Shows the image at uri in a dialog; tapping the image or outside it closes the dialog.
     */
    public void imageBrowse(String uri) {
        Dialog dialog = new Dialog(mContext, R.style.dialogstyle);
        dialog.setContentView(R.layout.dialog_browse_image);
        ImageView image = (ImageView) dialog.findViewById(R.id.start_img);
        GlideApp.with(mContext)
                .load(uri)
                .into(image);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wl = dialog.getWindow()
                .getAttributes();
        wl.x = 0;//x小于0左移，大于0右移
        wl.y = 40;//y小于0上移，大于0下移
        // Applies the changed x/y offsets to the dialog's window before it is shown.
        dialog.onWindowAttributesChanged(wl);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 获取房间信息
     */
    private void getRoomInfo(String intent) {
        final String roomId = intent;
        // Network work runs in doInBackground. If it throws, onPostExecute does nothing and no
        // message is shown.
        new AsyncTask<Void, Void, Boolean>() {
            private Map<String, Object> mResult;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    mResult = LiveService.joinHostRoom(roomId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            protected void onPostExecute(Boolean result) {
                if (result) {
                    // An empty or absent "error" means the room was found. Any other value is
                    // shown to the user as a toast.
                    String reason = (String) mResult.get("error");
                    if (reason == null || "".equals(reason)) {
                        InfoScene scene = new InfoScene();
                        // The map must hold Integer for id, spec, prepaid, scene_id and owner_id,
                        // and Float for x, y and z; any other type fails the cast.
                        scene.setId(String.valueOf(((Integer) mResult.get("id")).intValue()));
                        scene.setName((String) mResult.get("name"));
                        scene.setSpec((Integer) mResult.get("spec"));
                        scene.setPrepaid((Integer) mResult.get("prepaid"));
                        if (mResult.containsKey("scene_id")) {
                            scene.setSceneId(String.valueOf(((Integer) mResult.get("scene_id")).intValue()));
                        }
                        if (mResult.containsKey("owner_id")) {
                            scene.setOwnerId(String.valueOf(((Integer) mResult.get("owner_id")).intValue()));
                        }
                        scene.pos_x = (Float) mResult.get("x");
                        scene.pos_y = (Float) mResult.get("y");
                        scene.pos_z = (Float) mResult.get("z");
                        // A value of "0" means the room needs no password; toChatRoom checks for
                        // it.
                        String roomPassword = (String) mResult.get("room_password");
                        toChatRoom(scene, roomPassword, false);
                    } else {
                        MoeToast.makeText(mContext, reason);
                    }
                }
            }

        }.execute();
    }

    /**
     * 跳转到指定房间
     *
     * @param scene
     * @param password
     * @param isForbidTalk
     */
    private void toChatRoom(final InfoScene scene, String password, final boolean isForbidTalk) {
        // Any password other than "0" opens the password dialog instead of going straight to the
        // room.
        if (password.equals("0")) {
            toScene(scene);
        } else {
            inputPassword = "";
            final RoomPasswordDialog.Builder roomPasswordDialog = new RoomPasswordDialog.Builder(mContext, scene);
            roomPasswordDialog.setOnPasswordInputLister(new RoomPasswordDialog.Builder.OnPasswordInputLister() {
                @Override
                public void onPasswordInput(InfoScene scene, String password) {
                    // The typed password is kept in a field and read when OK is pressed. It is
                    // cleared each time a password dialog opens.
                    inputPassword = password;
                }
            });
            // The positive slot carries the cancel label and only closes the dialog. The negative
            // slot below carries OK and runs the check.
            roomPasswordDialog.setPositiveButton(mContext.getResources().getString(R.string.cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            roomPasswordDialog.setNegativeButton(mContext.getResources().getString(R.string.ok),
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is left open here; validatePassword closes it only when
                            // the server accepts the password, so the user can try again after a
                            // wrong one.
                            validatePassword(scene, inputPassword, dialog);
                        }
                    });
            roomPasswordDialog.create().show();
        }
    }

    /**
     * 密码验证操作
     */
    private void validatePassword(final InfoScene infoScene, final String password, final DialogInterface dialog) {
        // Checks the password off the main thread. A server error shows its reason and an
        // exception shows to_chatroom_err; in both cases the password dialog stays open.
        new AsyncTask<Void, Void, Boolean>() {
            private Map<String, Object> mResult;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    mResult = LiveService.validatePassword(infoScene.id, password);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            protected void onPostExecute(Boolean result) {
                if (result) {
                    String reason = (String) mResult.get("error");
                    if (reason == null || "".equals(reason)) {
                        // The room switch starts before the password dialog is dismissed.
                        toScene(infoScene);
                        dialog.dismiss();
                    } else {
                        Utils.showShortToast(mContext, reason);
                    }
                } else {
                    Utils.showShortToast(mContext, R.string.to_chatroom_err);
                }
            }

        }.execute();
    }

    /**
     * 跳转当前场景
     *
     * @param infoScene
     */
    private void toScene(InfoScene infoScene) {
        // If a chat room or public scene is already open, the user confirms the switch first;
        // otherwise the new scene opens straight away.
        ChatroomActivity chatroomctivity = (ChatroomActivity) ActivityManagerUtils.getActivity(ChatroomActivity.class);
        PublicSceneActivity publicSceneActivity = (PublicSceneActivity) ActivityManagerUtils.getActivity(PublicSceneActivity.class);
        if (chatroomctivity != null) {
            sureGoScene(infoScene);
        } else if (publicSceneActivity != null) {
            sureGoScene(infoScene);
        } else {
            goScene(infoScene);
        }
    }

    /**
     * 确认跳转
     */
    private void sureGoScene(final InfoScene scene) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        // The confirmation text goes through appendUUBText, so tags in the template or the scene
        // name are styled too.
        builder.setSpanMessage(appendUUBText(null, String.format(mContext.getResources().getString(R.string.confirm_to_scene), scene.name)));
        builder.setPositiveButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ChatroomActivity chatroomActivity = (ChatroomActivity) ActivityManagerUtils.getActivity(ChatroomActivity.class);
                PublicSceneActivity publicSceneActivity = (PublicSceneActivity) ActivityManagerUtils.getActivity(PublicSceneActivity.class);
                // The open scene activity is finished before the new one starts; a chat room is
                // checked before a public scene.
                if (chatroomActivity != null) {
                    chatroomActivity.finishActivity();
                } else if (publicSceneActivity != null) {
                    publicSceneActivity.finishActivity();
                }
                goScene(scene);
            }
        });
        builder.create().show();
    }

    /**
     * 跳转场景
     *
     * @param scene
     */
    private void goScene(InfoScene scene) {
        Intent intent;
        // The id set is rebuilt from sceneInts on each call. scene.id must be numeric, or parseInt
        // throws.
        Set<Integer> keys = new HashSet();
        for (Integer i : sceneInts) {
            keys.add(i);
        }
        if (keys.contains(Integer.parseInt(scene.id))) {
            // The intent is built from the current activity but started through mContext.
            intent = new Intent(ActivityManagerUtils.getCurrent(), ChatroomActivity.class);
        } else {
            intent = new Intent(ActivityManagerUtils.getCurrent(), PublicSceneActivity.class);
        }
        intent.putExtra("scene", scene);
        // The target activity always gets an empty password and isForbidTalk set to false.
        intent.putExtra("password", "");
        intent.putExtra("isForbidTalk", false);
        mContext.startActivity(intent);
    }

    /**
     * A span that passes taps to a View listener and draws its text in orange_2 with an underline,
     * in place of the default link style.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.orange_2));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Called for a "uv" tap with a User that has only its id and nickname set.
     */
    public interface OnShowUserLister {
        void onShowUser(User user);
    }
}
