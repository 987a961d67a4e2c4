/*
 * Shows a chat conversation in a RecyclerView from a list of IMMessage objects. getItemViewType
 * turns each message's status and message type into one of eight row types, and onCreateViewHolder
 * inflates the matching incoming or outgoing layout into one of four holders. onBindViewHolder
 * then fills that holder: text with emoji spans, a photo with tap-to-preview, a GIF found by a
 * name taken from the content, or a gift from comma-separated fields. The message list is held by
 * reference and changed in place by updateData, addOneData and the long-press delete action.
 * Avatar taps and gift taps go out through listeners set with the two setters.
 */
package com.fenroza.yunshang.mobile.conversation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.adapter.BaseRecyclerAdapter;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.conversation.utils.SpanStringUtils;
import com.fenroza.yunshang.mobile.live.chatroom.logic.ChatroomMessageParse;
import com.fenroza.yunshang.mobile.message.adapter.ChatLongPressDialog;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.DateUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.widget.glide.GlideImageView;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;

/**
 * 聊天消息列表适配器
 */
public class ChatAdapter extends BaseRecyclerAdapter {

    /**
     * This is the caller's own list, not a copy, so changes made here and by the caller are seen
     * by both; all positions used while binding index into it.
     */
    private List<IMMessage> mChatMsgList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Row types: even values are received messages and odd values are messages sent by this user.
     * getItemViewType produces them, and onCreateViewHolder chooses the layout and holder from
     * them.
     */
    public static final int CHAT_IN_TEXT_ITEM = 0;
    public static final int CHAT_OUT_TEXT_ITEM = 1;
    public static final int CHAT_IN_PIC_ITEM = 2;
    public static final int CHAT_OUT_PIC_ITEM = 3;
    public static final int CHAT_IN_GIFT_ITEM = 4;
    public static final int CHAT_OUT_GIFT_ITEM = 5;
    public static final int CHAT_IN_GIF_ITEM = 6;
    public static final int CHAT_OUT_GIF_ITEM = 7;
    private ChatroomMessageParse parse = null;
    private int SEND_TYPE_TEXT = 1000;
    private int SEND_TYPE_GIFT = 1001;

    private static final int[] layoutList = new int[]{R.layout.chat_in_text_item,
            R.layout.chat_out_text_item, R.layout.chat_in_pic_item, R.layout.chat_out_pic_item,
            R.layout.chat_in_pic_item, R.layout.chat_out_pic_item, R.layout.chat_in_audio_item, R.layout.chat_out_audio_item};

    /**
     * The list argument is stored as given and read directly by getItemCount and getItemViewType,
     * so it must not be null.
     */
    public ChatAdapter(Context context, List<IMMessage> list) {
        super(context);
        mContext = context;
        mChatMsgList = list;
        mLayoutInflater = LayoutInflater.from(context);
        parse = ChatroomMessageParse.getInstance(mContext);
    }

    /**
     * Called with the sender when a received message's avatar is tapped, so it needs to be set
     * before such rows are shown.
     */
    private ChatAdapter.OnItemListener mOnItemListener;

    public interface OnItemListener {
        void onItemClick(User mUser);
    }

    /**
     * Replaces any earlier listener; whichever listener is in place at the moment of a tap is the
     * one called.
     */
    public void setOnItemListener(ChatAdapter.OnItemListener listener) {
        mOnItemListener = listener;
    }

    /**
     * Status 1 marks a received message, and 0 or 2 mark one that is sending or failed. Any case
     * not matched keeps 0, which is CHAT_IN_TEXT_ITEM, so a received text (type 0), an unknown
     * message type and an unknown status all render as incoming text. Example: status 2 with type
     * 5 gives CHAT_OUT_GIF_ITEM, which is 7.
     */
    @Override
    public int getItemViewType(int position) {
        IMMessage message = mChatMsgList.get(position);
        int type = 0;
        //接收的消息
        if (message.getMsgStatus() == 1) {
            message.getMsgType();
            if (message.getMsgType() == 1) {
                type = CHAT_IN_PIC_ITEM;
            }
            if (message.getMsgType() == 2) {
                type = CHAT_IN_GIFT_ITEM;
            }
            if (message.getMsgType() == 5) {
                type = CHAT_IN_GIF_ITEM;
            }
        }
        //发送中或发送失败的消息
        if (message.getMsgStatus() == 0 || message.getMsgStatus() == 2) {
            if (message.getMsgType() == 0) {
                type = CHAT_OUT_TEXT_ITEM;
            }
            if (message.getMsgType() == 1) {
                type = CHAT_OUT_PIC_ITEM;
            }
            if (message.getMsgType() == 2) {
                type = CHAT_OUT_GIFT_ITEM;
            }
            if (message.getMsgType() == 5) {
                type = CHAT_OUT_GIF_ITEM;
            }
        }
        return type;
    }

    /**
     * Each row type gets its own layout. The in and out rows of one kind share a holder class, so
     * both layouts of a pair must contain the ids that holder binds. getItemViewType only yields 0
     * to 7, so this adapter's own mapping never reaches the final null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == CHAT_IN_TEXT_ITEM) {//接收文本消息
            return new TextViewHolder(mLayoutInflater.inflate(R.layout.chat_in_text_item, parent, false));
        } else if (viewType == CHAT_OUT_TEXT_ITEM) {//发送文本消息
            return new TextViewHolder(mLayoutInflater.inflate(R.layout.chat_out_text_item, parent, false));
        } else if (viewType == CHAT_IN_PIC_ITEM) {//接收图片消息
            return new PhotoViewHolder(mLayoutInflater.inflate(R.layout.chat_in_pic_item, parent, false));
        } else if (viewType == CHAT_OUT_PIC_ITEM) {//发送图片消息
            return new PhotoViewHolder(mLayoutInflater.inflate(R.layout.chat_out_pic_item, parent, false));
        } else if (viewType == CHAT_IN_GIFT_ITEM) {//接收礼物消息
            return new GiftViewHolder(mLayoutInflater.inflate(R.layout.match_send_chat_item_gift_left, parent, false));
        } else if (viewType == CHAT_OUT_GIFT_ITEM) {//发送礼物消息
            return new GiftViewHolder(mLayoutInflater.inflate(R.layout.match_send_chat_item_gift, parent, false));
        } else if (viewType == CHAT_IN_GIF_ITEM) {//接收gif消息
            return new GifViewHolder(mLayoutInflater.inflate(R.layout.chat_in_gif_item, parent, false));
        } else if (viewType == CHAT_OUT_GIF_ITEM) {//发送gif消息
            return new GifViewHolder(mLayoutInflater.inflate(R.layout.chat_out_gif_item, parent, false));
        }
        return null;
    }

    /**
     * Binding goes by holder class, not view type. Each of the four branches repeats the same
     * steps: a date header relative to the previous message, the sender's avatar, a long-press
     * delete menu, and the failed-send icon for status 2. Listeners capture the position passed to
     * this call.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final IMMessage msg = mChatMsgList.get(position);
        if (holder instanceof TextViewHolder) {//文本
            final TextViewHolder mHolder = (TextViewHolder) holder;
            SpannableString message = appendUUBText(msg.getContent());
            // LinkMovementMethod lets clickable spans in the text receive taps.
            mHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            // Emoji are drawn at one and a half times the text size; for a 28 px font the spans
            // get 42 px.
            double textSize = mHolder.tvContent.getTextSize() * 1.5;
            mHolder.tvContent.setText(SpanStringUtils.getEmotionContent(1, mContext, (int) textSize, message));
            /*
             * 长按弹出操作菜单，可删除该条消息
             */
            mHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ChatLongPressDialog dialog = new ChatLongPressDialog(mContext);
                    dialog.bind(msg, null);
                    dialog.setOnItemClick(new ChatLongPressDialog.onItemClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            // Choice 1 removes the message at the position this row was bound with
                            // and redraws the whole list; choice 0 and any other choice do
                            // nothing.
                            switch (i) {
                                case 0:
                                    break;
                                case 1:
                                    //删除
                                    mChatMsgList.remove(position);
                                    notifyDataSetChanged();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    return false;
                }
            });

            // The header compares this message's time with the previous one's, and the first row
            // passes an empty previous time. When timeToShow returns blank the header is hidden
            // and its text reset, so a recycled row shows no stale date.
            String time = "";
            if (position > 0) {
                IMMessage lastChatInfo = mChatMsgList.get(position - 1);
                time = DateUtil.timeToShow(mContext, lastChatInfo.getTime(), msg.getTime());
            } else {
                time = DateUtil.timeToShow(mContext, "", msg.getTime());
            }

            if (!StringUtil.isBlank(time)) {
                mHolder.tvDate.setText(time);
                mHolder.tvDate.setVisibility(View.VISIBLE);
            } else {
                mHolder.tvDate.setText("");
                mHolder.tvDate.setVisibility(View.GONE);
            }
            // A received message (status 1) uses the sender id from getFromSubJid; a sent or
            // failed one uses the logged-in user read through BaseLoginUtil. Only the user id is
            // set on this object before its avatar is read.
            final User toUser = new User();
            if (msg.getMsgStatus() == 1) {
                toUser.setUserId(String.valueOf(msg.getFromSubJid()));
            } else {
                User user = BaseLoginUtil.readUser(mContext);
                toUser.setUserId(user.getUserId());
            }
            CommonUtils.getUtilInstance().displayNormalImage(mContext, toUser.getAvatar(), mHolder.senderPhoto);
            // Only received rows attach an avatar tap. In text rows a sender id of "1" is ignored,
            // while the photo, GIF and gift branches pass every id on.
            if (msg.getMsgStatus() == 1) {
                mHolder.senderPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!toUser.getUserId().equals("1")) {
                            mOnItemListener.onItemClick(toUser);
                        }
                    }
                });
            }
            // Status 2 is a failed send; every other status hides the icon, so a recycled row does
            // not keep it.
            if (msg.getMsgStatus() == 2) {
                //发送失败的情况，显示错误的标志
                mHolder.buttonSendFail.setVisibility(View.VISIBLE);
            } else {
                mHolder.buttonSendFail.setVisibility(View.GONE);
            }
        } else if (holder instanceof PhotoViewHolder) {//图片
            final PhotoViewHolder mHolder = (PhotoViewHolder) holder;
            String time = "";
            if (position > 0) {
                IMMessage lastChatInfo = mChatMsgList.get(position - 1);
                time = DateUtil.timeToShow(mContext, lastChatInfo.getTime(), msg.getTime());
            } else {
                time = DateUtil.timeToShow(mContext, "", msg.getTime());
            }
            if (!StringUtil.isBlank(time)) {
                mHolder.tvDate.setText(time);
                mHolder.tvDate.setVisibility(View.VISIBLE);
            } else {
                mHolder.tvDate.setText("");
                mHolder.tvDate.setVisibility(View.GONE);
            }
            final User toUser = new User();
            if (msg.getMsgStatus() == 1) {
                toUser.setUserId(String.valueOf(msg.getFromSubJid()));
            } else {
                User user = BaseLoginUtil.readUser(mContext);
                toUser.setUserId(user.getUserId());
            }
            CommonUtils.getUtilInstance().displayNormalImage(mContext, toUser.getAvatar(), mHolder.senderPhoto);
            if (msg.getMsgStatus() == 1) {
                mHolder.senderPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemListener.onItemClick(toUser);
                    }
                });
            }
            // The same two-choice delete menu as in text rows, here attached to the photo; the
            // index removed is the position passed to this bind.
            mHolder.imageContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ChatLongPressDialog dialog = new ChatLongPressDialog(mContext);
                    dialog.bind(msg, null);
                    dialog.setOnItemClick(new ChatLongPressDialog.onItemClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            switch (i) {
                                case 0:
                                    break;
                                case 1:
                                    //删除
                                    mChatMsgList.remove(position);
                                    notifyDataSetChanged();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    return false;
                }
            });
            // With an attachment URL, the size and background captured when the holder was created
            // are restored first. This undoes the fill-parent size and failure picture that the
            // else branch may have left on this recycled view.
            if (msg.getAttachment() != null && !"".equals(msg.getAttachment())) {
                mHolder.imageContent.setLayoutParams(mHolder.defaultParams);
                mHolder.imageContent.setBackgroundDrawable(mHolder.defaultBackground);
                mHolder.imageContent.load(msg.getAttachment(), R.mipmap.image_loading, 6);
                // A tap opens a full-screen preview of this single photo at index 0, with deleting
                // turned off, on the activity ActivityManagerUtils reports as current.
                mHolder.imageContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> photoList = new ArrayList<>();
                        photoList.add(msg.getAttachment());
                        PhotoPreview.builder().setPhotos(photoList).setCurrentItem(0).setShowDeleteButton(false).start(ActivityManagerUtils.getCurrent());
                    }
                });
            } else {
                // A null or empty attachment stretches the image view to fill its parent and shows
                // the load-failure picture.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mHolder.imageContent.setLayoutParams(params);
                mHolder.imageContent.setBackgroundResource(R.drawable.ic_laodfail_pic);
            }
            if (msg.getMsgStatus() == 2) {
                //发送失败的情况，显示错误的标志
                mHolder.buttonSendFail.setVisibility(View.VISIBLE);
            } else {
                mHolder.buttonSendFail.setVisibility(View.GONE);
            }
        } else if (holder instanceof GifViewHolder) {
            final GifViewHolder mHolder = (GifViewHolder) holder;
            String time = "";
            if (position > 0) {
                IMMessage lastChatInfo = mChatMsgList.get(position - 1);
                time = DateUtil.timeToShow(mContext, lastChatInfo.getTime(), msg.getTime());
            } else {
                time = DateUtil.timeToShow(mContext, "", msg.getTime());
            }
            if (!StringUtil.isBlank(time)) {
                mHolder.tvDate.setText(time);
                mHolder.tvDate.setVisibility(View.VISIBLE);
            } else {
                mHolder.tvDate.setText("");
                mHolder.tvDate.setVisibility(View.GONE);
            }
            final User toUser = new User();
            if (msg.getMsgStatus() == 1) {
                toUser.setUserId(String.valueOf(msg.getFromSubJid()));
            } else {
                User user = BaseLoginUtil.readUser(mContext);
                toUser.setUserId(user.getUserId());
            }
            // A GIF message's content carries the marker text, not a URL, despite the variable's
            // name.
            String gifUrl = msg.getContent();

            CommonUtils.getUtilInstance().displayNormalImage(mContext, toUser.getAvatar(), mHolder.senderPhoto);
            if (msg.getMsgStatus() == 1) {
                mHolder.senderPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemListener.onItemClick(toUser);
                    }
                });
            }
            //内容格式为 [#名称]，取出名称拼接gif地址
            String message = null;
            // Takes the text between the first "[#" and the next "]". For "hi [#wave]!", nameStart
            // is 3, the search for "]" starts at 5 and finds 9, and message becomes "wave", giving
            // lang/zh-cn/gif/wave.gif. Without "[#", or with no closing bracket after it, message
            // stays null; "[#]" yields an empty name.
            if (gifUrl != null) {
                int nameStart = gifUrl.indexOf("[#");
                int nameEnd = nameStart < 0 ? -1 : gifUrl.indexOf("]", nameStart + 2);
                if (nameEnd >= 0) {
                    message = gifUrl.substring(nameStart + 2, nameEnd);
                }
            }
            // When message is null no load is started and the image view keeps what it showed
            // before. Otherwise ConfigManage.getResURL builds the full address from the relative
            // path.
            if (message != null) {
                mHolder.imageContent.fitCenter().load(ConfigManage.getResURL("lang/zh-cn/gif/" + message + ".gif"));
            }

            //长按删除
            mHolder.imageContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ChatLongPressDialog dialog = new ChatLongPressDialog(mContext);
                    dialog.bind(msg, null);
                    dialog.setOnItemClick(new ChatLongPressDialog.onItemClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            switch (i) {
                                case 0:
                                    break;
                                case 1:
                                    //删除
                                    mChatMsgList.remove(position);
                                    notifyDataSetChanged();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    return false;
                }
            });

            if (msg.getMsgStatus() == 2) {
                //发送失败的情况，显示错误的标志
                mHolder.buttonSendFail.setVisibility(View.VISIBLE);
            } else {
                mHolder.buttonSendFail.setVisibility(View.GONE);
            }
        } else if (holder instanceof GiftViewHolder) {//礼物
            final GiftViewHolder mHolder = (GiftViewHolder) holder;
            String time = "";
            if (position > 0) {
                IMMessage lastChatInfo = mChatMsgList.get(position - 1);
                time = DateUtil.timeToShow(mContext, lastChatInfo.getTime(), msg.getTime());
            } else {
                time = DateUtil.timeToShow(mContext, "", msg.getTime());
            }
            if (!StringUtil.isBlank(time)) {
                mHolder.tvDate.setText(time);
                mHolder.tvDate.setVisibility(View.VISIBLE);
            } else {
                mHolder.tvDate.setText("");
                mHolder.tvDate.setVisibility(View.GONE);
            }
            // Content is expected as icon URL, title and animation name in that order, as in
            // "a.png,Rose,rose.svga"; any fields after the third are ignored.
            String giftContent = msg.getContent();
            String arry[] = giftContent != null ? giftContent.split(",") : null;
            // With fewer than 3 fields, or null content, the icon, title, avatar and all listeners
            // are cleared. Trailing empty fields are dropped by split, so "a.png,Rose,"
            // counts as 2.
            if (arry != null && arry.length >= 3) {
                String iconUrl = arry[0];
                String title = arry[1];
                final String svga = arry[2];
                CommonUtils.getUtilInstance().displayCacheImage(mContext, iconUrl, mHolder.imgGiftIcon);
                mHolder.tvGiftTitle.setText(title);

                final User toUser = new User();
                if (msg.getMsgStatus() == 1) {
                    toUser.setUserId(String.valueOf(msg.getFromSubJid()));
                } else {
                    User user = BaseLoginUtil.readUser(mContext);
                    toUser.setUserId(user.getUserId());
                }
                // The sender avatar and its tap are set only inside this parsed branch, so a gift
                // row with too few fields shows no avatar.
                CommonUtils.getUtilInstance().displayNormalImage(mContext, toUser.getAvatar(), mHolder.rightUserIcon);
                if (msg.getMsgStatus() == 1) {
                    mHolder.rightUserIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mOnItemListener.onItemClick(toUser);
                        }
                    });
                }

                // A tap hands the third field to the gift listener; nothing happens when no
                // listener is set.
                mHolder.rlGiftContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnGiftClickPlayListener != null) {
                            mOnGiftClickPlayListener.giftClick(svga);
                        }
                    }
                });

                // A long press opens the same delete menu on the whole gift card.
                mHolder.rlGiftContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ChatLongPressDialog dialog = new ChatLongPressDialog(mContext);
                        dialog.bind(msg, null);
                        dialog.setOnItemClick(new ChatLongPressDialog.onItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                switch (i) {
                                    case 0:
                                        break;
                                    case 1:
                                        //删除
                                        mChatMsgList.remove(position);
                                        notifyDataSetChanged();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        return false;
                    }
                });
            } else {
                // Clearing every view and listener keeps a recycled gift row from showing, or
                // acting on, an earlier message.
                mHolder.imgGiftIcon.setImageDrawable(null);
                mHolder.tvGiftTitle.setText("");
                mHolder.rightUserIcon.setImageDrawable(null);
                mHolder.rightUserIcon.setOnClickListener(null);
                mHolder.rlGiftContent.setOnClickListener(null);
                mHolder.rlGiftContent.setOnLongClickListener(null);
            }

            // This runs after both branches, so the failure icon follows status 2 even when the
            // content could not be parsed.
            if (msg.getMsgStatus() == 2) {
                //发送失败的情况，显示错误的标志
                mHolder.buttonSendFail.setVisibility(View.VISIBLE);
            } else {
                mHolder.buttonSendFail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击礼物时的回调
     */
    private OnGiftClickPlayListener mOnGiftClickPlayListener;

    /**
     * Receives the third comma-separated field of a gift message when its card is tapped; the
     * parameter is named url but holds whatever that field contains.
     */
    public interface OnGiftClickPlayListener {
        void giftClick(String url);
    }

    @Override
    public int getItemCount() {
        return mChatMsgList.size();
    }

    /**
     * Replaces the contents in place rather than swapping the list, so the caller's list changes
     * too. Passing the adapter's own list empties it, because clear runs before addAll.
     */
    public void updateData(List<IMMessage> list) {
        mChatMsgList.clear();
        mChatMsgList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends one message and reports only the new last index: with 5 messages before the call,
     * the insert is reported at 5.
     */
    public void addOneData(IMMessage info) {
        //里面数据是消息实体类
        mChatMsgList.add(info);
        notifyItemInserted(mChatMsgList.size() - 1);
    }

    /**
     * 设置礼物点击监听
     *
     * @param listener
     */
    public void setmOnGiftClickPlayListener(OnGiftClickPlayListener listener) {
        this.mOnGiftClickPlayListener = listener;
    }

    /**
     * Holder for both text layouts. ButterKnife.bind fills the annotated fields from the row, and
     * buttonSendFail is null when the layout has no failure icon.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textview_content)
        TextView tvContent;
        @BindView(R.id.textview_date)
        TextView tvDate;
        @BindView(R.id.imageview_sender_photo)
        ImageView senderPhoto;
        @BindView(R.id.button_send_fail)
        @Nullable
        ImageView buttonSendFail;


        /**
         * Binding runs once for each holder, when onCreateViewHolder inflates a row.
         */
        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageview_content_iv)
        GlideImageView imageContent;
        @BindView(R.id.textview_date)
        TextView tvDate;
        @BindView(R.id.imageview_sender_photo)
        ImageView senderPhoto;
        @BindView(R.id.button_send_fail)
        @Nullable
        ImageView buttonSendFail;
        /**
         * The image's layout params and background as inflated, kept so onBindViewHolder can
         * restore them after the failure branch has replaced them.
         */
        ViewGroup.LayoutParams defaultParams;
        Drawable defaultBackground;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            defaultParams = imageContent.getLayoutParams();
            defaultBackground = imageContent.getBackground();
        }
    }

    /**
     * Holder for GIF rows; unlike the photo holder, it binds its image under chatting_state_iv.
     */
    class GifViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.chatting_state_iv)
        GlideImageView imageContent;
        @BindView(R.id.textview_date)
        TextView tvDate;
        @BindView(R.id.imageview_sender_photo)
        ImageView senderPhoto;
        @BindView(R.id.button_send_fail)
        @Nullable
        ImageView buttonSendFail;

        public GifViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for gift rows. The field named rightUserIcon is bound to the same sender-photo id as
     * in the other holders, for both incoming and outgoing layouts.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_giftIcon)
        ImageView imgGiftIcon;
        @BindView(R.id.textview_date)
        TextView tvDate;
        @BindView(R.id.rl_giftContent)
        RelativeLayout rlGiftContent;
        @BindView(R.id.tv_giftTitle)
        TextView tvGiftTitle;
        @BindView(R.id.imageview_sender_photo)
        ImageView rightUserIcon;
        @BindView(R.id.button_send_fail)
        @Nullable
        ImageView buttonSendFail;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Returns null when the list is null or i is at or past its end; a negative i still reaches
     * get and throws.
     */
    public IMMessage getItem(int i) {
        if (mChatMsgList != null && mChatMsgList.size() > i) {
            return mChatMsgList.get(i);
        }
        return null;
    }

}
