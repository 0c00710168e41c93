/*
 * Shows one fleet's details and lets the user join, leave, rename it, change its icon, level or
 * avatar, or start a room move, with a presenter doing the requests and calling back into the view
 * methods here. onCreate reads the fleet id, registers a login/logout receiver, builds the views
 * and asks for the fleet info. onFleetInfoLoaded stores the entity in fleetInfo, which the click
 * handlers and update methods then read. Each edit sets modifyType and a pending value before
 * calling modifyFleet, and onModifyFleetResult copies that value into fleetInfo only on success.
 * The needsRefresh flag makes onResume reload after some screens return.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.fleet.mvp.FleetInfoContract;
import com.pridatra.videoliveplatform.fleet.b.b.b.FleetActionRequest;
import com.pridatra.videoliveplatform.fleet.b.b.b.FleetInfoRequest;
import com.pridatra.videoliveplatform.fleet.b.c.FleetChangedEvent;
import com.pridatra.videoliveplatform.fleet.b.c.FleetCloseEvent;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.base.BaseFleetInfoActivity;
import com.pridatra.videoliveplatform.fleet.presenter.FleetManagePresenter;
import com.pridatra.videoliveplatform.fleet.view.dialog.FleetIconsDialog;
import com.pridatra.videoliveplatform.fleet.view.dialog.FleetLevelDialog;
import com.pridatra.videoliveplatform.fleet.view.member.LoadingDialogHelper;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetIconsLayout;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetInfoLayout;
import com.pridatra.videoliveplatform.group.data.http.response.UploadImageResponse;
import com.pridatra.videoliveplatform.group.e.GroupHelper;
import com.pridatra.videoliveplatform.i.a.FleetUrlBuilder;
import com.pridatra.videoliveplatform.j.ClickGuard;

import de.greenrobot.event.EventBus;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.b.MvpPresenter;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;

/**
 * Description: 展示车队详情的界面
 */
@Deprecated
public class FleetInfoActivity extends BaseFleetInfoActivity implements View.OnClickListener, FleetInfoContract.FleetInfoView {

    /**
     * Delegates to createFleetPresenter, so getPresenter returns the FleetInfoPresenter that every
     * cast in this class relies on.
     */
    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return createFleetPresenter();
    }

    /**
     * 注册在登录状态发生变化时刷新车队信息
     */
    private void registerReceivers() {
        // Both login and logout reload the fleet info, because each request carries the current
        // user's rid and the role shown depends on who is logged in.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        filter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        receiver = new BroadcastReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改车队名字返回的结果
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 10019
                ) {
            // Only a result with request code 10019, RESULT_OK and non-null data is handled.
            // modifyType is set before updateName so onModifyFleetResult knows to copy groupName
            // into fleetInfo.
            modifyType = "name";
            groupName = data.getStringExtra("arg_fleet_name");
            // 同步远端数据
            updateName();
        }
    }

    /**
     * Inner, non-static class so onReceive can call the enclosing activity's loadFleetInfo. It is
     * registered in registerReceivers and unregistered in onDestroy.
     */
    public class BroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.pridatra.videoliveplatform.action.LOGIN".equals(action)
                    || "com.pridatra.videoliveplatform.action.LOGOUT".equals(action)) {
                loadFleetInfo();
            }
        }
    }

    /**
     * Holds this activity, set in onCreate, and is used for the loading dialog, toasts and
     * starting the room-move screen.
     */
    private Context context;

    /**
     * 车队的Id
     */
    private String fleetId;

    /**
     * 车队的详情实体
     */
    private FleetInfoEntity fleetInfo;
    /**
     * 展示车队信息的Layout
     */
    private FleetInfoLayout fleetLayout;

    /**
     * 右边的功能按钮
     */
    private TextView rightButton;

    /**
     * 当前要操作的名字
     */
    private String groupName;

    /**
     * 当前要修改的图标下标
     */
    private int iconSelection = -1;

    /**
     * 当前要修改的等级的选项
     */
    private int levelSelection = -1;

    /**
     * 当前要更改的头像地址
     */
    private String avatarUrl;

    /**
     * 要修改的字段
     */
    private String modifyType = "";

    /**
     * 接收登录状态改变的广播
     */
    private BroadcastReceiver receiver;

    /**
     * 离开车队的行为
     */
    private String leaveAction = "leave";

    /**
     * 申请加入车队的行为
     */
    private String applyJoinAction = "applyjoin";

    private String unusedText = "";
    /**
     * 当从其它Web页面返回后，是否需要重新刷新数据
     */
    private boolean needsRefresh = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTranslucentStatus(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleetinfo);
        context = this;
        // Order matters: fleetId must be read before loadFleetInfo builds its request, and
        // initViews must run before a presenter callback touches fleetLayout or rightButton.
        readFleetId();
        registerReceivers();
        initViews();
        loadFleetInfo();
        uploader = GroupHelper.createUploader(application);
        // The isRegistered check keeps the same subscriber from being registered a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs once per return from a screen that set the flag, and clearing it stops
        // later resumes from reloading again.
        if (needsRefresh) {
            loadFleetInfo();
            needsRefresh = false;
        }
    }

    /**
     * Description: 读取Intent中传过来的车队Id
     */
    private void readFleetId() {
        Intent intent = getIntent();
        fleetId = intent.getStringExtra("");
    }


    /**
     * Sends the fleet id with the current user's rid. The presenter answers through
     * onFleetInfoLoaded or onFleetInfoError.
     */
    private void loadFleetInfo() {
        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).getFleetInfo(new FleetInfoRequest(fleetId, getUserRid()));
    }

    private void initViews() {
        // setClickable(true) makes the loading view consume touches, so the content under it can't
        // be tapped while data loads.
        initLoadingView(getWindow().getDecorView().findViewById(android.R.id.content));
        loadingView.setClickable(true);
        setBackIcon(R.drawable.toolbar_back_icon_white);
        rightButton = (TextView) findViewById(R.id.activity_title_right_btn);
        rightButton.setOnClickListener(this);
        fleetLayout = (FleetInfoLayout) findViewById(R.id.layout_fleetinfo);
        fleetLayout.setActionListener(new FleetInfoLayout.FleetActionListener() {
            @Override
            public void onCallUserClick() {
                // 拨打对话的时候
                if (!ClickGuard.isFastClick()) {
                    // ClickGuard drops repeated fast taps, so one tap opens one web page. That
                    // page gets the built URL, a title, swipe disabled and a "fleetinfo" source
                    // tag.
                    String url = FleetUrlBuilder.getCallUserUrl(fleetId, (VideoLiveApplication) getApplicationContext());
                    Intent intent = new Intent(FleetInfoActivity.this, WebDetailActivity.class);
                    intent.putExtra("link", url);
                    intent.putExtra("title", getString(R.string.activity_title_call_user));
                    intent.putExtra("disable_swipe", true);
                    intent.putExtra("whereFrom", "fleetinfo");
                    startActivity(intent);
                }
            }

            @Override
            public void onMembersClick() {
                // 查看车队成员
                if (!ClickGuard.isFastClick()) {
// 当点完车队后，这里需要刷新
                    needsRefresh = true;
                    // Unlike the call-user path, this sets needsRefresh first, so onResume reloads
                    // the fleet info after the members page closes.
                    String url = FleetUrlBuilder.getMembersUrl(fleetId, (VideoLiveApplication) getApplicationContext());
                    Intent intent = new Intent(FleetInfoActivity.this, WebDetailActivity.class);
                    intent.putExtra("link", url);
                    intent.putExtra("title", getString(R.string.activity_title_fleet_members));
                    intent.putExtra("disable_swipe", true);
                    intent.putExtra("whereFrom", "fleetinfo");
                    startActivity(intent);
                }
            }

            @Override
            public void onRoleLoaded(String roleInFleet) {
                // 根据用户在车队的身份，决定右上角的功能按钮是否展示
                switch (roleInFleet) {
                    // A role other than these three leaves the right button as it already was.
                    case "visitor":
                        setRightButtonVisible(false);
                        break;
                    case "admin":
                    case "member":
                        setRightButtonVisible(true);
                        break;
                }
            }

            @Override
            public void onRoomMoveClick() {
                // 检查车队是否已有待处理的操作
                if (!WebLoginActivity.needLogin(accountService, FleetInfoActivity.this, false)) {
                    // Nothing is sent if needLogin returns true. The loading dialog shown here is
                    // dismissed in onRoomMoveCheckResult.
                    LoadingDialogHelper.showLoading(context);
                    ((FleetInfoContract.FleetInfoPresenter) getPresenter()).checkFleetAction(fleetId);
                }
            }

            @Override
            public void onLeaveClick() {
                // 退出车队
                if (!WebLoginActivity.needLogin(accountService, FleetInfoActivity.this, false)) {
                    // Leave and join read fleetInfo.group.groupid, so they depend on
                    // onFleetInfoLoaded having stored an entity. The loading dialog is closed by
                    // hideLoading in the matching result callback.
                    LoadingDialogHelper.showLoading(context);
                    ((FleetInfoContract.FleetInfoPresenter) getPresenter()).leaveFleet(new FleetActionRequest
                            (getUserRid(), fleetInfo.group.groupid));
                }
            }

            @Override
            public void onJoinClick() {
                // 加入车队
                if (!WebLoginActivity.needLogin(accountService, FleetInfoActivity.this, false)) {
                    LoadingDialogHelper.showLoading(context);
                    ((FleetInfoContract.FleetInfoPresenter) getPresenter()).joinFleet(new FleetActionRequest
                            (getUserRid(), fleetInfo.group.groupid));
                }
            }

            @Override
            public void onAvatarClick() {
                // 使用修改头像功能
                showAvatarDialog();
            }

            @Override
            public void onNameClick() {
                // 修改车队名字
                if (!ClickGuard.isFastClick()) {
                    // The current name is passed in, and the edited name comes back through
                    // onActivityResult.
                    CreateFleetNameActivity.start(FleetInfoActivity.this, fleetInfo.group.name);
                }
            }

            @Override
            public void onIconClick() {
                // 修改车队的图标
                showIconDialog(fleetInfo.group.icon);
            }

            // An empty level is treated as 0. Otherwise the level string is parsed as an integer
            // before the dialog maps it to an option.
            @Override
            public void onLevelClick() {
                // 修改车队的等级
                showLevelDialog(Integer.valueOf(TextUtils.isEmpty(fleetInfo.group.level) ? "0" : fleetInfo.group
                        .level));

            }

        });
    }

    /**
     * Description: 设置右边的按钮是否可见
     */
    private void setRightButtonVisible(boolean isShow) {
        rightButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Description: 展示修改车队的等级
     */
    private void showLevelDialog(int selection) {
        // The dialog gets the level divided by five with integer division. For example, level 11
        // opens on option 2 (11 / 5 = 2), and updateLevel maps option 2 back to 2 * 5 + 1 = 11.
        // Levels 10 to 14 all open on option 2.
        FleetLevelDialog dialog = new FleetLevelDialog(this, selection / 5);
        dialog.setOnSelectListener(new FleetIconsLayout.IconSelectListener() {
            @Override
            public void onSelect(int selection) {
                updateLevel(selection);
            }
        });
        dialog.show();

    }

    /**
     * Description: 显示修改车队图标的对话框
     */
    private void showIconDialog(String icon) {
        // An empty icon string selects index 0, otherwise the stored icon string is parsed as the
        // index.
        int selection = Integer.valueOf(TextUtils.isEmpty(icon) ? "0" : icon);
        FleetIconsDialog fleetIconsDialog = new FleetIconsDialog(this, selection);
        fleetIconsDialog.setOnSelectListener(new FleetIconsLayout.IconSelectListener() {
            @Override
            public void onSelect(int selection) {
                updateIcon(selection);
            }
        });
        fleetIconsDialog.show();

    }

    /**
     * Description: 获取本地登录用户的rid
     */
    private String getUserRid() {
        // The rid is read from the account service's user info and turned into a string. It goes
        // into every request this class builds.
        return String.valueOf((((VideoLiveApplication) getApplication()).getAccountService()).getUserInfo().rid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The chat room opens only once fleetInfo and its act field are loaded. needsRefresh
            // is set first so the data reloads on return.
            case R.id.activity_title_right_btn:
                // 点击右边的按钮，进入聊天室界面
                if (!ClickGuard.isFastClick() && null != fleetInfo && null != fleetInfo.act) {
// 跳转到聊天界面之前，需要刷新数据
                    needsRefresh = true;
                    FleetChatRoomActivity.start(this, fleetId, fleetInfo);
                }
                break;
        }
    }


    @NonNull
    public FleetInfoContract.FleetInfoPresenter createFleetPresenter() {
        // The presenter is built on the application context, so it does not hold this activity as
        // its context.
        return new FleetManagePresenter((VideoLiveApplication) getApplicationContext());
    }

    @Override
    public void onFleetInfoLoaded(FleetInfoEntity fleetInfoEntity) {
        hideLoadingView();
        // An entity without a groupid is handled like a failure: the right button is hidden, the
        // error view is shown, and fleetInfo keeps whatever it held before.
        if (fleetInfoEntity == null || TextUtils.isEmpty(fleetInfoEntity.group.groupid)) {
            setRightButtonVisible(false);
            showErrorView();
        } else {
            // fleetInfo is assigned only here, and every handler above that reads fleetInfo.group
            // depends on it.
            fleetInfo = fleetInfoEntity;
            fleetLayout.setFleetInfo(fleetInfoEntity);
        }
    }

    @Override
    public void onFleetInfoError() {
        hideLoadingView();
        showErrorView();
        setRightButtonVisible(false);
    }

    /**
     * Description: 加入车队的结果
     */
    @Override
    public void onJoinFleetResult(boolean isSuccess, String errMsg) {
        hideLoading();
        if (isSuccess) {
            // loadFleetInfo runs asynchronously, so the toast below takes the name from the
            // fleetInfo still held. FleetChangedEvent tells other EventBus subscribers that the
            // membership changed.
            loadFleetInfo();
            // 发布加入车队成功的事件
            EventBus.getDefault().post(new FleetChangedEvent(true));
            ToastUtils.show(this, String.format(getString(R.string.toast_join_fleet_success), fleetInfo.group.name));
        } else {
            ToastUtils.show(this, TextUtils.isEmpty(errMsg) ? getString(R.string.toast_join_fleet_fail) : errMsg);
        }

    }


    /**
     * Description: 离开车队的结果
     */
    @Override
    public void onLeaveFleetResult(boolean isSuccess, String errMsg) {
        hideLoading();
        if (isSuccess) {
            loadFleetInfo();
            EventBus.getDefault().post(new FleetChangedEvent(true));
        } else {
            ToastUtils.show(this, TextUtils.isEmpty(errMsg) ? getString(R.string.toast_leave_fleet_fail) : errMsg);
        }

    }

    /**
     * Description: 修改车队信息的结果
     */
    @Override
    public void onModifyFleetResult(boolean isSuccess, String errMsg) {
        hideLoading();
        if (isSuccess) {
            // modifyType picks which pending value is copied into fleetInfo. Any other value
            // copies nothing but still redraws. modifyType is not reset here, so it keeps the last
            // kind until the next edit sets it.
            switch (modifyType) {
                case "avatar":
                    fleetInfo.group.avatar = avatarUrl;
                    break;
                case "icon":
                    // The icon is stored as a string, the same form that showIconDialog and the
                    // update methods parse.
                    fleetInfo.group.icon = String.valueOf(iconSelection);
                    break;
                case "name":
                    fleetInfo.group.name = groupName;
                    break;
                case "level":
                    fleetInfo.group.level = String.valueOf(levelSelection);
                    break;
            }
            updateView(fleetInfo);
        } else {
            ToastUtils.show(context, TextUtils.isEmpty(errMsg) ? getString(R.string.toast_modify_fleet_fail) : errMsg);
        }
    }

    @Override
    public void onRoomMoveCheckResult(boolean isHasAction, String errMsg) {
        LoadingDialogHelper.dismissLoading(context);
        // Only when there is no pending action and no error message does the room-move screen
        // open. An error message is shown as a toast, and a pending action shows a fixed toast.
        if (!isHasAction) {
            if (TextUtils.isEmpty(errMsg)) {
                CreateCheckRoomMoveActivity.start(context, fleetId, fleetInfo);
            } else {
                // 有错误出现
                ToastUtils.show(this, errMsg);
            }
        } else {
            // 此车队已经存在待处理的操作
            ToastUtils.show(this, R.string.toast_has_fleet_action);
        }
    }

    /**
     * Description: 上传头像成功的回调
     */
    @Override
    protected void onUploadSuccess(String key, UploadImageResponse uploadResponse) {
        // The uploaded image URL becomes the pending avatar, and updateAvatar writes it to the
        // fleet record.
        modifyType = "avatar";
        avatarUrl = uploadResponse.getUrl();
        updateAvatar(avatarUrl);
    }

    private void updateView(FleetInfoEntity fleetInfoEntity) {
        fleetLayout.setFleetInfo(fleetInfoEntity);
    }

    @Override
    public void onError(int errno, String msg) {

    }

    private void hideLoading() {
        LoadingDialogHelper.dismissLoading(context);
    }

    /**
     * Description: 更新车队的头像
     */
    private void updateAvatar(String avatar) {
        // Keeps the current name, icon and level and replaces only the avatar. The icon string is
        // parsed to an int for the request.
        LoadingDialogHelper.showLoading(context);
        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).modifyFleet(
                new FleetActionRequest(getUserRid(), fleetId, fleetInfo.group.name, Integer.valueOf(fleetInfo.group
                        .icon), avatar, fleetInfo.group.level));
    }

    /**
     * Description: 修改车队的名字
     */
    private void updateName() {
        // groupName was set in onActivityResult, and the other fields are sent unchanged from
        // fleetInfo.
        LoadingDialogHelper.showLoading(context);
        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).modifyFleet(
                new FleetActionRequest(getUserRid(), fleetId, groupName, Integer.valueOf(fleetInfo
                        .group.icon), fleetInfo
                        .group.avatar, fleetInfo.group.level));
    }

    /**
     * Description: 更新车队的图标
     */
    private void updateIcon(int selection) {
        // modifyType and iconSelection are set before the request so onModifyFleetResult can copy
        // the chosen index into fleetInfo.
        modifyType = "icon";
        iconSelection = selection;
        LoadingDialogHelper.showLoading(context);
        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).modifyFleet(
                new FleetActionRequest(getUserRid(), fleetInfo.group.groupid, fleetInfo.group.name, iconSelection, fleetInfo
                        .group.avatar, fleetInfo.group.
                        level));
    }

    /**
     * Description: 修改车队的等级
     */
    private void updateLevel(int selection) {
        modifyType = "level";
        // Turns the dialog option back into a level: option 0 gives 1, option 2 gives 11, option 3
        // gives 16.
        levelSelection = selection * 5 + 1;
        LoadingDialogHelper.showLoading(context);
        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).modifyFleet(new FleetActionRequest(
                getUserRid(), fleetInfo.group.groupid, fleetInfo.group.name, Integer.valueOf(fleetInfo.group.icon), fleetInfo.group.avatar,
                String.valueOf(levelSelection)));
    }


    @Override
    protected void onUploadFailed(String key, Throwable throwable) {
        // A failed upload only shows a toast. No modify request is sent and fleetInfo is
        // unchanged.
        ToastUtils.show(this, getString(R.string.toast_modify_avatar_fail));
    }

    @Override
    protected void onUserAvatarChanged() {
        // When the account avatar changes to a non-empty value, it is pushed to the fleet by the
        // same path as an upload. An empty avatar is ignored.
        String avatar = accountService.getUserInfo().avatar;
        if (!TextUtils.isEmpty(avatar)) {
            modifyType = "avatar";
            avatarUrl = avatar;
            updateAvatar(avatarUrl);
        }
    }

    @Override
    protected void onRefresh() {
        // 刷新页面
        loadFleetInfo();
    }

    /**
     * EventBus calls onEventMainThread handlers on the main thread. The fleet is reloaded only
     * when the event asks for it.
     */
    public void onEventMainThread(FleetCloseEvent event) {
        if (event.needRefresh) {
            // 需要刷新车队信息
            loadFleetInfo();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending edit state. The receiver is unregistered only if it was registered,
        // then nulled so it is not unregistered twice.
        fleetInfo = null;
        groupName = null;
        levelSelection = -1;
        iconSelection = -1;
        avatarUrl = null;
        needsRefresh = false;
        if (null != receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
