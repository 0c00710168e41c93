/*
 * Screen that lists a group's members. It takes the group id from the launching intent, passes it
 * to a CampusMemberManageLayout and answers that layout's loaded, empty and error callbacks by
 * switching between the list and a LoadStatusView. The title starts at zero and shows the member
 * total once data arrives, and a retry reloads the same group.
 */
package com.pridatra.videoliveplatform.group.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.CampusMemberInfo;
import com.pridatra.videoliveplatform.group.view.layout.CampusMemberManageLayout;

import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.uikit.views.LoadStatusView;

/**
 * 小组成员管理页面
 */

@Deprecated
public class CampusMemberManageActivity extends BaseNoFragmentActivity implements CampusMemberManageLayout.Callback, LoadStatusView.OnRetryListener {

    private String groupId;
    private CampusMemberManageLayout memberLayout;
    private LoadStatusView loadStatusView;


    @Deprecated
    public static void start(Context context, String groupID) {
        Intent intent = new Intent();
        intent.setClass(context, CampusMemberManageActivity.class);
        intent.putExtra("key_group_id", groupID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        parseIntent();
        setContentView(R.layout.activity_campus_member_manage);
        initViews();
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    private void initViews() {
        setupToolbar(R.drawable.btn_back_normal,Color.parseColor("#1cd39b"),Color.WHITE);

        // Placeholder title until onMembersLoaded replaces the count with member_total.
        setTitle("0个校友");
        loadStatusView = (LoadStatusView) findViewById(R.id.load_status_view);
        loadStatusView.setCallBack(this);
        memberLayout = (CampusMemberManageLayout) findViewById(R.id.member_layout);
        memberLayout.setGroupID(groupId);
        memberLayout.setCallBack(this);

    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra("key_group_id");
        }
    }

    @Override
    public void onMembersLoaded(CampusMemberInfo campusMemberInfo) {
        // For example, a member_total of 12 gives the title "12个校友".
        setTitle(campusMemberInfo.member_total + "个校友");
        loadStatusView.hideAll();
        memberLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEmpty() {
        loadStatusView.hideAll();
        // Fixed empty message set by this screen, unlike the host rank screen, which shows the
        // message the layout supplies.
        loadStatusView.showEmpty("本校还没有人加入");
        memberLayout.setVisibility(View.GONE);

    }

    @Override
    public void onLoadError(String errorMSg) {
        loadStatusView.hideAll();
        loadStatusView.showLoading();
        memberLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRetry() {
        // Reloads with the id parsed from the intent, the same one given to the layout in
        // initViews.
        memberLayout.reloadGroup(groupId);
    }
}
