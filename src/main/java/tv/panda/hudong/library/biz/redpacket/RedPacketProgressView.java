/*
 * Shows a live-room red packet badge with a pending-packet count and a countdown, and opens the
 * list, grab or log dialogs when tapped. Packets come from two sources: a full list from
 * RedPacketApi, or single packets pushed as RedPacketEvent over XYEventBus. The head of `data`
 * drives a small state machine. ProgressRunnable counts down the packet's lefttime in state 1.
 * onProgressEnd then switches to state 2, and ActiveRunnable runs for the activetime. onActiveEnd
 * drops the head and starts the next packet, or hides the view. setData must be called first,
 * because xid and hostid filter events and feed every request.
 */
package tv.panda.hudong.library.biz.redpacket;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.GiftSend;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.biz.redpacket.bean.RedPacketInfo;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.SystemMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GiftApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.GsonUtils;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * Implements the list adapter's item-click callback so the list dialog can hand rank-gift taps
 * back to this view.
 */
public class RedPacketProgressView extends RelativeLayout implements RedPacketListAdapter.OnItemClickListener {
    private static final String TAG = "RedPacketProgressView";
    /**
     * Kept from every constructor; its application context is cast to AppServices to reach the
     * account service.
     */
    private Context mContext;
    private TextView rec_packet_num_tv;
    private TextView red_packet_progress_tv;
    /**
     * At most one progress and one active runnable are current; a replaced one is flagged as
     * removed rather than unposted, so it exits on its next tick.
     */
    private ProgressRunnable mProgressRunnable;
    private ActiveRunnable mActiveRunnable;
    private View red_packet_bg;
    /**
     * Built lazily on the first state-1 tap and reused afterwards; onProgressEnd dismisses it and
     * updateProgressText keeps its countdown text in step.
     */
    private RedPacketListDialog mRedPacketListDialog;
    private boolean isAnchor;
    private String xid;
    private String hostid;
    /**
     * Packet queue whose index 0 owns the running timers. A list response replaces it wholesale, a
     * push event appends to it, and onActiveEnd removes its head.
     */
    private List<RedPacketInfo> data;
    private int state;//0初始状态 1等待开始（进度中） 2红包等待抢取

    /**
     * Gates both system chat messages (new packet and grab started); setNotify can turn them off.
     */
    private boolean isNotify = true;


    public RedPacketProgressView(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public RedPacketProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public RedPacketProgressView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @TargetApi(21)
    public RedPacketProgressView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflates with attachToRoot true so the layout's views become children of this
        // RelativeLayout; the findViewById calls below depend on this having run.
        LayoutInflater.from(getContext()).inflate(R.layout.xx_layout_red_packet, this, true);
        rec_packet_num_tv = (TextView) this.findViewById(R.id.rec_packet_num_tv);
        red_packet_progress_tv = (TextView) this.findViewById(R.id.red_packet_progress_tv);
        red_packet_bg = this.findViewById(R.id.red_packet_bg);
        red_packet_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // State 0 (no packet) matches no case, so a tap then does nothing.
                switch (state) {
                    case 1://显示红包列表
                        PlayerService accountService = ((AppServices) mContext.getApplicationContext()).getAccountService();
                        // A guest who is not the anchor is logged out and sent to the login flow
                        // instead of seeing the list.
                        if (!accountService.isLogin() && !isAnchor) {//游客
                            accountService.logout();
                            accountService.login(mContext);
                        } else if (RoomInfoHelper.isUnBindPhone()) {
                            XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_red_pack_dialog));
                        } else {
                            // Current countdown text, e.g. "04:59", copied into the dialog so it
                            // opens showing the same time as the badge.
                            String progress = red_packet_progress_tv.getText().toString();
                            if (mRedPacketListDialog == null)
                                mRedPacketListDialog = new RedPacketListDialog(getContext(), data, progress, isAnchor);
                            mRedPacketListDialog.updateProgressText(progress);
                            mRedPacketListDialog.setOnItemClickListener(RedPacketProgressView.this);
                            mRedPacketListDialog.show();
                            if (onRedPacketDialogListener != null)
                                onRedPacketDialogListener.onShow();
                            // Refreshes the list without opening a grab dialog; because the dialog
                            // is now showing, the response also updates its rows.
                            requestRedPacketList(hostid, false, true);
                        }
                        break;
                    case 2://显示拜年红包
                        if (RoomInfoHelper.isUnBindPhone()) {
                            XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_red_pack_dialog));
                        } else {
                            // Passing true makes the list response go on to check the head
                            // packet's status, which picks the grab, rank or log dialog.
                            requestRedPacketList(hostid, true, true);
                        }
                        break;

                }

            }

        });

    }

    public void setNotify(boolean notify) {
        isNotify = notify;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so the onEventMainThread handlers only fire
        // while the view is attached.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * Ignores events for other rooms or with a null pack. Only status 1 with avail 1 triggers a
     * silent list reload, with no error toasts.
     */
    public void onEventMainThread(RedPacketStatusEvent event) {
        if (event != null) {
            RoomTempStatusInfo.GiftPack mGiftPack = event.mGiftPack;
            if (mGiftPack != null) {
                String mXid = event.mXid;
                if (!TextUtils.isEmpty(mXid) && mXid.equals(xid)) {
                    if (mGiftPack.status == 1 && mGiftPack.avail == 1) {
                        requestRedPacketList(hostid, false, false);
                    }
                }
            }

        }
    }

    /**
     * If the clicked id equals the head packet's id, it goes through the grab path. Any other id,
     * including when the queue is empty, opens that packet's log dialog.
     */
    public void onEventMainThread(PerformClickRedPacketEvent event) {
        if (event.isInCurrentRoom(xid)) {
            String eventId = event.getId();
            if (eventId != null) {
                String currentId = null;
                if (data != null && data.size() > 0) {
                    RedPacketInfo redPacketInfo = data.get(0);
                    if (redPacketInfo != null) {
                        currentId = redPacketInfo.getId();
                    }
                }
                if (eventId.equals(currentId)) {//点击当前拜年红包的me
                    requestRedPacketList(hostid, true, true);
                } else {
                    showRedPacketLogDialog(eventId, hostid);

                }
            }

        }
    }

    public void onEventMainThread(RedPacketEvent event) {
        sendPacketSystem(event);
    }


    /**
     * The anchor ignores cmd 2632 and viewers ignore cmd 2633. Any other cmd is parsed into a
     * RedPacketInfo and appended. Example: with an empty queue the new packet becomes the head and
     * its timers start; with two queued it becomes third, the badge shows 3 and the running
     * countdown is left alone.
     */
    private void sendPacketSystem(RedPacketEvent event) {

        int cmd = event.getCmd();
        if (isAnchor) {//主播
            if (cmd == 2632) { // 红包status列表

            } else {

                String msgBody = event.getMsgBody(xid);
                if (msgBody != null) {
                    RedPacketInfo info = GsonUtil.fromJson(msgBody, new TypeToken<RedPacketInfo>() {
                    }.getType());
                    if (info != null) {
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        // Size is read before the add; zero means the new packet is the head and
                        // needs updateRedPacketState.
                        int size = data.size();
                        data.add(info);
                        if (size > 0) {
                            updateLayoutVisibility();
                        } else {
                            updateLayoutVisibility();
                            updateRedPacketState(info);
                        }
                        // Announces the packet in chat whenever parsing succeeded, whether or not
                        // it became the head.
                        postSendRedPacketSystemMsg(info);
                    }
                }
            }
        } else {
            if (cmd == 2633) {//status
                //红包status列表(随进房间发给观众用的)
            } else {
                String msgBody = event.getMsgBody(xid);
                if (msgBody != null) {
                    RedPacketInfo info = GsonUtil.fromJson(msgBody, new TypeToken<RedPacketInfo>() {
                    }.getType());
                    if (info != null) {
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        int size = data.size();
                        data.add(info);
                        if (size > 0) {
                            updateLayoutVisibility();
                        } else {
                            updateLayoutVisibility();
                            updateRedPacketState(info);
                        }
                        postSendRedPacketSystemMsg(info);
                    }
                }
            }


        }
    }

    /**
     * Builds a two-part system message: the sender's nick (tapping it runs open_user_panel with
     * the rid) followed by fixed text. It is serialised with GsonUtils and posted to the room as a
     * SystemMsgEvent with code 2011.
     */
    private void postSendRedPacketSystemMsg(RedPacketInfo info) {
        if (isNotify) {
            XYMsg.SystemMsg msg = new XYMsg.SystemMsg();
            msg.color = "#FF7A95";
            msg.style = "lv2";
            msg.texts = new XYMsg.SystemText[2];
            msg.xid = xid;
            msg.texts[0] = new XYMsg.SystemText();
            msg.texts[0].color = "#33F2EB";
            msg.texts[0].text = info.getNickName();
            msg.texts[0].type = "nick";
            msg.texts[0].action = new XYMsg.MsgAction();
            msg.texts[0].action.id = "open_user_panel";
            msg.texts[0].action.param = new String[1];
            msg.texts[0].action.param[0] = info.getRid();
            msg.texts[1] = new XYMsg.SystemText();
            msg.texts[1].color = "#FF7A95";
            msg.texts[1].text = " 在直播间发了一个拼手气红包，快来围观啦！";

            String json = GsonUtils.toJson(msg);
            XYEventBus.getEventBus().post(new SystemMsgEvent(2011, xid, json));
        }
    }

    /**
     * Stores the room identifiers used for event filtering, requests and dialogs; setData does not
     * reload or redraw anything by itself.
     */
    public void setData(RoomBaseInfo info, String xid, String hostid, boolean isAnchor) {
        this.info = info;
        this.xid = xid;
        this.hostid = hostid;
        this.isAnchor = isAnchor;
    }

    /**
     * Loads the room's packet list using the stored xy time and token. On success it replaces the
     * queue, updates the badge, restarts the head's timers from the server's lefttime and updates
     * an open list dialog. When isShowFightRedPacket is true it then checks the head's status.
     * showErrorToast only controls the error toasts.
     */
    public void requestRedPacketList(String hostid, final boolean isShowFightRedPacket, final boolean showErrorToast) {

        Api.getService(RedPacketApi.class).getRedPacketList(hostid, TokenDataPreferences.getInstance().getXy_time(),
                TokenDataPreferences.getInstance().getXy_token())
                .startSub(new XYObserver<List<RedPacketInfo>>() {
                    @Override
                    public void onSuccess(List<RedPacketInfo> data) {
                        // A null or empty response also replaces the queue, and
                        // updateLayoutVisibility then hides the view.
                        RedPacketProgressView.this.data = data;
                        updateLayoutVisibility();
                        if (data != null && data.size() > 0) {
                            RedPacketInfo info = data.get(0);
                            updateRedPacketState(info);
                        }
                        if (mRedPacketListDialog != null && mRedPacketListDialog.isShowing()) {
                            mRedPacketListDialog.updateRedPacketList(data);
                        }
                        if (isShowFightRedPacket) {
                            PlayerService accountService = ((AppServices) mContext.getApplicationContext()).getAccountService();

                            // A guest anchor only sees a toast; a guest viewer is sent to login,
                            // and no status request is made in either case.
                            if (!accountService.isLogin()) {//游客
                                if (isAnchor) {//主播
                                    ToastUtil.show(mContext, R.string.hd_red_packet_no_login_tip);
                                } else {
                                    accountService.login(mContext);
                                }
                            } else {//登录
                                if (data != null && data.size() > 0) {
                                    RedPacketInfo info = data.get(0);
                                    if (info != null)
                                        requestRedPacketStatus(info.getId(), info.getType(), info.getSkey());
                                }
                            }

                        }


                    }

                    @Override
                    public void onApiError(int code, String msg, String apiName) {
                        super.onApiError(code, msg, apiName);
                        if (showErrorToast)
                            ToastUtil.show(getContext().getApplicationContext(), msg);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        if (showErrorToast)
                            ToastUtil.show(getContext().getApplicationContext(), R.string.respones_data_error);

                    }
                });

    }

    /**
     * Keeps the badge and the list dialog (if it was ever created) showing the same countdown
     * text.
     */
    private void updateProgressText(String progressText) {
        red_packet_progress_tv.setText(progressText);
        if (mRedPacketListDialog != null)
            mRedPacketListDialog.updateProgressText(progressText);
    }

    /**
     * Hides the whole view for a null or empty queue; otherwise shows it with the queue size as
     * the count.
     */
    private void updateLayoutVisibility() {
        if (data == null || data.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            int size = data.size();
            rec_packet_num_tv.setText(String.valueOf(size));
        }
    }


    /**
     * Restarts timing for the given packet. Example: lefttime 30 gives state 1 and a 30 s
     * ProgressRunnable. Lefttime 0 with activetime 60 gives state 2, the grab text, and a 60000 ms
     * ActiveRunnable. A null info leaves the state and timers untouched.
     */
    private void updateRedPacketState(RedPacketInfo info) {
        if (info != null) {
            // Cancels both runnables first, so switching packets never leaves two countdowns
            // updating the view.
            removeCallbacks();
            int activetime = info.getActivetime();// 红包激活时间 秒
            int lefttime = info.getLefttime();//剩余开始时间 秒
            if (lefttime > 0) {//等待开始（进度中）
                state = 1;
                if (mProgressRunnable != null)
                    mProgressRunnable.removeCallback();
                mProgressRunnable = new ProgressRunnable(this, lefttime);
                post(mProgressRunnable);
            } else {//红包等待抢取
                state = 2;
                red_packet_progress_tv.setText(R.string.hd_red_packet_robing_txt);
                if (mActiveRunnable != null)
                    mActiveRunnable.removeCallback();
                mActiveRunnable = new ActiveRunnable(this, activetime * 1000);
                post(mActiveRunnable);
            }

        }
    }

    /**
     * Cancelling only sets the isRemoved flag; posted callbacks still run once and then return
     * immediately.
     */
    public void removeCallbacks() {
        if (mProgressRunnable != null) {
            mProgressRunnable.removeCallback();
        }
        if (mActiveRunnable != null) {
            mActiveRunnable.removeCallback();
        }
    }

    /**
     * Called with s ≤ 0, the overshoot past the planned end. Example: activetime 60 and s = -150
     * give 59850 ms, so the active window is measured from the planned end rather than from the
     * late tick.
     */
    private void onProgressEnd(long s) {
        state = 2;//红包等待抢取
        RedPacketInfo redPacketInfo = null;
        red_packet_progress_tv.setText(R.string.hd_red_packet_robing_txt);
        if (data != null && data.size() > 0) {
            redPacketInfo = data.get(0);
            if (redPacketInfo != null) {
                if (mActiveRunnable != null)
                    mActiveRunnable.removeCallback();
                mActiveRunnable = new ActiveRunnable(this, redPacketInfo.getActivetime() * 1000 + s);
                post(mActiveRunnable);
                postActivePacketSystemMsg(redPacketInfo);
            }
            // If the list dialog is open when the countdown ends, it is closed and the head's
            // status request decides which dialog replaces it.
            if (mRedPacketListDialog != null && mRedPacketListDialog.isShowing()) {
                mRedPacketListDialog.dismiss();
                //进度结束-->拜年红包列表正在显示-->弹出拜年红包框
                if (redPacketInfo != null)
                    requestRedPacketStatus(redPacketInfo.getId(), redPacketInfo.getType(), redPacketInfo.getSkey());
            }
        }


    }

    /**
     * Like the new-packet message, but the second text carries a PerformClickRedPacket action with
     * params xid, packet id and skey.
     */
    private void postActivePacketSystemMsg(RedPacketInfo info) {
        if (isNotify) {
            XYMsg.SystemMsg msg = new XYMsg.SystemMsg();
            msg.color = "#FF7A95";
            msg.style = "lv2";
            msg.texts = new XYMsg.SystemText[2];
            msg.xid = xid;
            msg.texts[0] = new XYMsg.SystemText();
            msg.texts[0].color = "#33F2EB";
            msg.texts[0].text = info.getNickName();
            msg.texts[0].type = "nick";
            msg.texts[0].action = new XYMsg.MsgAction();
            msg.texts[0].action.id = "open_user_panel";
            msg.texts[0].action.param = new String[1];
            msg.texts[0].action.param[0] = info.getRid();
            msg.texts[1] = new XYMsg.SystemText();
            msg.texts[1].color = "#FF7A95";
            msg.texts[1].text = " 红包开抢中，快来戳我拼手气啦！";
            msg.texts[1].action = new XYMsg.MsgAction();
            msg.texts[1].action.id = "PerformClickRedPacket";
            msg.texts[1].action.param = new String[3];
            msg.texts[1].action.param[0] = xid;
            msg.texts[1].action.param[1] = info.getId();
            msg.texts[1].action.param[2] = info.getSkey();

            String json = GsonUtils.toJson(msg);
            XYEventBus.getEventBus().post(new SystemMsgEvent(2011, xid, json));
        }
    }

    /**
     * Called when the active window ends. It drops the head, restarts timers for the next packet
     * and refreshes the dialog and count; once the queue is empty it resets to state 0 and hides
     * the view.
     */
    private void onActiveEnd() {
        if (data != null && data.size() > 0) {
            data.remove(0);
        }

        if (data != null && data.size() > 0) {
            RedPacketInfo info = data.get(0);
            updateRedPacketState(info);
            if (mRedPacketListDialog != null) {
                mRedPacketListDialog.updateRedPacketList(data);
            }
            int size = data.size();
            rec_packet_num_tv.setText(String.valueOf(size));
        } else {
            state = 0;
            setVisibility(GONE);
        }
    }

    /**
     * Set for the whole lifetime of a status request, so repeated taps or countdown ends start no
     * second request; each callback clears it.
     */
    private boolean isRedPacketStatusRequesting = false;

    /**
     * A response of "1" means the packet has not been taken: type "2" opens the rank dialog, any
     * other type the fight dialog with skey. Any other response opens the log dialog for that id.
     */
    private void requestRedPacketStatus(final String id, final String type, final String skey) {
        if (isRedPacketStatusRequesting) return;
        isRedPacketStatusRequesting = true;
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(RedPacketApi.class)
                .getRedPacketStatus(xy_time, xy_token, id)
                .startSub(new XYObserver<String>() {
                    @Override
                    public void onSuccess(String struts) {
                        if ("1".equals(struts)) {
                            //没领取拜年红包
                            if ("2".equals(type)) {
                                showRankRedpacketDialog(id, type);
                            } else {
                                showFightRedPacketDialog(id, skey);
                            }
                        } else {
                            //已经领取拜年红包
                            showRedPacketLogDialog(id, hostid);
                        }
                        isRedPacketStatusRequesting = false;
                    }

                    @Override
                    public void onApiError(int errorCode, String errorMsg, String method) {
                        super.onApiError(errorCode, errorMsg, method);
                        // For code 200 an anchor gets a toast and a viewer is logged out and back
                        // in; for code 801 a RefreshTokenEvent goes to the default EventBus, not
                        // XYEventBus. The error message is shown in a toast for every code.
                        if (errorCode == 200) {
                            PlayerService accountService = ((AppServices) mContext.getApplicationContext()).getAccountService();
                            if (accountService != null) {
                                if (isAnchor) {//主播
                                    ToastUtil.show(mContext, R.string.hd_red_packet_no_login_tip);
                                } else {
                                    accountService.logout();
                                    accountService.login(mContext);
                                }
                            }
                        } else if (errorCode == 801) {
                            //token过期
                            EventBus.getDefault().post(new RefreshTokenEvent());
                        }
                        ToastUtil.show(getContext(), errorMsg);
                        isRedPacketStatusRequesting = false;
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        isRedPacketStatusRequesting = false;
                    }
                });
    }

    /**
     * Notified after this view shows any of its dialogs: list, open or log.
     */
    private OnRedPacketDialogListener onRedPacketDialogListener;
    private RoomBaseInfo info;

    public void setOnRedPacketDialogListener(OnRedPacketDialogListener onRedPacketDialogListener) {
        this.onRedPacketDialogListener = onRedPacketDialogListener;
    }

    /**
     * Requires login, otherwise it starts the login flow. It opens RedPacketOpenDialog with an
     * empty skey and the given type, attaches the head packet's info if any, and sets the id and
     * hostid.
     */
    private void showRankRedpacketDialog(String id, String type) {
        PlayerService accountService = ((AppServices) getContext().getApplicationContext()).getAccountService();

        if (accountService.isLogin()) {//登录了
            RedPacketOpenDialog redPacketOpenDialog = new RedPacketOpenDialog(getContext(), hostid, "", type, isAnchor);
            if (data != null && data.size() > 0) {
                RedPacketInfo redPacketInfo = data.get(0);
                redPacketOpenDialog.setRedPacketInfo(redPacketInfo);
            }
            redPacketOpenDialog.setId(id);
            redPacketOpenDialog.setHostid(hostid);
            redPacketOpenDialog.show();
            if (onRedPacketDialogListener != null)
                onRedPacketDialogListener.onShow();
        } else {//没有登录
            accountService.login(getContext());
        }
    }


    /**
     * Same login check and flow as the rank dialog, but uses the constructor that takes the
     * packet's skey and no type.
     */
    private void showFightRedPacketDialog(String id, String skey) {
        PlayerService accountService = ((AppServices) getContext().getApplicationContext()).getAccountService();

        if (accountService.isLogin()) {//登录了
            RedPacketOpenDialog redPacketOpenDialog = new RedPacketOpenDialog(getContext(), hostid, skey, isAnchor);
            if (data != null && data.size() > 0) {
                RedPacketInfo redPacketInfo = data.get(0);
                redPacketOpenDialog.setRedPacketInfo(redPacketInfo);
            }
            redPacketOpenDialog.setId(id);
            redPacketOpenDialog.setHostid(hostid);
            redPacketOpenDialog.show();
            if (onRedPacketDialogListener != null)
                onRedPacketDialogListener.onShow();
        } else {//没有登录
            accountService.login(getContext());
        }
    }

    private void showRedPacketLogDialog(String id, String hostid) {
        RedPacketLogDialog redPacketLogDialog = new RedPacketLogDialog(getContext(), hostid, id);
        redPacketLogDialog.show();
        if (onRedPacketDialogListener != null)
            onRedPacketDialogListener.onShow();

    }

    public interface OnRedPacketDialogListener {
        void onShow();
    }

    /**
     * The parameter shadows the data field. Only non-anchors act, and only when the packet has a
     * non-empty rank list; the first rank entry's gift_id is sent to the host.
     */
    @Override
    public void onItemClick(View view, RedPacketInfo data) {
        if (!isAnchor) {//游客
            if (data == null) return;
            List<RedPacketInfo.RankInfo> rank = data.getRank();
            if (rank == null || rank.isEmpty())
                return;
            RedPacketInfo.RankInfo rankInfo = rank.get(0);
            sendRankGift(getLoginRid(), hostid,
                    rankInfo.gift_id);
        }

    }

    /**
     * 打赏主播
     *
     * @param rid    打赏人rid
     * @param hostId 主播id
     * @param giftId 礼物giftId
     */
    public void sendRankGift(String rid, final String hostId, String giftId) {
        // Always sends a single gift; the nonce is a signature over the sender, host, gift and
        // count.
        int giftNums = 1;
        String nonce = generateSendGiftSign(rid, hostId, giftId, giftNums);
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        // The last two request arguments are fixed to null and 0 for this call.
        Api.getService(GiftApi.class).requestGiftSend(xy_time, xy_token, hostId, giftId, giftNums, nonce, null, 0).startSub(new XYObserver<GiftSend>() {

            @Override
            public void onSuccess(GiftSend data) {
                // Success is judged only by a non-null body; the user sees a toast either way.
                if (data != null) {

                    ToastUtil.show(mContext, "赠送成功");
                } else {
                    ToastUtil.show(mContext, "赠送失败");

                }
            }


            @Override
            public void onApiError(int errorCode, String errorMsg, String method) {
                super.onApiError(errorCode, errorMsg, method);
                // Code 200 follows the same anchor-toast or viewer re-login rule as the status
                // request; 801 posts RefreshTokenEvent on XYEventBus; every other code shows the
                // server message.
                if (errorCode == 200) {
                    PlayerService accountService = ((AppServices) mContext.getApplicationContext()).getAccountService();
                    if (isAnchor) {//主播
                        ToastUtil.show(mContext, R.string.hd_red_packet_no_login_tip);
                    } else {//游客
                        accountService.logout();
                        accountService.login(mContext);
                    }
                } else if (errorCode == 801) {
                    //token过期
                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                } else if (errorCode == 30001) {
                    ToastUtil.show(mContext, errorMsg);
                } else {
                    ToastUtil.show(mContext, errorMsg);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                t.printStackTrace();
                ToastUtil.show(mContext, "赠送失败");

            }
        });

    }

    /**
     * Returns null when there is no account service, no login or no user info; otherwise it
     * returns the rid as a string.
     */
    private String getLoginRid() {
        PlayerService accountService = ((AppServices) getContext().getApplicationContext()).getAccountService();
        if (accountService == null) {
            return null;
        } else {
            if (!accountService.isLogin()) {
                return null;
            } else {
                UserInfo2 myInfo = accountService.getUserInfo();
                return myInfo == null ? null : String.valueOf(myInfo.rid);
            }
        }
    }

    /**
     * MD5 of the pipe-joined fields plus a fixed suffix. Example: rid "10", host "20", gift "5",
     * count 1 hashes "10|20|5|1|" followed by the suffix.
     */
    private String generateSendGiftSign(String rid, String hostId, String giftId, int giftNums) {
        return Md5Utils.md5(rid + "|" + hostId + "|" + giftId + "|" + giftNums + "|" + "YOUR_GIFT_SIGN_SECRET");
    }

    /**
     * 开抢后的处理
     */
    static class ActiveRunnable implements Runnable {
        /**
         * Counts down the grab window in milliseconds, holding the view only weakly so a pending
         * callback does not keep it alive.
         */
        WeakReference<RedPacketProgressView> redPacketProgressViewSoftReference;
        long activetime = 0;
        long startTimeMillis;
        boolean isRemoved;

        ActiveRunnable(RedPacketProgressView redPacketProgressView, long activetime) {
            this.redPacketProgressViewSoftReference = new WeakReference<>(redPacketProgressView);
            this.startTimeMillis = System.currentTimeMillis();
            this.activetime = activetime;
        }

        @Override
        public void run() {
            // A cancelled instance stops here, which ends its chain of reposts.
            if (isRemoved) return;

            RedPacketProgressView redPacketProgressView = redPacketProgressViewSoftReference.get();
            if (redPacketProgressView == null) return;
            long currentTimeMillis = System.currentTimeMillis();
            // Remaining time comes from the wall clock rather than from counting ticks, so late
            // callbacks do not add up. Example: 60000 ms with 2500 ms elapsed leaves s = 57500.
            long s = activetime - (currentTimeMillis - startTimeMillis);
            if (s <= 0) {
                //倒计时转红包结束
                redPacketProgressView.onActiveEnd();
            } else {
                // Ticks at most once a second; the last wait is the exact remainder, e.g. s = 400
                // waits 400 ms.
                redPacketProgressView.postDelayed(this, s >= 1000 ? 1000 : s);
            }
        }

        void removeCallback() {
            this.isRemoved = true;
        }
    }

    /**
     * 进度转拜年红包
     */
    static class ProgressRunnable implements Runnable {
        /**
         * Counts down the wait before grabbing; lefttime is in seconds and is converted to
         * milliseconds when computing s.
         */
        WeakReference<RedPacketProgressView> redPacketProgressViewSoftReference;
        int lefttime = 0;
        long startTimeMillis;
        boolean isRemoved;

        ProgressRunnable(RedPacketProgressView redPacketProgressView, int lefttime) {
            this.redPacketProgressViewSoftReference = new WeakReference<>(redPacketProgressView);
            this.lefttime = lefttime;
            this.startTimeMillis = System.currentTimeMillis();
            // Writes the starting text from the constructor, so the badge shows the full time
            // before the first posted run.
            updateProgressText(lefttime * 1000);
        }

        @Override
        public void run() {
            if (isRemoved) return;
            RedPacketProgressView redPacketProgressView = redPacketProgressViewSoftReference.get();
            if (redPacketProgressView == null) return;
            long currentTimeMillis = System.currentTimeMillis();
            // s can be negative after a late tick; onProgressEnd receives it to shorten the grab
            // window by that overshoot.
            long s = lefttime * 1000 - (currentTimeMillis - startTimeMillis);
            if (s <= 0) {
                //进度结束
                redPacketProgressView.onProgressEnd(s);
            } else {
                updateProgressText(s);
                redPacketProgressView.postDelayed(this, s >= 1000 ? 1000 : s);
            }
        }

        /**
         * Formats as mm:ss with whole seconds rounded down. Example: 125400 ms gives 125 s, which
         * is "02:05"; 999 ms already shows "00:00"; 100 minutes or more print three digits.
         */
        void updateProgressText(long s) {
            long longSecond = s / 1000;
            int minute = (int) (longSecond / 60);
            int second = (int) (longSecond % 60);
            String minuteText = minute < 10 ? "0" + minute : String.valueOf(minute);
            String secondText = second < 10 ? "0" + second : String.valueOf(second);
            String progressText = String.format(Locale.getDefault(), "%s:%s", minuteText, secondText);
            RedPacketProgressView redPacketProgressView = redPacketProgressViewSoftReference.get();
            if (redPacketProgressView != null)
                redPacketProgressView.updateProgressText(progressText);
        }

        void removeCallback() {
            this.isRemoved = true;
        }
    }
}
