/*
 * Opens a fleet chat room on top of BaseDanmuSocketActivity. The base class is given
 * FleetMessageParser as the connection class, room type "8" and the layout from getLayoutId.
 * onCreate sets a transparent status bar with keyboard handling, passes an empty page-transfer
 * type list and wires the more button to close the screen. It also hands the fleet record from the
 * intent to FleetChatRoomLayout and uses the group name for the title when one is present.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.BaseDanmuSocketActivity;
import com.pridatra.videoliveplatform.fleet.message.FleetMessageParser;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetChatRoomLayout;

/**
 * <p>
 * 车队聊天室界面
 */
public class FleetChatRoomActivity extends BaseDanmuSocketActivity {
    @Override
    public Class<?> getConnectionClass() {
        return FleetMessageParser.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fleet_chat_room;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionBar.keyboardEnable(true).transparentStatusBar().init();
        setToolbarNavigationIcon(R.drawable.campus_ic_back);
        initStatusBar();
        // An empty array is given, so no message type is set for page transfer.
        this.roomListener.setPageTransferMessageType(new int[0]);
        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FleetChatRoomLayout mFleetChartRoomLayout = (FleetChatRoomLayout)findViewById(R.id.layout_live_rooom);
        // Read under "fleet_action", the key start writes. It may be null when the screen is
        // launched without it, and it is passed to the layout either way.
        FleetInfoEntity mFleetInfoEntity = (FleetInfoEntity)getIntent().getSerializableExtra("fleet_action");
        mFleetChartRoomLayout.updateMoveInfo(mFleetInfoEntity);
        // The title is the group name plus a suffix. It is skipped when the record or the name is
        // missing, but once the record is present its group must be non-null.
        if (mFleetInfoEntity != null && !TextUtils.isEmpty(mFleetInfoEntity.group.name)) {
            setTitle(mFleetInfoEntity.group.name + "的车队");
        }
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    @Override
    public String getRoomType() {
        return "8";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The room id goes under "idRoom" and the fleet record under "fleet_action", which onCreate
     * reads back. There is no double-click guard here.
     */
    public static void start(Context context, String roomid, FleetInfoEntity infoEntity) {
        Intent intent = new Intent(context, FleetChatRoomActivity.class);
        intent.putExtra("idRoom", roomid);
        intent.putExtra("fleet_action", infoEntity);
        context.startActivity(intent);
    }
}
