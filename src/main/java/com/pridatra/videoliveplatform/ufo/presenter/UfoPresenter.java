package com.pridatra.videoliveplatform.ufo.presenter;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.ufo.contract.BasicControlLayout2;
import com.pridatra.videoliveplatform.ufo.data.model.HintData;
import com.pridatra.videoliveplatform.ufo.data.model.ProfileResponse;
import com.pridatra.videoliveplatform.ufo.data.model.RoomCardList;
import com.pridatra.videoliveplatform.ufo.data.model.StringResponse;
import com.pridatra.videoliveplatform.ufo.data.model.WsUrlResponse;
import com.pridatra.videoliveplatform.ufo.data.net.UfoRepository;
import com.pridatra.videoliveplatform.ufo.data.net.request.JoinRoomRequest;
import com.pridatra.videoliveplatform.ufo.data.net.request.ReportRequest;
import com.pridatra.videoliveplatform.ufo.data.net.request.SelectNumberRequest;
import com.pridatra.videoliveplatform.ufo.data.net.request.SettleRequest;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * Sends the claw machine controls' requests to the claw machine server and hands each answer to
 * the view. Requests run while the view is attached.
 */
public class UfoPresenter extends BasicControlLayout2.Presenter {

    private final UfoRepository repository;
    private CompositeSubscription requests = new CompositeSubscription();

    public UfoPresenter(AppServices app) {
        this.repository = new UfoRepository(app);
    }

    @Override
    protected void bindSubscriptions(CompositeSubscription subscriptions) {
        requests = subscriptions;
    }

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        if (getView() != null) {
            getView().onRoomStateChanged(roomInfo, firstLoad, stateOnly);
        }
    }

    @Override
    public void fetchGameUrl(JoinRoomRequest request) {
        requests.add(UfoRepository.deliver(repository.api.fetchWsUrl(request.ufoType, request.roomId),
                new UfoRepository.Callback<FetcherResponse<WsUrlResponse>>() {
                    @Override
                    public void onResult(FetcherResponse<WsUrlResponse> result) {
                        if (getView() != null) {
                            getView().onUfoUrlFetched(result);
                        }
                    }
                }));
    }

    @Override
    public void fetchQueueList(JoinRoomRequest request) {
        // The queue answer carries its own code; a failed request hands on null.
        requests.add(repository.api.fetchQueue(request.ufoType, request.roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RoomCardList>() {
                    @Override
                    public void call(RoomCardList list) {
                        if (getView() != null) {
                            getView().onQueueListLoaded(list);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (getView() != null) {
                            getView().onQueueListLoaded(null);
                        }
                    }
                }));
    }

    @Override
    public void loadRoomInfo(JoinRoomRequest request) {
        requests.add(UfoRepository.deliver(repository.api.fetchProfile(request.ufoType, request.roomId),
                new UfoRepository.Callback<FetcherResponse<ProfileResponse>>() {
                    @Override
                    public void onResult(FetcherResponse<ProfileResponse> result) {
                        if (getView() != null) {
                            getView().onQueueStateResponse(result);
                        }
                    }
                }));
    }

    @Override
    public void requestRemainingCount(JoinRoomRequest request) {
        requests.add(UfoRepository.deliver(repository.api.fetchRemaining(request.ufoType, request.roomId),
                new UfoRepository.Callback<FetcherResponse<StringResponse>>() {
                    @Override
                    public void onResult(FetcherResponse<StringResponse> result) {
                        if (getView() != null) {
                            getView().onRemainingCountFetched(result);
                        }
                    }
                }));
    }

    @Override
    public void enqueue(JoinRoomRequest request) {
        requests.add(UfoRepository.deliver(repository.api.enqueue(request.ufoType, request.roomId),
                new UfoRepository.Callback<FetcherResponse<ProfileResponse>>() {
                    @Override
                    public void onResult(FetcherResponse<ProfileResponse> result) {
                        if (getView() != null) {
                            getView().onEnqueueResponse(result);
                        }
                    }
                }));
    }

    @Override
    public void startQueue(JoinRoomRequest request) {
        requests.add(UfoRepository.deliver(repository.api.startQueue(request.ufoType, request.roomId),
                new UfoRepository.Callback<FetcherResponse<ProfileResponse>>() {
                    @Override
                    public void onResult(FetcherResponse<ProfileResponse> result) {
                        if (getView() != null) {
                            getView().onStartQueueResponse(result);
                        }
                    }
                }));
    }

    @Override
    public void selectNumber(SelectNumberRequest request) {
        requests.add(UfoRepository.deliver(repository.api.buy(request.ufoType, request.roomId, request.number),
                new UfoRepository.Callback<FetcherResponse<StringResponse>>() {
                    @Override
                    public void onResult(FetcherResponse<StringResponse> result) {
                        if (getView() != null) {
                            getView().onPlayResponse(result);
                        }
                    }
                }));
    }

    @Override
    public void insertCoin(JoinRoomRequest request) {
        requests.add(UfoRepository.deliver(repository.api.insertCoin(request.ufoType, request.roomId),
                new UfoRepository.Callback<FetcherResponse<StringResponse>>() {
                    @Override
                    public void onResult(FetcherResponse<StringResponse> result) {
                        if (getView() != null) {
                            getView().onInsertResponse(result);
                        }
                    }
                }));
    }

    @Override
    public void settle(SettleRequest request) {
        requests.add(UfoRepository.deliver(repository.api.settle(request.ufoType, request.roomId, request.playId),
                new UfoRepository.Callback<FetcherResponse<StringResponse>>() {
                    @Override
                    public void onResult(FetcherResponse<StringResponse> result) {
                        if (getView() != null) {
                            getView().onSettleResponse(result);
                        }
                    }
                }));
    }

    @Override
    public void quit(JoinRoomRequest request) {
        requests.add(UfoRepository.deliver(repository.api.leave(request.ufoType, request.roomId),
                new UfoRepository.Callback<FetcherResponse<StringResponse>>() {
                    @Override
                    public void onResult(FetcherResponse<StringResponse> result) {
                        if (getView() != null) {
                            getView().onLeaveResponse(result);
                        }
                    }
                }));
    }

    /** Leaves the queue, then asks for the visit's summary to show. */
    @Override
    public void quitWithHint(final JoinRoomRequest request) {
        requests.add(UfoRepository.deliver(repository.api.leave(request.ufoType, request.roomId),
                new UfoRepository.Callback<FetcherResponse<StringResponse>>() {
                    @Override
                    public void onResult(FetcherResponse<StringResponse> result) {
                        if (getView() != null) {
                            getView().onLeaveResponse(result);
                        }
                        requests.add(UfoRepository.deliver(repository.api.fetchHint(request.ufoType, request.roomId),
                                new UfoRepository.Callback<FetcherResponse<HintData>>() {
                                    @Override
                                    public void onResult(FetcherResponse<HintData> hint) {
                                        if (getView() != null) {
                                            getView().onHintLoaded(hint, true);
                                        }
                                    }
                                }));
                    }
                }));
    }

    @Override
    public void report(ReportRequest request) {
        requests.add(UfoRepository.deliver(repository.api.report(request.ufoType, request.roomId, request.log),
                new UfoRepository.Callback<FetcherResponse<StringResponse>>() {
                    @Override
                    public void onResult(FetcherResponse<StringResponse> result) {
                    }
                }));
    }
}
