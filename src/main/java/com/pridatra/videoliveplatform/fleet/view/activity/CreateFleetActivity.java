/*
 * Lets the user set up a new fleet with a name, one of the preset icons and an avatar, then
 * submits them through a FleetJoinPresenter. The name is not typed here: tapping the name or the
 * title opens CreateFleetNameActivity for a result with request code 10019. onActivityResult then
 * writes the returned name into the view and enables the confirm button, which starts grey and
 * disabled while the name is empty. On confirm, the account rid, the name, selectedIcon and
 * avatarUrl are sent in a GroupInfoParams. The presenter replies through showSwitchEnabled, which
 * on success posts a FleetRefreshEvent, sets RESULT_OK and closes.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.base.BaseFleetInfoActivity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRefreshEvent;
import com.pridatra.videoliveplatform.fleet.data.request.GroupInfoParams;
import com.pridatra.videoliveplatform.fleet.mvp.FleetSwitchContract;
import com.pridatra.videoliveplatform.fleet.presenter.FleetJoinPresenter;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetIconsLayout;
import com.pridatra.videoliveplatform.group.data.http.response.UploadImageResponse;

import de.greenrobot.event.EventBus;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.ImageService;

/**
 * <p>
 * 创建车队界面
 */
public class CreateFleetActivity extends BaseFleetInfoActivity implements View.OnClickListener, FleetSwitchContract.FleetSwitchView {
    private TextView fleetNameView;
    private ImageView avatarView;
    private Button confirmButton;
    private String fleetName;
    private ImageService imageService;
    /**
     * Index of the icon chosen in FleetIconsLayout. It starts at 1, which initViews also
     * preselects, and the layout's select listener overwrites it.
     */
    private int selectedIcon = 1;
    /**
     * Avatar sent with the create request. It keeps this preset value until an upload succeeds or
     * openImagePicker replaces it.
     */
    private String avatarUrl = "http://img.example/94ea5a9837f3b58f723f8936e26dc272.png";
    private PlayerService accountService;

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        // Delegates to providePresenter, so the presenter is a FleetJoinPresenter and onClick can
        // cast getPresenter to FleetSwitchPresenter.
        return providePresenter();
    }

    /**
     * The context is cast to Activity so that the caller receives the result through
     * startActivityForResult; a non-Activity context throws ClassCastException. Nothing happens
     * when ClickThrottle refuses the click.
     */
    public static void start(Context context, int requestCode) {
        if (ClickThrottle.isClickAllowed()) {
            Intent intent = new Intent(context, CreateFleetActivity.class);
            ((Activity)context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10019 is the request code CreateFleetNameActivity.start uses, and that screen returns
        // the name under "arg_fleet_name". A cancelled edit gives a result other than RESULT_OK
        // and leaves the name and the button unchanged.
        if (resultCode == RESULT_OK && null != data && requestCode == 10019) {
            fleetName = data.getStringExtra("arg_fleet_name");
            fleetNameView.setText(fleetName);
            confirmButton.setBackgroundColor(Color.parseColor("#1CD39B"));
            confirmButton.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createfleet);
        setStatusBarColor(R.color.blue1);
        initViews();
        imageService = ((AppServices)getApplicationContext()).getImageService();
        this.accountService = ((AppServices)getApplicationContext()).getAccountService();

    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.toolbar_back_icon_white);

        avatarView = findViewById(R.id.iv_fleet_avatar);
        fleetNameView = findViewById(R.id.tv_fleet_name);
        findViewById(R.id.tv_fleet_title).setOnClickListener(this);
        confirmButton = findViewById(R.id.btn_confirm);
        // The name view's initial text decides whether confirm starts disabled. With empty text
        // the button stays grey until a name comes back.
        fleetName = fleetNameView.getText().toString().trim();
        if (TextUtils.isEmpty(fleetName)) {
            confirmButton.setBackgroundColor(Color.parseColor("#cccccc"));
            confirmButton.setEnabled(false);
        }
        FleetIconsLayout mFleetIconsLayout = (FleetIconsLayout)findViewById(R.id.layout_fleeticons);
        mFleetIconsLayout.selectIcon(selectedIcon);
        avatarView.setOnClickListener(this);
        mFleetIconsLayout.setOnSelectListener(new FleetIconsLayout.OnIconSelectListener() {
            @Override
            public void onIconSelected(int selection) {
                selectedIcon = selection;
            }
        });
        fleetNameView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @NonNull
    public FleetSwitchContract.FleetSwitchPresenter providePresenter() {
        return new FleetJoinPresenter((AppServices)getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_fleet_avatar:
            showAvatarDialog();
            break;
        case R.id.tv_fleet_title:
        case R.id.tv_fleet_name:
            // Passes the current trimmed name so the editor opens pre-filled, or "" when there is
            // none.
            CreateFleetNameActivity.start(CreateFleetActivity.this,TextUtils.isEmpty(fleetNameView.getText().toString().trim())?"":fleetNameView.getText().toString().trim());
            break;
        case R.id.btn_confirm:
            // Re-reads the name from the view at submit time. An empty name is refused with a
            // toast and is not sent.
            fleetName = fleetNameView.getText().toString().trim();
            if (TextUtils.isEmpty(fleetName)) {
                ToastUtil.showTop(this, toolbar, getString(R.string.toast_create_fleet_name), 3);
            } else {
                ((FleetSwitchContract.FleetSwitchPresenter)getPresenter()).enableSwitch(new GroupInfoParams(getAccountRid(), fleetName,selectedIcon,avatarUrl));
            }
            break;
        default:
            break;
        }
    }

    /**
     * Returns the logged-in account's rid as a string. getUserInfo is dereferenced here without a
     * check.
     */
    private String getAccountRid() {
        return String.valueOf(((AppServices)this.getApplication()).getAccountService().getUserInfo().rid);
    }

    @Override
    protected void onAvatarUploaded(String oldUrl, UploadImageResponse rsp) {
        avatarUrl = rsp.getUrl();
        imageService.loadImage(avatarView,R.drawable.icon_fleet_default_avatar, avatarUrl,true);
    }

    @Override
    protected void onImageUploadFailed(String oldUrl, Throwable e) {
        ToastUtil.showTop(this, toolbar,getString(R.string.toast_modify_fleet_avatar_fail), 2);
    }


    @Override
    protected void openImagePicker() {
        this.avatarUrl = accountService.getUserInfo().avatar;
        imageService.loadImage(avatarView, R.drawable.icon_fleet_default_avatar,avatarUrl,  true);
    }

    @Override
    public void showSwitchEnabled(boolean isSuccess, String errMsg) {

        // The success branch needs both isSuccess and a non-empty message. Otherwise the message
        // is shown as a toast, or a generic failure text when the message is empty.
        if(isSuccess && !android.text.TextUtils.isEmpty(errMsg)){

            // Posted before closing so that subscribers to FleetRefreshEvent can reload fleet
            // data.
            EventBus.getDefault().post(new FleetRefreshEvent(true,true));
            Intent intent = new Intent();
            intent.putExtra("msg", getString(R.string.toast_create_fleet_success));
            setResult(RESULT_OK);
            finish();
        }else{
            if(!android.text.TextUtils.isEmpty(errMsg)){
                ToastUtil.showTop(this, toolbar, errMsg, 2);
            }else{
                ToastUtil.showTop(this, toolbar, getString(R.string.toast_create_fleet_fail), 2);
            }

        }
    }

    @Override
    public void showSwitchDisabled(boolean isCan, String errMsg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedIcon = 1;
    }
}
