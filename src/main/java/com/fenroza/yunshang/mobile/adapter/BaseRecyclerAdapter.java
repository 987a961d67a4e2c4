/*
 * Turns chat text containing bracket tags into a SpannableString, and drives the room-navigation
 * flow started by tapping a scene tag. appendUUBText strips each tag pair, records where its inner
 * text lands, then adds click, color or image spans there. A scene tap fetches room details in the
 * background, asks for a password when the room has one, confirms leaving an open chatroom or
 * scene activity, and finally launches PublicSceneActivity. The RecyclerView overrides are stubs
 * that report zero items and create no holders.
 */
package com.fenroza.yunshang.mobile.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.live.ChatroomActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.live.chatroom.logic.ChatroomMessageParse;
import com.fenroza.yunshang.mobile.message.service.LiveService;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.utils.Utils;
import com.fenroza.yunshang.mobile.widget.CustomDialog;
import com.fenroza.yunshang.mobile.widget.RoomPasswordDialog;
import com.fenroza.yunshang.mobile.widget.UserInfoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.cl.library.view.MoeToast;

public class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Shared parser instance; its imageGetter turns im tag ids into drawables.
     */
    private ChatroomMessageParse parse = null;
    private String inputPassword;
    public UserInfoDialog.Builder builder;
    public OnShowUserLister onShowUserLister;

    public void setOnShowUserLister(OnShowUserLister onShowUserLister) {
        this.onShowUserLister = onShowUserLister;
    }

    public interface OnShowUserLister {
        void onShowUser(User user);
    }

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
        parse = ChatroomMessageParse.getInstance(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * The tag shape is taken from each opening-tag match: characters 1 and 2 are the code,
     * everything from index 4 to just before the final character is the id, and the closing tag is
     * "[/" + code + "]". The first pass removes each tag pair while keeping its inner text, and
     * the second places spans at the recorded offsets. Any exception, or a closing tag found
     * before the inner text's start, returns the original text with no spans.
     */
    public SpannableString appendUUBText(String originMsg) {
        try {
            if (originMsg == null || originMsg == "") {
                return new SpannableString(originMsg);
            }

            String filterStr = originMsg;
            String uubText = originMsg;
            Matcher matcher = Pattern.compile(StringUtil.getCodeReg()).matcher(originMsg);
            List<String> codeArray = new ArrayList<String>();
            List<Map<String, String>> uubArray = new ArrayList<Map<String, String>>();
            while (matcher.find()) {
                codeArray.add(matcher.group());
            }
            // index is the search position in originMsg just after the previous closing tag;
            // removed counts the tag characters already stripped before it, so that offsets in
            // originMsg can be shifted into the stripped text.
            int index = 0;
            int removed = 0;
            for (int i = 0; i < codeArray.size(); i++) {
                if (matcher == null) {
                    return new SpannableString(originMsg);
                }
                String originalCode = codeArray.get(i);
                String code = originalCode.substring(1, 3);
                String id = originalCode.substring(4, originalCode.length() - 1);
                String cancelCode = "[/" + code + "]";
                // The inner text starts after the first ']' found from index and ends at the first
                // matching closing tag from index; a missing closing tag gives -1, which trips the
                // check below.
                int nameStartIndex = originMsg.indexOf("]", index) + 1;
                int nameEndIndex = originMsg.indexOf(cancelCode, index);
                if (nameEndIndex < nameStartIndex) {
                    return new SpannableString(originMsg);
                }
                String tempStr = originMsg.substring(nameStartIndex, nameEndIndex);
                String tempLowerCode = code.toLowerCase();

                Map<String, String> temp = new HashMap<String, String>();
                temp.put("id", id);
                temp.put("tempStr", tempStr);
                temp.put("code", tempLowerCode);
                // Example with "hi [UV:12]Bob[/UV] x [CL:0xFF0000]red[/CL]": the first tag gives
                // nameStartIndex 10 and start 10 - 0 - 7 = 3, then removed becomes 7 + 5 = 12; the
                // second gives nameStartIndex 34 and start 34 - 12 - 13 = 9, which is where "red"
                // sits in "hi Bob x red".
                temp.put("start", String.valueOf(nameStartIndex - removed - originalCode.length()));
                uubArray.add(temp);
                removed += originalCode.length() + cancelCode.length();

                // String.replace swaps every identical copy of this tag pair at once; the offsets
                // above come from originMsg, so later iterations keep correct starts even when
                // nothing is left to replace.
                uubText = uubText.replace(originalCode + tempStr + cancelCode, tempStr);
                index = nameEndIndex + cancelCode.length();
            }
            filterStr = uubText;
            SpannableString _str = new SpannableString(uubText);
            for (int i = 0; i < uubArray.size(); i++) {
                Map<String, String> uubMap = uubArray.get(i);
                final String id = uubMap.get("id");
                final String tempStr = uubMap.get("tempStr");
                final String code = uubMap.get("code");
                final int start = Integer.parseInt(uubMap.get("start"));
                // Codes are compared lower-cased, so "UV" and "uv" act alike.
                if (code.equals("uv") || code.equals("sg") || code.equals("ig")) {
                    View.OnClickListener _clickableSpan = new View.OnClickListener() {
                        @Override
                        public void onClick(View widget) {
                            if (code.equals("uv")) {
                                User user = new User();
                                user.setUserId(id);
                                user.setNickname(tempStr);
                                // Called without a null check, so a listener must be set through
                                // setOnShowUserLister before a uv link can be tapped.
                                onShowUserLister.onShowUser(user);
                            } else if (code.equals("sg")) {
                                // Scene ids strictly between 1001000 and 1001020 only show the
                                // use_bt_to_scene message; other ids, which must parse as
                                // integers, start the room lookup.
                                if (1001000 < Integer.parseInt(id) && Integer.parseInt(id) < 1001020) {
                                    MoeToast.makeText(mContext, R.string.use_bt_to_scene);
                                } else {
                                    getRoomInfo(id);
                                }
                            } else if (code.equals("ig")) {
                                // Image tags open a dialog on the web resource
                                // "screenshot_file/<id>.png".
                                imageBrowse(ConfigManage.getWebResURL("screenshot_file/" + id + ".png"));
                            }
                        }
                    };
                    // Spans cover the tagged name at its own position in the stripped text.
                    _str.setSpan(new Clickable(_clickableSpan), start, (start + tempStr.length()), (Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
                } else if (code.equals("cl")) {
                    // The color comes from the id minus its first two characters, so an id of
                    // "0xFF0000" yields "#FF0000"; a value Color.parseColor rejects falls to the
                    // catch and drops all spans.
                    _str.setSpan((new ForegroundColorSpan(Color.parseColor('#' + id.substring(2)))), start, (start + tempStr.length()), (Spanned.SPAN_INCLUSIVE_EXCLUSIVE));
                } else if (code.equals("im")) {
                    // The image span draws the drawable looked up by id in place of the tag's
                    // inner text.
                    Drawable drawable = parse.imageGetter.getDrawable(id);
                    _str.setSpan((new ImageSpan(drawable)), start, (start + tempStr.length()),
                            (Spanned.SPAN_INCLUSIVE_EXCLUSIVE));
                }
            }
            return _str;
        } catch (Exception ex) {
            return new SpannableString(originMsg);
        }
    }

    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener mListener) {
            this.mListener = mListener;
        }

        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * Draws link text in the orange_2 color with an underline instead of the default link
         * styling.
         */
        public void updateDrawState(TextPaint ds) {
            //点击部分字体通常要设置成不同的颜色，不设置也有默认的颜色，
            //如果不希望字体颜色改变，就设置成ds.setColor(ds.linkColor);
            ds.setColor(mContext.getResources().getColor(R.color.orange_2));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Shows the full image in a dialog shifted 40 pixels down; tapping the image or outside the
     * dialog closes it.
     */
    private void imageBrowse(String imageUrl) {
        final Dialog dialog = new Dialog(mContext, R.style.dialogstyle);
        dialog.setContentView(R.layout.dialog_browse_image);
        ImageView startImage = (ImageView) dialog.findViewById(R.id.start_img);
        CommonUtils.getUtilInstance().displayOriginalImage(mContext, imageUrl, startImage);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.x = 0;
        wl.y = 40;

        dialog.onWindowAttributesChanged(wl);
        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Looks up the room on a background thread; if the call throws, the result is false and
     * nothing is shown. On success a non-empty "error" becomes a toast, otherwise the map is
     * copied into an InfoScene and handed to toChatRoom with its room_password.
     */
    private void getRoomInfo(String roomId) {

        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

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
                    String error = (String) mResult.get("error");
                    if (error != null && !"".equals(error)) {
                        MoeToast.makeText(mContext, error);
                    } else {
                        InfoScene infoScene = new InfoScene();
                        // Values are cast directly (id, spec, prepaid, scene_id, owner_id as
                        // Integer; x, y, z as Float), so another type throws ClassCastException on
                        // the UI thread; scene_id and owner_id are optional and stay unset when
                        // absent.
                        infoScene.setId(String.valueOf(((Integer) mResult.get("id")).intValue()));
                        infoScene.setName((String) mResult.get("name"));
                        infoScene.setSpec((Integer) mResult.get("spec"));
                        infoScene.setPrepaid((Integer) mResult.get("prepaid"));
                        if(mResult.containsKey("scene_id")){
                            infoScene.setSceneId(String.valueOf(((Integer) mResult.get("scene_id")).intValue()));
                        }

                        //房主id
                        if(mResult.containsKey("owner_id")){
                            infoScene.setOwnerId(String.valueOf(((Integer) mResult.get("owner_id")).intValue()));
                        }
                        infoScene.pos_x = (Float) mResult.get("x");
                        infoScene.pos_y = (Float) mResult.get("y");
                        infoScene.pos_z = (Float) mResult.get("z");
                        String pwd = (String) mResult.get("room_password");
                        toChatRoom(infoScene, pwd, false);
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * A password of "0" means the room is open and goes straight to toScene; any other value,
     * which must not be null, opens the password dialog.
     */
    private void toChatRoom(final InfoScene infoScene, final String password, boolean isUp) {
        if (password.equals("0")) {
            toScene(infoScene);
        } else {
            inputPassword = "";
            RoomPasswordDialog.Builder builder = new RoomPasswordDialog.Builder(mContext, infoScene);
            builder.setOnPasswordInputLister(new RoomPasswordDialog.Builder.OnPasswordInputLister() {
                @Override
                public void onPasswordInput(InfoScene infoScene, String password) {
                    // The typed password is kept in a field, and the OK button reads whatever was
                    // last reported. It is cleared each time a password dialog opens.
                    inputPassword = password;
                }
            });
            // The positive slot carries the cancel label and only dismisses; the negative slot
            // carries OK and runs validation.
            builder.setPositiveButton(mContext.getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.setNegativeButton(mContext.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            validatePassword(infoScene, inputPassword, dialog);
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Checks the password on a background thread. A server error shows a short toast and keeps the
     * dialog open for another try; a thrown exception shows to_chatroom_err; success moves on to
     * toScene and only then dismisses the dialog.
     */
    private void validatePassword(final InfoScene infoScene, final String password, final DialogInterface dialog) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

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
                    String error = (String) mResult.get("error");
                    if (error != null && !"".equals(error)) {
                        Utils.showShortToast(mContext, error);
                    } else {
                        toScene(infoScene);
                        dialog.dismiss();
                    }
                } else {
                    MoeToast.makeText(mContext, R.string.to_chatroom_err);
                }
            }
        };
        task.execute();
    }

    /**
     * If a ChatroomActivity or PublicSceneActivity is registered with ActivityManagerUtils, the
     * user must confirm leaving it; otherwise the scene opens directly.
     */
    private void toScene(final InfoScene infoScene) {
        ChatroomActivity chatroomActivity = (ChatroomActivity) ActivityManagerUtils.getActivity(ChatroomActivity.class);
        PublicSceneActivity publicSceneActivity = (PublicSceneActivity) ActivityManagerUtils.getActivity(PublicSceneActivity.class);
        if (chatroomActivity != null) {
            sureGoScene(infoScene);
            return;
        } else if (publicSceneActivity != null) {
            sureGoScene(infoScene);
            return;
        } else {
            goScene(infoScene);
            return;
        }
    }

    private void sureGoScene(final InfoScene infoScene) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        // The prompt goes through appendUUBText, so tags in the formatted text render as spans.
        builder.setSpanMessage(appendUUBText(String.format(mContext.getResources().getString(R.string.confirm_to_scene), infoScene.name)));
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The open activity is looked up again at click time and finished,
                // ChatroomActivity first, before the new scene starts.
                ChatroomActivity activity = (ChatroomActivity) ActivityManagerUtils.getActivity(ChatroomActivity.class);
                PublicSceneActivity activity2 = (PublicSceneActivity) ActivityManagerUtils.getActivity(PublicSceneActivity.class);
                if (activity != null) {
                    activity.finishActivity();
                } else if (activity2 != null) {
                    activity2.finishActivity();
                }
                goScene(infoScene);
            }
        });
        builder.create().show();
    }

    private void goScene(final InfoScene infoScene) {
        // The intent is built from the current activity but started from mContext; the scene
        // travels as the "scene" extra, with an empty password and isForbidTalk set to false.
        Intent intent = new Intent(ActivityManagerUtils.getCurrent(), PublicSceneActivity.class);
        intent.putExtra("scene", infoScene);
        intent.putExtra("password", "");
        intent.putExtra("isForbidTalk", false);
        mContext.startActivity(intent);
    }
}
