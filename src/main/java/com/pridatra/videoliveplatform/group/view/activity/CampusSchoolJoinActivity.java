/*
 * Screen for joining a school group by location. Once the search view reports it is attached,
 * LocationHelper starts locating, and the coordinates it returns are wrapped in a
 * NearbyGroupsRequest and handed to the search view's presenter to load schools. Callbacks from
 * the search view and location failures switch the screen between the results and a
 * LoadStatusView. A successful join closes the screen, a retry restarts location, and the helper
 * is released and dropped in onDestroy.
 */
package com.pridatra.videoliveplatform.group.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.contract.CampusSchoolContract;
import com.pridatra.videoliveplatform.group.data.http.request.NearbyGroupsRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;
import com.pridatra.videoliveplatform.group.helper.LocationHelper;
import com.pridatra.videoliveplatform.group.view.layout.AutoCompleteRecyclerView;

import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.uikit.views.LoadStatusView;

/**
 * 在校大学生加入学校分组
 */

@Deprecated
public class CampusSchoolJoinActivity extends BaseNoFragmentActivity implements LocationHelper.LocationCallBack, AutoCompleteRecyclerView.AutoCompleteCallback, LoadStatusView.OnRetryListener {


    private AutoCompleteRecyclerView searchView;
    private LoadStatusView loadStatusView;
    private LocationHelper locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setSwipeBackEnabled(true);
        setContentView(R.layout.activity_campus_school_join);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        loadStatusView = (LoadStatusView) findViewById(R.id.load_status_view);
        loadStatusView.setCallBack(this);
        searchView = (AutoCompleteRecyclerView) findViewById(R.id.auto_complete_search_view);
        searchView.setCallBack(this);
        // Created after the views exist, because its callback methods touch loadStatusView and
        // searchView.
        locationHelper = new LocationHelper(this);
        locationHelper.setCallBack(this);
    }

    @Deprecated
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CampusSchoolJoinActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onAttached() {
        // Locating begins only when the search view reports that it is attached, not in onCreate.
        locationHelper.startLocation();
    }

    @Override
    public void onSchoolLoaded(CampusSchoolInfo campusSchoolInfo) {
        loadStatusView.hideAll();
        searchView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadStart() {
        loadStatusView.hideAll();
        loadStatusView.showEmpty("附近没有学校哦~");
        searchView.setVisibility(View.GONE);

    }

    @Override
    public void onError(String errorMsg) {
        loadStatusView.hideAll();
        loadStatusView.showLoading();
        searchView.setVisibility(View.GONE);
    }

    @Override
    public void onJoinSuccess() {
       // Closes this screen once the search view reports a successful join.
       finish();
    }

    @Override
    public void onReport(String location, String msgid, String source, String type) {
        // Forwards the search view's statistics to the shared service unchanged.
        statisticService.report(pandaApp, location, msgid, source, type);
    }

    @Override
    public void onRetry() {
        // A retry repeats location from scratch rather than reusing earlier coordinates.
        locationHelper.startLocation();
    }

    @Override
    public void onLocated(String longitude, String latitude) {
        NearbyGroupsRequest nearbyGroupsRequest = new NearbyGroupsRequest(longitude,latitude);
        // If the search view has no presenter yet, the coordinates are dropped and no request is
        // made; the cast expects its presenter to implement CampusSchoolContract.Presenter.
        if(searchView.getPresenter()!=null){
            ((CampusSchoolContract.Presenter) searchView.getPresenter()).loadSchoolInfo(nearbyGroupsRequest);
        }
    }

    @Override
    public void onLocateFailed(boolean isNeedShowToast, int errorCode, String errorMsg) {
        loadStatusView.hideAll();
        // A location failure shows a fixed string resource and ignores the error code and message.
        loadStatusView.showError(R.string.campus_location_error_msg);
        searchView.setVisibility(View.GONE);
    }

    @Override
    public void onStatus(LocationHelper.LocationRbiAction status) {
        // Only the permission-granted status is reported, as event 10096 with type "1"; other
        // statuses are ignored.
        if (LocationHelper.LocationRbiAction.PERMISSION_GRANTED_TO_LOCATE == status) {
            statisticService.report(pandaApp, "-1", "10096", "", "1");
        }
    }


    @Override
    protected void onDestroy() {
        // Released before super.onDestroy and then set to null to drop the reference.
        locationHelper.release();
        locationHelper = null;
        super.onDestroy();
    }
}
