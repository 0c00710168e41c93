/*
 * Runs the anchor side of a live broadcast. It fetches a push URL from the stream API, reports
 * stream status changes and periodic upload statistics, and turns room messages from the EventBus
 * into calls on the LiveRoomView. Its methods share state through the view, pushStreamInfo and
 * roomBaseInfo fields. setView and setRoomInfo must run before start, pushStream or startRoom,
 * because getXid and getHostRid read those fields and several handlers use view without a null
 * check. start registers the presenter on the default EventBus and loads room status, opening
 * barrage messages and activities; stopStream unregisters it, stops the periodic task and releases
 * the room connection.
 */
package tv.panda.hudong.xingxiu.anchor.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;
import tv.panda.hudong.library.bean.CommonActivityInfo;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.MsgLittleWarning;
import tv.panda.hudong.library.bean.MsgWarning;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.TokenData;
import tv.panda.hudong.library.biz.controller.RoomMsgController;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.biz.record.VideoConfigManager;
import tv.panda.hudong.library.biz.redpacket.RedPacketEvent;
import tv.panda.hudong.library.biz.redpacket.RedPacketSendEvent;
import tv.panda.hudong.library.biz.redpacket.bean.RedPacketInfo;
import tv.panda.hudong.library.eventbus.AnchorSpeedEvent;
import tv.panda.hudong.library.eventbus.BambooGiftMsgEvent;
import tv.panda.hudong.library.eventbus.ChatMsgEvent;
import tv.panda.hudong.library.eventbus.ChatSelfMsgEvent;
import tv.panda.hudong.library.eventbus.CommonTopNoticeEvent;
import tv.panda.hudong.library.eventbus.ForbiddenMsgEvent;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.HostChatMsgEvent;
import tv.panda.hudong.library.eventbus.MsgEvent;
import tv.panda.hudong.library.eventbus.NoticeMsgEvent;
import tv.panda.hudong.library.eventbus.PersonNumMsgEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.RoomInfoEditEvent;
import tv.panda.hudong.library.eventbus.RoomLittleWarnEvent;
import tv.panda.hudong.library.eventbus.RoomMsgEvent;
import tv.panda.hudong.library.eventbus.RoomRectificationMsgEvent;
import tv.panda.hudong.library.eventbus.ScoreRankDialogVisibleEvent;
import tv.panda.hudong.library.eventbus.SystemMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.AnchorStreamConfig;
import tv.panda.hudong.library.model.LotteryAnchorShow;
import tv.panda.hudong.library.model.NationalDayBean;
import tv.panda.hudong.library.model.PushStreamInfo;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.LotteryApi;
import tv.panda.hudong.library.net.api.StreamApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.library.utils.NetUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.aes.AESUtils;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.anchor.api.AnchorApi;
import tv.panda.hudong.xingxiu.anchor.view.LiveRoomView;
import tv.panda.livesdk.recorder.VideoLevel;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * 主播开播P
 */
public class AnchorStreamPresenter {

	/**
	 * Sets no state, so the view and room data must be supplied afterwards through setView and
	 * setRoomInfo.
	 */
	@Inject
	AnchorStreamPresenter() {
	}

	/**
	 * Set by markPaused and cleared by stopStream; while it is true, pauseStream sends no "pause"
	 * status.
	 */
	private boolean paused = false;

	private LiveRoomView view;
	private PushDelayTask pushDelayTask;
	private PushStreamInfo pushStreamInfo;
	private RoomBaseInfo roomBaseInfo;
	private Location location;
	/**
	 * Latest upload speed from AnchorSpeedEvent, sent with each reportPushDelay call; it stays 0
	 * until the first event arrives.
	 */
	private int upSpeed;
	private RoomMsgController roomMsgController;
	/**
	 * Lets requestLotteryAnchors have only one request in flight; it is set back to true on
	 * success, on API error and on failure.
	 */
	private boolean lotteryReady = true;

	public void setView(LiveRoomView view) {
		this.view = view;
	}

	/**
	 * The xid in pushStreamInfo filters every incoming room message; a successful pushStream
	 * replaces this object.
	 */
	public void setRoomInfo(RoomBaseInfo roomBaseInfo, PushStreamInfo pushStreamInfo, Location location) {
		this.roomBaseInfo = roomBaseInfo;
		this.pushStreamInfo = pushStreamInfo;
		this.location = location;
	}

	/**
	 * Sends the given status string with the current video config as JSON; it returns without
	 * sending when there is no view, context or user info, and the response is ignored.
	 */
	public void updateStreamStatus(String stream_status) {
		if (view == null || view.getContext() == null) {
			return;
		}
		String config = GsonUtil.toJson(VideoConfigManager.getInstance(2).getCurrentConfig());

		PlayerService playerService = ((AppServices)view.getContext().getApplicationContext()).getAccountService();
		if (playerService == null || playerService.getUserInfo() == null) {
			return;
		}

		String rid = String.valueOf(playerService.getUserInfo().rid);
		String unix = String.valueOf(System.currentTimeMillis());
		String guid = GuidUtil.getGuid(view.getContext());
		// The signature is an MD5 of a fixed prefix, the rid, the millisecond timestamp without
		// its last digit and a constant suffix; for example, unix "1234567890123" contributes
		// "123456789012".
		String sign = Md5Utils.md5("android_stream" + rid + unix.substring(0, unix.length() - 1) + "YOUR_STREAM_SIGN_SALT");

		Api.getService(StreamApi.class).updateSteamStatus(rid, "android_stream", unix, guid, stream_status, sign, config).startSub(new XYObserver<Object>() {
			@Override
			public void onSuccess(Object obj) {

			}

			@Override
			public void onApiError(int code, String msg, String error) {
				super.onApiError(code, msg, error);
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
			}
		});
	}

	/**
	 * Creates and starts the room connection only once per presenter; the xid comes from
	 * pushStreamInfo, so it is null if no push info was set yet.
	 */
	public void startRoom() {
		if (roomMsgController == null) {
			roomMsgController = new RoomMsgController(view.getContext().getApplicationContext());
			roomMsgController.startRoom(getXid());
		}
	}


	// 2: repush | 3: refresh
	public void pushStream(final int from) {
		if (view == null || view.getContext() == null) {
			return;
		}
		final Context context = view.getContext();
		// Width, height, bitrate and fps of the current video level are reported to the server
		// along with the device data below.
		VideoLevel videoLevel = VideoConfigManager.getInstance(2).getCurrentConfig();
		int w = videoLevel.width;
		int h = videoLevel.height;
		int apbit = videoLevel.bitRate;
		int apfps = videoLevel.fps;

		final AppServices appServices = (AppServices) context.getApplicationContext();
		PlayerService playerService = appServices.getAccountService();
		if (playerService == null || playerService.getUserInfo() == null) {
			return;
		}
		String rid = String.valueOf(playerService.getUserInfo().rid);
		// Records the account rid as the current host before the request, so RoomInfoHelper has it
		// even if the request fails.
		RoomInfoHelper.getInstance().setCurrentHostId(rid);
		String unix = String.valueOf(System.currentTimeMillis());

		String version = null;
		try {
			// If the package lookup fails, version stays null and is sent as null.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String sign = Md5Utils.md5("android_stream" + rid + unix.substring(0, unix.length() - 1) + "YOUR_STREAM_SIGN_SALT");
		String manufacturerInfo = android.os.Build.MODEL;
		// Despite its name, deviceId holds the video width and is sent under the key "w".
		String deviceId = String.valueOf(w);
		String height = String.valueOf(h);
		String system = android.os.Build.VERSION.RELEASE;
		String connectType = NetUtil.getNetworkState(context.getApplicationContext()).name();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator is an empty string when no telephony service is available.
		String operator = telephonyManager != null ? telephonyManager.getNetworkOperator() : "";
		StringBuilder sb = new StringBuilder();
		// Builds a query-style string,
		// rid=..&dev=..&w=..&h=..&sys=..&ct=..&op=..&ap-bit=..&ap-fps=.., without URL-encoding,
		// which is then AES-encrypted as the data parameter.
		sb.append("rid").append("=").append(rid).append("&").append("dev").append("=").append(manufacturerInfo).append("&").append("w").append("=").append(deviceId).append("&").append("h").append("=").append(height).append("&").append("sys").append("=").append(system).append("&").append("ct").append("=").append(connectType).append("&").append("op").append("=").append(operator).append("&").append("ap-bit").append("=").append(apbit).append("&").append("ap-fps").append("=").append(apfps);
		String data = AESUtils.encrypt("YOUR_AES_KEY", "YOUR_AES_IV", sb.toString());

		String guid = GuidUtil.getGuid(context);
		Api.getService(StreamApi.class).getPushSteam(1, rid, "android_stream", unix, version, sign, data, "1", guid, 1).startSub(new XYObserver<PushStreamInfo>() {
			@Override
			public void onSuccess(PushStreamInfo result) {
				handlePushStream(result);
			}

			private void handlePushStream(PushStreamInfo result) {
				// Resets the periodic task's one-hour refresh clock so that it counts from this
				// response.
				if (pushDelayTask != null) {
					pushDelayTask.markRefreshed();
				}
				// Stored even when result is null, in which case getPushUrl and getXid then return
				// null.
				pushStreamInfo = result;
				if (result != null) {
					RoomInfoHelper.getInstance().setCurrentXid(result.xid);
				}
				// A from value of 2 restarts pushing on the new URL and 3 swaps the URL in place;
				// any other value only records the new info and xid.
				if (from == 2) {
					String pushUrl = getPushUrl();
					view.repush(pushUrl);
				} else if (from == 3) {
					String pushUrl = getPushUrl();
					view.updatePushUrl(pushUrl);
				}
			}

			@Override
			public void onApiError(int code, String msg, String result) {
				super.onApiError(code, msg, result);
				if (msg != null && !TextUtils.isEmpty(msg.trim())) {
					ToastUtil.show(context.getApplicationContext(), msg);
				}
				// Codes 200 and 201 open the login flow and close the room, and 100 just closes
				// it; other codes only show the message.
				if (code == 200 || code == 201) {
					appServices.getAccountService().login(context);
					view.finish();
				} else if (code == 100) {
					view.finish();
				}
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				// A transport failure shows a fixed network error toast and offers the reconnect
				// prompt.
				ToastUtil.show(context.getApplicationContext(), "网络错误");
				if (view != null) {
					view.showReconnect();
				}
			}

		});
	}

	/**
	 * Fetches the user's role in this room and stores it in RoomInfoHelper; error 801 posts a
	 * RefreshTokenEvent so that the token is renewed.
	 */
	public void refreshMyInfo() {

		final String xid = getXid();
		String room_rid = getHostRid();
		String roomid = RoomInfoHelper.getInstance().getCurrentRoomid();

		Api.getService(XingYanApi.class).requestMyInfo(xid, room_rid, "1", roomid).startSub(new XYObserver<MyInfo>() {
			@Override
			public void onSuccess(MyInfo result) {
				applyMyInfo(result);
			}

			// 	从服务器获取我的身份信息
			public void applyMyInfo(MyInfo result) {
				RoomInfoHelper.getInstance().setMineInfo(result);
			}

			@Override
			public void onApiError(int code, String msg, String result) {
				super.onApiError(code, msg, result);
				switch (code) {
					case 801:
						XYEventBus.getEventBus().post(new RefreshTokenEvent());
						break;
					default:
						break;
				}
			}

		});
	}

	/**
	 * Starts the reporting loop only once per presenter; post runs the first report right away on
	 * the looper of the calling thread.
	 */
	public void startPushDelay() {
		if (pushDelayTask == null) {
			pushDelayTask = new PushDelayTask(this);
			new Handler().post(pushDelayTask);
		}
	}

	/**
	 * Holds the presenter weakly so that a pending callback doesn't keep it alive; once the
	 * presenter is gone, the task keeps re-posting but does nothing.
	 */
	private static class PushDelayTask implements Runnable {
		/**
		 * The hour before the first URL refresh is counted from when the task is created, until
		 * markRefreshed moves it.
		 */
		long lastRefreshTime = System.currentTimeMillis();
		boolean stopped;

		final WeakReference<AnchorStreamPresenter> presenterRef;

		PushDelayTask(AnchorStreamPresenter presenter) {
			presenterRef = new WeakReference<>(presenter);
		}

		@Override
		public void run() {
			// After stop, the next run returns before re-posting, which ends the 30-second loop.
			if (stopped) {
				return;
			}
			if (presenterRef.get() != null) {
				presenterRef.get().reportPushDelay();
			}
			// The task re-posts itself before checking for a refresh, so reports continue every 30
			// seconds.
			new Handler().postDelayed(this, 30 * 1000);
			// After 3600000 ms without a successful push response, each tick calls pushStream(3);
			// since only a success calls markRefreshed, a failing refresh is retried every 30
			// seconds.
			if (System.currentTimeMillis() - lastRefreshTime >= 60 * 60 * 1000) {
				if (presenterRef.get() != null) {
					presenterRef.get().pushStream(3);
				}
			}
		}

		public void stop() {
			stopped = true;
		}

		public void markRefreshed() {
			lastRefreshTime = System.currentTimeMillis();
		}
	}

	//上传推流上行
	public void reportPushDelay() {
		// The video config is read before the view check, so it is needed even when the method
		// then returns early.
		VideoLevel videoLevel = VideoConfigManager.getInstance(2).getCurrentConfig();
		int w = videoLevel.width;
		int h = videoLevel.height;
		int apbit = videoLevel.bitRate;
		int apfps = videoLevel.fps;

		if (view == null || view.getContext() == null) {
			return;
		}
		PlayerService playerService = ((AppServices) view.getContext().getApplicationContext()).getAccountService();
		if (playerService == null || playerService.getUserInfo() == null) {
			return;
		}
		String rid = String.valueOf(playerService.getUserInfo().rid);
		RoomInfoHelper.getInstance().setCurrentHostId(rid);
		String unix = String.valueOf(System.currentTimeMillis());
		String sign = Md5Utils.md5("android_stream" + rid + unix.substring(0, unix.length() - 1) + "YOUR_STREAM_SIGN_SALT");
		String width = String.valueOf(w);
		String height = String.valueOf(h);
		StringBuilder sb = new StringBuilder();
		sb.append("rid").append("=").append(rid).append("&");
		// Coordinates are included only when a location was given; without one the string reads,
		// for example, rid=5&upspeed=120&width=..&height=..&ap-bit=..&ap-fps=...
		if (location != null) {
			sb.append("lng").append("=").append(location.getLongitude()).append("&");
			sb.append("lat").append("=").append(location.getLatitude()).append("&");
		}
		sb.append("upspeed").append("=").append(upSpeed).append("&");
		sb.append("width").append("=").append(width).append("&");
		sb.append("height").append("=").append(height).append("&");
		sb.append("ap-bit").append("=").append(apbit).append("&");
		sb.append("ap-fps").append("=").append(apfps);
		String data = AESUtils.encrypt("YOUR_AES_KEY", "YOUR_AES_IV", sb.toString());
		// Uses the same signature scheme as pushStream, and the response is not observed.
		Api.getService(StreamApi.class).pushDelay(rid, "android_stream", unix, sign, data).startSub();
	}

	/**
	 * A speed below 80 counts as stutter: 79 shows the low-speed notice, while 80 or more shows
	 * the normal state.
	 */
	public final void onEventMainThread(AnchorSpeedEvent event) {
		upSpeed = event.getSpeed();
		if (view != null) {
			if (upSpeed < 80) { // 卡顿
				view.showSpeedLow(upSpeed);
			} else {
				view.showSpeedNormal(upSpeed);
			}
		}
	}

	public void onEventMainThread(RefreshTokenEvent event) {
		refreshToken();
	}

	/**
	 * On success, xy_time and xy_token are stored in TokenDataPreferences, but only while a view
	 * with a context exists; codes 200 and 201 send the user to login and close the room.
	 */
	private void refreshToken() {
		Api.getService(XingYanApi.class).refreshToken().startSub(new XYObserver<TokenData>() {
			@Override
			public void onSuccess(TokenData result) {
				applyTokenData(result);
			}

			public void applyTokenData(TokenData tokenData) {
				if (tokenData != null && view != null && view.getContext() != null) {
					TokenDataPreferences.getInstance().setXy_time(tokenData.getXy_time());
					TokenDataPreferences.getInstance().setXy_token(tokenData.getXy_token());
				}
			}

			@Override
			public void onApiError(int code, String msg, String result) {
				super.onApiError(code, msg, result);
				if (code == 200 || code == 201) {
					if (view == null || view.getContext() == null) {
						return;
					}
					((AppServices) view.getContext().getApplicationContext()).getAccountService().login(view.getContext());
					view.finish();
				}
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
			}
		});
	}

	/**
	 * The dialog is told the user is authorized only when a non-empty token comes back; API errors
	 * and failures open it unauthorized.
	 */
	public void refreshTokenAndShowWebView(final String loadUrl) {
		Api.getService(XingYanApi.class).refreshToken().startSub(new XYObserver<TokenData>() {
			@Override
			public void onSuccess(TokenData result) {
				applyTokenData(result);
			}

			public void applyTokenData(TokenData tokenData) {
				// An empty token counts as a failed refresh and leads to the unauthorized branch.
				if (tokenData != null && tokenData.getXy_token() != null && !"".equals(tokenData.getXy_token()) && view != null) {
					view.showWebViewDialog(true, loadUrl);
				} else if (view != null) {
					view.showWebViewDialog(false, loadUrl);
				}
			}

			@Override
			public void onApiError(int code, String msg, String result) {
				super.onApiError(code, msg, result);
				view.showWebViewDialog(false, loadUrl);
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				view.showWebViewDialog(false, loadUrl);
			}
		});
	}

	public void start() {
		// Registering comes before the loads, so that events arriving while they run are handled;
		// the loads use getXid and getHostRid, so room info must already be set.
		EventBus.getDefault().register(this);
		loadRoomTempStatus();
		//历史消息
		loadStartBarrageMessages();
		loadActivities();
	}

	public void repushStream() {
		// Reports the repush and then reloads the user's room identity.
		updateStreamStatus("repush");
		refreshMyInfo();
	}

	public void pauseStream() {
		if (!paused) {
			updateStreamStatus("pause");
		}
	}

	/**
	 * Reports the disconnect first, then stops the periodic task and the room connection, and
	 * unregisters last, so no further bus events reach this presenter.
	 */
	public void stopStream() {
		updateStreamStatus("disconnect");
		paused = false;
		if (pushDelayTask != null) {
			pushDelayTask.stop();
		}
		if(roomMsgController != null){
			roomMsgController.releaseRoom();
		}
		EventBus.getDefault().unregister(this);
	}

	public void reconnectStream() {
		// Reports the reconnect and then requests a fresh push URL with mode 2, which calls
		// view.repush once the response arrives.
		updateStreamStatus("reconnectnow");
		pushStream(2);
	}

	public String getPushUrl() {
		// Returns the master push URL, or null while there is no push info or no pushurl.
		return pushStreamInfo != null && pushStreamInfo.pushurl != null ? pushStreamInfo.pushurl.master : null;
	}

	public AnchorStreamConfig getUserConfig() {
		return pushStreamInfo != null && pushStreamInfo.userConfig != null ? pushStreamInfo.userConfig : null;
	}

	/**
	 * roomBaseInfo must be set before this event; a null name or signature leaves the stored value
	 * unchanged.
	 */
	public final void onEventMainThread(RoomInfoEditEvent event) {
		String title = event.name;
		String signature = event.signature;
		if (title != null) {
			roomBaseInfo.getRoominfo().setName(title);
		}
		if (signature != null) {
			roomBaseInfo.getHostinfo().setSignature(signature);
		}
	}

	public RoomBaseInfo getRoomBaseInfo() {
		return roomBaseInfo;
	}

	public String getHostRid() {
		return roomBaseInfo != null && roomBaseInfo.getHostinfo() != null ? roomBaseInfo.getHostinfo().getRid() : null;
	}

	public HostInfo getHostInfo() {
		return roomBaseInfo != null && roomBaseInfo.getHostinfo() != null ? roomBaseInfo.getHostinfo() : null;
	}

	public String getXid() {
		return pushStreamInfo != null ? pushStreamInfo.xid : null;
	}

	public final void onEventMainThread(GiftMsgEvent event) {
		XYMsg xyMsg = event.getXyGiftMsg(getXid());
		// Gifts marked isLocalSend are skipped; a gift whose cmbact is "1" also asks the view to
		// check for a sticker for that gift id.
		if (xyMsg != null && !xyMsg.isLocalSend && view != null) {
			view.addGiftMsg(xyMsg);
			XYMsg.GiftMsg giftMsg = (XYMsg.GiftMsg) xyMsg.data;
			if (giftMsg != null && "1".equals(giftMsg.cmbact)) {
				view.ifSticker(giftMsg.gift_id);
			}
		}
	}

	public final void onEventMainThread(BambooGiftMsgEvent event) {
		String response = event.getMsgBody(getXid());
		if (response != null) {
			XYMsg bambooMsg = GsonUtil.fromJson(response, new TypeToken<XYMsg<XYMsg.BambooMsg>>() {
			}.getType());

			if (bambooMsg != null && view != null) {
				view.addBambooMsg(bambooMsg);
			}
		}
	}

	/**
	 * The bare system payload is wrapped in an XYMsg with type "system" before the view receives
	 * it.
	 */
	public final void onEventMainThread(SystemMsgEvent event){
		String msgBody = event.getMsgBody(getXid());
		if (msgBody != null) {
			XYMsg.SystemMsg systemMsg = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg.SystemMsg>() {
			}.getType());
			if (systemMsg != null) {
				XYMsg<XYMsg.SystemMsg> replyMsg = new XYMsg<>();
				replyMsg.data = systemMsg;
				replyMsg.type = "system";
				if (view != null) {
					view.addSystemMsg(replyMsg);
				}
			}
		}
	}

	public final void onEventMainThread(RoomMsgEvent event) {
		if (view != null) {
			view.addRoomMsg(event.getXyRoomMsg(getXid()));
		}
	}

	public final void onEventMainThread(NoticeMsgEvent event) {
		String response = event.getMsgBody(getXid());
		if (response != null) {
			XYMsg replyMsg = GsonUtil.fromJson(response, new TypeToken<XYMsg<XYMsg.NoticeMsg>>() {
			}.getType());
			if (replyMsg != null && view != null) {
				view.addNoticeMsg(replyMsg);
			}
		}
	}

	public final void onEventMainThread(ChatMsgEvent event) {
		XYMsg xyMsg = event.getXyChatMsg(getXid());
		if (xyMsg != null) {
			XYMsg.ChatMsg chatMsg = (XYMsg.ChatMsg) xyMsg.data;
			if (chatMsg != null) {
				// Copies the event's bullet status onto the chat payload before the view renders
				// it.
				chatMsg.mHeroBulletNeatStatus = event.mHeroBulletNeatStatus;
			}
			if (view != null) {
				view.addChatMsg(xyMsg);
			}
		}
	}

	public final void onEventMainThread(ChatSelfMsgEvent event) {
		String response = event.getMsgBody(getXid());
		if (response != null) {
			XYMsg replyMsg = GsonUtil.fromJson(response, new TypeToken<XYMsg<XYMsg.ChatMsg>>() {
			}.getType());
			if (replyMsg != null && view != null) {
				view.addChatMsg(replyMsg);
			}
		}
	}

	//红包提醒
	public final void onEventMainThread(RedPacketEvent event) {
		// Ignores events with cmd 2632, events without an xid, and events with no body for the
		// current xid.
		if (!isMsgValid(event) || event.getCmd() == 2632) {
			return;
		}
		String xid = getXid();
		if (TextUtils.isEmpty(xid)) {
			return;
		}
		RedPacketInfo info = GsonUtil.fromJson(event.getMsgBody(xid), new TypeToken<RedPacketInfo>() {
		}.getType());
		//当阅读者的rid与红包发送者不相同的时候，才会发出消息进行提示
		if (info != null) {
			String accountRid = getAccountRid();
			String senderRid = info.getRid();
			// Type "2" packets never show a reminder, and packets sent by the logged-in account
			// itself are skipped.
			if (!info.getType().equals("2")) {//类型为2的红包不提示
				if (!TextUtils.isEmpty(accountRid) && !TextUtils.isEmpty(senderRid) && accountRid.equals(senderRid)) {
					return;
				}
				view.showRemindRedPacket(info);
			}
		}
	}

	public final void onEventMainThread(RedPacketSendEvent event) {
		//发送红包时
		if (event != null) {
			view.showRedPacket();
		}
	}

	/**
	 * Returns the logged-in user's rid as a string, or null when there is no account service, no
	 * login or no user info.
	 */
	private String getAccountRid() {
		PlayerService playerService = ((AppServices) view.getContext().getApplicationContext()).getAccountService();
		String accountRid = null;
		if (playerService == null) {
			return accountRid;
		}

		if (!playerService.isLogin()) {
			return accountRid;
		}

		UserInfo2 userinfo = playerService.getUserInfo();
		if (userinfo == null) {
			return accountRid;
		}

		accountRid = String.valueOf(userinfo.rid);
		return accountRid;
	}

	private boolean isMsgValid(MsgEvent event) {
		if (event == null) {
			return false;
		}
		String xid = getXid();
		// True only when an xid exists and the event has a non-empty body for it.
		return !TextUtils.isEmpty(xid) && !TextUtils.isEmpty(xid) && !TextUtils.isEmpty(event.getMsgBody(xid));
	}

	//历史消息
	private void loadStartBarrageMessages() {
		// Sends the list of opening barrage messages to the view as system messages; errors fall
		// through to XYObserver's default handling.
		Api.getService(AnchorApi.class).getStartBarrageMsg().startSub(new XYObserver<List<XYMsg.SystemMsg>>() {
			@Override
			public void onSuccess(List<XYMsg.SystemMsg> result) {
				addStartBarrageMessages(result);
			}

			public void addStartBarrageMessages(List<XYMsg.SystemMsg> list) {
				if (view != null) {
					view.addSystemMsgList(list);
				}
			}

		});
	}

	private void loadActivities() {
		Api.getService(AnchorApi.class).getActivity(getXid(), getHostRid()).startSub(new XYObserver<CommonActivityInfo>() {
			@Override
			public void onSuccess(CommonActivityInfo result) {
				showActivities(result);
			}

			public void showActivities(CommonActivityInfo activityInfo) {
				// Only a non-empty activity list reaches the view.
				if (activityInfo != null && activityInfo.activitylist != null && activityInfo.activitylist.size() > 0) {
					view.showActivityList(activityInfo);
				}
			}
		});
	}

	public final void onEventMainThread(RoomRectificationMsgEvent event) {
		boolean isWarning = event.isWarning();
		// Only events for the current xid matter; a warning is parsed with Gson, and parse
		// exceptions are caught so that bad payloads show nothing.
		if (event.getXid() != null && event.getXid().equals(getXid())) {
			if (isWarning) {
				String response = event.getMsgBody(getXid());
				MsgWarning msgWarning;
				try {
					msgWarning = new Gson().fromJson(response, MsgWarning.class);
					if (msgWarning != null) {
						view.showWarning(msgWarning.getNickName(), msgWarning.getReason(), msgWarning.getEndtime());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				view.goneWarning();
			}
		}
	}

	public final void onEventMainThread(RoomLittleWarnEvent event) {
		boolean isWarning = event.isWarning();
		// Works like the rectification handler, but with the lighter warning type and its
		// seconds-left value.
		if (event.getXid() != null && event.getXid().equals(getXid())) {
			if (isWarning) {
				String response = event.getMsgBody(getXid());
				MsgLittleWarning msgLittleWarning;
				try {
					msgLittleWarning = new Gson().fromJson(response, MsgLittleWarning.class);
					if (msgLittleWarning != null) {
						view.showLittleWarning(msgLittleWarning.getNickName(), msgLittleWarning.getReason(), msgLittleWarning.getS_lefttime());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				view.goneLittleWarning();
			}
		}
	}

	public final void onEventMainThread(PersonNumMsgEvent event) {
		if (event == null) {
			return;
		}
		String msgBody = event.getMsgBody(getXid());
		if (msgBody != null) {
			XYMsg.PersonnumMsg personnumMsg = GsonUtil.fromJson(msgBody,
					new TypeToken<XYMsg.PersonnumMsg>() {
					}.getType());
			if (personnumMsg != null) {
				int personnum = personnumMsg.personnum;
				// The count is passed to the view as a decimal string.
				view.showPersonNum(personnum+"");
			}
		}
	}

	private void loadRoomTempStatus() {
		// Skips the request until both the xid and the host rid are known.
		if (TextUtils.isEmpty(getXid()) || TextUtils.isEmpty(getHostRid())) {
			return;
		}
		Api.getService(XingYanApi.class).requestRoomTempStatus(getXid(), getHostRid()).startSub(new XYObserver<RoomTempStatusInfo>() {
			@Override
			public void onSuccess(RoomTempStatusInfo result) {
				handleTempStatus(result);
			}

			protected void handleTempStatus(RoomTempStatusInfo roomWarningInfo) {
				if (roomWarningInfo != null) {
					// Each part of the status response goes to its own handler; parts that are
					// null are ignored or hidden by those handlers.
					view.handleWarning(roomWarningInfo.getHostWarningInfo());
					view.handleRedPacket(roomWarningInfo.giftpack);
					view.handleRoomNotice(roomWarningInfo.roomnotice);
					handleLiuyi(roomWarningInfo.liuyi);
					handleNationalDay(roomWarningInfo.guoqing);
					handleCj(roomWarningInfo.cj);
					handleLottery(roomWarningInfo.hlottery_xx);
					//处理轻量级警告
					handleLittleWarn(roomWarningInfo.mild);
					view.handleThreeYearDati(getHostRid(), roomWarningInfo.dati);
					view.handleTempStatus(roomWarningInfo);
				}
			}

			@Override
			public void onApiError(int code, String msg, String result) {
				super.onApiError(code, msg, result);
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				e.printStackTrace();
			}
		});
	}

	public final void onEventMainThread(ScoreRankDialogVisibleEvent event){
		// The activity layout is shown only while the score rank dialog is not visible.
		view.showActivityLayout(!event.isVisible());
	}

	private void handleLittleWarn(RoomTempStatusInfo.LittleWarn littleWarn) {
		if (littleWarn == null) {
			return;
		}
		// Only status 1 shows a warning.
		if (littleWarn.status != 1) {
			return;
		}
		AppServices appServices = (AppServices) view.getContext().getApplicationContext();
		String user = (appServices != null && appServices.getAccountService() != null
				&& appServices.getAccountService().getUserInfo() != null) ?  String.valueOf(appServices.getAccountService().getUserInfo().rid) : null;

		// A user value of "0" targets everyone; any other value is compared with the logged-in
		// account's rid.
		if ("0".equals(littleWarn.user) || (user != null && user.equals(littleWarn.user))) {//0表示全部用户，否则是rid
			view.showLittleWarning(littleWarn.nickName, littleWarn.reason, littleWarn.s_lefttime);
		}
	}

	private void handleLottery(RoomTempStatusInfo.HLottery hLottery) {
		// The lottery entry shows only for status 1, and the custom award only when prizetype also
		// contains "custom".
		view.setLotteryVisible(hLottery != null && hLottery.status == 1);
		view.showCustomAward(hLottery != null && hLottery.status == 1 && hLottery.prizetype != null && hLottery.prizetype.contains("custom"));
	}

	private void handleNationalDay(NationalDayBean nationalDayBean) {
		view.handleNationDay(nationalDayBean);
	}

	private void handleLiuyi(RoomTempStatusInfo.Liuyi liuyi) {
		if (liuyi != null) {
			// Status 1 passes the host rid and interval to the view; any other status passes an
			// empty rid and 0.
			if (liuyi.status == 1) {//请求服务器
				String roomRid = roomBaseInfo.getHostinfo().getRid();
				view.requestLiuYiStatus(roomRid, liuyi.getInterval());
			} else {//不请求服务器
				view.requestLiuYiStatus("", 0);
			}
		}
	}

	private void handleCj(RoomTempStatusInfo.CJ cj) {
		if (cj != null) {
			view.handleCjStatus(cj.status);
		}
	}

public final void onEventMainThread(ForbiddenMsgEvent event) {
		if (view != null) {
			view.goEnd();
		}
	}

	public final void onEventMainThread(CommonTopNoticeEvent event) {
		// Shows a toast only for the notice that carries the report-success string resource.
		if (view != null && event != null && event.mMessageResId > 0 && event.mMessageResId == R.string.live_host_info_dialog_jubao_success) {
			ToastUtil.show(view.getContext(), "已举报");
		}
	}

	public void markPaused() {
		paused = true;
	}

	public final void onEventMainThread(HostChatMsgEvent event) {

		// Each host chat event toggles the secret tip between shown and hidden.
		if (view.isSecretShow()) {
			view.hideSecretTip();
		} else {
			view.showSecretTip();
		}
	}

	public void requestLotteryAnchors() {
		// Returns without a request while an earlier one is pending; each outcome resets the flag
		// after it updates the view.
		if (lotteryReady) {
			lotteryReady = false;
			Api.getService(LotteryApi.class).requestAnchorShow("1", getHostRid()).startSub(new XYObserver<List<LotteryAnchorShow>>() {
				@Override
				public void onSuccess(List<LotteryAnchorShow> result) {
					handleLotteryAnchors(result);
				}

				private void handleLotteryAnchors(List<LotteryAnchorShow> itemList) {
					view.showLotteryDialog(itemList);
					lotteryReady = true;
				}

				@Override
				public void onApiError(int code, String msg, String result) {
					lotteryReady = true;
					ToastUtil.show(view.getContext(), msg);
				}

				@Override
				public void onFailure(Throwable e) {
					lotteryReady = true;
					ToastUtil.show(view.getContext(), "系统繁忙，请稍后再试");
				}
			});
		}
	}
}
