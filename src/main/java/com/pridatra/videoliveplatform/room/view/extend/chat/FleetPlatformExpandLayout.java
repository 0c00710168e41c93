/*
 * Shows a fleet group summary card. All three constructors chain into the three-argument one,
 * which sets vertical orientation and a rounded white background, inflates the layout, and
 * registers this instance as click listener on the group name, avatar frame and reward row.
 * bindData fills the name, the member-count and id line, the membership text, the board target and
 * two animated counters from a FleetItemInfo, and caches the group id and name. onClick reads
 * those cached values to open the group's main screen, so it carries null id and name until
 * bindData has run.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetPersonMainActivity;
import com.pridatra.videoliveplatform.util.SpanTextBuilder;

import tv.panda.uikit.views.NumberAnimTextView;
import tv.panda.utils.ClickThrottle;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class FleetPlatformExpandLayout extends LinearLayout implements View.OnClickListener {

    private AppServices pandaApp;
    private FrameLayout avatarFrame;
    private ImageView avatarView;
    private TextView groupNameView;
    private TextView groupDescView;
    private TextView roleDescView;
    private TextView fleetBoardView;
    private NumberAnimTextView memberNumView;
    private NumberAnimTextView boomNumView;
    private View rewardView;
    private ImageService imageService;
    /**
     * Set in initViews to getContext() so that bindData and onClick can use it for strings and for
     * starting the activity.
     */
    private Context context;
    /**
     * Cached by bindData only for onClick; it stays null before the first bind.
     */
    private String groupId;
    private String groupName;

    public FleetPlatformExpandLayout(@NonNull Context context) {
        this(context, null);
    }

    public FleetPlatformExpandLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors pass null attrs and a zero style attribute down to
     * here.
     */
    public FleetPlatformExpandLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        context = getContext();
        // Throws ClassCastException unless the application class implements AppServices.
        pandaApp = (AppServices) getContext().getApplicationContext();
        imageService = pandaApp.getImageService();
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_corner15_white);
        inflate(getContext(), R.layout.layout_fleet_platform_expand, this);
        avatarView = (ImageView) findViewById(R.id.iv_fleet_avatar);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        groupDescView = (TextView) findViewById(R.id.tv_group_desc);
        roleDescView = (TextView) findViewById(R.id.tv_role_desc);
        fleetBoardView = (TextView) findViewById(R.id.tv_fleet_board);
        memberNumView = (NumberAnimTextView) findViewById(R.id.tv_member_num);
        boomNumView = (NumberAnimTextView) findViewById(R.id.tv_boom_num);
        rewardView = findViewById(R.id.ll_reward);
        avatarFrame = (FrameLayout) findViewById(R.id.fl_avatar);
        groupNameView.setOnClickListener(this);
        avatarFrame.setOnClickListener(this);
        // The reward row shares this listener, but onClick has no case for its id, so its clicks
        // fall through to default.
        rewardView.setOnClickListener(this);
    }

    public void bindData(FleetItemInfo fleetItemInfo) {
        // Every field read here and below assumes fleetItemInfo and its group, act and reward
        // parts are non-null.
        groupId = fleetItemInfo.group.groupid;
        groupName = fleetItemInfo.group.name;

        imageService.loadImage(avatarView, R.drawable.icon_fleet_default_avatar, fleetItemInfo.group.avatar, true);
        groupNameView.setText(fleetItemInfo.group.name);
        // The format arguments are passed in the order user_total, then groupid, so the
        // placeholders in fleet_platform_info must expect them in that order.
        groupDescView.setText(String.format(getContext().getResources().getString(R.string.fleet_platform_info), fleetItemInfo.group.user_total, fleetItemInfo.group.groupid));
        // Members get the belong text styled with the sp_18 size and the belong color through
        // SpanTextBuilder; non-members get the plain unbelong string.
        roleDescView.setText(fleetItemInfo.belongToGroup ? SpanTextBuilder.create(context).append(context.getString(R.string.fleet_belong_desc), R.dimen.sp_18, R.color.fleet_belong_desc_color, true).build() : context.getString(R.string.fleet_unbelong_desc));
        fleetBoardView.setText(fleetItemInfo.act.target);
        memberNumView.setNumberString(String.valueOf(fleetItemInfo.reward.users));
        boomNumView.setNumberString(String.valueOf(fleetItemInfo.reward.count));
        // The member counter gets a 400 duration and the boom counter 500, so the two do not
        // finish animating together.
        memberNumView.setDuration(400l);
        boomNumView.setDuration(500l);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the avatar frame and the group name open the same screen.
            case R.id.fl_avatar:
            case R.id.tv_group_name:
                // Clicks are dropped whenever ClickThrottle disallows them, so repeated taps on
                // the avatar or name do not open the screen again each time.
                if (ClickThrottle.isClickAllowed()) {
                    FleetPersonMainActivity.start(context, groupId, groupName,1);
                }
                break;
            default:
                break;
        }
    }
}
