/*
 * Extends the shared chat helper to connect the chat SDK's global events to this app's screens.
 * Friend and robot user maps are loaded lazily from the model. initListeners registers an
 * incoming-call receiver, a global event listener and a chat-room change listener. What arrives is
 * passed to UI handlers looked up by name in the BaseApp cache. Each room's member list is kept in
 * that same cache under the room id: join commands add to it, while exit and kick events remove
 * from it. The class also builds the notification formatter and a notifier that records one-to-one
 * messages through a FriendDao, and it clears the user maps after a logout succeeds.
 */
package com.dalvario.dgq.easemob.hxchat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.data.FriendDao;
import com.dalvario.dgq.data.UserInfoCache;
import com.dalvario.dgq.data.sqlite.ContextStatsReporter;
import com.dalvario.dgq.easemob.applib.helper.AppContext;
import com.dalvario.dgq.easemob.applib.model.ChatModel;
import com.dalvario.dgq.easemob.applib.model.NewMessageNotifier;
import com.dalvario.dgq.easemob.hxchat.activity.ChatActivity;
import com.dalvario.dgq.easemob.hxchat.domain.DgqUserInfo;
import com.dalvario.dgq.easemob.hxchat.domain.HxAttrType;
import com.dalvario.dgq.easemob.hxchat.domain.RobotUser;
import com.dalvario.dgq.easemob.hxchat.domain.User;
import com.dalvario.dgq.easemob.hxchat.receiver.CallReceiver;
import com.dalvario.dgq.easemob.hxchat.utils.CommonUtils;
import com.dalvario.dgq.easemob.hxchat.utils.JsonUtils;
import com.dalvario.dgq.easemob.hxchat.utils.UserInfoUtils;
import com.dalvario.dgq.main.view.MainFragmentActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 环信SDK帮助类
 * 注意：这里父类单例引用和获取的是子类方式
 * {@link HxSdkHelper#getChatModel()}
 */
public class HxSdkHelper extends AppContext {

	/**
	 * Filled lazily by getUsers once a chat id exists. A successful logout sets it back to null,
	 * so the next call reloads it from the database.
	 */
	private Map<String, User> users;       // 应用的用户对象
	private Map<String, RobotUser> robotUsers;

	/**
	 * Handlers are either refreshed from the BaseApp cache at send time or passed to
	 * UserInfoUtils.sendMessageToHandler together with a cache key name.
	 */
	Handler messageAdapterHandler;
	Handler chatActivityHandler;
	Handler chatRoomActivityHandler;
	Handler groupHandler;
	Handler messageHandler;

	/**
	 * Action of the broadcast sent after each command message is handled.
	 */
	final String toastAction = "easemob.demo.cmd.toast";

	/**
	 * Created on the first initListeners call and reused on later calls.
	 */
	private CallReceiver callReceiver;     // 语音 广播接收器
	/**
	 * Replaced by a new ContextStatsReporter for every non-silent new message, then used to record
	 * the latest one-to-one message.
	 */
	private FriendDao notifier;

	public HxSdkHelper() {
		super();

	}

	/**
	 * Returns the subclass model, so callers that use the base type still get an HxSdkModel.
	 */
	@Override
	public ChatModel getChatModel() {
		// 子类方式获取 
		return getModel();
	}

	/**
	 * 获取model
	 *
	 * @return
	 */
	public HxSdkModel getModel() {
		// The cast holds because createModel builds an HxSdkModel.
		return (HxSdkModel) hxModel;
	}

	/**
	 * 获取内存中好友user list
	 * @return
	 */
	public Map<String, User> getUsers() {
		// Loads only when a chat id is set and no map is held yet. Without a chat id and with
		// nothing loaded, the method returns null.
		if (getHxId() != null && (users == null)) {

			users = getModel().loadUsers();
		}
		return users;
	}

	/**
	 * 获取内存中机器人user list
	 * @return
	 */
	public Map<String, RobotUser> getRobotUsers() {
		// Follows the same lazy rule as getUsers, reading robot users from the model.
		if (getHxId() != null && (robotUsers == null)) {

			robotUsers = getModel().loadRobotUsers();
		}
		return robotUsers;
	}




	/**
	 * Returns true only when the message's JSON object attribute contains a choice field. Any
	 * exception while reading the attribute yields false.
	 */
	public boolean isChoiceMessage(EMMessage message){
		try{
			JSONObject jsonObject = message.getJSONObjectAttribute("");
			if(jsonObject.has("choice")){
				return true;
			}
		}catch(Exception e){

		}
		return false;
	}



	//activity管理，添加
	private  List<Activity> activities = new ArrayList<Activity>();
	/**
	 * The newest activity is inserted first and duplicates are ignored. The event listener uses
	 * only the list size: when no activity is registered, it hands new messages to the notifier
	 * itself.
	 */
	public void addActivity(Activity activity){
		if (!activities.contains(activity)) {
			activities.add(0, activity);
		}
	}
	/**
	 * Must be paired with addActivity. Otherwise the list stays non-empty and the listener never
	 * raises notifications for one-to-one or offline messages.
	 */
	public void removeActivity(Activity activity){
		activities.remove(activity);
	}



	/**
	 * 设置机器人user list到内存中
	 *
	 * @param
	 */
	public void setRobotUsers(Map<String, RobotUser> robotUsers) {
		// Passing null makes the next getRobotUsers call reload from the database.
		this.robotUsers = robotUsers;
	}


	/**
	 * Passing null makes the next getUsers call reload from the database.
	 */
	public void setUsers(Map<String, User> users) {
		this.users = users;
	}



	@Override
	protected void initChatOptions() {
		super.initChatOptions();
		// Applies the model's chat-room owner leave setting after the base options are in place.
		EMChatManager.getInstance().getChatOptions().allowChatroomOwnerLeave(getModel().isChatroomOwnerLeaveAllowed());

	}

	@Override
	// 初始化 广播，监听
	protected void initListeners() {
		// Order: base listeners first, then the call receiver for the SDK's incoming-call action,
		// then the message and chat-room listeners.
		super.initListeners();

		IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction());
		if (callReceiver == null) {
			callReceiver = new CallReceiver();
		}

		//注册通话广播接收者
		appContext.registerReceiver(callReceiver, callFilter);
		//注册消息事件监听
		registerListeners();

	}

	/**
	 * 全局事件监听
	 * activities.size() <= 0 意味着没有已登记的页面，由这里统一发出通知
	 * 同时监听聊天室成员变动
	 */
	protected EMEventListener eventListener = null;
	/**
	 * Prepended to the cmd_value extra of the toast broadcast and appended to a debug log line.
	 */
	String prefix = "";
	String extra = "";

	/**
	 * Creates the global event listener and a chat-room change listener and registers both with
	 * EMChatManager. Each call registers new instances.
	 */
	protected void registerListeners() {
		eventListener = new EMEventListener() {
			private BroadcastReceiver cmdReceiver=null;


			@Override
			public void onEvent(EMNotifierEvent event) {
				// Stays null for events whose data is not a single EMMessage, such as the
				// offline-message list.
				EMMessage message = null;
				if (event.getData() instanceof EMMessage) {
					message = (EMMessage) event.getData();
					EMLog.d("DemoHXSDKHelper", "receive the event : " + event.getEvent() + "" + message.getMsgId() + "" + prefix);
				}

				switch (event.getEvent()) {
					case EventNewMessage:   // 普通消息


						//群组 和 聊天室 接收消息，调用适配器的更新ui方法。
						Object groupx = BaseApp.getInstance().getCache("groupHandle",false);
						if(groupx!=null){
							groupHandler = (Handler) groupx;
							groupHandler.sendEmptyMessage(220);
						}

                        // Group messages never notify from here. Other messages notify only when
                        // no activity is registered.
                        if (message.getChatType() != ChatType.GroupChat){
                        	if(activities.size()<=0){
                        		AppContext.getInstance().getNotifier().onNewMessage(message);
							}
						}
						break;

					case EventNewCMDMessage:
						EMLog.d("DemoHXSDKHelper", "收到透传消息");

						CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();

						try {

							// chat_room_kick_user decides the case. join_member means a member
							// joined and sent their own info (see sendJoinMessage); any other
							// value is handled as a kick. A missing attribute throws
							// EaseMobException, which skips both cases but still reaches the
							// receiver registration and broadcast below.
							String status = message.getStringAttribute("chat_room_kick_user");
							String chatid = message.getStringAttribute("chat_room_id");

							if (status.equals("join_member")){// 说明有人加入房间，发送cmd

								String strUser = message.getStringAttribute("dgquser");
								//发有人广播
								DgqUserInfo user =  JsonUtils.parseUserInfo(strUser);
								Log.i("DemoHXSDKHelper", user.nickname+"发送透传消息");

								UserInfoUtils.sendMessageToHandler(messageAdapterHandler,"messageAdapterHandle",999,user.nickname+"");

								// The room's member list is cached under the room id. The joining
								// user is appended and duplicates are removed before the list is
								// stored back. For example, two cached users plus the new one give
								// three, unless removeDuplicateUsers finds a repeat.
								Object userx = BaseApp.getInstance().getCache(chatid,false);
								List<DgqUserInfo> userInfos = new ArrayList<>();
								if(userx!=null){
									userInfos = (List<DgqUserInfo>) userx;
								}
								userInfos.add(user);
								List<DgqUserInfo> userInfosNew = UserInfoUtils.removeDuplicateUsers(userInfos);
								BaseApp.getInstance().putCache(chatid,userInfosNew);

								// 发送聊天室成员广播
								UserInfoUtils.sendMessageToHandler(chatActivityHandler,"chatActivityHandle",1000,user);




							}else{//管理员开除，发送cmd
								String strUser = message.getStringAttribute("dgquser");

								// The name is resolved from the cached room list and falls back to
								// the raw id.
								UserInfoUtils.sendMessageToHandler(messageAdapterHandler,"messageAdapterHandle",999,resolveNickname(chatid,strUser)+"被管理员踢出聊天室");


								// 发送聊天室成员广播

								UserInfoUtils.sendMessageToHandler(chatActivityHandler,"chatActivityHandle",1001,strUser);

								UserInfoUtils.sendMessageToHandler(chatRoomActivityHandler,"chatRoomActivityHandle",1011,chatid);

							}


						} catch (EaseMobException e) {
							e.printStackTrace();
						}

						// The command receiver is created and registered once per listener
						// instance, on the first command message, and reused for later ones. It
						// caches the sender's info under cmd_value and sends the chat activity
						// handler what=1000.
						IntentFilter cmdFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
						if (cmdReceiver == null) {
							cmdReceiver = new BroadcastReceiver() {
								@Override
								public void onReceive(Context context, Intent intent) {
									UserInfoCache.addUserInfo(intent.getStringExtra("cmd_value"), JsonUtils.parseUserInfo(intent.getStringExtra("cmd_value_user")));
									Object obj = BaseApp.getInstance().getCache("chatActivityHandle",false);
									if(obj!=null) {
										chatActivityHandler = (Handler) obj;
										chatActivityHandler.sendEmptyMessage(1000);
									}

								}
							};

							appContext.registerReceiver(cmdReceiver, cmdFilter);
						}

						// Broadcast after every command message, including ones whose attributes
						// failed to read.
						Intent broadcastIntent = new Intent(toastAction);
						broadcastIntent.putExtra("cmd_value", prefix + "action_cmd_send_myinfo");
						appContext.sendBroadcast(broadcastIntent, null);
						break;

					case EventDeliveryAck:  //已发送
						// message here is the event's single EMMessage, so it is set.
						message.setDelivered(true);
						break;
					case EventReadAck:  //已读
						message.setAcked(true);
						break;
					case EventOfflineMessage:
						// This event's data is the list of offline messages, not one message, so the
						// chat type is read from the last of them, the one the notification shows.
						List<EMMessage> offlineMsgs =  (List<EMMessage>) event.getData();
						// Empty lists are skipped. For example, three offline messages whose last
						// one is a one-to-one chat are all passed to onNewMessages when no
						// activity is registered.
						if (!offlineMsgs.isEmpty() && offlineMsgs.get(offlineMsgs.size() - 1).getChatType() != ChatType.GroupChat){
							if(activities.size()<=0){
								EMLog.d("DemoHXSDKHelper", "received offline messages");
								AppContext.getInstance().getNotifier().onNewMessages(offlineMsgs);
						}
						}
						break;
					default:
						break;
				}

			}
		};
		// 注册消息监听，即全局接收消息。

		EMChatManager.getInstance().registerEventListener(eventListener);
		EMChatManager.getInstance().addChatRoomChangeListener(new EMChatRoomChangeListener() {
			// Every room change broadcasts its text on this action. toastShown ensures the
			// receiver for it is registered only once per listener.
			private final IntentFilter toastFilter = new IntentFilter("easemob.demo.chatroom.changeevent.toast");
			private boolean toastShown = false;

			private void showChangeToast(String content) {
				if (!toastShown) {
					appContext.registerReceiver(new BroadcastReceiver() {

						@Override
						public void onReceive(Context context, Intent intent) {

						}
					}, toastFilter);
					toastShown = true;
				}

				Intent broadcastIntent = new Intent("easemob.demo.chatroom.changeevent.toast");
				broadcastIntent.putExtra("value", content);
				appContext.sendBroadcast(broadcastIntent, null);
			}

			@Override
			public void onChatRoomDestroyed(String roomId, String roomName) {
				showChangeToast(roomName);
				Log.i("info", "" + roomName);
			}

			@Override
			public void onMemberJoined(String roomId, String participant) {
				// Sends the new member this client's own user info as a command, which the
				// member's command handler adds to its room list.
				sendJoinMessage(roomId, participant);
				showChangeToast(participant + "");
				Log.i("info", "onmemberjoined=" + participant);
			}

			@Override
			public void onMemberExited(String roomId, String roomName, String participant) {
				showChangeToast(participant + "");
				Log.i("info", "onMemberExited=" + participant);
				// Notifies the message adapter with the resolved name, the chat activity with the
				// member id and the room list with the room id. resolveNickname runs before
				// removeMember so the name can still be found in the cache.
				UserInfoUtils.sendMessageToHandler(messageAdapterHandler,"messageAdapterHandle",999,resolveNickname(roomId,participant)+"");

				//发送通知，刷新聊天室ui
				UserInfoUtils.sendMessageToHandler(chatActivityHandler,"chatActivityHandle",1001,participant);
				UserInfoUtils.sendMessageToHandler(chatRoomActivityHandler,"chatRoomActivityHandle",1011,roomId);

				removeMember(roomId,participant);
			}

			@Override
			public void onMemberKicked(String roomId, String roomName, String participant) {
				showChangeToast(participant + "");
				Log.i("info", "onMemberKicked=" + participant);
				// Follows the same order as onMemberExited, with a kick text appended to the name.
				UserInfoUtils.sendMessageToHandler(messageAdapterHandler,"messageAdapterHandle",999,resolveNickname(roomId,participant)+"被管理员踢出聊天室");
                //发送通知，刷新聊天室ui
				UserInfoUtils.sendMessageToHandler(chatActivityHandler,"chatActivityHandle",1001,participant);
				UserInfoUtils.sendMessageToHandler(chatRoomActivityHandler,"chatRoomActivityHandle",1011,roomId);

				removeMember(roomId,participant);

			}
		});
	}

	/**
	 * Searches the room's cached list, comparing the participant id with each uid turned into a
	 * string. Returns the first match's nickname, or the participant id itself when there is no
	 * cached list or no match. For example, participant "42" matches a user with uid 42.
	 */
	private String resolveNickname(String roomId,String participant){
		Object userInfos = BaseApp.getInstance().getCache(roomId,false);
		List<DgqUserInfo> userInfoList = new ArrayList<>();
		if(userInfos!=null){
			userInfoList = (List<DgqUserInfo>) userInfos;
		}

		if(userInfoList!=null){
			for (int i = 0; i<userInfoList.size();i++){

				//成员id和内存cache中的uid比较
				if(participant.equals(""+userInfoList.get(i).uid)){

					return userInfoList.get(i).nickname;
				}
			}
			return participant;
		} else{
			return participant;
		}
	}

	/**
	 * Removes the first cached member whose uid string equals the id. Null, empty or unknown ids
	 * leave the cache unchanged. If the removed member was admin, the rest are sorted by
	 * sortByRank and, when more than one remains, the first is made admin. For example, removing
	 * the admin from four members leaves three with the top one promoted; with only one left,
	 * nobody is promoted.
	 */
	private void removeMember(String roomId,String member){
		Object userInfos = BaseApp.getInstance().getCache(roomId,false);
		List<DgqUserInfo> userInfoList = new ArrayList<>();
		if(userInfos!=null){
			userInfoList = (List<DgqUserInfo>) userInfos;
		}

		int position = -1;
		if(member!=null&&!member.equals("")){
			for (int i = 0; i<userInfoList.size();i++){

				//成员id和内存cache中的uid比较
				if(member.equals(""+userInfoList.get(i).uid)){
					position = i;
					break;

				}
			}
		}

		if(position>-1){

			if(userInfoList.get(position).isAdmin ==  1){
				userInfoList.remove(position);
				userInfoList = UserInfoUtils.sortByRank(userInfoList);
				if(userInfoList.size()>1) {
					userInfoList.get(0).isAdmin = 1;
				}
			}else{
				userInfoList.remove(position);
			}
			BaseApp.getInstance().putCache(roomId,userInfoList);
		}
	}

	/**
	 * 有成员加入聊天室时，向其发送自己的信息
	 */
	String myInfo = null;
	/**
	 * Builds a CMD message addressed to the member that carries this user's JSON, the room id and
	 * the join_member marker read by the listener's command branch. The send result is only
	 * logged.
	 */
	private void sendJoinMessage(String room , String member){


		EMMessage message = EMMessage.createSendMessage(Type.CMD);
		myInfo = UserInfoUtils.currentUserJson();
		CmdMessageBody body = new CmdMessageBody("action_cmd_send_myinfo");
		message.setReceipt(member);
		message.setAttribute("dgquser", myInfo);
		message.setAttribute("chat_room_id", room);
		message.setAttribute("chat_room_kick_user", "join_member");
		message.addBody(body);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				Log.i("sendCMDMsg", "");

			}

			@Override
			public void onProgress(int progress, String stauts) {

			}

			@Override
			public void onError(int code, String stauts) {
				Log.i("sendCMDMsg", "onError");
			}
		});
	}






	/**
	 * 自定义通知栏提示内容
	 * 当有新消息来的时候，通知栏显示。
	 * @return
	 */
	@Override
	protected NewMessageNotifier.ChatMessageFormatter getMessageFormatter() {
		// Supplies the texts and the launch intent used by the notifier for new messages.
		return new NewMessageNotifier.ChatMessageFormatter() {

			@Override
			public Intent getLaunchIntent(EMMessage message) {
				// The intent always opens ChatActivity. Only one-to-one chats get the sender id,
				// chatType 1 and, when dgquser parsed, the profile extras. A missing attribute is
				// printed and leaves dgqUserInfo null.
				DgqUserInfo dgqUserInfo = null;
				try {
					dgqUserInfo = JsonUtils.parseUserInfo(message.getStringAttribute("dgquser"));
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(appContext, ChatActivity.class);
				ChatType chatType = message.getChatType();
				if (chatType == ChatType.Chat) { // 单聊信息
					intent.putExtra("userId", message.getFrom());
					intent.putExtra("chatType", 1);
					/**
					 * 如果发送消息没携带ext值 此时dgqUserInfo为null值
					 */
					if(dgqUserInfo!=null) {
						intent.putExtra("author", dgqUserInfo.nickname);
						intent.putExtra("avatar", dgqUserInfo.avatar);
						intent.putExtra("", dgqUserInfo.sex);
						intent.putExtra("rank", dgqUserInfo.rank);
					}
				}

				return intent;
			}


			@Override
			public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
				return null;
			}

			//昵称 + 内容
			@Override
			public String getDisplayedText(EMMessage message) {

				// The nickname comes from the dgquser attribute. A missing attribute is printed
				// and leaves it unset.
				DgqUserInfo dgqUserInfo = null;
				String nickName = null;
				try {
					 dgqUserInfo = JsonUtils.parseUserInfo(message.getStringAttribute("dgquser"));
					if(dgqUserInfo!=null){
						 nickName = dgqUserInfo.nickname ;
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}



				// Sender 30000 gets an empty nickname. getFrom must be numeric here, because
				// Integer.parseInt throws otherwise.
				if(Integer.parseInt(message.getFrom()) == 30000){
					nickName = "";
				}
				String ticker = CommonUtils.getMessageSummary(message,appContext);
				Map<String, RobotUser> robotMap = ((HxSdkHelper) AppContext.getInstance()).getRobotUsers();

				// Every branch gives the same "nickname: summary" shape, for example nickname
				// "nick" and summary "hi" give "nick: hi".
				if(robotMap!=null&&robotMap.containsKey(message.getFrom())){
					String nick = robotMap.get(message.getFrom()).getNick();
					if(!TextUtils.isEmpty(nick)){
						ticker = nickName + ": "+ticker;
					}else{
						ticker = nickName + ": "+ticker;
					}
				}else{
					ticker = nickName + ": "+ticker;
				}


				return ticker;
			}

			@Override
			public int getSmallIcon(EMMessage message) {
				return 0;
			}

			@Override
			public String getTitle(EMMessage message) {
				return null;
			}

		};
	}


	@Override
	protected void onConnectionConflict() {
		// Opens the main screen in a new task with conflict set to true. FLAG_ACTIVITY_NEW_TASK
		// lets the start succeed from a non-activity context.
		Intent intent = new Intent(appContext, MainFragmentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("conflict", true);
		appContext.startActivity(intent);
	}

	@Override
	protected void onCurrentAccountRemoved() {
		// Does the same as onConnectionConflict, but flags account_removed instead.
		Intent intent = new Intent(appContext, MainFragmentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("account_removed", true);
		appContext.startActivity(intent);
	}

	@Override
	protected ChatModel createModel() {
		// getModel casts to this type.
		return new HxSdkModel(appContext);
	}


	void resetState(){

	}

	@Override
	public void logout(final EMCallBack callback){
		// The user maps and the model cache are cleared only after the base logout succeeds. Every
		// callback event is forwarded to the caller's callback when it is not null.
		resetState();
		super.logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				setUsers(null);
				setRobotUsers(null);
				getModel().clearModelCache();
				if(callback != null){
					callback.onSuccess();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if(callback != null){
					callback.onProgress(progress, status);
				}
			}

			@Override
			public void onError(int code, String message) {
				if(callback != null){
					callback.onError(code, message);
				}
			}
		});
	}




	@Override
	public NewMessageNotifier createNotifier() {
		// Skips silent messages. One-to-one messages are recorded and signal the message handler
		// with 513. Group messages signal 514 and never vibrate, play a tone or notify in the
		// foreground. Any other chat type is checked against muted groups using the recipient id.
		return new NewMessageNotifier(){
			@Override
			public synchronized void onNewMessage(EMMessage message) {

				if (!EMChatManager.getInstance().isSlientMessage(message)) {

					// A fresh reporter is created for every non-silent message.
					HxSdkHelper.this.notifier = new ContextStatsReporter(context);

					String username = null;
					String avatar = null;
					int sex = 0;
					int rank = 0;
					int is_waiter = 0;

					// If dgquser is missing or does not parse, the profile fields keep their
					// defaults of null and 0.
					try {
						DgqUserInfo dgqUserInfo = JsonUtils.parseUserInfo(message.getStringAttribute("dgquser"));
						if(dgqUserInfo!=null){
							username = dgqUserInfo.nickname;
							avatar = dgqUserInfo.avatar;
							sex = dgqUserInfo.sex;
							rank = dgqUserInfo.rank;
							is_waiter = dgqUserInfo.is_waiter;
						}
					} catch (EaseMobException e) {
						e.printStackTrace();
						is_waiter = 0;
					}

					List<String> mutedList;
					String speaker_uid;
					//单聊要处理推送的问题
					if (message.getChatType() == ChatType.Chat) {
						speaker_uid = message.getFrom();
						mutedList = ((HxSdkModel) HxSdkHelper.this.hxModel).getMutedUsers();

						Log.i("notify",speaker_uid+"  "+username+"  ");

						String defaultContent = "";
						String attrType = "";
						Type type = null;
						int jobPos = 0;
						// Type, attribute type and job_pos are read in order inside one try. If
						// hx_message_attr_type is missing, attrType keeps its initial value and
						// jobPos stays 0.
						try {
							type = message.getType();
							attrType = message.getStringAttribute("hx_message_attr_type");
							jobPos = message.getIntAttribute("job_pos");
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
						String lastMessage;
						if (type == Type.TXT) {
							if (attrType.equals(HxAttrType.text.toString())) {
								// 截取文本消息体中的正文
								String body = message.getBody().toString();
								// Drops the first five characters and the last one of the body's
								// string form. For example, a 12-character string yields
								// characters 5 to 10. Bodies of five characters or fewer use
								// defaultContent.
								lastMessage = body.length() > 5 ? body.substring(5, body.length() - 1) : defaultContent;
							} else {
								lastMessage = attrType.equals(HxAttrType.bgiemo.toString()) ? "" : "";
							}
						} else {
							lastMessage = type == Type.IMAGE ? ""
									: type == Type.VOICE ? "" : "";
						}
						// The message time is divided by 1000 and truncated, for example 1500
						// gives "1".
						String lastTime = "" + message.getMsgTime() / 1000L;
						try {
							message.getStringAttribute("chatjob");
						} catch (Exception e) {
						}
						// Sender 30000 is stored with an empty name and a fixed message.
						// speaker_uid must be numeric for parseInt.
						if (Integer.parseInt(speaker_uid) == 30000) {
							username = "";
							lastMessage = "[]";
						}
						// Records the last message for this sender under the logged-in user's uid.
						HxSdkHelper.this.notifier.updateFriendMessage(Integer.parseInt(speaker_uid), avatar, lastMessage, lastTime, "", username, BaseApp.userSession.uid, rank, is_waiter, sex, jobPos);

						// what=513 tells the cached message handler that a one-to-one message
						// arrived.
						Object messagex = BaseApp.getInstance().getCache("messageHandler",false);
						if(messagex!=null){
							messageHandler = (Handler) messagex;
							Message message1 = new Message();
							message1.what = 513;
							messageHandler.sendMessage(message1);
						}
					}else if(message.getChatType() == ChatType.GroupChat){

						Object messagex = BaseApp.getInstance().getCache("messageHandler",false);
						if(messagex!=null){
							messageHandler = (Handler) messagex;
							Message message1 = new Message();
							message1.what = 514;
							messageHandler.sendMessage(message1);
						}
						// A null muted list lets group messages pass the mute check below.
						mutedList = null;
						speaker_uid = null;

					} else {

						// Uses the recipient id, which is checked against the muted group list.
						speaker_uid = message.getTo();
						mutedList = ((HxSdkModel) HxSdkHelper.this.hxModel).getMutedGroups();

						// 设置群组或者聊天室消息免打扰
					}

					// Runs only for unmuted senders. In the background every message calls
					// sendNotification with false. In the foreground group messages return early
					// and the rest use true. Vibration and tone apply only to non-group messages.
					if (mutedList == null || !mutedList.contains(speaker_uid)) {
						// 收到消息时,app在后台运行
						if (!EasyUtils.isAppRunningForeground(context)) {

							EMLog.d("DemoHXSDKHelper", "app is running in backgroud");
							sendNotification(message,false);
						} else { // 在前台运行
							if (message.getChatType() == ChatType.GroupChat) {
								//只处理新消息不会跳转到群聊里
								return;
							}
							sendNotification(message,true);
						}

						if(message.getChatType() != ChatType.GroupChat){
							vibrateAndPlayTone(message);
						}
					}
				}
			}
		};
	}


}
