/*
 * Drives a live room screen for a host FragmentActivity, which forwards its lifecycle, key, result
 * and intent calls here once init has supplied the app and the activity. onCreate reads the room
 * id, builds the chat session and LiveFragment, and sends an enter-room request through RoomApi.
 * onResponse parses the reply and either applies it through onEnterRoomResult (playback, chat,
 * reform query) or reacts to the error code with a login, password, auth, banned or error popup,
 * an inline error or a toast. Chat messages are routed by data type to LiveFragment and roomState
 * updates. A broadcast receiver retries entry or reconnects on network and login changes. The
 * loggedIn flag, set by a successful enter-room reply, decides whether closing a popup finishes
 * the activity.
 */
package com.pridatra.videoliveplatform.activity.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.TaskListActivity;
import com.pridatra.videoliveplatform.chat.core.ChatController;
import com.pridatra.videoliveplatform.chat.core.ChatEventListener;
import com.pridatra.videoliveplatform.chat.core.ChatSession;
import com.pridatra.videoliveplatform.dialog.AuthDialog;
import com.pridatra.videoliveplatform.dialog.BannedPopup;
import com.pridatra.videoliveplatform.dialog.BubblePopup;
import com.pridatra.videoliveplatform.dialog.ErrorDialog;
import com.pridatra.videoliveplatform.dialog.InfoPopup;
import com.pridatra.videoliveplatform.dialog.LoginDialog;
import com.pridatra.videoliveplatform.dialog.PasswordPopup;
import com.pridatra.videoliveplatform.dialog.RequestCodes;
import com.pridatra.videoliveplatform.net.api.RoomApi;
import com.pridatra.videoliveplatform.fragment.GiftRankFragment;
import com.pridatra.videoliveplatform.fragment.LiveFragment;
import com.pridatra.videoliveplatform.model.chat.MessageDataInfo;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.model.gift.GiftAnimationModel;
import com.pridatra.videoliveplatform.model.room.EnterRoomInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.LiveRoomStartupInfo;
import com.pridatra.videoliveplatform.model.room.RoomReformInfo;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.component.ComponentManager;
import tv.panda.network.callback.ResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.rtc.event.RtcEvent;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.NetUtil;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApp;
import tv.panda.videoliveplatform.service.AppComponent;
import tv.panda.videoliveplatform.service.Logger;
import tv.panda.videoliveplatform.service.PlaybackStats;
import tv.panda.videoliveplatform.callback.LiveRoomCallback;
import tv.panda.videoliveplatform.event.AppEvent;

/**
 * Implements three callback interfaces so that ChatController, RoomApi and the host can each be
 * handed this one object.
 */
public class IngkeeLiveRoomActivityImpl implements ChatEventListener, ResponseListener, LiveRoomCallback {

	/**
	 * Set in init; it must be a FragmentActivity because init casts to it.
	 */
	FragmentActivity activity;
	PasswordPopup passwordDialog;
	InfoPopup payPromptDialog;
	private BubblePopup payGuideDialog;
	/**
	 * Taken from the intent or saved state; onNewIntent overwrites it and onSaveInstanceState
	 * saves it under "idRoom".
	 */
	public String roomId;

	public VideoLiveApp serviceProvider;
	private LiveRoomStartupInfo startupInfo;
	/**
	 * Built from the room id and filled by update after a successful entry; the same instance is
	 * handed to LiveFragment and GiftRankFragment.
	 */
	private EnterRoomState roomState;
	/**
	 * onResponse compares tags by reference, so this must stay the same string literal that
	 * enterRoom passes to RoomApi.
	 */
	private final String enterRoomTag;
	private final String reformTag;
	/**
	 * Stops a second enter-room request from going out while one is outstanding; cleared at the
	 * end of every enter-room response.
	 */
	private boolean enterRoomPending;
	/**
	 * Set true when an enter-room reply parses successfully and reset to false at the start of
	 * every enter-room response; it chooses reconnect versus retry and whether closing a popup
	 * finishes the activity.
	 */
	boolean loggedIn;
	/**
	 * True between onPause and onResume; a network reconnect is skipped while it is set.
	 */
	boolean paused;
	private RoomApi roomRequester;
	private LiveFragment liveFragment;
	private FragmentManager fragmentManager;
	ErrorDialog errorDialog;
	private LoginDialog loginDialog;
	private AuthDialog authDialog;
	private BannedPopup forbiddenDialog;
	private BroadcastReceiver networkReceiver;
	/**
	 * Runs the 100 ms delayed popup launches from onResponse; onDestroy removes its pending
	 * callbacks.
	 */
	private Handler handler;
	private AppComponent userService;
	private PlaybackStats roomService;
	private Logger logService;
	/**
	 * Created in initChat with this object as listener; onResume resumes it and onDestroy releases
	 * it.
	 */
	private ChatSession chatSession;
	private GiftRankFragment rankFragment;

	public IngkeeLiveRoomActivityImpl() {
		this.enterRoomTag = "EnterRoom";
		this.reformTag = "RoomReform";
		this.enterRoomPending = false;
		this.loggedIn = false;
		this.paused = false;
		this.networkReceiver = null;

		this.handler = new Handler();
		this.chatSession = null;
	}

	/**
	 * Needs activity, so it runs after init; onEnterRoomResult and onLoggedIn use chatSession
	 * without a null check.
	 */
	private void initChat() {
		this.chatSession = new ChatController(this.activity, this);
	}

	/**
	 * Only the CONNECTED state acts: an entered, unpaused room reconnects the player, and a room
	 * not yet entered retries entry with an empty code.
	 */
	private void onNetworkConnected(NetworkInfo networkInfo) {
		switch (NetworkInfo.State.valueOf(networkInfo.getState().name())) {
			case CONNECTED:
				if (this.loggedIn) {
					if (!this.paused) {
						this.liveFragment.reconnect();
					}
				}else {
					this.enterRoomDefault();
				}
			default:
		}
	}

	/**
	 * Only the room id survives a restart; the room, image and stream URLs are rebuilt as empty
	 * strings.
	 */
	private void restoreRoomInfo(Bundle savedInstanceState) {
		this.roomId = savedInstanceState.getString("idRoom");
		this.startupInfo = new LiveRoomStartupInfo(this.roomId, "", "", "");
		this.roomState = new EnterRoomState(this.startupInfo.idRoom);
	}

	/**
	 * While a request is pending, a call still tells the fragment entry has started but sends
	 * nothing, and authCode is not used.
	 */
	private void enterRoom(String authCode) {
		if (!this.enterRoomPending) {
			this.enterRoomPending = true;
			this.roomRequester.enterRoom(this.serviceProvider, roomState.mRoomId, "EnterRoom", authCode);
		}
		this.liveFragment.onEnterRoomStart();
	}

	/**
	 * Applies a parsed entry: records the room with PlaybackStats, updates roomState and pushes it
	 * to the fragments, then starts video, connects chat and asks for reform status.
	 */
	private void onEnterRoomResult(boolean result, ResultMsgInfo errorMessage, EnterRoomInfo data) {
		this.notifyRoomChanged(this.roomState.mRoomId);
		this.roomState.update(result, errorMessage, data);
		this.liveFragment.updateRoomState(this.roomState);
		// rankFragment exists only after showRankFragmentOrNot(true) has run.
		if(rankFragment!=null) {
			this.rankFragment.setRoomState(this.roomState);
		}
		// When the video reports IsIniting and NetUtil.checkNetwork is false, the fragment is told
		// the video is initialising; in every other case playback starts.
		if (data.videoInfo.IsIniting() && !NetUtil.checkNetwork(this.activity)) {
			this.liveFragment.onVideoIniting();
		} else {
			this.liveFragment.startPlay();
		}
		this.refreshChat();
		this.sendRoomReform();
		// Passes a WATCHING_CHANGED AppEvent with empty text to a.a.a.c_2.a().d.
		a.a.a.c_2.a().d(new AppEvent("WATCHING_CHANGED", ""));
	}

	/**
	 * Needs roomState and startupInfo, so readIntentExtras or restoreRoomInfo must run first;
	 * fragmentManager is kept for the rank fragment and onNewIntent.
	 */
	private void initLiveFragment() {
		this.liveFragment = new LiveFragment(this.serviceProvider, this, this.activity);
		this.fragmentManager = this.activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.a();
		fragmentTransaction.b(R.id.fragment_container_live, liveFragment).b();
		this.liveFragment.initRoom(this.roomState, this.startupInfo);
	}

	private void notifyRoomChanged(String idRoom) {
		this.roomService.onRoomChanged(this.serviceProvider, idRoom);
	}

	/**
	 * An empty code is used for the first attempt and for every retry.
	 */
	private void enterRoomDefault() {
		this.enterRoom("");
	}

	/**
	 * Created once and reused; dismissing it clears the field and finishes the activity, so an
	 * error here ends the room screen.
	 */
	private void showErrorDialog(String error) {
		if (null == this.errorDialog) {
			this.errorDialog = new ErrorDialog(this.getPopupAnchor(), this.activity, error);
			this.errorDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					IngkeeLiveRoomActivityImpl.this.errorDialog = null;
					IngkeeLiveRoomActivityImpl.this.activity.finish();
				}
			});
		}
		this.errorDialog.show();
	}

	/**
	 * Reused while open; each submitted code goes through enterRoom, and onResponse shows code
	 * 4006 messages inside this dialog.
	 */
	private void showAuthDialog(String prompt) {
		if (null == this.authDialog) {
			this.authDialog = new AuthDialog(this.getPopupAnchor(), this.activity, prompt, new AuthDialog.AuthDialogListener() {
				@Override
				public void onAuth(String authCode) {
					IngkeeLiveRoomActivityImpl.this.enterRoom(authCode);
				}

				@Override
				public void onClose() {
					IngkeeLiveRoomActivityImpl.this.dismissAuthDialog();
				}
			});

			this.authDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Sets the soft input mode back to 16; it is 48 while the dialog is open.
					IngkeeLiveRoomActivityImpl.this.activity.getWindow().setSoftInputMode(16);
					IngkeeLiveRoomActivityImpl.this.authDialog = null;
					// Finishes the activity only when no banned popup exists and no entry has
					// succeeded; the 4007 path depends on this by setting loggedIn before
					// dismissing.
					if (null == IngkeeLiveRoomActivityImpl.this.forbiddenDialog) {
						if (!IngkeeLiveRoomActivityImpl.this.loggedIn) {
							IngkeeLiveRoomActivityImpl.this.activity.finish();
						}
					}
				}
			});

		}
		this.authDialog.show();
		this.activity.getWindow().setSoftInputMode(48);
	}

	/**
	 * Builds the startup info from the launching intent; missing extras come through as null, and
	 * the method always returns true.
	 */
	private boolean readIntentExtras() {
		Intent intent = this.activity.getIntent();

		this.roomId = intent.getStringExtra("idRoom");

		this.startupInfo = new LiveRoomStartupInfo(this.roomId
			, intent.getStringExtra("urlRoom"), intent.getStringExtra("urlImage")
			, intent.getStringExtra("addrStream"));
		this.roomState = new EnterRoomState(this.startupInfo.idRoom);
		return true;
	}

	/**
	 * Tagged with reformTag so that onResponse routes the reply to its reform branch.
	 */
	private void sendRoomReform() {
		this.roomRequester.requestRoomReform(this.serviceProvider, this.reformTag, this.roomState.mRoomId);
	}

	/**
	 * As with the error popup, dismissing this one ends the activity.
	 */
	private void showForbiddenDialog(String reason) {
		if (null == this.forbiddenDialog) {
			this.forbiddenDialog = new BannedPopup(this.getPopupAnchor(), this.activity, reason);
			this.forbiddenDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					IngkeeLiveRoomActivityImpl.this.forbiddenDialog = null;
					IngkeeLiveRoomActivityImpl.this.activity.finish();
				}
			});
		}
		this.forbiddenDialog.show();
	}

	/**
	 * One receiver handles connectivity changes and the app's login and logout actions; onDestroy
	 * unregisters it.
	 */
	private void registerReceivers() {
		this.networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (null != intent) {
					String action = intent.getAction();
					if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
						IngkeeLiveRoomActivityImpl.this.logService.log("BroadcastReceiver", "network state change");
						ConnectivityManager connectMgr = (ConnectivityManager)IngkeeLiveRoomActivityImpl.this.activity.getSystemService("connectivity");
						NetworkInfo activeNetInfo;
						activeNetInfo = connectMgr.getActiveNetworkInfo();
						// With no active or available network only a log line is written and
						// nothing is retried.
						if ((activeNetInfo != null) && (activeNetInfo.isAvailable())) {
							IngkeeLiveRoomActivityImpl.this.onNetworkConnected(activeNetInfo);
						} else {
							IngkeeLiveRoomActivityImpl.this.logService.log("BroadcastReceiver", "no network");
						}
					} else if (action.equals("com.pridatra.videoliveplatform.action.LOGIN")) {
						if (IngkeeLiveRoomActivityImpl.this.loggedIn) {
							IngkeeLiveRoomActivityImpl.this.onLoggedIn();
						} else {
							IngkeeLiveRoomActivityImpl.this.dismissLoginDialog();
							IngkeeLiveRoomActivityImpl.this.enterRoomDefault();
						}
					} else if (action.equals("com.pridatra.videoliveplatform.action.LOGOUT")) {
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
		filter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
		this.activity.registerReceiver(this.networkReceiver, filter);
	}

	private void onLoggedIn() {
		// liveFragment is null-checked here, but chatSession is used directly because initChat
		// runs first in onCreate.
		if(null!=liveFragment) {
			this.liveFragment.onLoggedIn();
			this.liveFragment.refreshAfterLogin();
			this.liveFragment.reloadAfterLogin();
		}
		this.chatSession.onLogin();
	}

	private void releaseRoomService() {
		this.roomService.release();
	}

	private void refreshChat() {
		this.chatSession.setRoomId(this.roomState.mRoomId);
		// The room id is set before connect so the session connects for this room.
		this.chatSession.connect();
	}

	/**
	 * Prefers the fragment's anchor view and falls back to the first child of the content view;
	 * liveFragment must already exist.
	 */
	private View getPopupAnchor() {
		View anchorView = this.liveFragment.getAnchorView();
		if (null == anchorView) {
			anchorView = ((ViewGroup)this.activity.findViewById(android.R.id.content)).getChildAt(0);
		}
		return anchorView;
	}

	private void dismissPayGuideDialog() {
		if (null != this.payGuideDialog) {
			this.payGuideDialog.dismiss();
			this.payGuideDialog = null;
		}
	}

	private void showPasswordDialog() {
		if (null == this.passwordDialog) {
			this.passwordDialog = new PasswordPopup(this.getPopupAnchor(), this.activity
				, new PasswordPopup.PasswordDialogListener() {
				@Override
				public void onClose() {
					IngkeeLiveRoomActivityImpl.this.dismissPasswordDialog();
				}

				@Override
				public void onPwdAccept(String password) {
					IngkeeLiveRoomActivityImpl.this.enterRoom(password);
				}
			});
			this.passwordDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					IngkeeLiveRoomActivityImpl.this.passwordDialog = null;
					if (!IngkeeLiveRoomActivityImpl.this.loggedIn) {
						IngkeeLiveRoomActivityImpl.this.activity.finish();
					}
				}
			});
		}
		this.passwordDialog.show();
	}

	private void dismissPasswordDialog() {
		if (null != this.passwordDialog) {
			this.passwordDialog.dismiss();
			this.passwordDialog = null;
		}
	}

	/**
	 * Package-private so that PayPromptListener can call it.
	 */
	final void dismissPayPromptDialog() {
		if (null != this.payPromptDialog) {
			this.payPromptDialog.dismiss();
			this.payPromptDialog = null;
		}
	}

	private void dismissErrorDialog() {
		if (null != this.errorDialog) {
			this.errorDialog.dismiss();
			this.errorDialog = null;
		}
	}

	private void showLoginDialog() {
		if (null == this.loginDialog) {
			this.loginDialog = new LoginDialog(this.getPopupAnchor(), this.activity, new LoginDialog.LoginDialogListener() {
				@Override
				public void onLogin() {
					WebLoginActivity.start(IngkeeLiveRoomActivityImpl.this.userService, IngkeeLiveRoomActivityImpl.this.activity, false);
				}
			});
			this.loginDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					IngkeeLiveRoomActivityImpl.this.loginDialog = null;
					if (!IngkeeLiveRoomActivityImpl.this.userService.isLoggedIn()) {
						IngkeeLiveRoomActivityImpl.this.activity.finish();
					}
				}
			});
		}
		this.loginDialog.show();
	}

	private void dismissLoginDialog() {
		if (null != this.loginDialog) {
			this.loginDialog.dismiss();
			this.loginDialog = null;
		}
	}

	private void dismissAuthDialog() {
		if (null != this.authDialog) {
			this.authDialog.dismiss();
			this.authDialog = null;
		}
	}

	private void dismissForbiddenDialog() {
		if (null != this.forbiddenDialog) {
			this.forbiddenDialog.dismiss();
			this.forbiddenDialog = null;
		}
	}

	/**
	 * Called after a successful entry so that no popup left from an earlier refusal stays open;
	 * the pay guide popup is not included.
	 */
	private void dismissAllDialogs() {
		this.dismissPasswordDialog();
		this.dismissPayPromptDialog();
		this.dismissErrorDialog();
		this.dismissLoginDialog();
		this.dismissAuthDialog();
		this.dismissForbiddenDialog();
	}

	/**
	 * Returns false if the fragment manager call throws, after printing the stack trace.
	 */
	public boolean closeRankFragmentIfNeeded() {
		boolean result = false;
		try {
			result = this.fragmentManager.c();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Does not finish the activity; it only passes an RtcEvent with code 3333 and empty text to
	 * a.a.a.c_2.a().d.
	 */
	@Override
	public void finish() {
		a.a.a.c_2.a().d(new RtcEvent(3333,""));
	}
	@Override
	public void init(VideoLiveApp app, Activity activity, String tag) {
		this.serviceProvider = app;
		this.activity = (FragmentActivity) activity;

		userService = serviceProvider.getUserService();
		roomService = serviceProvider.getPlaybackStats();
		logService = serviceProvider.getLogger();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on RequestCodes.REQUEST_CODE with result 256: a showing gift popup is closed
		// first, then TaskListActivity starts.
		if (requestCode == RequestCodes.REQUEST_CODE) {
			if (resultCode == 256) {
				RequestCodes mGiftPopupView = this.liveFragment.getGiftPopup();
				if (mGiftPopupView != null && mGiftPopupView.isShowing()) {
					mGiftPopupView.dismiss();
				}
				Intent it = new Intent(this.activity, TaskListActivity.class);
				this.activity.startActivity(it);
			}
		}
	}

	/**
	 * Back closes, in order, the pay guide popup, whatever LiveFragment handles, then the rank
	 * fragment; the host activity handles it only when none of these applies.
	 */
	public void onBackPressed() {
		if (this.payGuideDialog != null) {
			this.dismissPayGuideDialog();
		} else if (!this.liveFragment.handleBackPressed() && !this.closeRankFragmentIfNeeded()) {
			this.activity.onBackPressed();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration configuration) {

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Loads the ijkplayer native libraries before any playback can start.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		this.activity.setContentView(R.layout.activity_ingkee_live_room);
		this.roomRequester = new RoomApi(this.serviceProvider, this);
		// A fresh launch reads the intent; a recreated one reads the id saved by
		// onSaveInstanceState.
		if (savedInstanceState == null) {
			this.readIntentExtras();
		} else {
			this.restoreRoomInfo(savedInstanceState);
		}
		// Chat and the fragment are created before enterRoomDefault because the reply reaches
		// onEnterRoomResult, which uses both.
		this.initChat();
		this.initLiveFragment();
		this.enterRoomDefault();
		a.a.a.c_2.a().a(this);
		this.registerReceivers();

		// Publishes the room id to ComponentManager before starting it; onDestroy resets it to an
		// empty string.
		HashMap<String, String> map = new HashMap<>(1);
		map.put("room_id", this.roomId);
		ComponentManager.getInstance(this.activity).updateParams(map);
		ComponentManager.getInstance(this.activity).start();
	}
	@Override
	public void onDestroy() {
		// Releases what onCreate set up; removing the handler callbacks keeps a delayed popup from
		// opening after destroy.
		this.dismissPayGuideDialog();
		a.a.a.c_2.a().c(this);
		this.chatSession.release();
		if (this.networkReceiver != null) {
			this.activity.unregisterReceiver(this.networkReceiver);
			this.networkReceiver = null;
		}
		if (this.roomRequester != null) {
			this.roomRequester.release();
			this.roomRequester = null;
		}
		this.releaseRoomService();
		HashMap<String, String> map1 = new HashMap<>(1);
		map1.put("room_id", "");
		ComponentManager.getInstance(this.activity).updateParams(map1);
		this.handler.removeCallbacksAndMessages(null);
	}
	@Override
	public void onDispatchReceiveChatInfo(MessageDataInfo info) {
		// Only messages addressed to the current room are handled, matched ignoring case; each
		// data type maps to a LiveFragment or roomState update.
		if (info.toRoomId.equalsIgnoreCase(this.roomState.mRoomId)) {
			if (info.dataType.equalsIgnoreCase("1")) {
				// Skips messages whose recvId equals currentId.
				if (!info.recvId.equalsIgnoreCase(info.currentId)) {
					if(TextUtils.isEmpty(info.fromUserTextColor)) {
						this.liveFragment.addChatMessage(info.fromUserNick, info.contentData, info.userType, info.fromUserLevel, info.recvId, "");
					}else{
						// Adds the hash prefix if it is missing, e.g. "ff0000" becomes "#ff0000".
						// If adding the coloured message throws, it is added without colour.
						if (!info.fromUserTextColor.startsWith("#")) {
							info.fromUserTextColor = "#" + info.fromUserTextColor;
						}
						try {
							this.liveFragment.addChatMessage(info.fromUserNick, info.contentData, info.userType, info.fromUserLevel, info.recvId, info.fromUserTextColor);
						}catch (Exception e){
							this.logService.log("ChatMessage", "bad text color: " + info.fromUserTextColor);
							this.liveFragment.addChatMessage(info.fromUserNick, info.contentData, info.userType, info.fromUserLevel, info.recvId, "");
						}
					}
				}
			} else if (info.dataType.equalsIgnoreCase("206")) {
				this.liveFragment.addNotice(info.fromUserNick, info.contentData, info.userType, info.recvId);
			} else if (info.dataType.equalsIgnoreCase("207")) {
				// Stores the online count in roomState, passes it to a.a.a.c_2.a().d as a
				// PANDA_UPDATAONLINENUM object and shows it.
				this.roomState.mInfoExtend.roomInfo.personNum = info.contentData;
				a.a.a.c_2.a().d(new PandaEventBusObject(info.contentData, PandaEventBusObject.PANDA_UPDATAONLINENUM));
				this.liveFragment.updateOnlineCount(info.contentData);
			} else if (info.dataType.equalsIgnoreCase("208")) {
				this.roomState.mInfoExtend.hostInfo.bamboos = info.contentData;
				this.liveFragment.updateBambooCount(info.contentData);
			} else if (info.dataType.equalsIgnoreCase("10")) {
				this.liveFragment.onMessageType10();
			} else if (info.dataType.equalsIgnoreCase("306")) {
				// Gift messages do not reach LiveFragment directly; the animation model is passed
				// to a.a.a.c_2.a().d.
				GiftAnimationModel giftAnimationModel = new GiftAnimationModel(info.fromUserNick, info.giftInfo.name, info.giftInfo.price, info.giftInfo.combo, info.giftInfo.effectImg, info.giftInfo.avatar, info.userType);
				a.a.a.c_2.a().d(new PandaEventBusObject(giftAnimationModel, PandaEventBusObject.LIVEGIFTANIMATIONMODEL_TYPE));
			} else if (info.dataType.equalsIgnoreCase("20")) {
				this.liveFragment.showRoomReform();
			} else if (info.dataType.equalsIgnoreCase("21")) {
				this.liveFragment.onMessageType21();
			} else if (info.dataType.equalsIgnoreCase("22")) {
				String text = info.contentData;
				// Chat-driven notices carry no timeout, so 0 is passed, while the reform reply
				// passes data1.timeout.
				this.liveFragment.showRoomReformNotice(text, 0);
			} else if (info.dataType.equalsIgnoreCase("23")) {
				this.liveFragment.onMessageType23();
			} else if (info.dataType.equalsIgnoreCase("601")) {
				if (!info.recvId.equalsIgnoreCase(info.currentId)) {
					this.liveFragment.addChatMessage(info.fromUserNick, info.contentData, info.userType, info.fromUserLevel, info.recvId, "");
				}
			} else if (info.dataType.equalsIgnoreCase("209")) {
				// Types 209 and 210 apply only when toRid matches the current user's rid as text,
				// so rid 42 matches "42"; 209 passes true and 210 false.
				if (info.toRid.equalsIgnoreCase(String.valueOf(this.userService.getUserInfo().rid))) {
					this.liveFragment.onSelfStatusChanged(true);
				}
			} else if (info.dataType.equalsIgnoreCase("210")) {
				if (info.toRid.equalsIgnoreCase(String.valueOf(this.userService.getUserInfo().rid))) {
					this.liveFragment.onSelfStatusChanged(false);
				}
			}
		} else if (info.dataType.equalsIgnoreCase("311")) {
		}
	}
	@SuppressWarnings("unused")
	public void onEventMainThread(PandaEventBusObject event) {
		if (PandaEventBusObject.CLOSE_INGKEE_ACTIVITY.equals(event.getType())) {
			this.activity.finish();
		}

	}
	@SuppressWarnings("unused")
	public void onEventMainThread(AppEvent event) {
		String type = event.getType();
		if ("UPDATE_BAMBOO_NUM".equals(type)) {
			if (this.liveFragment != null) {
				this.liveFragment.updateBambooNum();
			}
		} else if ("UPDATE_MAOBI_NUM".equals(type)) {
			if (this.liveFragment != null) {
				this.liveFragment.updateMaobiNum();
			}
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (this.activity.getApplicationInfo().targetSdkVersion >= 5 && keyCode == KeyEvent.KEYCODE_BACK
			&& event.isTracking() && !event.isCanceled()) {
			this.onBackPressed();
			return true;
		} else {
			return false;
		}
	}
	@Override
	public void onNewIntent(Intent intent) {
		this.roomId = intent.getStringExtra("idRoom");
		this.closeRankFragmentIfNeeded();
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fragmentManager.a().a(liveFragment).a();
                activity.recreate();
			}
		});
	}
	@Override
	public void onPause() {
		this.paused = true;
	}
	@Override
	public boolean onResponse(boolean result, String response, String requestTag) {
		if (this.enterRoomTag == requestTag) {
			// Cleared first so that every failure path leaves the room marked as not entered.
			this.loggedIn = false;

			if (result) {
				final ResultMsgInfo errorMessage = new ResultMsgInfo(userService);
				EnterRoomInfo data = new EnterRoomInfo();
				// Each error code opens the matching dialog or shows its message
				if (RoomApi.parseResponse(response, errorMessage, data)) {
					onEnterRoomResult(result, errorMessage, data);
					// Set before dismissAllDialogs so the password, pay prompt and auth dismiss
					// listeners see an entered room and do not finish the activity.
					this.loggedIn = true;
					this.dismissAllDialogs();
				} else if (errorMessage.error == 200) {
					// errorMessage is final so these delayed runnables can read its errmsg 100 ms
					// later.
					this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							IngkeeLiveRoomActivityImpl.this.showLoginDialog();
						}
					}, 100L);
				} else if (errorMessage.error == 4001) {
					this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							IngkeeLiveRoomActivityImpl.this.showPasswordDialog();
						}
					}, 100L);
				} else if (errorMessage.error == 4005) {
					this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							IngkeeLiveRoomActivityImpl.this.showAuthDialog(errorMessage.errmsg);
						}
					}, 100L);
				} else if (errorMessage.error == 4006) {
					// Codes 4006 and 4002 show their message only if the auth or password dialog
					// is open; otherwise nothing appears.
					if (this.authDialog != null) {
						this.authDialog.showError(errorMessage.errmsg);
					}
				} else if (errorMessage.error == 4007) {
					this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							KeyboardUtils.hideKeyboard(IngkeeLiveRoomActivityImpl.this.activity);
							// loggedIn is true only while the auth dialog closes, so its dismiss
							// listener does not finish the activity; closing the banned popup
							// later finishes it.
							IngkeeLiveRoomActivityImpl.this.loggedIn = true;
							IngkeeLiveRoomActivityImpl.this.dismissAuthDialog();
							IngkeeLiveRoomActivityImpl.this.showForbiddenDialog(errorMessage.errmsg);
							IngkeeLiveRoomActivityImpl.this.loggedIn = false;
						}
					}, 100L);
				} else if (errorMessage.error == 4002) {
					if (null != this.passwordDialog) {
						this.passwordDialog.showError(errorMessage.errmsg);
					}
				} else if (errorMessage.error == 4003) {
					this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							IngkeeLiveRoomActivityImpl.this.showErrorDialog(errorMessage.errmsg);
						}
					}, 100L);
				} else if (errorMessage.error == 4004) {
					// Code 4004 only shows a toast; the fragment is not told of the failure.
					ToastUtils.show(this.activity, this.activity.getResources().getString(R.string.update_to_new_version));
				} else {
					// Any other error code falls back to the fragment's failure display.
					this.liveFragment.onEnterRoomFailed();
				}
			} else {
				// A failed request always reports failure to the fragment; the network toast
				// appears only while the password dialog is open.
				this.liveFragment.onEnterRoomFailed();
				if (null != this.passwordDialog) {
					ToastUtils.show(this.activity, this.activity.getResources().getString(R.string.fail_for_network_error));
				}
			}

			// Reset for every enter-room reply so the next enterRoom call can send again.
			this.enterRoomPending = false;
		} else if (this.reformTag == requestTag) {
			if (result) {
				final ResultMsgInfo errorMessage1 = new ResultMsgInfo(userService);
				final RoomReformInfo data1 = new RoomReformInfo();
				if (RoomApi.parseResponse(response, errorMessage1, data1)) {
					// Status "1" shows the reform overlay and "2" shows a notice with reason and
					// data1.timeout; other statuses and unparsable replies do nothing.
					if (data1.status.equalsIgnoreCase("1")) {
						this.liveFragment.showRoomReform();
					} else if (data1.status.equalsIgnoreCase("2")) {
						String text = data1.reason;
						int second = data1.timeout;
						this.liveFragment.showRoomReformNotice(text, second);
					}
				}
			}
		}

		return false;
	}
	@Override
	public void onRestart() {

	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}
	@Override
	public void onResume() {
		this.chatSession.resume();
		this.paused = false;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the room id is saved, matching what restoreRoomInfo reads back.
		outState.putString("idRoom", this.roomId);
	}
	@Override
	public void onStart() {

	}
	@Override
	public void onStop() {

	}

	/**
	 * Returns false when the room is already entered; otherwise it starts a new entry attempt and
	 * returns true.
	 */
	public boolean reConect() {
		if (this.loggedIn) {
			return false;
		} else {
			this.enterRoomDefault();
			return true;
		}
	}
	/**
	 * Anchored to the content view's first child instead of getPopupAnchor; dismissing only clears
	 * the field and never finishes the activity.
	 */
	public void showPayGuideDialog() {
		if (null == this.payGuideDialog) {
			View anchorView = ((ViewGroup)this.activity.findViewById(android.R.id.content)).getChildAt(0);
			this.payGuideDialog = new BubblePopup(anchorView, this.activity);
			this.payGuideDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					IngkeeLiveRoomActivityImpl.this.payGuideDialog = null;
				}
			});
		}
		this.payGuideDialog.show();
	}

	/**
	 * The rank fragment is created once and reused; hiding goes through onBackPressed, which
	 * closes the pay guide popup first if one is showing.
	 */
	public void showRankFragmentOrNot(boolean isShow) {
		if(isShow) {
			if(rankFragment==null) {
				rankFragment = new GiftRankFragment(serviceProvider,this,activity);
				rankFragment.setRoomState(roomState);
			}
			FragmentTransaction fragmentTransaction = this.fragmentManager.a();
			// The same top-in and top-out animations serve for enter, exit and the back-stack
			// counterparts.
			fragmentTransaction.setCustomAnimations(R.anim.anim_top_in, R.anim.anim_top_out, R.anim.anim_top_in, R.anim.anim_top_out);
			fragmentTransaction.b(R.id.fragment_container_rank, rankFragment)
					.addToBackStack("GiftRankFragment")
					.b();
		}else{
			this.onBackPressed();
		}
	}
}
