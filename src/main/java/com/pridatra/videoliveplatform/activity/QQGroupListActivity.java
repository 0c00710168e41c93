/*
 * Displays a host's QQ group list that is handed over through the static pendingGroupInfo.
 * startActivity stores the info and launches the activity, initViews renders it, and onDestroy
 * clears it. Tapping a group with a non-empty url opens it through LiveRoomNavigator unless
 * isDoubleClick reports true.
 */
package com.pridatra.videoliveplatform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.model.room.HostQQGroupInfo;

import java.util.List;

import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.uikit.views.decoration.DrawableDivider;
import tv.panda.utils.DisplayUtils;

public class QQGroupListActivity extends BaseNoFragmentActivity {

    private RecyclerView groupList;

    /**
     * Set by startActivity before launch and read once in initViews; when it is null, neither the
     * list nor the empty view is shown by this class.
     */
    public static HostQQGroupInfo pendingGroupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_group_list);
        initStubViews(getWindow().getDecorView().findViewById(android.R.id.content));
        initViews();
        setEmptyIconRes(R.drawable.no_data_qq_group_text);
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        groupList = (RecyclerView) findViewById(R.id.rv_qq_group);
        groupList.addItemDecoration(new DrawableDivider(this, DisplayUtils.dp2px(this, 25.0F), DisplayUtils.dp2px(this, 25.0F)));
        if(pendingGroupInfo != null) onSuccess(pendingGroupInfo);
    }

    protected void showList() {
        hideAllStateViews();
        if (groupList != null) groupList.setVisibility(View.VISIBLE);
    }

    protected void showEmpty() {
        hideAllStateViews();
        showEmptyView();
        if (groupList != null) groupList.setVisibility(View.GONE);
    }

    public void onSuccess(HostQQGroupInfo info) {
        // At least one group shows the list, and zero groups show the empty view; allData must not
        // be null, since size() is called on it.
        if (info.allData.size() > 0) {
            showList();
            showGroups(info.allData);
        } else {
            showEmpty();
        }
    }

    private void showGroups(List<HostQQGroupInfo.HostQQGroup> allData)
    {
        groupList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // A new adapter is built on each call, and the listener casts every item to HostQQGroup to
        // match the list passed in here.
        MultiTypeRecyclerAdapter mAdapter = new MultiTypeRecyclerAdapter<>(this, pandaApp, 21);
        mAdapter.setItems(allData);
        groupList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiTypeRecyclerAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                HostQQGroupInfo.HostQQGroup qqGroup = (HostQQGroupInfo.HostQQGroup) item;
                if (!TextUtils.isEmpty(qqGroup.url)) {
                    if (!LiveRoomNavigator.isDoubleClick()) {
                        LiveRoomNavigator.openUrl(QQGroupListActivity.this, qqGroup.url, 0);
                    }
                }
            }
        });
    }

    public static void startActivity(Context context, HostQQGroupInfo hostQQGroupInfo) {
        Intent intent = new Intent();
        intent.setClass(context, QQGroupListActivity.class);
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because there is no
        // calling task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Stored before startActivity so the value is in place when the new activity's onCreate
        // runs initViews.
        pendingGroupInfo = hostQQGroupInfo;
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static drops the reference once this activity is gone, so a later launch
        // must pass the info again.
        pendingGroupInfo = null;
    }
}
