/*
 * Shows a profile card for a user inside the public scene, with actions that act on that user. The
 * Builder inflates the layout and binds its views. It wires clicks differently when the shown user
 * is the logged-in one. It returns the dialog from create(). setUserPosition, called after
 * create(), then fills in live data from an Intent: level, VIP badge, friend and ban flags, home
 * id and scene position. Clicks either call back through OnUserHandleLister, send messages to the
 * Unity object "BaseData", or start follow/ban tasks that edit lists on the open
 * PublicSceneActivity. The flags isFriend, isBan and homeId are written by setUserPosition (homeId
 * also by create) and read later by click handlers.
 */
package com.fenroza.yunshang.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.fenroza.yunshang.mobile.R;
import com.fenroza.yunshang.mobile.activity.user.PersonalLandHomeActivity;
import com.fenroza.yunshang.mobile.base.activity.unity.PublicSceneActivity;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AddBanPeopleTask;
import com.fenroza.yunshang.mobile.interfaces.asynctask.AddFollowPeopleTask;
import com.fenroza.yunshang.mobile.interfaces.asynctask.DeleteFollowPeopleTask;
import com.fenroza.yunshang.mobile.interfaces.asynctask.RemoveBanPeopleTask;
import com.fenroza.yunshang.mobile.model.InfoScene;
import com.fenroza.yunshang.mobile.model.User;
import com.fenroza.yunshang.mobile.utils.ActivityManagerUtils;
import com.fenroza.yunshang.mobile.utils.BaseHelp;
import com.fenroza.yunshang.mobile.utils.BaseLoginUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtil;
import com.fenroza.yunshang.mobile.utils.CommonUtils;

import java.util.Map;
import java.util.Set;

import me.cl.library.view.MoeToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only constructors; all layout, data binding and click wiring live in Builder.
 */
public class UserInfoDialog extends Dialog {

	/**
	 * Used by Builder.create() with R.style.dialog.
	 */
	public UserInfoDialog(Context context, int theme) {
		super(context, theme);
	}

	public UserInfoDialog(Context context) {
		super(context);
	}

	/**
	 * Keeps the target user, the bound views and the flags shared between create() and
	 * setUserPosition(). create() must run first, because setUserPosition writes to views that are
	 * only looked up in create().
	 */
	public static class Builder {
		private Context context;
		private String message;
		private User userinfo = null;
		/**
		 * isFriend and isBan start false and are only switched to true by setUserPosition when the
		 * matching extra is 1; nothing here sets them back to false.
		 */
		private boolean isFriend = false;
		private boolean isBan = false;
		/**
		 * Zero means no room; the txt_room handler shows a "not set" toast in that case. It is
		 * filled from the logged-in user's home id on the own-profile path, or from the "home_id"
		 * extra in setUserPosition.
		 */
		private int homeId;
		private String userId;
		private ImageView audio_chat_user_img;
		private TextView user_id;
		private TextView user_name;
		private ImageView user_sex;
		private TextView user_age;
		private TextView private_chat;
		private ImageView diamondVip;
		private TextView levelText;
		private TextView txt_friend;
		private TextView txt_handle;
		private TextView txt_invite;
		private TextView txt_black;
		private TextView txt_express;
		private TextView txt_gift;
		private TextView txt_action;
		private TextView txt_room;
		private ImageView user_preview;
		private TextView position_info;
		private LinearLayout position_layout;
		private String positiveButtonText;
		private String negativeButtonText;
		private UserInfoDialog dialog;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private OnUserHandleLister onUserHandleLister;

		/**
		 * actionType 1 is the only code sent from this file (private chat). onUserPosition
		 * receives a scene to jump to, either the user's home room or the scene they are in.
		 */
		public interface OnUserHandleLister {
			public void onUserHandle(User user, int actionType);

			public void onUserPosition(InfoScene infoScene);
		}


		public Builder(Context context, User userinfo) {
			this.context = context;
			this.userinfo = userinfo;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Resolves the resource id through the context and keeps the result as the message string.
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Builds the dialog in this order: bind views, set the VIP badge and level, wire the
		 * preview/avatar, then wire either the own-profile blanking or the other-user actions.
		 * After that it wires the action and room buttons, sets up the admin handle button, and
		 * fills basic data.
		 */
		public UserInfoDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new UserInfoDialog(context, R.style.dialog);
			View layout = inflater.inflate(R.layout.dialog_user_info, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			audio_chat_user_img = layout
					.findViewById(R.id.user_header_image);
			user_id = layout.findViewById(R.id.user_id_text);
			user_name = layout.findViewById(R.id.user_name);
			user_preview = layout.findViewById(R.id.user_preview);
			position_info = layout.findViewById(R.id.position_info);
			txt_action = layout.findViewById(R.id.txt_action);
			position_layout = layout.findViewById(R.id.position_layout);
			levelText = layout.findViewById(R.id.level_text);
			diamondVip = layout.findViewById(R.id.diamond_vip);
			if (userinfo != null) {
				// Any positive vip_type shows the diamond icon here; setUserPosition may later
				// switch it to gold or hide it, using the Intent's vip_type.
				if (userinfo.getVip_type() > 0) {
					diamondVip.setVisibility(View.VISIBLE);
					diamondVip.setImageDrawable(context.getDrawable(R.drawable.diamon64));
				}
			}
			levelText.setText(String.valueOf(userinfo.getLevel()));
			// Opens the shown user's personal home page. An already open PersonalLandHomeActivity
			// is finished first, so the new one replaces it. The "position" extra carries whatever
			// text setUserPosition left in position_info.
			user_preview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A true result from CommonUtil.isDoubleClick(1000) drops the tap, so rapid
					// repeats do not open the page twice.
					if (CommonUtil.isDoubleClick(1000)) {
						return;
					}
					PersonalLandHomeActivity personalLandHomeActivity = (PersonalLandHomeActivity) ActivityManagerUtils.getActivity(PersonalLandHomeActivity.class);
					if (personalLandHomeActivity != null) {
						personalLandHomeActivity.finish();
					}
					Intent intent = new Intent(Builder.this.context,
							PersonalLandHomeActivity.class);
					intent.putExtra("userid", userinfo.getUserId());
					intent.putExtra("position", position_info.getText()
							.toString());
					context.startActivity(intent);

					dialog.dismiss();
				}
			});
			// Same behaviour as tapping the character preview.
			audio_chat_user_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CommonUtil.isDoubleClick(1000)) {
						return;
					}
					PersonalLandHomeActivity personalLandHomeActivity = (PersonalLandHomeActivity) ActivityManagerUtils.getActivity(PersonalLandHomeActivity.class);
					if (personalLandHomeActivity != null) {
						personalLandHomeActivity.finish();
					}
					Intent intent = new Intent(Builder.this.context,
							PersonalLandHomeActivity.class);
					intent.putExtra("userid", userinfo.getUserId());
					intent.putExtra("position", position_info.getText()
							.toString());
					context.startActivity(intent);
					dialog.dismiss();
				}
			});

			// Looked up once and captured by the invite, follow, ban, express and action handlers
			// and by the admin check below. They read its fields directly, so this dialog expects
			// that scene activity to be open.
			final PublicSceneActivity publicSceneActivity = (PublicSceneActivity) ActivityManagerUtils.getActivity(PublicSceneActivity.class);
			txt_room = layout.findViewById(R.id.txt_room);
			private_chat = layout.findViewById(R.id.txt_chat);
			txt_invite = layout.findViewById(R.id.txt_invite);
			txt_friend = layout.findViewById(R.id.txt_friend);
			txt_black = layout.findViewById(R.id.txt_black);
			txt_gift = layout.findViewById(R.id.txt_gift);
			txt_handle = layout.findViewById(R.id.txt_handle);
			txt_express = layout.findViewById(R.id.txt_express);

			// On the own-profile path, the action views stay in the layout but get no click
			// listener. Clearing their text and drawables leaves them empty.
			String myUserId = BaseLoginUtil.readUser(context).getUserId();
			if (myUserId.equals(userinfo.getUserId())) {
				// Viewing own profile: hide all actions aimed at another user
				private_chat.setCompoundDrawables(null, null, null, null);
				private_chat.setText("");
				txt_invite.setCompoundDrawables(null, null, null, null);
				txt_invite.setText("");
				txt_friend.setCompoundDrawables(null, null, null, null);
				txt_friend.setText("");
				txt_black.setCompoundDrawables(null, null, null, null);
				txt_black.setText("");
				txt_gift.setCompoundDrawables(null, null, null, null);
				txt_gift.setText("");
				txt_handle.setCompoundDrawables(null, null, null, null);
				txt_handle.setText("");
				txt_express.setCompoundDrawables(null, null, null, null);
				txt_express.setText("");
				position_info.setText("");
				String homeStr = BaseLoginUtil.readUser(context).getHomeId();
				// Parses only a non-empty home id; a non-numeric value would throw
				// NumberFormatException here.
				if (homeStr!=null&&!"".equals(homeStr)){
					homeId = Integer.parseInt(homeStr);
				}
			}else {
			// Other-user path: each action below targets userinfo.
			private_chat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonUtil.isDoubleClick(1000)) {
						return;
					}
					// Without a listener the tap does nothing. With one, the dialog closes before
					// the callback so the chat screen is not covered.
					if (onUserHandleLister != null) {
						dialog.dismiss();
						onUserHandleLister.onUserHandle(userinfo, 1);
					}
				}
			});
			txt_invite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonUtil.isDoubleClick(1000)) {
						return;
					}
					// userMap is keyed by the Integer form of the user id. A hit means the user is
					// already in this scene, so no invite is sent. The id must be numeric or
					// parseInt throws.
					if (publicSceneActivity.userMap.containsKey(Integer.parseInt(userinfo.getUserId()))) {
						BaseHelp.toast(ActivityManagerUtils.getCurrent(), R.string.he_nearby);
					}else {
						// Scene ids strictly between 1001000 and 1001020 block invites; for
						// example, 1001005 shows the toast, while 1001000 and 1001020 still send
						// the Unity "inviteUser" message. The dialog is dismissed in every branch.
						if (1001000 < Integer.parseInt(publicSceneActivity.infoScene.id)&& Integer.parseInt(publicSceneActivity.infoScene.id) < 1001020){
							MoeToast.makeText(context, R.string.not_invite_to_scene);
						}else {
							UnityPlayer.UnitySendMessage("BaseData", "inviteUser",userinfo.getUserId());
						}
					}
					dialog.dismiss();
				}
			});
			// Read once at create time and captured by the follow and ban handlers.
			final String token = BaseLoginUtil.readToken(context);
			txt_friend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonUtil.isDoubleClick(1000)) {
						return;
					}
					// The card closes first; a confirmation dialog, if any, appears on its own.
					dialog.dismiss();
					if (isFriend) {
						// Unfollow asks for confirmation. The positive slot holds R.string.not and
						// only closes; the negative slot holds R.string.yes and runs deleteFollow.
						CustomDialog.Builder build = new CustomDialog.Builder(context);
						build.setMessage(R.string.sure_follow_cancel);
						build.setPositiveButton(R.string.not,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						build.setNegativeButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										deleteFollow(userinfo.getUserId(), token,publicSceneActivity);
									}
								});
						build.create().show();

					} else {
						// Follows with type "0" and no confirmation. If the user was marked
						// banned, they are dropped from the local blacklist at once, without
						// waiting for the follow result. List.remove(Object) matches via
						// User.equals, unlike the id loop used for unbanning.
						addFollow(userinfo.getUserId(), token, "0",publicSceneActivity);
						if (isBan) {
							publicSceneActivity.blackList.remove(userinfo);
							publicSceneActivity.blackUserListAdapter.notifyDataSetChanged();
						}
					}
				}
			});
			txt_black.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonUtil.isDoubleClick(1000)) {
						return;
					}
					// Unban runs removeBan and updates the local blacklist immediately, without
					// waiting for the result. The loop stops right after the removal, so the list
					// is never iterated again after being modified, which would otherwise raise
					// ConcurrentModificationException.
					if (isBan) {
						removeBan(userinfo.getUserId(), token);
						for (User user : publicSceneActivity.blackList) {
							if (user.getUserId().equals(userinfo.getUserId())) {
								publicSceneActivity.blackList.remove(user);
								publicSceneActivity.blackUserListAdapter.notifyDataSetChanged();
								break;
							}
						}
						dialog.dismiss();
					} else {
						// Banning needs confirmation. On the "yes" slot it sends addBan, adds the
						// user to the local blacklist and, if they were a friend, drops them from
						// the friend list.
						CustomDialog.Builder build = new CustomDialog.Builder(context);
						build.setMessage(R.string.sure_black);
						build.setPositiveButton(R.string.not,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						build.setNegativeButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										addBan(userinfo.getUserId(), token);
										publicSceneActivity.blackList.add(userinfo);
										publicSceneActivity.blackUserListAdapter.notifyDataSetChanged();
										if (isFriend) {
											publicSceneActivity.friendList.remove(userinfo);
											publicSceneActivity.friendUserListAdapter.notifyDataSetChanged();
										}
										// Builder.this is needed because the listener's dialog
										// parameter shadows the field; this closes the profile
										// card, which stays open while the confirmation shows.
										Builder.this.dialog.dismiss();
									}
								});
						build.create().show();
					}
				}
			});
			txt_gift.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonUtil.isDoubleClick(1000)) {
						return;
					}
					// Sends {"user_id", "nickname"} to Unity's "sendFlowerFromAndroid". A
					// JSONException is only printed, and whatever was put before it is still sent.
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("user_id",
								userinfo.getUserId());
						jsonObject.put("nickname", userinfo.getNickname());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					UnityPlayer.UnitySendMessage("BaseData",
							"sendFlowerFromAndroid", jsonObject.toString());
					dialog.dismiss();
				}
			});

			txt_express.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonUtil.isDoubleClick(1000)) {
						return;
					}
					// Delegates to the scene's popup, anchored on its viewDim view, for the shown
					// user.
					publicSceneActivity.showPopupWindow(publicSceneActivity.viewDim,userinfo);
					dialog.dismiss();
				}
			});
			}

			// setUserPosition makes this button visible when the shown user is in the viewer's
			// current scene. controlUIShow(4) runs before Unity's "doubleAction" is sent.
			txt_action.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CommonUtil.isDoubleClick(1000)) {
						return;
					}
					publicSceneActivity.controlUIShow(4);
					UnityPlayer.UnitySendMessage("BaseData",
							"doubleAction", userinfo.getUserId());
					dialog.dismiss();
				}
			});
			// With a nonzero homeId, asks the listener to open that room. The owner is taken from
			// the displayed user id text, so setUserData must have run first, which create()
			// guarantees.
			txt_room.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CommonUtil.isDoubleClick(1000)) {
						return;
					}
					if (homeId != 0){
						InfoScene infoScene = new InfoScene();
						infoScene.setOwnerId(user_id.getText().toString());
						infoScene.setId(String.valueOf(homeId));
						onUserHandleLister.onUserPosition(infoScene);
					}else {
						MoeToast.makeText(context,context.getResources().getString(R.string.not_set_room));
					}
				}
			});
			// The super-privilege check comes first. A logged-in user with at least one privilege
			// gets the UserHandleDialog, and an admin of this scene falls through to the second
			// branch. Neither branch applies when viewing oneself.
			Set<String> privilegeSet = BaseLoginUtil.readUser(context).getSuperPrivileges();
			if (privilegeSet != null && privilegeSet.size() > 0 && !BaseLoginUtil.readUser(context).getUserId().equals(userinfo.getUserId())) {
				txt_handle.setVisibility(View.VISIBLE);
				txt_handle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserHandleDialog.Builder build = new UserHandleDialog.Builder(context,userinfo);
						build.create().show();
						dialog.dismiss();

					}
				});
			}
			else if (publicSceneActivity.adminSet.contains(BaseLoginUtil.readUser(context).getUserId()) && !BaseLoginUtil.readUser(context).getUserId().equals(userinfo.getUserId())) {
				txt_handle.setVisibility(View.VISIBLE);
				txt_handle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
			else{
				// Blanks the handle button the same way the own-profile path blanks other actions.
				txt_handle.setCompoundDrawables(null, null, null, null);
				txt_handle.setText("");
			}
			// Runs after all wiring so the texts and images reflect userinfo before the dialog is
			// returned.
			setUserData();
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Only the logged-in user's own character is drawn here, using their stored sex; for
		 * others, setUserPosition draws it with the sex from the Intent.
		 */
		private void setUserData() {
			if (userinfo != null) {
				user_id.setText(userinfo.getUserId());
				user_name.setText(userinfo.getNickname());
				CommonUtils.getUtilInstance().displayCircleImage(context,
						userinfo.getAvatar(), audio_chat_user_img, "photo", true);
				if (BaseLoginUtil.readUser(context).getUserId()
						.equals(userinfo.getUserId())) {
					CommonUtils.getUtilInstance().displayCharacterImage(context,
							userinfo.getCharacter(), user_preview, BaseLoginUtil.readUser(context).getSex());
				}
			}
		}

		/**
		 * Missing extras fall back to defaults. scene_id defaults to -2, which matches none of the
		 * branches below, so the position text stays unchanged. The local homeId, isFriend and
		 * isBan shadow the fields and are copied over explicitly.
		 */
		public void setUserPosition(InfoScene infoScene, Intent position) {
				int position_infoId = position.getIntExtra("user_id", 0);
				int id = position.getIntExtra("scene_id", -2);
				final String name = position.getStringExtra("scene_name");
				final boolean is_private = position.getBooleanExtra("is_private",false);
				final int house_id = position.getIntExtra("house_id", 0);
				final int spec = position.getIntExtra("spec", 0);
				final int homeId = position.getIntExtra("home_id", 0);
				int isFriend = position.getIntExtra("is_friend", 0);
				int isBan = position.getIntExtra("is_black", 0);
				int level = position.getIntExtra("level", 0);
				int vip_type = position.getIntExtra("vip_type", 0);
				int sex = position.getIntExtra("sex", 0);
				final float pos_x = position.getFloatExtra("x", 0);
				final float pos_y = position.getFloatExtra("y", 0);
				final float pos_z = position.getFloatExtra("z", 0);
				levelText.setText(String.valueOf(level));
				// vip_type 3 shows the diamond icon, and any other positive value shows gold; both
				// turn the name red. Zero or less hides the icon and restores the normal text
				// colour.
				if (vip_type>0){
					diamondVip.setVisibility(View.VISIBLE);
					if (vip_type == 3){
						diamondVip.setImageDrawable(context.getDrawable(R.drawable.diamon64));
					}else {
						diamondVip.setImageDrawable(context.getDrawable(R.drawable.gold64));
					}
					user_name.setTextColor(context.getResources().getColor(R.color.RedColor));
				}
				else{
					diamondVip.setVisibility(View.GONE);
					user_name.setTextColor(context.getResources().getColor(R.color.text_color));
				}
				CommonUtils.getUtilInstance().displayCharacterImage(context,
					userinfo.getCharacter(), user_preview, sex);
				// Swaps the follow button into "remove friend" with the delete_friend icon, and
				// sets the flag the txt_friend handler reads.
				if (isFriend == 1){
					Drawable drawable = context.getResources().getDrawable(R.drawable.delete_friend);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					txt_friend.setCompoundDrawables(null, drawable, null, null);
					txt_friend.setText(context.getResources().getString(R.string.remove_friend));
					this.isFriend = true;
				}
				// Swaps the block button into "remove from blacklist", and sets the flag the
				// txt_black handler reads.
				if (isBan == 1){
					Drawable drawable = context.getResources().getDrawable(R.drawable.emoji_056);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					txt_black.setCompoundDrawables(null, drawable, null, null);
					txt_black.setText(context.getResources().getString(R.string.remove_black));
					this.isBan = true;
				}
				this.homeId = homeId;
				// Fills position only when the Intent's numeric user_id, as a string, equals the
				// target's id. For example, 1234 matches "1234", but "01234" never matches.
				if (this.userinfo != null
						&& this.userinfo.getUserId().equals(String.valueOf(position_infoId))) {
					// Privacy wins over every other state. A non-empty scene name follows next. A
					// missing "scene_name" extra gives null, which also passes the empty check.
					if (is_private) {
						position_info.setText(context.getResources().getString(
								R.string.hide));
					} else if (!"".equals(name)) {
						// A scene id equal to the viewer's current scene shows "you near" and
						// reveals the action button; otherwise the scene name is shown.
						if (infoScene.id.equals(String.valueOf(id))) {
							position_info.setText(context.getResources()
									.getString(R.string.you_near));
							txt_action.setVisibility(View.VISIBLE);
						} else {
							position_info.setText(name);
						}
						position_layout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (CommonUtil.isDoubleClick(1200)) {
									return;
								}
								if (onUserHandleLister != null) {
									// Uses the same exclusive 1001000–1001020 range as invites;
									// those scenes cannot be joined from here. The dialog is
									// dismissed afterwards even when no listener is set.
									if (1001000 < id && id < 1001020) {
										MoeToast.makeText(context,R.string.use_bt_to_scene);
									}else {
										InfoScene infoScene = new InfoScene();
										infoScene.setId(String.valueOf(id));
										infoScene.setName(name);
										infoScene.setSpec(spec);
										infoScene.setPos_x(pos_x);
										infoScene.setPos_y(pos_y);
										infoScene.setPos_z(pos_z);
										// A house id of 0 is treated as "no house", so sceneId
										// stays unset.
										if (house_id != 0){
											infoScene.setSceneId(String.valueOf(house_id));
										}
										onUserHandleLister.onUserPosition(infoScene);
								}
								}
								dialog.dismiss();
							}
						});
					} else if (id == 0) {
						position_info.setText(context.getResources().getString(
								R.string.app_online));
					} else if (id == -1) {
						position_info.setText(context.getResources().getString(
								R.string.dis_online));
					}
				}
			}

		public void setOnUserHandleLister(
				OnUserHandleLister onUserHandleLister) {
			this.onUserHandleLister = onUserHandleLister;
		}

		/**
		 * followType is passed through unchanged. On success, online users are inserted at index 0
		 * so they list first, and offline users are appended. The toast goes to whichever activity
		 * is current.
		 */
		private void addFollow(String userId, String Token, String followType,PublicSceneActivity publicSceneActivity) {
			new AddFollowPeopleTask(context).executeTask(new AddFollowPeopleTask.IAddFollowCallback() {
				@Override
				public void onSuccess(boolean isOnline) {
					userinfo.setOnline(isOnline);
					if (isOnline) {
						publicSceneActivity.friendList.add(0,userinfo);
					}
					else{
						publicSceneActivity.friendList.add(userinfo);
					}
					publicSceneActivity.friendUserListAdapter.notifyDataSetChanged();
					MoeToast.makeText(ActivityManagerUtils.getCurrent(), R.string.follow_add_success);
				}

				@Override
				public void onFailed(String message) {
					BaseHelp.toast(ActivityManagerUtils.getCurrent(), message);
				}
			}, userId, Token, followType);
		}

		/**
		 * Sends "1" as the task's last argument. On success it removes only the first entry with a
		 * matching id and stops, avoiding further iteration over the modified list.
		 */
		private void deleteFollow(String userId, String token,PublicSceneActivity publicSceneActivity) {
			new DeleteFollowPeopleTask().executeTask(new DeleteFollowPeopleTask.IAddFollowCallback() {
				@Override
				public void onSuccess() {
					BaseHelp.toast(ActivityManagerUtils.getCurrent(), R.string.follow_cancel_success);
					for (User user : publicSceneActivity.friendList) {
						if (user.getUserId().equals(userinfo.getUserId())) {
							publicSceneActivity.friendList.remove(user);
							publicSceneActivity.friendUserListAdapter.notifyDataSetChanged();
							break;
						}
					}
				}

				@Override
				public void onFailed(String message) {
					BaseHelp.toast(ActivityManagerUtils.getCurrent(), message);
				}
			}, userId, token,String.valueOf(1));
		}

		/**
		 * The caller has already added the user to the local blacklist. On success this only shows
		 * R.string.add_fail_my_forbid; on failure it shows the server message, and the local list
		 * is left as is.
		 */
		private void addBan(String userId, String Token) {
			new AddBanPeopleTask().executeTask(new AddBanPeopleTask.IAddFollowCallback() {
				@Override
				public void onSuccess(Map<String,Object> resultMap) {
					BaseHelp.toast(ActivityManagerUtils.getCurrent(), R.string.add_fail_my_forbid);
				}

				@Override
				public void onFailed(String message) {
					BaseHelp.toast(ActivityManagerUtils.getCurrent(), message);
				}
			}, userId, Token);
		}

		/**
		 * The caller has already removed the user locally. Success shows a cancel toast, and
		 * failure only shows the message; the local blacklist is not restored.
		 */
		private void removeBan(String userId, String Token) {
			new RemoveBanPeopleTask().executeTask(new RemoveBanPeopleTask.IAddFollowCallback() {
				@Override
				public void onSuccess() {
					BaseHelp.toast(ActivityManagerUtils.getCurrent(), R.string.cancel_success);
				}

				@Override
				public void onFailed(String message) {
					BaseHelp.toast(ActivityManagerUtils.getCurrent(), message);
				}
			}, userId, Token);
		}
	}
}
