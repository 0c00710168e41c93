/*
 * Bamboo task entry in the player. It has an icon whose selected state follows the task states of
 * BambooTasksPresenter, a task-list dialog shown only in fullscreen, and a captcha dialog for
 * verification. The presenter is built with taskStateListener, so its state changes come back
 * here: the listener records taskState, toggles the icon and refreshes the list. The view methods
 * (setProgressVisible, showMessage, showMessageRes, showErrorRes) carry the presenter's results.
 * Task taps are routed by taskState to bind, submit or captcha. EventBus registration lasts
 * exactly as long as the window attachment.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.dialog.CaptchaDialog;
import com.pridatra.videoliveplatform.model.room.BambooTasks;
import com.pridatra.videoliveplatform.room.contract.BambooTaskContract;
import com.pridatra.videoliveplatform.room.contract.BambooTaskContract.BambooTaskPresenter;
import com.pridatra.videoliveplatform.room.presenter.BambooTasksPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.dialog.BambooTaskDialog;
import com.pridatra.videoliveplatform.api2.PageUrls;

import de.greenrobot.event.EventBus;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.model.UserInfo2;

public class BambooTasksLayout extends MvpFrameLayout implements CaptchaDialog.CaptchaSubmitListener,
        BambooTaskContract.BambooTaskView, BambooTaskDialog.OnTaskClickListener {
    /**
     * Request code for opening the member verification page; the result is delivered to the
     * activity's onActivityResult.
     */
    public static int webRequestCode = 5200; //打开认证网页时的请求码
    /**
     * 任务状态改变监听
     */
    public interface TaskStateListener{
        void onTaskStateChanged(BambooTasksPresenter.TASK_STATE state);
    }

    @Override
    public MvpPresenter createPresenter() {
        // Delegates to newPresenter.
        return newPresenter();
    }

    /**
     * 基础控制事件监听
     */
    private BasicControlLayout.BasicControlEventListener basicControlListener;

    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener basicControlEventListener) {
        basicControlListener = basicControlEventListener;
    }

    /**
     * 直播房间事件监听
     */
    private LiveRoomLayout.RoomEventListener liveRoomListener;

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener liveRoomListener) {
        this.liveRoomListener = liveRoomListener;
    }

    private ImageView bambooIcon;
    private TaskStateListener taskStateListener;
    private AppServices appContext;
    private PlayerService accountService;
    private UserInfo2 loginUser;
    private CaptchaDialog captchaDialog;
    private BambooTaskDialog tasksDialog;
    private Activity activity;
    private BambooTasksPresenter.TASK_STATE taskState;
    protected boolean fullscreen;

    public BambooTasksLayout(Context context) {
        super(context);
        initView();
    }

    public BambooTasksLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BambooTasksLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The context must be an Activity and its application must implement AppServices, or these
        // casts throw. loginUser is captured once here and is not refreshed by this class.
        activity = (Activity) getContext();
        appContext = (AppServices) getContext().getApplicationContext();
        accountService = appContext.getAccountService();
        loginUser = accountService.getUserInfo();

        inflate(getContext(), R.layout.room_layout_bamboo_tasks, this);

        bambooIcon = (ImageView) findViewById(R.id.iv_bamboo_task);
        bambooIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network, login, then cached tasks. With no cached tasks it
                // shows the network error and asks the presenter to refetch. Only with tasks in
                // hand does it report action event 2 and call onTaskCompleted.
                BambooTaskPresenter presenter = (BambooTaskPresenter) getPresenter();
                BambooTasks currentTasksInfo = presenter.getBambooTasks();
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastUtil.show(getContext(), R.string.fail_for_network_error);
                } else if(!appContext.getAccountService().isLoggedIn()) {
                    ToastUtil.show(getContext(), R.string.login_first);
                } else if (currentTasksInfo == null) {
                    ToastUtil.show(getContext(), R.string.fail_for_network_error);
                    ((BambooTaskPresenter) getPresenter()).refreshTasks();
                } else {
                    if (basicControlListener != null) {
                        basicControlListener.onActionEvent(2);
                    }
                    ((BambooTaskPresenter) getPresenter()).onTaskCompleted();
                }
            }
        });

        // Must be created here, before any presenter exists, because newPresenter passes this
        // listener in.
        taskStateListener = new TaskStateListener() {
            @Override
            public void onTaskStateChanged(BambooTasksPresenter.TASK_STATE state) {
                taskState = state;
                // The icon is selected for the done, verify and reward states and cleared for list
                // fetch, start and over. Any other state leaves it as it was.
                switch (state) {
                    case PRE_GETTASKLIST:
                    case STARTING_TASK:
                    case TASK_OVER:
                        bambooIcon.setSelected(false);
                        break;
                    case PRE_TASKDONE:
                    case PRE_TASKDONE_VERIFY:
                    case STARTING_VERIFY:
                    case PRE_GETREWARD:
                        bambooIcon.setSelected(true);
                        break;
                    default:
                        break;
                }
                // After STARTING_TASK or TASK_OVER, the list is refreshed only if
                // setProgressVisible has already created the dialog, and only in fullscreen with
                // tasks loaded. maybeShowFirstPayMessage still runs outside fullscreen, as long as
                // the dialog exists.
                if (state == BambooTasksPresenter.TASK_STATE.STARTING_TASK || state == BambooTasksPresenter.TASK_STATE.TASK_OVER) {
                    if (tasksDialog != null) {
                        BambooTaskPresenter presenter = (BambooTaskPresenter) getPresenter();
                        BambooTasks currentTasksInfo = presenter.getBambooTasks();
                        if (currentTasksInfo != null && fullscreen) {
                            tasksDialog.showTasks(activity, currentTasksInfo, presenter.getTaskId(), BambooTasksLayout.this);
                        }

                        maybeShowFirstPayMessage(currentTasksInfo);
                    }
                }
            }
        };
    }

    @Override
    public void setProgressVisible(boolean res) {
        if (res) {
            BambooTaskPresenter presenter = (BambooTaskPresenter) getPresenter();
            BambooTasks currentTasksInfo = presenter.getBambooTasks();
            getVisibility();
            if (currentTasksInfo != null && fullscreen) {
                if (tasksDialog == null) {
                    tasksDialog = new BambooTaskDialog(getContext());
                    tasksDialog.setListener(liveRoomListener);
                }
                tasksDialog.showTasks(activity, currentTasksInfo, presenter.getTaskId(), BambooTasksLayout.this);
            }
        } else {
            ToastUtil.show(getContext(), R.string.fail_for_network_error);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * Built on first use and reused while it stays open. Dismissal nulls the field, so the next
     * call builds a fresh dialog. The window copies its current attributes, then takes the captcha
     * width and a height equal to the title height plus the image height from dimens.
     */
    private void showCaptchaDialog() {
        if (captchaDialog == null) {
            captchaDialog = new CaptchaDialog(activity, R.style.simple_bubble_message_dialog, this);
            final Window win = captchaDialog.getWindow();
            win.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            WindowManager.LayoutParams origin_params = win.getAttributes();
            params.copyFrom(origin_params);
            Resources res = getResources();
            int width = res.getDimensionPixelSize(R.dimen.captcha_dialog_w);
            int height = res.getDimensionPixelSize(R.dimen.captcha_dialog_title_h) + res.getDimensionPixelSize(R.dimen.captcha_dialog_image_h);
            params.width = width;
            params.height = height;
            win.setAttributes(params);
            captchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    captchaDialog = null;
                }
            });
        }
        captchaDialog.show();
    }

    @Override
    public void onCaptchaSubmit(String captcha_key, String img_data) {
        BambooTaskPresenter presenter = (BambooTaskPresenter) getPresenter();
        presenter.submitTask(presenter.getTaskUrl(), captcha_key, img_data);
    }

    @Override
    public void onTaskClick(int position, BambooTasks.TaskInfo info) {
        BambooTaskPresenter presenter = (BambooTaskPresenter) getPresenter();
        BambooTasks currentTasksInfo = presenter.getBambooTasks();
        if ("0".equals(currentTasksInfo.mIdentify)) {
            Intent webViewIntent = new Intent(activity, WebDetailActivity.class);
            webViewIntent.putExtra("link", PageUrls.getAttestMemberUrl(appContext));
            activity.startActivityForResult(webViewIntent, webRequestCode);
        } else if (taskState == BambooTasksPresenter.TASK_STATE.PRE_TASKDONE || taskState == BambooTasksPresenter.TASK_STATE.PRE_TASKDONE_VERIFY) {
            presenter.bindTask(presenter.getTaskUrl());
        } else if (taskState == BambooTasksPresenter.TASK_STATE.STARTING_VERIFY || taskState == BambooTasksPresenter.TASK_STATE.PRE_GETREWARD) {
            if (currentTasksInfo.mIgnoreVerify.equals("1")) {
                presenter.submitTask(presenter.getTaskUrl(), "", "");
            } else {
                showCaptchaDialog();
            }
        }
    }

    /**
     * Reads activity, appContext and taskStateListener, so it must run after initView has set
     * them.
     */
    public BambooTaskPresenter newPresenter() {
        return new BambooTasksPresenter(activity, appContext, taskStateListener);
    }

    @Override
    public void showMessage(String bambooNum) {
        appContext.getAccountService().refreshUserInfo();
        String toast = String.format(getResources().getString(R.string.acquire_bamboo_num), bambooNum);
        ToastUtil.show(getContext(), toast);
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
    }

    @Override
    public void showMessageRes(@StringRes int res) {
        if (res != 0) {
            ToastUtil.show(getContext(), res);
        }
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
    }

    @Override
    public void showErrorRes(@StringRes int res) {
        if (res != 0) {
            ToastUtil.show(getContext(), res);
        }
        if (captchaDialog != null) {
            captchaDialog.refresh();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space in the layout.
     */
    public void setBambooLocked(boolean lock) {
        bambooIcon.setVisibility(lock ? INVISIBLE : VISIBLE);
    }

    /**
     * A logout triggers nothing here.
     */
    public void onLoginChanged(boolean isLogin) {
        if (isLogin) {
            ((BambooTaskPresenter) getPresenter()).refreshTasks();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted MessageEvent2. On
     * OPEN_ATTEST_MEMBER_WEB the task moves on only if the user captured at init has identify "1"
     * and the task dialog is showing.
     */
    public void onEventMainThread(MessageEvent2 event) {
        if (event.getType().equals("OPEN_ATTEST_MEMBER_WEB")) {
            if (loginUser != null && "1".equals(loginUser.identify)) {
                if (tasksDialog != null && tasksDialog.isShowing()) {
                    ((BambooTaskPresenter)getPresenter()).onTaskCompleted();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister on detach, so the view gets events only while attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();

        if (tasksDialog != null) {
            // Stops the dialog's countdown so it does not keep running after the view leaves the
            // window.
            tasksDialog.stopCountdown();
        }
    }

    /**
     * Runs only for a user who has not paid, once 48 hours (172,800,000 ms) have passed since the
     * stored time. That time defaults to 0, so the first check always passes. When the third
     * task's done value is "3", it asks the room listener to send a world message. The timestamp
     * is saved only if that call returns true, so a refused send is retried on the next call.
     */
    protected void maybeShowFirstPayMessage(BambooTasks currentTasksInfo) {
        if (!accountService.getPayState().hasPaid()) {
            long last_showtime = PreferenceUtils2.getDefaultLong(activity, "first_pay_world_message_show_time", 0L);
            long now = System.currentTimeMillis();
            int hour48 = 48 * 3600 * 1000;
            if (now - last_showtime >= hour48) {
                if (currentTasksInfo != null && currentTasksInfo.items.size() >= 3
                        && "3".equals(currentTasksInfo.items.get(2).done)) {
                    if (liveRoomListener != null && liveRoomListener.onSendWorldMessage()) {
                        PreferenceUtils2.putDefaultLong(activity, "first_pay_world_message_show_time", now);
                    }
                }
            }
        }
    }
}
