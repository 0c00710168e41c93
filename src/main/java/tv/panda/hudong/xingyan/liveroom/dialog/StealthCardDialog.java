/*
 * Shows a dialog for the invisibility card that fetches and shows the card's remaining time and
 * lets the user switch stealth on or off. show() only starts the remaining-time request behind a
 * loading dialog, and the card dialog itself appears only when that request succeeds. With under
 * one day left, a Handler counts remainingSeconds down once a second, rewrites the label and
 * dismisses at expiry; any dismissal cancels the ticking. A successful toggle flips stealthStatus,
 * refreshes the saved user info, closes this dialog and opens a StealthResultDialog. Both requests
 * share one lazily created loading dialog.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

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
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LoadingDialog;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.net.api.XingyanApi;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class StealthCardDialog {

    // 隐身卡生效时间，每秒更新
    private long remainingSeconds;
    // 隐身卡到期时间
    private String expireTime;
    // 隐身状态
    private int stealthStatus;
    private Context context;
    private DialogView dialog;
    private String userId;
    private String roomId;
    // View
    private TextView effectiveTimeView;
    private TextView stealthButton;
    // Handler
    private StealthCountdownHandler countdownHandler;
    /**
     * Holds the result dialog created after a successful toggle.
     */
    private StealthResultDialog resultDialog;

    /**
     * Created on the first request and reused; each request shows it and closes it on every
     * outcome.
     */
    private LoadingDialog loadingDialog;

    private AppServices appServices;
    /**
     * Read once from appServices and may be null, which the login-error branches check for.
     */
    private PlayerService accountService;

    /**
     * services must be non-null because its account service is read at once; initDialog then
     * builds the view and dialog a single time.
     */
    public StealthCardDialog(Context context, AppServices services, String userId, String roomId, String expireTime, int stealthStatus) {
        this.context = context;

        this.appServices = services;
        this.accountService = appServices.getAccountService();

        this.userId = userId;
        this.roomId = roomId;
        this.expireTime = expireTime;
        this.stealthStatus = stealthStatus;

        initDialog();
    }

    /**
     * Holds the dialog through a SoftReference so that a queued tick does not keep it strongly
     * reachable; once the reference is cleared, a tick does nothing and stops rescheduling.
     */
    private static class StealthCountdownHandler extends Handler {

        private SoftReference<StealthCardDialog> dialogRef;

        public StealthCountdownHandler(StealthCardDialog softReference) {
            this.dialogRef = new SoftReference<StealthCardDialog>(softReference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message code 100 is the one-second countdown tick that this class posts and
                // removes.
                case 100:
                    StealthCardDialog dialog = dialogRef.get();
                    if (dialog != null) {
                        dialog.remainingSeconds--;
                        // The decrement comes before the check, so from 2 the label shows 1秒 and
                        // then 0秒, and the next tick reaches -1 and dismisses.
                        if (dialog.remainingSeconds < 0) {
                            dialog.dismiss();
                            return;
                        }

                        String fullTime = formatFullDuration(dialog.remainingSeconds);
                        String text = String.format(dialog.context.getString(R.string.xy_stealth_card_effective_time), fullTime);
                        dialog.effectiveTimeView.setText(text);
                        // Reschedules itself, so the countdown goes on only while each tick finds
                        // the dialog with time left.
                        dialog.countdownHandler.sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the stealth button is wired to this listener.
            if (view.getId() == R.id.txt_stealth) {
                requestToggleStealth();
            }
        }
    };

    /**
     * 初始化对话框
     */
    private void initDialog() {
        // The guard keeps the view and dialog built only once per instance.
        if (dialog == null) {
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.xy_dialog_stealth_card, null);

            bindViews(view);
            // Needs the views found by bindViews, so these two calls must stay in this order.
            initContent();

            dialog = new DialogView(context, view);
            dialog.setFullWidth(false);

            dialog.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Stops any queued tick so that a closed dialog is not updated or dismissed
                    // again, and clears the count before the next show.
                    cancelCountdown();
                    remainingSeconds = 0;
                }
            });
        }
    }

    private void bindViews(View view) {
        effectiveTimeView = (TextView) view.findViewById(R.id.txt_effective_time);
        stealthButton = (TextView) view.findViewById(R.id.txt_stealth);

        stealthButton.setOnClickListener(clickListener);
    }

    private void initContent() {
        countdownHandler = new StealthCountdownHandler(this);
        // Status 1 shows the disable label and any other value shows the enable label.
        stealthButton.setText(stealthStatus == 1 ? R.string.xy_stealth_card_stealth_disable : R.string.xy_stealth_card_stealth_enable);
    }

    public void show() {
        if (dialog != null) {
            // The dialog is shown from the success callback of this request, not here, so a failed
            // request leaves it hidden.
            requestRemainingTime();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    /**
     * 请求有效时间
     */
    private void requestRemainingTime() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();

        // Both requests sign with the stored time and token, read at the moment of the call.
        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
        // The expiry is sent as Unix seconds, and an empty or unparseable expireTime sends 0.
        String rid = String.valueOf(parseExpireTime(expireTime));
        Api.getService(GiftApi.class).requestPropTime(time, token, userId, rid).startSub(new XYObserver<Integer>() {

            @Override
            public void onSuccess(Integer remaining) {
                // 更新有效期
                updateEffectiveTime(remaining);
                loadingDialog.dissMissDialog();
                // The loading dialog closes before the card dialog appears, after the label and
                // the countdown are set.
                dialog.showDialog();
            }

            @Override
            public void onApiError(int code, String msg, String failReason) {
                super.onApiError(code, msg, failReason);

                // 显示错误提示
                String tips = TextUtils.isEmpty(msg) ? context.getString(R.string.xy_stealth_card_stealth_prop_time_fail_reason_unknown) : msg;
                ToastUtil.show(context, tips);
                loadingDialog.dissMissDialog();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                loadingDialog.dissMissDialog();
            }
        });
    }

    private void requestToggleStealth() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();

        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
        // The request sends the target status, not the current one; stealthStatus itself changes
        // only on success, in refreshStealthState.
        int newStatus = nextStealthStatus(stealthStatus);
        String status = String.valueOf(newStatus);
        // The empty argument and the literal prop type are sent as they stand, and expireTime is
        // sent as its original string.
        Api.getService(GiftApi.class).requestPropStatus(time, token, userId, "", roomId, "stealth_card", expireTime, status).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String returnMsg) {
                // 显示状态
                refreshStealthState();
                loadingDialog.dissMissDialog();
            }

            @Override
            public void onApiError(int code, String msg, String failReason) {
                super.onApiError(code, msg, failReason);

                // Code 200 is handled as a login error: the account is cleared, login is started
                // and this dialog closes. Code 801 only posts a token-refresh event and leaves the
                // dialog open.
                switch (code) {
                    case 200:// 未登录
                        if (accountService != null) {
                            accountService.clearLogin();
                            accountService.startLogin(context);
                        }
                        ToastUtil.show(context, "请重新登录");
                        dismiss();
                        break;
                    case 801:// Token过期
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        // 显示错误提示
                        String tips = TextUtils.isEmpty(msg) ? context.getString(R.string.xy_stealth_card_stealth_prop_status_fail_reason_unknown) : msg;
                        ToastUtil.show(context, tips);
                        break;
                }
                // Runs after every branch, including the branch that dismisses.
                loadingDialog.dissMissDialog();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                loadingDialog.dissMissDialog();
            }
        });
    }

    /**
     * 请求个人信息
     */
    private void requestMyInfo4() {

        // Uses the current room context from RoomInfoHelper, not the userId and roomId held here.
        String xid = RoomInfoHelper.getInstance().getCurrentXid();
        String rid = RoomInfoHelper.getInstance().getCurrentHostId();
        String sid = RoomInfoHelper.getInstance().getCurrentRoomid();

        Api.getService(XingyanApi.class).requestMyInfo(xid, rid, sid).startSub(new XYObserver<MyInfo>() {

            @Override
            public void onSuccess(MyInfo myInfo) {
                saveMineInfo(myInfo);
            }

            @Override
            public void onApiError(int code, String msg, String failReason) {
                super.onApiError(code, msg, failReason);

                // Only code 201 acts, and it clears the login without starting a new one; other
                // codes get only the base handling.
                switch (code) {
                    case 201:// 未登录
                        if (accountService != null) {
                            accountService.clearLogin();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 更新有效期
     */
    private void updateEffectiveTime(Integer remaining) {
        // A null count leaves the label and the countdown unchanged.
        if (remaining != null) {
            // 剩余时间为秒
            remainingSeconds = remaining;

            // Under 86400 seconds the label shows seconds and ticks, so 3661 becomes 1时1分1秒. From
            // one day up it shows only days and hours with no countdown, so 90000 becomes 1天1小时.
            if (remainingSeconds < 24 * 60 * 60) {
                String fullTime = formatFullDuration(remainingSeconds);
                String text = String.format(context.getString(R.string.xy_stealth_card_effective_time), fullTime);
                effectiveTimeView.setText(text);

                // Clears any earlier tick so that repeated shows do not stack countdowns on the
                // same handler.
                cancelCountdown();
                countdownHandler.sendEmptyMessageDelayed(100, 1 * 1000);
            } else {
                String fullTime = formatDaysHours(remainingSeconds);
                String text = String.format(context.getString(R.string.xy_stealth_card_effective_time), fullTime);
                effectiveTimeView.setText(text);
            }
        }
    }

    /**
     * 切换隐身状态
     */
    private void refreshStealthState() {
        // Runs only after the server accepts the change. It closes this dialog and shows a new
        // result dialog for the new status.
        stealthStatus = nextStealthStatus(stealthStatus);
        stealthButton.setText(stealthStatus == 1 ? R.string.xy_stealth_card_stealth_disable : R.string.xy_stealth_card_stealth_enable);

        // 请求个人信息
        requestMyInfo4();
        // 隐藏对话框
        dismiss();
        // 创建结果对话框
        resultDialog = new StealthResultDialog(context, stealthStatus);
        // The new dialog reads the updated stealthStatus, so a value of 1 shows the enabled
        // message.
        resultDialog.show();
    }

    /**
     * 取消倒计时
     */
    private void cancelCountdown() {
        // Removes every queued tick with code 100, and does nothing when none is queued.
        if (countdownHandler.hasMessages(100)) {
            countdownHandler.removeMessages(100);
        }
    }

    /**
     * 下一状态
     */
    private int nextStealthStatus(int status) {
        // Flips the current stealthStatus field: 1 becomes 0 and any other value becomes 1.
        return stealthStatus == 1 ? 0 : 1;
    }

    /**
     * 解析到期时间，单位（秒）
     */
    private long parseExpireTime(String time) {
        long seconds = 0;
        // Empty input returns 0 without parsing.
        if (!TextUtils.isEmpty(time)) {
            // The pattern is year-month-day hours:minutes:seconds, read in the device's default
            // time zone because none is set.
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date = null;
            try {
                date = format.parse(expireTime);
            } catch (ParseException e) {
                // A parse failure is logged and leaves date null, so the result stays 0.
                e.printStackTrace();
            }
            if (date != null) {
                // Converts milliseconds to whole seconds.
                seconds = date.getTime() / 1000;
            }
        }

        return seconds;
    }

    /**
     * 保存信息
     */
    private void saveMineInfo(final MyInfo myInfo) {
        // A null info is ignored instead of overwriting the saved one.
        if (null != myInfo) {
            RoomInfoHelper.getInstance().setMineInfo(myInfo);
        }
    }

    /**
     * 格式化时间
     *
     * @param seconds 总时间，单位（秒）
     */
    private static String formatFullDuration(long seconds) {
        // Splits the total into days, hours, minutes and seconds, each taken modulo the next
        // larger unit.
        long days = seconds / (60 * 60 * 24);
        long hours = (seconds % (60 * 60 * 24)) / (60 * 60);
        long minutes = (seconds % (60 * 60)) / 60;
        long remainingSeconds = seconds % 60;

        String time = null;
        // Leading zero units are dropped and inner ones are kept, so 3600 gives 1时0分0秒 and 0 gives
        // 0秒.
        if (days > 0) {
            time = days + "天" + hours + "时" + minutes + "分" + remainingSeconds + "秒";
        } else if (hours > 0) {
            time = hours + "时" + minutes + "分" + remainingSeconds + "秒";
        } else if (minutes > 0) {
            time = minutes + "分" + remainingSeconds + "秒";
        } else {
            time = remainingSeconds + "秒";
        }

        return time;
    }

    /**
     * 格式化时间
     *
     * @param seconds 总时间，单位（秒）
     */
    private static String formatDaysHours(long seconds) {
        long days = seconds / (60 * 60 * 24);
        long hours = (seconds % (60 * 60 * 24)) / (60 * 60);

        String time = null;
        // Called here only with at least one day, so days is positive; a zero-hour remainder is
        // left out, so 86400 gives 1天.
        if (days > 0) {
            time = days + "天";
            if (hours > 0) {
                time = time + hours + "小时";
            }
        } else if (hours > 0) {
            time = hours + "小时";
        }

        // Returns null when the total is under one hour.
        return time;
    }
}
