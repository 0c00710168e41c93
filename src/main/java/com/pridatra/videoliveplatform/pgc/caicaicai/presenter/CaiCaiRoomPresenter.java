/*
 * Runs a live quiz room by turning UI requests into network calls and sending the results back to
 * a ResultContract.View2. Each public request method pushes a value into its own PublishSubject.
 * bindSubscriptions connects each subject to a fetcher that runs on the io scheduler, then
 * switches to the main thread, where a handler either uses DataItem.data or sorts DataItem.error
 * before updating the view or showing a toast. Two AtomicBoolean flags and the inherited
 * chatSending flag keep answer, prize and chat requests from overlapping, and all fetchers share
 * the roomId given at construction. bindSubscriptions must have run before requests are pushed,
 * because a PublishSubject drops any value that has no subscriber.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.presenter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.stats.AnswerLogger;
import com.pridatra.videoliveplatform.pgc.caicaicai.contract.ResultContract;
import com.pridatra.videoliveplatform.pgc.caicaicai.fetchers.CodeFetcher;
import com.pridatra.videoliveplatform.pgc.caicaicai.fetchers.ConfigFetcher;
import com.pridatra.videoliveplatform.pgc.caicaicai.fetchers.FilterFetcher;
import com.pridatra.videoliveplatform.pgc.caicaicai.fetchers.IdFetcher;
import com.pridatra.videoliveplatform.pgc.caicaicai.fetchers.ListingFetcher;
import com.pridatra.videoliveplatform.pgc.caicaicai.fetchers.MessageFetcher;
import com.pridatra.videoliveplatform.pgc.caicaicai.fetchers.PairFetcher;
import com.pridatra.videoliveplatform.pgc.caicaicai.fetchers.RankFetcher;
import com.pridatra.videoliveplatform.pgc.caicaicai.fetchers.ReportFetcher;
import com.pridatra.videoliveplatform.pgc.caicaicai.fetchers.RequestFetcher;
import com.pridatra.videoliveplatform.pgc.caicaicai.fetchers.SearchFetcher;
import com.pridatra.videoliveplatform.pgc.caicaicai.fetchers.StatusFetcher;
import com.pridatra.videoliveplatform.pgc.caicaicai.fetchers.TimestampFetcher;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerResult;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerStatus;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiBalanceInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiClueInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiIncrCardInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiLiveList;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiPrizeInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiRoundResultInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiScheduleInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiUserInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiWinnerInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.request.AnswerParams;
import com.pridatra.videoliveplatform.pgc.caicaicai.request.HongbaoAcceptParams;
import com.pridatra.videoliveplatform.room.presenter.LiveRoomPresenter;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * Extends LiveRoomPresenter, which supplies app, context, isViewAttached, getView, chatSending and
 * lastSendTime. None of these are declared here, so they come from the superclass.
 */
public class CaiCaiRoomPresenter extends LiveRoomPresenter {
    /**
     * Fixed at construction and passed to every fetcher and every AnswerLogger call, so one
     * presenter instance serves a single room.
     */
    private String roomId = "";

    /**
     * Each request subject feeds one endpoint: the public request methods call onNext, and
     * bindSubscriptions attaches the consumer. PublishSubjects keep no value, so a request pushed
     * before binding, or after the CompositeSubscription is cleared, is lost.
     */
    protected final rx.subjects.PublishSubject<String> inviteCodeSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<AnswerParams> winPrizeSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<AnswerParams> answerSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> answerStatusSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<Void> currentMessageSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<Void> liveInfoSubject = rx.subjects.PublishSubject.create();
    /**
     * The Long is not an id but the upper bound, in milliseconds, of a random delay drawn before
     * the user info fetch.
     */
    protected final rx.subjects.PublishSubject<Long> userInfoSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<Void> imageInfoSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> sendMessageSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<HongbaoAcceptParams> redEnvelopeReceiveSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<HongbaoAcceptParams> redEnvelopeCheckSubject = rx.subjects.PublishSubject.create();
    /**
     * Like userInfoSubject, this Long is the upper bound in milliseconds of a random delay before
     * the prize list fetch.
     */
    protected final rx.subjects.PublishSubject<Long> prizeSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<Void> heartbeatSubject = rx.subjects.PublishSubject.create();

    /**
     * True while an answer request is in flight. submitAnswer claims it with compareAndSet, and
     * the answer subscriber clears it on next, error or completion, so a second submit before the
     * reply is ignored.
     */
    private AtomicBoolean answering = new AtomicBoolean(false);
    /**
     * True from the moment requestPrize claims it until the prize list handler runs with a view
     * attached; while it is true, further requestPrize calls are dropped.
     */
    private AtomicBoolean prizeLoading = new AtomicBoolean(false);
    /**
     * There is one fetcher per subject, each built in the constructor from app and roomId. The
     * handlers below treat a null DataItem.data as failure and read the cause from DataItem.error.
     */
    private PairFetcher winPrizeApi;
    private RequestFetcher answerApi;
    private IdFetcher answerStatusApi;
    private TimestampFetcher currentMessageApi;
    private StatusFetcher liveInfoApi;
    private ListingFetcher userInfoApi;
    private CodeFetcher inviteCodeApi;
    private ConfigFetcher imageInfoApi;
    private MessageFetcher sendMessageApi;
    private FilterFetcher redEnvelopeReceiveApi;
    private SearchFetcher redEnvelopeCheckApi;
    private RankFetcher prizeApi;
    private ReportFetcher heartbeatApi;

    /**
     * Runs the superclass constructor first, then stores roomId and builds the thirteen fetchers
     * for that room. All fetchers receive the same app and roomId arguments.
     */
    public CaiCaiRoomPresenter(Context context, AppServices app, String roomId) {
        super(context, app);
        this.roomId = roomId;
        winPrizeApi = new PairFetcher(app, roomId);
        answerApi = new RequestFetcher(app, roomId);
        answerStatusApi = new IdFetcher(app, roomId);
        currentMessageApi = new TimestampFetcher(app, roomId);
        liveInfoApi = new StatusFetcher(app, roomId);
        userInfoApi = new ListingFetcher(app, roomId);
        inviteCodeApi = new CodeFetcher(app, roomId);
        imageInfoApi = new ConfigFetcher(app, roomId);
        sendMessageApi = new MessageFetcher(app, roomId);
        redEnvelopeReceiveApi = new FilterFetcher(app, roomId);
        prizeApi = new RankFetcher(app, roomId);
        redEnvelopeCheckApi = new SearchFetcher(app, roomId);
        heartbeatApi = new ReportFetcher(app, roomId);
    }

    /**
     * Returns the attached view, cast to ResultContract.View2, or null when no view is attached.
     * Any view given to this presenter must implement that interface, or the cast throws
     * ClassCastException. Handlers call this each time instead of caching it, so they always reach
     * the view that is currently attached.
     */
    @Nullable
    public ResultContract.View2 onPackageSendDone() {
        return (ResultContract.View2) super.getView();
    }

    /**
     * Narrows the base accessor's return type by delegating to onPackageSendDone, so both methods
     * return the same object.
     */
    @Nullable
    @Override
    public ResultContract.View2 getView() {
        return onPackageSendDone();
    }

    /**
     * Lets the superclass add its own subscriptions, then adds one pipeline per request subject to
     * cs, so unsubscribing cs stops them all. Every pipeline runs its fetch on the io scheduler
     * and observes on the Android main thread, so every handler below updates the view on the main
     * thread. Because flatMap is used, several requests on one subject can be in flight at once,
     * and their results may arrive in any order.
     */
    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        super.bindSubscriptions(cs);

        // Pipeline for scheduleRewardTimer. It waits a random time below the given bound, then
        // fetches CaiUserInfo and passes it to setUserInfo.
        cs.add(
                userInfoSubject.flatMap(new rx.functions.Func1<Long, rx.Observable<Object>>() {
                    // Turns the bound into a one-shot delay. A bound of 0 or less emits at once; a
                    // bound of 5000 waits nextInt(5000) ms, anywhere from 0 to 4999. A fresh
                    // Random is created per request, so each request draws its own delay.
                    @Override
                    public rx.Observable<Object> call(Long delayMillisecond) {
                        // 0～delay随机
                        return  (delayMillisecond <= 0) ? rx.Observable.just((Object)null) :
                                rx.Observable.just((Object)null).delay(new Random().nextInt(delayMillisecond.intValue()), TimeUnit.MILLISECONDS);
                    }
                }).flatMap(new rx.functions.Func1<Object, rx.Observable<DataItem<CaiUserInfo>>>() {
                    @Override
                    public rx.Observable<DataItem<CaiUserInfo>> call(Object aVoid) {
                        // Logs a local action for this room each time the delayed fetch starts,
                        // not when scheduleRewardTimer is called.
                        AnswerLogger.sendLocalAction(app, "", roomId);
                        // The fetcher is called with null as its argument; subscribeOn keeps the
                        // network call off the delay and main threads.
                        return userInfoApi.fetchItem(null).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<DataItem<CaiUserInfo>>() {
                            @Override
                            public void call(DataItem<CaiUserInfo> caiUserInfoDataItem) {
                                // The result is dropped when no view is attached, so a fetch that
                                // finishes after the view detaches has no effect.
                                if (isViewAttached()) {
                                    if (caiUserInfoDataItem.data != null) {
                                        onPackageSendDone().setUserInfo(caiUserInfoDataItem.data);
                                    } else {
                                        // On failure the view gets a new, empty CaiUserInfo
                                        // instead of null, so setUserInfo is never passed null
                                        // from this pipeline.
                                        onPackageSendDone().setUserInfo(new CaiUserInfo());
                                    }
                                }

                            }
                        })
        );


        // Pipeline for requestLiveInfo. It fetches CaiLiveList and passes data to onGiftSent even
        // when the fetch failed, so the view must handle null there.
        cs.add(
                liveInfoSubject.flatMap(new rx.functions.Func1<Void, rx.Observable<DataItem<CaiLiveList>>>() {
                    @Override
                    public rx.Observable<DataItem<CaiLiveList>> call(Void aVoid) {
                        AnswerLogger.sendLocalAction(app, "", roomId);
                        // aVoid is always null, because requestLiveInfo pushes null, the only
                        // value a Void subject can carry.
                        return liveInfoApi.fetchItem(aVoid).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<DataItem<CaiLiveList>>() {
                            @Override
                            public void call(DataItem<CaiLiveList> caiLiveInfoDataItem) {
                                if (isViewAttached()) {
                                    onPackageSendDone().onGiftSent(caiLiveInfoDataItem.data);
                                }

                            }
                        })
        );

        // Pipeline for requestImageInfo. It fetches CaiScheduleInfo and calls setConfInfo only
        // when data is present; a failed fetch produces no call on the view.
        cs.add(
                imageInfoSubject.flatMap(new rx.functions.Func1<Void, rx.Observable<DataItem<CaiScheduleInfo>>>() {
                    @Override
                    public rx.Observable<DataItem<CaiScheduleInfo>> call(Void aVoid) {
                        AnswerLogger.sendLocalAction(app, "", roomId);
                        return imageInfoApi.fetchItem(aVoid).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<DataItem<CaiScheduleInfo>>() {
                            @Override
                            public void call(DataItem<CaiScheduleInfo> caiImageInfoDataItem) {
                                if (isViewAttached() && caiImageInfoDataItem.data != null) {
                                    onPackageSendDone().setConfInfo(caiImageInfoDataItem.data);
                                }

                            }
                        })
        );

        // Pipeline for bindInviteCode. It logs the code and submits it. On success it shows
        // incrCard through showMessage and the showPair debug channel; on failure it builds an
        // error text and number for showPair.
        cs.add(
                inviteCodeSubject.flatMap(new rx.functions.Func1<String, rx.Observable<DataItem<CaiIncrCardInfo>>>() {
                    @Override
                    public rx.Observable<DataItem<CaiIncrCardInfo>> call(String inviteCode) {
                        // The code is logged before the request is made, so a logged code may
                        // belong to a request that later fails.
                        AnswerLogger.sendCodeEvent(app, roomId, inviteCode);
                        return inviteCodeApi.fetchItem(inviteCode).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<DataItem<CaiIncrCardInfo>>() {
                            // With an empty onCompleted and onError, a stream error ends this
                            // pipeline with no output; later bindInviteCode calls then reach no
                            // subscriber until bindSubscriptions runs again.
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(DataItem<CaiIncrCardInfo> resultDataItem) {
                                // The whole result, success or failure, is ignored when no view is
                                // attached.
                                if (isViewAttached()) {
                                    if (resultDataItem.data != null) {
                                        ToastUtil.show(app.getApplication(), "");
                                        onPackageSendDone().showMessage(resultDataItem.data.incrCard);
                                        onPackageSendDone().showPair("bind_invite_code", "response bind invite code: " + resultDataItem.data.incrCard);
                                    } else {
                                        // errno stays -1 and errmsg stays generic unless the error
                                        // is a FetcherException. For example, an HTTP failure with
                                        // code 500 and message "Server Error" gives errmsg " ,
                                        // http Server Error" and errno 500. Only a CONTENT error
                                        // with a non-empty message replaces the toast text with
                                        // the server's message.
                                        String errmsg = "unknown exception ";
                                        int errno = -1;
                                        String toast = "";
                                        if (resultDataItem.error instanceof FetcherException) {
                                            FetcherException fe = (FetcherException) resultDataItem.error;
                                            if (fe.getType() == FetcherException.Type.CONTENT) {
                                                errno = fe.getErrorCode();
                                                String msg = fe.getErrorMessage();
                                                errmsg = " , content " + msg;
                                                if (!TextUtils.isEmpty(msg)) {
                                                    toast = msg;
                                                }
                                            } else if (fe.getType() == FetcherException.Type.HTTP) {
                                                errno = fe.getErrorCode();
                                                errmsg = " , http " + fe.getErrorMessage();
                                            } else if (fe.getType() == FetcherException.Type.OTHER) {
                                                errno = fe.getErrorCode();
                                                errmsg = " , other " + fe.getErrorMessage();
                                            }
                                        }
                                        // This toast is shown for every failure, with the server's
                                        // CONTENT message when there was one.
                                        ToastUtil.show(app.getApplication(), toast);
                                        onPackageSendDone().showPair("bind_invite_code", " response bind invite code: errmsg = " + errmsg + " , errno = " + errno);
                                    }
                                }
                            }
                        })
        );

        // Pipeline for requestWinPrize. The delay argument is evaluated once, when
        // bindSubscriptions runs, so every win-prize request in this binding waits the same time,
        // from 0 to 999 ms. A new value is drawn only when the pipeline is bound again.
        cs.add(
                winPrizeSubject
                        .delay(new Random().nextInt(1000), TimeUnit.MILLISECONDS) // 加个随机延迟
                        .flatMap(new rx.functions.Func1<AnswerParams, rx.Observable<DataItem<CaiPrizeInfo>>>() {
                            @Override
                            public rx.Observable<DataItem<CaiPrizeInfo>> call(AnswerParams req) {
                                // Logs the round start with the live and round ids carried by the
                                // params, after the delay and just before the fetch.
                                AnswerLogger.sendRoundStart(app, roomId, req.liveId, req.roundId);
                                return winPrizeApi.fetchItem(req).subscribeOn(rx.schedulers.Schedulers.io());
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<DataItem<CaiPrizeInfo>>() {
                            @Override
                            public void onCompleted() {

                            }

                            // A stream error is reported on the GetWinPrize debug channel and ends
                            // this pipeline.
                            @Override
                            public void onError(Throwable e) {
                                onPackageSendDone().showPair("GetWinPrize", "onError:" + e.toString());
                            }

                            @Override
                            public void onNext(DataItem<CaiPrizeInfo> winPrizeDataItem) {
                                // The else branch covers both a failed fetch and a detached view.
                                // In both cases onRoundPrize gets null, and then the error type
                                // picks the debug text: an HTTP error with code 404 and message
                                // "Not Found" gives "HTTP 404 Not Found".
                                if (isViewAttached() && winPrizeDataItem.data != null) {
                                    onPackageSendDone().onRoundPrize(winPrizeDataItem.data);
                                    onPackageSendDone().showPair("revive", winPrizeDataItem.data.toString());
                                } else {
                                    onPackageSendDone().onRoundPrize(null);
                                    // A FetcherException whose type is none of CONTENT, HTTP or
                                    // OTHER gives the same generic text as a non-FetcherException
                                    // error.
                                    if (winPrizeDataItem.error instanceof FetcherException) {
                                        FetcherException e = (FetcherException) winPrizeDataItem.error;
                                        if (e.getType() == FetcherException.Type.CONTENT) {
                                            onPackageSendDone().showPair("GetWinPrize", "CONTENT" + e.getErrorCode() + " " + e.getErrorMessage());
                                        } else if (e.getType() == FetcherException.Type.HTTP) {
                                            onPackageSendDone().showPair("GetWinPrize", "HTTP " + e.getErrorCode() + " " + e.getErrorMessage());
                                        } else if (e.getType() == FetcherException.Type.OTHER) {
                                            onPackageSendDone().showPair("GetWinPrize", "OTHER " + e.getErrorCode() + " " + e.getErrorMessage());
                                        } else {
                                            onPackageSendDone().showPair("GetWinPrize", "fail for exception other");
                                        }
                                    } else {
                                        onPackageSendDone().showPair("GetWinPrize", "fail for exception other");
                                    }
                                }
                            }
                        })
        );

        // Pipeline for submitAnswer. There is no delay step, and submitAnswer pushes only after
        // claiming the answering flag.
        cs.add(
                answerSubject.flatMap(new rx.functions.Func1<AnswerParams, rx.Observable<DataItem<CaiAnswerResult>>>() {
                    @Override
                    public rx.Observable<DataItem<CaiAnswerResult>> call(AnswerParams p) {
                        // AnswerParams carries the live, round, quiz item and answer values
                        // exactly as passed to submitAnswer.
                        return answerApi.fetchItem(p).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<DataItem<CaiAnswerResult>>() {
                            // All three callbacks clear answering, so the flag is released after a
                            // success, a failed DataItem or a stream error alike.
                            @Override
                            public void onCompleted() {
                                answering.set(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A stream error goes only to the debug channel; the view gets no
                                // showResult call on this path.
                                onPackageSendDone().showPair("do_answer", "onError:" + e.toString());
                                answering.set(false);
                            }

                            @Override
                            public void onNext(DataItem<CaiAnswerResult> resultDataItem) {
                                // Failure path, taken when data is null or when the view is
                                // detached. The second argument of showResult is false only for
                                // CONTENT errors; it is true for HTTP errors, other
                                // FetcherException types and non-FetcherException errors.
                                if (!isViewAttached() || resultDataItem.data == null) {
                                    String toast = "";
                                    if (resultDataItem.error instanceof FetcherException) {
                                        FetcherException e = (FetcherException) resultDataItem.error;
                                        // For a CONTENT error, the server's message, if non-empty,
                                        // becomes the toast, and its code is logged in the second
                                        // argument after roomId. An HTTP error puts its code in
                                        // the first argument after roomId instead, so the two
                                        // kinds stay distinct in reports.
                                        if (e.getType() == FetcherException.Type.CONTENT) {
                                            onPackageSendDone().showResult(null, false);
                                            String msg = e.getErrorMessage();
                                            onPackageSendDone().showPair("do_answer", "CONTENT" + e.getErrorCode() + " " + msg);
                                            if (!TextUtils.isEmpty(msg)) {
                                                toast = msg;
                                            }
                                            // 埋点
                                            AnswerLogger.reportAnswerDo(app, roomId, "", String.valueOf(e.getErrorCode()), e.getErrorMessage());
                                        } else if (e.getType() == FetcherException.Type.HTTP) {
                                            onPackageSendDone().showResult(null, true);
                                            onPackageSendDone().showPair("do_answer", "HTTP " + e.getErrorCode() + " " + e.getErrorMessage());
                                            // 埋点
                                            AnswerLogger.reportAnswerDo(app, roomId, String.valueOf(e.getErrorCode()), "", e.getErrorMessage());
                                        } else {
                                            // Any other FetcherException type logs the text of its
                                            // underlying cause when there is one, and otherwise an
                                            // empty string.
                                            onPackageSendDone().showResult(null, true);
                                            String exc = "";
                                            if (e.getOriginalError() != null) {
                                                exc = e.getOriginalError().toString();
                                            }
                                            onPackageSendDone().showPair("do_answer", "fail for exception other[1] > " + exc);

                                            // 埋点
                                            AnswerLogger.reportAnswerDo(app, roomId, "", "", "" + exc);
                                        }
                                    } else {
                                        // An error that is not a FetcherException, including a
                                        // null error, logs its toString or nothing at all.
                                        onPackageSendDone().showResult(null, true);
                                        String exc = "";
                                        if (resultDataItem.error != null) {
                                            exc = resultDataItem.error.toString();
                                        }
                                        onPackageSendDone().showPair("do_answer", "fail for exception other[2] > " + exc);
                                        // 埋点
                                        AnswerLogger.reportAnswerDo(app, roomId, "", "", "" + exc);
                                    }
                                    // The toast text keeps its initial value unless a CONTENT
                                    // error carried a non-empty message.
                                    ToastUtil.show(context, toast);
                                } else {
                                    // Success: the view gets the result with false as the second
                                    // argument, and the result's text goes to the debug channel.
                                    onPackageSendDone().showResult(resultDataItem.data, false);
                                    onPackageSendDone().showPair("do_answer", resultDataItem.data.toString());
                                }
                                // Cleared here as well as in onCompleted and onError. onNext is
                                // the usual path, because the pipeline does not complete while the
                                // subject stays open.
                                answering.set(false);
                            }
                        })
        );


        // Pipeline for requestAnswerStatus. It logs the live id, fetches that live's
        // CaiAnswerStatus, and passes it to showOtherRoom, with null on failure.
        cs.add(
                answerStatusSubject.flatMap(new rx.functions.Func1<String, rx.Observable<DataItem<CaiAnswerStatus>>>() {
                    @Override
                    public rx.Observable<DataItem<CaiAnswerStatus>> call(String liveId) {
                        AnswerLogger.sendLiveStatus(app, roomId, liveId);
                        return answerStatusApi.fetchItem(liveId).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<DataItem<CaiAnswerStatus>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A stream error goes to the getAnswerStatus debug channel and
                                // ends this pipeline.
                                onPackageSendDone().showPair("getAnswerStatus", "onError:" + e.toString());
                            }

                            @Override
                            public void onNext(DataItem<CaiAnswerStatus> resultDataItem) {
                                if (resultDataItem.data == null) {
                                    // Casting null to CaiAnswerStatus fixes the argument's static
                                    // type, which selects the showOtherRoom overload that takes
                                    // CaiAnswerStatus.
                                    onPackageSendDone().showOtherRoom((CaiAnswerStatus) null);
                                    if (resultDataItem.error instanceof FetcherException) {
                                        FetcherException e = (FetcherException) resultDataItem.error;
                                        if (e.getType() == FetcherException.Type.CONTENT) {
                                            onPackageSendDone().showPair("getAnswerStatus", "CONTENT" + e.getErrorCode() + " " + e.getErrorMessage());

                                            // 埋点
                                            AnswerLogger.reportAnswerStatus(app, roomId, "200", String.valueOf(e.getErrorCode()), e.getErrorMessage());
                                        } else if (e.getType() == FetcherException.Type.HTTP) {
                                            onPackageSendDone().showPair("getAnswerStatus", "HTTP " + e.getErrorCode() + " " + e.getErrorMessage());

                                            // 埋点
                                            AnswerLogger.reportAnswerStatus(app, roomId, String.valueOf(e.getErrorCode()), "-1", e.getErrorMessage());
                                        } else {
                                            String exc = "unknown";
                                            if (e.getOriginalError() != null) {
                                                exc = e.getOriginalError().toString();
                                            }
                                            onPackageSendDone().showPair("getAnswerStatus", "fail for exception other[1] > " + exc);

                                            // 埋点
                                            AnswerLogger.reportAnswerStatus(app, roomId, "-1", "-1", "[1]" + exc);
                                        }
                                    } else {
                                        String exc = "unknown";
                                        if (resultDataItem.error != null) {
                                            exc = resultDataItem.error.toString();
                                        }
                                        onPackageSendDone().showPair("getAnswerStatus", "fail for exception other[2] > " + exc);

                                        // 埋点
                                        AnswerLogger.reportAnswerStatus(app, roomId, "-1", "-1", "[2]" + exc);
                                    }
                                } else {
                                    // Success: the status goes to showOtherRoom and its text goes
                                    // to the debug channel.
                                    onPackageSendDone().showOtherRoom(resultDataItem.data);
                                    onPackageSendDone().showPair("getAnswerStatus", "response " + resultDataItem.data.toString());
                                }
                            }
                        })
        );
        // Pipeline for requestGiftTimer. It fetches the room's current message and, when it is a
        // timely quiz message, a round result or a winner list, forwards the parsed content to the
        // view. Fetch errors are reported with the same code pattern as answer status.
        cs.add(
                currentMessageSubject.flatMap(new rx.functions.Func1<Void, rx.Observable<DataItem<JsonElement>>>() {
                    @Override
                    public rx.Observable<DataItem<JsonElement>> call(Void aVoid) {
                        return currentMessageApi.fetchItem(aVoid).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<DataItem<JsonElement>>() {
                            @Override
                            public void call(DataItem<JsonElement> jsonResponse) {
                                if (isViewAttached()) {
                                    if (jsonResponse.data != null) {

                                        // The response is parsed in two stages. The outer object
                                        // holds a numeric "timestamp" and a "msg" field that is
                                        // itself JSON text, which is parsed again to reach type,
                                        // time and data.content.
                                        JSONObject jobj = null;
                                        try {
                                            String body = jsonResponse.data.toString();
                                            jobj = new JSONObject(body);
                                        } catch (JSONException e) {
                                            // When the outer parse fails, jobj stays null, so the
                                            // debug channel gets both the json exception text and
                                            // "response no current data".
                                            e.printStackTrace();
                                            onPackageSendDone().showPair("get_current_msg", " response json exception");
                                        }
                                        if (jobj != null) {
                                            String realMsgStr = jobj.optString("msg");

                                            // A missing timestamp defaults to 0, which the quiz
                                            // check below treats as a timing error.
                                            long http_time = jobj.optLong("timestamp", 0);

                                            JSONObject msgobj = null;
                                            try {
                                                // If msg is missing or is not a JSON object, this
                                                // parse fails, msgobj stays null, and the "response
                                                // msg null" debug text is shown.
                                                msgobj = new JSONObject(realMsgStr);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            if (msgobj != null) {
                                                String type = msgobj.optString("type", "");

                                                // A missing time also defaults to 0 and fails the
                                                // quiz timing check.
                                                long msg_time = msgobj.optLong("time", 0);
                                                JSONObject obj = msgobj.optJSONObject("data");
                                                JSONObject contentobj = null;
                                                if (obj != null) {
                                                    contentobj = obj.optJSONObject("content");
                                                }
                                                // Both a content object and a non-empty type are
                                                // required. Content with a type string other than
                                                // the three handled below matches no branch and is
                                                // silently ignored.
                                                if (contentobj != null && !TextUtils.isEmpty(type)) {

                                                    // A quiz message is delivered only when both times
                                                    // are non-zero and the server timestamp is less than
                                                    // 10 units past the message time. With timestamp
                                                    // 1005 and time 1000, delta is 5 and the clue goes
                                                    // out with extra = 5. With time 1012 the negative
                                                    // delta is clamped to 0 and the message is also
                                                    // accepted. With timestamp 1020, delta is 20 and the
                                                    // message is rejected.
                                                    if ("1430".equals(type)) {
                                                        long delta_time = http_time - msg_time;
                                                        delta_time = delta_time < 0 ? 0 : delta_time;
                                                        onPackageSendDone().showPair("get_current_msg", " feed quiz | delta_time:" + delta_time);
                                                        if (http_time == 0 || msg_time == 0 || delta_time >= 10) {
                                                            onPackageSendDone().showPair("get_current_msg", " feed quiz | time error | msg_time:" + msg_time + " http_time:" + http_time);
                                                        } else {
                                                            // 第k题
                                                            {
                                                                CaiClueInfo clueInfo = new CaiClueInfo();
                                                                clueInfo.loadData(contentobj);
                                                                // extra carries the clamped delta to the view with
                                                                // the clue.
                                                                clueInfo.extra = delta_time;
                                                                onPackageSendDone().onClueInfo(clueInfo);
                                                                onPackageSendDone().showPair("get_current_msg", " feed quiz | ok");
                                                            }
                                                        }
                                                    } else if ("1435".equals(type)) {
                                                        // 正确答案
                                                        {
                                                            // Type "1435" builds a CaiRoundResultInfo from
                                                            // content with no timing check, unlike the quiz
                                                            // branch.
                                                            CaiRoundResultInfo answer = new CaiRoundResultInfo();
                                                            answer.loadData(contentobj);
                                                            onPackageSendDone().onResultInfo(answer);

                                                            onPackageSendDone().showPair("get_current_msg", " feed answer");
                                                        }
                                                    } else if ("1433".equals(type)) {
                                                        // 中奖名单
                                                        {
                                                            // Type "1433" builds a CaiWinnerInfo from content,
                                                            // also without a timing check.
                                                            CaiWinnerInfo winnerInfo = new CaiWinnerInfo();
                                                            winnerInfo.loadData(contentobj);
                                                            onPackageSendDone().onWinnerInfo(winnerInfo);

                                                            onPackageSendDone().showPair("get_current_msg", " feed winnerinfo");
                                                        }
                                                    }
                                                } else {
                                                    // 可能是data为空
                                                    onPackageSendDone().showPair("get_current_msg", " response data null");
                                                }
                                            } else {
                                                // msg内容为空
                                                onPackageSendDone().showPair("get_current_msg", " response msg null");
                                            }
                                        } else {
                                            // 没有current/msg
                                            onPackageSendDone().showPair("get_current_msg", " response no current data");
                                        }
                                    } else {
                                        // Failed fetch. The error text goes to the debug channel
                                        // and to reportMsgGetCurrent, using the same argument
                                        // pattern as reportAnswerStatus.
                                        if (jsonResponse.error instanceof FetcherException) {
                                            FetcherException fe = (FetcherException) jsonResponse.error;

                                            if (fe.getType() == FetcherException.Type.CONTENT) {
                                                onPackageSendDone().showPair("get_current_msg", " CONTENT ERROR " + "code = " + fe.getErrorCode()
                                                        + " , " + "errmsg = " + fe.getErrorMessage());

                                                // 埋点
                                                AnswerLogger.reportMsgGetCurrent(app, roomId, "200", String.valueOf(fe.getErrorCode()), fe.getErrorMessage());

                                            } else if (fe.getType() == FetcherException.Type.HTTP) {
                                                onPackageSendDone().showPair("get_current_msg", " HTTP ERROR " + "code = " + fe.getErrorCode()
                                                        + " , " + "errmsg = " + fe.getErrorMessage());

                                                // 埋点
                                                AnswerLogger.reportMsgGetCurrent(app, roomId, String.valueOf(fe.getErrorCode()), "-1", fe.getErrorMessage());

                                            } else {
                                                String exc = "unknown";
                                                if (fe.getOriginalError() != null) {
                                                    exc = fe.getOriginalError().toString();
                                                }
                                                onPackageSendDone().showPair("get_current_msg", " EXCEPTION other[1] > " + exc);

                                                // 埋点
                                                AnswerLogger.reportMsgGetCurrent(app, roomId, "-1", "-1", "[1]" + exc);
                                            }

                                        } else {
                                            String exc = "unknown";
                                            if (jsonResponse.error != null) {
                                                exc = jsonResponse.error.toString();
                                            }
                                            onPackageSendDone().showPair("get_current_msg", " EXCEPTION other[2] > " + exc);

                                            // 埋点
                                            AnswerLogger.reportMsgGetCurrent(app, roomId, "-1", "-1", "[2]" + exc);
                                        }
                                    }


                                }

                            }
                        })
        );


        // Pipeline for requestCaiQuanHost. It posts the chat text. A successful post shows
        // nothing, a failed one may show a toast, and chatSending is released for every result so
        // the next send can pass the throttle.
        cs.add(
                sendMessageSubject.flatMap(new rx.functions.Func1<String, rx.Observable<DataItem<JsonElement>>>() {
                    @Override
                    public rx.Observable<DataItem<JsonElement>> call(String msg) {
                        return sendMessageApi.fetchItem(msg).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<DataItem<JsonElement>>() {
                            @Override
                            public void call(DataItem<JsonElement> stringDataItem) {
                                if (stringDataItem.data == null) {
                                    // The server's own message is considered only when source
                                    // equals 2 and the error is a FetcherException.
                                    // canShowContentError then decides whether to toast that
                                    // message. A non-CONTENT error gets the generic send-failure
                                    // string, and a CONTENT error that may not be shown produces
                                    // no toast. Every other failure gets the generic string.
                                    if (stringDataItem.source == 2 && stringDataItem.error != null && stringDataItem.error instanceof FetcherException) {
                                        FetcherException e = (FetcherException) stringDataItem.error;
                                        if (e.canShowContentError()) {
                                            if (!TextUtils.isEmpty(e.getErrorMessage())) {
                                                ToastUtil.show(context, e.getErrorMessage());
                                            }
                                        } else if (e.getType() != FetcherException.Type.CONTENT) {
                                            ToastUtil.show(context, R.string.notify_send_message_fail);
                                        }
                                    } else {

                                        ToastUtil.show(context, R.string.notify_send_message_fail);
                                    }
                                }
                                // Runs after success and failure alike and is not gated on the
                                // view, so the inherited chatSending flag is always released.
                                chatSending.set(false);
                            }
                        })
        );

        // Pipeline for receiveRedEnvelope. It claims the envelope and passes the returned balance
        // to onReceiveMoneyResult, with null on failure. Failure toasts follow the same rules as
        // chat sending, with the receive-failed string as the fallback.
        cs.add(
                redEnvelopeReceiveSubject.flatMap(new rx.functions.Func1<HongbaoAcceptParams, rx.Observable<DataItem<CaiBalanceInfo>>>() {
                    @Override
                    public rx.Observable<DataItem<CaiBalanceInfo>> call(HongbaoAcceptParams request) {
                        return redEnvelopeReceiveApi.fetchItem(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<DataItem<CaiBalanceInfo>>() {
                            @Override
                            public void call(DataItem<CaiBalanceInfo> resultDataItem) {
                                if (isViewAttached()) {
                                    if (resultDataItem.data != null) {
                                        onPackageSendDone().onReceiveMoneyResult(resultDataItem.data);
                                    } else {
                                        onPackageSendDone().onReceiveMoneyResult(null);
                                        // This branch runs only with a view attached, so a failure
                                        // that arrives after the view detaches shows no toast.
                                        if (resultDataItem.source == 2 && resultDataItem.error != null && resultDataItem.error instanceof FetcherException) {
                                            FetcherException e = (FetcherException) resultDataItem.error;
                                            if (e.canShowContentError()) {
                                                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                                                    ToastUtil.show(context, e.getErrorMessage());
                                                }
                                            } else if (e.getType() != FetcherException.Type.CONTENT) {
                                                ToastUtil.show(context, R.string.cai_receive_money_failed);
                                            }
                                        } else {
                                            ToastUtil.show(context, R.string.cai_receive_money_failed);
                                        }
                                    }
                                }
                            }
                        }));

        // Pipeline for requestPrize. It uses the same random-delay step as the user info pipeline,
        // then fetches the CaiReceiveMoneyList.
        cs.add(
                prizeSubject.flatMap(new rx.functions.Func1<Long, rx.Observable<Object>>() {
                    @Override
                    public rx.Observable<Object> call(Long delayMillisecond) {
                        // 0～delay随机
                        return  (delayMillisecond <= 0) ? rx.Observable.just((Object)null) :
                                rx.Observable.just((Object)null).delay(new Random().nextInt(delayMillisecond.intValue()), TimeUnit.MILLISECONDS);
                    }
                }).flatMap(new rx.functions.Func1<Object, rx.Observable<DataItem<CaiReceiveMoneyList>>>() {
                    @Override
                    public rx.Observable<DataItem<CaiReceiveMoneyList>> call(Object aVoid) {
                        // The fetcher is called with null; the delayed value only sets the timing
                        // of the request.
                        return prizeApi.fetchItem(null).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<DataItem<CaiReceiveMoneyList>>() {
                            @Override
                            public void call(DataItem<CaiReceiveMoneyList> caiReceiveMoneyListDataItem) {
                                // prizeLoading is cleared inside the view check, so it is released
                                // only when a result arrives with a view attached. A failed fetch
                                // still clears it; only setReceiveMoneyInfo is skipped.
                                if (isViewAttached()) {
                                    if (caiReceiveMoneyListDataItem.data != null) {
                                        onPackageSendDone().setReceiveMoneyInfo(caiReceiveMoneyListDataItem.data);
                                    }
                                    prizeLoading.set(false);
                                }
                            }
                        })
        );


        // Pipeline for checkRedEnvelope. It has the same shape as the receive pipeline but reports
        // through showInfo, and it also uses the receive-failed string as its fallback toast.
        cs.add(
                redEnvelopeCheckSubject.flatMap(new rx.functions.Func1<HongbaoAcceptParams, rx.Observable<DataItem<CaiBalanceInfo>>>() {
                    @Override
                    public rx.Observable<DataItem<CaiBalanceInfo>> call(HongbaoAcceptParams request) {
                        return redEnvelopeCheckApi.fetchItem(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<DataItem<CaiBalanceInfo>>() {
                            @Override
                            public void call(DataItem<CaiBalanceInfo> resultDataItem) {
                                if (isViewAttached()) {
                                    if (resultDataItem.data != null) {
                                        onPackageSendDone().showInfo(resultDataItem.data);
                                    } else {
                                        onPackageSendDone().showInfo(null);
                                        if (resultDataItem.source == 2 && resultDataItem.error != null && resultDataItem.error instanceof FetcherException) {
                                            FetcherException e = (FetcherException) resultDataItem.error;
                                            if (e.canShowContentError()) {
                                                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                                                    ToastUtil.show(context, e.getErrorMessage());
                                                }
                                            } else if (e.getType() != FetcherException.Type.CONTENT) {
                                                ToastUtil.show(context, R.string.cai_receive_money_failed);
                                            }
                                        } else {
                                            ToastUtil.show(context, R.string.cai_receive_money_failed);
                                        }
                                    }
                                }
                            }
                        }));

        // Pipeline for requestHeartbeat. The fetch is made only for its request, and the result,
        // success or failure, is discarded.
        cs.add(
                heartbeatSubject.flatMap(new rx.functions.Func1<Void, rx.Observable<DataItem<JsonElement>>>() {
                    @Override
                    public rx.Observable<DataItem<JsonElement>> call(Void aVoid) {
                        return heartbeatApi.fetchItem(aVoid).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<DataItem<JsonElement>>() {
                            @Override
                            public void call(DataItem<JsonElement> jsonElementDataItem) {
                            }
                        })
        );

    }

    /**
     * App id of the room screen that hosts this presenter.
     */
    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Triggers one live-info fetch per call; calls are not merged, so repeated calls make repeated
     * requests.
     */
    public void requestLiveInfo() {
        liveInfoSubject.onNext(null);
    }

    /**
     * Queues a user info fetch that starts after a random delay from 0 up to delayMillisecond
     * minus 1; a value of 0 or less fetches at once. Each call makes its own request.
     */
    public void scheduleRewardTimer(long delayMillisecond) {
        userInfoSubject.onNext(delayMillisecond);
    }

    /**
     * Triggers one schedule/config fetch, and its result reaches setConfInfo only on success.
     */
    public void requestImageInfo() {
        imageInfoSubject.onNext(null);
    }

    /**
     * Each call submits the code, so calling twice with the same code sends it twice.
     */
    public void bindInviteCode(String inviteCode) {
        this.inviteCodeSubject.onNext(inviteCode);
    }

    /**
     * Wraps the ids in AnswerParams with empty quiz item and answer. The pipeline then applies its
     * fixed random delay before fetching.
     */
    public void requestWinPrize(String live_id, String round_id) {
        winPrizeSubject.onNext(new AnswerParams(live_id, round_id, "", ""));
    }

    /**
     * Only the caller that switches answering from false to true sends. A call made while an
     * answer is pending is dropped with no log and no feedback. The option is logged before it is
     * pushed, so each logged answer has a request queued right after it.
     */
    public void submitAnswer(String live_id, String round_id, String quiz_item_id, String answer) {
        if (answering.compareAndSet(false, true)) {
            // 埋点
            AnswerLogger.sendAnswerOption(app, roomId, live_id, round_id, quiz_item_id, answer);

            answerSubject.onNext(new AnswerParams(live_id, round_id, quiz_item_id, answer));
        }
    }

    /**
     * Pushes the live id unchanged; the pipeline logs it and fetches that live's status.
     */
    public void requestAnswerStatus(String liveId) {
        answerStatusSubject.onNext(liveId);
    }

    /**
     * Logs the type string for this room and then fetches the current message; the type itself is
     * not passed to the fetcher.
     */
    public void requestGiftTimer(String type) {
        AnswerLogger.sendTypeChange(app, roomId, type);
        currentMessageSubject.onNext(null);
    }

    /**
     * Fires one heartbeat request whose result is ignored.
     */
    public void requestHeartbeat() {
        heartbeatSubject.onNext(null);
    }

    /**
     * Sends a chat message only when no send is pending and at least 3000 ms have passed since the
     * last one, and returns false otherwise so the caller knows the text was not sent. For
     * example, a last send at 10000 ms and a current time of 12000 ms gives 2000, less than 3000,
     * and returns false. lastSendTime is stamped when the send is queued, not when it completes.
     */
    public boolean requestCaiQuanHost(String msg) {
        boolean ret = true;
        if (!chatSending.get() && System.currentTimeMillis() - lastSendTime >= 3000) {
            chatSending.set(true);
            sendMessageSubject.onNext(msg);
            lastSendTime = System.currentTimeMillis();
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Pairs the envelope id with its check codes; the result arrives through onReceiveMoneyResult.
     */
    public void receiveRedEnvelope(String hb_id, String check_codes) {
        this.redEnvelopeReceiveSubject.onNext(new HongbaoAcceptParams(hb_id, check_codes));
    }

    /**
     * Same parameters as receiveRedEnvelope, but the result arrives through showInfo.
     */
    public void checkRedEnvelope(String hb_id, String check_codes) {
        this.redEnvelopeCheckSubject.onNext(new HongbaoAcceptParams(hb_id, check_codes));
    }

    /**
     * getAndSet claims prizeLoading atomically. While a prize request is pending, further calls
     * and their delay values are ignored.
     */
    public void requestPrize(long delayMillisecond) {
        if(!prizeLoading.getAndSet(true)) {
            prizeSubject.onNext(delayMillisecond);
        }
    }


}
