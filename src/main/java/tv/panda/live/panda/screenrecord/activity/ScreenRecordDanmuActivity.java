/*
 * Hosts the live screen-recording screen. onCreate marks the app state, registers with EventBus,
 * builds a portrait or landscape streaming view through StreamingHolder, and creates the shared
 * uiHandler. Delayed posts on that handler drive the overlay-permission check, the prompt to
 * launch the game matching the selected live type, and three ten-minute anchor-task updates.
 * EventBus events feed danmaku tips and speed values into the streaming view or close the screen,
 * and pause and resume post VisibilityFlag events. Closing stops and unbinds recording and opens a
 * live-over page; onDestroy undoes the state, registration and handler.
 */
package tv.panda.live.panda.screenrecord.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.biz.bean.search.SearchConfig;
import tv.panda.live.biz2.model.newanchor.NewAnchorModel;
import tv.panda.live.biz2.newanchor.NewAnchorTaskRepository;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.activity.WebViewActivity;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.model.DanmuDisconnectEvent;
import tv.panda.live.panda.model.FlagSet;
import tv.panda.live.panda.model.LiveDisconnectEvent;
import tv.panda.live.panda.model.SpeedValue;
import tv.panda.live.panda.model.StartDanmuEvent;
import tv.panda.live.panda.model.TipMessage;
import tv.panda.live.panda.prepare.EmbedWebviewActivity;
import tv.panda.live.panda.screenrecord.DanmakuCallback;
import tv.panda.live.panda.screenrecord.ScreenRecordManager;
import tv.panda.live.panda.screenrecord.dialog.RecordConfirmDialog;
import tv.panda.live.panda.screenrecord.holder.VisibilityFlag;
import tv.panda.live.panda.screenrecord.permission.OverlayPermissionDialog;
import tv.panda.live.panda.screenrecord.view.ScreenRecordStreamingView;
import tv.panda.live.panda.screenrecord.view.ScreenRecordVerticalStreamingView;
import tv.panda.live.res.view.ConfirmDialog;
import tv.panda.stream.LiveStreamManager;
import tv.panda.live.util.AppInstallUtil;
import tv.panda.live.util.AppStateManager;
import tv.panda.live.util.PrefsHelper;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.wukong.entities.EnterRoomInfo;

public class ScreenRecordDanmuActivity extends FragmentActivity implements View.OnClickListener {


    /**
     * Tag used for every Logger.log call in this class.
     */
    final static String logTag = ScreenRecordDanmuActivity.class.getSimpleName();
    /**
     * Public and static, so other classes can read the orientation chosen by the most recent
     * initStreamingView call. It stays true until an instance sets it.
     */
    public static boolean isVerticalMode = true;
    /**
     * Created in onCreate by initStreamingView. onBackPressed, sendDanmaku and the SpeedValue
     * subscriber dereference it without a null check, so they depend on onCreate having run first.
     */
    private StreamingHolder streamingHolder = null;
    /**
     * Comes from the force_vertical intent extra. When true, it overrides the horizontal
     * preference in initStreamingView.
     */
    private boolean forceVertical = false;


    /**
     * Static and shared across instances. Each onCreate drops callbacks queued by an earlier
     * instance, and onDestroy of the instance that created it nulls it, which cancels the pending
     * task updates and prompts.
     */
    public static Handler uiHandler = null;
    /**
     * The handler this instance created, kept so onDestroy can tell whether the static uiHandler
     * still belongs to this instance.
     */
    private Handler ownHandler = null;

    // 确认弹窗
    RecordConfirmDialog screenRecordDialog;
    /**
     * Created by the overlay check only when the permission is missing. onActivityResult dismisses
     * it once it sees the grant.
     */
    OverlayPermissionDialog overlayDialog;


    @Override
    protected void onStop() {
        super.onStop();
    }

    private boolean closing = false;

    /**
     * Every pause posts VisibilityFlag(true) and hides the streaming view. It also drops
     * keep-screen-on, so the display may turn off while this screen is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();

        postRecordShowEvent(true);

        if (streamingHolder != null && streamingHolder.streamingView != null) {
            streamingHolder.streamingView.onHide();
        }

        this.allowScreenOff();

    }

    // 首次onResume时不发送显示事件
    private boolean firstResume = true;

    /**
     * Keeps the screen on while visible. VisibilityFlag(false) is posted on every resume except
     * the first one after onCreate, which firstResume tracks.
     */
    @Override
    protected void onResume() {
        super.onResume();

        this.keepScreenOn();

        if (!firstResume) {
            postRecordShowEvent(false);
        }

        firstResume = false;

    }


    /**
     * Wraps tip text as a broadcast PushMessage stamped with the current time and a fixed colour,
     * then hands it to the streaming view for display.
     */
    private void sendDanmaku(String danmaku) {
        PushMessage shortMsg = new PushMessage();
        shortMsg.time = System.currentTimeMillis();
        shortMsg.content = danmaku;
        shortMsg.receiverType = PushMessage.MsgReceiverType.MSG_BROADCAST;
        shortMsg.color = "#EAEAEA";
        streamingHolder.streamingView.setDanmaku(shortMsg);
    }

    public long createTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createTime = System.currentTimeMillis();

        // installChecked is true for as long as this screen exists; onDestroy sets it back to
        // false.
        AppInstallUtil.installChecked = true;

        // This state is held for the screen's lifetime and reset to 0 in onDestroy.
        AppStateManager.getInstance().setState(2);//进入录屏模式

        //订阅录屏模式消息
        EventBus.getDefault().register(this);
        // Must be read before initStreamingView runs below, because that method picks the
        // orientation from it.
        forceVertical = getIntent().getBooleanExtra("force_vertical", false);

        // Must come before initStreamingView, whose StreamingHolder finds R.id.layout_root in this
        // layout and adds the streaming view to it.
        setContentView(R.layout.pl_libpanda_activity_screen_record_danmu);

        initStreamingView();


        // A handler left by an earlier instance is emptied and replaced, so its queued task
        // updates and prompts never run against that older activity.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        uiHandler = new Handler();
        ownHandler = uiHandler;
        // Tells other EventBus subscribers that the danmaku screen has started.
        EventBus.getDefault().post(new StartDanmuEvent());
        //检查是否有悬浮窗权限
        scheduleOverlayCheck();

        // The three task updates are scheduled only when the livetime_30 task exists with status
        // 1. Each update fires 10 * 60 * 1000 = 600000 ms after the previous one, so livetime_10,
        // livetime_20 and livetime_30 are reported about 10, 20 and 30 minutes after onCreate.
        final NewAnchorModel model = findAnchorModel("livetime_30");
        if (model != null && TextUtils.equals(model.status, "1")) {  //确保这个任务正在开展
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NewAnchorTaskRepository.getInstance().updateTask(ScreenRecordDanmuActivity.this, "livetime_10");
                    // Each next step is posted from inside the previous one. Removing the
                    // handler's callbacks, in a later onCreate or in onDestroy, therefore stops
                    // the rest of the chain.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NewAnchorTaskRepository.getInstance().updateTask(ScreenRecordDanmuActivity.this, "livetime_20");
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    NewAnchorTaskRepository.getInstance().updateTask(ScreenRecordDanmuActivity.this, "livetime_30");
                                }
                            }, 10 * 60 * 1000);
                        }
                    }, 10 * 60 * 1000);
                }
            }, 10 * 60 * 1000);
        }
    }

    /**
     * Searches the repository's anchor tasks in order and returns the first whose key equals
     * value. TextUtils.equals lets a null key simply fail to match. Returns null when nothing
     * matches or the list is empty.
     */
    private NewAnchorModel findAnchorModel(String value) {
        NewAnchorModel model;
        Iterator<NewAnchorModel> iterator = NewAnchorTaskRepository.getInstance().getAnchors().iterator();
        while (iterator.hasNext()) {
            model = iterator.next();
            if (TextUtils.equals(model.key, value)) {
                return model;
            }
        }
        model = null;
        return model;
    }

    /**
     * Runs only when the float-view preference is on, the handler exists and the activity is not
     * finishing. One second later it checks the overlay permission. On API 23 and above without
     * the permission, it shows OverlayPermissionDialog and continues to the third-app prompt only
     * if the dialog reports a grant on dismiss. With the permission, or below API 23, it goes
     * straight to the prompt.
     */
    private void scheduleOverlayCheck() {
        if (SettingPrefs.getScreenRecordShowFloatView() && uiHandler != null && !isFinishing()) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (Settings.canDrawOverlays(ScreenRecordDanmuActivity.this)) {
                            Logger.log(logTag, "悬浮窗 已经赋予权限");
                            showThirdAppPrompt();
                        } else {
                            overlayDialog = new OverlayPermissionDialog(ScreenRecordDanmuActivity.this);
                            overlayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (overlayDialog.isGranted()) {
                                        showThirdAppPrompt();
                                    }
                                }
                            });
                            // The delayed task may run after the activity has begun finishing, so
                            // showing the dialog is guarded by the activity's state and the
                            // dialog's own showing state.
                            if (!isFinishing() && !overlayDialog.isShowing()) {
                                overlayDialog.show();
                            }
                        }
                    } else {
                        showThirdAppPrompt();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Package of the matched game, taken from the option's hint. It is kept in a field because the
     * confirm listener launches it later.
     */
    private String thirdAppPackage = "";
    /**
     * Starts as the stored display name of the selected live type and is replaced by the matched
     * option's value when that value is not blank. It is the name shown in the confirm dialog.
     */
    String gameName = "";

    /**
     * Matches the stored live type name against LiveStreamManager's options by label, ignoring
     * case. If the matched package is installed, it shows RecordConfirmDialog one second later,
     * and confirming launches that game. Nothing is shown when the live type is empty, the option
     * list is empty or null, no package is known, or the package is not installed.
     */
    final void showThirdAppPrompt() {
        if (uiHandler != null && !isFinishing()) {
            String liveTypeEName = PrefsHelper.getString(this.getApplicationContext(), "current_selected_live_type", "");
            gameName = PrefsHelper.getString(this.getApplicationContext(), "current_selected_live_type_name", "");

            Logger.log(logTag, "liveTypeEName:" + liveTypeEName);
            Logger.log(logTag, "gameName:" + gameName);

            if (!TextUtils.isEmpty(liveTypeEName)) {
                if (!isFinishing()) {//判断当前activity是否销毁
                    boolean isGet = false;

                    ArrayList<SearchConfig.Option> thirdAppInfoList = LiveStreamManager.getInstance().getOptions();
                    if (thirdAppInfoList != null && thirdAppInfoList.size() > 0) {
                        int appSize = thirdAppInfoList.size();
                        for (int i = 0; i < appSize; i++) {
                            SearchConfig.Option thirdAppInfo = thirdAppInfoList.get(i);
                            // isGet keeps only the first option whose label matches. Later options
                            // with the same label are skipped, although the loop still runs to the
                            // end.
                            if (!isGet && thirdAppInfo != null && !TextUtils.isEmpty(thirdAppInfo.label)) {
                                if (thirdAppInfo.label.equalsIgnoreCase(liveTypeEName)) {
                                    thirdAppPackage = thirdAppInfo.hint;
                                    // The value counts only if something remains after trimming
                                    // and removing spaces. For example, a value of two spaces
                                    // leaves the stored name in place.
                                    if (!TextUtils.isEmpty(thirdAppInfo.value) && !thirdAppInfo.value.trim().replaceAll(" ", "").equals("")) {
                                        gameName = thirdAppInfo.value;
                                    }
                                    isGet = true;
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(thirdAppPackage) && AppInstallUtil.isInstalled(this, thirdAppPackage)) {

                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // screenRecordDialog is created once and never reset. This
                                    // check therefore allows at most one confirm dialog per
                                    // activity, even when both the overlay dismiss listener and
                                    // onActivityResult call the prompt.
                                    if (screenRecordDialog == null) {
                                        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
                                        Logger.log(logTag, "isMainThread:" + isMainThread);
                                        screenRecordDialog = new RecordConfirmDialog(ScreenRecordDanmuActivity.this, gameName);
                                        screenRecordDialog.setListener(new RecordConfirmDialog.RecordConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                AppInstallUtil.launchGame(ScreenRecordDanmuActivity.this, thirdAppPackage);
                                                // Cancelling is guarded because by the time a button
                                                // fires, the dialog may no longer be showing or the
                                                // activity may be finishing.
                                                if (screenRecordDialog.isShowing() && !isFinishing()) {
                                                    screenRecordDialog.cancel();
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                                if (screenRecordDialog.isShowing() && !isFinishing()) {
                                                    screenRecordDialog.cancel();
                                                }
                                            }
                                        });

                                        if (!screenRecordDialog.isShowing() && !isFinishing()) {
                                            screenRecordDialog.show();
                                        }
                                    }
                                }
                            }, 1000);
                        }
                    }
                }
            }
        }
    }


    /**
     * Releases what onCreate set up: it resets installChecked and the app state, destroys the
     * streaming view, unregisters from EventBus, and clears the shared handler.
     */
    @Override
    protected void onDestroy() {
        AppInstallUtil.installChecked = false;
        if (streamingHolder != null && streamingHolder.streamingView != null) {
            streamingHolder.streamingView.onDestroy();
        }
        //释放ApplicationState
        AppStateManager.getInstance().setState(0);
        EventBus.getDefault().unregister(this);
        // If a newer instance has already installed its own handler, uiHandler differs from
        // ownHandler, and that instance's queued work is left alone.
        if (uiHandler != null && uiHandler == ownHandler) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Portrait is the default unless the horizontal preference is set, and force_vertical
     * overrides that preference. With the horizontal preference true and forceVertical false, the
     * screen is landscape; with forceVertical true, it is portrait either way.
     */
    private void initStreamingView() {
        boolean vertical = !SettingPrefs.getScreenRecordHorizontal();
        if (forceVertical) {
            vertical = forceVertical;
        }

        isVerticalMode = vertical;
        streamingHolder = new StreamingHolder(this, vertical);
    }

    /**
     * The streaming view first gets a chance to consume back. Otherwise the exit confirm dialog is
     * shown instead of finishing at once.
     */
    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        if (streamingHolder.streamingView.onBackPressed()) {
            return;
        }
        onCloseView(null);
    }

    /**
     * Creates one of two DanmakuCallback views and adds it to R.id.layout_root filling the parent.
     * Portrait locks portrait orientation; landscape also makes the window fullscreen.
     */
    private class StreamingHolder {
        private RelativeLayout layoutRoot;
        private DanmakuCallback streamingView;

        private StreamingHolder(Activity activity, boolean isVertical) {
            attachStreamingView(activity, isVertical);
        }

        private void attachStreamingView(Activity activity, boolean isVertical) {
            layoutRoot = (RelativeLayout) activity.findViewById(R.id.layout_root);
            if (isVertical) {
                //竖屏播放
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ScreenRecordVerticalStreamingView verticalStreamingView = new ScreenRecordVerticalStreamingView(activity);
                streamingView = verticalStreamingView;
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutRoot.addView(verticalStreamingView, layoutParam);
            } else {
                //横屏播放
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ScreenRecordStreamingView screenRecordStreamingView = new ScreenRecordStreamingView(activity);
                streamingView = screenRecordStreamingView;
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutRoot.addView(screenRecordStreamingView, layoutParam);
            }
        }


    }


    // 关闭房间时弹出框
    public void onCloseView(View ignoredView) {
        // Only a dismissal with result 1 ends the session: recording stops, the service is
        // unbound, the activity finishes and the live-over page opens. Any other dismissal leaves
        // the stream running.
        if (!isFinishing()) {
            final ConfirmDialog dlg = new ConfirmDialog(ScreenRecordDanmuActivity.this);
            dlg.setDialogTitle(getString(R.string.pl_libpanda_stream_exit_confirm));
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dlg.result == 1) {
                        stopScreenRecord();
                        finish();
                        openLiveOverPage();
                    }
                }
            });
            if (!isFinishing()) {
                dlg.show();
            }
        }
    }

    /**
     * 打开直播结束页面的webview
     */
    final void openLiveOverPage() {

        // Builds the page address from the host's tip field, the recording start time from
        // ScreenRecordManager, and the current time in millis. It opens the page in
        // WebViewActivity when getFrom() is 2 and in EmbedWebviewActivity when it is 1; any other
        // value opens nothing.
        long start = ScreenRecordManager.getInstance().getStartTime();
        long end = System.currentTimeMillis();
        String url = "https://live.example/live_over.html?anchorid=" + LiveStreamManager.getInstance().getHostInfo().tip + "&start=" + start + "&end=" + end;
        Logger.log(logTag, "start=" + start);
        Logger.log(logTag, "end=" + end);
        Logger.log(logTag, "time:" + (end - start));
        if (LiveStreamManager.getInstance().getFrom() == 2) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url_key", url);
            intent.putExtra("title_key", "直播结束");
            startActivity(intent);
        } else if (LiveStreamManager.getInstance().getFrom() == 1) {
            Intent intent = new Intent(this, EmbedWebviewActivity.class);
            intent.putExtra("url_key", url);
            intent.putExtra("title_key", "直播结束");
            startActivity(intent);
        }

    }


    /*******************************************************************************************************************************************/
    /*********************************************************录制模块组件********************************************************************************/
    /******************************************************************************************************************************************* */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TipMessage danMuTipEvent) {
        // Null tips and tips with empty text are dropped, so empty danmaku never reach the view.
        if (danMuTipEvent != null && !TextUtils.isEmpty(danMuTipEvent.tipMsg)) {
            sendDanmaku(danMuTipEvent.tipMsg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnterRoomInfo enterRoomInfo) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpeedValue speedevent) {
        if (speedevent != null) {
            streamingHolder.streamingView.updateSpeed(speedevent.speed);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeDialogClosed(String clickType) {
        // Posting the plain String screen_record_close_dialog_closed ends the session the same way
        // as confirming in onCloseView. Any other String event is ignored.
        if (TextUtils.equals(clickType, "screen_record_close_dialog_closed")) {
            stopScreenRecord();
            finish();
            openLiveOverPage();
        }
    }

    @Override
    public void onClick(View view) {
        // The stop button stops and unbinds recording but leaves this activity open.
        if (view != null && view.getId() == R.id.tv_live_screen_record_stop_record) {
            stopScreenRecord();
        }
    }


    //停止录屏
    public void stopScreenRecord() {
        // Both calls go through the shared ScreenRecordManager singleton. stopRecord is issued
        // before the service is unbound from this activity.
        ScreenRecordManager pandaRecordScreen = ScreenRecordManager.getInstance();
        pandaRecordScreen.stopRecord();
        pandaRecordScreen.unbindRecordService(ScreenRecordDanmuActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagSet event) {
        // A FlagSet with visible set to true finishes this screen without stopping recording or
        // opening the live-over page.
        closing = false;
        if (event.visible) {
            this.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveDisconnectEvent event) {
        Toast.makeText(getBaseContext(), "示例手游直播已断开", Toast.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DanmuDisconnectEvent event) {
        Toast.makeText(getBaseContext(), "示例手游直播弹幕已断开", Toast.LENGTH_LONG).show();
    }


    /**
     * 屏幕常亮
     */
    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 关闭屏幕常亮
     */
    protected void allowScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Request code 1200 is handled as a return from the overlay-permission flow, but only on API
     * 23 and above. A grant dismisses a still-showing OverlayPermissionDialog and then shows the
     * third-app prompt. A refusal shows the prompt too, and showThirdAppPrompt decides whether
     * anything appears.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1200) {
            //用户授予悬浮窗口权限
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "悬浮窗授权成功", Toast.LENGTH_SHORT).show();
                    if (!isFinishing() && overlayDialog != null && overlayDialog.isShowing()) {
                        // The dialog may not report the grant, so the prompt is called here too.
                        // The screenRecordDialog check keeps it to one dialog.
                        overlayDialog.dismiss();
                        showThirdAppPrompt();
                    }
                } else {
                    showThirdAppPrompt();
                    Toast.makeText(this, "悬浮窗授权取消", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * true显示false不显示
     *
     * @param show
     */
    public void postRecordShowEvent(boolean show) {
        // Posts the flag as a VisibilityFlag on the default EventBus. onPause calls it with true,
        // and every resume after the first calls it with false.
        EventBus.getDefault().post(new VisibilityFlag(show));
    }
}
