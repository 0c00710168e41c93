/*
 * Drives the lottery panel by turning four trigger methods into network fetches whose results go
 * to the view. Each public method pushes onto its own PublishSubject. bindSubscriptions maps each
 * subject through switchMap to a fetcher call on the io scheduler and delivers results on the
 * Android main thread. With switchMap, a new trigger discards any pending result of an older
 * request on the same subject. Responses with nonzero errno or null data are not shown:
 * grand-prize failures switch the view to its loading state, and lottery failures show a toast.
 */
package com.pridatra.videoliveplatform.room.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.LabaojiDrawRecordList;
import com.pridatra.videoliveplatform.model.room.LabaojiGrandPrixInfo;
import com.pridatra.videoliveplatform.model.room.LabaojiLotteryResultList;
import com.pridatra.videoliveplatform.room.contract.LabaojiContract;
import com.pridatra.videoliveplatform.room.data.http.api.LabaojiFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.LabaojiGrandPrixFetcher;
import com.pridatra.videoliveplatform.room.data.http.request.LotteryRequest;
import com.pridatra.videoliveplatform.room.data.http.request.PageRequest;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class LabaojiPresenter extends LabaojiContract.PresenterBase {
    /**
     * Used only as the toast context for lottery errors.
     */
    private Context context;
    /**
     * rankApi serves the draw count, lottery result and draw record requests; grandPrixApi serves
     * only the grand prize request.
     */
    private LabaojiFetcher rankApi;
    private LabaojiGrandPrixFetcher grandPrixApi;

    /**
     * countSubject is fed by cancelLottery, lotterySubject by sendLabaojiGift, grandPrixSubject by
     * fetchLabaojiData and drawRecordSubject by drawLottery.
     */
    private final rx.subjects.PublishSubject<Void> countSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<LotteryRequest> lotterySubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<Void> grandPrixSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<PageRequest> drawRecordSubject = rx.subjects.PublishSubject.create();

    public LabaojiPresenter(Context context, AppServices service) {
        this.context = context;
        rankApi = new LabaojiFetcher(service);
        grandPrixApi = new LabaojiGrandPrixFetcher(service);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        cs.add(grandPrixSubject
                .switchMap(new rx.functions.Func1<Void, rx.Observable<FetcherResponse<LabaojiGrandPrixInfo>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<LabaojiGrandPrixInfo>> call(Void aVoid) {
                        return grandPrixApi.fetchGrandPrixInfo().subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<FetcherResponse<LabaojiGrandPrixInfo>>() {
                    @Override
                    public void onNext(FetcherResponse<LabaojiGrandPrixInfo> fetcherResponse) {
                        handleGrandPrix(fetcherResponse);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // A stream error shows the loading state, as a bad response does; after
                    // onError this subscription is finished, so later signals on grandPrixSubject
                    // start no fetch.
                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().showDrawLoading();
                        }
                    }

                    public void handleGrandPrix(FetcherResponse<LabaojiGrandPrixInfo> fetcherResponse) {
                        // Null data or any nonzero errno counts as failure and shows the loading
                        // state rather than a prize.
                        if (fetcherResponse.data == null || fetcherResponse.errno != 0) {
                            if (isViewAttached()) {
                                getView().showDrawLoading();
                            }
                        } else {
                            LabaojiGrandPrixInfo labaojiGrandPrixInfo = fetcherResponse.data;
                            if (isViewAttached() && labaojiGrandPrixInfo != null) {
                                getView().showGrandPrix(labaojiGrandPrixInfo);
                            }
                        }
                    }
                }));

        cs.add(countSubject
                .switchMap(new rx.functions.Func1<Void, rx.Observable<FetcherResponse<Integer>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<Integer>> call(Void aVoid) {
                        return rankApi.fetchDrawCount().subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<FetcherResponse<Integer>>() {
                    @Override
                    public void onNext(FetcherResponse<Integer> fetcherResponse) {
                        handleDrawCount(fetcherResponse);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void handleDrawCount(FetcherResponse<Integer> fetcherResponse) {
                        // Only errno is checked; with errno 0 the data is passed to the view as
                        // is, even if null.
                        if (fetcherResponse.errno != 0) {
                            return;
                        }
                        if (isViewAttached()) {
                            getView().showDrawCount(fetcherResponse.data);
                        }
                    }
                }));

        cs.add(lotterySubject
                .switchMap(new rx.functions.Func1<LotteryRequest, rx.Observable<FetcherResponse<LabaojiLotteryResultList>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<LabaojiLotteryResultList>> call(LotteryRequest request) {
                        return rankApi.fetchLotteryResult(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<FetcherResponse<LabaojiLotteryResultList>>() {
                    @Override
                    public void onNext(FetcherResponse<LabaojiLotteryResultList> fetcherResponse) {
                        handleLotteryResult(fetcherResponse);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport-level errors always show the generic network failure string.
                        ToastUtil.show(context, R.string.fail_for_network_error);
                    }

                    public void handleLotteryResult(FetcherResponse<LabaojiLotteryResultList> fetcherResponse) {
                        // On a failed response the server message is shown only when
                        // canShowErrorTips allows it and errmsg is not empty; every other failure
                        // shows the generic network string.
                        if (fetcherResponse.data == null || fetcherResponse.errno != 0) {
                            if (fetcherResponse.canShowErrorTips()) {
                                if(!TextUtils.isEmpty(fetcherResponse.errmsg)) {
                                    ToastUtil.show(context, fetcherResponse.errmsg);
                                } else {
                                    ToastUtil.show(context, R.string.fail_for_network_error);
                                }
                            } else {
                                ToastUtil.show(context, R.string.fail_for_network_error);
                            }
                        } else {
                            LabaojiLotteryResultList labaojiLotteryResultList = fetcherResponse.data;
                            if (isViewAttached() && labaojiLotteryResultList != null) {
                                getView().showLotteryResults(labaojiLotteryResultList);
                            }
                        }
                    }
                }));

        cs.add(drawRecordSubject
                .switchMap(new rx.functions.Func1<PageRequest, rx.Observable<FetcherResponse<LabaojiDrawRecordList>>>() {
                    @Override
                    public rx.Observable<FetcherResponse<LabaojiDrawRecordList>> call(PageRequest recordRequest) {
                        // The page number and page size come from the PageRequest built in
                        // drawLottery.
                        return rankApi.fetchDrawRecords(recordRequest.pageNo, recordRequest.pageNum).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<FetcherResponse<LabaojiDrawRecordList>>() {
                    @Override
                    public void onNext(FetcherResponse<LabaojiDrawRecordList> fetcherResponse) {
                        handleDrawRecords(fetcherResponse);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void handleDrawRecords(FetcherResponse<LabaojiDrawRecordList> fetcherResponse) {
                        // Failed record responses are ignored with no message and no view call.
                        if (fetcherResponse.data == null || fetcherResponse.errno != 0) {
                        } else {
                            LabaojiDrawRecordList labaojiDrawRecordList = fetcherResponse.data;
                            if (isViewAttached() && labaojiDrawRecordList != null) {
                                getView().showDrawRecords(labaojiDrawRecordList);
                            }
                        }
                    }
                }));
    }

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        if (isViewAttached()) {
            getView().showRoomState(roomInfo, firstLoad, stateOnly);
        }
    }

    @Override
    public void fetchLabaojiData() {
        // A Void subject can only carry null, so the value is just a signal to start a fetch.
        grandPrixSubject.onNext(null);
    }

    @Override
    public void cancelLottery() {
        // Sends a signal that fetches the draw count; no lottery state is changed here.
        countSubject.onNext(null);
    }

    @Override
    public void sendLabaojiGift(String times, String hostid, String roomid) {
        // Bundles the three strings into one request so switchMap can pass them to
        // fetchLotteryResult.
        lotterySubject.onNext(new LotteryRequest(times, hostid, roomid));
    }

    @Override
    public void drawLottery(int pageno, int pagenum) {
        // Requests one page of draw records with the given page number and size.
        drawRecordSubject.onNext(new PageRequest(pageno, pagenum));
    }

}
