package com.fenroza.yunshang.mobile.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sendtion.xrichtext.GlideApp;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.conversation.utils.SpanStringUtils;
import com.fenroza.yunshang.mobile.live.chatroom.logic.ChatroomMessageParse;
import com.fenroza.yunshang.mobile.live.emoji.SwitcheSpan;
import com.fenroza.yunshang.mobile.model.ChartHisBean;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.ContentUtil;
import com.fenroza.yunshang.mobile.utils.DateFormatUtil;

import java.util.List;

/**
 * 最近聊天列表Adapter
 */
public class ConversationListAdapter extends WordDealAdapter
{
	/**
	 * Rows are recycled views. Each bind must reset every view it touches: colours, avatar, click
	 * listener and bubble.
	 */
	private LayoutInflater mInflater;
	
	private List<ChartHisBean> inviteUsers;
	private Context context;
	
	private ChatroomMessageParse parse = null;
	
	public OnShowGangChatLister onShowGangChatLister;
	
	/**
	 * The list is kept by reference, not copied, and must be non-null because getCount reads its
	 * size.
	 */
	public ConversationListAdapter(Context context,List<ChartHisBean> inviteUsers) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.inviteUsers = inviteUsers;
		parse = ChatroomMessageParse.getInstance(context);
	}
	
	/**
	 * This only swaps the list reference. The caller must call notifyDataSetChanged for the rows
	 * to change.
	 */
	public void setNoticeList(List<ChartHisBean> inviteUsers){
		this.inviteUsers=inviteUsers;
	}
	
	public void setOnShowGangChatLister(OnShowGangChatLister onShowGangChatLister){
		this.onShowGangChatLister = onShowGangChatLister;
	}
	
	@Override
	public int getCount()
	{
		return inviteUsers.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return inviteUsers.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// The id is the position, so ids move when rows are reordered or removed.
		return position;
	}
	
	public class ViewHolderx
	{
		/**
		 * 用户名
		 */
		public TextView txt_username;
		/**
		 * 用户头像
		 */
		public ImageView itemIcon;
		/**
		 * 聊天内容
		 */
		public TextView chatcontent;
		/**
		 * 更新日期
		 */
		public TextView newDate;
		/**
		 * 未读消息数
		 */
		public TextView paopao;
		
		public ImageView imgGender;
		
		public FrameLayout bubbleLayout;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ChartHisBean notice = inviteUsers.get(position);
		
		
		// May be null. The bubble is shown only for a positive count; null and 0 both hide it.
		Integer noticeSum=notice.getNoticeSum();
		
		ViewHolderx holder;
		
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.recent_chat_item, null);
			holder = new ViewHolderx();
			holder.txt_username = (TextView) convertView.findViewById(R.id.txt_username);
			holder.itemIcon = (ImageView) convertView.findViewById(R.id.new_icon);
			holder.chatcontent = (TextView) convertView.findViewById(R.id.chatcontent);
			holder.newDate = (TextView) convertView.findViewById(R.id.new_date);
			holder.paopao = (TextView) convertView.findViewById(R.id.paopao);
			holder.imgGender = (ImageView) convertView.findViewById(R.id.img_gender);
			holder.bubbleLayout = (FrameLayout) convertView.findViewById(R.id.bubble_layout);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolderx) convertView.getTag();
		}
		
		// Type 13 rows show the receiver nickname and gang avatar, and an avatar tap goes to
		// onShowGangChatLister.
		if(notice.getType()==13){
			holder.txt_username.setText(notice.getReceiverNickname());
		}else{
			holder.txt_username.setText(notice.getNickname());
		}
		
		String hostUserId = BaseLoginUtil.readUser(context).getUserId();
		
		
		// A from value of 1 takes the system-message branch. A non-numeric from throws
		// NumberFormatException here.
		if(Integer.parseInt(notice.getFrom())!=1){
			
			holder.txt_username.setTextColor(context.getResources().getColor(R.color.cell_userlist_username));
			
			if(notice.getType()==13){
				ContentUtil.loadUserAvatar(holder.itemIcon, notice.getGangAvatar());
			}else{
				ContentUtil.loadUserAvatar(holder.itemIcon, notice.getAvatar());
			}	
			
			// The listener is replaced on each bind so it holds this row's notice rather than one
			// from a recycled row. For type 13 rows, onShowGangChatLister must be set before a
			// tap.
			holder.itemIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(notice.getType()==13){
						onShowGangChatLister.onShowGangChat(notice);
					}else{
						User user=new User();
						user.setUserId(notice.getFrom());
						user.setNickname(notice.getNickname());
						onShowUserLister.onShowUser(user);
					}
					
				}
			});
			
			String parseStr = "";
			// With status 1, &&U&& becomes the nickname and &&H&& becomes 你. Otherwise the two are
			// swapped.
			if(notice.getMsgStatus() == 1){
				parseStr = SwitcheSpan.getTextStr(context, notice.getContent() != null ? notice.getContent() : "");
				parseStr = parseStr.replace("&&U&&", notice.getNickname()).replace("&&H&&", "你");
			}else {
				// String.replace rejects a null replacement, so a null nickname is written back to
				// the bean as "".
				if(notice.getNickname() == null){
					notice.setNickname("");
				}
				parseStr = SwitcheSpan.getTextStr(context, notice.getContent() != null ? notice.getContent() : "");
				parseStr = parseStr.replace("&&U&&", "你").replace("&&H&&", notice.getNickname());
			}
			// Emoji are then sized to 1.5 times the text size, e.g. 14px text gives 21px emoji.
			SpannableString span = appendUUBText(hostUserId, parseStr);
			
			//获取可以设置的表情Span
			CharSequence charSequence = SpanStringUtils.getEmotionContent(1, context, (int) (holder.chatcontent.getTextSize() * 1.5), span);
			//聊天内容
			if (notice.getNoticeType() == 2)
			{
				// The content is split on commas and the second field is shown, e.g. "a,b" shows
				// "b". With no comma, strs[1] throws ArrayIndexOutOfBoundsException.
				if(parseStr != null){
					String[] strs=parseStr.split(",");
					
					String record=strs[1];
					
					holder.chatcontent.setText(record);
				}
			}
			else
			{
				holder.chatcontent.setText(charSequence);
			}
			holder.imgGender.setVisibility(View.GONE);
			
			if (notice.getSex()==0)
			{
				holder.imgGender.setBackgroundResource(R.drawable.icon_selectedman);
			}
			else
			{
				holder.imgGender.setBackgroundResource(R.drawable.icon_selectedwomen);
				
			}
		}else{
			//系统消息
			holder.imgGender.setVisibility(View.GONE);
			
			holder.txt_username.setTextColor(context.getResources().getColor(R.color.red_2));
			
			// Loading through Glide replaces any avatar request still pending on this recycled
			// view, with system_ico as placeholder.
			GlideApp.with(context).load("").placeholder(R.drawable.system_ico).into(holder.itemIcon);
			
			// An empty listener overwrites the one left by a user row, so taps on the system icon
			// do nothing.
			holder.itemIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			
			String hostId = BaseLoginUtil.readUser(context).getUserId();
			
			SpannableString span = appendUUBText(hostId, notice.getContent());
			
			//获取可以设置的表情Span
			CharSequence charSequence = SpanStringUtils.getEmotionContent(1, context, (int) (holder.chatcontent.getTextSize() * 1.5), span);
			
			holder.chatcontent.setText(charSequence);
		}
		
		
		//新消息时间
		if(notice.getNoticeTime()!=null){
			String inviteTime = DateFormatUtil.formatTime(notice.getNoticeTime());
			holder.newDate.setText(inviteTime);
		}
		
		//未读消息数气泡
		if (noticeSum!=null&&noticeSum>0)
		{
			holder.paopao.setText(""+noticeSum);
			holder.bubbleLayout.setVisibility(View.VISIBLE);
		}else {
			holder.bubbleLayout.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	/**
	 * Called with the row's bean when a type 13 avatar is tapped.
	 */
	public interface OnShowGangChatLister{
		public void onShowGangChat(ChartHisBean chatHis);
	}
}
