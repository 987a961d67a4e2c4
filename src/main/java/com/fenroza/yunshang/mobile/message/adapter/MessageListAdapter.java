/*
 * Feeds a ListView of one-to-one chat messages. Each IMMessage is classified by direction and kind
 * into one of eight row types, and the type's parity (even for received, odd for sent) decides
 * whose avatar and nickname the row shows. getView inflates the row, adds a date header, avatar
 * and tap handling, then hands the row to bind, which fills the content for that type. Rows from
 * sender id 1 use a system-notice layout instead. The message list is shared with the caller:
 * refreshData appends to it, refreshList replaces it, and both can pin the list to scroll to the
 * bottom.
 */
package com.fenroza.yunshang.mobile.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.user.PersonalHomePageActivity;
import com.fenroza.yunshang.mobile.adapter.CircleImageView;
import com.fenroza.yunshang.mobile.adapter.WordDealAdapter;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.config.ConfigManage;
import com.fenroza.yunshang.mobile.conversation.utils.SpanStringUtils;
import com.fenroza.yunshang.mobile.live.chatroom.logic.ChatroomMessageParse;
import com.fenroza.yunshang.mobile.live.emoji.SwitcheSpan;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;
import com.fenroza.yunshang.mobile.utils.DateUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;
import com.fenroza.yunshang.mobile.widget.glide.GlideImageView;

import java.util.List;

/**
 * Extends WordDealAdapter, which supplies the appendUUBText span builder and the onShowUserLister
 * callback used below.
 */
public class MessageListAdapter extends WordDealAdapter {

	// text
	public static final int CHAT_IN_TEXT_ITEM = 0;
	public static final int CHAT_OUT_TEXT_ITEM = 1;
	// gif
	public static final int CHAT_IN_GIF_ITEM = 4;
	public static final int CHAT_OUT_GIF_ITEM = 5;
	// pic
	public static final int CHAT_IN_PIC_ITEM = 2;
	public static final int CHAT_OUT_PIC_ITEM = 3;
	/** 礼物接收方 **/
	public static final int CHAT_IN_GIFT_ITEM = 6;
	/** 礼物发送方 **/
	public static final int CHAT_OUT_GIFT_ITEM = 7;

	/**
	 * Indexed by row type 0..7, so the type constants double as indexes. Picture types 2 and 3
	 * reuse the text layouts because bind renders pictures as formatted text.
	 */
	private static final int[] layoutList = new int[] {
			R.layout.chat_in_text_item, R.layout.chat_out_text_item,
			R.layout.chat_in_text_item, R.layout.chat_out_text_item,
			R.layout.chat_in_gif_item, R.layout.chat_out_gif_item,
			R.layout.match_send_chat_item_gift_left,
			R.layout.match_send_chat_item_gift };

	private Context context;
	private LayoutInflater inflater;
	private List<IMMessage> items;
	private ListView adapterList;
	/**
	 * Avatar URL for every received row; sent rows load the logged-in user's avatar in getView
	 * instead.
	 */
	private String headerUrl;
	private String headerUrl_self;
	/**
	 * Peer nickname that bind substitutes into the text placeholders.
	 */
	private String nickName;
	/**
	 * Peer jid; getView takes the user name from it for the profile page opened by tapping a
	 * received avatar.
	 */
	private String toUid;
	private String selfUid;
	private ChatroomMessageParse parse = null;

	public MessageListAdapter(Context context, List<IMMessage> imMessageItems,
			ListView adapterList, String headerUrl, String headerUrl_self,
			String nickName, String toUid,String selfUid) {
		super(context);
		this.context = context;
		this.items = imMessageItems;
		this.adapterList = adapterList;
		this.headerUrl = headerUrl;
		this.headerUrl_self = headerUrl_self;
		this.nickName = nickName;
		this.toUid = toUid;
		this.selfUid = selfUid;
		parse = ChatroomMessageParse.getInstance(context);
	}

	/**
	 * Swaps in a new list reference, so later refreshData calls append to this list. isForce
	 * switches the ListView to always scroll to the newest row, and nothing here switches it back.
	 */
	public void refreshList(List<IMMessage> items, boolean isForce) {
		this.items = items;
		notifyDataSetChanged();
		if (isForce) {
			adapterList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}
	}

	/**
	 * Appends to the list the adapter holds, so that list must be mutable and the caller sees the
	 * added message too. A null list throws here, although getCount tolerates null.
	 */
	public void refreshData(IMMessage message, boolean isForce) {
		items.add(message);
		notifyDataSetChanged();
		if (isForce) {
			adapterList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps a row type to its layout id and returns 0 for any type outside 0..7. getViewType only
	 * ever yields values in 0..7.
	 */
	private int getConvertView(int type) {
		if (type >= 0 && type < layoutList.length) {
			return layoutList[type];
		} else {
			return 0;
		}
	}

	/**
	 * The default 0 (received text) covers a null message, received type 0, and any status or type
	 * not matched below, including sent messages of an unknown type. Status 1 means received; 0
	 * and 2 mean sent, and getView treats 2 as a failed send. Example: status 2 with type 5 gives
	 * CHAT_OUT_GIF_ITEM (5).
	 */
	private int getViewType(IMMessage msg) {
		int type = 0;
		if (msg == null) {
			return 0;
		}
		if (msg.getMsgStatus() == 1) {// 消息方向 接收放
			msg.getMsgType();
			if (msg.getMsgType() == 1) {// 消息类型
				type = CHAT_IN_PIC_ITEM;
			}
			if (msg.getMsgType() == 5) {// 消息类型
				type = CHAT_IN_GIF_ITEM;
			}
			if(msg.getMsgType() == 2){//消息类型
				type = CHAT_IN_GIFT_ITEM;
			}
		}
		if (msg.getMsgStatus() == 0 || msg.getMsgStatus() == 2) {// 消息方向 发送方
			if (msg.getMsgType() == 0) {// 消息类型 文字消息
				type = CHAT_OUT_TEXT_ITEM;
			}
			if (msg.getMsgType() == 1) {// 消息类型 图片消息
				type = CHAT_OUT_PIC_ITEM;
			}
			if (msg.getMsgType() == 5) {// 消息类型 GIF消息
				type = CHAT_OUT_GIF_ITEM;
			}
			if(msg.getMsgType() == 2){// 消息类型 礼物消息
				type = CHAT_OUT_GIFT_ITEM;
			}
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each row's state
		// is rebuilt from scratch.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		final IMMessage msg = items.get(position);

		final int posiction = position;
		// getFromSubJid must be a numeric string, since parseInt throws otherwise.
		if (Integer.parseInt(msg.getFromSubJid()) != 1) {
			final int type = getViewType(msg);
			view = inflater.inflate(getConvertView(type), null);
			TextView date = (TextView) view.findViewById(R.id.textview_date);
			String time = "";
			// The header compares this message's time with the previous row's time; the first row
			// passes an empty previous time. A blank result hides the header so it takes no space.
			if (posiction > 0) {
				time = DateUtil.timeToShow(context, items.get(posiction - 1)
						.getTime(), msg.getTime());
			} else {
				time = DateUtil.timeToShow(context, "", msg.getTime());
			}
			if (!StringUtil.isBlank(time)) {
				date.setText(time);
				date.setVisibility(View.VISIBLE);
			} else {
				date.setText("");
				date.setVisibility(View.GONE);
			}
			TextView nickname = (TextView)view.findViewById(R.id.nick_name);
			final User user = new User();
			CircleImageView avatar = (CircleImageView) view.findViewById(R.id.imageview_sender_photo);
			String fromUserUid = selfUid;
			// Even types are received rows. The tap target is the peer taken from toUid, the User
			// for the in-scene callback comes from the message, and the avatar is headerUrl. A
			// nickname appears only when getType is 13 and the layout has a nick_name view.
			if (type % 2 == 0) {
				fromUserUid = StringUtil.getUserNameByJid(toUid);
				user.setUserId(msg.getFromSubJid());
				user.setNickname(msg.getNickname());
				CommonUtils.getUtilInstance().displayNormalImage(context,
						headerUrl,avatar);
				if(nickname!=null&&msg.getType() == 13){
					nickname.setVisibility(View.VISIBLE);
					nickname.setText(msg.getNickname());
				}
			} else {
				// Sent rows read the logged-in user for the avatar and nickname. The User passed
				// to the callback stays as newly constructed.
				User user_s = BaseLoginUtil.readUser(context);
				CommonUtils.getUtilInstance().displayNormalImage(context,
						user_s.getAvatar(),avatar);
				if(nickname!=null&&msg.getType() == 13){
					nickname.setVisibility(View.VISIBLE);
					nickname.setText(user_s.getNickname());
				}
			}
			final String userId = fromUserUid;
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Inside the public scene, meaning the current activity is the registered
					// PublicSceneActivity, a tap goes to onShowUserLister when the user has an id.
					// Anywhere else it opens PersonalHomePageActivity with the uid under the key
					// userid.
					PublicSceneActivity currentActivity = (PublicSceneActivity)ActivityManagerUtils.getActivity(PublicSceneActivity.class);
					if(ActivityManagerUtils.getCurrent().equals(currentActivity)){
						if(user.getUserId()!=null){
							onShowUserLister.onShowUser(user);
						}
					}else{
						Intent intent = new Intent();
						intent.putExtra("userid", userId);
						intent.setClass(context, PersonalHomePageActivity.class);
						context.startActivity(intent);
					}
				}
			});
			// Status 2 shows the failure icon. For other statuses the icon keeps the layout's
			// default visibility, since the row is freshly inflated.
			if (msg.getMsgStatus() == 2) {
				ImageView fail = (ImageView) view.findViewById(R.id.button_send_fail);
				fail.setVisibility(View.VISIBLE);
			}
			bind(type, msg, view);
		}else{// jid等于1的表示是xmppserver发送给前端的系统通知
			view = inflater.inflate(R.layout.system_tip_item, null);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
			String content = msg.getContent();
			// System notices get the same span processing as chat text, with LinkMovementMethod so
			// clickable spans respond to taps. Their time string is shown raw, without the date
			// formatting.
			SpannableString ss = appendUUBText(BaseLoginUtil
					.readUser(context).getUserId(), content);
			tv_content.setText(ss);
			tv_content.setMovementMethod(LinkMovementMethod.getInstance());
			txt_time.setText(msg.getTime());
		}
		return view;
	}

	/**
	 * Fills the content area of a row that getView inflated for the same type. The type must match
	 * the layout, or the findViewById lookups miss.
	 */
	public void bind(int type, final IMMessage imMessage, View view) {
		final IMMessage im = imMessage;
		switch (type) {
		case CHAT_IN_TEXT_ITEM: {
			TextView text = (TextView) view.findViewById(R.id.textview_content);
			String content = SwitcheSpan.getChatTextStr(context,
					im.getContent());
			// Placeholders are swapped by direction: in received text &&U& & becomes the peer
			// nickname and &&H&& becomes 你, and sent text does the reverse. Emotion icons are
			// sized at 1.5 times the text size.
			String temp_text = content.replace("&&U&&", nickName).replace("&&H&&", "你");
			SpannableString ss = appendUUBText(BaseLoginUtil
					.readUser(context).getUserId(), temp_text);
			text.setMovementMethod(LinkMovementMethod.getInstance());
			text.setText(SpanStringUtils.getEmotionContent(1, context,
					(int) (text.getTextSize() * 1.5), ss));
		}
			break;
		case CHAT_OUT_TEXT_ITEM:
			TextView text0 = (TextView) view.findViewById(R.id.textview_content);
			String content0 = SwitcheSpan.getChatTextStr(context,
					im.getContent());
			String temp_text0 = content0.replace("&&U&&", "你").replace("&&H&&", nickName);
			SpannableString ss0 = appendUUBText(BaseLoginUtil
					.readUser(context).getUserId(), temp_text0);
			text0.setMovementMethod(LinkMovementMethod.getInstance());
			text0.setText(SpanStringUtils.getEmotionContent(1, context,
					(int) (text0.getTextSize() * 1.5), ss0));
			break;
		case CHAT_IN_PIC_ITEM: {
			// A picture row needs an attachment containing _file/ followed later by .png;
			// otherwise the row keeps the layout's default text.
			if (imMessage.getAttachment() == null
					|| "".equals(imMessage.getAttachment())) {
				break;
			}
			String strUri = imMessage.getAttachment();
			int start = strUri.indexOf("_file/");
			int end = strUri.indexOf(".png");
			// Example: x_file/a/b/c.png puts start+6 at a, giving temp_data a/b/c and temp_file c,
			// and both feed the photo_location format. indexOf finds the first .png, so a .png
			// that comes before _file/ fails this check. With no slash, lastIndexOf is -1 and
			// temp_file equals temp_data.
			if (start < 0 || end < start + 6) {
				break;
			}
			String temp_data = strUri.substring(start + 6, end);
			int index = temp_data.lastIndexOf("/");
			String temp_file = temp_data.substring(index + 1);

			String data = String.format(context.getResources().getString(
					R.string.photo_location), temp_data, temp_file);

			TextView text = (TextView) view.findViewById(R.id.textview_content);
			SpannableString ss2 = appendUUBText(BaseLoginUtil.readUser(
					context).getUserId(), data);
			text.setMovementMethod(LinkMovementMethod.getInstance());
			text.setText(SpanStringUtils.getEmotionContent(1, context,
					(int) (text.getTextSize() * 1.5), ss2));
		}
			break;
		// 图片
		case CHAT_OUT_PIC_ITEM:
			// Same parsing as the received picture case, written into the sent layout's
			// textview_content.
			if (imMessage.getAttachment() == null
					|| "".equals(imMessage.getAttachment())) {
				break;
			}
			String strUri2 = imMessage.getAttachment();
			int start2 = strUri2.indexOf("_file/");
			int end2 = strUri2.indexOf(".png");
			if (start2 < 0 || end2 < start2 + 6) {
				break;
			}
			String temp_data2 = strUri2.substring(start2 + 6, end2);
			int index2 = temp_data2.lastIndexOf("/");
			String temp_file2 = temp_data2.substring(index2 + 1);

			String data2 = String.format(context.getResources().getString(
					R.string.photo_location), temp_data2, temp_file2);
			text0 = (TextView) view.findViewById(R.id.textview_content);
			SpannableString ss3 = appendUUBText(BaseLoginUtil.readUser(
					context).getUserId(), data2);
			text0.setMovementMethod(LinkMovementMethod.getInstance());
			text0.setText(SpanStringUtils.getEmotionContent(1, context,
					(int) (text0.getTextSize() * 1.5), ss3));
			break;
		// GIF接收方
		case CHAT_IN_GIF_ITEM: {
			GlideImageView state = (GlideImageView) view.findViewById(R.id.chatting_state_iv);
			String giftStr = im.getContent();
			// Content such as hi[#smile] yields smile and loads lang/zh-cn/gif/smile.gif through
			// ConfigManage. end1 is the first ] anywhere in the string, so a ] that comes before
			// the [# skips loading.
			int start1 = giftStr == null ? -1 : giftStr.indexOf("[#");
			int end1 = start1 < 0 ? -1 : giftStr.indexOf("]");
			if (start1 < 0 || end1 < start1 + 2) {
				break;
			}
			String gift = giftStr.substring(start1 + 2, end1);
			state.fitCenter().load(ConfigManage.getResURL("lang/zh-cn/gif/" + gift + ".gif"));
		}
			break;
		// GIF传输方
		case CHAT_OUT_GIF_ITEM: {
			// Identical to the received GIF case; only the layout around chatting_state_iv
			// differs.
			GlideImageView state = (GlideImageView) view.findViewById(R.id.chatting_state_iv);
			String giftStr = im.getContent();
			int start1 = giftStr == null ? -1 : giftStr.indexOf("[#");
			int end1 = start1 < 0 ? -1 : giftStr.indexOf("]");
			if (start1 < 0 || end1 < start1 + 2) {
				break;
			}
			String gift = giftStr.substring(start1 + 2, end1);
			state.fitCenter().load(ConfigManage.getResURL("lang/zh-cn/gif/" + gift + ".gif"));
		}
			break;
		// Gift rows of both directions share setGiftItem, since both are filled through the same
		// img_giftIcon and tv_giftTitle ids.
		case CHAT_OUT_GIFT_ITEM:
			setGiftItem(imMessage, view);
			break;
		case CHAT_IN_GIFT_ITEM:
			setGiftItem(imMessage, view);
			break;
		default:
			break;
		}
	}

	/**设置礼物**/
	private void setGiftItem(IMMessage imMessage, View view) {
		ImageView img_giftIcon = (ImageView) view.findViewById(R.id.img_giftIcon);
		TextView tv_giftTitle = (TextView) view.findViewById(R.id.tv_giftTitle);
		String content = imMessage.getContent();
		if(content != null){
			// Content is split on commas as icon, title, id. With fewer than three parts the row
			// is left unfilled. A title containing a comma gets cut, so u,Big,Rose,9 shows Big.
			String[] split = content.split(",");
			if (split.length < 3) {
				return;
			}
			String giftIcon = split[0];
			String giftTitle = split[1];
			String giftId = split[2];
			CommonUtils.getUtilInstance().displayCacheImage(context,
					giftIcon, img_giftIcon);
			tv_giftTitle.setText(giftTitle);
		}
	}


}
