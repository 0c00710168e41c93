/*
 * Shows a three-column grid of live rooms that a presenter fetches using the device's latitude and
 * longitude. Loading needs coordinates first: loadData starts the location helper when none are
 * kept, and its callbacks onLocated or onLocateFailed set or clear the presenter's lat and lng and
 * then refresh. A request pushed into requestSubject goes through the location permission check
 * before calling loadData(0). Tab visibility, loadIfEmpty and the return from the permission
 * settings screen each push such a request. When location fails, a tappable header leads to the
 * matching settings screen, and the coordinates survive recreation through the saved instance
 * state.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.fun.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.data.store.VideoInfoRepository;
import com.pridatra.videoliveplatform.group.helper.LocationHelper;
import com.pridatra.videoliveplatform.mainpage.MainLocationHelper;
import com.pridatra.videoliveplatform.mainpage.base.data.EventNameData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;
import com.pridatra.videoliveplatform.mainpage.base.view.LiveListWithHostEntranceFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.fun.adapter.NearbyJuniorAdapter;
import com.pridatra.videoliveplatform.mainpage.tabs.fun.presenter.NearbyPresenter;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.videoliveplatform.permissions.PermissionRequester;
import tv.panda.videoliveplatform.permissions.PermissionSettingsNavigator;
import tv.panda.videoliveplatform.permissions.launcher.FragmentStarter;

/**
 * 附近栏目
 */

public class NearbyFragment extends LiveListWithHostEntranceFragment implements LocationHelper.LocationCallBack {
    /**
     * Bundle keys under which onSaveInstanceState stores the coordinates and onCreateView reads
     * them back.
     */
    public static String LATITUDE_KEY = "mLatitude";
    public static String LONGITUDE_KEY = "mLongitude";
    private LocationHelper locationHelper;
    private NearbyPresenter presenter;
    /**
     * Last known coordinates as strings; while either is null or empty, loadData must start
     * location first.
     */
    private String latitude;
    private String longitude;
    /**
     * Used only as the item pushed into requestSubject; the subscriber ignores its value.
     */
    private final Object lock = new Object();
    /**
     * Each emission asks for location permission through the chain built in onViewCreated and then
     * loads the first page.
     */
    private io.reactivex.subjects.PublishSubject<Object> requestSubject = io.reactivex.subjects.PublishSubject.create();
    /**
     * Holds the permission subscription and is cleared in onDestroyView, so a recreated view does
     * not add a second live subscriber.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void setListData(ListModel2 data, int loadEvent) {
        applyListData((MainPageData) data, loadEvent);
    }

    public static NearbyFragment newInstance(@NonNull Category category) {
        NearbyFragment fragment = new NearbyFragment();
        Bundle args = new Bundle();
        args.putSerializable("cate", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        if (null != savedInstanceState) {
            // Restored coordinates let loadData refresh straight away instead of starting location
            // again.
            latitude = savedInstanceState.getString(LATITUDE_KEY, "");
            longitude = savedInstanceState.getString(LONGITUDE_KEY, "");
        }
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The helper is needed by loadData. The subject needs its subscriber before any emission,
        // since a PublishSubject drops items sent while nobody is subscribed.
        locationHelper = new MainLocationHelper(getActivity());
        locationHelper.setCallBack(this);
        PermissionRequester rxPermissions = new PermissionRequester(this);
        rxPermissions.setLogging(true);
        // The subscriber calls loadData(0) for each item that passes rxPermissions.ensure for both
        // coarse and fine location.
        disposables.add(requestSubject
                .compose(rxPermissions.ensure(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        loadData(0);
                    }
                })
        );
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only when the view exists and the tab is shown with no items.
        if (viewCreated && isVisibleToUser && adapter.getData().isEmpty()) {
            // Goes through the permission chain rather than calling loadData directly.
            requestSubject.onNext(lock);
        }
    }

    @Override
    protected void loadIfEmpty() {
        // With permission granted, an empty list loads at once. Without it, the permission request
        // is raised only while this tab is visible, so a hidden tab does not prompt.
        if (isLocationPermissionGranted(getActivity())) {
            if (adapter.getData().isEmpty()) {
                loadData(0);
            }
        } else if (getUserVisibleHint() && (adapter.getData().isEmpty())) {
            requestSubject.onNext(lock);
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // dimen_15 is converted to pixels and used by GridSpacingDecoration as both the outer gap
        // and the gap between columns.
        recyclerView.addItemDecoration(new GridSpacingDecoration((int) getResources().getDimension(R.dimen.dimen_15)));
    }

    public ListPresenter<MainPageData, ListView2<MainPageData>> buildPresenter() {
        // The presenter gets whatever coordinates are known now; loadData and the location
        // callbacks overwrite its lat and lng before each refresh.
        presenter = new NearbyPresenter(appContext, latitude, longitude);
        return presenter;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new NearbyJuniorAdapter(getActivity(), category, true);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Three columns, matching the span arithmetic in GridSpacingDecoration.
        return new GridLayoutManager(activity, 3);
    }

    @Override
    public void loadData(int loadEvent) {
        // Events 0 and 1 are handled the same way. Each resets to page 1 and then either starts
        // location, whose callback refreshes later, or passes the kept coordinates to the
        // presenter and refreshes now. Event 2 loads the next page with the coordinates already on
        // the presenter, and any other value does nothing.
        switch (loadEvent) {
            case 0:
                pageIndex = 1;
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    locationHelper.startLocation();
                } else {
                    presenter.lat = latitude;
                    presenter.lng = longitude;
                    presenter.refresh(pageIndex);
                }
                break;
            case 1:
                pageIndex = 1;
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    locationHelper.startLocation();
                } else {
                    presenter.lat = latitude;
                    presenter.lng = longitude;
                    presenter.refresh(pageIndex);
                }
                break;
            case 2:
                // Incremented before the call, so from page 1 this requests loadMore(2).
                pageIndex++;
                presenter.loadMore(pageIndex);
                break;
            default:
                break;
        }
    }

    public void applyListData(MainPageData data, int loadEvent) {
        super.setListData(data, loadEvent);
        // Preloads using the same data the base class has just displayed.
        VideoInfoRepository.preloadLiveList(appContext, data);
    }

    @Override
    public void onLocated(String longitude, String latitude) {
        // Drops a callback that arrives after the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }
        // The helper passes longitude first; these assignments keep each value in its own field.
        this.latitude = latitude;
        this.longitude = longitude;
        presenter.lat = this.latitude;
        presenter.lng = this.longitude;
        // Removes the hint header left by an earlier failure once a fix arrives.
        if (adapter.getHeaderLayoutCount() > 0)
            adapter.removeAllHeaderView();
        // loadData reset pageIndex to 1 before starting location, so this loads the first page.
        presenter.refresh(pageIndex);
    }

    @Override
    public void onStatus(LocationHelper.LocationRbiAction loactionRbiAction) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(LATITUDE_KEY, latitude);
        outState.putString(LONGITUDE_KEY, longitude);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLocateFailed(boolean isNeedShowToast, int errorCode, String errorMsg) {
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        // Empty coordinates are sent, and the refresh at the end runs after every failure, so the
        // list still loads without location. Error codes other than the two below add no header.
        presenter.lat = "";
        presenter.lng = "";
        if (errorCode == Integer.MAX_VALUE) {//无定位授权
            View headerView = View.inflate(getActivity(), R.layout.layout_nearby_header, null);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onActivityResult reacts to request code 2, the same value passed to navigate
                    // here, by re-running the permission request.
                    PermissionSettingsNavigator navigator = new PermissionSettingsNavigator(new FragmentStarter(NearbyFragment.this));
                    navigator.navigate(2);
                }
            });
            adapter.setHeaderView(headerView);
            recyclerView.scrollToPosition(0);
            // Keeps the header shown even when the refreshed list is empty, without a footer.
            adapter.setHeaderFooterEmpty(true, false);
            recyclerView.scrollTo(0, 0);
        } else if (errorCode == 2147483646) {//无可用定位方式
            View headerView = View.inflate(getActivity(), R.layout.layout_nearby_header, null);
            TextView tip = headerView.findViewById(R.id.nearby_header_tips);
            tip.setText(getActivity().getString(R.string.nearby_location_gpsnofound_tips));
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This header opens the system location source settings instead; no result is
                    // handled for it.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getActivity().startActivity(intent);
                }
            });
            adapter.setHeaderView(headerView);
            recyclerView.scrollToPosition(0);
            adapter.setHeaderFooterEmpty(true, false);
        }
        presenter.refresh(pageIndex);
    }

    /*-------------------------------------事件-----------------------------------------*/
    public void onEventMainThread(EventNameData event) {
        // FunContentLayout.postCurrentCategory posts the key of the current pager page. This
        // fragment scrolls to the top and refreshes only when that key equals its own category's
        // ename.
        if (event.eventName.equals(category.ename)) {
            scrollToTopAndRefresh();
        }
    }

    /*-------------------------------------覆盖父类方法-----------------------------------------*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && isAdded()) {
            requestSubject.onNext(lock);
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the EventBus registration made in onCreateView.
        EventBus.getDefault().unregister(this);
        if (locationHelper != null) {
            locationHelper.release();
            locationHelper = null;
        }
        // Uses clear rather than dispose, so the container still accepts the subscription added by
        // the next onViewCreated.
        disposables.clear();
        super.onDestroyView();
    }


    /*-------------------------------------私有方法-----------------------------------------*/
    private boolean isLocationPermissionGranted(Activity activity) {
        // Below Android 6.0 there are no runtime permissions, so this returns true. From 6.0 on,
        // both fine and coarse location must be granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /*-------------------------------------内部类-----------------------------------------*/
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int wideSpacing;
        private int narrowSpacing;

        /**
         * Offsets cells so the three columns get equal widths and equal gaps. With spacing 30,
         * wideSpacing is 40 and narrowSpacing is 15. The columns get left/right offsets of 30/10,
         * 20/20 and 10/30, so each column gives up 40 px and every gap, inner or outer, is 30. Top
         * and bottom are 15 each, so rows end up 30 apart.
         */
        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
            wideSpacing = spacing * 4 / 3;
            narrowSpacing = spacing / 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The hint header sits at adapter position 0 and gets no offsets.
            if (position == 0 && adapter.getHeaderLayoutCount() > 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
                return;
            }
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // A cell spanning all three columns gets the full spacing on both sides.
            if (layoutParams.getSpanSize() == 3) {
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = narrowSpacing;
                outRect.bottom = narrowSpacing;
            } else if (layoutParams.getSpanIndex() % 3 == 0) {
                outRect.left = spacing;
                outRect.right = wideSpacing - spacing;
                outRect.top = narrowSpacing;
                outRect.bottom = narrowSpacing;
            } else if (layoutParams.getSpanIndex() % 3 == 1) {
                // Middle column: with spacing 30 this gives 30 - 10 = 20 on the left and 40 - 20 =
                // 20 on the right.
                outRect.left = spacing - (wideSpacing - spacing);
                outRect.right = wideSpacing - (spacing - (wideSpacing - spacing));
                outRect.top = narrowSpacing;
                outRect.bottom = narrowSpacing;
            } else {
                outRect.left = wideSpacing - spacing;
                outRect.right = spacing;
                outRect.top = narrowSpacing;
                outRect.bottom = narrowSpacing;
            }
        }
    }
}
