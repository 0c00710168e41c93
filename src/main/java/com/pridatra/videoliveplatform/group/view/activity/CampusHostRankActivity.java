/*
 * Screen that shows the host ranking for one group and host. It reads the origin, group id, group
 * name and host id from the launching intent and sets up a CampusHostRankLayout with the group and
 * host. It then switches between that content and a LoadStatusView as the layout reports loaded,
 * empty or error, and a retry asks the layout to request the page again. When opened from a live
 * room it also shows a link into the group, and each creation reports a page-view event whose
 * source depends on that origin.
 */
package com.pridatra.videoliveplatform.group.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.CampusHostRankInfo;
import com.pridatra.videoliveplatform.group.view.layout.CampusHostRankLayout;
import com.pridatra.videoliveplatform.group.view.layout.CampusNotifyBannerLayout;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.uikit.views.LoadStatusView;

/**
 * 最喜爱的主播们
 *
 */

@Deprecated
public class CampusHostRankActivity extends BaseNoFragmentActivity implements CampusHostRankLayout.HostRankCallback, LoadStatusView.OnRetryListener {

    private TextView enterGroupText;
    private View enterGroupLayout;
    private CampusNotifyBannerLayout notifyBanner;

    private String groupId;
    private String groupName;
    private String hostId;
    private CampusHostRankLayout rankLayout;
    private String from;
    private LoadStatusView loadStatusView;
    private View contentView;

    @Deprecated
    public static void start(Context context, String from,String groupID, String groupName, String hostID) {
        Intent intent = new Intent();
        intent.setClass(context, CampusHostRankActivity.class);
        intent.putExtra("key_from", from);
        intent.putExtra("key_group_id", groupID);
        intent.putExtra("key_group_name", groupName);
        intent.putExtra("key_host_id", hostID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        // Must run before initViews and trackPageView, since the layout setup, the entry link and
        // the reported source all read the parsed fields.
        parseIntent();
        setContentView(R.layout.activity_campus_host_rank);
        initViews();
        trackPageView();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("key_from");
            groupId = intent.getStringExtra("key_group_id");
            groupName = intent.getStringExtra("key_group_name");
            hostId = intent.getStringExtra("key_host_id");
        }
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        setTitle("最喜爱的主播们");
        contentView = findViewById(R.id.content_view);
        loadStatusView = (LoadStatusView) findViewById(R.id.load_status_view);
        loadStatusView.setCallBack(this);

        rankLayout = (CampusHostRankLayout) findViewById(R.id.host_rank_layout);
        rankLayout.setCallBack(this);
        rankLayout.setGroupAndHost(groupId,hostId);
        // The entry link appears only when from equals "from_live_room" ignoring case; a null from
        // leaves the link hidden.
        if("from_live_room".equalsIgnoreCase(from)){
            enterGroupLayout = findViewById(R.id.ll_enter_group);
            enterGroupLayout.setVisibility(View.VISIBLE);
            enterGroupText = (TextView) findViewById(R.id.tv_group_enter);
            // groupName comes straight from the intent, so a missing extra builds the text with
            // "null" in it.
            enterGroupText.setText("进入" + groupName + "小组 >");
            enterGroupText.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    LiveRoomNavigator.enterGroup(CampusHostRankActivity.this,groupId,groupName, "5");
                }
            });
        }
        notifyBanner = (CampusNotifyBannerLayout) findViewById(R.id.notify_banner);
        notifyBanner.setText("学校成员在直播间赠送校园礼物数量第一，即可承包该直播间");
    }

    @Override
    public void onRankLoaded(CampusHostRankInfo info) {
        // Clears any status overlay before it reveals the content; the info object itself is not
        // used here.
        loadStatusView.hideAll();
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEmpty(String msg) {
        loadStatusView.hideAll();
        // Shows the message supplied by the layout and hides the content, so only the empty state
        // is visible.
        loadStatusView.showEmpty(msg);
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void onError(String errorMsg) {
        loadStatusView.hideAll();
        loadStatusView.showLoading();
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void onRetry() {
        // Called from the status view's retry action; the layout reloads with the group and host
        // it was given in initViews.
        rankLayout.requestPage();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void trackPageView() {
        String source;
        // Exact, case-sensitive match: "from_live_room" gives source "1", and anything else, null
        // included, gives "2".
        if("from_live_room".equals(from)){
            source = "1";
        }else{
            source = "2";
        }
        // Reports event 10091 with location "-1", the computed source and an empty last field.
        statisticService.report(pandaApp, "-1", "10091",source,"");
    }
}
