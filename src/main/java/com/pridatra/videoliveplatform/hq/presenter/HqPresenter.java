/*
 * Turns quiz-room requests from the UI into background fetches and hands each result to a
 * RoomContract.View2 on the Android main thread. The constructor builds one PublishSubject and one
 * fetcher for each request kind, all tied to the same room id. bindSubscriptions subscribes eight
 * chains, one per subject. Each chain runs its fetcher on the io scheduler, switches to the main
 * thread, then shows the result and reports it through reportEvent and PgcAnswerLogger. Public
 * methods only push values into subjects, so a request made before bindSubscriptions has
 * subscribed its chain is dropped.
 */
package com.pridatra.videoliveplatform.hq.presenter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.stats.PgcAnswerLogger;
import com.pridatra.videoliveplatform.hq.contract.RoomContract;
import com.pridatra.videoliveplatform.hq.data.net.fetcher.ConfigFetcher;
import com.pridatra.videoliveplatform.hq.data.net.fetcher.GiftListFetcher;
import com.pridatra.videoliveplatform.hq.data.net.fetcher.HeartbeatFetcher;
import com.pridatra.videoliveplatform.hq.data.net.fetcher.MessageFetcher;
import com.pridatra.videoliveplatform.hq.data.net.fetcher.RankFetcher;
import com.pridatra.videoliveplatform.hq.data.net.fetcher.RoomInfoFetcher;
import com.pridatra.videoliveplatform.hq.data.net.fetcher.StatusFetcher;
import com.pridatra.videoliveplatform.hq.data.net.fetcher.UserInfoFetcher;
import com.pridatra.videoliveplatform.hq.data.net.request.AnswerRequest;
import com.pridatra.videoliveplatform.hq.data.model.AnswerData;
import com.pridatra.videoliveplatform.hq.data.model.AnswerResult;
import com.pridatra.videoliveplatform.hq.data.model.AnswerStatus;
import com.pridatra.videoliveplatform.hq.data.model.MainInfo;
import com.pridatra.videoliveplatform.hq.data.model.QuizData;
import com.pridatra.videoliveplatform.hq.data.model.ReviveResult;
import com.pridatra.videoliveplatform.hq.data.model.UserInfo2;
import com.pridatra.videoliveplatform.hq.data.model.WinnerInfo;
import com.pridatra.videoliveplatform.room.presenter.LiveRoomPresenter;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * Each public request method emits one value into one field, and bindSubscriptions links that field to
 * one fetcher. Results go to RoomContract.View2 callbacks and are logged through the view and
 * PgcAnswerLogger.
 */
public class HqPresenter extends LiveRoomPresenter {
    /**
     * Field names differ from the fetcher types and from the chains they serve, so follow the
     * wiring in bindSubscriptions. mainInfoRepository answers mainInfoSubject and
     * inviteCodeRepository answers inviteCodeSubject. watchWordRepository answers
     * watchWordSubject, reviveRepository answers userInfoSubject and answerRepository answers
     * answerSubject. userInfoRepository answers reviveDelaySubject through getFallbackResult.
     * answerStatusRepository answers answerStatusSubject, and currentMsgRepository answers
     * currentMsgSubject.
     */
    private ConfigFetcher mainInfoRepository;
    private GiftListFetcher inviteCodeRepository;
    private RankFetcher watchWordRepository;
    private StatusFetcher reviveRepository;
    private RoomInfoFetcher answerRepository;
    private MessageFetcher userInfoRepository;
    private UserInfoFetcher answerStatusRepository;
    private HeartbeatFetcher currentMsgRepository;
    /**
     * The constructor replaces the empty default before any fetcher is built, so the fetchers and
     * the PgcAnswerLogger calls that use this field all receive the caller's room id.
     */
    private String roomId = "";
    /**
     * Raised only in the revive handler, which runs on the main thread, and set back to zero only
     * by resetReviveCount. It counts results whose isSuccess() was true since construction or the
     * last reset.
     */
    private int reviveCount = 0;

    /**
     * A PublishSubject keeps no past values, so each onNext reaches only the chain already
     * subscribed to it in bindSubscriptions. With no subscriber the value is lost, not queued.
     */
    protected final rx.subjects.PublishSubject<String> inviteCodeSubject;
    protected final rx.subjects.PublishSubject<String> watchWordSubject;
    protected final rx.subjects.PublishSubject<String> userInfoSubject;
    protected final rx.subjects.PublishSubject<AnswerRequest> answerSubject;
    /**
     * Carries a delay bound in milliseconds, not a room or live id. Its chain waits a random time
     * below this bound before fetching user info.
     */
    protected final rx.subjects.PublishSubject<Long> reviveDelaySubject;
    protected final rx.subjects.PublishSubject<String> answerStatusSubject;
    /**
     * Void subjects can only carry null, so the value just signals that one more request should be
     * sent.
     */
    protected final rx.subjects.PublishSubject<Void> currentMsgSubject;

    protected final rx.subjects.PublishSubject<Void> mainInfoSubject;

    /**
     * Final fields must be assigned here, so every subject exists before bindSubscriptions or any
     * request method can touch it. roomId is assigned before the fetchers so each one is built
     * with the caller's id rather than the empty default.
     */
    public HqPresenter(Context context, AppServices app, String roomId) {
        super(context, app);
        mainInfoSubject = rx.subjects.PublishSubject.create();

        inviteCodeSubject = rx.subjects.PublishSubject.create();
        watchWordSubject = rx.subjects.PublishSubject.create();
        userInfoSubject = rx.subjects.PublishSubject.create();
        answerSubject = rx.subjects.PublishSubject.create();
        reviveDelaySubject = rx.subjects.PublishSubject.create();
        answerStatusSubject = rx.subjects.PublishSubject.create();
        currentMsgSubject = rx.subjects.PublishSubject.create();
        this.roomId = roomId;

        mainInfoRepository = new ConfigFetcher(app, this.roomId);
        inviteCodeRepository = new GiftListFetcher(app, this.roomId);
        watchWordRepository = new RankFetcher(app, this.roomId);
        reviveRepository = new StatusFetcher(app, this.roomId);
        answerRepository = new RoomInfoFetcher(app, this.roomId);
        userInfoRepository = new MessageFetcher(app, this.roomId);
        answerStatusRepository = new UserInfoFetcher(app, this.roomId);
        // Passing the parameter instead of this.roomId gives the same value, since the field was
        // set from it just above.
        currentMsgRepository = new HeartbeatFetcher(app, roomId);
    }

    /**
     * Casts the parent's view to RoomContract.View2. A null view casts to null, and an attached
     * view of any other type makes the cast throw ClassCastException.
     */
    @Nullable
    public RoomContract.View2 onPackageSendDone() {
        return (RoomContract.View2) super.getView();
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // Whatever the parent adds to cs shares its lifetime with the chains added below. Each
        // chain uses flatMap, so overlapping requests of one kind run at the same time and their
        // results reach the view in completion order, not request order.
        super.bindSubscriptions(cs);

        //request main info
        cs.add(mainInfoSubject
                .flatMap(new rx.functions.Func1<Void, rx.Observable<DataItem<MainInfo>>>() {
                    @Override
                    public rx.Observable<DataItem<MainInfo>> call(Void v) {
                        // Runs synchronously on the thread that called requestMainInfo, because
                        // flatMap invokes its function inside onNext. Only the fetch itself moves
                        // to the io scheduler.
                        PgcAnswerLogger.sendLocalAction(app, "127", roomId);
                        // v is always null here, so fetchItem receives null.
                        return mainInfoRepository.fetchItem(v).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<DataItem<MainInfo>>() {
                    @Override
                    public void call(DataItem<MainInfo> hqMainInfoDataItem) {
                        // The inner if/else hangs off this unbraced if, so a detached view drops
                        // the whole result, including the error report.
                        if (isViewAttached())
                            if (hqMainInfoDataItem.data != null) {
                                onPackageSendDone().reportEvent("main_info", "response : " + hqMainInfoDataItem.data.toString());
                                onPackageSendDone().showMainInfo(hqMainInfoDataItem.data);
                            } else {
                                // These defaults stay when the error is not a FetcherException or
                                // has none of the three listed types. For an HTTP FetcherException
                                // with code 500 and message "timeout", the report reads " response
                                // : errmsg =  , http timeout , errno = 500".
                                String errMsg = "unknown exception ";
                                int errno = -1;
                                if (hqMainInfoDataItem.error instanceof FetcherException) {
                                    FetcherException fe = (FetcherException) hqMainInfoDataItem.error;
                                    if (fe.getType() == FetcherException.Type.CONTENT) {
                                        int code = fe.getErrorCode();
                                        errno = code;
                                        String msg = fe.getErrorMessage();
                                        errMsg = " , content " + msg;
                                    } else if (fe.getType() == FetcherException.Type.HTTP) {
                                        int code = fe.getErrorCode();
                                        errno = code;
                                        String msg = fe.getErrorMessage();
                                        errMsg = " , http " + msg;
                                    } else if (fe.getType() == FetcherException.Type.OTHER) {
                                        int code = fe.getErrorCode();
                                        errno = code;
                                        String msg = fe.getErrorMessage();
                                        errMsg = " , other " + msg;
                                    }
                                }
                                // On failure this chain only reports the event; the view gets no
                                // showMainInfo call and no toast is shown.
                                onPackageSendDone().reportEvent("main_info", " response : errmsg = " + errMsg + " , errno = " + errno);
                            }
                    }
                }));

        //request bind watch word
        cs.add(watchWordSubject
                .flatMap(new rx.functions.Func1<String, rx.Observable<DataItem<JsonElement>>>() {
                    @Override
                    public rx.Observable<DataItem<JsonElement>> call(String word) {
                        // Logged on the caller's thread before the fetch is scheduled, with the
                        // word exactly as given.
                        PgcAnswerLogger.sendCodeStatus(app,roomId,word);
                        return watchWordRepository.fetchItem(word).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<DataItem<JsonElement>>() {
                    @Override
                    public void call(DataItem<JsonElement> jsonElementDataItem) {
                        if (isViewAttached())
                            if (jsonElementDataItem.data != null) {
                                // Success shows a fixed toast, then passes the response text to
                                // showError. getAsString works only when the JsonElement is a
                                // primitive or a one-element array; for other shapes Gson throws.
                                ToastUtil.show(context, "添加成功");
                                onPackageSendDone().showError(jsonElementDataItem.data.getAsString());
                                onPackageSendDone().reportEvent("bind_watch_word", "response : " + jsonElementDataItem.data.toString());
                            } else {
                                // Only a non-empty CONTENT error message replaces this default.
                                // The toast call sits inside the FetcherException check, so a null
                                // error or any other Throwable shows no toast and sends no report.
                                String toastMsg = "网络错误，请稍后重试";
                                if (jsonElementDataItem.error != null) {
                                    if (jsonElementDataItem.error instanceof FetcherException) {
                                        FetcherException fe = (FetcherException) jsonElementDataItem.error;
                                        if (fe.getType() == FetcherException.Type.CONTENT) {
                                            String errmsg = fe.getErrorMessage();
                                            onPackageSendDone().reportEvent("bind_watch_word", "response : content errormsg = " + errmsg);
                                            if (!TextUtils.isEmpty(errmsg)) {
                                                toastMsg = errmsg;
                                            }
                                        } else if (fe.getType() == FetcherException.Type.HTTP) {
                                            String errmsg = fe.getErrorMessage();
                                            onPackageSendDone().reportEvent("bind_watch_word", "response : http errormsg = " + errmsg);
                                        } else if (fe.getType() == FetcherException.Type.OTHER) {
                                            String errmsg = fe.getErrorMessage();
                                            onPackageSendDone().reportEvent("bind_watch_word", "response : other errormsg = " + errmsg);
                                        } else {
                                            onPackageSendDone().reportEvent("bind_watch_word", "response : unknown error ");
                                        }
                                        ToastUtil.show(context, toastMsg);
                                    }
                                }
                            }
                    }
                }));

        //request bind invite code
        cs.add(inviteCodeSubject
                .flatMap(new rx.functions.Func1<String, rx.Observable<DataItem<JsonElement>>>() {
                    @Override
                    public rx.Observable<DataItem<JsonElement>> call(String s) {
                        // Logged on the caller's thread before the fetch is scheduled, with the
                        // code exactly as given.
                        PgcAnswerLogger.sendCodeEvent(app,roomId,s);
                        return inviteCodeRepository.fetchItem(s).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<DataItem<JsonElement>>() {
                    @Override
                    public void onNext(DataItem<JsonElement> resultDataItem) {
                        if (isViewAttached())
                            if (resultDataItem.data != null) {
                                // Toasts in this chain go through app.getApplication(), while the
                                // other chains pass the presenter's context.
                                ToastUtil.show(app.getApplication(), "添加成功");
                                onPackageSendDone().showInviteCode(resultDataItem.data.getAsString());
                                onPackageSendDone().reportEvent("bind_invite_code", "response bind invite code: " + resultDataItem.data.getAsString());
                            } else {
                                String toastMsg = "网络错误，请稍后重试";
                                String errMsg = "unknown exception ";
                                // As in the main-info chain, -1 and "unknown exception " remain
                                // unless the error is a FetcherException of type CONTENT, HTTP or
                                // OTHER. Only a non-empty CONTENT message replaces the toast text.
                                int errno = -1;
                                if (resultDataItem.error instanceof FetcherException) {
                                    FetcherException fe = (FetcherException) resultDataItem.error;
                                    if (fe.getType() == FetcherException.Type.CONTENT) {
                                        int code = fe.getErrorCode();
                                        errno = code;
                                        String msg = fe.getErrorMessage();
                                        errMsg = " , content " + msg;
                                        if (!TextUtils.isEmpty(msg)) {
                                            toastMsg = msg;
                                        }
                                    } else if (fe.getType() == FetcherException.Type.HTTP) {
                                        int code = fe.getErrorCode();
                                        errno = code;
                                        String msg = fe.getErrorMessage();
                                        errMsg = " , http " + msg;
                                    } else if (fe.getType() == FetcherException.Type.OTHER) {
                                        int code = fe.getErrorCode();
                                        errno = code;
                                        String msg = fe.getErrorMessage();
                                        errMsg = " , other " + msg;
                                    }
                                }
                                // Unlike the watch-word chain, every failure here shows a toast,
                                // even when the error is null or not a FetcherException.
                                ToastUtil.show(app.getApplication(), toastMsg);
                                onPackageSendDone().reportEvent("bind_invite_code", " response bind invite code: errmsg = " + errMsg + " , errno = " + errno);
                            }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Errors are ignored here, but under RxJava an onError still ends the chain,
                    // so bindInviteCode values sent after one are not fetched.
                    @Override
                    public void onError(Throwable e) {

                    }
                }));

        //request revive
        cs.add(userInfoSubject
                .delay(new Random().nextInt(1000), TimeUnit.MILLISECONDS)
                .flatMap(new rx.functions.Func1<String, rx.Observable<DataItem<ReviveResult>>>() {
                    // The Random().nextInt(1000) argument on this chain is evaluated once, when
                    // bindSubscriptions builds it, giving 0 to 999 in TimeUnit.MILLISECONDS. Every
                    // revive request from this subscription then shares that one value.
                    @Override
                    public rx.Observable<DataItem<ReviveResult>> call(String s) {
                        // The delay above emits on RxJava's computation scheduler by default. This
                        // logger call therefore runs there, not on the thread that called
                        // requestUserInfo, and only after the wait.
                        PgcAnswerLogger.sendLiveStatusEvent(app, roomId, s);
                        return reviveRepository.fetchItem(s).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<DataItem<ReviveResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error ends this chain and is only reported; showReviveResult is
                        // not called for it.
                        onPackageSendDone().reportEvent("revive", "onError:" + e.toString());
                    }

                    @Override
                    public void onNext(DataItem<ReviveResult> reviveResultDataItem) {
                        // When the view is detached the result is dropped before the success
                        // check, so reviveCount is not raised either.
                        if (!isViewAttached())
                            return;
                        if (reviveResultDataItem.data != null) {
                            ReviveResult result = reviveResultDataItem.data;
                            // Only results whose isSuccess() is true are counted; a failed result
                            // is still shown and reported.
                            if (result.isSuccess()) {
                                reviveCount++;
                            }
                            onPackageSendDone().showReviveResult(reviveResultDataItem.data);
                            onPackageSendDone().reportEvent("revive", reviveResultDataItem.data.toString());
                        } else {
                            // On any failure the view receives a null ReviveResult before the
                            // error is logged, so showReviveResult must accept null.
                            onPackageSendDone().showReviveResult((ReviveResult) null);
                            // CONTENT has no space before its code, so CONTENT code 3 with message
                            // "x" reads "CONTENT3 x", while HTTP 404 with the same message reads
                            // "HTTP 404 x".
                            if (reviveResultDataItem.error instanceof FetcherException) {
                                FetcherException fe = (FetcherException) reviveResultDataItem.error;
                                if (fe.getType() == FetcherException.Type.CONTENT) {
                                    onPackageSendDone().reportEvent("revive", "CONTENT" + fe.getErrorCode() + " " + fe.getErrorMessage());
                                } else if (fe.getType() == FetcherException.Type.HTTP) {
                                    onPackageSendDone().reportEvent("revive", "HTTP " + fe.getErrorCode() + " " + fe.getErrorMessage());
                                } else if (fe.getType() == FetcherException.Type.OTHER) {
                                    onPackageSendDone().reportEvent("revive", "OTHER " + fe.getErrorCode() + " " + fe.getErrorMessage());
                                } else {
                                    onPackageSendDone().reportEvent("revive", "fail for exception other");
                                }
                            } else {
                                onPackageSendDone().reportEvent("revive", "fail for exception other");
                            }
                        }
                    }
                })
        );

        //request answer
        cs.add(answerSubject
                .flatMap(new rx.functions.Func1<AnswerRequest, rx.Observable<DataItem<AnswerResult>>>() {
                    @Override
                    public rx.Observable<DataItem<AnswerResult>> call(AnswerRequest answerRequest) {
                        // There is no logger call here, because submitAnswer logs the chosen
                        // option before emitting the request.
                        return answerRepository.fetchItem(answerRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<DataItem<AnswerResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in the revive chain, an error reaching here ends the answer chain
                        // after one report.
                        onPackageSendDone().reportEvent("do_answer", "onError:" + e.toString());
                    }

                    @Override
                    public void onNext(DataItem<AnswerResult> answerResultDataItem) {
                        if (!isViewAttached())
                            return;
                        if (answerResultDataItem.data != null) {
                            // The result is shown and reported first. A toast follows only when
                            // status is the string "1" and toast is non-empty; any other status
                            // shows no toast.
                            onPackageSendDone().showAnswerResult(answerResultDataItem.data, false);
                            onPackageSendDone().reportEvent("do_answer", answerResultDataItem.data.toString());
                            if ("1".equals(answerResultDataItem.data.status)) {
                                if (!TextUtils.isEmpty(answerResultDataItem.data.toast))
                                    ToastUtil.show(context, answerResultDataItem.data.toast);
                            }
                        } else {
                            String toastMsg = "网络出错，请检查网络";
                            // The second argument to showAnswerResult is false for a CONTENT error,
                            // as it is on success. It is true for HTTP errors, other
                            // FetcherException types and non-FetcherException errors.
                            if (answerResultDataItem.error instanceof FetcherException) {
                                FetcherException fe = (FetcherException) answerResultDataItem.error;
                                if (fe.getType() == FetcherException.Type.CONTENT) {
                                    onPackageSendDone().showAnswerResult(null, false);
                                    String errorMsg = fe.getErrorMessage();
                                    onPackageSendDone().reportEvent("do_answer", "CONTENT" +
                                            fe.getErrorCode() + " " + errorMsg);
                                    if (!TextUtils.isEmpty(errorMsg)) {
                                        toastMsg = errorMsg;
                                    }
                                    // The three values are http code, content code and message.
                                    // CONTENT errors send "200" with the content code, so content
                                    // code 7 gives ("200", "7", message). HTTP 502 gives ("502",
                                    // "-1", message).
                                    PgcAnswerLogger.reportAnswerDo(app,roomId,"200",String.valueOf(fe.getErrorCode()),fe.getErrorMessage());
                                } else if (fe.getType() == FetcherException.Type.HTTP) {
                                    onPackageSendDone().showAnswerResult(null, true);
                                    onPackageSendDone().reportEvent("do_answer", "HTTP " + fe.getErrorCode() + " " + fe.getErrorMessage());
                                    PgcAnswerLogger.reportAnswerDo(app,roomId,String.valueOf(fe.getErrorCode()),"-1",fe.getErrorMessage());
                                } else {
                                    onPackageSendDone().showAnswerResult(null, true);
                                    String errormsg = "unknown";
                                    // For OTHER or any unlisted FetcherException type, the text of
                                    // the wrapped original error is reported, or "unknown" when
                                    // there is none. The "[1]" prefix marks this path and "[2]"
                                    // the non-FetcherException path below.
                                    if (fe.getOriginalError() != null) {
                                        errormsg = fe.getOriginalError().toString();
                                    }
                                    onPackageSendDone().reportEvent("do_answer", "fail for exception other[1] > " + errormsg);
                                    PgcAnswerLogger.reportAnswerDo(app,roomId,"-1","-1","[1]" + errormsg);
                                }
                            } else {
                                onPackageSendDone().showAnswerResult(null, true);
                                String errormsg = "unknown";
                                if (answerResultDataItem.error != null) {
                                    errormsg = answerResultDataItem.error.toString();
                                }
                                onPackageSendDone().reportEvent("do_answer", "fail for exception other[2] > " + errormsg);
                                PgcAnswerLogger.reportAnswerDo(app,roomId,"-1","-1","[2]" + errormsg);
                            }
                            // Every failure path ends in this toast; only a non-empty CONTENT
                            // message replaces the default network text.
                            ToastUtil.show(context, toastMsg);
                        }
                    }
                }));

        //request user info after a random delay
        cs.add(reviveDelaySubject
                .flatMap(new rx.functions.Func1<Long, rx.Observable<Object>>() {
                    @Override
                    public rx.Observable<Object> call(Long delay) {
                        // A bound of zero or less emits at once with no wait. Otherwise each
                        // request draws a fresh random wait from 0 to delay minus one, so
                        // scheduleRewardTimer(3000) waits 0 to 2999 ms. intValue keeps only the
                        // low 32 bits, so bounds above Integer.MAX_VALUE can become zero or
                        // negative and make nextInt throw IllegalArgumentException.
                        if (delay <= 0) {
                            return rx.Observable.just((Object) null);
                        }
                        // Observable.delay emits on the computation scheduler by default, so the
                        // next flatMap and its logger call run there.
                        return rx.Observable.just((Object) null).delay(new Random().nextInt(delay.intValue()), TimeUnit.MILLISECONDS);
                    }
                })
                .flatMap(new rx.functions.Func1<Object, rx.Observable<Response<FetcherResponse<UserInfo2>>>>() {
                    @Override
                    public rx.Observable<Response<FetcherResponse<UserInfo2>>> call(Object s) {
                        // Each wake-up logs local action "123", then asks getFallbackResult for
                        // the raw Retrofit Response instead of calling fetchItem. This keeps the
                        // HTTP status and headers available to the handler below.
                        PgcAnswerLogger.sendLocalAction(app, "123", roomId);
                        // onErrorResumeNext with empty turns a failed call into no emission at
                        // all. Nothing is shown or reported for it, and the outer chain stays
                        // subscribed for later requests.
                        return userInfoRepository.getFallbackResult().subscribeOn(rx.schedulers.Schedulers.io())
                                .onErrorResumeNext(rx.Observable.<Response<FetcherResponse<UserInfo2>>>empty());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Response<FetcherResponse<UserInfo2>>>() {
                    @Override
                    public void call(Response<FetcherResponse<UserInfo2>> dataItem) {
                        if (dataItem != null) {
                            String xRequestId = "";
                            // headers().get returns null when the header is absent.
                            // TextUtils.isEmpty treats null as empty, so xRequestId then stays "".
                            String headerRequestId = dataItem.headers().get("X-Request-Id");
                            if (!TextUtils.isEmpty(headerRequestId)) {
                                xRequestId = headerRequestId;
                            }
                            // When dataItem.isSuccessful() is false, the value of dataItem.code() is logged and
                            // reported as the http code, with errno "0" and an empty request id.
                            if (dataItem.isSuccessful()) {
                                FetcherResponse<UserInfo2> fr = dataItem.body();
                                if (fr != null) {
                                    // showUserInfo is reached only when fr.errno is 0, fr.data is
                                    // non-null and the view is attached. A non-zero errno is
                                    // logged and reported. A null fr is logged but not reported.
                                    if (fr.errno == 0) {
                                        // The success report runs only together with showUserInfo,
                                        // so a success with null data or a detached view leaves no
                                        // report at all.
                                        if (fr.data != null && isViewAttached()) {
                                            onPackageSendDone().showUserInfo(fr.data);
                                            onPackageSendDone().reportEvent("user_info", "response " + fr.data.toString());
                                        }
                                    } else {
                                        onPackageSendDone().reportEvent("user_info", "response userinfo: content error = " + fr.errno + " http code " + dataItem.code() + " user/info " + xRequestId);
                                        // These reports use roomState.mRoomId, whereas every other
                                        // report in this class passes the roomId field.
                                        PgcAnswerLogger.reportUserInfo(app, roomState.mRoomId, dataItem.code()+"", fr.errno+"", xRequestId+"");
                                    }
                                } else {
                                    onPackageSendDone().reportEvent("user_info", "response userinfo: other error");
                                }
                            } else {
                                onPackageSendDone().reportEvent("user_info", "response userinfo: http error = " + dataItem.code());
                                PgcAnswerLogger.reportUserInfo(app, roomState.mRoomId, dataItem.code()+"", "0", "");
                            }
                        }
                    }
                }));


        //request answer status
        cs.add(answerStatusSubject
                .flatMap(new rx.functions.Func1<String, rx.Observable<DataItem<AnswerStatus>>>() {
                    @Override
                    public rx.Observable<DataItem<AnswerStatus>> call(String s) {
                        // Logs the same sendLiveStatusEvent as the revive chain, with the live id
                        // as given.
                        PgcAnswerLogger.sendLiveStatusEvent(app,roomId,s);
                        return answerStatusRepository.fetchItem(s).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<DataItem<AnswerStatus>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onPackageSendDone().reportEvent("getAnswerStatus", "onError:" + e.toString());
                    }

                    @Override
                    public void onNext(DataItem<AnswerStatus> statusDataItem) {
                        // Like the other chains, this handler checks isViewAttached before
                        // calling the view.
                        if (!isViewAttached())
                            return;
                        if (statusDataItem.data != null) {
                            onPackageSendDone().showAnswerStatus(statusDataItem.data);
                            onPackageSendDone().reportEvent("getAnswerStatus", "response " + statusDataItem.data.toString());
                        } else {
                            // On failure the view receives null before the error is logged and
                            // reported, so showAnswerStatus must accept null.
                            onPackageSendDone().showAnswerStatus(null);
                            if (statusDataItem.error instanceof FetcherException) {
                                FetcherException fe = (FetcherException) statusDataItem.error;
                                if (fe.getType() == FetcherException.Type.CONTENT) {
                                    onPackageSendDone().reportEvent("getAnswerStatus", "CONTENT" + fe.getErrorCode() + " " + fe.getErrorMessage());
                                    // Same value layout as the answer chain. CONTENT gives ("200",
                                    // content code, message) and HTTP gives (http code, "-1",
                                    // message). Other errors give ("-1", "-1", "[1]" or "[2]" plus
                                    // the error text).
                                    PgcAnswerLogger.reportAnswerStatus(app,roomId,"200",String.valueOf(fe.getErrorCode()),fe.getErrorMessage());
                                } else if (fe.getType() == FetcherException.Type.HTTP) {
                                    onPackageSendDone().reportEvent("getAnswerStatus", "HTTP " + fe.getErrorCode() + " " + fe.getErrorMessage());
                                    PgcAnswerLogger.reportAnswerStatus(app,roomId,String.valueOf(fe.getErrorCode()),"-1",fe.getErrorMessage());
                                } else {
                                    String errormsg = "unknown";
                                    if (fe.getOriginalError() != null) {
                                        errormsg = fe.getOriginalError().toString();
                                    }
                                    onPackageSendDone().reportEvent("getAnswerStatus", "fail for exception other[1] > " + errormsg);
                                    PgcAnswerLogger.reportAnswerStatus(app,roomId,"-1","-1","[1]" + errormsg);
                                }
                            } else {
                                String errormsg = "unknown";
                                if (statusDataItem.error != null) {
                                    errormsg = statusDataItem.error.toString();
                                }
                                onPackageSendDone().reportEvent("getAnswerStatus", "fail for exception other[2] > " + errormsg);
                                PgcAnswerLogger.reportAnswerStatus(app,roomId,"-1","-1","[2]" + errormsg);
                            }
                        }
                    }
                }));

        //request current message
        cs.add(currentMsgSubject
                .flatMap(new rx.functions.Func1<Void, rx.Observable<DataItem<JsonElement>>>() {
                    @Override
                    public rx.Observable<DataItem<JsonElement>> call(Void s) {
                        // s is always null, so every request asks for the room's current message
                        // with the same input.
                        return currentMsgRepository.fetchItem(s).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<DataItem<JsonElement>>() {
                    @Override
                    public void call(DataItem<JsonElement> jsonResponse) {
                        if (!isViewAttached())
                            return;
                        if (jsonResponse.data != null) {
                            // The Gson element is serialised with toString and parsed again with
                            // org.json. A response that is not a JSON object fails here, reports
                            // the exception, then also reports "no current data" below.
                            JSONObject root = null;
                            try {
                                String responseStr = jsonResponse.data.toString();
                                root = new JSONObject(responseStr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onPackageSendDone().reportEvent("get_current_msg", " response json exception");
                            }

                            if (root == null) {
                                onPackageSendDone().reportEvent("get_current_msg", " response no current data");
                                return;
                            }

                            // msg is itself a string holding JSON, so it is parsed a second time.
                            // optString gives "" when the key is missing, so that parse fails and
                            // the "response msg null" report follows. timestamp defaults to 0 when
                            // missing.
                            String strMsg = root.optString("msg");
                            long httpTime = root.optLong("timestamp", 0);
                            JSONObject msgJson = null;
                            try {
                                msgJson = new JSONObject(strMsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (msgJson != null) {
                                // A missing type, data or content object falls to the "response
                                // data null" report. A non-empty type other than the three handled
                                // here, with content present, is dropped with no report.
                                String type = msgJson.optString("type", "");
                                long msgTime = msgJson.optLong("time", 0);
                                JSONObject data = msgJson.optJSONObject("data");
                                JSONObject content = null;
                                if (data != null)
                                    content = data.optJSONObject("content");
                                if (content != null && !TextUtils.isEmpty(type)) {
                                    if ("1510".equals(type)) {
                                        // With timestamp 1005 and time 1000, delta is 5, below 10,
                                        // so a quiz is shown with reserveTime 5. Time 1020 gives
                                        // -15, clamped to 0, and is shown with reserveTime 0; time
                                        // 990 gives 15 and is rejected. Either value being 0 also
                                        // rejects it, even when the clamped delta is 0.
                                        long delta = httpTime - msgTime;
                                        if (delta < 0)
                                            delta = 0;
                                        onPackageSendDone().reportEvent("get_current_msg", " feed quiz | delta_time:" + delta);

                                        if (httpTime != 0 && msgTime != 0 && delta < 10) {
                                            QuizData useData = new QuizData();
                                            useData.loadData(content);
                                            useData.reserveTime = delta;
                                            onPackageSendDone().showQuizData(useData);
                                            onPackageSendDone().reportEvent("get_current_msg", " feed quiz | ok");
                                        } else {
                                            onPackageSendDone().reportEvent("get_current_msg", " feed quiz | time error | msg_time:" + msgTime + " http_time:" + httpTime);
                                        }
                                    } else if ("1511".equals(type)) {
                                        // Types "1511" and "1503" have no time check; their
                                        // content is loaded and shown as soon as it arrives.
                                        AnswerData hqAnswerData = new AnswerData();
                                        hqAnswerData.loadData(content);
                                        onPackageSendDone().showAnswerData(hqAnswerData);
                                        onPackageSendDone().reportEvent("get_current_msg", " feed answer");
                                    } else if ("1503".equals(type)) {
                                        WinnerInfo winnerInfo = new WinnerInfo();
                                        winnerInfo.loadData(content);
                                        onPackageSendDone().showWinnerInfo(winnerInfo);
                                        onPackageSendDone().reportEvent("get_current_msg", " feed winnerinfo");
                                    }
                                } else {
                                    onPackageSendDone().reportEvent("get_current_msg", " response data null");
                                }
                            } else {
                                onPackageSendDone().reportEvent("get_current_msg", " response msg null");
                            }
                        } else {
                            if (jsonResponse.error instanceof FetcherException) {
                                FetcherException fe = (FetcherException) jsonResponse.error;
                                // Same value layout as the answer-status chain, reported under
                                // get_current_msg.
                                if (fe.getType() == FetcherException.Type.CONTENT) {
                                    onPackageSendDone().reportEvent("get_current_msg", " CONTENT ERROR code = " + fe.getErrorCode() + " , errmsg = " + fe.getErrorMessage());
                                    PgcAnswerLogger.reportMsgGetCurrent(app,roomId,"200",String.valueOf(fe.getErrorCode()),fe.getErrorMessage());
                                } else if (fe.getType() == FetcherException.Type.HTTP) {
                                    onPackageSendDone().reportEvent("get_current_msg", " HTTP ERROR code = " + fe.getErrorCode() + " , errmsg = " + fe.getErrorMessage());
                                    PgcAnswerLogger.reportMsgGetCurrent(app,roomId,String.valueOf(fe.getErrorCode()),"-1",fe.getErrorMessage());
                                } else {
                                    String errormsg = "unknown";
                                    if (fe.getOriginalError() != null) {
                                        errormsg = fe.getOriginalError().toString();
                                    }
                                    onPackageSendDone().reportEvent("get_current_msg", " EXCEPTION other[1] > " + errormsg);
                                    PgcAnswerLogger.reportMsgGetCurrent(app,roomId,"-1","-1","[1]" + errormsg);
                                }
                            } else {
                                String errormsg = "unknown";
                                if (jsonResponse.error != null) {
                                    errormsg = jsonResponse.error.toString();
                                }
                                onPackageSendDone().reportEvent("get_current_msg", " EXCEPTION other[2] > " + errormsg);
                                PgcAnswerLogger.reportMsgGetCurrent(app,roomId,"-1","-1","[2]" + errormsg);
                            }
                        }
                    }
                })
        );
    }

    /**
     * The subject is Void, so null is the only value; each call sends one main-info request.
     */
    public void requestMainInfo() {
        mainInfoSubject.onNext(null);
    }

    /**
     * delayMs bounds the random wait in the reviveDelaySubject chain, after which user info is
     * fetched and passed to showUserInfo. Zero or less fetches at once.
     */
    public void scheduleRewardTimer(long delayMs) {
        reviveDelaySubject.onNext(delayMs);
    }

    /**
     * The code is emitted unchanged; empty or null values are not filtered here and reach the
     * logger and fetcher as given.
     */
    public void bindInviteCode(String inviteCode) {
        inviteCodeSubject.onNext(inviteCode);
    }

    /**
     * The word is emitted unchanged. It reaches sendCodeStatus and watchWordRepository, and on
     * success the response text goes to showError.
     */
    public void bindWatchWord(String word) {
        watchWordSubject.onNext(word);
    }

    /**
     * liveId goes to reviveRepository after the random value fixed in bindSubscriptions. The result
     * reaches the view through onReviveResult.
     */
    public void requestUserInfo(String liveId) {
        userInfoSubject.onNext(liveId);
    }

    /**
     * The option is logged on the caller's thread before the request is emitted. The logger takes
     * liveId before questionId, while AnswerRequest takes questionId, option, liveId.
     */
    public void submitAnswer(String questionId, String option, String liveId) {
        PgcAnswerLogger.sendOption(app, roomId, liveId, questionId, option);
        answerSubject.onNext(new AnswerRequest(questionId, option, liveId));
    }

    /**
     * This write runs on the caller's thread, while increments run on the main thread. Calling it
     * from the main thread keeps the reset ordered with the revive results.
     */
    public void resetReviveCount() {
        reviveCount = 0;
    }

    public void requestGiftTimer(String liveId) {
        // liveId goes to answerStatusRepository, and the result reaches the view through
        // showAnswerStatus, including a null on failure.
        answerStatusSubject.onNext(liveId);
    }

    /**
     * type reaches only the logger. The fetch carries null, so the request is the same whatever
     * type is passed.
     */
    public void requestCaiQuanHost(String type) {
        PgcAnswerLogger.sendTypeChange(app, roomId, type);
        // The result arrives through the current message handler, which may call showQuizData,
        // showAnswerData or showWinnerInfo depending on the message type.
        currentMsgSubject.onNext(null);
    }
}
