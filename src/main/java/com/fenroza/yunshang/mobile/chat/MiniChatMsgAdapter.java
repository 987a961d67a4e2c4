/*
 * Binds ChatMsgEntity messages to rows of the compact mini_text_message_item layout, holding each
 * row's nickname, content and command tag in a ViewHolder stored as the view's tag. The message
 * command decides whether a sender name is shown and which labelled, coloured tag appears with the
 * text. The body is rendered either as a voice icon or as span text. Nickname taps reach the
 * chatroom popup only when activityName is "ChatroomActivity".
 */
package com.fenroza.yunshang.mobile.chat;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.live.ChatroomActivity;
import com.fenroza.yunshang.mobile.adapter.WordDealAdapter;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;

import java.util.List;

/**
 * 聊天内容适配器
 */
public class MiniChatMsgAdapter extends WordDealAdapter {

	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	private Context ctx;
	private List<ChatMsgEntity> coll;
	private LayoutInflater mInflater;
	Resources res;
	private String activityName;
	
	public MiniChatMsgAdapter(Context context, List<ChatMsgEntity> coll, String activityName) {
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
			// Only new rows are inflated and searched for children; recycled rows reuse the holder
			// from their tag.
			convertView = mInflater.inflate(R.layout.mini_text_message_item, null);

			holder = new ViewHolder();
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.nickname.getPaint().setFakeBoldText(true);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.msgCommand = (TextView) convertView.findViewById(R.id.msg_command);
			holder.content.getPaint().setFakeBoldText(true);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//名字监听
		holder.nickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果来自聊天室
				if("ChatroomActivity".equals(activityName)){
					// Stores a User with just the sender's id and nickname as the chatroom's
					// toUser after showing the popup anchored at the tapped name; ctx must be a
					// ChatroomActivity here.
					User user = new User();
					user.setUserId(entity.getUserId());
					user.setNickname(entity.getName());
					((ChatroomActivity)ctx).mPopupMenuView.show(v);
					((ChatroomActivity)ctx).toUser = user;
				}
				
			}
		});

		// A ".amr" anywhere in the text turns the row into a voice item with blank text and a
		// playing icon; the else branch removes that icon for recycled rows.
		if (entity.getText().contains(".amr")) {
			holder.content.setText("");
			holder.content.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.chatto_voice_playing, 0);
		} else {
			// The logged-in user's id is read on every bind and passed with the text to
			// appendUUBText, and the span is then run through getExpressionString.
			String userId = BaseLoginUtil.readUser(ctx).getUserId();
			SpannableString spannableString = appendUUBText(userId, entity.getText());
			SpannableString spannableStr = FaceConversionUtil.getInstace().getExpressionString(ctx, spannableString);
			holder.content.setText(spannableStr);
			holder.content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		// getMsgCommand() must not be null. Only these four commands set the nickname and tag. For
		// any other command, both are cleared.
		if(entity.getMsgCommand().equals("da")){
			// For "da", "dg" and "dr" the name is followed by a colon. For example, a sender named
			// Li under "dg" shows "Li:" with the 『大陆』 tag in green_blue, while "di" shows only the
			// red 『系统』 tag with no name.
			holder.nickname.setText(entity.getName()+":");
			holder.msgCommand.setText("『普通』");
			holder.msgCommand.setTextColor(ctx.getResources().getColor(R.color.lightgray));
		}else if(entity.getMsgCommand().equals("dg")){
			holder.nickname.setText(entity.getName()+":");
			holder.msgCommand.setText("『大陆』");
			holder.msgCommand.setTextColor(ctx.getResources().getColor(R.color.green_blue));
		}else if(entity.getMsgCommand().equals("di")){
			holder.nickname.setText("");
			holder.msgCommand.setText("『系统』");
			holder.msgCommand.setTextColor(ctx.getResources().getColor(R.color.red_2));
		}else if(entity.getMsgCommand().equals("dr")){
			holder.nickname.setText(entity.getName()+":");
			holder.msgCommand.setText("『喇叭』");
			holder.msgCommand.setTextColor(ctx.getResources().getColor(R.color.rank_wealth_title_bg));
		}else{
			holder.nickname.setText("");
			holder.msgCommand.setText("");
		}
		
		return convertView;
	}

	static class ViewHolder {
		public TextView nickname;
		public TextView content;
		public TextView msgCommand;
	}
}
