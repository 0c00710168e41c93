/*
 * Shows the viewer's fleet push notification switches as a list and keeps them in step with the
 * server. The list holds one parent switch, checked for at index 0, plus child switches. Turning
 * the parent on or off sets every child to the same state, while a child can change only when the
 * parent is on. Each change is applied to the list first and then sent through the presenter, and
 * the result callbacks either commit it into preStatus or roll it back. The app-wide push setting
 * in AccountPrefs can force the parent off.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetPushSwitchEntity;
import com.pridatra.videoliveplatform.fleet.data.request.RoleParams;
import com.pridatra.videoliveplatform.fleet.mvp.FleetPushSwitchContract;
import com.pridatra.videoliveplatform.fleet.presenter.FleetPushSwitchPresenter;
import com.pridatra.videoliveplatform.fleet.view.adapter.PushSwitchAdapter;
import com.pridatra.videoliveplatform.util.SpanTextBuilder;

import java.util.List;

import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpActivity;
import tv.panda.uikit.dialog.CommonAlertDialog;
import tv.panda.uikit.views.decoration.DrawableDivider;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;

public class FleetPushSwitchActivity extends MvpActivity implements FleetPushSwitchContract.FleetPushSwitchView {

    private RecyclerView recyclerView;
    private PushSwitchAdapter adapter;
    /**
     * The window's root view, used as the parent for top toasts.
     */
    private ViewGroup contentRoot;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        contentRoot = (ViewGroup) findViewById(android.R.id.content).getRootView();
        setContentView(R.layout.activity_fleetpushswitch);
        initViews();

        // The switches are requested as soon as the views exist, and showPushSwitch fills the
        // list.
        loadSwitches();
    }


    private void initViews() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        initStubViews(getWindow().getDecorView().findViewById(android.R.id.content));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        int padding = DisplayUtils.dp2px(this, 15f);
        // The divider is inset 15 dp on both sides, converted to pixels for this screen.
        recyclerView.addItemDecoration(new DrawableDivider(this, R.drawable.line_divider2, padding, padding));
        adapter = new PushSwitchAdapter(R.layout.layout_push_switch);
        recyclerView.setAdapter(adapter);
        // All switches arrive in one reply, so load-more is turned off.
        adapter.setEnableLoadMore(false);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final FleetPushSwitchEntity.SwitchEntity switchEntity = (FleetPushSwitchEntity.SwitchEntity) adapter.getItem(position);
                List<FleetPushSwitchEntity.SwitchEntity> switchEntities = adapter.getData();
                // For the parent row: if it is off and push is disabled app-wide, only a notice
                // dialog is shown. Otherwise the parent flips, every child copies its new state,
                // and then the presenter is asked to save the parent value.
                if (switchEntity.isParent) {
                    if (!switchEntity.status && !AccountPrefs.isPushEnabled()) {
                        final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(FleetPushSwitchActivity.this, 1, true,
                                SpanTextBuilder.create(FleetPushSwitchActivity.this)
                                        .append(FleetPushSwitchActivity.this.getString(R.string.dialog_fleet_setting_push_title), R.dimen.sp_16, R.color.black_33, false)
                                        .append(FleetPushSwitchActivity.this.getString(R.string.dialog_fleet_setting_push_content), R.dimen.sp_14, R.color.black_33, false)
                                        .build(), getString(R.string.dialog_fleet_setting_push_ok), "", CommonAlertDialog.DEFAULT_BTN.DEFAULT_YES);
                        commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (commonAlertDialog.getClickedButtonId() == R.id.button_continue) {
                                }
                            }
                        });
                        commonAlertDialog.show();
                        // Setting status to false and redrawing shows the parent as off again
                        // after the dialog.
                        switchEntity.status = false;
                        adapter.notifyDataSetChanged();
                    } else {
                        // Children are changed locally without touching preStatus, so a failed
                        // save can restore them in showMainSwitchResult.
                        switchEntity.status = !switchEntity.status;
                        int size = switchEntities.size();
                        for (int i = 0; i < size; i++) {
                            if (switchEntities.get(i).isParent) {
                                continue;
                            } else {
                                switchEntities.get(i).status = switchEntity.status;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        ((FleetPushSwitchContract.FleetPushSwitchPresenter) getPresenter()).setMainPushSwitch(new RoleParams(String.valueOf(switchEntity.status)));
                    }
                } else {
                    // A child may change only while the first row is a parent that is on.
                    // Otherwise its Switch view is reset to the stored status, and a tip toast is
                    // shown.
                    FleetPushSwitchEntity.SwitchEntity pSwitch = switchEntities.get(0);
                    if (pSwitch.isParent && pSwitch.status) {
                        switchEntity.status = !switchEntity.status;
                        ((FleetPushSwitchContract.FleetPushSwitchPresenter) getPresenter()).setItemPushSwitch(new RoleParams(switchEntity.key, switchEntity.name, String.valueOf(switchEntity.status)));
                    } else {
                        ((Switch) view).setChecked(switchEntity.status);
                        ToastUtil.showTop(FleetPushSwitchActivity.this, contentRoot, getString(R.string.toast_push_switch_tip), 3);
                    }

                }
            }
        });
    }

    /**
     * The load request carries the viewer's rid as a string.
     */
    private void loadSwitches() {
        ((FleetPushSwitchContract.FleetPushSwitchPresenter) getPresenter()).loadPushSwitch(new RoleParams(String.valueOf(accountService.getUserInfo().rid)));
    }


    @NonNull
    public FleetPushSwitchContract.FleetPushSwitchPresenter newPresenter() {
        return new FleetPushSwitchPresenter(pandaApp);
    }

    @Override
    protected void onRefresh() {
        loadSwitches();
    }

    @Override
    public void showPushSwitch(FleetPushSwitchEntity entity) {
        hideAllStateViews();
        // A null reply or an empty list shows the error view instead of the switches.
        if (entity == null || entity.list == null || entity.list.size() <= 0) {
            showErrorView();
        } else {
            // When push is disabled in AccountPrefs but the server reports main as on, the server
            // is told to turn the main switch off, and every row is shown as off.
            if (!AccountPrefs.isPushEnabled() && entity.main) {
                ((FleetPushSwitchContract.FleetPushSwitchPresenter) getPresenter()).setMainPushSwitch(new RoleParams("false"));
                int size = entity.list.size();
                for (int i = 0; i < size; i++) {
                    if (entity.list.get(i).status) {
                        entity.list.get(i).status = false;
                    }
                }
            }
            adapter.setNewData(entity.list);
        }
    }

    /**
     * On success, each row whose key matches commits its status into preStatus. On failure, a
     * toast is shown, the row's status flips back, and preStatus takes that restored value.
     */
    @Override
    public void showItemSwitchResult(boolean isSuccess, String key, String errmsg) {
        List<FleetPushSwitchEntity.SwitchEntity> data = adapter.getData();
        if (isSuccess) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                if (data.get(i).key.equals(key)) {
                    data.get(i).preStatus = data.get(i).status;
                }
            }
        } else {
            ToastUtil.showTop(this, contentRoot, TextUtils.isEmpty(errmsg) ? getResources().getString(R.string.network_error_desc) : errmsg, 2);
            int size = data.size();
            for (int i = 0; i < size; i++) {
                if (data.get(i).key.equals(key)) {
                    data.get(i).status = !data.get(i).status;
                    data.get(i).preStatus = data.get(i).status;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMainSwitchResult(boolean isSuccess, String key, String errmsg) {
        // A failed main save flips the parent back and restores each child from preStatus, which
        // still holds its value from before the parent was toggled. On success, each child's new
        // status becomes its preStatus.
        if (!isSuccess) {
            ToastUtil.showTop(this, contentRoot, TextUtils.isEmpty(errmsg) ? getResources().getString(R.string.network_error_desc) : errmsg, 2);
            List<FleetPushSwitchEntity.SwitchEntity> data = adapter.getData();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                if (data.get(i).isParent) {
                    data.get(i).status = !data.get(i).status;
                } else {
                    data.get(i).status = data.get(i).preStatus;
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            List<FleetPushSwitchEntity.SwitchEntity> data = adapter.getData();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                if (!data.get(i).isParent) {
                    data.get(i).preStatus = data.get(i).status;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
