/*
 * Binds a list of ChatMsgEntity records to chat rows, showing avatar, nickname, level badge, VIP
 * icon, content bubble and message-type label. Rows are recycled through a ViewHolder kept in the
 * view tag. Because a reused row keeps the previous entry's state, every branch in getView sets or
 * resets each style it touches. Styling runs in two passes: first from the sender's User (level,
 * sex colour, talk-box colour), then from the message command, which overrides the first pass.
 * Avatar clicks go to the inherited onShowUserLister. Nickname clicks open the ChatroomActivity
 * popup menu only when activityName names that activity.
 */
package com.fenroza.yunshang.mobile.chat;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sendtion.xrichtext.GlideApp;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.live.ChatroomActivity;
import com.fenroza.yunshang.mobile.adapter.WordDealAdapter;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.List;

/**
 * 聊天界面
 * 
 */
public class ChatMsgViewAdapter extends WordDealAdapter {
	

	/**
	 * Held by reference and read by position, never copied.
	 */
	private List<ChatMsgEntity> coll;
	private Context ctx;

	/**
	 * Compared with "ChatroomActivity" in the nickname click handler to decide whether ctx may be
	 * cast to that activity.
	 */
	private String activityName;

	Resources res;
	
	private LayoutInflater mInflater;

	
	/**
	 * The two row types returned by getItemViewType. Both still inflate the same layout.
	 */
	public interface IMsgViewType
	{
		/** The imvt com msg. */
		int IMVT_COM_MSG = 0;
		
		/** The imvt to msg. */
		int IMVT_TO_MSG = 1;
		
	}
	
	/**
	 * Instantiates a new chat msg view adapter.
	 *
	 * @param context the context
	 * @param coll the coll
	 * @param activityName the activity name
	 */
	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll, String activityName) {
		super(context);

		ctx = context;
		this.coll = coll;
		this.mInflater = LayoutInflater.from(context);
		
		res=context.getResources();

		this.activityName = activityName;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
	    return coll.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		
	    return coll.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 */
	public int getViewTypeCount()
	{
	    // Must match the number of distinct values from getItemViewType, which are 0 and 1.
	    return 2;
	}

	public long getItemId(int position) {
	    return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
	public int getItemViewType(int position)
	{// 获取信息的类别
		// A true msgType maps to IMVT_COM_MSG (0), and false maps to IMVT_TO_MSG (1).
		return coll.get(position).getMsgType() ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ChatMsgEntity entity = coll.get(position);
		 final User user = entity.getUser();
		ViewHolder viewHolder = null;
		// Child lookups and fake-bold paint happen once per inflated row. Recycled rows reuse the
		// cached holder from the tag.
		if (convertView == null) {
		   
		        convertView = mInflater.inflate(R.layout.text_message_item, null);
				
				viewHolder = new ViewHolder();
				viewHolder.imageView_header = (ImageView) convertView.findViewById(R.id.user_header_image);
				viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
				viewHolder.nickname.getPaint().setFakeBoldText(true);
				viewHolder.levelText = (TextView) convertView.findViewById(R.id.level_text);
				viewHolder.diamondVip = (ImageView) convertView.findViewById(R.id.diamond_vip);
				viewHolder.levelFrame = (FrameLayout)convertView.findViewById(R.id.level_frame);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				viewHolder.messageType = (TextView)convertView.findViewById(R.id.message_type);
				viewHolder.hornImage = (ImageView)convertView.findViewById(R.id.horn_image);
				viewHolder.content.getPaint().setFakeBoldText(true);

				convertView.setTag(viewHolder);
		    
		}
		else {
		    
			viewHolder = (ViewHolder) convertView.getTag();
		    
		}

		//发送者头像
		GlideApp.with(ctx).load(entity.getAvatar()).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop()
				.placeholder(R.drawable.ic_system).error(R.drawable.ic_system).circleCrop().into(viewHolder.imageView_header);

		// The listener is reassigned on every bind, so it captures this row's user rather than the
		// user of a recycled row.
		viewHolder.imageView_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only ids that parse above 1999999 open the user view. A non-numeric id makes
				// parseInt throw NumberFormatException.
				if(user!=null && Integer.parseInt(user.getUserId())>1999999) {

					onShowUserLister.onShowUser(user);
				}
			}
		});
		viewHolder.nickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast of ctx depends on this name check. The popup target is a new User built
				// only from the entity's id and name, not from entity.getUser().
				if("ChatroomActivity".equals(activityName)) {
					User user = new User();
					user.setUserId(entity.getUserId());
					user.setNickname(entity.getName());
					((ChatroomActivity)ctx).mPopupMenuView.show(v);
					((ChatroomActivity)ctx).toUser = user;
				}else if("UnityRoomActivity".equals(activityName)){

				}
			}
		});

		//语音消息只显示语音图标
		if(entity.getText().contains(".amr")){
			viewHolder.content.setText("");
			viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.chatto_voice_playing,0);
		}else {
			// The text is first passed through the inherited appendUUBText with the logged-in
			// user's id. The resulting spans then go through expression conversion.
			// LinkMovementMethod lets clickable spans respond to taps.
			SpannableString msp = appendUUBText(BaseLoginUtil.readUser(ctx).getUserId(),entity.getText());
			SpannableString ms = FaceConversionUtil.getInstace().getExpressionString(ctx,msp);
			// Clears any voice icon left on a recycled row.
			viewHolder.content.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			viewHolder.content.setText(ms);
			viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// Level, VIP and bubble styling apply only when a User exists and the message is not the
		// "di" command. Otherwise the level frame and VIP icon are hidden.
		if(user!=null && !entity.getMsgCommand().equals("di")){
			viewHolder.levelText.setText(String.valueOf(user.getLevel()));
			viewHolder.levelFrame.setVisibility(View.VISIBLE);
			if(user.getVip_type() > 0){
				viewHolder.diamondVip.setVisibility(View.VISIBLE);
			}else {
				viewHolder.diamondVip.setVisibility(View.GONE);
			}
			//昵称显示
			if(user.getSex() == 0){
				viewHolder.nickname.setTextColor(ctx.getResources().getColor(R.color.light_pink));
			}else {
				viewHolder.nickname.setTextColor(ctx.getResources().getColor(R.color.green_blue));
			}
			//内容
			viewHolder.content.setTextColor(ctx.getResources().getColor(R.color.white));
			// Values 1 to 7 pick a coloured bubble and keep white text. Any other value, such as 0
			// or 9, falls to the default bubble and switches the text to title_word.
			if(user.getTalkBoxColor()==1){
				viewHolder.content.setBackground(ctx.getResources().getDrawable(R.drawable.orange));
			}else if(user.getTalkBoxColor()==2){
				viewHolder.content.setBackground(ctx.getResources().getDrawable(R.drawable.green));
			}else if(user.getTalkBoxColor()==3){
				viewHolder.content.setBackground(ctx.getResources().getDrawable(R.drawable.blue));
			}else if(user.getTalkBoxColor()==4){
				viewHolder.content.setBackground(ctx.getResources().getDrawable(R.drawable.deep_blue));
			}else if(user.getTalkBoxColor()==5){
				viewHolder.content.setBackground(ctx.getResources().getDrawable(R.drawable.purple));
			}else if(user.getTalkBoxColor()==6){
				viewHolder.content.setBackground(ctx.getResources().getDrawable(R.drawable.yellow));
			}else if(user.getTalkBoxColor()==7){
				viewHolder.content.setBackground(ctx.getResources().getDrawable(R.drawable.pink));
			}else {
				viewHolder.content.setBackground(ctx.getResources().getDrawable(R.drawable.incoming_normal_48_48));
				viewHolder.content.setTextColor(ctx.getResources().getColor(R.color.title_word));
			}
		}else {
			viewHolder.levelFrame.setVisibility(View.GONE);
			viewHolder.diamondVip.setVisibility(View.GONE);
		}



		// 按消息命令区分显示样式：da、dg、di（系统消息）、dr

		if(entity.getMsgCommand().equals("da")){

			viewHolder.nickname.setText(entity.getName());
			viewHolder.nickname.setTextColor(ctx.getResources().getColor(R.color.white));
			viewHolder.messageType.setText(ctx.getResources().getString(R.string.common));
			viewHolder.messageType.setBackground(ctx.getResources().getDrawable(R.drawable.chat_z_type_btn));
			viewHolder.messageType.setTextColor(ctx.getResources().getColor(R.color.white));
			viewHolder.hornImage.setVisibility(View.GONE);

		}else if(entity.getMsgCommand().equals("dg")){
			viewHolder.nickname.setText(entity.getName());
			viewHolder.nickname.setTextColor(ctx.getResources().getColor(R.color.gold1));
			viewHolder.messageType.setText(ctx.getResources().getString(R.string.message_land));
			viewHolder.messageType.setBackground(ctx.getResources().getDrawable(R.drawable.chat_d_type_btn));
			viewHolder.messageType.setTextColor(ctx.getResources().getColor(R.color.gold1));
			viewHolder.hornImage.setVisibility(View.GONE);
		}else if(entity.getMsgCommand().equals("di")){
			viewHolder.nickname.setText("");
			viewHolder.messageType.setText(ctx.getResources().getString(R.string.system));
			viewHolder.messageType.setBackground(ctx.getResources().getDrawable(R.drawable.chat_s_type_btn));
			viewHolder.messageType.setTextColor(ctx.getResources().getColor(R.color.white));
			viewHolder.hornImage.setVisibility(View.GONE);
			viewHolder.content.setBackground(ctx.getResources().getDrawable(R.drawable.incoming_normal_48_48));
			viewHolder.content.setTextColor(ctx.getResources().getColor(R.color.black3));
		}else if(entity.getMsgCommand().equals("dr")){
			viewHolder.nickname.setText(entity.getName());
			viewHolder.nickname.setTextColor(ctx.getResources().getColor(R.color.chat_l_type));
			viewHolder.messageType.setText(ctx.getResources().getString(R.string.horn));
			viewHolder.messageType.setBackground(ctx.getResources().getDrawable(R.drawable.chat_l_type_btn));
			viewHolder.messageType.setTextColor(ctx.getResources().getColor(R.color.chat_l_type));
			viewHolder.hornImage.setVisibility(View.VISIBLE);
		}else{
			viewHolder.nickname.setText("");
			viewHolder.messageType.setText("");
			viewHolder.messageType.setBackground(null);
			viewHolder.hornImage.setVisibility(View.GONE);
		}


		return convertView;
	}

	/**
	 * Cached child views of one row, stored in the row's tag.
	 */
	static class ViewHolder {
		/**
		 * 头像
		 */
		public ImageView imageView_header;
		/**
		 * 昵称
		 */
		public TextView nickname;
		/**
		 * 等级
		 */
		public TextView levelText;

		public ImageView diamondVip;
		/**
		 * 等级框架
		 */
		public FrameLayout levelFrame;

		/**
		 * 发送信息的内容
		 */
		public TextView content;
		/**
		 * 信息类别
		 */
		public TextView messageType;
		/**
		 * 喇叭图标
		 */

		public ImageView hornImage;
	}
}
