/*
 * Drives a screen that refreshes private messages, follows or unfollows a room and reports a user,
 * all on RxJava 1 streams. Fetches run on the io scheduler and results come back on the Android
 * main thread, and view calls happen only while the view is attached. Refresh uses switchMap so
 * only the newest refresh is delivered, while follow and report use flatMap so every request gets
 * its own answer. Follow outcomes pass through handleFollowRemindResult, which calls the view,
 * shows a toast, or does nothing for a content error that may not be shown.
 */
package com.pridatra.videoliveplatform.mainpage.user.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.FollowRemindResult;
import com.pridatra.videoliveplatform.room.data.http.api.FollowRemindFetcher;
import com.pridatra.videoliveplatform.room.data.http.request.FollowRemindRequest;
import com.pridatra.videoliveplatform.mainpage.user.data.fetcher.PrivateMsgFetcher;
import com.pridatra.videoliveplatform.mainpage.user.data.fetcher.ReportFetcher;
import com.pridatra.videoliveplatform.mainpage.user.data.request.ReportMsgRequest;
import com.pridatra.videoliveplatform.mainpage.user.contract.FollowRemindContract;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * Each public method only pushes a request into a subject; bindSubscriptions turns each subject into a
 * fetch and a result for the view.
 */
public class FollowRemindPresenterImpl extends FollowRemindContract.FollowRemindPresenter {

    /**
     * Used only for the toasts in handleFollowRemindResult.
     */
    private Context context;
    /**
     * Each subject links a public call to its stream in bindSubscriptions; a PublishSubject
     * replays nothing, so a value pushed before bindSubscriptions has subscribed is lost.
     */
    protected final rx.subjects.PublishSubject<Void> refreshSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<FollowRemindRequest> followSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<ReportMsgRequest> reportSubject = rx.subjects.PublishSubject.create();
    private final PrivateMsgFetcher privateMsgFetcher;
    private final FollowRemindFetcher followRemindFetcher;
    private final ReportFetcher reportFetcher;

    public FollowRemindPresenterImpl(Context context, AppServices app) {
        this.context = context;
        privateMsgFetcher = new PrivateMsgFetcher(app);
        followRemindFetcher = new FollowRemindFetcher(app);
        reportFetcher = new ReportFetcher(app);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // switchMap unsubscribes from a private message fetch that has not finished when a new
        // refresh arrives, so two quick refreshes yield one result, from the second.
        cs.add(refreshSubject.switchMap(new Func1() {
            @Override
            public Object call(Object o) {
                return requestRefresh((Void) o);
            }

            public Observable<FetcherResponse> requestRefresh(Void aVoid) {
                // subscribeOn moves the fetch onto the io scheduler; the observeOn below brings
                // the response back to the main thread before the view is touched.
                return privateMsgFetcher.fetchPrivateMessages().subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleRefreshResult((FetcherResponse) o);
            }

            public void handleRefreshResult(FetcherResponse fetcherResponse) {
                // The response may arrive after the view has detached; it is then dropped.
                if (isViewAttached()) {
                    getView().showRefreshResult(fetcherResponse);
                }
            }
        }));
        // flatMap keeps every follow request running, so following and then quickly unfollowing
        // sends both requests and delivers both results, in the order the responses complete.
        cs.add(followSubject.flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return fetchFollowRemind((FollowRemindRequest) o);
            }

            public Observable<DataItem<FollowRemindResult>> fetchFollowRemind(FollowRemindRequest req) {
                return requestFollowRemind(req);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                deliverFollowRemind((DataItem) o);
            }

            // No view check here: handleFollowRemindResult checks the view itself and also handles
            // failures.
            public void deliverFollowRemind(DataItem<FollowRemindResult> followRemindResultDataItem) {
                handleFollowRemindResult(followRemindResultDataItem);
            }
        }));
        // Reports also use flatMap, so each submitted report gets its own showReportResult call.
        cs.add(reportSubject.flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return sendReport((ReportMsgRequest) o);
            }

            public Observable<FetcherResponse<Void>> sendReport(ReportMsgRequest reportUserRequest) {
                return reportFetcher.report(reportUserRequest).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                deliverReportResult((FetcherResponse) o);
            }

            public void deliverReportResult(FetcherResponse<Void> fetcherResponse) {
                if (isViewAttached()) {
                    getView().showReportResult(fetcherResponse);
                }
            }
        }));
    }

    /**
     * Picks one outcome per item: data present goes to the view; a CONTENT error that may be shown
     * is toasted with the server message, or with the network error text when that message is
     * empty; any other error, or no data and no error, shows the network error toast. Example: a
     * CONTENT error with canShowContentError false shows nothing at all.
     */
    private void handleFollowRemindResult(DataItem<FollowRemindResult> result) {
        if (result.data != null) {  // 请求正常
            if (isViewAttached()) {
                getView().setFollowCallback(result.data);
            }
        } else if (result.error instanceof FetcherException) {    // 请求到错误
            FetcherException fetcherException = (FetcherException) result.error;
            if (fetcherException.getType() == FetcherException.Type.CONTENT) {
                if (fetcherException.canShowContentError()) {
                    // 有内容错误抛出
                    if (!TextUtils.isEmpty(fetcherException.getErrorMessage())) {
                        // Toasts use the context from the constructor, so they appear whether or
                        // not the view is attached.
                        ToastUtil.show(context, fetcherException.getErrorMessage());
                    } else {
                        ToastUtil.show(context,R.string.fail_for_network_error);
                    }
                }
            } else {
                ToastUtil.show(context,R.string.fail_for_network_error);
            }
        } else {
            ToastUtil.show(context,R.string.fail_for_network_error);
        }

    }

    private Observable<DataItem<FollowRemindResult>> requestFollowRemind(FollowRemindRequest req) {
        return followRemindFetcher.fetchItem(req).subscribeOn(rx.schedulers.Schedulers.io());
    }

    @Override
    public void refresh() {
        // The null is only a trigger for the Void subject; its value is not read.
        refreshSubject.onNext(null);
    }


    @Override
    public void follow(String roomId, boolean follow) {
        // Maps the flag to an operation: true gives OP_FOLLOW, false gives OP_UN_FOLLOW, both for
        // the same roomId.
        followSubject.onNext(new FollowRemindRequest(follow ? FollowRemindRequest.Operation.OP_FOLLOW : FollowRemindRequest.Operation.OP_UN_FOLLOW, roomId));
    }

    @Override
    public void reportUser(ReportMsgRequest request) {
        reportSubject.onNext(request);
    }
}
