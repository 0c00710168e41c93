/*
 * Shows a stealth-card dialog that reports how long the card stays active and lets the user switch
 * stealth on or off. Building the object only prepares the view. The dialog appears only after
 * refreshEffectiveTime asks GiftApi for the remaining seconds and the request succeeds. Under one
 * day, a main-looper Handler counts those seconds down once per second and dismisses the dialog
 * when the count runs out. A button click sends the toggled status to the server. On success it
 * flips the local status, refetches the user's info, closes this dialog and opens a
 * StealthCardResultDialog. Dismissing the dialog in any way cancels the pending tick.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GiftApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingxiu.R;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 隐身卡弹窗
 */
public class StealthCardDialog {
    private Context context;
    private PlayerService accountService;
    private String hostId;
    private String roomId;
    /**
     * Kept as the raw "yyyy-MM-dd HH:mm:ss" text. The status request sends it unchanged, while the
     * time query sends it converted to epoch seconds.
     */
    private String expireTime;
    /**
     * A value of 1 means stealth is on. Any other value is treated as off by both the button label
     * and nextStatus.
     */
    private int stealthStatus;
    /**
     * Seconds left as last reported by the server. Each countdown tick lowers it by one, and the
     * dismiss listener resets it to 0.
     */
    private long remainingSeconds;

    private DialogView stealthDialog;

    private TextView effectiveTimeText;
    private TextView stealthButton;

    /**
     * Created in setupViews during construction, so it exists before cancelCountdown can be
     * called.
     */
    private StealthCardCountdownHandler countdownHandler;
    private StealthCardResultDialog resultDialog;

    /**
     * The application context must be an AppServices, or the cast throws ClassCastException. The
     * dialog is built here but not shown.
     */
    public StealthCardDialog(Context context, String hostId, String roomId, String expireTime, int stealthStatus) {
        this.context = context;
        this.accountService = ((AppServices) context.getApplicationContext()).getAccountService();
        this.hostId = hostId;
        this.roomId = roomId;
        this.expireTime = expireTime;
        this.stealthStatus = stealthStatus;
        initDialog();
    }

    /**
     * The null guard makes the setup run once. Views are bound and the handler is created before
     * DialogView wraps the view.
     */
    private void initDialog() {
        if (null == stealthDialog) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.xx_dialog_stealth_card, null);
            bindViews(view);
            setupViews();
            stealthDialog = new DialogView(context, view);
            stealthDialog.setFullWidth(false);
            stealthDialog.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Stops the tick chain so that no countdown message fires against a hidden
                    // dialog.
                    cancelCountdown();
                    remainingSeconds = 0;
                }
            });
        }
    }

    private void bindViews(View view) {
        effectiveTimeText = view.findViewById(R.id.txt_effective_time);
        stealthButton = view.findViewById(R.id.txt_stealth);
        stealthButton.setOnClickListener(stealthClickListener);
    }

    private void setupViews() {
        countdownHandler = new StealthCardCountdownHandler(this);
        // A status of 1 offers the disable action, and any other value offers the enable action.
        stealthButton.setText(stealthStatus == 1 ? R.string.xx_stealth_card_stealth_disable : R.string.xx_stealth_card_stealth_enable);
    }

    /**
     * This is the only public path that makes the dialog visible, and it does so only after the
     * time query succeeds.
     */
    public void refreshEffectiveTime() {
        if (null != stealthDialog) {
            fetchPropTime();
        }
    }

    public void dismiss() {
        if (null != stealthDialog) {
            stealthDialog.dismissDialog();
        }
    }

    private void fetchPropTime() {
        final String xyTime = TokenDataPreferences.getInstance().getXy_time();
        final String xyToken = TokenDataPreferences.getInstance().getXy_token();
        // Converts the expire text to epoch seconds. Empty or unparsable text is sent as "0".
        final String expireTimeSeconds = String.valueOf(parseExpireTime(expireTime));
        Api.getService(GiftApi.class).requestPropTime(xyTime, xyToken, hostId, expireTimeSeconds).startSub(new XYObserver<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                onPropTime(integer);
            }

            @Override
            public void onApiError(int what, String msg, String data) {
                super.onApiError(what, msg, data);
                // Falls back to a local string when the server gives no message. The dialog stays
                // hidden on this path.
                if (TextUtils.isEmpty(msg)) {
                    msg = context.getString(R.string.xx_stealth_card_stealth_prop_time_fail_reason_unknown);
                }
                ToastUtil.show(context, msg);
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
            }

            // The text is filled before the dialog shows. A null value leaves the previous text in
            // place, but the dialog is still shown.
            public void onPropTime(Integer seconds) {
                showEffectiveTime(seconds);
                stealthDialog.showDialog();
            }
        });
    }

    private View.OnClickListener stealthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.txt_stealth) {
                requestStealth();
            }
        }
    };

    private void requestStealth() {
        final String xyTime = TokenDataPreferences.getInstance().getXy_time();
        final String xyToken = TokenDataPreferences.getInstance().getXy_token();
        // The server receives the status this click will switch to, and the local field changes
        // only after success.
        final int status = nextStatus(stealthStatus);
        Api.getService(GiftApi.class).requestPropStatus(xyTime, xyToken, hostId, "", roomId, "stealth_card", expireTime, String.valueOf(status)).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String s) {
                onStatusUpdated(s);
            }

            @Override
            public void onApiError(int what, String msg, String data) {
                super.onApiError(what, msg, data);
                // Code 200 logs the account out and starts login again. Code 801 posts a
                // RefreshTokenEvent. Any other code shows the server message or a fallback. Every
                // error path then closes the dialog.
                switch (what) {
                    case 200:
                        if (null != accountService) {
                            accountService.logout();
                            accountService.login(context);
                        }
                        ToastUtil.show(context, "请重新登录");
                        break;
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        String tips = msg;
                        if (TextUtils.isEmpty(tips)) {
                            tips = context.getString(R.string.xx_stealth_card_stealth_prop_status_fail_reason_unknown);
                        }
                        ToastUtil.show(context, tips);
                        break;
                }
                dismiss();
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                // Network failures only print the stack trace, and the dialog stays open.
                throwable.printStackTrace();
            }

            public void onStatusUpdated(String string) {
                applyStealthResult();
            }
        });
    }

    private void fetchMyInfo() {
        // These locals shadow the fields and take the ids from RoomInfoHelper's current room, not
        // from this dialog's constructor arguments.
        final String pandaId = RoomInfoHelper.getInstance().getCurrentXid();
        final String hostId = RoomInfoHelper.getInstance().getCurrentHostId();
        final String roomId = RoomInfoHelper.getInstance().getCurrentRoomid();
        Api.getService(XingYanApi.class).requestMyInfo(pandaId, hostId, "1", roomId).startSub(new XYObserver<MyInfo>() {
            @Override
            public void onSuccess(MyInfo myInfo) {
                onMyInfo(myInfo);
            }

            @Override
            public void onApiError(int what, String msg, String data) {
                super.onApiError(what, msg, data);
                // Only code 201 is handled, by logging out. Other errors are ignored.
                switch (what) {
                    case 201:
                        if (null != accountService) {
                            accountService.logout();
                        }
                        break;
                }
            }

            public void onMyInfo(MyInfo myInfo) {
                saveMineInfo(myInfo);
            }
        });
    }

    private void showEffectiveTime(Integer seconds) {
        if (null != seconds) {
            remainingSeconds = seconds;
            // Below 86400 seconds the full duration is shown and ticks down. For example, 3725
            // gives hours 1, minutes 2, seconds 5, which is "1时2分5秒". Any pending tick is removed
            // first so only one chain runs.
            if (remainingSeconds < 24 * 60 * 60) {
                final String timeText = formatDuration(remainingSeconds);
                final String displayText = String.format(context.getString(R.string.xx_stealth_card_effective_time), timeText);
                effectiveTimeText.setText(displayText);
                cancelCountdown();
                countdownHandler.sendEmptyMessageDelayed(100, 1000);
            } else {
                // At one day or more the text is static with no countdown. For example, 90000
                // gives days 1 and hours 1, which is "1天1小时".
                final String timeText = formatDaysHours(remainingSeconds);
                final String displayText = String.format(context.getString(R.string.xx_stealth_card_effective_time), timeText);
                effectiveTimeText.setText(displayText);
            }
        }
    }

    private void applyStealthResult() {
        // The button text is updated even though the dialog is dismissed right after. This keeps
        // the label correct if the same instance is shown again.
        stealthStatus = nextStatus(stealthStatus);
        stealthButton.setText(stealthStatus == 1 ? R.string.xx_stealth_card_stealth_disable : R.string.xx_stealth_card_stealth_enable);
        // Refreshes the stored user info so other room code sees the new stealth state.
        fetchMyInfo();
        dismiss();
        // Each toggle gets a new result dialog for the new status.
        resultDialog = new StealthCardResultDialog(context, stealthStatus);
        resultDialog.show();
    }

    private void saveMineInfo(MyInfo myInfo) {
        if (myInfo != null) {
            RoomInfoHelper.getInstance().setMineInfo(myInfo);
        }
    }

    private void cancelCountdown() {
        // Removes only message 100, the countdown tick.
        if (countdownHandler.hasMessages(100)) {
            countdownHandler.removeMessages(100);
        }
    }

    private int nextStatus(int status) {
        // The result depends on the stealthStatus field rather than the argument. A field value of
        // 1 gives 0, and anything else gives 1.
        return stealthStatus == 1 ? 0 : 1;
    }

    /**
     * Parses the expireTime field with the device's default time zone and returns whole seconds
     * since the epoch. It returns 0 for empty or unparsable text.
     */
    private long parseExpireTime(String expireTime) {
        long time = 0;
        if (!TextUtils.isEmpty(expireTime)) {
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date = null;
            try {
                date = format.parse(this.expireTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (null != date) {
                time = date.getTime() / 1000;
            }
        }
        return time;
    }

    /**
     * Holds the dialog through a SoftReference, so a queued message does not keep it strongly
     * reachable. Ticks stop quietly once the reference is cleared.
     */
    private static class StealthCardCountdownHandler extends Handler {
        private SoftReference<StealthCardDialog> dialogRef;

        public StealthCardCountdownHandler(StealthCardDialog dialog) {
            dialogRef = new SoftReference(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    final StealthCardDialog dialog = dialogRef.get();
                    if (null != dialog) {
                        dialog.remainingSeconds--;
                        // Starting from 2, the ticks show 1 and then 0, and the third tick takes
                        // the value to -1 and dismisses the dialog. Zero is therefore visible for
                        // one second.
                        if (dialog.remainingSeconds < 0) {
                            dialog.dismiss();
                        } else {
                            final String timeText = formatDuration(dialog.remainingSeconds);
                            final String displayText = String.format(dialog.context.getString(R.string.xx_stealth_card_effective_time), timeText);
                            dialog.effectiveTimeText.setText(displayText);
                            dialog.countdownHandler.sendEmptyMessageDelayed(100, 1000);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shows days plus any leftover hours, and drops minutes and seconds. It returns null when sec
     * is under one hour.
     */
    private static String formatDaysHours(long sec) {
        String timeText = null;
        long days = sec / (60 * 60 * 24);
        long hours = sec % (60 * 60 * 24) / (60 * 60);
        if (days > 0) {
            timeText = days + "天";
            if (hours > 0) {
                timeText += hours + "小时";
            }
        } else {
            if (hours > 0) {
                timeText = hours + "小时";
            }
        }
        return timeText;
    }

    /**
     * Shows only the largest nonzero unit and all smaller ones. For example, 65 gives "1分5秒" and 7
     * gives "7秒".
     */
    private static String formatDuration(long sec) {
        String timeText = null;
        long days = sec / (60 * 60 * 24);
        long hours = sec % (60 * 60 * 24) / (60 * 60);
        long minutes = sec % (60 * 60) / 60;
        long seconds = sec % 60;
        if (days > 0) {
            timeText = days + "天" + hours + "时" + minutes + "分" + seconds + "秒";
        } else if (hours > 0) {
            timeText = hours + "时" + minutes + "分" + seconds + "秒";
        } else if (minutes > 0) {
            timeText = minutes + "分" + seconds + "秒";
        } else {
            timeText = seconds + "秒";
        }
        return timeText;
    }
}
