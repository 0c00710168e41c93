/*
 * Shows a two-column, pull-to-refresh, paged grid of nearby hosts and decides which location the
 * list is fetched for. The host feeds in coordinates through requestLocation or onLocationError.
 * The presenter answers with setLocalHostCity, which compares the located province with the city
 * and position saved in LocationPrefs, may ask the user in a dialog, and then calls onRefresh.
 * Paging runs through onRefresh and onLoadMoreRequested, and the presenter replies through
 * setHostCardData, showEmptyView or showErrorView. All of these share the loading flag and
 * pageIndex, and the location text and its validity go out through LocationCallback.
 */
package com.pridatra.videoliveplatform.discovery.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.discovery.contract.LocalHostContract;
import com.pridatra.videoliveplatform.discovery.presenter.LocalHostPresenter;
import com.pridatra.videoliveplatform.discovery.data.source.request.LocalCityRequest;
import com.pridatra.videoliveplatform.discovery.data.source.request.LocalHostListRequest;
import com.pridatra.videoliveplatform.discovery.data.model.LocalHostCity;
import com.pridatra.videoliveplatform.discovery.data.model.LocalHostList;
import com.pridatra.videoliveplatform.discovery.view.adapter.DiscoveryCardAdapter;
import com.pridatra.videoliveplatform.discovery.view.decoration.SpacingItemDecoration;
import com.pridatra.videoliveplatform.util.ClickGuard;
import com.pridatra.videoliveplatform.util.LocationPrefs;
import com.pridatra.videoliveplatform.util.SpanTextBuilder;
import com.pridatra.videoliveplatform.model.list.HotCardItemInfo;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.listener.OnItemClickListener;
import tv.panda.uikit.dialog.ConfirmDialog;
import tv.panda.uikit.views.LoadStatusView;
import tv.panda.videoliveplatform.VideoLiveApplication;

/**
 * 本地主播列表
 */
public class LocalHostListView extends MvpFrameLayout<LocalHostContract.View2, LocalHostContract.Presenter>
        implements SwipeRefreshLayout.OnRefreshListener, LocalHostContract.View2,
        BaseRecyclerAdapter.OnRecyclerListener, LoadStatusView.OnRetryListener{

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private VideoLiveApplication appContext;
    /**
     * Total reported by the last page; onLoadMoreRequested stops asking for more once the adapter
     * holds this many items.
     */
    private int totalCount;

    private LoadStatusView loadStatusView;

    //回调实现的接口
    private LocationCallback callBack;

    /**
     * Page being loaded or shown, starting at 1. It is raised before a load-more request and
     * lowered again if that page fails, and a value above 1 tells the result callbacks to append
     * instead of replace.
     */
    private AtomicInteger pageIndex = new AtomicInteger(1);
    /**
     * onRefresh and onLoadMoreRequested claim this with getAndSet, so only one list request is in
     * flight at a time. Each result callback clears it, and any request made while it is true is
     * dropped.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Both request objects are reused: the location and page are written into them before each
     * presenter call.
     */
    private LocalHostListRequest listRequest = new LocalHostListRequest();
    private LocalCityRequest cityRequest = new LocalCityRequest();

    /**
     * Last coordinates from requestLocation, cleared by onLocationError; empty values make
     * setLocalHostCity take the fallback path.
     */
    private String longitude = "";
    private String latitude = "";

    public LocalHostListView(Context context) {
        super(context);
        initView();
    }

    public LocalHostListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LocalHostListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach to a window asks the callback owner to locate again, but only if
        // setCallBack ran before the attach.
        if (callBack!=null)
        callBack.onLocateRetry();
    }

    private void initView() {
        appContext = (VideoLiveApplication) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_local_host_list, this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);

        // itemClickListener is a field initializer, and Java runs those before the constructor
        // body calls initView, so it is already set here.
        itemClickListener.setLongPressEnabled(false);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        GridLayoutManager homeLinearLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(homeLinearLayoutManager);

        int mSpacingResId = getContext().getResources().getDimensionPixelSize(R.dimen.home_gridview_space);
        recyclerView.addItemDecoration(new SpacingItemDecoration(mSpacingResId));
        adapter = new DiscoveryCardAdapter(appContext);
        adapter.setOnRecyclerListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(itemClickListener);

        loadStatusView = (LoadStatusView) findViewById(R.id.load_status_view);
        loadStatusView.setCallBack(this);
    }

    @NonNull
    @Override
    public LocalHostContract.Presenter buildPresenter() {
        return new LocalHostPresenter(appContext);
    }

    @Override
    public void setHostCardData(LocalHostList localHostList) {
        // An empty province shows the location-failed text instead of a blank name.
        if (!TextUtils.isEmpty(localHostList.prov_name)) {
            showLocation(localHostList.prov_name);
        } else {
            showLocation(getContext().getString(R.string.location_failed));
        }
        swipeRefreshLayout.setVisibility(VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        recyclerView.setVisibility(VISIBLE);
        loadStatusView.hide();
        // Clearing the flag lets the next refresh or load-more go through.
        loading.set(false);
        totalCount = localHostList.total;
        // Page 1 replaces the grid and later pages append to it.
        if (pageIndex.get() > 1) {
            adapter.addData(localHostList.items);
        } else {
            adapter.setNewData(localHostList.items);
        }
        adapter.loadMoreComplete();
        // The header is rebuilt only for the first page; removing the old headers first keeps
        // repeated refreshes from stacking them.
        if (pageIndex.get() == 1) {
            adapter.removeAllHeaderView();
            View headerView = buildHeaderView(localHostList);
            if (headerView!=null){
                adapter.addHeaderView(headerView);
            }
        }
    }

    private View buildHeaderView(LocalHostList localHostList) {
        LocalHostHeaderView header = null;
        // Returns null when there is no list or no card title, and setHostCardData then adds no
        // header.
        if (localHostList!=null&&!TextUtils.isEmpty(localHostList.card_title)){
            header =  new LocalHostHeaderView(getContext());
            header.setCardTitle(localHostList.card_title);
        }
        return header;
    }

    @Override
    public void showEmptyView(String provName) {
        loading.set(false);
        // On a later page, an empty result only ends load-more and leaves the shown items and
        // location text as they are; on page 1 it shows the empty state.
        if (pageIndex.get() > 1) {
            adapter.loadMoreEnd();
        } else {
            if (TextUtils.isEmpty(provName)){
                showLocation(getContext().getString(R.string.location_failed));
            }else{
                showLocation(provName);
            }
            swipeRefreshLayout.setRefreshing(false);
            loadStatusView.hide();
            loadStatusView.showEmpty();
        }
    }

    @Override
    public void showErrorView(String errorMSg) {
        loading.set(false);
        // A failed later page steps pageIndex back, so a failed page 3 leaves it at 2 and the next
        // load-more asks for page 3 again.
        if (pageIndex.get() > 1) {
            pageIndex.decrementAndGet();
            adapter.loadMoreFail();
        } else {
            // A failed first page also shows the location as failed, whatever the error was.
            showLocation(getContext().getString(R.string.location_failed));
            swipeRefreshLayout.setRefreshing(false);
            loadStatusView.hide();
            loadStatusView.showError();
        }
    }

    @Override
    public void setLocalHostCity(final LocalHostCity localHostCity) {

        // Validity is reported before any branching: a province counts as valid when it is
        // non-empty and not the literal failure marker.
        if (callBack!=null){
            if (!TextUtils.isEmpty(localHostCity.prov_name) && !"定位失败".equalsIgnoreCase(localHostCity.prov_name)){
                callBack.setLocationValid(true);
            }else{
                callBack.setLocationValid(false);
            }
        }


        // When the province is the failure marker itself, the list reloads with whatever location
        // listRequest already holds, and LocationPrefs is left alone.
        if (!TextUtils.isEmpty(localHostCity.prov_name) && "定位失败".equalsIgnoreCase(localHostCity.prov_name)) {

                onRefresh();

        } else {

            String selectCity = LocationPrefs.getSelectCity(getContext());
            String lastCity = LocationPrefs.getLastCity(getContext());
            String selectPosStr = LocationPrefs.getSelectPos(getContext());
            // Null unless the saved position has two non-empty parts.
            final String[] selectPosArray = splitPosition(selectPosStr);

            // With no coordinates or no province, the saved position is used if there is one;
            // otherwise the request keeps the location it already holds.
            if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude) || TextUtils.isEmpty(localHostCity.prov_name)) {
                //定位失败处理
                if (selectPosArray!=null){
                    listRequest.setLocation(selectPosArray[0], selectPosArray[1]);
                    onRefresh();
                }else{
                    onRefresh();
                }
            } else if (TextUtils.isEmpty(lastCity) || TextUtils.isEmpty(selectCity) || selectPosArray==null) {
                // 存当前有效定位到sp中
                LocationPrefs.setLastCity(getContext(), localHostCity.prov_name);
                // Reached when the fix is good but no complete selection was saved yet: the
                // located province becomes both the last and the selected city, and the
                // coordinates are saved as latitude,longitude.
                LocationPrefs.setSelectCity(getContext(), localHostCity.prov_name);
                LocationPrefs.setSelectPos(getContext(), latitude + "," + longitude);
                if (selectPosArray!=null){
                    listRequest.setLocation(latitude, longitude);
                    onRefresh();
                }else{
                    onRefresh();
                }
            } else {

                // When the located province matches the selected city, the prefs are rewritten
                // with the current coordinates, but the request uses the saved position that was
                // read above.
                if (selectCity.equalsIgnoreCase(localHostCity.prov_name)) {
                    // 存当前有效定位到sp中
                    LocationPrefs.setLastCity(getContext(), localHostCity.prov_name);
                    LocationPrefs.setSelectCity(getContext(), localHostCity.prov_name);
                    LocationPrefs.setSelectPos(getContext(), latitude + "," + longitude);
                    if (selectPosArray!=null){
                        listRequest.setLocation(selectPosArray[0], selectPosArray[1]);
                        onRefresh();
                    }else{
                        onRefresh();
                    }
                } else {
                    // When the selected city differs but the province has not changed since the
                    // last fix, the user's chosen position is kept without asking.
                    if (lastCity.equalsIgnoreCase(localHostCity.prov_name)) {
                        // 定位城市与上次定位城市一致，沿用已选位置
                         if (selectPosArray!=null){
                            listRequest.setLocation(selectPosArray[0], selectPosArray[1]);
                             onRefresh();
                        }else{
                            onRefresh();
                        }
                    } else {
                        //选择城市与定位城市不一致，跳出对话框
                        Spannable s1 = SpanTextBuilder.create(getContext())
                                .append(getContext().getString(R.string.local_host_pos_conflict_dialog_tip), R.dimen.sp_15,R.color.alert_dialog_title_black, true)
                                .append(String.format(getContext().getString(R.string.local_host_pos_conflict_dialog_content),
                                        localHostCity.prov_name), R.dimen.sp_13, R.color.alert_dialog_content_grey, false)
                                .build();
                        Spannable s2 = SpanTextBuilder.create(getContext())
                                .append(getContext().getString(R.string.local_host_pos_conflict_dialog_confirm), R.dimen.sp_15, R.color.green_1c, false)
                                .build();
                        Spannable s3 = SpanTextBuilder.create(getContext())
                                .append(getContext().getString(R.string.local_host_pos_conflict_dialog_cancle), R.dimen.sp_15, R.color.alert_dialog_cancel, false)
                                .build();
                        // Otherwise the device is in a new province that differs from the
                        // selection, so the user is asked whether to switch. s1 holds the title
                        // and a message naming the new province, and s2 and s3 are the two button
                        // labels.
                        final ConfirmDialog dialog = new ConfirmDialog(getContext(),s1,s2,s3, ConfirmDialog.ButtonStyle.DEFAULT_YES);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // The choice is read when the dialog is dismissed. Only the
                                // continue button switches the prefs to the new province and
                                // coordinates. Any other dismissal keeps the selected position and
                                // records the new province as the last city, so the next fix there
                                // takes the no-dialog branch.
                                if (dialog.getClickedButtonId()== R.id.button_continue){
                                    LocationPrefs.setLastCity(getContext(), localHostCity.prov_name);
                                    LocationPrefs.setSelectCity(getContext(), localHostCity.prov_name);
                                    LocationPrefs.setSelectPos(getContext(), latitude + "," + longitude);
                                    onRefresh();
                                }else{
                                    LocationPrefs.setLastCity(getContext(), localHostCity.prov_name);
                                    listRequest.setLocation(selectPosArray[0],selectPosArray[1]);
                                    onRefresh();
                                }
                            }
                        });
                        dialog.setButtonMode(1);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                    }
                }
            }
        }
    }

    /**
     * Does nothing when no callback is set.
     */
    private void showLocation(String cityName){
        if (callBack!=null){
            callBack.showCityName(cityName);
        }
    }

    @Override
    public void onLocationInvalid() {
        if (callBack!=null){
            callBack.setLocationValid(false);
        }
        onRefresh();
    }

    /**
     * The parameters arrive longitude first, but both requests and the saved position string take
     * latitude first, so selectPosArray[0] is a latitude. Only the city is loaded here; the list
     * follows once setLocalHostCity gets the answer.
     */
    public void requestLocation(String longitude, String latitude) {
        //缓存一下经纬度，判断最后一次定位有用
        this.latitude = latitude;
        this.longitude = longitude;
        listRequest.setLocation(this.latitude,this.longitude);
        cityRequest.setLocation(this.latitude, this.longitude);
        getPresenter().loadCity(cityRequest);
    }

    public void onLocationError(boolean isNeedShowToast, int code, String errorMsg) {
        // Clears the coordinates in both requests, so later loads go out without a position.
        latitude = "";
        longitude = "";
        listRequest.setLocation(latitude,longitude);
        cityRequest.setLocation(latitude, longitude);
        // For these two codes the saved city and position are wiped and no city lookup is made;
        // any other code still asks the presenter for a city with empty coordinates.
        if (Integer.MAX_VALUE == code || 2147483646 == code){
            //清除本地缓存的最后一次定位信息
            LocationPrefs.setLastCity(getContext(), "");
            LocationPrefs.setSelectCity(getContext(), "");
            LocationPrefs.setSelectPos(getContext(), ""); }else{
            getPresenter().loadCity(cityRequest);
        }
    }


    /**
     * Both permission callbacks do the same thing: a city lookup with whatever cityRequest holds,
     * skipped when isConfirm is true.
     */
    public void onCityPermissionResult(boolean isConfirm) {
        if (!isConfirm) {
            //还没确认过
            getPresenter().loadCity(cityRequest);
        }
    }

    public void onCityPermissionDenied(boolean isConfirm) {
        if (!isConfirm) {
            getPresenter().loadCity(cityRequest);
        }
    }

    @Override
    public void onRefresh() {
        // Dropped while another request is in flight; getAndSet checks the flag and claims it in
        // one step.
        if (listRequest == null || loading.getAndSet(true)) {
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        // A refresh always restarts at page 1, so its result replaces the grid and rebuilds the
        // header.
        pageIndex.set(1);
        listRequest.page = "1";
        getPresenter().loadHostList(listRequest);
    }

    @Override
    public void onLoadMoreRequested() {
        // For example, a total of 45 with 40 items loaded requests the next page, while 45 or more
        // ends load-more without a request. The loadMoreEnd call is wrapped so an adapter
        // exception does not escape this callback.
        if (adapter.getData().size() >= totalCount) {
            try {
                adapter.loadMoreEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (listRequest == null || loading.getAndSet(true)) {
                return;
            }

            // Raised before the request so the result callbacks see the page being loaded.
            pageIndex.incrementAndGet();
            listRequest.page = String.valueOf(pageIndex.get());
            getPresenter().loadHostList(listRequest);
        }
    }

    @Override
    public void onRetry() {
        onRefresh();
    }

    /**
     * For example, "30.5,104.1" gives both parts. "30.5," gives null, because String.split drops
     * trailing empty strings and leaves one part. ",104.1" gives null, because its first part is
     * empty.
     */
    private String[] splitPosition(String localPos) {

        if (!TextUtils.isEmpty(localPos)){
            String[] localPosArray = localPos.split(",");
            if (  localPosArray.length>=2
                    && !TextUtils.isEmpty(localPosArray[0])
                    && !TextUtils.isEmpty(localPosArray[1])) {
                return localPosArray;
            }
        }
        return null;
    }


    public void setCallBack(LocationCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Implemented by the view's owner: onLocateRetry fires on attach, showCityName gets the
     * province or the failure text, and setLocationValid follows each city result.
     */
    public interface LocationCallback{
        void onLocateRetry();
        void showCityName(String cityName);
        void setLocationValid(boolean success);
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
            // Fast repeated taps are ignored, and positions with no item are skipped.
            if (!ClickGuard.isFastClick()) {
                HotCardItemInfo info = (HotCardItemInfo) adapter.getItem(position);
                if (info != null) {
                    // Cards of the special style open through openRoom, and all others open
                    // through openLiveRoom.
                    if (ClickGuard.STYLE_TYPE_SPECIAL.equals(info.style_type)) {
                        ClickGuard.openRoom(getContext(), info.roomid, info.display_type, info.style_type, null, null, false);
                    } else
                        ClickGuard.openLiveRoom(getContext(), info.roomid, info.style_type, info.display_type);
                }
            }
        }
    };
}
