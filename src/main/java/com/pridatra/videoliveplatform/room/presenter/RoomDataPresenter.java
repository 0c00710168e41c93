/*
 * Loads the extra data a room screen shows: hot words on the first room load, and anchor PK info
 * or results on request. Each request method pushes into its own subject, and bindSubscriptions
 * turns every emission into a fetch on the io scheduler whose result reaches the view on the main
 * thread. Results with no data, or that arrive while no view is attached, are dropped. The streams
 * have no retry and their onError handlers are empty, so an error ends that stream and later
 * requests on it get no reply.
 */
package com.pridatra.videoliveplatform.room.presenter;

import com.pridatra.videoliveplatform.model.room.AnchorPkData;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.HotwordsList;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract;
import com.pridatra.videoliveplatform.room.data.http.api.AnchorPkService;
import com.pridatra.videoliveplatform.room.data.http.api.HotwordsFetcher;
import com.pridatra.videoliveplatform.room.data.http.request.HostTypeRequest;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class RoomDataPresenter extends RoomMainContract.RoomMainPresenter {

    /**
     * One subject per request kind; a PublishSubject keeps nothing, so emissions before
     * bindSubscriptions runs are lost.
     */
    protected final rx.subjects.PublishSubject<String> roomIdSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<HostTypeRequest> pkInfoSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<HostTypeRequest> pkResultSubject = rx.subjects.PublishSubject.create();
    private HotwordsFetcher hotwordsApi;
    protected AnchorPkService anchorPkApi;

    public RoomDataPresenter(AppServices app) {
        this.hotwordsApi = new HotwordsFetcher(app);
        this.anchorPkApi = new AnchorPkService(app);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // Hot words: the fetchItem result comes wrapped in a DataItem, and a null data field is
        // skipped.
        cs.add(this.roomIdSubject.flatMap(new rx.functions.Func1<String, rx.Observable<DataItem<HotwordsList>>>() {
            @Override
            public rx.Observable<DataItem<HotwordsList>> call(String roomId) {
                return RoomDataPresenter.this.hotwordsApi.fetchItem(roomId).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<DataItem<HotwordsList>>() {
            @Override
            public void onNext(DataItem<HotwordsList> hotwordsListFetcherResponse) {
                if(hotwordsListFetcherResponse.data != null && RoomDataPresenter.this.isViewAttached()) {
                    RoomDataPresenter.this.getView().showHotwords(hotwordsListFetcherResponse.data);
                }
            }
            
            @Override
            public void onCompleted() {
            }
            
            @Override
            public void onError(Throwable e) {
            }
        }));
        // PK info: shown whenever data is present, whatever the errno.
        cs.add(this.pkInfoSubject.flatMap(new rx.functions.Func1<HostTypeRequest, rx.Observable<FetcherResponse<AnchorPkData>>>() {
            @Override
            public rx.Observable<FetcherResponse<AnchorPkData>> call(HostTypeRequest infoRequest) {
                return RoomDataPresenter.this.anchorPkApi.fetchAnchorPk(infoRequest).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<FetcherResponse<AnchorPkData>>() {
            @Override
            public void onNext(FetcherResponse<AnchorPkData> anchorPkDataFetcherResponse) {
                if(anchorPkDataFetcherResponse.data != null && RoomDataPresenter.this.isViewAttached()) {
                    RoomDataPresenter.this.getView().showAnchorPk(anchorPkDataFetcherResponse.data);
                }
            }
            
            @Override
            public void onCompleted() {
            }
            
            @Override
            public void onError(Throwable e) {
            }
        }));
        // PK result calls the same endpoint as PK info but updates the existing display instead of
        // showing a new one, and only when errno is 0.
        cs.add(this.pkResultSubject.flatMap(new rx.functions.Func1<HostTypeRequest, rx.Observable<FetcherResponse<AnchorPkData>>>() {
            @Override
            public rx.Observable<FetcherResponse<AnchorPkData>> call(HostTypeRequest infoRequest) {
                return RoomDataPresenter.this.anchorPkApi.fetchAnchorPk(infoRequest).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<FetcherResponse<AnchorPkData>>() {
            @Override
            public void onNext(FetcherResponse<AnchorPkData> anchorPkDataFetcherResponse) {
                if(anchorPkDataFetcherResponse.data != null && RoomDataPresenter.this.isViewAttached() && anchorPkDataFetcherResponse.errno == 0) {
                    RoomDataPresenter.this.getView().updateAnchorPk(anchorPkDataFetcherResponse.data);
                }
            }
            
            @Override
            public void onCompleted() {
            }
            
            @Override
            public void onError(Throwable e) {
            }
        }));
    }
    
    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        // The view gets every room update, including state-only ones, while hot words are fetched
        // only on first load; roomInfo must be non-null then, since mRoomId is read from it.
        if(isViewAttached()) {
            getView().showRoomState(roomInfo, firstLoad, stateOnly);
        }
        if(firstLoad) {
            this.requestHotwords(roomInfo.mRoomId);
        }
    }
    
    /**
     * Each call starts a fetch; flatMap keeps earlier ones running, so results may arrive in any
     * order.
     */
    public void requestHotwords(String roomId) {
        this.roomIdSubject.onNext(roomId);
    }
    
    @Override
    public void requestRoomData(HostTypeRequest infoRequest) {
        // Results go to showAnchorPk, while requestRoomExtra sends its results to updateAnchorPk.
        this.pkInfoSubject.onNext(infoRequest);
    }
    
    @Override
    public void requestRoomExtra(HostTypeRequest infoRequest) {
        this.pkResultSubject.onNext(infoRequest);
    }
}
