/*
 * Binds ChatMsgEntity messages to rows of the text_message_item layout, reusing row views through
 * a ViewHolder kept in each view's tag. Each bind fills the avatar, nickname, level, VIP badge,
 * message body and bubble. Every piece is reset on each bind because a recycled row still carries
 * the previous message's state. Avatar taps go to onShowUserLister. When activityName is
 * "ChatroomActivity", nickname taps open the chatroom popup menu and record the sender as its
 * toUser.
 */
package com.fenroza.yunshang.mobile.chat;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.live.ChatroomActivity;
import com.fenroza.yunshang.mobile.adapter.WordDealAdapter;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.List;

/**
 * 聊天内容适配器
 */
public class LandChatMsgAdapter extends WordDealAdapter {

	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	private Context ctx;
	private List<ChatMsgEntity> coll;
	private LayoutInflater mInflater;
	Resources res;
	/**
	 * Compared in getView against "ChatroomActivity" and "UnityRoomActivity" to pick what a
	 * nickname tap does; when it names ChatroomActivity, ctx must be that activity for the casts
	 * to succeed.
	 */
	private String activityName;
	
	public LandChatMsgAdapter(Context context, List<ChatMsgEntity> coll, String activityName) {
		super(context);
		ctx = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		res = context.getResources();
		this.activityName = activityName;
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;//列表中的序号
	}

	public int getItemViewType(int position) {
		ChatMsgEntity entity = coll.get(position);

		if (entity.getMsgType()) {
			return IMsgViewType.IMVT_COM_MSG;
		} else {
			return IMsgViewType.IMVT_TO_MSG;
		}

	}

	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMsgEntity entity = coll.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// Only a freshly inflated row looks up its child views; recycled rows take them from
			// the tag, so findViewById is not repeated on every bind.
			convertView = mInflater.inflate(R.layout.text_message_item, null);

			holder = new ViewHolder();
			holder.imageView_header = (ImageView) convertView.findViewById(R.id.user_header_image);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.nickname.getPaint().setFakeBoldText(true);
			holder.levelText = (TextView) convertView.findViewById(R.id.level_text);
			holder.diamondVip = (ImageView) convertView.findViewById(R.id.diamond_vip);//钻石vip
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.messageType = (TextView) convertView.findViewById(R.id.message_type);
			holder.hornImage = (ImageView) convertView.findViewById(R.id.horn_image);
			holder.content.getPaint().setFakeBoldText(true);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final User user = entity.getUser();
		CommonUtils.getUtilInstance().displayCircleImage(ctx, entity.getAvatar(),
				holder.imageView_header, "", false);
		//头像监听
		holder.imageView_header.setOnClickListener(new View.OnClickListener() {    //头像点击事件
			@Override
			public void onClick(View v) {
				// Opens the user only when a User is attached and its id, parsed as an integer, is
				// above 1999999: id 2000000 opens, 1999999 is ignored.
				if(user != null && Integer.parseInt(user.getUserId()) > 1999999){
					onShowUserLister.onShowUser(user);
				}
				
			}
		});
		
		//名字监听
		holder.nickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果来自聊天室
				if("ChatroomActivity".equals(activityName)){
					// Builds a User holding just the entity's id and nickname, shows the popup
					// anchored at the tapped name, then stores that user as the chatroom's toUser.
					User user = new User();
					user.setUserId(entity.getUserId());
					user.setNickname(entity.getName());
					((ChatroomActivity)ctx).mPopupMenuView.show(v);
					((ChatroomActivity)ctx).toUser = user;
				}else if("UnityRoomActivity".equals(activityName)){
					
				}
				
			}
		});

		// Any text containing ".amr" is shown as a voice message: the text is blanked and a
		// playing icon is drawn at the right. The else branch clears that icon so a recycled row
		// never keeps it.
		if (entity.getText().contains(".amr")) {
			holder.content.setText("");
			holder.content.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.chatto_voice_playing, 0);
		} else {
			holder.content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			// The current login's user id is read on every bind and passed with the message text
			// to appendUUBText; the resulting span then goes through getExpressionString before
			// display.
			String userId = BaseLoginUtil.readUser(ctx).getUserId();
			SpannableString spannableString = appendUUBText(userId, entity.getText());
			SpannableString spannableStr = FaceConversionUtil.getInstace().getExpressionString(ctx, spannableString);
			holder.content.setText(spannableStr);
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());
		}

		holder.nickname.setText(entity.getName());
		// Both branches set visibility explicitly because a recycled row may still show the level
		// or VIP badge of an earlier sender; any vip_type above 0 shows the badge.
		if(user!=null){
			holder.levelText.setText(String.valueOf(user.getLevel()));
			holder.levelText.setVisibility(View.VISIBLE);
			if (user.getVip_type()>0) {// vip图片
				holder.diamondVip.setVisibility(View.VISIBLE);
			}else {
				holder.diamondVip.setVisibility(View.GONE);
			}
		}else {
			holder.levelText.setVisibility(View.GONE);
			holder.diamondVip.setVisibility(View.GONE);
		}
		holder.messageType.setText(ctx.getResources().getString(R.string.message_land));
		holder.hornImage.setVisibility(View.GONE);
		holder.content.setTextColor(ctx.getResources().getColor(R.color.white));
		// 没有用户信息时使用默认气泡
		int talkBoxColor = user != null ? user.getTalkBoxColor() : 0;
		// Values 1 to 7 each pick a coloured bubble and keep the white text set above. Anything
		// else, including 0 when no User is attached, uses incoming_normal_48_48 with title_word
		// text. For example, 3 gives the blue bubble and 8 the default one.
		if(talkBoxColor==1){
			holder.content.setBackground(ctx.getResources().getDrawable(
					R.drawable.orange));
		}else if(talkBoxColor==2){
			holder.content.setBackground(ctx.getResources().getDrawable(
					R.drawable.green));
		}else if(talkBoxColor==3){
			holder.content.setBackground(ctx.getResources().getDrawable(
					R.drawable.blue));
		}else if(talkBoxColor==4){
			holder.content.setBackground(ctx.getResources().getDrawable(
					R.drawable.deep_blue));
		}else if(talkBoxColor==5){
			holder.content.setBackground(ctx.getResources().getDrawable(
					R.drawable.purple));
		}else if(talkBoxColor==6){
			holder.content.setBackground(ctx.getResources().getDrawable(
					R.drawable.yellow));
		}else if(talkBoxColor==7){
			holder.content.setBackground(ctx.getResources().getDrawable(
					R.drawable.pink));
		}else {
			holder.content.setBackground(ctx.getResources().getDrawable(
					R.drawable.incoming_normal_48_48));
			holder.content.setTextColor(ctx.getResources().getColor(R.color.title_word));
		}
		holder.content.setTextIsSelectable(true);
		return convertView;
	}

	static class ViewHolder {
		public ImageView imageView_header;
		public TextView nickname;
		public TextView levelText;
		public ImageView diamondVip;
		public TextView content;
		public TextView messageType;
		public ImageView hornImage;
	}
}
