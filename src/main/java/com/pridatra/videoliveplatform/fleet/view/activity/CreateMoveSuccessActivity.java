/*
 * Confirms a created check-room action and offers sharing and a jump into the live room. start
 * passes the nickname, member count, room id and fleet record, which onCreate reads to fill the
 * notice text and the room button label. It also sets up FleetShareLayout with a title and a text
 * built from the fleet's group name and owner nickname. The share layout also gets a fixed
 * thumbnail URL and the fleet's share page URL. Both buttons close the screen; the room button
 * first launches the room.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.base.BaseFleetNoFragmentActivity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetShareLayout;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.api2.PageUrls;

import tv.panda.videoliveplatform.AppServices;

/**
 * <p>
 * 发起查房成功页
 */
public class CreateMoveSuccessActivity extends BaseFleetNoFragmentActivity implements View.OnClickListener {

    private String nickName;
    private String          memberNum;
    private String          roomId;
    private FleetShareLayout shareLayout;
    private FleetInfoEntity fleetInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_move_success);
        initStatusBar();
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        nickName = intent.getStringExtra("nickName");
        memberNum = intent.getStringExtra("membernum");
        roomId = intent.getStringExtra("idRoom");
        fleetInfo = (FleetInfoEntity)intent.getSerializableExtra("fleetinfo");
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.toolbar_back_icon_white);
        findViewById(R.id.btn_certain).setOnClickListener(this);
        findViewById(R.id.btn_to_liveroom).setOnClickListener(this);
        Button mBtnToLiveRoom = (Button)findViewById(R.id.btn_to_liveroom);
        shareLayout = (FleetShareLayout)findViewById(R.id.layout_fleet_share);
        TextView mTvDescAction = (TextView)findViewById(R.id.tv_desc_action_success);
        // A null or empty member count or nickname is formatted as "", so the templates never show
        // "null".
        mTvDescAction.setText(String.format(getString(R.string.fleet_action_notify_member_success), TextUtils.isEmpty(memberNum) ? "" : memberNum));
        mBtnToLiveRoom.setText(String.format(getString(R.string.fleet_action_success), TextUtils.isEmpty(nickName) ? "" : nickName));
        shareLayout.setShareTitle(getString(R.string.title_share_fleet));
        // fleetInfo, its group and its userinfo are dereferenced here, so the caller must pass a
        // fleet record with both filled.
        shareLayout.setShareText(String.format(getString(R.string.fleet_checkroom_desc), fleetInfo.group.name, fleetInfo.userinfo.nickName));
        shareLayout.setThumbnailBitmapUrl(defaultAvatarUrl);
        shareLayout.setNavigateUrl(PageUrls.getCarteamShareUrl(fleetInfo.group.groupid, (AppServices)getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_certain:
            finish();
            break;
        case R.id.btn_to_liveroom:
            Bundle bundle = new Bundle();
            bundle.putBoolean("roomonly",true);
            UriRouter.launchRoom(this, roomId,bundle);
            // finish follows the launch, so going back from the room does not return to this page.
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Thumbnail URL for the share layout. As an instance field initializer it is set before
     * onCreate runs, even though it is declared below initViews.
     */
    private final String defaultAvatarUrl = "http://img.example/ddf20ff81b97f5e7192a8aec922c6e47.png";

    /**
     * The extra keys must match the ones readIntent reads.
     */
    public static void start(Context context, String nickName, String memNum, String roomId, FleetInfoEntity fleetInfo) {
        Intent intent = new Intent(context, CreateMoveSuccessActivity.class);
        intent.putExtra("nickName", nickName);
        intent.putExtra("membernum", memNum);
        intent.putExtra("idRoom", roomId);
        intent.putExtra("fleetinfo", fleetInfo);
        context.startActivity(intent);

    }
}
