/*
 * Shared base for a chat screen. onCreate reads the peer and chat type from the launching Intent,
 * loads and sorts up to 200 stored messages for that peer, and registers a receiver whose
 * broadcasts go to abstract hooks that subclasses implement. Outgoing messages are built as
 * IMMessage objects. Text-like types go out through Unity's UnitySendMessage on a background
 * thread, and the result comes back through msgHandler, which updates the stored status and
 * redraws the list. Other types go to the subclass's sendFile, which can use upload. When type is
 * 13, messages load and send through the gang methods instead of the private ones.
 */
package com.fenroza.yunshang.mobile.activity.message;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.zhy.http.okhttp.request.MyInterface;
import com.zhy.http.okhttp.request.NetRequest;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.base.activity.BaseActivity;
import com.fenroza.yunshang.mobile.message.manager.MessageManager;
import com.fenroza.yunshang.mobile.message.manager.NoticeManager;
import com.fenroza.yunshang.mobile.model.IMMessage;
import com.fenroza.yunshang.mobile.model.MultiMessage;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.DateUtil;
import com.fenroza.yunshang.mobile.utils.FileUtil;
import com.fenroza.yunshang.mobile.utils.PermissionUtils;
import com.fenroza.yunshang.mobile.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class AChatActivity extends BaseActivity
{
	
	private String TAG = "AChatActivity";
	
	/**
	 * Messages shown for the current peer, oldest-first after sorting. getMessages(String)
	 * replaces it, and updateMessagePool and msgHandler read or extend it.
	 */
	private List<IMMessage> message_pool = null;
	/**
	 * Every query here asks for page 1 with this size, so at most 200 rows are loaded at a time.
	 */
	private static int pageSize = 200;
	
	protected int needRefresh = 0;
	
	protected String toUId;
	protected String userId;
	protected String nickName;
	protected String headerUrl;
	protected int sex;
	/**
	 * Read from the Intent with default 12; only the value 13 changes behaviour, sending
	 * getMessages and sendMessage down the gang path.
	 */
	protected int type;
	
	//for video/photo
	public String mMediaTempPath = "";
	/**
	 * Target file for the next picked or captured media. choosePhoto, takePhoto and record set it
	 * under mMediaTempPath from the current millisecond time, e.g. "<cache>/123456", and
	 * getVideoOrPhoto may extend or replace it.
	 */
	public String mDstPath = "";
	/**
	 * Set by getVideoOrPhoto in whole seconds, never below 1 when that method sets it.
	 */
	public int duration = 0;//视频长度
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		context = this;
		toUId = getIntent().getStringExtra("toUId");
		userId = getIntent().getStringExtra("userId");
		nickName = getIntent().getStringExtra("nickName");
		headerUrl = getIntent().getStringExtra("headerUrl");
		sex = getIntent().getIntExtra("sex", 0);
		needRefresh = getIntent().getIntExtra("needRefresh",0);
		type =  getIntent().getIntExtra("type", 12);
		
		// A present but blank toUId ends setup here, before the media path is set or the receiver
		// is registered; a null toUId carries on.
		if(toUId != null && StringUtil.isBlank(toUId)) {
			return;
		}
		
		mMediaTempPath = FileUtil.getMediaCachePath(this);

		registerReceiver();
		
        // Without storage permission the request is made with code 4 and setup stops, so no
        // messages are loaded and notices are not updated in this call.
        boolean has = PermissionUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!has){
            PermissionUtils.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
            return;
        }
        
		if (toUId != null){
			message_pool = MessageManager.getInstance(context).
					getMessageListByFrom(toUId, 1, pageSize);
		}

		if(message_pool != null && message_pool.size() > 0) {
			// Collections.sort relies on IMMessage's own natural ordering.
			Collections.sort(message_pool);
		}

		if (toUId != null){
			// Sets the notice status to 0 for this peer, or for the signed-in user's own id when
			// no peer was given.
			NoticeManager.getInstance(context).updateStatusByFrom(toUId, 0);
		} else {
			NoticeManager.getInstance(context).updateStatusByFrom(user.getUserId(), 0);
		}
	}
	
	private MediaRecorder mMediaRecorder;
	private MediaPlayer mediaPlayer;
	
	/**
	 * Set by the first registration; onResume calls registerReceiver again, and a second
	 * registration would deliver each message twice.
	 */
	private boolean receiverRegistered = false;

	private void registerReceiver() {
		if (receiverRegistered) {
			return;
		}
		receiverRegistered = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction("lovesong.user.newmessage");
		filter.addAction("gang.newmessage");
		filter.addAction("get.user.position");
		// The not-exported flag exists only from API 33. It keeps broadcasts from other apps out
		// of this receiver; below it, the app's own signature permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, com.fenroza.yunshang.mobile.Manifest.permission.SHOW_EXPRESS, null);
		}
	}
	
	@Override
	protected void onDestroy() {
		if(mediaPlayer != null) {
			if(mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
		stop();
		// Clearing toUId here means a broadcast arriving during teardown no longer matches any
		// peer in the receiver.
		toUId = "";
		if(receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, but the flag in registerReceiver makes only the first call
		// register.
		registerReceiver();
		super.onResume();
	}

	protected List<IMMessage> getMessages() {
		// Gang chats ignore toUId and load by message type 13 instead.
		if (type == 13) {
			return getGangMessages();
		}
		return MessageManager.getInstance(context).
				getMessageListByFrom(toUId, 1, pageSize);
	}
	
	protected List<IMMessage> getGangMessages() {
		return MessageManager.getInstance(context).
				getMessageListByType(13, 1, pageSize);
	}
	
	/**
	 * Unlike getMessages(), this also replaces message_pool with the loaded list.
	 */
	protected List<IMMessage> getMessages(String fromUid) {
		message_pool = MessageManager.getInstance(context).
				getMessageListByFrom(fromUid, 1, pageSize);
		return message_pool;
	}
	
	protected List<IMMessage> getMessagesByStatus(String fromUid) {
		return MessageManager.getInstance(context).getMessageListByFromAndStatus(fromUid,1, pageSize);
	}

	/**
	 * Expects message_pool to have been loaded first; it is only filled by onCreate,
	 * getMessages(String) or sendMessage.
	 */
	public void updateMessagePool(IMMessage message) {
		message_pool.add(message);
	}
	
	/**
	 * 发送私聊信息
	* @param fileUrl
	* @param msgType
	* @param contentMsg
	 */
	protected void sendMessage(String fileUrl, int msgType, String contentMsg) {
		// Gang chats are handed over completely; nothing below runs for them.
		if (type == 13) {
			sendGangMessage(fileUrl, msgType, contentMsg);
			return;
		}
		//init msg info
		String dateTime = DateUtil.date2Str(Calendar.getInstance(),"yyyy-MM-dd HH:mm:ss");
		IMMessage newMessage = new IMMessage();
		newMessage.setMsgType(msgType);
		newMessage.setMsgStatus(0); 
		newMessage.setFromSubJid(toUId);
		newMessage.setContent(contentMsg);
		newMessage.setAttachment(fileUrl);
		newMessage.setTime(dateTime);
		newMessage.setNickname(nickName);
		newMessage.setPortrait(headerUrl);
		newMessage.setSex(sex);
		newMessage.setWord(contentMsg);
		// Both the signed-in user's id and toUId must be numeric strings, or Integer.parseInt
		// throws before anything is sent or saved.
		newMessage.setSender_id(Integer.parseInt(user.getUserId()));
		newMessage.setSender_nickname(user.getNickname());
		newMessage.setReceiver_id(Integer.parseInt(toUId));
		
		if (message_pool == null){
			message_pool = MessageManager.getInstance(context).
					getMessageListByFrom(toUId, 1, pageSize);
		}
		// Overrides the peer's sex set a few lines above with the sender's own.
		newMessage.setSex(user.getSex());
		// Marked failed before it is saved and shown, so the stored row says so whichever of the
		// save and the send thread's report comes first.
		if(!CommonUtil.checkConnect(context)) {
			newMessage.setMsgStatus(2);
		}
	
		// 发送文件
		if(msgType != 0 && msgType != 2 
				&& msgType != 5){
			sendFile(newMessage);
		} else {
			sendText(newMessage);
			// Saved after the send thread is started; msgHandler later finds the row by its time
			// string to set the final status.
			MessageManager.getInstance(context).saveIMMessage(newMessage);
			receiveNewMessage(newMessage);
		}
	}
	
	/**
	 * 发送公会聊天信息
	* @param fileUrl
	* @param msgType
	* @param contentMsg
	 */
	protected void sendGangMessage(String fileUrl, int msgType, String contentMsg) {
		//init msg info
		String dateTime = DateUtil.date2Str(Calendar.getInstance(),"yyyy-MM-dd HH:mm:ss");
		IMMessage newMessage = new IMMessage();
		newMessage.setMsgType(msgType);
		newMessage.setMsgStatus(0); 
		newMessage.setFromSubJid(toUId);
		newMessage.setContent(contentMsg);
		newMessage.setAttachment(fileUrl);
		newMessage.setTime(dateTime);
		newMessage.setNickname(nickName);
		newMessage.setPortrait(headerUrl);
		newMessage.setSex(sex);
		newMessage.setWord(contentMsg);
		newMessage.setSender_id(Integer.parseInt(user.getUserId()));
		newMessage.setSender_nickname(user.getNickname());
		// Receiver id -1 marks a message to the whole group rather than to one user.
		newMessage.setReceiver_id(-1);
		
		newMessage.setSex(user.getSex());
	
		// 发送文件
		if(msgType != 0 && msgType != 2 
				&& msgType != 5){
			sendFile(newMessage);
		} else {
			// Group text is neither saved nor passed to receiveNewMessage here, and sendGangText
			// posts no result to msgHandler.
			sendGangText(newMessage);
		}
		
		if(!CommonUtil.checkConnect(context)) {
			newMessage.setMsgStatus(2);
		}
	}
	
	/**
	 * 发送gif表情
	* @param contentMsg
	 */
	public void sendGif(String contentMsg) {
		//init msg info
		String dateTime = DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
		IMMessage newMessage = new IMMessage();
		// Always type 5; unlike sendMessage it saves before sending and does not check the
		// connection first.
		newMessage.setMsgType(5);
		newMessage.setMsgStatus(0); 
		newMessage.setFromSubJid(toUId);
		newMessage.setContent(contentMsg);
		newMessage.setAttachment(null);
		newMessage.setTime(dateTime);
		newMessage.setNickname(nickName);
		newMessage.setPortrait(headerUrl);
		newMessage.setSex(sex);
		newMessage.setWord(contentMsg);
		newMessage.setSender_id(Integer.parseInt(user.getUserId()));
		newMessage.setSender_nickname(user.getNickname());
		newMessage.setReceiver_id(Integer.parseInt(toUId));
		
		MessageManager.getInstance(this).saveIMMessage(newMessage);
		sendText(newMessage);
		receiveNewMessage(newMessage);
	}
	
	/**
	 * 重新发送信息
	 * @param newMessage
	 */
	protected void resendMessage(IMMessage newMessage) {
		// Only type 0 goes through sendText here; every other type, 2 and 5 included, goes to
		// sendFile.
		if (newMessage.getMsgType() == 0){
			sendText(newMessage);
		} else{
			sendFile(newMessage);
		}
	}
	
	/**
	 * Sends off the main thread. Status is 0 if the Unity call returns while connected, and 2 if
	 * it throws or there is no connection. The
	 * result is posted to msgHandler, which runs on the thread that created it.
	 */
	protected void sendText(IMMessage newMessage) {
		new Thread() {
			@Override
			public void run() {
				// Obtained from msgHandler so the result is handled by that Handler and not on
				// this worker thread.
				Message message = msgHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putParcelable("newMessage", newMessage);

				MultiMessage multiMessage = new MultiMessage();
				multiMessage.setUserId(user.getUserId());
				multiMessage.setSender_id(Integer.parseInt(user.getUserId()));
				multiMessage.setSender_nickname(user.getNickname());
				multiMessage.setReceiver_nickname(newMessage.getReceiver_nickname());
				multiMessage.setReceiver_id(newMessage.getReceiver_id());
				multiMessage.setDate(DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
				multiMessage.setWord(newMessage.getWord());
				multiMessage.setMsgType(newMessage.getMsgType());

				try {
					// UnitySendMessage passes the JSON string to the sendPriMsg method of the
					// BaseData object in the Unity scene; it returns without a reply, so only a
					// thrown exception counts as failure.
					UnityPlayer.UnitySendMessage("BaseData", "sendPriMsg", multiMessage.toJson());
					bundle.putInt("msgStatus", CommonUtil.checkConnect(context) ? 0 : 2);
				} catch (Exception e) {
					e.printStackTrace();
					bundle.putInt("msgStatus", 2);
				}
				message.setData(bundle);
				msgHandler.sendMessage(message);
			}
		}.start();
	}
	
	protected void sendGangText(IMMessage newMessage) {
		new Thread() {
			@Override
			public void run() {
				MultiMessage multiMessage = new MultiMessage();
				multiMessage.setUserId(user.getUserId());
				multiMessage.setSender_id(Integer.parseInt(user.getUserId()));
				multiMessage.setSender_nickname(user.getNickname());
				multiMessage.setReceiver_nickname("");
				multiMessage.setReceiver_id(newMessage.getReceiver_id());
				multiMessage.setDate(DateUtil.date2Str(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
				multiMessage.setWord(newMessage.getWord());
				multiMessage.setMsgType(newMessage.getMsgType());

				try {
					// Errors are only printed; the message's status is never updated for group
					// text.
					UnityPlayer.UnitySendMessage("BaseData", "sendGangMsg", multiMessage.toJson());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	protected abstract void sendFile(IMMessage newMessage);

	/** The message whose upload was answered last; changeView reads it. */
	protected IMMessage sendMsg;

	/**
	 * Uploads msg's files on a request of its own, so its answer reaches changeView with sendMsg
	 * set to msg, also when another file was sent meanwhile.
	 */
	protected void upload(final IMMessage msg, Map<String, String> params, List<File> files, String url) {
		new NetRequest(new MyInterface.NetRequestIterface() {
			@Override
			public void changeView(String result, String tag) {
				sendMsg = msg;
				AChatActivity.this.changeView(result, tag);
			}

			@Override
			public void exception(Exception e, String tag) {
				AChatActivity.this.exception(e, tag);
			}
		}, context).httpRequest(params, files, url);
	}
	
	/**
	 * Bound to the thread that builds the activity. getInt returns 0 when "position" is missing,
	 * so a bare message opens the picture menu; values other than 0 to 2 do nothing.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = msg.getData().getInt("position");
			
			switch (position) {
			case 0://图片
				getPicture();
				break;

			case 1://视频
				getVideo();
				break;
				
			case 2://礼物
				showGiftDialog();
				break;
			}
		}
	};
	
	/**
	 * Empty here; subclasses override it to show gifts.
	 */
	public void showGiftDialog() {}
	
	public void getPicture()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item index maps to the action: 0 takes a photo, 1 picks one from the gallery.
		builder.setItems(new String[] { getString(R.string.str_take_photo), getString(R.string.str_choose_photo) }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					takePhoto();
					break;
				case 1:
					choosePhoto();
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}
	
	public void getVideo()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[] { getString(R.string.str_record_video), getString(R.string.str_choose_video) }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					recordVideo();
					break;
				case 1:
					chooseVideo();
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * 打开相册选择照片
	 */
	public void choosePhoto()
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		String timeStamp = String.valueOf(System.currentTimeMillis());
		// Set before picking so getVideoOrPhoto can copy the chosen image to this path and add the
		// source's extension.
		mDstPath = mMediaTempPath + File.separator + timeStamp;
		try {
			intent.setAction(Intent.ACTION_PICK);
			// Request code 2; if no app handles ACTION_PICK, the same intent is retried with
			// ACTION_GET_CONTENT.
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 2);
		}
	}

	
	/**
	 * 打开照相拍照
	 */
	public void takePhoto()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String timeStamp = String.valueOf(System.currentTimeMillis());
		mDstPath = mMediaTempPath + File.separator + timeStamp;
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		try {
			// Request code 1. The camera may return a thumbnail Bitmap in the "data" extra, which
			// getVideoOrPhoto writes to mDstPath.
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			Toast.makeText(this, R.string.str_no_app, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 选择视频
	 */
	public void chooseVideo()
	{
		Intent intent = new Intent();
		intent.setType("video/*");
		try {
			intent.setAction(Intent.ACTION_PICK);
			startActivityForResult(intent, 3);
		} catch (Exception e) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 3);
		}
	}
	
	/**
	 * 录像
	 */
	public void recordVideo()
	{
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Quality 0 is the lowest capture quality, and the 10 in the next line caps the clip at 10
		// seconds.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
		try {
			startActivityForResult(intent, 4);
		} catch (Exception e) {
			Toast.makeText(this, R.string.str_no_app, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 录音
	 */
	public void record()
	{
		try {
			String timeStamp = String.valueOf(System.currentTimeMillis());
			mDstPath = mMediaTempPath + File.separator + timeStamp + ".amr";
			// One recorder is reused across calls until stop or a failed prepare releases it.
			if (mMediaRecorder == null) {
				mMediaRecorder = new MediaRecorder();
			}
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mMediaRecorder.setOutputFile(mDstPath);
			mMediaRecorder.prepare();
			// Recording continues until stop is called; the file at mDstPath is not complete
			// before then.
			mMediaRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed prepare releases the recorder so the next record call builds a fresh one.
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}
	
	/**
	 * 停止录音，释放资源
	 */
	public void stop()
	{
		if (mMediaRecorder != null) {
			try {
				// stop throws when nothing was recorded; it is caught so release still runs and
				// the field is cleared.
				mMediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}
	
	/**
	 * 播放录音
	 */
	public void play(String path)
	{
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		// A request while audio is playing is ignored rather than interrupting it.
		if (mediaPlayer.isPlaying()) {
			return;
		}

		try {
			// reset returns a reused player to its idle state, which setDataSource requires after
			// an earlier playback.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取相册获得的视频或者照片
	 * @param data
	 * @return
	 */
	public boolean getVideoOrPhoto(Intent data, int requestCode) {

		// Returns false when the picker gave no result, e.g. when the user cancelled.
		if (data == null) {
			return false;
		}

		Uri mediaUri = data.getData();
		ContentResolver cr = getContentResolver();
		Cursor cursor = null;
		try {
			if (mediaUri == null) {
				// 或从内存中读取
				if (requestCode == 1 || requestCode == 2) {
					// Camera results with no Uri carry a Bitmap thumbnail, which is written to the
					// mDstPath chosen in takePhoto.
					Bitmap photoData = (Bitmap) (data.getExtras() == null ? null : data.getExtras().get("data"));
					if (photoData != null) {
						FileUtil.getPhoto(photoData, mDstPath);
					}
				}

			} else {
				// 读系统文件/录像
				if (requestCode == 1 || requestCode == 2) {
					// Request codes 1 and 2 are images; 3, 4 and 5 query the video path and
					// duration columns.
					cursor = cr.query(mediaUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);

				} else {
					cursor = cr.query(mediaUri, new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION }, null, null, null);

				}

				if (cursor == null) {
					// Code 5 is not started by this class. Its duration comes in milliseconds from
					// the "audio_duration" extra: 2500 gives 2, while 800 gives 0 and is raised to
					// 1.
					if (requestCode == 5) {
						mDstPath = mediaUri.getEncodedPath();
						duration = data.getIntExtra("audio_duration", 0);
						duration = duration / 1000 == 0 ? 1 : duration / 1000;
					} else {
						mDstPath = mediaUri.getEncodedPath();
						duration = 1;
					}
				} else {
					if (cursor.getCount() == 0) {
						Log.e(TAG, "take video cursor getcount is 0");
					}
					// Runs even on an empty cursor, so the column reads below may throw and fall
					// through to the catch, which returns false.
					cursor.moveToFirst();
					if (requestCode == 1 || requestCode == 2) {
						String AbsPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
						if (!TextUtils.isEmpty(AbsPath) && AbsPath.contains(".")) {
							String type = AbsPath.substring(AbsPath.lastIndexOf("."));
							// The source extension is kept; for ".../IMG_1.jpg" the target becomes
							// "<cache>/123456.jpg" before the copy.
							mDstPath += type;
						}
						FileUtil.copy(AbsPath, mDstPath);
					} else {
						mDstPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
						// The column holds milliseconds, so 4300 gives 4 seconds and 500 gives 0,
						// which the next line raises to 1.
						duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)) / 1000;
						duration = duration == 0 ? 1 : duration;
					}
				}
			}

			// 判断附件格式和大小是否合法。
			boolean isValid = FileUtil.isValidAttach(mDstPath, false);
			return isValid;
		} catch (Exception e) {
			Log.e(TAG, "getVideoOrPhoto error :" + e.getMessage());
			return false;
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 接收所有人发送的信息
	* @param newMessage
	 */
	protected abstract void receiveGangMessage(IMMessage newMessage);
	
	/**
	 * 设置私聊消息监听
	 */
	protected abstract void setOnChatListUpdateListener();
	
	/**
	 * 设置用户定位消息
	 * @param intent
	 */
	protected abstract void setUserPosition(Intent intent);
	
	/**
	 * 接收新信息
	* @param newMessage
	 */
	protected abstract void receiveNewMessage(IMMessage newMessage);
	
	/**
	 * 重置私聊聊天列表
	* @param list
	* @param isRefresh 
	 */
	protected abstract void refreshMessage(List<IMMessage> list, boolean isRefresh);
	
	/**
	 * 更新消息状态
	 */
	public Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Bundle bundle = msg.getData();
			IMMessage newMessage = bundle.getParcelable("newMessage");
			if(newMessage == null) {
				Log.e(TAG, "msgHandler newMessage==null");
				return;
			}
			// The stored row is found by its send time, so two messages with the same
			// second-resolution time string both get this status.
			MessageManager.getInstance(context).updateStatusByTime(
					newMessage.getTime(), bundle.getInt("msgStatus"));
			
			newMessage.setMsgStatus(bundle.getInt("msgStatus"));

			// Redraws the whole pool without a full reload; the list is passed even if it was
			// never loaded.
			refreshMessage(message_pool, false);
		}
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("lovesong.user.newmessage".equals(action)) {
				IMMessage newMessage = intent.getParcelableExtra("immessage.key");
				// Messages from another sender, or echoes of the user's own id, only trigger
				// setOnChatListUpdateListener; only messages from the open peer reach
				// receiveNewMessage.
				if(toUId == null || newMessage.getFromSubJid().equals(userId) ||
						!newMessage.getFromSubJid().equals(toUId)) {//非私聊
					setOnChatListUpdateListener();
				} else {
					receiveNewMessage(newMessage);
				}
			} else if("gang.newmessage".equals(action)){
				IMMessage newMessage = intent.getParcelableExtra("immessage.key");
				receiveGangMessage(newMessage);
			} else if("get.user.position".equals(action)){
				setUserPosition(intent);
			}
		}
	};
	
	/**
	 * Set to this activity in onCreate, so the Handlers and threads above must not use it before
	 * then.
	 */
	protected Context context = null;
}
