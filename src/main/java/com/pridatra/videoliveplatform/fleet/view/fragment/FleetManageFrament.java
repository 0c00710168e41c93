/*
 * Shows a group's settings screen and lets the user edit its name, board text, icon, member level,
 * theme, avatar, join verification and manager-action flag. Info is loaded through the presenter's
 * blockUser with the group id and the current user's rid, and showInfo binds the result into
 * FleetManageLayout. Every edit stores modifyType and its pending value, shows a loading dialog,
 * and sends a complete GroupInfoParams built from fleetInfo through unblockUser. showBlockResult
 * then switches on modifyType to copy the pending value into fleetInfo, rebind the layout and post
 * update events. Name and board text come back from ModifyFleetInfoActivity through
 * onActivityResult, and a receiver registered on the activity reloads the info when a login or
 * logout broadcast arrives.
 */
package com.pridatra.videoliveplatform.fleet.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.request.GroupInfoParams;
import com.pridatra.videoliveplatform.fleet.data.request.MemberQueryParams;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRefreshEvent;
import com.pridatra.videoliveplatform.fleet.data.model.FleetUpdateEvent;
import com.pridatra.videoliveplatform.fleet.mvp.FleetInfoContract;
import com.pridatra.videoliveplatform.fleet.presenter.FleetManagePresenter;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetManageActivity;
import com.pridatra.videoliveplatform.fleet.view.activity.ModifyFleetInfoActivity;
import com.pridatra.videoliveplatform.fleet.view.dialog.FleetIconsDialog;
import com.pridatra.videoliveplatform.fleet.view.dialog.FleetLevelDialog;
import com.pridatra.videoliveplatform.fleet.view.dialog.FleetThemesDialog;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetIconsLayout;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetManageLayout;
import com.pridatra.videoliveplatform.fleet.view.member.LoadingDialogHelper;
import com.pridatra.videoliveplatform.group.data.http.response.UploadImageResponse;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import de.greenrobot.event.EventBus;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.utils.ToastUtil;

public class FleetManageFrament extends BaseFleetInfoFragment implements FleetInfoContract.FleetInfoView {

    private FleetManageLayout manageLayout;
    private View rootView;
    private Context context;
    /**
     * Null until showInfo accepts an entity; the edit handlers read fields from it.
     */
    private FleetInfoEntity fleetInfo;
    /**
     * Names the field the in-flight edit changes, and showBlockResult switches on it to apply that
     * edit's pending value. Only one edit is tracked at a time.
     */
    private String modifyType = "";
    private String newName;
    private String newBoard;
    private String groupId;
    /**
     * Pending verify and manager-action values; showBlockResult stores them as "1" for true and
     * "2" for false.
     */
    private boolean verifyFlag;
    private boolean manageActionFlag;
    /**
     * Pending icon, level and theme choices; they are -1 until a dialog selection sets them.
     */
    private int iconSelection = -1;
    private int levelSelection = -1;
    private int themeSelection = -1;
    private String avatarUrl;
    private BroadcastReceiver loginReceiver;

    /**
     * This inner class shadows the Android BroadcastReceiver name within this file. It reloads the
     * group info on the login and logout actions.
     */
    public class BroadcastReceiver extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.pridatra.videoliveplatform.action.LOGIN".equals(action)
                    || "com.pridatra.videoliveplatform.action.LOGOUT".equals(action)) {
                FleetManageFrament.this.loadFleetInfo();
            }
        }
    }

    public FleetInfoContract.FleetInfoPresenter newPresenter() {
        return new FleetManagePresenter(appContext);
    }

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Stores the group id under "groupid", which onViewCreated reads back.
     */
    public static FleetManageFrament newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putString("groupid", groupId);
        FleetManageFrament fragment = new FleetManageFrament();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers on the host activity, and onDestroyView unregisters it.
     */
    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        intentFilter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        loginReceiver = new BroadcastReceiver();
        getActivity().registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10019 returns a new name and 10020 returns new board text. modifyType is
        // set here because modifyName and modifyBoard do not set it, while showBlockResult needs
        // it.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 10019) {
                modifyType = "name";
                newName = data.getStringExtra("arg_fleet_name");
                modifyName();
            }
            if (requestCode == 10020) {
                modifyType = "board";
                newBoard = data.getStringExtra("arg_fleet_board");
                modifyBoard();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            groupId = getArguments().getString("groupid");
        }
        // Registered each time the view is created; onDestroyView unregisters it and clears the
        // field.
        registerLoginReceiver();
        loadFleetInfo();
    }

    private void loadFleetInfo() {
        // If login is required, the login screen is launched and no query is sent.
        if (WebLoginActivity.launchLoginIfNeeded(accountService, getActivity(), false))
            return;
        MemberQueryParams params = new MemberQueryParams(groupId, String.valueOf(accountService.getUserInfo().rid));
        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).blockUser(params);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_fleet_manage, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {
        context = getActivity();
        initStubViews(view);
        // A clickable loading view takes touches, so taps do not reach the controls underneath
        // while it shows.
        loadingView.setClickable(true);
        manageLayout = (FleetManageLayout) view.findViewById(R.id.layout_fleetmanage);
        manageLayout.setActionListener(new FleetManageLayout.ActionListener() {
                                           @Override
                                           public void onAvatarClick() {
                                               FleetManageFrament.this.showAvatarDialog();
                                           }

                                           @Override
                                           public void onNameClick() {
                                               // Opens the editor with the current name; the result
                                               // returns with request code 10019.
                                               if (!LiveRoomNavigator.isDoubleClick()) {
                                                   Intent intent = new Intent(getActivity(), ModifyFleetInfoActivity.class);
                                                   intent.putExtra("arg_modify_type", "arg_fleet_name");
                                                   intent.putExtra("arg_fleet_info", fleetInfo.group.name);
                                                   FleetManageFrament.this.startActivityForResult(intent, 10019);
                                               }
                                           }

                                           @Override
                                           public void onIconClick() {

                                               if (ClickThrottle.isClickAllowed())
                                                   showIconDialog(fleetInfo.group.icon);
                                           }

                                           @Override
                                           public void onMemberLimitClick() {

                                               if (ClickThrottle.isClickAllowed()) {
                                                   // An empty level counts as 0, and a level that
                                                   // cannot be parsed also leaves 0.
                                                   int level = 0;
                                                   try {
                                                       level = Integer.valueOf(TextUtils.isEmpty(fleetInfo.group.level) ? "0" : fleetInfo.group.level);
                                                   } catch (NumberFormatException n) {
                                                   }
                                                   showLevelDialog(level);
                                               }
                                           }

                                           @Override
                                           public void onThemeClick(int theme) {
                                               // Themes outside 1 to 8 fall back to 1, so 0 or 9
                                               // opens the dialog at theme 1.
                                               if (theme > 8 || theme < 1)
                                                   theme = 1;
                                               if (ClickThrottle.isClickAllowed())
                                                   showThemeDialog(theme);
                                           }

                                           @Override
                                           public void onVerifyChanged(boolean needVerify) {
                                               updateVerify(needVerify);
                                           }

                                           @Override
                                           public void onCheckroomChanged(boolean needPermission) {
                                               updateManageAction(needPermission);
                                           }

                                           @Override
                                           public void onBoardClick() {
                                               // Opens the editor with the current board text; the
                                               // result returns with request code 10020.
                                               if (!LiveRoomNavigator.isDoubleClick()) {
                                                   Intent intent = new Intent(getActivity(), ModifyFleetInfoActivity.class);
                                                   intent.putExtra("arg_modify_type", "arg_fleet_board");
                                                   intent.putExtra("arg_fleet_info", fleetInfo.group.brief);
                                                   FleetManageFrament.this.startActivityForResult(intent, 10020);
                                               }
                                           }
                                       }

        );
    }

    @Override
    public void onRefresh() {
        loadFleetInfo();
    }

    @Override
    public void showInfo(FleetInfoEntity entity) {
        hideAllStatus();
        // A null entity or one with an empty group id shows the error state, and fleetInfo is left
        // as it was.
        if (entity == null || TextUtils.isEmpty(entity.group.groupid)) {
            showError();
        } else {
            fleetInfo = entity;
            manageLayout.bindInfo(this, fleetInfo);
        }
    }

    @Override
    public void hideLoading2() {
        hideAllStatus();
        showError();
    }

    @Override
    public void showInfoError(int errno, String msg) {
    }

    @Override
    public void showFollowResult(boolean isSuccess, String msg) {
    }

    @Override
    public void showUnfollowResult(boolean isSuccess, String msg) {
    }

    @Override
    public void showBlockResult(boolean isSuccess, String msg) {
        // The loading dialog opened by every edit is dismissed first, whatever the result.
        hideLoadingDialog();
        if (isSuccess) {
            // Name, icon, level, avatar, board and theme show a success toast; the verify and
            // manager-action toggles update without one. The theme is also saved under
            // "fleet_theme", and the status bar is refreshed through the host, which must be a
            // FleetManageActivity for the cast.
            switch (modifyType) {
                case "name":
                    fleetInfo.group.name = newName;
                    showSuccessToast(msg);
                    break;
                case "icon":
                    fleetInfo.group.icon = String.valueOf(iconSelection);
                    showSuccessToast(msg);
                    break;
                case "level":
                    fleetInfo.group.level = String.valueOf(levelSelection);
                    showSuccessToast(msg);
                    break;
                case "avatar":
                    showSuccessToast(msg);
                    fleetInfo.group.avatar = avatarUrl;
                    break;
                case "verify":
                    fleetInfo.group.need_verify = verifyFlag ? "1" : "2";
                    break;
                case "manageaction":
                    fleetInfo.group.manager_act = manageActionFlag ? "1" : "2";
                    break;
                case "board":
                    fleetInfo.group.brief = newBoard;
                    showSuccessToast(msg);
                    break;
                case "theme":
                    PreferenceUtils2.putDefaultInt(getContext(), "fleet_theme", themeSelection);
                    fleetInfo.group.theme = themeSelection;
                    ((FleetManageActivity) getActivity()).refreshStatusBar();
                    showSuccessToast(msg);
                    break;
            }
            // Rebinds the layout with the changed info and posts both an update event and a
            // refresh event.
            manageLayout.bindInfo(this, fleetInfo);
            EventBus.getDefault().post(new FleetUpdateEvent(true));
            EventBus.getDefault().post(new FleetRefreshEvent(true));
        } else {
            // For the two toggles, rebinding from the unchanged fleetInfo puts the switches back
            // to the stored values.
            switch (modifyType) {
                case "verify":
                case "manageaction":
                    manageLayout.bindInfo(this, fleetInfo);
                    break;
            }
            // An empty message falls back to the generic modify-failed text.
            ToastUtil.showTop(context, rootView, (TextUtils.isEmpty(msg) ? getString(R.string.toast_modify_fleet_fail) : msg), 2);
        }
    }

    private void showSuccessToast(String msg) {
        ToastUtil.showTop(context, rootView, (TextUtils.isEmpty(msg) ? getString(R.string.toast_modify_fleet_success) : msg), 1);
    }

    @Override
    public void showUnblockResult(boolean isSuccess, String msg) {
    }

    private void showThemeDialog(int themeId) {
        FleetThemesDialog dialog = new FleetThemesDialog(context, themeId);
        dialog.setOnSelectListener(new FleetIconsLayout.OnIconSelectListener() {
            @Override
            public void onIconSelected(int iconIndex) {
                FleetManageFrament.this.updateTheme(iconIndex);
            }
        });
        dialog.show();
    }

    private void showIconDialog(String iconIndex) {
        // An empty icon value counts as 1, and one that cannot be parsed also leaves 1.
        int curIndex = 1;
        try {
            curIndex = Integer.valueOf(TextUtils.isEmpty(iconIndex) ? "1" : iconIndex);
        } catch (NumberFormatException n) {
        }
        FleetIconsDialog dialog = new FleetIconsDialog(context, curIndex);
        dialog.setOnSelectListener(new FleetIconsLayout.OnIconSelectListener() {
            @Override
            public void onIconSelected(int iconIndex) {
                FleetManageFrament.this.updateIcon(iconIndex);
            }
        });
        dialog.show();
    }

    private void showLevelDialog(int level) {
        // Turns a level into a dialog index in blocks of five. For example, 1 to 5 give 0, 6 to 10
        // give 1 and 11 gives 2, while level 0 gives -1. updateLevel maps the index back to the
        // first level of its block.
        int curIndex = level % 5 == 0 ? level / 5 - 1 : level / 5;
        FleetLevelDialog dialog = new FleetLevelDialog(context, curIndex);
        dialog.setOnSelectListener(new FleetIconsLayout.OnIconSelectListener() {
            @Override
            public void onIconSelected(int index) {
                FleetManageFrament.this.updateLevel(index);
            }
        });
        dialog.show();
    }

    /**
     * Every update sends all current group values and replaces only the one being edited; here the
     * theme is sent as its string.
     */
    private void updateTheme(int index) {
        modifyType = "theme";
        themeSelection = index;
        LoadingDialogHelper.showLoading(context);
        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).unblockUser(new GroupInfoParams(getUserId(), groupId, fleetInfo.group.name,
                getIconIndex(), fleetInfo.group.avatar, fleetInfo.group.level,
                fleetInfo.group.need_verify, fleetInfo.group.manager_act, fleetInfo.group.brief, String.valueOf(themeSelection)));
    }

    private void updateManageAction(boolean needPermission) {
        modifyType = "manageaction";
        manageActionFlag = needPermission;
        LoadingDialogHelper.showLoading(context);
        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).unblockUser(new GroupInfoParams(getUserId(), groupId, fleetInfo.group.name,
                getIconIndex(), fleetInfo.group.avatar, fleetInfo.group.level,
                fleetInfo.group.need_verify, manageActionFlag ? "1" : "2", fleetInfo.group.brief, String.valueOf(fleetInfo.group.theme)));
    }

    private void updateVerify(boolean needVerify) {
        modifyType = "verify";
        verifyFlag = needVerify;
        LoadingDialogHelper.showLoading(context);
        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).unblockUser(new GroupInfoParams(getUserId(), groupId, fleetInfo.group.name,
                getIconIndex(), fleetInfo.group.avatar, fleetInfo.group.level,
                verifyFlag ? "1" : "2", fleetInfo.group.manager_act, fleetInfo.group.brief, String.valueOf(fleetInfo.group.theme)));
    }

    /**
     * Relies on onActivityResult having set modifyType to "name" before this call.
     */
    private void modifyName() {
        LoadingDialogHelper.showLoading(context);
        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).unblockUser(new GroupInfoParams(getUserId(), groupId, newName,
                getIconIndex(), fleetInfo.group.avatar, fleetInfo.group.level,
                fleetInfo.group.need_verify, fleetInfo.group.manager_act, fleetInfo.group.brief, String.valueOf(fleetInfo.group.theme)));
    }

    private void modifyBoard() {
        LoadingDialogHelper.showLoading(context);
        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).unblockUser(new GroupInfoParams(getUserId(), groupId, fleetInfo.group.name,
                getIconIndex(), fleetInfo.group.avatar, fleetInfo.group.level,
                fleetInfo.group.need_verify, fleetInfo.group.manager_act, newBoard, String.valueOf(fleetInfo.group.theme)));
    }

    private void updateIcon(int iconIndex) {
        modifyType = "icon";
        iconSelection = iconIndex;
        LoadingDialogHelper.showLoading(context);
        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).unblockUser(new GroupInfoParams(getUserId(), fleetInfo.group.groupid, fleetInfo.group.name,
                iconSelection, fleetInfo.group.avatar, fleetInfo.group.level,
                fleetInfo.group.need_verify, fleetInfo.group.manager_act, fleetInfo.group.brief, String.valueOf(fleetInfo.group.theme)));
    }

    private void updateLevel(int index) {
        modifyType = "level";
        // The chosen index maps to the first level of its block of five; for example, index 2
        // gives level 11.
        levelSelection = index * 5 + 1;
        LoadingDialogHelper.showLoading(context);
        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).unblockUser(new GroupInfoParams(getUserId(), fleetInfo.group.groupid, fleetInfo.group.name,
                getIconIndex(), fleetInfo.group.avatar, String.valueOf(levelSelection),
                fleetInfo.group.need_verify, fleetInfo.group.manager_act, fleetInfo.group.brief, String.valueOf(fleetInfo.group.theme)));
    }

    private String getUserId() {
        return String.valueOf(accountService.getUserInfo().rid);
    }

    @Override
    protected void onImageUploaded(String tag, UploadImageResponse response) {
        modifyType = "avatar";
        // The URL returned by the upload becomes the pending avatar, which showBlockResult copies
        // into fleetInfo on success.
        avatarUrl = response.getUrl();
        updateAvatar(avatarUrl);
    }

    @Override
    protected void onImageUploadFailed(String tag, Throwable error) {
        ToastUtil.showTop(context, rootView, getString(R.string.toast_modify_avatar_fail), 2);
    }

    @Override
    protected void takePhoto() {
        // Uses the account's own avatar URL as the group avatar; if that URL is empty, nothing is
        // sent.
        String avatar = accountService.getUserInfo().avatar;
        if (!TextUtils.isEmpty(avatar)) {
            modifyType = "avatar";
            avatarUrl = avatar;
            updateAvatar(avatarUrl);
        }
    }

    private void updateAvatar(final String avatarUrl) {
        LoadingDialogHelper.showLoading(context);
        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).unblockUser(new GroupInfoParams(getUserId(), groupId, fleetInfo.group.name,
                getIconIndex(), avatarUrl, fleetInfo.group.level));
    }

    private int getIconIndex() {
        int iconIndex = 1;
        try {
            // A null or non-numeric icon falls back to 1.
            iconIndex = Integer.valueOf(fleetInfo.group.icon);
        } catch (Exception e) {

        }
        return iconIndex;
    }

    private void hideLoadingDialog() {
        LoadingDialogHelper.dismissLoading(context);
    }

    @Override
    public void onDestroyView() {
        LoadingDialogHelper.dismissLoading(context);
        super.onDestroyView();
        // Clears the cached info and pending name, icon, level and avatar values. The receiver is
        // unregistered from the activity only if it is still held.
        fleetInfo = null;
        newName = null;
        iconSelection = levelSelection = -1;
        avatarUrl = null;
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }
}
