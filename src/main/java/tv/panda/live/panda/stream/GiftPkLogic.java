/*
 * Drives the gift PK flow for the streaming activity by moving the inherited connection state
 * among P_INIT, P_PREPARE, CONNECTED and DISCONNECTED. Input arrives as PK socket events on the
 * EventBus main thread, as GiftPkManager result callbacks, and as clicks from the PK views. init
 * must run once after the activity's views exist; release undoes its registrations. The flags
 * applyPending (an incoming apply is on screen) and randomPending (a random match is running)
 * decide whether a cancel or a failed random search falls back to P_PREPARE or to P_INIT.
 */
package tv.panda.live.panda.stream;

import android.view.View;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.biz.bean.rtc.ConnState;
import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.biz2.model.giftpk.GiftPkStateModel;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.giftPk.GiftPkView;
import tv.panda.live.panda.giftPk.callback.GiftPkStateCallback;
import tv.panda.live.panda.giftPk.callback.RtcUserListener;
import tv.panda.live.panda.giftPk.manager.GiftPkManager;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.live.panda.stream.views.pk.GiftPkControlView;
import tv.panda.live.util.FastClickUtil;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.entities.ConnectEvent;
import tv.panda.live.wukong.entities.DisconnectEvent;
import tv.panda.live.wukong.entities.PkApplyEvent;
import tv.panda.live.wukong.entities.PkJsonParseError;
import tv.panda.live.wukong.entities.PkReceiveJsonSucc;
import tv.panda.live.wukong.entities.giftpk.GiftPkApplyCancelEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkApplyEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkInterruptEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkRandomEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkReplyEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkUpdateEvent;
import tv.panda.socket.callback.ErrorInfo;
import tv.panda.stream.LiveStreamManager;

public class GiftPkLogic extends StreamStateDispatcher implements GiftPkStateCallback, RtcUserListener, GiftPkControlView.GiftPkControlViewListener {

	private final String logTag = "PkLogic";
	private GiftPkControlView controlView;
	private GiftPkView giftPkView;
	/**
	 * Set only when a random match connects; disconnectPk reads it to decide whether the
	 * random-match view also needs resetting.
	 */
	private boolean randomPkActive = false;
	private boolean applyPending = false;
	private boolean randomPending = false;


	public GiftPkLogic(PandaStreamActivity activity) {
		super(activity);
	}

	public void init() {
		// The casts require these view ids to hold a GiftPkControlView and a GiftPkView.
		controlView = (GiftPkControlView) activity.findViewById(R.id.gift_pkWindow);
		controlView.setListener(this);

		giftPkView = (GiftPkView) activity.findViewById(R.id.gift_pk_view);
		giftPkView.setPkStateListener(this);
		activity.addEnabledCheck((ItemEnabledCheck)giftPkView);

		EventBus.getDefault().register(this);

		// State is reset before the manager listener is set and the room query starts, so the
		// query's answer starts from P_INIT.
		notifyConnStateChanged(ConnState.P_INIT);
		GiftPkManager.getInstance().setStateListener(this);
		// Asks for the room's current PK state by room id; the answer comes back through
		// onStateResult.
		GiftPkManager.getInstance().searchPkByKeyword(activity, LiveStreamManager.getInstance().getStreamInfo().rid);
	}

	@Override
	public void onUserAdded(RtcUser pkUser) {
		// A newly added user moves the flow to P_PREPARE before the control view opens the apply
		// for that user.
		notifyConnStateChanged(ConnState.P_PREPARE);
		controlView.applyTo(pkUser);
	}

	@Override
	public void onUserRemoved(RtcUser pkUser) {
		// Removal and update are both treated as a cancel, passing the latest remaining apply so
		// the control view can show it next.
		controlView.onApplyCancel(pkUser, giftPkView.getPkFriendView().getLastApply());
	}

	@Override
	public void onUserUpdated(RtcUser pkUser) {
		controlView.onApplyCancel(pkUser, giftPkView.getPkFriendView().getLastApply());
	}

	@Override
	public void onUsersChanged(List<RtcUser> removeList) {
		Logger.log(logTag, "scheduleTaskUpdate, connState:"
				+ getConnState() + ", rtcOpened:" + rtcOpened + ", " + removeList);

		if (removeList == null) {
			return;
		}

		// Acts only on the last user in the list, and only while not connected and while rtcOpened
		// is true.
		if (!removeList.isEmpty() && getConnState() != ConnState.CONNECTED && rtcOpened) {
			RtcUser lastAdd = removeList.get(removeList.size()-1);
			controlView.onApplyCancel(lastAdd, giftPkView.getPkFriendView().getLastApply());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GiftPkApplyEvent user) {
		Logger.log(logTag, "onEventMainThread, RTCApply" +
				", connState:" + getConnState() + ", rtcOpened:" + rtcOpened + ", " + user);

		// An incoming apply during a PK is refused with a toast and leaves the state unchanged.
		if (getConnState() == ConnState.CONNECTED) {
			ToastUtil.showToast(activity.getApplicationContext(), "正在PK中");
			return;
		}

		// These are set before the duplicate checks below, so a refused duplicate still leaves the
		// state at P_PREPARE.
		applyPending = true;
		notifyConnStateChanged(ConnState.P_PREPARE);

		String fromRid = user.fromUserInfo.rid;
		String toRid = LiveStreamManager.getInstance().getStreamInfo().rid;
		// 避免重复接收用户的PK
		RtcUser fUser = giftPkView.getPkFriendView().findUser(fromRid, toRid);
		if (fUser != null) {
			Logger.log(logTag, "onEventMainThread, RTCApply, already replied, " + fUser);
			ToastUtil.showToast(activity.getApplicationContext(), "重复收到PK申请");
			return;
		}
		// 不允许自己也给其他的用户发PK，同时收到别人的PK
		fUser = giftPkView.getPkFriendView().findUser(toRid, fromRid);
		if (fUser != null) {
			Logger.log(logTag, "onEventMainThread, RTCApply, already replied to, " + fUser);
			ToastUtil.showToast(activity.getApplicationContext(), "已向该用户发出PK, 不允许接收用户PK");
			return;
		}
		// 构建用户信息，展示视图
		RtcUser pkUser = new RtcUser();
		pkUser.fromRid = fromRid;
		pkUser.toRid = toRid;
		pkUser.avatar = user.fromUserInfo.avatar;
		pkUser.nickName = user.fromUserInfo.nickName;
		pkUser.level = user.fromUserInfo.level;
		pkUser.classify = user.fromUserInfo.cname;
		pkUser.personNumber = user.fromUserInfo.person_num;
		// The applicant is kept in the inherited rtcUser field as well as in the friend view's
		// apply list.
		this.rtcUser = pkUser;
		// 保存连麦用户，展示视图
		giftPkView.getPkFriendView().addApply(pkUser);
		controlView.showUserApply(pkUser);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PkApplyEvent user) {
		// 关闭PK申请容器
		if (getConnState() != ConnState.CONNECTED) {
			controlView.hideApplyContainer();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GiftPkReplyEvent pkRespUser) {//PK回复
		Logger.log(logTag, "PkReplyEvent ---isAgree---" + pkRespUser.isAgree + "===State ===== " + getConnState());
		// Replies are handled only in P_PREPARE, so a reply that arrives after a cancel or a
		// connect is dropped.
		if (getConnState() != ConnState.P_PREPARE) {
			return;
		}
		applyPending = false;
		randomPending = false;
		// 0 is handled as a refusal; any other value connects.
		if (pkRespUser.isAgree == 0) {
			RtcUser rtcUser = giftPkView.getPkFriendView().findUser(pkRespUser.fromRid, pkRespUser.toRid);

			// If the replying user is not found, the flags are already cleared but the state stays
			// at P_PREPARE.
			if (rtcUser != null) {
				giftPkView.getPkFriendView().setApplyState(rtcUser, false);
				controlView.onApplyCancel(rtcUser, giftPkView.getPkFriendView().getLastApply());

				ToastUtil.showToast(activity, rtcUser.nickName + " 已拒绝您的PK申请");
				notifyConnStateChanged(ConnState.P_INIT);
			}

		} else {
			notifyConnStateChanged(ConnState.CONNECTED);
			controlView.setReplyUser(pkRespUser);
			controlView.setConnected();

			giftPkView.hide();
			activity.onPkConnected();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GiftPkApplyCancelEvent user) {
		Logger.log(logTag, "onEventMainThread, RTCApplyCancel"
				+ ", connState:" + getConnState() + ", rtcOpened:" + rtcOpened + ", " + user);
		// Cancels are ignored while rtcOpened is off or during a PK, and the flags are left
		// untouched in that case.
		if (!rtcOpened) {
			Logger.log(logTag, "onEventMainThread, RTCApplyCancel, switch is off");
			return;
		}
		if (getConnState() == ConnState.CONNECTED) {
			Logger.log(logTag, "onEventMainThread, RTCApplyCancel, 正在pk中");
			return;
		}

		applyPending = false;
		// After the apply is dropped, a running random search keeps the flow in P_PREPARE;
		// otherwise it returns to P_INIT.
		if (randomPending) {
			notifyConnStateChanged(ConnState.P_PREPARE);
		} else {
			notifyConnStateChanged(ConnState.P_INIT);
		}

		RtcUser pkUser = giftPkView.getPkFriendView().findApplyUser(user.fromRid, user.toRid);
		if (pkUser == null) {
			Logger.log(logTag, "onEventMainThread, RTCApplyCancel, user not exists");
			return;
		}

		Logger.log(logTag, "onEventMainThread, RTCApplyCancel," + pkUser.nickName + " 取消了Pk");
		// 取消PK申请
		giftPkView.getPkFriendView().cancelApply(pkUser);
		controlView.onApplyCancel(pkUser, giftPkView.getPkFriendView().getLastApply());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GiftPkInterruptEvent user) { //中断PK
		Logger.log(logTag, "PkInterruptEvent -- 4 || " + user.toString());
		// A positive duration ends the PK through disconnectPk; zero or a negative value only
		// shows the interrupt in the control view.
		if (user.duration > 0) {
			disconnectPk();
		} else {
			controlView.showInterrupt(user);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GiftPkRandomEvent user) {
		Logger.log(logTag, "PkRandomEvent -- 5");
		// A random match is accepted only in P_PREPARE; any other state discards it.
		if (getConnState() != ConnState.P_PREPARE) {
			return;
		}
		applyPending = false;
		randomPending = false;
		notifyConnStateChanged(ConnState.CONNECTED);
		this.randomPkActive = true;
		this.applyPending = false;
		controlView.setRandomUser(user);
		controlView.setConnected();

		// 清除用户列表
		giftPkView.getPkFriendView().clearUsers();
		// 停止随机匹配
		giftPkView.stopRandom();
		// 隐藏面板
		giftPkView.hide();
		activity.onPkConnected();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(GiftPkUpdateEvent user) {//实时更新PK值
		Logger.log(logTag, "PkUpdateEvent -- 6" + "===State===" + getConnState());
		// Progress updates are passed on in every state, with no state check.
		controlView.updateProgress(user);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PkReceiveJsonSucc succJson) {
		Logger.log(logTag, "PkReceiveJsonSucc --:" + succJson.json);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PkJsonParseError errorJson) {
		Logger.log(logTag, "PkJsonParseError --:" + errorJson.errorJson);
		// A parse failure is shown both as a toast and through PushManager's broadcast.
		showPkError("PK:JSON数据解析失败");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ConnectEvent event) {
		Logger.log(logTag, "ConnectEvent -----长连成功");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DisconnectEvent event) {
		Logger.log(logTag, "ConnectEvent -----长连失败");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ErrorInfo clientError) {
		Logger.log(logTag, "ClientError -----" + clientError.message);
	}

	/**
	 * Turns off the random-match view state and clears the flag that marks a random-match PK.
	 */
	private void resetRandomPk() {
		giftPkView.onStateChanged(false);
		randomPkActive = false;
	}

	private void showPkError(String errorMsg) {
		ToastUtil.showToast(activity.getApplicationContext(), errorMsg);
		PushManager.getInstance().showBroadcast(errorMsg);
	}

	@Override
	public void onRejectUser(RtcUser user) {
		giftPkView.getPkFriendView().rejectUser(user);
	}

	@Override
	public void onCloseClicked() {
	}

	@Override
	public void onApplyClicked() {
		// Ignored when FastClickUtil reports a rapid repeat.
		if (!FastClickUtil.isFastClick()) {
			giftPkView.setVisibility(View.VISIBLE);
			giftPkView.openFriendPage();
		}
	}

	@Override
	public void onRtcWaitTimeout() {
		// A wait timeout is handled the same way as a disconnect.
		disconnectPk();
	}

	@Override
	public void onStateResult(boolean isSucc, String errMsg, GiftPkStateModel pkStateModel) {
		// A null model is ignored completely, so even a failure message is not shown.
		if (pkStateModel!=null){
			if (isSucc) {
				if (pkStateModel.data.pk_stat==1){//1-准备PK
					notifyConnStateChanged(ConnState.P_PREPARE);
				}else if (pkStateModel.data.pk_stat==4){//4-PK中
					notifyConnStateChanged(ConnState.CONNECTED);
					controlView.setConnectedStateUser(pkStateModel);
					controlView.setConnected();
				}else {
					disconnectPk();
				}
			} else {
				ToastUtil.showToast(activity.getApplicationContext(), errMsg);
			}
		}
	}

	@Override
	public void onResult(boolean isRandom, String errMsg) {
		Logger.log(logTag, "pkRandomCallback --- isRandom ---" + isRandom);
		// A started random search holds P_PREPARE. When the search ends, P_PREPARE is kept only
		// while an incoming apply is still pending; otherwise the state falls back to P_INIT.
		if (isRandom) {
			randomPending = true;
			notifyConnStateChanged(ConnState.P_PREPARE);
		} else {
			randomPending = false;
			if (applyPending) {
				notifyConnStateChanged(ConnState.P_PREPARE);
			} else {
				notifyConnStateChanged(ConnState.P_INIT);
			}
		}
	}

	public void disconnectPk() {
		Logger.log(logTag, "disconnectPK --state--" + getConnState());
		// Listeners hear DISCONNECTED before the flags and views below are reset.
		notifyConnStateChanged(ConnState.DISCONNECTED);
		applyPending = false;
		randomPending = false;
		if (randomPkActive) {
			this.resetRandomPk();
		}

		giftPkView.getPkFriendView().reset();
		controlView.resetState();
	}

	public void release() {
		Logger.log(logTag, "unInit");
		// The isRegistered check lets release run safely when the bus registration is already
		// gone.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		giftPkView.setPkStateListener(null);
		controlView.setListener(null);
		// The cast picks the GiftPkStateCallback overload of setStateListener for the null
		// argument.
		GiftPkManager.getInstance().setStateListener((GiftPkStateCallback) null);

		controlView.disconnect();
		giftPkView.resetPk();
	}

	public void start(){
		giftPkView.show();
		// Shows the PK panel and asks the manager to cancel any outstanding PK request for this
		// activity.
		GiftPkManager.getInstance().cancelPkRequest(activity);
	}
}
