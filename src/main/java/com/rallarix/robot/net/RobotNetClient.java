/*
 * Serves as the app-wide entry point to the robot backend, reached through the single instance
 * that getInstance returns. Two transports sit behind it. HTTP requests go through ApiClient, and
 * their Retrofit replies are unwrapped into success or failure calls on a RequestCallback.
 * Real-time requests and event listeners go through a bound SocketService. init must run first,
 * because it stores the Context and points ApiClient at a base URL, and login must bind the
 * service before any socket-backed method can do more than fail with -5. The user id and session
 * saved by loginWithPassword or login are reused as arguments by later HTTP and socket calls;
 * disconnect unbinds the service and drops it again.
 */
package com.rallarix.robot.net;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.BaseListArrayResp;
import com.rallarix.robot.entity.ContentPushBean;
import com.rallarix.robot.entity.CustomInput;
import com.rallarix.robot.entity.HelpPictureResp;
import com.rallarix.robot.entity.HelpVideoEntity;
import com.rallarix.robot.entity.TextbookAlbumEntity;
import com.rallarix.robot.entity.TextbookAlbumListResp;
import com.rallarix.robot.entity.TextbookGradeTabEntity;
import com.rallarix.robot.entity.TextbookSubjectTabEntity;
import com.rallarix.robot.entity.TextbookVersionTabEntity;
import com.rallarix.robot.entity.Alarm;
import com.rallarix.robot.entity.AlbumEntity;
import com.rallarix.robot.entity.BabyTalkResp;
import com.rallarix.robot.entity.BaseResp;
import com.rallarix.robot.entity.ChatGroupUserResp;
import com.rallarix.robot.entity.ChatMsg;
import com.rallarix.robot.entity.ChatQueryByPhone;
import com.rallarix.robot.entity.ChatVoiceMsg;
import com.rallarix.robot.entity.CommonResp;
import com.rallarix.robot.entity.CountDownEntity;
import com.rallarix.robot.entity.GroupInfo;
import com.rallarix.robot.entity.GroupInfoResp;
import com.rallarix.robot.entity.GroupMemberDetailInfo;
import com.rallarix.robot.entity.GroupMemberInfo;
import com.rallarix.robot.entity.GroupOwner;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.entity.InviteMessage;
import com.rallarix.robot.entity.InviteMessages;
import com.rallarix.robot.entity.MarkInviteMessageAsReadReq;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.entity.QueryFavouriteList;
import com.rallarix.robot.entity.QueryPlayListResp;
import com.rallarix.robot.entity.RecommendCategoryData;
import com.rallarix.robot.entity.RecommendCategoryResp;
import com.rallarix.robot.entity.RecommendItemResp;
import com.rallarix.robot.entity.Reminder;
import com.rallarix.robot.entity.ResRegist;
import com.rallarix.robot.entity.ResVerify;
import com.rallarix.robot.entity.RespBind;
import com.rallarix.robot.entity.RespChatMsg;
import com.rallarix.robot.entity.RespGroup;
import com.rallarix.robot.entity.RespGroups;
import com.rallarix.robot.entity.RespMembers;
import com.rallarix.robot.entity.RespModifyPwd;
import com.rallarix.robot.entity.RespPwdLogin;
import com.rallarix.robot.entity.RespQueryRobots;
import com.rallarix.robot.entity.RespUsrInfo;
import com.rallarix.robot.entity.RespVersion;
import com.rallarix.robot.entity.Robot;
import com.rallarix.robot.entity.RobotCMD;
import com.rallarix.robot.net.socketclient.SocketClient2;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.robot.utils.SharePreUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Codes passed to onFail follow a pattern: -5 when no socket service is bound, -2 when an HTTP
 * call needs a stored login that is absent, -3 for transport failures and caught exceptions, the
 * HTTP status when a reply has no body (older handlers), and the server's own ret value otherwise.
 */
public class RobotNetClient {

	/**
	 * The process-wide instance, created lazily by getInstance and then kept for the life of the
	 * process.
	 */
	private static RobotNetClient instance;

	/**
	 * The ApiClient singleton, assigned in init; it stays null until then, so every HTTP-backed
	 * method needs init to have run.
	 */
	private ApiClient api;
	/**
	 * The Context given to init, used to read preferences and to bind and unbind SocketService.
	 */
	private Context context;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected and disconnect. While it is
	 * null, socket-backed methods fail with -5 and listener registration returns -1.
	 */
	private SocketService socketService;
	/**
	 * Non-null from the bindService call in login until disconnect clears it; login and disconnect
	 * use it to unbind.
	 */
	private ServiceConnection serviceConnection;
	/**
	 * Written by setAccount and by a successful loginWithPassword.
	 */
	private String account;
	/**
	 * Session token from loginWithPassword or login. Many HTTP calls send it, and an empty value
	 * counts as logged out for queryRobotsBound, bindRobot and unbindRobot.
	 */
	private String session;
	/**
	 * Numeric id of the logged-in user from loginWithPassword or login. The value 0 counts as
	 * logged out in the same three guarded methods. Most socket calls add it as the acting user.
	 */
	private long userId;
	/**
	 * Plain Gson created in init and shared by several reply handlers; handlers that need a date
	 * format build their own instance instead.
	 */
	private Gson gson;
	/**
	 * Maps a callback to its in-flight Retrofit call so that cancelRequest can find it. Only
	 * queryRobots and queryUserInfo add entries, and their handlers remove them on every outcome.
	 * Because the callback is the key, starting a second tracked request with the same callback
	 * replaces the first entry.
	 */
	private Map<RequestCallback, retrofit2.Call<?>> pendingCalls = new LinkedHashMap<>();

	private static final String TAG = RobotNetClient.class.getSimpleName();
	private RobotNetClient() {
	}

	/**
	 * Lazily builds the single instance. The null check is repeated inside the lock, so two
	 * threads racing on first use still create just one object, and later calls skip the lock.
	 */
	public static RobotNetClient getInstance() {
		if (instance == null) {
			synchronized (RobotNetClient.class) {
				if (instance == null) {
					instance = new RobotNetClient();
				}
			}
		}
		return instance;
	}

	/**
	 * The API base URL is resolved once here. If server_address or base_url_type changes later,
	 * HTTP calls keep the old host until init runs again, although login and queryVersion look
	 * their hosts up on every call.
	 */
	public void init(Context context) {
		this.context = context;
		api = ApiClient.getInstance();
		api.initRetrofit(getApiUrl());
		gson = new Gson();
	}

	public void setAccount(String account) {
		this.account = account;
	}

	// Cancels a pending HTTP call first, then a pending socket request.
	public boolean cancelRequest(RequestCallback callback) {
		// Because of the short-circuit, the socket side is never asked when the HTTP cancel
		// succeeded. The result is false when neither side held the callback.
		return cancelHttpRequest(callback) || cancelSocketRequest(callback);
	}

	/**
	 * Returns false for a call that is already canceled, and in that case leaves its map entry in
	 * place.
	 */
	private boolean cancelHttpRequest(RequestCallback callback) {
		retrofit2.Call<?> call = pendingCalls.get(callback);
		if (call != null && !call.isCanceled()) {
			call.cancel();
			pendingCalls.remove(callback);
			return true;
		}

		return false;
	}

	private boolean cancelSocketRequest(RequestCallback callback) {
		// With no bound service there is nothing to cancel, so the result is false.
		return socketService != null && socketService.removePendingRequest(callback);
	}

	/**
	 * Every add and remove method below follows this shape. It returns -1 when no service is
	 * bound; otherwise it returns whatever the service's own method returns.
	 */
	public int addBeOfflineListener(SDKhelper.BeOfflineListener listener) {
		if (socketService == null) {
			return -1;
		}
		return socketService.addBeOfflineListener(listener);
	}

	public int addRobotChatMsgListener(SDKhelper.RobotChatMsgListener listener) {
		if (socketService == null) {
			return -1;
		}
		return socketService.addChatMsgListener(listener);
	}

	/**
	 * Returns 0 after registering, because the service method's result is not passed back here.
	 */
	public int addRobotContentChangeListener(SDKhelper.RobotContentChangeListener listener) {
		if (socketService == null) {
			return -1;
		}
		socketService.addContentChangeListener(listener);
		return 0;
	}

	public int addRobotControlMediaListener(SDKhelper.RobotControlMediaListener listener) {
		if (socketService == null) {
			return -1;
		}
		return socketService.addControlMediaListener(listener);
	}

	public int addRobotInfoChangeListener(SDKhelper.RobotInfoChangeListener listener) {
		if (socketService == null) {
			return -1;
		}
		return socketService.addRobotInfoChangeListener(listener);
	}

	public int addRobotTimedShutdownListener(SDKhelper.RobotTimedShutdownListener listener) {
		if (socketService == null) {
			return -1;
		}
		return socketService.addTimedShutdownListener(listener);
	}

	public int addRobotUncontrolListener(SDKhelper.RobotUncontrolListener listener) {
		if (socketService == null) {
			return -1;
		}
		return socketService.addUncontrolListener(listener);
	}

	public int addSocketClientListener(GroupEventListener listener) {
		if (socketService == null) {
			return -1;
		}
		return socketService.addGroupListener(listener);
	}

	public int addConnectionListener(SocketDisconnectListener listener) {
		if (socketService == null) {
			return -1;
		}
		return socketService.addSocketDisconnectListener(listener);
	}

	/**
	 * Passes the client to the service's setSocketClient and returns that method's result.
	 */
	public int addSocketListener(SocketClient2 listener) {
		if (socketService == null) {
			return -1;
		}
		return socketService.setSocketClient(listener);
	}

	/**
	 * Returns 0 after removal; the service method's result is not used. The same holds for the
	 * content-change and robot-info removals.
	 */
	public int removeBeOfflineListener(SDKhelper.BeOfflineListener listener) {
		if (socketService == null) {
			return -1;
		}
		socketService.removeBeOfflineListener(listener);
		return 0;
	}

	public int removeRobotChatMsgListener(SDKhelper.RobotChatMsgListener listener) {
		if (socketService == null) {
			return -1;
		}
		return socketService.removeChatMsgListener(listener);
	}

	public int removeRobotContentChangeListener(SDKhelper.RobotContentChangeListener listener) {
		if (socketService == null) {
			return -1;
		}
		socketService.removeContentChangeListener(listener);
		return 0;
	}

	public int removeRobotControlMediaListener(SDKhelper.RobotControlMediaListener listener) {
		if (socketService == null) {
			return -1;
		}
		return socketService.removeControlMediaListener(listener);
	}

	public int removeRobotInfoChangeListener(SDKhelper.RobotInfoChangeListener listener) {
		if (socketService == null) {
			return -1;
		}
		socketService.removeRobotInfoChangeListener(listener);
		return 0;
	}

	public int removeRobotTimedShutdownListener(SDKhelper.RobotTimedShutdownListener listener) {
		if (socketService == null) {
			return -1;
		}
		return socketService.removeTimedShutdownListener(listener);
	}

	public int removeRobotUncontrolListener(SDKhelper.RobotUncontrolListener listener) {
		if (socketService == null) {
			return -1;
		}
		return socketService.removeUncontrolListener(listener);
	}

	public int removeSocketClientListener(GroupEventListener listener) {
		if (socketService == null) {
			return -1;
		}
		return socketService.removeGroupListener(listener);
	}
	
	// Local server setting "host:httpPort:socketPort"; when set it replaces the built-in hosts.
	private String[] getServerAddress() {
		// Read from preferences on each call, so an edit takes effect at the next lookup without a
		// restart.
		String value = SharePreUtil.getString(context, "server_address", null);
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		// trim removes surrounding spaces before the split, so " host:8080:9000 " still yields
		// three clean parts.
		String[] parts = value.trim().split(":");
		return parts.length == 3 ? parts : null;
	}

	public String getApiUrl() {
		String[] server = getServerAddress();
		if (server != null) {
			// When the override is set, plain http on the second part (the HTTP port) is used,
			// whatever base_url_type holds.
			return "http://" + server[0] + ":" + server[1];
		}
		String url;
		// base_url_type defaults to 1 when unset. Values 0, 1 and 2 pick fixed hosts, and any
		// other value falls back to the same URL as 1.
		switch (SharePreUtil.getInt(context, "base_url_type", 1)) {
			case 0:
				url = "http://tr-develop.apihost.example:81";
				break;
			case 1:
				url = "https://tr-release.apihost.example:81";
				break;
			case 2:
				url = "http://server.apihost.example";
				break;
			default:
				url = "https://tr-release.apihost.example:81";
				break;
		}
		return url;
	}

	// Host of the socket server for the configured environment.
	public String getBaseUrl() {
		// Unlike getApiUrl, this returns a bare host with no scheme or port. login passes it to
		// the service as the "ip" extra and supplies the port separately.
		String[] server = getServerAddress();
		if (server != null) {
			return server[0];
		}
		String url;
		// Uses the same selection by base_url_type as getApiUrl, with the same default of 1 and
		// the same fallback for unknown values.
		switch (SharePreUtil.getInt(context, "base_url_type", 1)) {
			case 0:
				url = "tr-develop.apihost.example";
				break;
			case 1:
				url = "tr-release.apihost.example";
				break;
			case 2:
				url = "server.apihost.example";
				break;
			default:
				url = "tr-release.apihost.example";
				break;
		}
		return url;
	}

	/**
	 * Base URL that queryVersion passes to ApiClient on each call. With the override set, it
	 * equals the API URL.
	 */
	public String getResourceUrl() {
		String[] server = getServerAddress();
		if (server != null) {
			return "http://" + server[0] + ":" + server[1];
		}
		String url;
		// Cases 1, 2 and the default share one host, so only type 0 gives a different resource
		// base.
		switch (SharePreUtil.getInt(context, "base_url_type", 1)) {
			case 0:
				url = "http://203.0.113.10";
				break;
			case 1:
				url = "http://resource.apihost.example";
				break;
			case 2:
				url = "http://resource.apihost.example";
				break;
			default:
				url = "http://resource.apihost.example";
				break;
		}
		return url;
	}

	/**
	 * Socket-backed methods share this guard: with no bound service they report -5 "not login" and
	 * return without sending anything. Otherwise the service performs the request and answers
	 * through the same callback.
	 */
	public void addAlarm(Alarm alarm, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.addAlarm(alarm, callback);
	}

	public void updateAlarm(Alarm alarm, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.updateAlarm(alarm, callback);
	}

	public void addReminder(Reminder reminder, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.addReminder(reminder, callback);

	}

	public void updateReminder(Reminder reminder, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.updateReminder(reminder, callback);

	}

	public void addCountDown(CountDownEntity countDownEntity, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.startCountDown(countDownEntity, callback);
	}

	/**
	 * Tells the service to disconnect first and only then unbinds, so the disconnect request is
	 * issued while the service is still bound. Clearing both fields makes later socket calls fail
	 * with -5 until the next login.
	 */
	public void disconnect(RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.disconnect(callback);

		// serviceConnection can be null here if the binding was already dropped, so unbindService
		// is only called when there is something to unbind.
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
			serviceConnection = null;
		}
		socketService = null;
	}

	public void markInviteMessageRead(MarkInviteMessageAsReadReq req, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}
		socketService.markInviteRead(req, callback);

	}

	/**
	 * The userId parameter shadows the field. The stored id (this.userId) goes first, and the
	 * caller's userId goes last along with account and phone.
	 */
	public void queryChatByPhone(String phone, long account, long userId, RequestCallback callback) {
		api.queryChatUserByPhone(this.userId, account, phone, userId, new retrofit2.Callback<ChatQueryByPhone>() {
			@Override
			public void onFailure(retrofit2.Call<ChatQueryByPhone> call, Throwable t) {
				// A transport failure such as no network or a timeout arrives here, and the
				// throwable's message is passed on with code -3.
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<ChatQueryByPhone> call, Response<ChatQueryByPhone> response) {
				// A null body means a non-2xx status or an empty reply; the HTTP status code and
				// reason phrase become the failure.
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				// ret 0 is success, and the whole reply object is handed on rather than a parsed
				// field.
				if (response.body().getRet() == 0) {
					callback.onResponse(response.body());

				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}
			}
		});
	}

	public void queryChatGroups(RequestCallback callback) {
		// Sends the stored userId and session. The group list arrives as a JSON string inside the
		// reply, and the handler parses that string itself.
		api.queryGroups(userId, session, new retrofit2.Callback<RespGroups>() {
			@Override
			public void onFailure(retrofit2.Call<RespGroups> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
				LogUtil.e(TAG, "queryChatGroup fail:" + t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RespGroups> call, Response<RespGroups> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				if (response.body().getRet() == 0) {

					// The TypeToken anonymous subclass keeps the generic element type at runtime,
					// so Gson builds GroupMemberInfo objects rather than raw maps.
					Type type = new TypeToken<ArrayList<GroupMemberInfo>>() {
					}.getType();
					List<GroupMemberInfo> groupMemberInfos = gson.fromJson(response.body().getSmalltalkgroup_list(), type);
					LogUtil.e(TAG, "queryChatGroup:" + groupMemberInfos.toString());
					callback.onResponse(groupMemberInfos);
				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}
			}
		});
	}

	public void querySingleGroup(String groupId, RequestCallback callback) {
		api.queryGroup(userId, session, groupId, new retrofit2.Callback<RespGroup>() {
			@Override
			public void onFailure(retrofit2.Call<RespGroup> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RespGroup> call, Response<RespGroup> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				if (response.body().getRet() == 0) {
					// The single group comes back as a JSON string and is parsed with the shared
					// gson into one GroupInfo.
					GroupInfo groupInfo = gson.fromJson(response.body().getSmalltalkgroup(), GroupInfo.class);
					LogUtil.e(TAG, "respGroup:" + groupInfo.toString());
					callback.onResponse(groupInfo);
				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}
			}
		});
	}

	public void createChatGroup(String groupName, RequestCallback callback) {
		// Creates a group under the stored user and session; on ret 0 the new group is parsed from
		// the reply's group string and handed back.
		api.createGroup(userId, session, groupName, new retrofit2.Callback<RespGroup>() {
			@Override
			public void onFailure(retrofit2.Call<RespGroup> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RespGroup> call, Response<RespGroup> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				if (response.body().getRet() == 0) {
					GroupInfo groupInfo = gson.fromJson(response.body().getSmalltalkgroup(), GroupInfo.class);
					callback.onResponse(groupInfo);
				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}
			}
		});
	}

	public void queryGroupById(long groupId, RequestCallback callback) {
		// Sends no session. Success is judged by the reply's isSuccess, and the failure reads the
		// public ret and msg fields directly.
		api.queryGroupInfo(this.userId, groupId, new retrofit2.Callback<GroupInfoResp>() {
			@Override
			public void onFailure(retrofit2.Call<GroupInfoResp> call, Throwable t) {
				Log.d(TAG, call.toString() + t.getMessage());
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<GroupInfoResp> call, Response<GroupInfoResp> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				GroupInfoResp respGroup = response.body();
				LogUtil.e(TAG, "queryChatGroup:" + respGroup.toString());
				if (respGroup.isSuccess()) {
					callback.onResponse(respGroup.getGroupInfo());
				} else {
					callback.onFail(respGroup.ret, respGroup.msg);
				}
			}
		});
	}

	public void queryVersion(RequestCallback callback) {
		// Passes the resource base URL on each call instead of using the Retrofit base set in
		// init. Any reply with a body is treated as success without a ret check, and only the
		// Android version field is handed on.
		api.getVersion(getResourceUrl(), new retrofit2.Callback<RespVersion>() {
			@Override
			public void onFailure(retrofit2.Call<RespVersion> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RespVersion> call, Response<RespVersion> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				callback.onResponse(response.body().getVersionAndroid());
			}
		});
	}

	public void queryChatGroupsByPhone(String phone, long account, RequestCallback callback) {
		// Parses the list into GroupOwner objects, which is a different element type from
		// queryChatGroups, using a freshly built Gson.
		api.queryGroupsByPhone(this.userId, phone, account, new retrofit2.Callback<RespGroups>() {
			@Override
			public void onFailure(retrofit2.Call<RespGroups> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RespGroups> call, Response<RespGroups> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				LogUtil.e(TAG, "queryChatGroupListByPhone:" + response.body().getSmalltalkgroup_list());
				if (response.body().getRet() == 0) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<GroupOwner>>() {
					}.getType();
					List<GroupOwner> groups = gson.fromJson(response.body().getSmalltalkgroup_list(), type);
					callback.onResponse(groups);
				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}
			}
		});
	}

	public void queryGroupMembers(long groupId, RequestCallback callback) {
		// Members arrive as a JSON string field and are parsed into GroupMemberDetailInfo objects
		// with the shared gson.
		api.queryGroupMembers(this.userId, session, groupId, new retrofit2.Callback<RespMembers>() {

			@Override
			public void onFailure(retrofit2.Call<RespMembers> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RespMembers> call, Response<RespMembers> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				if (response.body().getRet() == 0) {
					Type type = new TypeToken<ArrayList<GroupMemberDetailInfo>>() {
					}.getType();
					List<GroupMemberDetailInfo> groupMembers = gson.fromJson(response.body().getSmalltalkmember_list(), type);
					LogUtil.e(TAG, "queryChatGroupMember:" + groupMembers.toString());
					callback.onResponse(groupMembers);
				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}

			}
		});
	}

	public void queryInviteMessages(RequestCallback callback) {
		api.queryInviteMessages(this.userId, new retrofit2.Callback<InviteMessages>() {
			@Override
			public void onFailure(retrofit2.Call<InviteMessages> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<InviteMessages> call, Response<InviteMessages> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				if (response.body().getRet() == 0) {
					// This Gson reads Date fields written as year-month-day hour:minute:second.
					// The shared plain instance would not apply that pattern.
					Gson gson = new GsonBuilder()
							.setDateFormat("yyyy-MM-dd HH:mm:ss")
							.create();
					Type type = new TypeToken<ArrayList<InviteMessage>>() {
					}.getType();
					List<InviteMessage> messageList = gson.fromJson(response.body().getSmalltalk_invite_message_list(), type);
					callback.onResponse(messageList);
				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}
			}
		});
	}

	public void queryRobotsBound(RequestCallback callback) {
		// Checked before any network traffic: a zero userId or an empty session fails at once with
		// -2.
		if (userId == 0 || TextUtils.isEmpty(session)) {
			callback.onFail(-2, "not login");
			return;
		}
		api.queryRobotInfo(userId, session, new retrofit2.Callback<RespBind>() {
			@Override
			public void onFailure(retrofit2.Call<RespBind> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RespBind> call, Response<RespBind> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				int ret = response.body().getRet();
				if (ret == 0) {
					Gson gson = new Gson();
					// The robots field is a JSON string that is parsed into Robot objects.
					List<Robot> robotsList = gson.fromJson(response.body().getRobots(), new TypeToken<List<Robot>>() {
					}.getType());

					callback.onResponse(robotsList);
				} else {
					callback.onFail(ret, response.body().getMsg());
				}
			}
		});
	}

	public void queryRobots(RequestCallback callback) {
		LogUtil.e(TAG, "mId:" + userId);
		// Keeps the returned call so cancelRequest can stop it. Each branch of both handlers
		// removes the entry, so finished calls do not stay in pendingCalls.
		retrofit2.Call<RespQueryRobots> call = api.queryRobots(this.userId, new retrofit2.Callback<RespQueryRobots>() {
			@Override
			public void onFailure(retrofit2.Call<RespQueryRobots> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
				pendingCalls.remove(callback);
			}

			@Override
			public void onResponse(retrofit2.Call<RespQueryRobots> call, Response<RespQueryRobots> response) {
				LogUtil.e(TAG, "queryRobots:" + response.body());
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					pendingCalls.remove(callback);
					return;
				}
				if (response.body().getRet() == 0) {
					Type type = new TypeToken<ArrayList<GroupRobot>>() {
					}.getType();
					List<GroupRobot> groupRobots = gson.fromJson(response.body().getRobot(), type);
					callback.onResponse(groupRobots);
				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}
				pendingCalls.remove(callback);
			}
		});
		// The entry is added after the call has been started. The reply handlers then remove it by
		// the same callback key.
		pendingCalls.put(callback, call);
	}

	public void updateRobotNickname(long groupId, long robotId, long masterId, String nickname, RequestCallback callback) {
		// All ids are supplied by the caller, so this call uses no stored login state.
		api.updateRobotNickname(groupId, robotId, masterId, nickname, new retrofit2.Callback<CommonResp>() {
			@Override
			public void onFailure(retrofit2.Call<CommonResp> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<CommonResp> call, Response<CommonResp> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				if (response.body().getRet() == 0) {
					callback.onResponse(response.body());
				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}
			}
		});
	}

	/**
	 * Fails with -2 when no login is stored. On ret 0 the robots field is parsed as plain strings,
	 * unlike unbindRobot, which parses Robot objects.
	 */
	public void bindRobot(String phone, String account, RequestCallback callback) {
		if (userId == 0 || TextUtils.isEmpty(session)) {
			callback.onFail(-2, "not login");
			return;
		}
		api.bindRobot(userId, session, phone, account, new retrofit2.Callback<RespBind>() {
			@Override
			public void onFailure(retrofit2.Call<RespBind> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RespBind> call, Response<RespBind> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				int ret = response.body().getRet();
				if (ret == 0) {
					Gson gson = new Gson();
					// The element type here is String, so the callback receives a List<String>.
					List<String> robots = gson.fromJson(response.body().getRobots(), new TypeToken<List<String>>() {
					}.getType());
					callback.onResponse(robots);
				} else {
					callback.onFail(ret, response.body().getMsg());
				}
			}
		});
	}

	public void unbindRobot(String phone, String account, RequestCallback callback) {
		if (userId == 0 || TextUtils.isEmpty(session)) {
			callback.onFail(-2, "not login");
			return;
		}
		// Uses the same -2 guard and the same reply layout as bindRobot, but the robots field is
		// read as Robot objects.
		api.unbindRobot(userId, session, phone, account, new retrofit2.Callback<RespBind>() {
			@Override
			public void onFailure(retrofit2.Call<RespBind> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RespBind> call, Response<RespBind> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				int ret = response.body().getRet();
				if (ret == 0) {
					Gson gson = new Gson();
					List<Robot> robots = gson.fromJson(response.body().getRobots(), new TypeToken<List<Robot>>() {
					}.getType());
					callback.onResponse(robots);
				} else {
					callback.onFail(ret, response.body().getMsg());
				}
			}
		});
	}

	/**
	 * This reply carries ret as a string, so success is a comparison with "0". On success the id,
	 * session and account are stored, and later HTTP and socket calls rely on them.
	 */
	public void loginWithPassword(String account, String phone, String md5pwd, RequestCallback callback) {
		api.loginWithPassword(account, phone, md5pwd, new retrofit2.Callback<RespPwdLogin>() {
			@Override
			public void onFailure(retrofit2.Call<RespPwdLogin> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RespPwdLogin> call, Response<RespPwdLogin> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				if ("0".equals(response.body().getRet())) {
					// The id arrives as a string and is parsed into the long userId that other
					// requests send.
					userId = Long.parseLong(response.body().getId());
					session = response.body().getSession();
					// The qualified field is needed because the account parameter shadows the
					// field of the same name.
					RobotNetClient.this.account = account;
					callback.onResponse(response.body());
				} else {
					// The string ret becomes the numeric failure code; for example "1003" is
					// reported as 1003.
					callback.onFail(Integer.parseInt(response.body().getRet()), response.body().getMsg());
				}
			}
		});
	}

	public void queryBabyTalk(long account, long groupId, boolean all, RequestCallback callback) {
		// All ids come from the caller. The logs field is parsed into ChatMsg objects with a new
		// Gson.
		api.queryBabyTalk(account, groupId, all, new retrofit2.Callback<BabyTalkResp>() {
			@Override
			public void onFailure(retrofit2.Call<BabyTalkResp> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<BabyTalkResp> call, Response<BabyTalkResp> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				LogUtil.e(TAG, "queryBabyTalk:" + response.body().toString());
				if (response.body().getRet() == 0) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<ChatMsg>>() {
					}.getType();
					List<ChatMsg> chatMsgs = gson.fromJson(response.body().getLogs(), type);
					callback.onResponse(chatMsgs);
				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}
			}
		});
	}


	public void updateGroupMemberName(long groupId, long userId, long memberId, String nickname, RequestCallback callback) {
		// The userId parameter shadows the field, and the caller's value is the one sent.
		api.updateGroupNickname(groupId, userId, memberId, nickname, new retrofit2.Callback<CommonResp>() {
			@Override
			public void onFailure(retrofit2.Call<CommonResp> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<CommonResp> call, Response<CommonResp> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				LogUtil.e(TAG, "updateGroupMemberName :" + response.body().toString());
				if (response.body().getRet() == 0) {
					callback.onResponse(response.body());
				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}
			}
		});
	}

	public void updateFavouriteList(String mediaIds, RequestCallback callback) {
		// mediaIds is sent as one string exactly as given. Success hands an empty string instead
		// of the reply.
		api.updateFavoriteList(userId, mediaIds, new retrofit2.Callback<CommonResp>() {
			@Override
			public void onFailure(retrofit2.Call<CommonResp> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<CommonResp> call, Response<CommonResp> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				LogUtil.e(TAG, "updateFavouriteList:" + response.body().toString());
				if (response.body().getRet() == 0) {
					callback.onResponse("");
				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}
			}
		});
	}

	public void queryFavouriteList(RequestCallback callback) {
		// The favourites list is parsed from a JSON string field into MediaEntity objects.
		api.queryFavoriteList(userId, new retrofit2.Callback<QueryFavouriteList>() {
			@Override
			public void onFailure(retrofit2.Call<QueryFavouriteList> call, Throwable t) {
				LogUtil.e(TAG, "queryFavouriteList fail" + t.getMessage());
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<QueryFavouriteList> call, Response<QueryFavouriteList> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				LogUtil.e(TAG, "queryFavouriteList:" + response.body().toString());
				if (response.body().getRet() == 0) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<MediaEntity>>() {
					}.getType();
					List<MediaEntity> mediaEntities = gson.fromJson(response.body().getFavoriteList(), type);
					callback.onResponse(mediaEntities);
				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}
			}
		});
	}

	public void deleteFavouriteList(String mediaIds, RequestCallback callback) {
		// Uses the same request shape as updateFavouriteList, but on success it hands on the whole
		// reply.
		api.deleteFavoriteList(userId, mediaIds, new retrofit2.Callback<CommonResp>() {
			@Override
			public void onFailure(retrofit2.Call<CommonResp> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<CommonResp> call, Response<CommonResp> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				LogUtil.e(TAG, "deleteFavouriteList:" + response.body().toString());
				if (response.body().getRet() == 0) {
					callback.onResponse(response.body());
				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}
			}
		});
	}

	/**
	 * Any reply with a body counts as success whatever its ret, so the caller must inspect the
	 * ResVerify it receives. A transport failure reports a fixed message instead of the
	 * throwable's message, and a missing body reports -1.
	 */
	public void verifyAccount(String phone, String verifyCode, String type, RequestCallback callback) {
		api.sendVerifyCode(phone, verifyCode, type, new retrofit2.Callback<ResVerify>() {
			@Override
			public void onFailure(retrofit2.Call<ResVerify> call, Throwable t) {
				Log.e("print2", "出错了" + t.getMessage());
				callback.onFail(-3, "网络异常");
			}

			@Override
			public void onResponse(retrofit2.Call<ResVerify> call, Response<ResVerify> response) {
				Log.e("print2", response.message());
				if (response.body() != null) {
					Log.e("print2", response.body().toString());
					callback.onResponse(response.body());
					return;
				} else {
					callback.onFail(-1, "出错了！");
				}
			}
		});
	}

	public void registerAccount(String phone, String account, String password, String verifyCode, String type, RequestCallback callback) {
		// Like loginWithPassword, ret is a string here, and a non-"0" value is parsed into the
		// numeric failure code.
		api.registerAccount(phone, account, password, verifyCode, type, new retrofit2.Callback<ResRegist>() {
			@Override
			public void onFailure(retrofit2.Call<ResRegist> call, Throwable t) {
				Log.d(TAG, "onEvent: ......5");
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<ResRegist> call, Response<ResRegist> response) {
				Log.e("print", response.code() + "---" + response.message());
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				if ("0".equals(response.body().getRet())) {
					callback.onResponse(response.body());
				} else {
					callback.onFail(Integer.parseInt(response.body().getRet()), response.body().getMsg());
				}
			}
		});
	}

	public void modifyPassword(long mid, String session, long account, String name, String oldMdPwd, String newMdPwd, RequestCallback callback) {
		// The user id and session are passed in instead of read from the fields. On success only
		// the reply's session string goes to the callback, and the stored session field stays as
		// it was.
		api.changePassword(mid, session, account, name, oldMdPwd, newMdPwd, new retrofit2.Callback<RespModifyPwd>() {
			@Override
			public void onFailure(retrofit2.Call<RespModifyPwd> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RespModifyPwd> call, Response<RespModifyPwd> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				if ("0".equals(response.body().getRet())) {
					callback.onResponse(response.body().getSession());
				} else {
					callback.onFail(Integer.parseInt(response.body().getRet()), response.body().getMsg());
				}
			}
		});

	}

	public void queryUserInfo(long mid, String session, RequestCallback callback) {
		// Tracked in pendingCalls, like queryRobots, so cancelRequest can stop it. The single
		// removal after the if and else clears the entry for both body outcomes.
		retrofit2.Call<RespUsrInfo> call = api.getUserInfo(mid, session, new retrofit2.Callback<RespUsrInfo>() {
			@Override
			public void onFailure(retrofit2.Call<RespUsrInfo> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
				pendingCalls.remove(callback);
			}

			@Override
			public void onResponse(retrofit2.Call<RespUsrInfo> call, Response<RespUsrInfo> response) {
				Log.e("print", String.valueOf(response.body()));
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
				} else {
					if ("0".equals(response.body().getRet())) {
						// The user arrives as a raw string and is handed on without parsing.
						String user = response.body().getUser();
						callback.onResponse(user);
					} else {
						callback.onFail(Integer.parseInt(response.body().getRet()), response.body().getMsg());
					}
				}
				pendingCalls.remove(callback);
			}
		});
		pendingCalls.put(callback, call);
	}

	public void resetPassword(long mid, String verifyCode, String newMdPwd, String type, RequestCallback callback) {
		// Uses the same reply layout as modifyPassword: on a "0" ret the new session string is
		// handed to the callback and is not stored.
		api.resetPassword(mid, verifyCode, newMdPwd, type, new retrofit2.Callback<RespModifyPwd>() {
			@Override
			public void onFailure(retrofit2.Call<RespModifyPwd> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RespModifyPwd> call, Response<RespModifyPwd> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				if ("0".equals(response.body().getRet())) {
					callback.onResponse(response.body().getSession());
				} else {
					callback.onFail(Integer.parseInt(response.body().getRet()), response.body().getMsg());
				}
			}
		});

	}

	/**
	 * Binds SocketService and logs in through it once the binding completes; the callback hears
	 * the result from the service, not from this method. Until onServiceConnected runs,
	 * socket-backed methods still fail with -5.
	 */
	public void login(long mid, String session, RequestCallback callback) {
		// Stored before binding so that onServiceConnected can read them, and so that HTTP calls
		// made in the meantime already send the new values.
		this.userId = mid;
		this.session = session;

		// A previous binding is cleared first. If its service had connected, disconnect also
		// clears socketService; if it was still pending, only the unbind is needed. Without this
		// step the old connection would remain bound next to the new one.
		if (serviceConnection != null) {
			if (socketService != null) {
				disconnect(null);
			} else {
				context.unbindService(serviceConnection);
			}
		}

		// Each login creates a fresh connection object, and that object is the one disconnect
		// later uses to unbind.
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
				LogUtil.d(TAG, "onServiceConnected");
				// The binder is cast to the service's LocalBinder, so the service must run in this
				// process.
				socketService = ((SocketService.LocalBinder) iBinder).getService();
				// Reads the fields at connect time rather than the method arguments, so a second
				// login issued before the first connects sends the newer id and session.
				socketService.login(RobotNetClient.this.userId, RobotNetClient.this.session, callback);
			}

			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				LogUtil.d(TAG, "onServiceDisconnected");
				// Only the service reference is cleared. serviceConnection stays set, so the next
				// login unbinds it before binding again.
				socketService = null;
			}
		};
		Intent intent = new Intent(context, SocketService.class);
		// Host and port for the socket come from the server_address override when present.
		// Otherwise the port is 8002 and the host is picked by base_url_type; the override's third
		// part must be numeric for parseInt.
		intent.putExtra("ip", getBaseUrl());
		String[] server = getServerAddress();
		intent.putExtra("port", server != null ? Integer.parseInt(server[2]) : 8002);
		// BIND_AUTO_CREATE starts the service if it is not running. The bind result arrives later,
		// through onServiceConnected.
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public void updateGroupName(int role, long groupId, String groupName, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		// The stored userId is sent as the acting user, together with the caller's role and group.
		socketService.updateGroupName(userId, role, groupId, groupName, callback);
	}

	public void deleteGroup(int role, long groupId, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.deleteGroup(userId, role, groupId, callback);
	}

	public void playControl(int state, int currentVol, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.playControl(state, currentVol, callback);
	}

	public void removeTask(int taskId, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.removeTask(taskId, callback);
	}

	public void queryPhotoNames(RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.queryPhotoNames(callback);
	}

	public boolean isConnected() {
		// True only while a service is bound and that service reports its own connection as up.
		return socketService != null && socketService.isConnected();
	}

	public void playControlMessage(int state, String msg, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.playControlMessage(state, msg, callback);
	}

	public void queryRobotLoginState(Long robotId, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.queryRobotLoginState(robotId, callback);
	}

	public void unbindGroupRobot(long robotId, long groupId, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		// Sends the same service call as unbindRobot(long, long), with the stored userId as the
		// acting user.
		socketService.unbindRobot(userId, robotId, groupId, callback);
	}

	public void updateUserNickname(long userId, String nickname, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		// Sends the userId argument rather than the stored id, so it can name any user.
		socketService.updateUserNickname(userId, nickname, callback);
	}

	public void bindRobot(String sn, long groupId, String robotNickname, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		// This overload goes over the socket with a serial and a group, unlike the HTTP
		// bindRobot(phone, account), which has its own login guard.
		socketService.bindRobot(sn, groupId, userId, robotNickname, callback);
	}

	public void controlRobot(String robotId, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.controlRobot(robotId, callback);
	}

	public void updateGroupHead(int role, long groupId, String groupHead, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.updateGroupHead(userId, role, groupId, groupHead, callback);
	}

	public void replyInvite(long i, long groupId, long inviteId, long invitedId, int state, int type, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		// Forwards all arguments unchanged; none of them comes from stored state.
		socketService.replyInvite(i, groupId, inviteId, invitedId, state, type, callback);
	}

	public void unbindRobot(long robotId, long groupId, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.unbindRobot(userId, robotId, groupId, callback);
	}

	public void chatInvite(long groupId, long invitedPhone, String postscript, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.chatInvite(groupId, userId, invitedPhone, postscript, callback);
	}

	public void playControlSmallTalk(long robotId, String operation, int volumeNum, int mode, int index, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.playControlSmallTalk(robotId, userId, operation, volumeNum, mode, index, callback);
	}

	public void sendMessage(long groupId, String text, String voiceBase64, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		// Sends the stored userId as the sender, with the text and the base64 voice data passed
		// through as given.
		socketService.sendMessage(userId, groupId, text, voiceBase64, callback);
	}

	public void updateUserSex(long userId, String sex, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.updateUserSex(userId, sex, callback);
	}

	public void uncontrolRobot(String robotId, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.uncontrolRobot(robotId, callback);
	}

	public void queryPhoto(String photoName, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.queryPhoto(photoName, callback);
	}

	public void updateUserHead(long userId, String head, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.updateUserHead(userId, head, callback);
	}

	public void playlistUpdate(long robotId, String playList, boolean append, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		// The stored userId goes with the robot id. append is forwarded so the service decides
		// whether to add to the list or replace it.
		socketService.playlistUpdate(robotId, userId, playList, append, callback);
	}

	public void replyRobotInvite(String data1, String data2, boolean flag, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.replyRobotInvite(data1, data2, flag, callback);
	}

	public void quitGroup(long groupId, int role, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.quitGroup(userId, groupId, role, callback);
	}

	public void removeUserFromGroup(long memberId, int role, long groupId, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.removeUserFromGroup(userId, memberId, role, groupId, callback);
	}

	public void renameRobot(String name, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.renameRobot(name, callback);
	}


	public void deletePlaylist(long robotId, String list, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.deletePlaylist(robotId, userId, list, callback);
	}

	public void queryRemind(RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.queryRemind(callback);
	}

	/**
	 * The login check runs before the argument check, so with no service even an empty list
	 * reports -5 rather than -3.
	 */
	public void deletePhotos(List<String> photoNames, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		// A null or empty list fails with -3 "argument illegal" and nothing is sent.
		if (photoNames == null || photoNames.size() == 0) {
			callback.onFail(-3, "argument illegal");
			return;
		}

		socketService.deletePhotos(photoNames, callback);
	}

	public void queryAlarm(RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.queryAlarm(callback);
	}

	public void playAll(String playList, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.playAll(playList, callback);
	}

	public void requestJoinGroup(long groupId, String postscript, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.requestJoinGroup(userId, groupId, postscript, callback);
	}

	public void queryRobotLogin(RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.queryRobotLogin(callback);
	}

	public void addLoginCallback(RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		// Hands the callback to the service's addLoginCallback without sending a request from
		// here.
		socketService.addLoginCallback(callback);
	}

	public void turnOffRobotTimer(RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		// Nothing is sent here. The callback is registered with the service as pending under
		// Event.ROBOT_TIME_OFF.
		socketService.addPendingRequest(Event.ROBOT_TIME_OFF, callback);
	}

	public void reLogin(RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		// Registers the callback as pending under Event.RE_LOGIN in the same way, without sending
		// a request.
		socketService.addPendingRequest(Event.RE_LOGIN, callback);
	}

	public void speak(String text, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.speak(text, callback);
	}

	public void sendVoice(long robotId, String audioBase64, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.sendVoice(userId, robotId, audioBase64, callback);
	}

	public void modifyGroupSetting(long groupId, long memberId, long masterId, int role, RequestCallback callback) {
		// Goes over HTTP, unlike the neighbouring group methods that use the socket. All ids come
		// from the caller.
		api.updateUserRole(groupId, memberId, masterId, role, new retrofit2.Callback<CommonResp>() {
			@Override
			public void onFailure(retrofit2.Call<CommonResp> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<CommonResp> call, Response<CommonResp> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				if (response.body().getRet() == 0) {
					callback.onResponse(response.body());
				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}
			}
		});
	}

	public void queryRobotOffline(RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.queryRobotOffline(callback);
	}

	public void queryRobotTimeOffCallback(RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		socketService.queryRobotTimeOffCallback(callback);
	}

	public void queryChatGroupUser(long groupId, long accoundId, RequestCallback<ChatGroupUserResp> callback) {
		// No ret check is made. The reply body is handed to the typed callback as it arrived.
		api.queryChatGroupUser(groupId, accoundId, new retrofit2.Callback<ChatGroupUserResp>() {
			@Override
			public void onFailure(retrofit2.Call<ChatGroupUserResp> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<ChatGroupUserResp> call, Response<ChatGroupUserResp> response) {
				ChatGroupUserResp chatGroupUserResp = response.body();
				callback.onResponse(chatGroupUserResp);
			}
		});
	}

	public void sendRobotCommand(RobotCMD command, int timeout, RequestCallback callback) {
		if (socketService == null) {
			callback.onFail(-5, "not login");
			return;
		}

		// The timeout is forwarded unchanged to the service's moveRobot along with the command.
		socketService.moveRobot(command, timeout, callback);

	}

	public void downloadFile(boolean fromApiUrl, String fileUrl, final File file, RequestCallback callback) {
		// The reply is copied to the file on a new thread. Both onResponse and onFail from the
		// copy therefore run on that thread, not on the thread that delivered the HTTP response.
		api.downloadFile(fileUrl, new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// A reply without a body throws when byteStream is called; the catch turns
						// that into a -3 failure. try-with-resources closes the streams even when
						// a write fails.
						try (InputStream is = response.body().byteStream();
							 FileOutputStream fileOutputStream = new FileOutputStream(file);
							 BufferedInputStream bis = new BufferedInputStream(is)) {
							// Copies in chunks of 1024 bytes. read returns -1 at the end, so a
							// 2500-byte body is written as 1024, 1024 and then 452 bytes.
							byte[] buffer = new byte[1024];
							int len;
							while ((len = bis.read(buffer)) != -1) {
								fileOutputStream.write(buffer, 0, len);
								fileOutputStream.flush();
							}
							fileOutputStream.close();
							bis.close();
							is.close();
							callback.onResponse("");
						} catch (Exception e) {
							e.printStackTrace();
							callback.onFail(-3, e.getMessage());
						}
					}
				}).start();
			}
		});
	}

	/**
	 * The same copy-on-a-new-thread flow as downloadFile. The progress listener goes to
	 * ApiClient's downloadWithProgress, which is where any progress reporting happens.
	 */
	public void downloadApk(String fileUrl, final File file, ProgressListener listener, RequestCallback callback) {
		LogUtil.d(TAG, "downloadApk " + fileUrl);
		api.downloadWithProgress(fileUrl, listener, new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The same precondition applies: a reply with no body fails inside the try
						// and is reported as -3 with the exception's message.
						try (InputStream is = response.body().byteStream();
							 FileOutputStream fileOutputStream = new FileOutputStream(file);
							 BufferedInputStream bis = new BufferedInputStream(is)) {
							byte[] buffer = new byte[1024];
							int len;
							while ((len = bis.read(buffer)) != -1) {
								fileOutputStream.write(buffer, 0, len);
								fileOutputStream.flush();
							}
							fileOutputStream.close();
							bis.close();
							is.close();
							callback.onResponse("");
						} catch (Exception e) {
							e.printStackTrace();
							callback.onFail(-3, e.getMessage());
						}
					}
				}).start();
			}
		});
	}

	public void uploadFile(String url, File file, RequestCallback callback) {
		// The reply is a BaseResp. Success hands an empty string, and a failure message is
		// prefixed with "msg:".
		api.uploadAppLog(url, file, new retrofit2.Callback<BaseResp>() {
			@Override
			public void onFailure(retrofit2.Call<BaseResp> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<BaseResp> call, Response<BaseResp> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				int ret = response.body().getRet();
				if (ret == 0) {
					callback.onResponse("");
				} else {
					callback.onFail(ret, "msg:" + response.body().getMsg());
				}
			}
		});
	}

	public void queryRecommendAlbums(int index, final RequestCallback<List<AlbumEntity>> callback) {
		// Any reply with a body is treated as success without a ret check, and only its data list
		// is handed on.
		api.queryRecommendAlbums(index, new retrofit2.Callback<RecommendItemResp>() {
			@Override
			public void onFailure(retrofit2.Call<RecommendItemResp> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RecommendItemResp> call, Response<RecommendItemResp> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				RecommendItemResp recommendItemResp = response.body();
				callback.onResponse(recommendItemResp.getDataList());
			}
		});

	}

	public void queryRecommendCategories(final RequestCallback<List<RecommendCategoryData>> callback) {
		// The same handling as queryRecommendAlbums: no ret check, and the category data list is
		// passed straight through.
		api.listRecommendTypes(new retrofit2.Callback<RecommendCategoryResp>() {
			@Override
			public void onFailure(retrofit2.Call<RecommendCategoryResp> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RecommendCategoryResp> call, Response<RecommendCategoryResp> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				RecommendCategoryResp result = response.body();
				callback.onResponse(result.getDataList());
			}
		});
	}

	public void queryPlayList(long robotId, RequestCallback callback) {
		// Sends the stored userId and session with the robot id. On ret 0 the whole reply is
		// handed on, not a parsed list.
		api.queryPlayList(userId, session, robotId, new retrofit2.Callback<QueryPlayListResp>() {
			@Override
			public void onFailure(retrofit2.Call<QueryPlayListResp> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<QueryPlayListResp> call, Response<QueryPlayListResp> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				LogUtil.e(TAG, response.body().toString());
				if (response.body().getRet() == 0) {
					callback.onResponse(response.body());
				} else {
					callback.onFail(response.body().getRet(), response.body().getMsg());
				}
			}
		});
	}

	public void queryOfflineMessages(long lastMsgId, long groupId, RequestCallback callback) {
		// On a non-zero ret the failure carries an empty message, so callers get the code alone.
		api.queryOfflineUserMessages(userId, session, lastMsgId, groupId, new retrofit2.Callback<RespChatMsg>() {
			@Override
			public void onFailure(retrofit2.Call<RespChatMsg> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RespChatMsg> call, Response<RespChatMsg> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				if (response.body().getRet() == 0) {
					LogUtil.e(TAG, "queryOfflineMsg:" + response.body());
					callback.onResponse(response.body());
				} else {
					callback.onFail(response.body().getRet(), "");
				}
			}
		});
	}

	public void queryLatestChatHistory(long groupId, RequestCallback callback) {
		api.queryLatestUserMessages(userId, session, groupId, new retrofit2.Callback<RespChatMsg>() {
			@Override
			public void onFailure(retrofit2.Call<RespChatMsg> call, Throwable t) {
				LogUtil.e(TAG, "queryChatHistoryLatest fail:" + t.getMessage());
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RespChatMsg> call, Response<RespChatMsg> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				if (response.body().getRet() == 0) {
					// The date-format Gson reads ChatVoiceMsg Date fields from year-month-day
					// hour:minute:second strings.
					Gson gson = new GsonBuilder()
							.setDateFormat("yyyy-MM-dd HH:mm:ss")
							.create();
					Type type = new TypeToken<ArrayList<ChatVoiceMsg>>() {
					}.getType();
					List<ChatVoiceMsg> chatVoiceMsg = gson.fromJson(response.body().getSmalltalk_messages(), type);
					LogUtil.e(TAG, "queryChatHistoryLatest:" + chatVoiceMsg.toString());
					callback.onResponse(chatVoiceMsg);
				} else {
					callback.onFail(response.body().getRet(), "");
				}
			}
		});
	}

	public void queryChatHistory(long groupId, long lastMsgId, RequestCallback callback) {
		// Pages back from lastMsgId within the group. The parsing and the empty-message failure
		// match queryLatestChatHistory.
		api.queryRobotChatHistory(userId, session, groupId, lastMsgId, new retrofit2.Callback<RespChatMsg>() {
			@Override
			public void onFailure(retrofit2.Call<RespChatMsg> call, Throwable t) {
				LogUtil.e(TAG, "queryChatHistory fail:" + t.getMessage());
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<RespChatMsg> call, Response<RespChatMsg> response) {
				if (response.body() == null) {
					callback.onFail(response.code(), response.message());
					return;
				}
				if (response.body().getRet() == 0) {
					Gson gson = new GsonBuilder()
							.setDateFormat("yyyy-MM-dd HH:mm:ss")
							.create();
					Type type = new TypeToken<ArrayList<ChatVoiceMsg>>() {
					}.getType();
					List<ChatVoiceMsg> chatVoiceMsg = gson.fromJson(response.body().getSmalltalk_messages(), type);
					LogUtil.e(TAG, "queryChatHistory:" + chatVoiceMsg.toString());
					callback.onResponse(chatVoiceMsg);
				} else {
					callback.onFail(response.body().getRet(), "");
				}
			}
		});
	}

	public void getRobotInfo(long groupId, RequestCallback callback) {
		// Sends the group id and stored session. A reply is only logged as the raw HTTP response,
		// while a transport failure goes to the callback with -3.
		api.fetchRs10Id(groupId, session, new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
				LogUtil.e(TAG, "getRobotInfo fail:" + t.getMessage());
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
				LogUtil.e(TAG, "getRobotInfo:" + response.raw().toString());
			}
		});
	}

	public void checkCustomModelsExist(long phone, String product, RequestCallback callback) {
		// Any reply is handed on as its body, with no ret or null check.
		api.checkCustomModelsExist(phone, product, new retrofit2.Callback<CommonResp>() {

			@Override
			public void onFailure(retrofit2.Call<CommonResp> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<CommonResp> call, Response<CommonResp> response) {
				callback.onResponse(response.body());
			}
		});
	}
	/**
	 * Replies of the form {ret, msg}: ret 0 hands the body on, any other ret fails with it.
	 */
	private <B extends BaseResp> retrofit2.Callback<B> retReply(final RequestCallback callback) {
		// A missing body fails with -3 and an "http" message plus the status, for example "http
		// 500", instead of the bare status code used by the older handlers.
		return new retrofit2.Callback<B>() {
			@Override
			public void onFailure(retrofit2.Call<B> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<B> call, Response<B> response) {
				B body = response.body();
				if (body == null) {
					callback.onFail(-3, "http " + response.code());
				} else if (body.getRet() == 0) {
					callback.onResponse(body);
				} else {
					callback.onFail(body.getRet(), body.getMsg());
				}
			}
		};
	}

	/**
	 * Replies of the form {ret, list}: ret 0 hands the list on.
	 */
	private <T> retrofit2.Callback<BaseListArrayResp<T>> listReply(final RequestCallback callback) {
		// isSuccess decides success. A null list becomes an empty ArrayList, so a success always
		// delivers a list. Failures carry a message built from the ret, for example "ret 7",
		// because this reply has no msg to pass.
		return new retrofit2.Callback<BaseListArrayResp<T>>() {
			@Override
			public void onFailure(retrofit2.Call<BaseListArrayResp<T>> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<BaseListArrayResp<T>> call, Response<BaseListArrayResp<T>> response) {
				BaseListArrayResp<T> body = response.body();
				if (body == null) {
					callback.onFail(-3, "http " + response.code());
				} else if (body.isSuccess()) {
					callback.onResponse(body.getList() == null ? new ArrayList<T>() : body.getList());
				} else {
					callback.onFail(body.getRet(), "ret " + body.getRet());
				}
			}
		};
	}

	/**
	 * Replies without a ret: the body is handed on as it came.
	 */
	private <B> retrofit2.Callback<B> bodyReply(final RequestCallback callback) {
		// Only a null body counts as failure, reported as -3 with the HTTP status in the message.
		return new retrofit2.Callback<B>() {
			@Override
			public void onFailure(retrofit2.Call<B> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<B> call, Response<B> response) {
				if (response.body() == null) {
					callback.onFail(-3, "http " + response.code());
				} else {
					callback.onResponse(response.body());
				}
			}
		};
	}

	public void queryAlarms(long robotId, long userId, RequestCallback callback) {
		// The explicit type argument fixes the element type the wrapper declares for the reply;
		// the callback itself is raw and cannot supply it.
		api.queryAlarms(robotId, userId, this.<Alarm>listReply(callback));
	}

	public void deleteAlarm(long robotId, long userId, long alarmId, RequestCallback callback) {
		api.deleteAlarm(robotId, userId, alarmId, this.<CommonResp>retReply(callback));
	}

	/**
	 * The HTTP counterpart of the socket-based addAlarm(Alarm, ...). It is chosen by its argument
	 * list, and the time is sent as a string.
	 */
	public void addAlarm(long robotId, long userId, String name, String time, String resName, String resUrl,
						 int state, int remind, RequestCallback callback) {
		api.addAlarm(robotId, userId, name, time, resName, resUrl, state, remind, this.<CommonResp>retReply(callback));
	}

	public void updateAlarm(long robotId, long userId, Alarm alarm, RequestCallback callback) {
		api.updateAlarm(robotId, userId, alarm, this.<CommonResp>retReply(callback));
	}

	public void queryReminders(long robotId, RequestCallback callback) {
		api.queryReminders(robotId, this.<Reminder>listReply(callback));
	}

	public void deleteReminder(long robotId, long reminderId, RequestCallback callback) {
		api.deleteReminder(robotId, reminderId, this.<CommonResp>retReply(callback));
	}

	/**
	 * This HTTP overload takes the time as a long, unlike the socket overload that takes a
	 * Reminder.
	 */
	public void addReminder(long robotId, long time, String title, String content, RequestCallback callback) {
		api.addReminder(robotId, time, title, content, this.<CommonResp>retReply(callback));
	}

	public void updateReminder(long robotId, Reminder reminder, RequestCallback callback) {
		api.updateReminder(robotId, reminder, this.<CommonResp>retReply(callback));
	}

	public void queryCustomInput(long robotId, RequestCallback callback) {
		api.queryCustomInput(robotId, this.<CustomInput>listReply(callback));
	}

	public void addCustomInput(long robotId, String text, RequestCallback callback) {
		api.addCustomInput(robotId, text, this.<BaseResp>retReply(callback));
	}

	public void deleteCustomInput(long inputId, RequestCallback callback) {
		api.deleteCustomInput(inputId, this.<BaseResp>retReply(callback));
	}

	public void sendCosplayMessage(long robotId, String text, long inputId, RequestCallback callback) {
		api.sendCosplayMessage(robotId, text, inputId, this.<BaseResp>retReply(callback));
	}

	public void sendFeedback(String deviceToken, Long phone, String content, RequestCallback callback) {
		api.sendFeedback(deviceToken, phone, content, this.<BaseResp>retReply(callback));
	}

	public void queryContent10F(RequestCallback callback) {
		// Uses bodyReply because this reply has no ret; any body is a success.
		api.queryContent10F(this.<ContentPushBean>bodyReply(callback));
	}

	public void queryHelpVideo(String robotType, RequestCallback callback) {
		// Help videos come back as a list reply, so listReply applies, while the two picture
		// queries below use bodyReply.
		api.queryHelpVideo(robotType, this.<HelpVideoEntity>listReply(callback));
	}

	public void queryHelpBindPicture(String robotType, RequestCallback callback) {
		api.queryHelpBindPicture(robotType, this.<HelpPictureResp>bodyReply(callback));
	}

	public void queryHelpNetPicture(String robotType, RequestCallback callback) {
		api.queryHelpNetPicture(robotType, this.<HelpPictureResp>bodyReply(callback));
	}

	public void queryTextbookVersions(long userId, RequestCallback callback) {
		api.queryTextbookVersions(userId, this.<TextbookVersionTabEntity>bodyReply(callback));
	}

	public void queryTextbookSubjects(long userId, String version, RequestCallback callback) {
		api.queryTextbookSubjects(userId, version, this.<TextbookSubjectTabEntity>bodyReply(callback));
	}

	public void queryTextbookGrades(long userId, String version, String subject, RequestCallback callback) {
		api.queryTextbookGrades(userId, version, subject, this.<TextbookGradeTabEntity>bodyReply(callback));
	}

	public void queryTextbookAlbums(long userId, String subject, String version, String grade, int page, int pageSize,
									final RequestCallback callback) {
		// A dedicated handler is used because this reply type is checked through getRet and
		// getDataList rather than the shared list wrapper. A null data list becomes an empty
		// ArrayList, as in listReply.
		api.queryTextbookAlbums(userId, subject, version, grade, page, pageSize, new retrofit2.Callback<TextbookAlbumListResp>() {
			@Override
			public void onFailure(retrofit2.Call<TextbookAlbumListResp> call, Throwable t) {
				callback.onFail(-3, t.getMessage());
			}

			@Override
			public void onResponse(retrofit2.Call<TextbookAlbumListResp> call, Response<TextbookAlbumListResp> response) {
				TextbookAlbumListResp body = response.body();
				if (body == null) {
					callback.onFail(-3, "http " + response.code());
				} else if (body.getRet() == 0) {
					callback.onResponse(body.getDataList() == null ? new ArrayList<TextbookAlbumEntity>() : body.getDataList());
				} else {
					callback.onFail(body.getRet(), body.getMsg());
				}
			}
		});
	}
}
