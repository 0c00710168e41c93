/*
 * Runs the confirm-then-request flow for joining a fan group and reports the outcome through
 * JoinCallBack. join shows a confirmation dialog, and pressing continue calls sendJoinRequest.
 * sendJoinRequest checks the network and the group id, sets isJoining and pushes the request into
 * requestSubject. The pipeline built in the constructor fetches each request on the io scheduler
 * and delivers its result on the main thread to onJoinSuccess or onJoinFailed, which both clear
 * isJoining. release drops the callback and unsubscribes the pipeline.
 */
package com.pridatra.videoliveplatform.group.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.http.repository.CampusJoinFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.GroupLocationRequest;
import com.pridatra.videoliveplatform.group.data.http.response.CampusJoinResponse;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.repository.DataItem;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * 主播粉丝团申请辅助
 */
public class CampusJoinHelper {
    private AppServices pandaApp;
    private Context context;

    private CampusJoinFetcher joinFetcher;
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private rx.subjects.PublishSubject<GroupLocationRequest> requestSubject = rx.subjects.PublishSubject.create();
    private JoinCallBack callBack; //申请加入回调
    private GroupLocationRequest joinRequest;//粉丝团
    private AtomicBoolean isJoining   = new AtomicBoolean();//是否正在进行申请加入

    /**
     * 粉丝团加入来源，统计用
     */
    private String from;

    public CampusJoinHelper(AppServices pandaApp,Context activityContext) {
        this.pandaApp = pandaApp;
        this.context = activityContext;

        subscriptions = new rx.subscriptions.CompositeSubscription();
        requestSubject = rx.subjects.PublishSubject.create();

        joinFetcher = new CampusJoinFetcher(pandaApp);
        // flatMap starts a fetch for each request as it arrives, and subscribeOn moves that
        // network call to the io scheduler. observeOn then hands every result to the main thread,
        // where the callbacks and toasts run.
        subscriptions.add(requestSubject
                .flatMap(new Func1<GroupLocationRequest, Observable<DataItem<CampusJoinResponse>>>() {

                    @Override
                    public Observable<DataItem<CampusJoinResponse>> call(GroupLocationRequest request) {
                        return joinFetcher.fetchItem(request).subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<DataItem<CampusJoinResponse>>() {
                    @Override
                    public void onNext(DataItem<CampusJoinResponse> reponse) {
                        // Non-null data means success. Otherwise a FetcherException of type
                        // CONTENT passes the server's code and message on. Every other failure is
                        // reported as Integer.MAX_VALUE - 1 (2147483646) with an empty message,
                        // the same code used when there is no network.
                        CampusJoinResponse data = reponse.data;
                        if (data != null) {
                            onJoinSuccess(data);
                        } else if (reponse.error != null && reponse.error instanceof FetcherException) {
                            FetcherException fetcherException = (FetcherException) reponse.error;
                            if (fetcherException.getType() == FetcherException.Type.CONTENT) {
                                int errorCode = fetcherException.getErrorCode();
                                String errorMessage = fetcherException.getErrorMessage();

                                onJoinFailed(errorCode, errorMessage);
                            } else {
                                onJoinFailed(Integer.MAX_VALUE-1, "");

                            }
                        } else {
                            onJoinFailed(Integer.MAX_VALUE-1, "");
                        }

                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                }));
    }

    /**
     * 设置粉丝团加入来源
     * @param from
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * The callback is stored before the busy check, so a rejected call still replaces the callback
     * that receives the in-flight result. isJoining is set only after confirmation, so calling
     * join again while a dialog is still open shows a second dialog.
     */
    public void join(final GroupLocationRequest request, JoinCallBack callBack) {

        this.callBack = callBack;

        if (isJoining.get()) {
            ToastUtil.show(context, "加入中，请稍等");
            return;
        }

        joinRequest = request;
        /**
         * 申请加入
         */
        final AlertDialog dialog = new AlertDialog(context,  context.getString(R.string.campus_join_dialog_content),context.getString(R.string.campus_join_dialog_confirm),context.getString(R.string.campus_join_dialog_cancel), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        // Only the continue button sends the request; any other dismissal just closes the dialog
        // without a callback.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.getClickedId() == R.id.button_continue) {
                    sendJoinRequest(request);
                }
            }
        });
        dialog.show();

        if (this.callBack != null) {
            // This is tracked as soon as the dialog is shown, whether or not the user confirms;
            // with groupId "42" the log code is "-1&group_id=42".
            this.callBack.onJoinTracked("-1"+"&group_id="+request.groupId,"10097",from,"");
        }

    }

    private void sendJoinRequest(GroupLocationRequest request) {
        // The checks run in this order, so with no network the code is Integer.MAX_VALUE - 1 even
        // when the request is also invalid. A null request or an empty groupId gives
        // Integer.MAX_VALUE.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            onJoinFailed(Integer.MAX_VALUE -1, "");
            return;
        }

        if (!isValidRequest(request)) {
            onJoinFailed(Integer.MAX_VALUE, "");
            return;
        }

        // The flag is set before onNext, so the busy check in join already sees it while the fetch
        // runs.
        isJoining.set(true);
        requestSubject.onNext(request);

    }

    private void onJoinSuccess(CampusJoinResponse response) {
        // User info is refreshed before the callback runs. The success is then tracked with the
        // group id of the last request passed to join, and the flag is cleared last.
        pandaApp.getAccountService().refreshUserInfo();

        if (callBack != null) {
            callBack.onJoinSuccess(response);
            callBack.onJoinTracked("-1"+"&group_id="+joinRequest.groupId,"10098",from,"");
        }
        isJoining.set(false);
    }


    /**
     * isJoining is cleared even when no callback is set, so a later join is not blocked.
     */
    private void onJoinFailed(int errCode, String errMsg) {
        if (callBack != null) {
            callBack.onJoinError(errCode,errMsg);
        }
        isJoining.set(false);
    }

    private boolean isValidRequest(GroupLocationRequest request) {
        return request != null && !TextUtils.isEmpty(request.groupId);
    }

    /**
     * clear unsubscribes the pipeline, so a request sent after this reaches no subscriber and
     * produces no result.
     */
    public void release() {
        callBack = null;
        subscriptions.clear();
    }

    /**
     * onJoinError receives either a server error code or one of the Integer.MAX_VALUE based codes
     * set above.
     */
    public interface JoinCallBack {
        void onJoinSuccess(CampusJoinResponse response);

        void onJoinError(int errorCode, String errorMsg);

        void onJoinTracked(String logCode, String pageName, String segmentName, String extend);
    }

}
