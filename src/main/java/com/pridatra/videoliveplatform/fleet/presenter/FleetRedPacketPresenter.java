/*
 * Presenter for fleet red packets, built on a base presenter that loads pages through fetchPage.
 * Pages are loaded for groupId and feedType, while two PublishSubjects carry red packet requests
 * to RedPacketDataSource. submitShutUp feeds the detail pipeline, which passes the packet or null
 * to showRedPacket. submitShutUpCancel feeds the open pipeline, which passes data, errno and
 * errmsg to showRedPacketResult. bindSubscriptions calls the base version first, so the base
 * class's subscriptions stay in place.
 */
package com.pridatra.videoliveplatform.fleet.presenter;

import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsList;
import com.pridatra.videoliveplatform.fleet.data.model.feed.FleetFeedList;
import com.pridatra.videoliveplatform.fleet.data.remote.FleetFeedFetcher;
import com.pridatra.videoliveplatform.fleet.data.remote.RedPacketDataSource;
import com.pridatra.videoliveplatform.fleet.data.request.ManagerParams;
import com.pridatra.videoliveplatform.fleet.data.request.TopicListParams;
import com.pridatra.videoliveplatform.fleet.mvp.FleetRedPacketContract;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

/**
 * 舰队红包
 */

public class FleetRedPacketPresenter extends FleetRedPacketContract.FleetRedPacketPresenter {

    private String groupId;//舰队id
    /**
     * Feed type sent with every page request. It is null until setFeedType is called, so it should
     * be set before the first page loads.
     */
    private String feedType;

    private final FleetFeedFetcher feedRepository;
    private final RedPacketDataSource redPacketRepository;

    /**
     * Fed by submitShutUp. Each request fetches one red packet's detail through
     * getRedPacketDetail.
     */
    private rx.subjects.PublishSubject<ManagerParams> redPacketRequests = rx.subjects.PublishSubject.create();
    /**
     * Fed by submitShutUpCancel. Each request goes to getRedPackets.
     */
    private rx.subjects.PublishSubject<ManagerParams> openRedPacketRequests = rx.subjects.PublishSubject.create();

    public FleetRedPacketPresenter(AppServices app, String groupid) {
        super(app);
        feedRepository = new FleetFeedFetcher(app);
        redPacketRepository = new RedPacketDataSource(app);
        groupId = groupid;
    }


    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // Keeps the base class's subscriptions before the two red packet pipelines are added.
        super.bindSubscriptions(cs);

        cs.add(redPacketRequests.flatMap(new rx.functions.Func1<ManagerParams, rx.Observable<FetcherResponse<FleetRedPacketsList
                .RedPacketsBean>>>() {
            @Override
            public rx.Observable<FetcherResponse<FleetRedPacketsList.RedPacketsBean>> call(ManagerParams redPicketsRequest) {

                return redPacketRepository.getRedPacketDetail(redPicketsRequest).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<FleetRedPacketsList.RedPacketsBean>>() {
            @Override
            public void call(FetcherResponse<FleetRedPacketsList.RedPacketsBean>
                                     redPacketsBeanFetcherResponse) {

                handleDetail(redPacketsBeanFetcherResponse);
            }

            private void handleDetail(FetcherResponse<FleetRedPacketsList.RedPacketsBean> result) {
                if (isViewAttached()) {
                    // The packet is shown only for a non-null response with errno 0 and data. Any
                    // other outcome passes null.
                    if (result != null && result.errno == 0 && result.data != null) {
                        getView().showRedPacket(result.data);
                    } else {
                        getView().showRedPacket(null);
                    }
                } else {
                    getView().showRedPacket(null);
                }
            }
        }));

        cs.add(openRedPacketRequests.flatMap(new rx.functions.Func1<ManagerParams, rx.Observable<FetcherResponse<FleetRedPacketsEntity>>>() {
            @Override
            public rx.Observable<FetcherResponse<FleetRedPacketsEntity>> call(ManagerParams request) {
                return redPacketRepository.getRedPackets(request).subscribeOn(rx.schedulers.Schedulers.io());

            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<FleetRedPacketsEntity>>() {
            @Override
            public void call(FetcherResponse<FleetRedPacketsEntity> redPacketsFetcherResponse) {
                handleRedPackets(redPacketsFetcherResponse);
            }


            private void handleRedPackets(FetcherResponse<FleetRedPacketsEntity> result) {
                if (isViewAttached()) {
                    if (result != null) {
                        // errno and errmsg are passed through unchanged, so the view decides
                        // success. A null response becomes errno -1 with the retry text.
                        getView().showRedPacketResult(result.data, result.errno, result.errmsg
                        );
                    } else {
                        getView().showRedPacketResult(null, -1,
                                "网络错误请重试");
                    }
                } else {
                    getView().showRedPacketResult(null, -1,
                            "网络错误请重试");
                }

            }

        }));


    }

    @Override
    public void submitShutUp(ManagerParams request) {

        redPacketRequests.onNext(request);
    }

    @Override
    public void submitShutUpCancel(ManagerParams request) {
        openRedPacketRequests.onNext(request);
    }

    @Override
    protected rx.Observable<DataItem<FleetFeedList>> fetchPage(int pos, boolean isPullToRefresh) {

        // Requests 20 items starting at pos for this group, with a fixed "eris" argument.
        // isPullToRefresh does not change the request.
        return feedRepository.fetchFeedList(new TopicListParams(feedType, pos, 20, groupId,
                "eris"));
    }

    public void setFeedType(String feedType) {
        // Only affects fetchPage calls made after this one.
        this.feedType = feedType;
    }
}
