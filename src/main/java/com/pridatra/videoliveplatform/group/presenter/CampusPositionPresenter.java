/*
 * Finds campus groups near a position and shows them on the view. loadSchoolInfo stores the
 * request and pushes it into a PublishSubject. bindSubscriptions fetches each request through
 * CampusSchoolFetcher on the io scheduler. Before the main-thread handler chooses between empty,
 * list and error views, each returned entry is stamped with the requested longitude and latitude.
 * A request pushed before bindSubscriptions has subscribed is lost.
 */
package com.pridatra.videoliveplatform.group.presenter;

import com.pridatra.videoliveplatform.group.contract.CampusSchoolContract;
import com.pridatra.videoliveplatform.group.data.http.repository.CampusSchoolFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.NearbyGroupsRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class CampusPositionPresenter extends CampusSchoolContract.Presenter {
    private CampusSchoolFetcher dataSource;
    private AppServices app;

    public CampusPositionPresenter(AppServices pandaApp) {
        app = pandaApp;
        dataSource = new CampusSchoolFetcher(app);
    }


    /**
     * Requests are consumed with flatMap, so overlapping fetches all deliver results, in
     * completion order.
     */
    private rx.subjects.PublishSubject<NearbyGroupsRequest> requestSubject = rx.subjects.PublishSubject.create();
    private NearbyGroupsRequest request;

    @Override
    public void loadSchoolInfo(NearbyGroupsRequest positionRequest) {
        // Only the latest request is kept. Each result is stamped with the coordinates of the
        // request it was fetched for.
        request = positionRequest;
        requestSubject.onNext(positionRequest);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        cs.add(requestSubject.flatMap(new rx.functions.Func1<NearbyGroupsRequest, rx.Observable<DataItem<CampusSchoolInfo>>>() {
            @Override
            public rx.Observable<DataItem<CampusSchoolInfo>> call(NearbyGroupsRequest campusPositionGroupRequest) {
                // Each request is fetched through dataSource on the rx.schedulers.Schedulers.c() scheduler.
                final NearbyGroupsRequest fetchedRequest = campusPositionGroupRequest;
                // doOnNext runs before observeOn hands the item to the main thread, so the entries
                // are already stamped when the handler sees them.
                return dataSource.fetchItem(campusPositionGroupRequest).doOnNext(new rx.functions.Action1<DataItem<CampusSchoolInfo>>() {
                    @Override
                    public void call(DataItem<CampusSchoolInfo> item) {
                        if (item.data != null) {
                            applyRequestLocation(item.data, fetchedRequest);
                        }
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object campusPositionGroupDataItem) {
                DataItem<CampusSchoolInfo> dataItem = (DataItem) campusPositionGroupDataItem;
                handleSchoolInfo(dataItem);

            }

            // Data is shown only while the view is attached. Without data, a CONTENT-type
            // FetcherException shows its own message, and the other cases show the fixed
            // network-error text.
            private void handleSchoolInfo(DataItem<CampusSchoolInfo> dataItem) {
                CampusSchoolInfo schoolInfo = dataItem.data;
                if (schoolInfo != null && isViewAttached()) {
                    if (schoolInfo.isEmpty()) {
                        getView().showEmpty();
                    } else {
                        getView().showSchoolInfo(schoolInfo);
                    }
                } else if (dataItem.error != null && dataItem.error instanceof FetcherException) {
                    FetcherException fetcherException = (FetcherException) dataItem.error;
                    if (fetcherException.getType() == FetcherException.Type.CONTENT) {
                        String errorMessage = fetcherException.getErrorMessage();
                        getView().showError(errorMessage);
                    } else {
                        getView().showError("网络错误");
                    }
                } else {
                    getView().showError("网络错误");
                }
            }

        }));

    }

    /**
     * 将经纬度赋值
     *
     * @param info,返回的校园信息
     * @param request,请求时的
     */
    private void applyRequestLocation(CampusSchoolInfo info, NearbyGroupsRequest request) {
        // Every entry in info.allData is stamped, but only when both the info and the request pass
        // their isValid checks. Otherwise the entries are left as they were.
        if (CampusSchoolInfo.isValid(info) && NearbyGroupsRequest.isValid(request)) {
            for (CampusSchoolInfo.CampusSchoolData data : info.allData) {
                data.req_longitude = request.longitude;
                data.req_latitude = request.latitude;
            }
        }


    }
}
