/*
 * Runs the main page's background requests and pushes their results to the view. Each public
 * trigger emits one value into its own subject, and bindSubscriptions ties every subject to one
 * fetcher and one view update, adding all six chains to the given CompositeSubscription. The
 * subjects are PublishSubjects, so a value emitted before bindSubscriptions has run is lost, and
 * binding has to happen first. Because each chain uses switchMap, a new trigger unsubscribes the
 * earlier request of the same kind, so only the latest result reaches the view.
 */
package com.pridatra.videoliveplatform.mainpage.main.presenter;

import android.content.Context;

import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.DawangkaKeys;
import com.pridatra.videoliveplatform.dawangka.model.DawangkaInfo;
import com.pridatra.videoliveplatform.group.data.http.repository.MessageCountFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.TypeRequest;
import com.pridatra.videoliveplatform.group.data.http.response.MessageCountResponse;
import com.pridatra.videoliveplatform.mainpage.main.contract.MainContract;
import com.pridatra.videoliveplatform.mainpage.main.data.model.OpenLiveInfo;
import com.pridatra.videoliveplatform.mainpage.main.data.model.ServerStatusInfo;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.fetcher.AuthSeqFetcher;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.fetcher.DawangkaFetcher;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.fetcher.DownloadAuthFetcher;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.fetcher.RoomInfoFetcher;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.fetcher.SystemMessageFetcher;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.params.PageParams;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.params.SignedParams;
import com.pridatra.videoliveplatform.model.list.SystemMessageInfo;

import java.util.UUID;

import rx.functions.Func1;
import rx.subjects.PublishSubject;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.DeviceUtils2;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.videoliveplatform.AppServices;

/**
 * Each public entry point pushes one value into its own subject. registerSubscriptions turns each
 * value into a fetcher request, applies .subscribeOn(rx.schedulers.Schedulers.io()) to the request, and passes the result
 * through .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()) before the handler sees it.
 */
public class MainPagePresenter extends MainContract.Presenter {

    /**
     * Each fetcher is built once in the constructor and serves exactly one of the six streams.
     */
    private final MessageCountFetcher messageCountApi;
    private final AuthSeqFetcher serverStatusApi;
    private final DownloadAuthFetcher activateApi;
    private final DawangkaFetcher dawangkaApi;
    private final SystemMessageFetcher systemMessageApi;
    private final RoomInfoFetcher hostActivityApi;

    /**
     * Input side of each stream; these subjects replay nothing to later subscribers.
     */
    private final PublishSubject<TypeRequest> messageCountSubject = PublishSubject.create();
    private final PublishSubject<String> authseqSubject = PublishSubject.create();
    private final PublishSubject<SignedParams> activationSubject = PublishSubject.create();
    private final PublishSubject<Void> dawangkaSubject = PublishSubject.create();
    private final PublishSubject<PageParams> systemMessageSubject = PublishSubject.create();
    private final PublishSubject<Integer> hostIdSubject = PublishSubject.create();

    /**
     * The same app services object is given to every fetcher.
     */
    public MainPagePresenter(AppServices iPandaApp) {
        messageCountApi = new MessageCountFetcher(iPandaApp);
        serverStatusApi = new AuthSeqFetcher(iPandaApp);
        activateApi = new DownloadAuthFetcher(iPandaApp);
        dawangkaApi = new DawangkaFetcher(iPandaApp);
        systemMessageApi = new SystemMessageFetcher(iPandaApp);
        hostActivityApi = new RoomInfoFetcher(iPandaApp);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        cs.add(messageCountSubject
                .switchMap(new Func1() {

                    @Override
                    public Object call(Object o) {
                        return requestMessageCount((TypeRequest) o);
                    }

                    public rx.Observable<DataItem<MessageCountResponse>> requestMessageCount(TypeRequest request) {
                        return messageCountApi
                                .fetchItem(request)
                                .subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {

                    @Override
                    public void call(Object o) {
                        handleMessageCount((DataItem) o);
                    }

                    public void handleMessageCount(DataItem<MessageCountResponse> messageCountResponseDataItem) {
                        // The view is only updated when data is non-null; otherwise the count
                        // already shown is left unchanged.
                        if (messageCountResponseDataItem.data != null) {
                            getView().showMessageCount(messageCountResponseDataItem.data.getCount());
                        }
                    }
                }));

        cs.add(authseqSubject
                .switchMap(new Func1() {

                    @Override
                    public Object call(Object o) {
                        return requestServerStatus((String) o);
                    }

                    public rx.Observable<FetcherResponse<ServerStatusInfo>> requestServerStatus(String authseq) {
                        return serverStatusApi
                                .fetchAuthSeq(authseq)
                                .subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {

                    @Override
                    public void call(Object o) {
                        handleServerStatus((FetcherResponse) o);
                    }

                    public void handleServerStatus(FetcherResponse<ServerStatusInfo> serverWorkStateEntityFetcherResponse) {
                        // The response must be non-null, carry data, and have errno 0. Even then a
                        // notice appears only when status is exactly "1", so "0" or a null status
                        // leaves the view untouched.
                        if (serverWorkStateEntityFetcherResponse != null && serverWorkStateEntityFetcherResponse.data != null && serverWorkStateEntityFetcherResponse.errno == 0) {
                            if ("1".equals(serverWorkStateEntityFetcherResponse.data.status)) {
                                getView().showServerNotice(serverWorkStateEntityFetcherResponse.data.message);
                            }
                        }

                    }
                }));

        cs.add(activationSubject
                .switchMap(new Func1() {

                    @Override
                    public Object call(Object o) {
                        return requestActivation((SignedParams) o);
                    }

                    public rx.Observable<FetcherResponse<Void>> requestActivation(SignedParams request) {
                        // Unpacks the signed parameters into the three query values the activation
                        // endpoint expects.
                        return activateApi
                                .fetchDownloadAuth(request.encryptedImei, request.guid, request.sign)
                                .subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {

                    @Override
                    public void call(Object o) {
                        handleActivation((FetcherResponse) o);
                    }

                    // Even though nothing is done with the result, this subscription is what makes
                    // the activation request run.
                    public void handleActivation(FetcherResponse<Void> voidFetcherResponse) {
                        // The activation result is not used.
                    }
                }));

        cs.add(dawangkaSubject
                .switchMap(new Func1() {

                    @Override
                    public Object call(Object o) {
                        return requestDawangka((Void) o);
                    }

                    // The Void argument is always null and is ignored; the request takes no input.
                    public rx.Observable<FetcherResponse<DawangkaInfo>> requestDawangka(Void aVoid) {
                        return dawangkaApi
                                .fetchDawangkaInfo()
                                .subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {

                    @Override
                    public void call(Object o) {
                        handleDawangka((FetcherResponse) o);
                    }

                    public void handleDawangka(FetcherResponse<DawangkaInfo> dawangkaInfoFetcherResponse) {
                        // The same non-null and errno 0 checks as the server status handler apply
                        // before the flag reaches the view.
                        if (dawangkaInfoFetcherResponse != null && dawangkaInfoFetcherResponse.data != null && dawangkaInfoFetcherResponse.errno == 0) {
                            getView().showDawangkaState(dawangkaInfoFetcherResponse.data.isDawangka);
                        }
                    }
                }));

        cs.add(systemMessageSubject
                .switchMap(new Func1() {

                    @Override
                    public Object call(Object o) {
                        return requestSystemMessages((PageParams) o);
                    }

                    public rx.Observable<DataItem<SystemMessageInfo>> requestSystemMessages(PageParams request) {
                        return systemMessageApi
                                .fetchItem(request)
                                .subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {

                    @Override
                    public void call(Object o) {
                        handleSystemMessages((DataItem) o);
                    }

                    public void handleSystemMessages(DataItem<SystemMessageInfo> systemMessageInfoDataItem) {
                        // Only unreadNumber is passed on; other fields of the message page are not
                        // used here.
                        if (systemMessageInfoDataItem.data != null) {
                            getView().showUnreadSystemMessages(systemMessageInfoDataItem.data.unreadNumber);
                        }
                    }
                }));

        cs.add(hostIdSubject
                .switchMap(new Func1() {

                    @Override
                    public Object call(Object o) {
                        return requestHostActivity((Integer) o);
                    }

                    public rx.Observable<DataItem<OpenLiveInfo>> requestHostActivity(Integer hostId) {
                        return hostActivityApi
                                .fetchItem(hostId)
                                .subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {

                    @Override
                    public void call(Object o) {
                        handleHostActivity((DataItem) o);
                    }

                    public void handleHostActivity(DataItem<OpenLiveInfo> dataItem) {
                        // Unlike the other handlers, this one checks isViewAttached first, and it
                        // passes dataItem.data through even when it is null, so showOpenLiveInfo
                        // receives null in that case.
                        if (isViewAttached()) {
                            getView().showOpenLiveInfo(dataItem.data);
                        }
                    }
                }));
    }

    @Override
    public void refresh() {
        // A random UUID hashed with MD5 gives each refresh its own authseq; if hashing throws, the
        // literal "authseq" is sent instead.
        String authseq = "authseq";
        try {
            authseq = Md5Utils.md5(UUID.randomUUID().toString());
        } catch (Exception e) {
        }
        // Any status request still in flight from an earlier refresh is dropped by switchMap.
        authseqSubject.onNext(authseq);
    }

    @Override
    public void loadMessages(SignedParams request) {
        // Starts the channel activation request with the caller's signed parameters.
        activationSubject.onNext(request);
    }

    @Override
    public void init(Context mContext) {
        // All four conditions must hold before the request starts. Elapsed time since the stored
        // timestamp must be non-positive or exceed the label time in seconds. Wi-Fi must be off,
        // and the provider code must be "2". For example, a stored 1000 ms and a current 61000 ms
        // give 60000, which exceeds a 50-second limit of 50000. When nothing is stored, the 0L
        // default makes the elapsed time equal to the current millis. init itself never writes
        // timeKey.
        if (ConfigManager.isDawangkaEnabled()) {
            long time = System.currentTimeMillis() - PreferenceUtils2.getDefaultLong(mContext, DawangkaKeys.timeKey, 0L);
            if (time <= 0L || time > (ConfigManager.getLabelTime() * 1000L)) {
                if (!NetworkUtil.isWifiConnected(mContext)) {
                    if ("2".equals(DeviceUtils2.getProviderCode(mContext))) {
                        // null is the only value a Void subject can carry, and requestDawangka
                        // ignores it.
                        dawangkaSubject.onNext(null);
                    }

                }
            }
        }
    }

    @Override
    public void loadPage(PageParams request) {
        // Requests the system message page described by request; only its unread count reaches the
        // view.
        systemMessageSubject.onNext(request);
    }

    @Override
    public void selectTab(int hostId) {
        // Each tab selection fetches open-live info for that host id and replaces any earlier
        // fetch still running.
        hostIdSubject.onNext(hostId);
    }
}
