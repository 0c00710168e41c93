/*
 * Hosts the screen where a fleet's check-room action is started. The static start method packs a
 * group id and a serializable fleet record into the intent, and onCreate reads both back and hands
 * them to CreateCheckRoomLayout, which handles the input. While the screen is alive it stays
 * registered on the default EventBus. It closes as soon as a FleetUpdateEvent with isUpdate set
 * arrives, so a successful creation later in the flow also dismisses this screen, and onDestroy
 * unregisters it.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.base.BaseFleetNoFragmentActivity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetUpdateEvent;
import com.pridatra.videoliveplatform.fleet.view.layout.CreateCheckRoomLayout;
import com.pridatra.videoliveplatform.fleet.view.member.SoftKeyboardResizer;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import de.greenrobot.event.EventBus;

/**
 * <p>
 * 发起查房界面
 */
public class CreateCheckRoomActivity extends BaseFleetNoFragmentActivity {
    private CreateCheckRoomLayout         layout;
    private String                        groupId;
    private FleetInfoEntity               fleetInfo;

    /**
     * Does nothing when LiveRoomNavigator reports a double click, so a quick second tap does not
     * open a second copy. The extra keys must match the ones read in onCreate.
     */
    public static void start(Context context, String groupid, FleetInfoEntity infoEntity) {
        if (!LiveRoomNavigator.isDoubleClick()) {
            Intent intent = new Intent(context, CreateCheckRoomActivity.class);
            intent.putExtra("groupid", groupid);
            intent.putExtra("fleetinfo", infoEntity);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_check_room);
        SoftKeyboardResizer.assistActivity(this);

        setToolbarNavigationIcon(R.drawable.toolbar_back_icon_white);
        initStatusBar();
        groupId = getIntent().getStringExtra("groupid");
        fleetInfo = (FleetInfoEntity)getIntent().getSerializableExtra("fleetinfo");
        layout = (CreateCheckRoomLayout)findViewById(R.id.layout_create_checkroom);
        layout.setGroupId(groupId);
        layout.setFleetInfoEntity(fleetInfo);
        // The guard avoids a second registration, which greenrobot EventBus rejects by throwing an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * By EventBus naming convention this method is delivered on the UI thread, so it can call
     * finish directly. An event with isUpdate false leaves the screen open.
     */
    public void onEventMainThread(FleetUpdateEvent event) {
        if (event.isUpdate) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
