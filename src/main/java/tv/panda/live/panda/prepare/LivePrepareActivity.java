/*
 * Runs the screen shown before a broadcast starts. It checks the launch intent, picks a live type
 * and fills the anchor's avatar, nickname, room name and category. It then starts a
 * PrepareController whose requests answer through presenterCallback. A start goes through
 * startLive, which, depending on liveType, posts a ShareResult, shares through SharePanel or calls
 * the controller directly; the ShareResult subscriber then runs startAfterShare after a short
 * delay. EventBus events arrive on the main thread and update views or leave the screen. The flags
 * anchorTaskLoaded, guideShown and shouldShowTask are shared by callbacks and subscribers, and
 * updatePrepareMode enables the task view only when all three agree.
 */
package tv.panda.live.panda.prepare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.biz.account.LoginBiz;
import tv.panda.live.biz.bean.EnterRoomInfo2;
import tv.panda.live.biz.bean.UserDetail;
import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.biz.bean.search.SearchConfig;
import tv.panda.live.biz2.model.newanchor.NewAnchorTaskConfigModel;
import tv.panda.live.biz2.model.newanchor.NewAnchorTaskListModel;
import tv.panda.live.biz2.model.subscribe.NeedAnchorGuideModel;
import tv.panda.live.biz2.subscribe.SubscribeManager;
import tv.panda.live.detail.activity.AnchorDetailActivity;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.log.Logger;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.NormalModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dialog.ActivityPopupDialog;
import tv.panda.live.panda.dialog.RecruitDialog;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.hero.HeroIconCache;
import tv.panda.live.panda.model.FlagSet;
import tv.panda.live.panda.screenrecord.PandaScreenService;
import tv.panda.live.panda.screenrecord.ScreenRecordManager;
import tv.panda.live.panda.screenrecord.activity.ScreenRecordDanmuActivity;
import tv.panda.live.panda.stream.views.newanchor.NewAnchorView;
import tv.panda.live.panda.view.HorizontalPicker;
import tv.panda.live.panda.view.category.CategoryPicker;
import tv.panda.live.panda.view.category.PrepareMorePopup;
import tv.panda.live.panda.view.category.RoomNameEditor;
import tv.panda.live.panda.view.entertainment.PreviewDialog;
import tv.panda.live.res.statistics.StatisticsReporter;
import tv.panda.live.router.AppRouter;
import tv.panda.live.session.ShareResult;
import tv.panda.live.session.UserInfoStore;
import tv.panda.live.share.SharePanel;
import tv.panda.live.upgrade.UpdateManager;
import tv.panda.live.util.ActivityUtils;
import tv.panda.live.util.AppStateManager;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.live.util.FastClickUtil;
import tv.panda.live.util.PrefsHelper;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.util.ViewUtil;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.stream.HostConfEvent;
import tv.panda.stream.LiveStreamManager;

/**
 * Implements the click listener itself, so a single onClick serves every view registered in
 * initViews and picks the branch by comparing view identity.
 */
public class LivePrepareActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = LivePrepareActivity.class.getSimpleName();

    private ImmersionBar statusBar;

    private SimpleDraweeView headIcon;
    private AppCompatTextView nickNameView;
    private AppCompatTextView roomIdView;
    private CategoryPicker classificationView;
    private RoomNameEditor roomNameEditor;
    private AppCompatImageButton backButton;
    private AppCompatTextView startButton;
    AppCompatTextView startPreviewButton;

    //主播公会
    private LinearLayout anchorGuideLayout;
    private SimpleDraweeView anchorGuideIcon;
    private AppCompatTextView anchorRecruitView;

    //活动弹窗
    private SimpleDraweeView activityIcon;

    private NewAnchorView newAnchorView;
    private RelativeLayout rootLayout;

    /**
     * Display names for the live-type picker. When media projection is unsupported, only the
     * second entry is shown, so picker index 0 then stands for it.
     */
    private static final String[] liveTypeNames = new String[]{"手游直播", "摄像头直播"};
    private SharePanel shareView = null;
    /**
     * Static, so the value set by the latest onCreate outlives a single instance in the process.
     * It is false only when the intent carries fromEmbedScreenRecord as true.
     */
    private static boolean shouldShowTask = true;
    /**
     * Read by startLive at tap time: 1 starts with an optional preview, 2 hands category and type
     * to the controller, 3 goes through the share panel to the RTMP request, 4 opens the anchor
     * center. It is set from the intent, then lowered in initViews, then rewritten by the picker
     * listeners.
     */
    int liveType = 1;
    /**
     * Handed to presenter.stopRecording in onDestroy. It is cleared only when a selected FlagSet
     * hands off to ScreenRecordDanmuActivity.
     */
    private boolean taskPending = true;
    /**
     * Guards the screen-record start statistic so each instance reports it at most once.
     */
    private boolean screenRecordTipShown = true;
    /**
     * Starts true so that updatePrepareMode stays inert until the task-config answer or
     * refreshActivityPopup decides it. It stays true only after the activity dialog has been
     * shown.
     */
    private boolean guideShown = true;
    /**
     * Main-thread handler that carries the delayed startAfterShare. onDestroy removes every
     * pending post so no start runs on a destroyed screen.
     */
    private Handler handler = new Handler();
    /**
     * Time of the last first back press. It defines the two-second exit window in onBackPressed.
     */
    private long lastBackPressTime = 0L;
    /**
     * Written by startLive for live type 1 and read later by startAfterShare. This lets the
     * preview choice survive the asynchronous share round trip.
     */
    boolean previewRequested = false;
    PrepareController presenter;
    /**
     * Built lazily on the first tap of the more button. While it is null, refreshGuides adds no
     * popup items.
     */
    PrepareMorePopup morePopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断是否是从登陆页面过来,如果不是,则重新跳转
        boolean isFromLogin = getIntent().getBooleanExtra("from_login", false);
        // Without the from_login extra the activity closes at once, after opening the login screen
        // when getFrom returns 2. Views, the controller and EventBus registration are set up only
        // in the else branch, which is why onDestroy and onDetachedFromWindow check for null or
        // registration.
        if (!isFromLogin) {
            if (LiveStreamManager.getInstance().getFrom() == 2) {
                AppRouter.openLogin();
            }
            finish();
        } else {
            Intent intent = getIntent();
            // Tasks are allowed unless the intent says the launch came from the embedded screen
            // recorder; a missing extra counts as false, so tasks are shown.
            shouldShowTask = !intent.getBooleanExtra("fromEmbedScreenRecord", false);
            Logger.debug(TAG, "mShouldShowTask:%s", shouldShowTask);
            if (LiveStreamManager.getInstance().getFrom() == 1) {
                // Mode defaults to 2; only mode 1 gives live type 3, which startAfterShare checks.
                int mode = intent.getIntExtra("mode", 2);
                liveType = mode == 1 ? 3 : 1;
            } else {
                liveType = 1;
            }
            // State is cleared before the layout is inflated and before any controller request is
            // made below.
            LiveStreamManager.getInstance().clearState();
            setContentView(R.layout.pl_libpanda_first_activity_layout);
            // initViews runs before the controller exists and may reset liveType to 1 when media
            // projection is unsupported, so the rest of onCreate sees the final starting type.
            initViews();
            refreshUserInfo();
            // Each request below answers through presenterCallback, possibly after onCreate has
            // returned, so the handlers there work on fields that onCreate has already set.
            presenter = new PrepareController(this, presenterCallback, this);
            presenter.enterRoom();
            presenter.requestShareInfo();
            presenter.checkUpdateConfig();
            presenter.requestHostInfo();
            presenter.requestGiftImageConfig();
            presenter.checkGpsAndPermission();
            presenter.requestTaskList();
            if (shouldShowTask) {
                updatePrepareMode();
            }
            // Registration has to come before loadHostConf so the HostConfEvent it produces
            // reaches the subscriber below.
            EventBus.getDefault().register(this);
            // The host's settings (PK, co-host, guides, stickers) answer as a HostConfEvent.
            LiveStreamManager.getInstance().loadHostConf();
            if (LiveStreamManager.getInstance().getFrom() == 2) {
                String strOldDate = SettingPrefs.getCurrentDate();
                String strCurrentDate = UpdateManager.getCurrentDate();
                //检查升级
                if (strCurrentDate.compareTo(strOldDate) != 0) {
                    UpdateManager.getInstance()
                            .checkUpdate(this, "LivePrepareActivity_checkUpdate", findViewById(R.id.rl_first_root_layout),
                                    BaseUtils.getVersionName(getApplicationContext()),
                                    R.drawable.pl_libres_ic_launcher, true);
                }
            }
        }
    }

    /**
     * Binds every view and routes each clickable one to onClick. It also builds the share panel
     * from the share info cached in AppStateManager and configures the live-type selector. For
     * getFrom value 1 the selector is hidden and the back button shown; for any other value the
     * picker is shown and its listeners rewrite liveType.
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_first_root_layout);
        headIcon = (SimpleDraweeView) findViewById(R.id.iv_first_head);
        nickNameView = (AppCompatTextView) findViewById(R.id.tv_first_nick_name);
        roomIdView = (AppCompatTextView) findViewById(R.id.tv_room_id);
        // Room name and category views are wrapped; onClick compares against the wrapped EditText
        // and TextView, not against the wrappers.
        roomNameEditor = new RoomNameEditor((EditText) findViewById(R.id.et_prepare_rename_room_name));
        classificationView = new CategoryPicker((TextView) findViewById(R.id.tv_prepare_select_classification));
        backButton = (AppCompatImageButton) findViewById(R.id.tv_app_common_tv_toolbar_back);
        startButton = (AppCompatTextView) findViewById(R.id.pl_libpanda_tv_start);
        startPreviewButton = (AppCompatTextView) findViewById(R.id.pl_libpanda_tv_start_preview);

        anchorGuideLayout = (LinearLayout) findViewById(R.id.ll_prepare_anchor_guide);
        anchorGuideIcon = (SimpleDraweeView) findViewById(R.id.sdv_prepare_anchor_guide_icon);
        anchorRecruitView = (AppCompatTextView) findViewById(R.id.pl_libpanda_tv_anchor_recruit);
        activityIcon = (SimpleDraweeView) findViewById(R.id.sdv_activity_icon);
        newAnchorView = (NewAnchorView) findViewById(R.id.new_anchor_view);

        findViewById(R.id.fl_prepare_more).setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        headIcon.setOnClickListener(this);
        findViewById(R.id.tv_prepare_random_room_name).setOnClickListener(this);
        classificationView.getTextView().setOnClickListener(this);
        roomNameEditor.getEditText().setOnClickListener(this);
        backButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        startPreviewButton.setOnClickListener(this);
        anchorGuideLayout.setOnClickListener(this);
        activityIcon.setOnClickListener(this);

        String shareInfo = AppStateManager.getInstance().getShareInfo();
        shareView = new SharePanel(this, findViewById(R.id.share_platform_root_layout), shareInfo);
        // Share type 256 is the default that the ShareResult subscriber accepts; live type 3
        // replaces it with 257 further down.
        shareView.setShareType(256, getApplicationContext());
        shareView.setTextSize(12.5f);

        boolean supportGamePlay = DeviceInfoUtil.isMediaProjectionSupported();
        // Without media projection, types 2 and 3 fall back to 1. For example, a mode 1 launch
        // that set type 3 ends here as type 1, so neither share type 257 nor the screen-record
        // service binding below is used.
        if (!supportGamePlay && (liveType == 3 || liveType == 2)) {
            liveType = 1;
        }
        // The preview button is offered only for live type 1; both picker listeners repeat this
        // rule after each change.
        startPreviewButton.setVisibility(
                liveType == 1 ?
                        View.VISIBLE : View.GONE);
        if (LiveStreamManager.getInstance().getFrom() == 1) {
            backButton.setVisibility(View.VISIBLE);
            findViewById(R.id.fl_prepare_live_type_selector).setVisibility(View.GONE);
            // For type 3 the record flag is set, push resources are loaded and the screen-record
            // service is bound before any start is tapped.
            if (liveType == 3) {
                shareView.setShareType(257, getApplicationContext());
                SettingPrefs.setRecordFlag(true);
                PushManager.getInstance().loadResources(getApplicationContext());
                ScreenRecordManager.getInstance().bindRecordService(getApplicationContext(),
                        PandaScreenService.class);
            }
        } else {
            backButton.setVisibility(View.GONE);
            findViewById(R.id.fl_prepare_live_type_selector).setVisibility(View.VISIBLE);
            HorizontalPicker liveTypePicker = (HorizontalPicker) findViewById(R.id.hp_prepare_live_type_picker);
            // Without media projection the picker holds one entry, and onCameraOnlyTypeSelected
            // maps its index.
            if (!supportGamePlay) {
                liveTypePicker.setDisplayedValues(new String[]{liveTypeNames[1]});
                if (liveType == 4) {
                    liveTypePicker.setValue(1);
                } else {
                    liveTypePicker.setValue(0);
                }
                liveTypePicker.setOnItemSelectListener(index -> onCameraOnlyTypeSelected(index));
            } else {
                // With both names shown, index 0 selects type 2 and index 1 selects type 1. In
                // this branch liveType is 1 from onCreate, so the picker starts at index 1.
                liveTypePicker.setDisplayedValues(liveTypeNames);
                if (liveType == 4) {
                    liveTypePicker.setValue(2);
                } else if (liveType == 2) {
                    liveTypePicker.setValue(0);
                } else {
                    liveTypePicker.setValue(1);
                }
                liveTypePicker.setOnItemSelectListener(index -> onLiveTypeSelected(index));
            }
        }
    }

    // picker offering only the camera entry
    private void onCameraOnlyTypeSelected(int index) {
        // Index 0, the only entry displayed in this mode, gives type 1 and keeps the preview
        // button visible. Index 1 would give type 4 and hide it.
        if (index == 1) {
            liveType = 4;
        } else {
            liveType = 1;
        }
        startPreviewButton.setVisibility(liveType == 1 ? View.VISIBLE : View.GONE);
    }

    private void onLiveTypeSelected(int index) {
        // Maps the picker index to a live type: 0 gives 2, 2 gives 4, and any other index,
        // including 1, gives 1.
        switch (index) {
            case 0:
                liveType = 2;
                break;
            case 2:
                liveType = 4;
                break;
            default:
                liveType = 1;
                break;
        }
        startPreviewButton.setVisibility(liveType == 1 ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("SetTextI18n")
    private void refreshUserInfo() {
        // Returns without touching the views when no stream info is loaded. The room label is the
        // localized prefix followed by the room id from LiveStreamManager.
        UserInfo2 info = LiveStreamManager.getInstance().getStreamInfo();
        if (info == null) return;
        nickNameView.setText(info.nickName);
        roomIdView.setText(getString(R.string.pl_libpanda_room_id_text) + LiveStreamManager.getInstance().getRoomId());
        ImageLoader.getInstance().showHeadImage(headIcon,
                R.dimen.pl_libpanda_zhu_bo_head_width2,
                R.dimen.pl_libpanda_zhu_bo_head_height2,
                info.avatar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The transparent status bar is configured again on every onStart; onDestroy releases it.
        statusBar = com.gyf.barlibrary.ImmersionBar.with(this);
        statusBar
                .statusBarView(findViewById(R.id.view_common_transparent_toolbar))
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityUtils.hideSoftInput(LivePrepareActivity.this);
        // Clearing resumed stops a HostConfEvent that arrives while in the background from
        // refreshing the host config, hero icons and guides.
        resumed = false;
    }

    /**
     * True only between onResume and onPause; read by the HostConfEvent subscriber.
     */
    private boolean resumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The red dot and the popup's setting item are refreshed on each resume, so they follow
        // PrepareMorePopup.isSettingEnabled after returning from another screen.
        findViewById(R.id.iv_prepare_more_reddot).setVisibility(PrepareMorePopup.isSettingEnabled() ? View.VISIBLE : View.GONE);
        if (morePopup != null) {
            morePopup.refreshSettingItem();
        }
        resumed = true;
        // A share still pending on return is treated as finished. Posting a type 256 ShareResult
        // leads the subscriber to run startAfterShare, and clearing the state stops the same share
        // from firing again on the next resume.
        if (shareView.isSharePending()) {
            EventBus.getDefault().post(new ShareResult(256, true, true));
            shareView.clearShareState();

        }
    }

    @Override
    protected void onDestroy() {
        // Each release is null-checked because onCreate may have finished early without building
        // these objects. The controller receives taskPending, which is false only after a selected
        // FlagSet opened ScreenRecordDanmuActivity.
        if (shareView != null) {
            shareView.clearShareState();
        }
        Log.d(TAG, "FirstActivity onDestroy()");
        if (handler != null) {
            // Drops any delayed startAfterShare so it cannot call the controller after teardown.
            handler.removeCallbacksAndMessages(null);
        }
        getWindow().setBackgroundDrawable(null);
        if (statusBar != null) {
            statusBar.destroy();
        }
        if (presenter != null) {
            presenter.stopRecording(taskPending);
            presenter.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // For getFrom value 1 back behaves normally. Otherwise a visible new-anchor panel is
        // hidden first, and exiting needs two presses within 2000 ms: presses at 10,000 and 11,500
        // ms exit, while presses at 10,000 and 12,500 ms only show the tip again and restart the
        // window.
        if (LiveStreamManager.getInstance().getFrom() == 1) {
            super.onBackPressed();
        } else if (newAnchorView.getVisibility() == View.VISIBLE) {
            newAnchorView.clearAndHide();
        } else {
            if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
                AppRouter.exitApp();
            } else {
                Toast.makeText(this.getApplicationContext(),
                        R.string.pl_libpanda_press_again_exit_tip,
                        Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "requestCode:" + requestCode);
        // Code 256 is the TypeListActivity result requested from onClick, and 50000 reruns the
        // location permission request. Any unmatched code is forwarded to the share panel.
        switch (requestCode) {
            case 256:
                if (data != null) {
                    String newTypeName = data.getStringExtra("SELECTED_NEW_TYPE");
                    String newTypeId = data.getStringExtra("SELECTED_NEW_TYPE_ID");
                    // A result with both name and id empty leaves the category as it was; if only
                    // one is empty, updateType still receives both values.
                    if (TextUtils.isEmpty(newTypeId) && TextUtils.isEmpty(newTypeName)) {
                        break;
                    }
                    classificationView.updateType(newTypeName, newTypeId);
                }
                break;
            case 10103:
                Logger.debug(TAG, "QQ和QQ空间分享结束后");
                // Posting a type 256 result continues the start through the ShareResult
                // subscriber, the same as a finished share.
                EventBus.getDefault().post(new ShareResult(256, true, true));
                break;
            case 50000:
                presenter.requestLocationPermission(this);
                break;
            default:
                shareView.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration happens only on the from_login path, so the check avoids unregistering an
        // instance that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped. Every branch compares v by identity, and the more and
        // random-name buttons are looked up again with findViewById on each tap.
        if (v == null || FastClickUtil.isFastClick()) return;
        if (v == findViewById(R.id.fl_prepare_more)) {
            roomNameEditor.clearEditFocus();
            ActivityUtils.hideSoftInput(LivePrepareActivity.this);
            // The popup is built on first use and refreshGuides runs right after, because guide
            // entries can become popup items only once the popup exists.
            if (morePopup == null) {
                morePopup = new PrepareMorePopup(this);
                morePopup.addItems(new PrepareMorePopup.PrepareMoreItemSource().buildItems(this, morePopup));
                refreshGuides();
            }
            if (morePopup.isShowing()) {
                morePopup.dismiss();
            } else {
                // Anchored to the window's top end, with offsets of 20 and 68 dp converted to
                // pixels for the current density.
                morePopup.showAtLocation(v, Gravity.END | Gravity.TOP,
                        ViewUtil.dip2px(getApplicationContext(), 20.0F),
                        ViewUtil.dip2px(getApplicationContext(), 68.0F));
            }
        } else if (v == rootLayout) {
            roomNameEditor.clearEditFocus();
        } else if (v == findViewById(R.id.tv_prepare_random_room_name)) {
            StatisticsReporter.report(StatisticsReporter.EVENT_RANDOM_ROOM_NAME, "",
                    LiveStreamManager.getInstance().getStreamInfo().rid);
            // When applySuggestion returns false, suggestions are loaded instead, and a later tap
            // can then apply one.
            if (!roomNameEditor.applySuggestion()) {
                roomNameEditor.loadSuggestions();
            }
        } else if (v == roomNameEditor.getEditText()) {
            roomNameEditor.requestEditFocus();
        } else if (v == classificationView.getTextView()) {
            roomNameEditor.clearEditFocus();
            ActivityUtils.hideSoftInput(LivePrepareActivity.this);
            Intent intent = new Intent(this, TypeListActivity.class);
            // Sends the current type name, or an empty string when no type is set. The choice
            // comes back in onActivityResult under code 256.
            intent.putExtra("SELECTED_TYPE", classificationView.hasType() ? classificationView.getTypeName() : "");
            startActivityForResult(intent, 256);
        } else if (v == headIcon) {
            roomNameEditor.clearEditFocus();
            ActivityUtils.hideSoftInput(LivePrepareActivity.this);
            Intent intent = new Intent(this, AnchorDetailActivity.class);
            startActivity(intent);
        } else if (v == backButton) {
            finish();
        } else if (v == startButton) {
            startLive(false);
        } else if (v == startPreviewButton) {
            startLive(true);
        } else if (v == anchorGuideLayout) {
            // Key "1" is the guide that refreshGuides binds to this layout; any other key is
            // opened from a popup item.
            presenter.openAnchorGuide("1");
        } else if (v == activityIcon) {
            presenter.openActivityPopup();
        }
    }

    private void fillRoomInfo(EnterRoomInfo2 roomInfo) {
        // Ignores a null answer or room. Null name, type id and type name become empty strings
        // before they reach the editor and the picker. The editor stays editable but not
        // focusable, so focus comes only from requestEditFocus in onClick.
        if (roomInfo == null || roomInfo.room == null) {
            return;
        }
        LiveStreamManager.getInstance().setRoomInfo(roomInfo.room);
        roomNameEditor.setName(roomInfo.room.name != null ? roomInfo.room.name : "");
        roomNameEditor.setEditable(true);
        roomNameEditor.setFocusableFlag(false);
        roomNameEditor.setClickableFlag(true);
        classificationView.setCategory(
                roomInfo.room.typeId != null ? roomInfo.room.typeId : "",
                roomInfo.room.typeName != null ? roomInfo.room.typeName : "");
        // The festival preview dialog shows at most once per room id. The room id is saved after
        // the dialog shows, and the dialog appears only when the stored id differs from the
        // current one: stored 123 with current rid 456 shows it and saves 456, while a later visit
        // with rid 456 skips it.
        if (LoginBiz.getFestivalPandaWindow(this) == 1) {
            String str = PrefsHelper.getString(this, "FestivalPandawindowID", "");
            if (str != null && !str.equals(LiveStreamManager.getInstance().getStreamInfo().rid)) {
                PreviewDialog dialog = new PreviewDialog(LivePrepareActivity.this);
                dialog.show();
                PrefsHelper.saveString(LivePrepareActivity.this,
                        "FestivalPandawindowID", LiveStreamManager.getInstance().getStreamInfo().rid);
            }
        }
    }

    /**
     * Types 1 and 3 need a category; without one they show a toast and return before the rename.
     * Type 2 hands category and type to the controller, and type 4 opens the anchor center. Every
     * path that does not return early, including an unknown type, renames the room with the
     * editor's current text at the end.
     */
    private void startLive(boolean preview) {
        CharSequence cate = classificationView.getCategoryName();
        switch (liveType) {
            case 1:
                // Stored before validation, so a tap that fails the category check still records
                // its preview choice; the next successful tap overwrites it.
                previewRequested = preview;
                if (TextUtils.isEmpty(cate)) {
                    Toast.makeText(getApplicationContext(),
                            R.string.pl_libpanda_tip_select_live_classification, Toast.LENGTH_SHORT).show();
                    return;
                }
                SettingPrefs.setRoomCate(cate.toString());
                roomNameEditor.clearEditFocus();
                ActivityUtils.hideSoftInput(LivePrepareActivity.this);
                if (previewRequested) {
                    // Preview starts the flow itself through the ShareResult handler. The start
                    // path below reports statistics and goes on through the share panel.
                    EventBus.getDefault().post(new ShareResult(256, false, true));
                } else {
                    StatisticsReporter.report(StatisticsReporter.EVENT_START_LIVE, SettingPrefs.getPandaFilterRbi(),
                            LiveStreamManager.getInstance().getStreamInfo().rid);
                    StatisticsReporter.reportStreamConfig(LivePrepareActivity.this,
                            LiveStreamManager.getInstance().isQiniuEnabled(), LiveStreamManager.getInstance().getStreamInfo().rid);
                    // The share-platform statistic is reported only for a nonzero share position.
                    int sharePosition = shareView.getSharePosition();
                    if (sharePosition != 0) {
                        StatisticsReporter.report(StatisticsReporter.EVENT_SHARE_PLATFORM,
                                String.valueOf(sharePosition), LiveStreamManager.getInstance().getStreamInfo().rid);
                    }
                    // Shares first when a platform is chosen; its ShareResult goes on with the start.
                    shareView.share();
                }
                break;
            case 2:
                roomNameEditor.clearEditFocus();
                ActivityUtils.hideSoftInput(LivePrepareActivity.this);
                presenter.startLiveWithType(classificationView.getCategoryName(), classificationView.getTypeName());
                break;
            case 3:
                // Type 3 sends no start statistics and has no preview. It goes only through the
                // share panel, and the resulting ShareResult leads startAfterShare to call
                // startLiveNow.
                if (TextUtils.isEmpty(cate)) {
                    Toast.makeText(getApplicationContext(),
                            R.string.pl_libpanda_tip_select_live_classification, Toast.LENGTH_SHORT).show();
                    return;
                }
                SettingPrefs.setRoomCate(cate.toString());
                roomNameEditor.clearEditFocus();
                ActivityUtils.hideSoftInput(LivePrepareActivity.this);
                int sharePosition = shareView.getSharePosition();
                if (sharePosition != 0) {
                    StatisticsReporter.report(StatisticsReporter.EVENT_SHARE_PLATFORM,
                            String.valueOf(sharePosition), LiveStreamManager.getInstance().getStreamInfo().rid);
                }
                shareView.share();
                break;
            case 4:
                roomNameEditor.clearEditFocus();
                ActivityUtils.hideSoftInput(LivePrepareActivity.this);
                presenter.openAnchorCenter();
                break;
            default:
                break;
        }
        // Runs after every case that reaches here, so the typed room name is submitted even when
        // the start itself continues asynchronously.
        roomNameEditor.renameRoom(roomNameEditor.getEditText().getText().toString());
    }

    final void startLiveNow() {
        // Disables the start button with the starting text until onRtmpAddress or an unselected
        // FlagSet restores it. It saves the category and type names to prefs, using empty strings
        // when unset, and then requests the RTMP address, which is answered in onRtmpAddress.
        startButton.setText(R.string.pl_libpanda_tv_prepare_starting_text);
        startButton.setEnabled(false);

        CharSequence cate = classificationView.getCategoryName();
        CharSequence type = classificationView.getTypeName();
        PrefsHelper.saveString(getApplicationContext(), "current_selected_live_type",
                !TextUtils.isEmpty(cate) ? cate.toString() : "");
        PrefsHelper.saveString(getApplicationContext(), "current_selected_live_type_name",
                !TextUtils.isEmpty(type) ? type.toString() : "");
        presenter.requestRtmpAddress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareResult event) {
        // For getFrom value 2 only share type 256 is accepted; otherwise 256 or 257 is accepted.
        // For example, a 257 event under value 2 is ignored. The delay is 200 ms when the event
        // says it came from a share and 0 otherwise.
        if (LiveStreamManager.getInstance().getFrom() == 2 ?
                event.shareType == 256 : (event.shareType == 256 || event.shareType == 257)) {
            // Even a zero delay defers startAfterShare until after the current event dispatch has
            // returned.
            handler.postDelayed(() -> startAfterShare(),
                    event.fromShare ? 200L : 0L
            );
        }
    }

    private void startAfterShare() {
        // liveType and previewRequested are read when the post runs, not when it was queued, so a
        // picker change during the delay takes effect.
        if (LiveStreamManager.getInstance().getFrom() == 1) {
            // Live type 3 goes straight to the RTMP request. Every other
            // combination starts the stream with the preview choice.
            if (liveType == 3) {
                startLiveNow();
            } else {
                presenter.startStream(previewRequested);
            }
        } else {
            presenter.startStream(previewRequested);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagSet event) {
        // Acts only for getFrom value 1. A selected event reports the start statistic once, clears
        // taskPending, opens ScreenRecordDanmuActivity and closes this screen. An unselected event
        // restores the start button and also closes the screen when enabled is set.
        if (LiveStreamManager.getInstance().getFrom() == 1) {
            if (event.selected) {
                if (screenRecordTipShown) {
                    screenRecordTipShown = false;
                    StatisticsReporter.report(StatisticsReporter.EVENT_SCREEN_RECORD_START,
                            SettingPrefs.getRoomCate(),
                            LiveStreamManager.getInstance().getStreamInfo().rid);
                }
                taskPending = false;
                //close init activity directly.
                Intent intent = new Intent(LivePrepareActivity.this, ScreenRecordDanmuActivity.class);
                startActivity(intent);
                finish();
            } else {
                startButton.setText(R.string.pl_libpanda_tv_prepare_start_text);
                startButton.setEnabled(true);
                if (event.enabled) {
                    finish();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Completes the new-anchor mission that matches the string event; the isCompleted check
        // keeps each mission from being completed twice.
        if (TextUtils.equals(event, "change_success_anchor_announcement")) {
            //公告有了
            if (!newAnchorView.isCompleted("set_announcement")) {
                newAnchorView.completeMission("set_announcement");
            }
        } else if (TextUtils.equals(event, "EVENT_CAHNGE_TYPE_RENAME_ROOM_NAME")) {
            if (!newAnchorView.isCompleted("set_title")) {
                newAnchorView.completeMission("set_title");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoStore event) {
        if (event != null) {
            // Type 1 sets the nickname, 2 the room name, and 4 the avatar, the last only when the
            // content contains "head"; empty content is skipped for these three. Type 5 applies
            // content and secondaryContent to the category as given, and any other type is
            // ignored.
            switch (event.type) {
                case 1:
                    Logger.debug(TAG, "昵称修改" + event.content);
                    if (!TextUtils.isEmpty(event.content)) {
                        nickNameView.setText(event.content);
                    }
                    break;
                case 2:
                    Logger.debug(TAG, "房间名修改 " + event.content);
                    if (!TextUtils.isEmpty(event.content)) {
                        roomNameEditor.setName(event.content);
                    }
                    break;
                case 4:
                    Logger.debug(TAG, "头像修改 " + event.content);
                    if (!TextUtils.isEmpty(event.content) && event.content.contains("head")) {
                        ImageLoader.getInstance().updateHeadImage(headIcon,
                                R.dimen.pl_libpanda_zhu_bo_head_width,
                                R.dimen.pl_libpanda_zhu_bo_head_height,
                                event.content);
                    }
                    break;
                case 5:
                    classificationView.setCategory(event.content, event.secondaryContent);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HostConfEvent event) {
        if (event != null) {
            // Both outcomes end with requestTaskConfig, whose answer settles guideShown. On
            // success the anchor-guide flag is also fetched, which may show the recruit dialog.
            if (event.success) {
                SubscribeManager.getInstance().loadAnchorGuide(this, new RequestListener() {
                    @Override
                    public void onSuccess(String reqId, BaseModel response) {
                        handleResult(reqId, (NormalModel<NeedAnchorGuideModel>) response);
                    }

                    public void handleResult(String reqId, NormalModel<NeedAnchorGuideModel> result) {
                        // The recruit dialog needs is_guide 1, guideShown false when the answer
                        // arrives, and a non-empty header key and value. For a key equal to the
                        // saved recruit URL, it shows only if not yet shown, shown fewer than 3
                        // times, and at least 604,800,000 ms (7 days) after the last time. A
                        // different key resets the saved flag, count, time and URL, then shows the
                        // dialog at once.
                        if (result.rootDataSeg.is_guide == 1) {
                            if (!guideShown) {
                                SearchConfig.Extra info = LiveStreamManager.getInstance().getHeader();
                                if (!TextUtils.isEmpty(info.key) && !TextUtils.isEmpty(info.value)) {
                                    if (info.key.equals(SettingPrefs.getRecruitUrl())) {
                                        if (!SettingPrefs.getRecruitHasShow() && SettingPrefs.getRecruitCount() < 3) {
                                            if (System.currentTimeMillis() - SettingPrefs.getRecruitLastTime() >= 7 * 24 * 60 * 60 * 1000) {
                                                showAnchorDialog();
                                            }
                                        }
                                    } else {
                                        SettingPrefs.setRecruitHasShow(false);
                                        SettingPrefs.setRecruitCount(0);
                                        SettingPrefs.setRecruitLastTime(0L);
                                        SettingPrefs.setRecruitUrl("");
                                        showAnchorDialog();
                                    }

                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String reqId, String errCode, String msg) {
                    }
                });
                // Refresh work runs only while resumed. The task config is requested either way,
                // so guideShown always gets settled.
                if (resumed) {
                    LiveStreamManager.getInstance().refreshHostConf();
                    HeroIconCache.downloadIcons();
                    refreshGuides();
                }
                presenter.requestTaskConfig();
            } else {
                presenter.requestTaskConfig();
            }
        }
    }

    void showAnchorDialog() {
        // Builds a new dialog from the current LiveStreamManager header each time it is called.
        RecruitDialog dialog = new RecruitDialog(this);
        dialog.setRecruitInfo(LiveStreamManager.getInstance().getHeader());
        dialog.show();
    }

    private void refreshGuides() {
        // A null or empty map hides the guide layout. Key "1" fills the layout, with text from
        // code and a 22 by 22 icon from name. Other numeric keys become popup items with id key
        // plus 100, so key 3 gives item 103; non-numeric keys are skipped. Popup items are added
        // only once the popup exists.
        Map<String, SearchConfig.Group> guides = LiveStreamManager.getInstance().getGroupsByKey();
        if (guides == null || guides.size() == 0) {
            anchorGuideLayout.setVisibility(View.GONE);
        } else {
            Set<String> keys = guides.keySet();
            for (String key : keys) {
                SearchConfig.Group guide = guides.get(key);
                if (guide != null) {
                    if ("1".equals(key)) {
                        anchorGuideLayout.setVisibility(View.VISIBLE);
                        anchorRecruitView.setText(guide.code);
                        ImageLoader.getInstance().loadImage(anchorGuideIcon, 22.0F, 22.0F, guide.name);
                    } else if (morePopup != null) {
                        int keyIndex;
                        try {
                            keyIndex = Integer.parseInt(key);
                        } catch (NumberFormatException ignored) {
                            continue;
                        }
                        morePopup.addItem(
                                new PrepareMorePopup.PrepareMoreItem(keyIndex + 100, 0,
                                        guide.name, guide.code, false,
                                        item -> onGuideItemClick(key)));
                    }
                }
            }
        }
    }

    private void onGuideItemClick(String key) {
        // Opens the guide for the tapped key, then closes the popup that holds the item.
        presenter.openAnchorGuide(key);
        morePopup.dismiss();
    }

    private void refreshActivityPopup() {
        // Shows the activity icon, 85 by 44, only when the detail has a non-empty desc and the
        // flag is on. The dialog then shows only if SettingPrefs reports a first time for this
        // room id, and only that path sets guideShown true, which keeps the task view off. Every
        // path ends in updatePrepareMode.
        SearchConfig.Detail activityPopup = LiveStreamManager.getInstance().getDetail();
        boolean status = LiveStreamManager.getInstance().isFlagEnabled();
        if (activityPopup != null && activityPopup.desc != null
                && !activityPopup.desc.isEmpty() && status) {
            activityIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(activityIcon, 85.0F, 44.0F, activityPopup.desc);
            if (SettingPrefs.getFirstShowActivityDialog(LiveStreamManager.getInstance().getStreamInfo().rid)) {
                ActivityPopupDialog activityDialog = new ActivityPopupDialog(this);
                activityDialog.show();
                activityDialog.bindPopup(activityPopup);
                guideShown = true;
            } else {
                guideShown = false;
            }
        } else {
            guideShown = false;
        }
        updatePrepareMode();
    }

    //=================== new anchor task view code ========================
    private boolean anchorTaskLoaded = false;
    /**
     * Calls setPrepareMode(true) only when the task list has loaded, guideShown is false and the
     * intent allowed tasks; no path here calls it with false.
     */
    private void updatePrepareMode() {
        if (anchorTaskLoaded && !guideShown && shouldShowTask) {
            newAnchorView.setPrepareMode(true);
        }
    }

    //=================== call back ===============================================
    private PrepareController.ClientCallback presenterCallback = new PrepareController.ClientCallback() {
        // Room data is applied only on success with a body; a failure changes nothing here.
        @Override
        public void onRoomInfo(boolean success, EnterRoomInfo2 roomInfo, String errCode, String errInfo) {
            if (success && roomInfo != null) {
                fillRoomInfo(roomInfo);
            }
        }

        @Override
        public void onContent(boolean success, String content, String errCode, String errInfo) {
            // Non-empty content is stored in AppStateManager for later readers. The panel built in
            // initViews was given the value read at that time.
            if (success && !TextUtils.isEmpty(content)) {
                AppStateManager.getInstance().setShareInfo(content);
            }
        }

        @Override
        public void onBean(boolean success, UserDetail bean, String errCode, String errInfo) {
            if (success && bean != null) {
                LiveStreamManager.getInstance().setRoomBean(bean);
            }
        }

        @Override
        public void onCode(boolean success, String errCode, String errInfo) {
            // On failure the same formatted message of errInfo and errCode is both logged and
            // toasted.
            if (!success) {
                Logger.info(TAG, getString(R.string.pl_libres_error_, errInfo, errCode));
                Toast.makeText(LivePrepareActivity.this, getString(R.string.pl_libres_error_, errInfo, errCode), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onTaskList(boolean success, NewAnchorTaskListModel result, String errCode, String errInfo) {
            // anchorTaskLoaded is set only here, so a failed task-list request keeps prepare mode
            // off for this instance.
            if (success) {
                anchorTaskLoaded = true;
                updatePrepareMode();
            }
        }

        @Override
        public void onRtmpAddress(boolean success, String rtmpAddress, String rtmpPath, String roomId, String errCode, String errInfo) {
            if (success) {
                // The address passed is rtmpAddress with rtmpPath appended. A false result from
                // startRecording, or a failed request, restores the start button. An empty errInfo
                // shows the generic RTMP error; otherwise the formatted message is shown.
                if (!presenter.startRecording(rtmpAddress + rtmpPath)) {
                    startButton.setText(R.string.pl_libpanda_tv_prepare_start_text);
                    startButton.setEnabled(true);
                }
            } else {
                startButton.setText(R.string.pl_libpanda_tv_prepare_start_text);
                startButton.setEnabled(true);
                Logger.info(TAG, "onFailure, code:" + errCode + ", msg:" + errInfo);
                if (TextUtils.isEmpty(errInfo)) {
                    ToastUtil.showToast(LivePrepareActivity.this,
                            getString(R.string.pl_libpanda_RTMP_ERROR));
                } else {
                    String info = getString(R.string.pl_libres_error_, errInfo, errCode);
                    ToastUtil.showToast(LivePrepareActivity.this, info);
                }
            }
        }

        @Override
        public void onTaskConfig(boolean success, NewAnchorTaskConfigModel result, String errCode, String errInfo) {
            // Success with a non-empty openLiveConfig desc stores that desc and the status flag,
            // then refreshActivityPopup decides guideShown. Any other answer sets guideShown false
            // directly, and a failure also toasts errInfo as given.
            if (success) {
                if (result != null && result.data != null && result.data.openLiveConfig != null
                        && !TextUtils.isEmpty(result.data.openLiveConfig.desc)) {
                    LiveStreamManager.getInstance().setResult(result.data.openLiveConfig.desc);
                    LiveStreamManager.getInstance().setFlag(result.data.status);
                    refreshActivityPopup();
                } else {
                    guideShown = false;
                    updatePrepareMode();
                }
            } else {
                ToastUtil.showToast(LivePrepareActivity.this, errInfo);
                guideShown = false;
                updatePrepareMode();
            }
        }
    };
}
