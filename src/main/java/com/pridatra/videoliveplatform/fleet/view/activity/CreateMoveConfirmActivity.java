/*
 * Shows a summary of a check-room action before sending it, then submits it. start packs the
 * group, room, nickname, target remark, fleet record, gift id and name, danmu text and a duration
 * in minutes into the intent. readIntent unpacks them, and initViews renders them and fixes the
 * start time to the moment the screen is built. Pressing next requires a logged-in account, shows
 * a loading dialog and sends a CreateMoveRequest through FleetInfoPresenter.loadGiftList. The
 * presenter answers in showResult, which on success posts FleetUpdateEvent and
 * FleetGroupScrollEvent, opens CreateMoveSuccessActivity and closes. The other view callbacks do
 * nothing here.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.BaseStatusBarMvpActivity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGiftItemList;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupScrollEvent;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.data.model.FleetUpdateEvent;
import com.pridatra.videoliveplatform.fleet.data.request.CreateMoveRequest;
import com.pridatra.videoliveplatform.fleet.mvp.FleetGiftContract;
import com.pridatra.videoliveplatform.fleet.presenter.FleetInfoPresenter;
import com.pridatra.videoliveplatform.fleet.view.member.LoadingDialogHelper;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import de.greenrobot.event.EventBus;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * <p>
 * 发起查房确认页
 */
public class CreateMoveConfirmActivity extends BaseStatusBarMvpActivity implements FleetGiftContract.FleetGiftView {
    private TextView         titleView;
    private TextView         timeView;
    private TextView         contentView;
    private String           groupId;
    private String           roomId;
    private String           nickName;
    private String           target;
    private FleetInfoEntity fleetInfo;
    private TextView         giftView;
    /**
     * Captured once in initViews. Both the displayed time range and the request's start and end
     * seconds come from it, so they agree even if the user waits before pressing next.
     */
    private long             startTimeMillis;
    private TextView         danmuView;
    private TextView         roomIdView;
    private String           giftId;
    private String           danmu;
    private String           giftName;
    /**
     * Length of the action in minutes; 15 when the intent has no "time" extra.
     */
    private int              durationMinutes;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return providePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_move_confirm);
        initBarViews();
        // readIntent must run before initViews, because initViews renders the fields that
        // readIntent fills.
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        roomId = intent.getStringExtra("idRoom");
        nickName = intent.getStringExtra("nickName");
        target = intent.getStringExtra("target");
        giftId = intent.getStringExtra("giftid");
        giftName = intent.getStringExtra("giftname");
        danmu = intent.getStringExtra("danmu");
        durationMinutes = intent.getIntExtra("time", 15);
        fleetInfo = (FleetInfoEntity)intent.getSerializableExtra("fleetinfo");
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.toolbar_back_icon_white);
        titleView = (TextView)findViewById(R.id.tv_fleet_move_title);
        timeView = (TextView)findViewById(R.id.tv_fleet_move_time);
        contentView = (TextView)findViewById(R.id.tv_fleet_move_content);
        giftView = (TextView)findViewById(R.id.tv_fleet_move_gift);
        danmuView = (TextView)findViewById(R.id.tv_fleet_move_danmu);
        roomIdView = (TextView)findViewById(R.id.tv_fleet_move_roomid);
        titleView.setText(String.format(getString(R.string.fleet_desc_card_title), nickName));
        // A null or empty target shows nothing. Otherwise the label, a separator and the target
        // are joined.
        contentView.setText(TextUtils.isEmpty(target) ? "" : getString(R.string.fleet_check_room).concat("    :  ").concat(target));

        // A missing gift name, and below a missing danmu, falls back to the "none" text after the
        // same label and separator.
        if (!TextUtils.isEmpty(giftName)) {
            giftView.setText(getString(R.string.fleet_check_room_gift).concat("    :  ").concat(giftName));
        } else {
            giftView.setText(getString(R.string.fleet_check_room_gift).concat("    :  ").concat(getString(R.string.fleet_none_desc)));
        }
        if (!TextUtils.isEmpty(danmu)) {
            danmuView.setText(getString(R.string.fleet_danmu_text).concat("    :  ").concat(danmu));
        } else {
            danmuView.setText(getString(R.string.fleet_danmu_text).concat("    :  ").concat(getString(R.string.fleet_none_desc)));
        }
        roomIdView.setText(String.format(getString(R.string.room_id), roomId));
        startTimeMillis = System.currentTimeMillis();
        // The range is formatted from the start in epoch seconds plus the duration in minutes.
        String times = TimeFormatter.formatRange(startTimeMillis / 1000L, durationMinutes);
        timeView.setText(String.format(getString(R.string.fleet_action_time), times));
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when launchLoginIfNeeded returns false. The end time is
                // start seconds plus durationMinutes * 60L, so a start of 1000 and 15 minutes
                // gives 1900; the long literal keeps the product in long arithmetic.
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, CreateMoveConfirmActivity.this, false)) {
                    LoadingDialogHelper.showLoading(CreateMoveConfirmActivity.this);
                    ((FleetGiftContract.FleetGiftPresenter)getPresenter()).loadGiftList(new CreateMoveRequest(
                            String.valueOf(pandaApp.getAccountService().getUserInfo().rid), groupId, roomId, nickName, target,
                            String.valueOf(startTimeMillis / 1000L), String.valueOf(startTimeMillis / 1000L + durationMinutes * 60L), giftId, danmu));
                }
            }
        });
    }

    @Override
    public void showResult(boolean isSuccess, String errMsg, String mem_num) {
        LoadingDialogHelper.dismissLoading(CreateMoveConfirmActivity.this);
        if (isSuccess) {
            EventBus.getDefault().post(new FleetUpdateEvent(true));
            EventBus.getDefault().post(new FleetGroupScrollEvent(groupId, true));
            CreateMoveSuccessActivity.start(CreateMoveConfirmActivity.this, nickName, mem_num, roomId, fleetInfo);
            finish();
        } else
            ToastUtil.showTop(this,toolbar, errMsg, 2);
    }

    @Override
    public void showUserInfo(FleetItemInfo.UserinfoBean bean) {

    }

    @Override
    public void showError(String errMsg) {

    }

    @Override
    public void showGiftList(FleetGiftItemList fleetGiftItemList) {

    }

    @NonNull
    public FleetGiftContract.FleetGiftPresenter providePresenter() {
        return new FleetInfoPresenter((AppServices)getApplicationContext());
    }

    /**
     * The extra keys must match readIntent: the room id travels as "idRoom" and the duration as
     * "time".
     */
    public static void start(Context context, String groupId, String rooimId, String nickName, String targetRemark, FleetInfoEntity fleetInfo, int durationMinutes, String giftid, String giftName, String danmu) {
        Intent intent = new Intent(context, CreateMoveConfirmActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("idRoom", rooimId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("target", targetRemark);
        intent.putExtra("fleetinfo", fleetInfo);
        intent.putExtra("giftid", giftid);
        intent.putExtra("giftname", giftName);
        intent.putExtra("danmu", danmu);
        intent.putExtra("time", durationMinutes);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so that a dialog still showing is not left attached to
        // a screen being destroyed.
        LoadingDialogHelper.dismissLoading(CreateMoveConfirmActivity.this);
        super.onDestroy();
    }
}
