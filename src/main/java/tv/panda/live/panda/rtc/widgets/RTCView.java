package tv.panda.live.panda.rtc.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.panda.live.biz.bean.rtc.ConnState;
import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.biz.rtc.RtcBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.rtc.RtcCloseDialog;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.live.util.ToastUtil;

/**
 * The co-host (lianmai) panel of the live screen: a switch that opens co-hosting, and the list of
 * anchors who applied or were applied to. Row actions go to the server through RtcBiz; each answer
 * is handed to the RTCViewListener (RtcLogic), which runs the session.
 */
public class RTCView extends FrameLayout implements ItemEnabledCheck, RtcUserActionListener {

    /** What the panel reports once the server has taken a row action. */
    public interface RTCViewListener {
        void onConnect(RtcUser user);

        void onCancel(RtcUser user);

        void onRefuse(RtcUser user);

        void onAccept(RtcUser user, String channelId);

        void onDisconnect(RtcUser user);
    }

    private final List<RtcUser> users = new ArrayList<>();
    private RtcUserAdapter adapter;
    private SwitchCompat openSwitch;
    private RTCViewListener listener;
    private RtcListCallback stateListener;
    private ConnState connState = ConnState.P_INIT;

    public RTCView(Context context) {
        this(context, null);
    }

    public RTCView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pl_libpanda_view_rtc_panel, this, true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_rtc_users);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RtcUserAdapter(context, users, R.layout.pl_libpanda_item_rtc_user);
        adapter.setRtcStateListener(this);
        recyclerView.setAdapter(adapter);
        openSwitch = (SwitchCompat) findViewById(R.id.switch_rtc_open);
        openSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    onSwitchChanged(isChecked);
                }
            }
        });
        findViewById(R.id.tv_rtc_panel_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stateListener != null) {
                    stateListener.onRefresh();
                }
            }
        });
    }

    public void setRTCViewListener(RTCViewListener listener) {
        this.listener = listener;
    }

    public void setStateListener(RtcListCallback stateListener) {
        this.stateListener = stateListener;
    }

    public void setConnState(ConnState connState) {
        this.connState = connState;
    }

    /** The switch stays locked while the server has not answered the last open or close. */
    public void setSwitchReady(boolean ready) {
        openSwitch.setEnabled(ready);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void onDestroy() {
        listener = null;
        stateListener = null;
    }

    @Override
    public boolean onBackPressed() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return true;
        }
        return false;
    }

    private void onSwitchChanged(final boolean open) {
        setSwitchReady(false);
        if (open) {
            RtcBiz.getInstance().openCmic(getContext().getApplicationContext(), "rtcOpen_RTCView", new RtcBiz.OpenCallback() {
                @Override
                public void onOpenSuccess() {
                    setSwitchReady(true);
                    if (stateListener != null) {
                        stateListener.onSearchChanged(true);
                    }
                }

                @Override
                public void onFailure(String code, String msg) {
                    setSwitchReady(true);
                    openSwitch.setChecked(false);
                    ToastUtil.showToast(getContext(), msg);
                }
            });
        } else {
            RtcBiz.getInstance().closeCmic(getContext().getApplicationContext(), "rtcClose_RTCView", new RtcBiz.CloseCallback() {
                @Override
                public void onCloseSuccess() {
                    setSwitchReady(true);
                    users.clear();
                    adapter.notifyDataSetChanged();
                    if (stateListener != null) {
                        stateListener.onSearchChanged(false);
                    }
                }

                @Override
                public void onFailure(String code, String msg) {
                    setSwitchReady(true);
                    openSwitch.setChecked(true);
                    ToastUtil.showToast(getContext(), msg);
                }
            });
        }
    }

    // Row actions (RtcUserAdapter)

    @Override
    public void onConnect(final RtcUser user) {
        RtcBiz.getInstance().applyCmic(getContext().getApplicationContext(), "rtcApply_RTCView", user.toRid, new RtcBiz.ApplyCallback() {
            @Override
            public void onApplySuccess() {
                user.send = true;
                setUserState(user, ConnState.P_APPLIED);
                if (!users.contains(user)) {
                    users.add(user);
                }
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onConnect(user);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtil.showToast(getContext(), msg);
            }
        });
    }

    @Override
    public void onCancel(final RtcUser user) {
        RtcBiz.getInstance().cancelApplyCmic(getContext().getApplicationContext(), "rtcApplyCancel_RTCView", user.toRid, new RtcBiz.CancelApplyCallback() {
            @Override
            public void onCancelApplySuccess() {
                setUserState(user, ConnState.P_CANCELED);
                removeUser(user);
                if (listener != null) {
                    listener.onCancel(user);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtil.showToast(getContext(), msg);
            }
        });
    }

    @Override
    public void onRefuse(RtcUser user) {
        respond(user, false);
    }

    /** The row's consent button: the application is accepted. */
    @Override
    public void onRefuseWithReason(RtcUser user, String reason) {
        respond(user, true);
    }

    private void respond(final RtcUser user, final boolean agree) {
        RtcBiz.getInstance().respondCmic(getContext().getApplicationContext(), "rtcResponse_RTCView", user.fromRid, agree, new RtcBiz.ResponseCallback() {
            @Override
            public void onRespondSuccess(String channelId) {
                if (agree) {
                    setUserState(user, ConnState.P_AGREED);
                    adapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onAccept(user, channelId);
                    }
                } else {
                    setUserState(user, ConnState.P_REFUSED);
                    removeUser(user);
                    if (listener != null) {
                        listener.onRefuse(user);
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtil.showToast(getContext(), msg);
            }
        });
    }

    /** Hanging up asks first; the cut is sent when the dialog closes with its confirm button. */
    @Override
    public void onDisconnect(final RtcUser user) {
        RtcCloseDialog dialog = new RtcCloseDialog(getContext());
        dialog.setOnDismissListener(RtcDialogDismissListener.create(dialog, new RtcActionListener() {
            @Override
            public void onStart() {
                RtcBiz.getInstance().cutCmic(getContext().getApplicationContext(), "rtcInterrupt_RTCView", new RtcBiz.CutCallback() {
                    @Override
                    public void onCutSuccess() {
                        setUserState(user, ConnState.DISCONNECTED);
                        removeUser(user);
                        if (listener != null) {
                            listener.onDisconnect(user);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtil.showToast(getContext(), msg);
                    }
                });
            }

            @Override
            public void onStop() {
            }
        }));
        dialog.show();
    }

    static void onCloseDialogDismissed(RtcCloseDialog dialog, RtcActionListener listener) {
        if (dialog.choice == 1) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    // Session events (RtcLogic)

    public void onApplyReceived(RtcUser user) {
        user.send = false;
        setUserState(user, ConnState.P_RECEIVED_APPLY);
        users.add(user);
        adapter.notifyDataSetChanged();
        if (stateListener != null) {
            stateListener.onUsersUpdated(Collections.singletonList(user));
        }
    }

    public void onApplyCancelled(RtcUser user) {
        setUserState(user, ConnState.P_CANCELED);
        removeUser(user);
    }

    public void reply(RtcUser user, boolean agree) {
        if (agree) {
            setUserState(user, ConnState.P_AGREED);
            adapter.notifyDataSetChanged();
        } else {
            setUserState(user, ConnState.P_REFUSED);
            removeUser(user);
        }
    }

    public void onJoinChannelSuccess(RtcUser user) {
        setUserState(user, ConnState.CONNECTED);
        adapter.notifyDataSetChanged();
    }

    public void onUserJoined(RtcUser user) {
        setUserState(user, ConnState.CONNECTED);
        adapter.notifyDataSetChanged();
    }

    public void onInterrupted(RtcUser user) {
        if (user != null) {
            setUserState(user, ConnState.P_INTERRUPTED);
            removeUser(user);
        }
    }

    /** The engine failed: a session being set up or running is over. */
    public void onError() {
        for (RtcUser user : users) {
            if (user.newConnState == ConnState.CONNECTING || user.newConnState == ConnState.CONNECTED) {
                setUserState(user, ConnState.DISCONNECTED);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** The latest application that still waits for an answer, or null. */
    public RtcUser getLastApply() {
        for (int i = users.size() - 1; i >= 0; i--) {
            RtcUser user = users.get(i);
            if (!user.send && user.newConnState == ConnState.P_RECEIVED_APPLY) {
                return user;
            }
        }
        return null;
    }

    public RtcUser getUser(String fromRid, String toRid) {
        return adapter.findUser(fromRid, toRid);
    }

    public RtcUser findUser(String fromRid, String toRid) {
        return adapter.findUser(fromRid, toRid);
    }

    private void setUserState(RtcUser user, ConnState state) {
        user.oldConnState = user.newConnState;
        user.newConnState = state;
    }

    private void removeUser(RtcUser user) {
        users.remove(user);
        adapter.notifyDataSetChanged();
    }
}
