/*
 * Stores and reads chat history in a per-user SQLite database through SQLiteTemplate, using
 * im_msg_his for conversation messages, im_msg_entity for channel messages filtered by msgCommand,
 * im_horn_entity for horn messages, and im_notice for unread counts. getInstance must be called
 * before any other method, because it sets the static DBManager that every method hands to
 * SQLiteTemplate. Each call to getInstance rebinds that DBManager to the user name currently
 * stored in preferences. Most list queries fetch the newest rows by descending _id under a limit,
 * then reverse them so callers receive oldest first. getSysMessage builds the conversation list
 * from several queries and sorts the entries into fixed groups.
 */
package com.fenroza.yunshang.mobile.message.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.fenroza.yunshang.mobile.chat.ChatMsgEntity;
import com.fenroza.yunshang.mobile.message.db.DBManager;
import com.fenroza.yunshang.mobile.message.db.SQLiteTemplate;
import com.fenroza.yunshang.mobile.message.db.SQLiteTemplate.RowMapper;
import com.fenroza.yunshang.mobile.model.ChartHisBean;
import com.fenroza.yunshang.mobile.model.HornInfo;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.RomUtil;
import com.fenroza.yunshang.mobile.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageManager {
	
	/**
	 * Single shared instance, created on the first getInstance call and returned unchanged after
	 * that.
	 */
	private static MessageManager messageManager = null;
	/**
	 * Static, so one database handle is shared by every caller; it is replaced on each getInstance
	 * call with the one for the most recently read user name.
	 */
	private static DBManager manager = null;
	private MessageManager(Context context) {
	}
	
	/**
	 * The instance is built only once, but the database lookup below runs on every call, so the
	 * current login decides which database all later calls use.
	 */
	public static MessageManager getInstance(Context context) {
		if(messageManager==null){
			messageManager = new MessageManager(context);
		}
		// "username" is read from the "eim_login_set" preferences; if it was never stored, the
		// default null is passed straight to DBManager.getInstance.
		SharedPreferences spf = context.getSharedPreferences("eim_login_set", Context.MODE_PRIVATE);
		String userName = spf.getString("username", null);
		manager = DBManager.getInstance(context, userName);
		return messageManager;
	}
	
	/**
	 * The insert runs on a new background thread and returns at once, so the caller gets no row id
	 * or error, and a read made right after may not yet see the row.
	 */
	public void saveIMMessage(final IMMessage msg){
		new Thread(){
			@Override
			public void run() {
				SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
				ContentValues contentValues = new ContentValues();
				// content and msg_from are put only when non-empty, so an empty value leaves that
				// column out of the insert entirely instead of writing an empty string.
				if(StringUtil.notEmpty(msg.getContent())){
					contentValues.put("content", StringUtil.doEmpty(msg.getContent()));
				}
				if(StringUtil.notEmpty(msg.getFromSubJid())){
					contentValues.put("msg_from", StringUtil.doEmpty(msg.getFromSubJid()));
				}
				// msg_to is written only for type 13. The type itself goes into field2 below,
				// where other queries use it to exclude type 13 from per-sender history and to
				// select it in getGangMessage.
				if (msg.getType() == 13) {
					contentValues.put("msg_to", msg.getReceiver_id());
				}
				
				contentValues.put("msg_type", msg.getMsgType());
				contentValues.put("msg_time", msg.getTime());
				contentValues.put("msg_status", msg.getMsgStatus());
				contentValues.put("attachment_loc", msg.getAttachment());
				contentValues.put("nickname", msg.getNickname());
				contentValues.put("portrait_loc", msg.getPortrait());
				contentValues.put("sex", msg.getSex());
				// field1 and field2 hold the receiver nickname and the message type; getSysMessage
				// and getGangMessage read them back as receiverNickname and type.
				contentValues.put("field1", msg.getReceiver_nickname());
				contentValues.put("field2", msg.getType());
				template.insert("im_msg_his", contentValues);
			}
		}.start();
	}

	/**
	 * Runs synchronously and returns whatever template.insert returns. msg.getUser() must be
	 * non-null, because level and vip_type are read from it.
	 */
	public long saveTotalMessage(ChatMsgEntity msg){
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		if(StringUtil.notEmpty(msg.getName())){
			contentValues.put("name", StringUtil.doEmpty(msg.getName()));
		}
		if(StringUtil.notEmpty(msg.getDate())){
			contentValues.put("date", StringUtil.doEmpty(msg.getDate()));
		}
		contentValues.put("scene_id", msg.getSceneId());
		contentValues.put("text", msg.getText());
		// The boolean is stored as 1 or 0; getTotalMessage maps 0 back to false and any other
		// value to true.
		if (msg.isComMeg()) {
			contentValues.put("isComMeg", 1);
		}else{
			contentValues.put("isComMeg", 0);
		}
		contentValues.put("user_id", msg.getUserId());
		contentValues.put("msgCommand", msg.getMsgCommand());
		contentValues.put("level", msg.getUser().getLevel());
		contentValues.put("vip_type", msg.getUser().getVip_type());
		return template.insert("im_msg_entity", contentValues);
	}
	
	/**
	 * msgCommand must not be null, since equals is called on it. "dg" and "di" each filter to
	 * their own rows; any other value adds no where clause, so rows of every command are returned.
	 * Up to 200 of the newest rows are returned. For example, with 250 rows, _id 51 to 250 come
	 * back in ascending order.
	 */
	public List<ChatMsgEntity> getTotalMessage(String msgCommand){
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		String sql = "";
		if (msgCommand.equals("dg")) {
			sql = "where msgCommand='dg'";
		}else if(msgCommand.equals("di")){
			sql = "where msgCommand='di'";
		}
		List<ChatMsgEntity> list = template.queryForList(new RowMapper<ChatMsgEntity>(){
			@Override
			public ChatMsgEntity mapRow(Cursor cs, int index){
				ChatMsgEntity msg = new ChatMsgEntity();
				msg.setName(cs.getString(cs.getColumnIndex("name")));
				msg.setSceneId(cs.getString(cs.getColumnIndex("scene_id")));
				msg.setDate(cs.getString(cs.getColumnIndex("date")));
				msg.setText(cs.getString(cs.getColumnIndex("text")));
			    if (cs.getInt(cs.getColumnIndex("isComMeg")) == 0) {
			    	msg.setMsgType(false);
				}else{
					msg.setMsgType(true);
				}
			    msg.setUserId(cs.getString(cs.getColumnIndex("user_id")));
			    msg.setMsgCommand(cs.getString(cs.getColumnIndex("msgCommand")));
			    // The User is rebuilt from the same row's user_id, name, level and vip_type,
			    // mirroring what saveTotalMessage stored.
			    User user = new User();
			    user.setUserId(cs.getString(cs.getColumnIndex("user_id")));
			    user.setNickname(cs.getString(cs.getColumnIndex("name")));
			    user.setLevel(cs.getInt(cs.getColumnIndex("level")));
			    user.setVip_type(cs.getInt(cs.getColumnIndex("vip_type")));
			    msg.setUser(user);
				return msg;
			}
		}, "select * from im_msg_entity " +sql+" order by _id desc limit 200",null);
		Collections.reverse(list);
		
	return list;
	}
	/**
	 * Clears im_msg_entity completely, whatever each row's msgCommand.
	 */
	public void delAllMessage(){
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		template.execSQL("delete from im_msg_entity");
	}
	
	/**
	 * Only sender_id and content pass through doEmpty; the other fields are stored as given.
	 */
	public long saveHornMessage(HornInfo info){
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("sender_id", StringUtil.doEmpty(info.getSenderId()));
		contentValues.put("content", StringUtil.doEmpty(info.getContent()));
		contentValues.put("sender_nickname", info.getSenderNickname());
		contentValues.put("sender_sex", info.getSenderSex());
		contentValues.put("face", info.getFace());
		contentValues.put("type", info.getType());
		contentValues.put("level", info.getLevel());
		contentValues.put("vip_type", info.getVipType());

		return template.insert("im_horn_entity", contentValues);
	}
	
	/**
	 * Returns at most the 50 newest horn rows, reversed so the oldest comes first.
	 */
	public List<HornInfo> getHornMessage(){
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		List<HornInfo> list = template.queryForList(new RowMapper<HornInfo>(){
			@Override
			public HornInfo mapRow(Cursor cs, int index){
				HornInfo info = new HornInfo();
				info.setSenderId(cs.getString(cs.getColumnIndex("sender_id")));
				info.setSenderNickname(cs.getString(cs.getColumnIndex("sender_nickname")));
				info.setFace(cs.getString(cs.getColumnIndex("face")));
				info.setContent(cs.getString(cs.getColumnIndex("content")));
				info.setType(cs.getString(cs.getColumnIndex("type")));
				info.setSenderSex(cs.getInt(cs.getColumnIndex("sender_sex")));
				info.setLevel(cs.getInt(cs.getColumnIndex("level")));
				info.setVipType(cs.getInt(cs.getColumnIndex("vip_type")));
				return info;
			}
		}, "select * from im_horn_entity order by _id desc limit 50",null);
		Collections.reverse(list);
	return list;
	}
	
	
	public void delHornMessage(){
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		template.execSQL("delete from im_horn_entity");
	}
	/**
	 * Matches on msg_time rather than _id, so every im_msg_his row with that exact time gets the
	 * new status. A null time becomes the text "null" through the string concatenation.
	 */
	public void updateStatusByTime(String time,Integer status){
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		ContentValues v = new ContentValues();
		v.put("msg_status", status);
		template.update("im_msg_his", v, "msg_time=?", new String[]{time+""});
	}
	/**通过发送者获取聊天记录*/
	public List<IMMessage> getMessageListByFrom(String from, int pageNum, int pageSize){
		// An empty sender returns null rather than an empty list, so callers must check for null.
		if(StringUtil.empty(from)){
			return null;
		}
		// Pages are 1-based and counted from the newest row. For example, pageNum 2 with pageSize
		// 20 gives "limit 20, 20", which selects the 21st to 40th newest messages from that
		// sender; type 13 rows (field2) are excluded.
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		List<IMMessage> list = template.queryForList(new RowMapper<IMMessage>(){
			@Override
			public IMMessage mapRow(Cursor cs, int index){
				IMMessage entity = new IMMessage();
				entity.setId(cs.getInt(cs.getColumnIndex("_id")));
				entity.setContent(cs.getString(cs.getColumnIndex("content")));
				entity.setFromSubJid(cs.getString(cs.getColumnIndex("msg_from")));
				entity.setMsgType(cs.getInt(cs.getColumnIndex("msg_type")));
				entity.setTime(cs.getString(cs.getColumnIndex("msg_time")));
				entity.setMsgStatus(cs.getInt(cs.getColumnIndex("msg_status")));
				entity.setNickname(cs.getString(cs.getColumnIndex("nickname")));
				entity.setAttachment(cs.getString(cs.getColumnIndex("attachment_loc")));
				return entity;
			}
		}, "select _id,content,msg_from, msg_type,msg_time,msg_status,nickname," + 
				"attachment_loc from im_msg_his"+
				" where msg_from=? and field2!=? order by _id desc limit ? , ? ", new String[]{from+"","13",(pageNum-1)*pageSize+"",pageSize+""});
		// The page is fetched newest first and then reversed, so it reads oldest to newest.
		Collections.reverse(list);
		return list;
	}
	
	/**通过类型获取聊天记录*/
	public List<IMMessage> getMessageListByType(int type, int pageNum, int pageSize){
		// Filters on field2, where saveIMMessage stored the message type. Paging works as in
		// getMessageListByFrom, and this query also maps field2 back into the type.
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		List<IMMessage> list = template.queryForList(new RowMapper<IMMessage>(){
			@Override
			public IMMessage mapRow(Cursor cs, int index){
				IMMessage entity = new IMMessage();
				entity.setId(cs.getInt(cs.getColumnIndex("_id")));
				entity.setContent(cs.getString(cs.getColumnIndex("content")));
				entity.setFromSubJid(cs.getString(cs.getColumnIndex("msg_from")));
				entity.setMsgType(cs.getInt(cs.getColumnIndex("msg_type")));
				entity.setTime(cs.getString(cs.getColumnIndex("msg_time")));
				entity.setMsgStatus(cs.getInt(cs.getColumnIndex("msg_status")));
				entity.setNickname(cs.getString(cs.getColumnIndex("nickname")));
				entity.setAttachment(cs.getString(cs.getColumnIndex("attachment_loc")));
				entity.setType(cs.getInt(cs.getColumnIndex("field2")));
				return entity;
			}
		}, "select _id,content,msg_from, msg_type,msg_time,msg_status,nickname," + 
				"attachment_loc,field2 from im_msg_his"+
				" where field2=? "
						+ " order by _id desc limit ? , ? ", 
				new String[]{type+"",(pageNum-1)*pageSize+"",pageSize+""});
		Collections.reverse(list);
		return list;
	}
	
	public List<IMMessage> getMessageListByFromAndStatus(String from, int pageNum, int pageSize){
		// Like getMessageListByFrom, but keeps only rows with msg_status 1 and does not exclude
		// type 13.
		if(StringUtil.empty(from)){
			return null;
		}
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		List<IMMessage> list = template.queryForList(new RowMapper<IMMessage>(){
			@Override
			public IMMessage mapRow(Cursor cs, int index){
				IMMessage entity = new IMMessage();
				entity.setId(cs.getInt(cs.getColumnIndex("_id")));
				entity.setContent(cs.getString(cs.getColumnIndex("content")));
				entity.setFromSubJid(cs.getString(cs.getColumnIndex("msg_from")));
				entity.setMsgType(cs.getInt(cs.getColumnIndex("msg_type")));
				entity.setTime(cs.getString(cs.getColumnIndex("msg_time")));
				entity.setMsgStatus(cs.getInt(cs.getColumnIndex("msg_status")));
				entity.setNickname(cs.getString(cs.getColumnIndex("nickname")));
				entity.setAttachment(cs.getString(cs.getColumnIndex("attachment_loc")));
				return entity;
			}
		}, "select _id,content,msg_from, msg_type,msg_time,msg_status,nickname," + 
				"attachment_loc from im_msg_his"+
				" where msg_from=? and msg_status=1 order by _id desc limit ? , ? ", 
				new String[]{from+"",(pageNum-1)*pageSize+"",pageSize+""});
		Collections.reverse(list);
		return list;
	}
	
	/**删除一个联系人对应的聊天历史*/
	public int delChatHisWithSb(String from){
		// An empty sender returns 0 without touching the database; otherwise the result of
		// deleteByCondition is returned.
		if(StringUtil.empty(from)){
			return 0;
		}
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		return template.deleteByCondition("im_msg_his", "msg_from=?", new String[]{from+""});
	}

	public int delChatHisWithType(int type){
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		// Deletes every im_msg_his row whose field2 equals the given type.
		return template.deleteByCondition("im_msg_his", "field2=?", new String[]{type+""});
	}
	public void delById(String id){
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		// Deletes a single im_msg_his row through deleteById, using the given id.
		template.deleteById("im_msg_his", id);
	}
	public List<ChartHisBean> getRecentContactsWithLastMsg(){
		// For each sender, the join keeps the rows whose msg_time equals that sender's maximum
		// msg_time, so two messages with the same latest time both appear. The msg_type != 10
		// filter applies after the join, so a sender whose latest message is type 10 is dropped
		// instead of falling back to an earlier message.
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		List<ChartHisBean> list = template.queryForList(new RowMapper<ChartHisBean>(){
			@Override
			public ChartHisBean mapRow(Cursor cs, int index){
				ChartHisBean entity = new ChartHisBean();
				entity.setId(cs.getString(cs.getColumnIndex("_id")));
				entity.setContent(cs.getString(cs.getColumnIndex("content")));
				entity.setFrom(cs.getString(cs.getColumnIndex("msg_from")));
				entity.setNoticeTime(cs.getString(cs.getColumnIndex("msg_time")));
				entity.setPortrait(cs.getString(cs.getColumnIndex("portrait_loc")));
				entity.setNickname(cs.getString(cs.getColumnIndex("nickname")));
				entity.setMsgStatus(cs.getInt(cs.getColumnIndex("msg_status")));
				entity.setSex(cs.getInt(cs.getColumnIndex("sex")));
				return entity;
			}
		}, "select m.[_id],m.[content],m.[msg_time],m.msg_from,m.portrait_loc,m.nickname,m.msg_status, sex"+
						" from im_msg_his  m "+
						"join (select msg_from,max(msg_time)"+
						" as time from im_msg_his group by msg_from) as tem  "+
						"on  tem.time=m.msg_time and tem.msg_from=m.msg_from where msg_type != 10"+
						" order by msg_time desc", 
						null);
		// Runs one count query per contact for status 1, type 3 rows in im_notice from that
		// sender, and stores the count on the bean.
		for(ChartHisBean ms : list){
			int count = (int) template.getCount("select _id from im_notice where status=? and type=? and notice_from=?", new String[]{"1","3",ms.getFrom()});
			ms.setNoticeSum(count);
		}
		return list;
	}
	
	/**获取联系人最后一条记录*/
	public List<ChartHisBean> getSysMessage(String uid, int sysConut){
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		String sql = "";
		// Both branches exclude the caller's own uid and type 13 rows. When sysConut is 1,
		// messages from sender "1" are kept; for any other value they are also excluded.
		if (sysConut == 1) {
			sql = "msg_from <>? " + " and field2!=13";
		} else {
			sql = "msg_from <>? and msg_from <>'1'" + " and field2!=13";
		}
		//EMUI手机聊天消息排序不同
		String isDESC = "desc";
		// The inner query orders by _id ascending on EMUI and descending elsewhere, and the outer
		// GROUP BY msg_from keeps one row per sender from that ordered set, so the ROM decides
		// which message represents each sender. The groups are then ordered by _id descending.
		if (RomUtil.isEmui()) {
			isDESC = "asc";
		}else{
			isDESC = "desc";
		}
		List<ChartHisBean> list = new ArrayList<ChartHisBean>();
		list = template.queryForList(
				new RowMapper<ChartHisBean>(){
			@Override
			public ChartHisBean mapRow(Cursor cs, int index){
				ChartHisBean entity = new ChartHisBean();
				entity.setId(cs.getString(cs.getColumnIndex("_id")));
				entity.setContent(cs.getString(cs.getColumnIndex("content")));
				entity.setFrom(cs.getString(cs.getColumnIndex("msg_from")));
				entity.setNoticeTime(cs.getString(cs.getColumnIndex("msg_time")));
				entity.setPortrait(cs.getString(cs.getColumnIndex("portrait_loc")));
				entity.setNickname(cs.getString(cs.getColumnIndex("nickname")));
				entity.setMsgStatus(cs.getInt(cs.getColumnIndex("msg_status")));
				entity.setSex(cs.getInt(cs.getColumnIndex("sex")));
				entity.setNoticeType(cs.getInt(cs.getColumnIndex("msg_type")));
				entity.setTo(cs.getString(cs.getColumnIndex("msg_to")));
				entity.setReceiverNickname(cs.getString(cs.getColumnIndex("field1")));
				entity.setType(cs.getInt(cs.getColumnIndex("field2")));
				return entity;
			}
		}, "select * from " + 
						" (select _id,content,msg_time,"
						+ " msg_from,portrait_loc,nickname,msg_status,"
						+ " sex, msg_type, msg_to, field1, field2"
						+ " from im_msg_his where "+sql+" order by _id "+isDESC+") a "
						+ " group by a.msg_from order by a._id desc",
				new String[]{uid+""}
				);
		//公告消息在前，其后为联系人消息
		List<ChartHisBean> chartHisBeans = new ArrayList<ChartHisBean>();
		//有未读消息用户集合
		List<ChartHisBean> directList = new ArrayList<ChartHisBean>();
		//无未读消息用户集合
		List<ChartHisBean> unReadList = new ArrayList<ChartHisBean>();
		for(ChartHisBean ms : list){
			if(ms==null)
				continue;
			// Counts status 1 notices from this sender, excluding type 4. Rows whose sender is "1"
			// go to the front list, and other senders are split by whether that count is above
			// zero.
			int count = (int) template.getCount("select _id from im_notice where status=? and notice_from=? and type!=?",
					new String[]{"1",ms.getFrom(),"4"});
			String createTime = ms.getNoticeTime();
			//直接为公告聊天
			if(ms.getFrom().equals("1")){
				ms.setNoticeSum(count);
				chartHisBeans.add(ms);
			}else{
				if(count>0){
					ms.setNoticeSum(count);
					directList.add(ms);
				}else{
					ms.setNoticeSum(count);
					unReadList.add(ms);
				}
			}
		}
		list.clear();
		// Senders with unread notices come first, followed by those without; each part keeps the
		// query's order.
		directList.addAll(unReadList);
		
		//sysConut不为0时插入工会消息
		if (sysConut != 0) {
			chartHisBeans.addAll(getGangMessage());
		}
		chartHisBeans.addAll(directList);
		
		return chartHisBeans;
	}
	
	/**获取每个工会聊天的最后一条记录*/
	public List<ChartHisBean> getGangMessage(){
		// Reads only type 13 rows (field2) and applies the same EMUI-dependent inner ordering as
		// getSysMessage.
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		
		//EMUI手机聊天消息排序不同
		String isDESC = "desc";
		if (RomUtil.isEmui()) {
			isDESC = "asc";
		}else{
			isDESC = "desc";
		}
		List<ChartHisBean> list = new ArrayList<ChartHisBean>();
		list = template.queryForList(new RowMapper<ChartHisBean>(){
			@Override
			public ChartHisBean mapRow(Cursor cs, int index){
				ChartHisBean entity = new ChartHisBean();
				entity.setId(cs.getString(cs.getColumnIndex("_id")));
				entity.setContent(cs.getString(cs.getColumnIndex("content")));
				entity.setFrom(cs.getString(cs.getColumnIndex("msg_from")));
				entity.setNoticeTime(cs.getString(cs.getColumnIndex("msg_time")));
				entity.setPortrait(cs.getString(cs.getColumnIndex("portrait_loc")));
				entity.setNickname(cs.getString(cs.getColumnIndex("nickname")));
				entity.setMsgStatus(cs.getInt(cs.getColumnIndex("msg_status")));
				entity.setSex(cs.getInt(cs.getColumnIndex("sex")));
				entity.setNoticeType(cs.getInt(cs.getColumnIndex("msg_type")));
				entity.setTo(cs.getString(cs.getColumnIndex("msg_to")));
				entity.setReceiverNickname(cs.getString(cs.getColumnIndex("field1")));
				entity.setType(cs.getInt(cs.getColumnIndex("field2")));
				return entity;
			}
		}, "select * from " + 
						" (select _id,content,msg_time,"
						+ " msg_from,portrait_loc,nickname,msg_status,"
						+ " sex, msg_type, msg_to, field1, field2"
						+ " from im_msg_his where field2 =13 order by _id "+isDESC+") a "
						+ " group by a.msg_to order by a._id desc",null
				);
		for(ChartHisBean ms : list){
			if(ms==null)
				continue;
			// The count query has no per-group condition, so every entry receives the same total:
			// all status 1, type 4 rows in im_notice.
			int count = (int) template.getCount("select _id from im_notice where status=? and type=?",
					new String[]{"1","4"});
			ms.setNoticeSum(count);
		}
		return list;
	}
}
