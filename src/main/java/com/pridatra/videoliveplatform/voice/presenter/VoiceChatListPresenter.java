/*
 * Presenter for a paged voice chat list that also runs four one-off requests: opening a room,
 * loading follow info, loading agreement text and checking a notice config. Paging goes through
 * the base ListPresenter via loadData. Each extra request is a PublishSubject trigger that
 * bindSubscriptions wires to a fetcher call on the io scheduler, and its result is handled on the
 * main thread. Each handler drops its result when no view is attached; otherwise it hands data to
 * the VoiceChatListFragment or shows a toast. The request methods only emit into the subjects, so
 * they have no effect until bindSubscriptions has subscribed.
 */
package com.pridatra.videoliveplatform.voice.presenter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.request.PageRequest;
import com.pridatra.videoliveplatform.voice.data.remote.fetcher.VoiceChatListFetcher;
import com.pridatra.videoliveplatform.voice.data.remote.fetcher.VoiceConfigFetcher;
import com.pridatra.videoliveplatform.voice.data.remote.fetcher.VoiceInfoFetcher;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceChatListData;
import com.pridatra.videoliveplatform.voice.data.entity.bean.FollowList;
import com.pridatra.videoliveplatform.voice.view.VoiceChatListFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.PlatformApp;

public class VoiceChatListPresenter extends ListPresenter<VoiceChatListData, ListView2<VoiceChatListData>> {

    private final PlatformApp app;
    /**
     * Supplies the pages returned by loadData.
     */
    private VoiceChatListFetcher chatListRepository;
    /**
     * Serves three calls: fetchItem to open a room, getConfigText for the agreement text and
     * getConfigJson for the notice check.
     */
    private VoiceConfigFetcher listRepository;
    /**
     * Loads the FollowList that is passed to setFollowInfo.
     */
    private VoiceInfoFetcher roomRepository;
    /**
     * Application context, used only for toasts.
     */
    private Context context;

    public VoiceChatListPresenter(PlatformApp app) {
        this.app = app;
        this.chatListRepository = new VoiceChatListFetcher(app);
        this.listRepository = new VoiceConfigFetcher(app);
        this.roomRepository = new VoiceInfoFetcher(app);
        this.context = app.getApplication();
    }

    /**
     * Triggers carry no payload and emit null. A PublishSubject does not replay, so an emission
     * made before bindSubscriptions subscribes is lost.
     */
    private final rx.subjects.PublishSubject<Void> openRoomTrigger = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<Void> roomInfoTrigger = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<Void> stringTrigger = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<Void> noticeTrigger = rx.subjects.PublishSubject.create();

    /**
     * Sends the base class's view lookup through the fragment cast, so the list machinery and the
     * handlers below get the same object.
     */
    @Override
    @Nullable
    public ListView2<VoiceChatListData> getView() {
        return getChatListView();
    }

    @Override
    protected Observable<DataItem<VoiceChatListData>> loadData(int page, int size) {

        // Sent on each loadData call, so every page request reports the event once.
        app.getStatisticService().reportEvent(app,"", "41003");

        // The size argument is not passed on, so every request asks for pages of 20.
        return chatListRepository.fetchItem(new PageRequest(page, 20));
    }

    @Override
    protected void bindSubscriptions(CompositeSubscription subscriptions) {
        // Keeps the base list subscriptions. The ones below go into the same CompositeSubscription
        // and are unsubscribed with them.
        super.bindSubscriptions(subscriptions);

        // flatMap keeps earlier requests running, so two quick calls cause two fetches and two
        // setFollowInfo calls, in whatever order the responses arrive.
        subscriptions.add(roomInfoTrigger.flatMap(new Func1<Void, Observable<DataItem<FollowList>>>() {
            @Override
            public Observable<DataItem<FollowList>> call(Void aVoid) {
                return roomRepository.fetchItem(aVoid)
                        .subscribeOn(Schedulers.io());
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataItem<FollowList>>() {
                    @Override
                    public void call(DataItem<FollowList> dataItem) {
                        // A missing view, a null item or null data all end here with nothing shown
                        // to the user.
                        if(isViewAttached()){
                            if(dataItem!=null){
                                if(dataItem.data != null){
                                    getChatListView().setFollowInfo(dataItem.data);
                                }
                            }
                        }
                    }
                }));

        subscriptions.add(openRoomTrigger.flatMap(new Func1<Void, Observable<DataItem<JsonElement>>>() {
            @Override
            public Observable<DataItem<JsonElement>> call(Void aVoid) {
                // The null trigger value is passed through as the request argument.
                return listRepository.fetchItem(aVoid)
                        .subscribeOn(Schedulers.io());
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataItem<JsonElement>>() {
                    @Override
                    public void call(DataItem<JsonElement> dataItem) {
                        if(isViewAttached()){
                            // Non-null data is read as a string and passed to joinRoom. Every
                            // other outcome follows the same toast rules as showRequestError, with
                            // one added error-code check.
                            if (dataItem.data != null) {
                                getChatListView().joinRoom(dataItem.data.getAsString());
                            }else if (dataItem.source == 2 && dataItem.error != null
                                    && dataItem.error instanceof FetcherException){
                                FetcherException fe = (FetcherException) dataItem.error;

                                // For example, a CONTENT error with code 9009 calls
                                // handleErrorCode(9009) and then still goes through the toast
                                // rules below.
                                if(fe.getType() == FetcherException.Type.CONTENT){
                                    int code = fe.getErrorCode();
                                    // error codes the list view handles itself
                                    if(code == 9037 || code == 9009 || code == 9033){
                                        getChatListView().handleErrorCode(code);
                                    }
                                }

                                // A showable error toasts its message only when that message is
                                // non-empty. A non-showable error toasts the generic open-failure
                                // text, unless it is CONTENT type, in which case no toast is
                                // shown.
                                if (fe.canShowContentError()){
                                    String errorMsg = fe.getErrorMessage();
                                    if (!TextUtils.isEmpty(errorMsg)) {
                                        ToastUtil.show(context, errorMsg);
                                    }
                                } else if(fe.getType() != FetcherException.Type.CONTENT){
                                    ToastUtil.show(context, R.string.voice_room_open_fail);
                                }
                            }else{
                                // Reached when source is not 2, or the error is missing or not a
                                // FetcherException.
                                ToastUtil.show(context,R.string.voice_room_open_fail);
                            }
                        }
                    }
                }));

        // switchMap drops the previous response if requestString is called again before it
        // returns, so only the latest text is shown.
        subscriptions.add(stringTrigger.switchMap(new Func1<Void, Observable<DataItem<String>>>(){
            @Override
            public Observable<DataItem<String>> call(Void aVoid) {
                return listRepository.getConfigText()
                        .subscribeOn(Schedulers.io());
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataItem<String>>(){
                    @Override
                    public void call(DataItem<String> stringDataItem) {
                        if(!isViewAttached()){
                            return;
                        }
                        if(stringDataItem.data != null){
                            getChatListView().showUserAgreement(stringDataItem.data);
                        }else {
                            showRequestError(stringDataItem, R.string.voice_interface_def_error);
                        }
                    }
                }));

        // Only whether the config JSON is non-null matters here; its content is not read before
        // startRoomAction.
        subscriptions.add(noticeTrigger.switchMap(new Func1<Void, Observable<DataItem<JsonElement>>>(){
            @Override
            public Observable<DataItem<JsonElement>> call(Void aVoid) {
                return listRepository.getConfigJson()
                        .subscribeOn(Schedulers.io());
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataItem<JsonElement>>(){
                    @Override
                    public void call(DataItem<JsonElement> stringDataItem) {
                        if(!isViewAttached()){
                            return;
                        }
                        if(stringDataItem.data != null){
                            getChatListView().startRoomAction();
                        }else {
                            showRequestError(stringDataItem, R.string.voice_interface_def_error);
                        }
                    }
                }));
    }

    /**
     * With source 2 and a FetcherException, a showable error toasts its non-empty message, a
     * non-showable error that is not CONTENT type toasts defErrorMsg, and a non-showable CONTENT
     * error shows nothing. Any other failed item toasts defErrorMsg.
     */
    private void showRequestError(DataItem stringDataItem, int defErrorMsg) {
        if (stringDataItem.source == 2 && stringDataItem.error != null
                && stringDataItem.error instanceof FetcherException){
            FetcherException fe = (FetcherException) stringDataItem.error;
            if (fe.canShowContentError()){
                String errorMsg = fe.getErrorMessage();
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.show(context, errorMsg);
                }
            } else if(fe.getType() != FetcherException.Type.CONTENT){
                ToastUtil.show(context, defErrorMsg);
            }
        }else{
            ToastUtil.show(context,defErrorMsg);
        }
    }

    @Nullable
    public VoiceChatListFragment getChatListView() {
        // A null view stays null through the cast. An attached view of another type throws
        // ClassCastException.
        return (VoiceChatListFragment) super.getView();
    }

    /**
     * Each request method emits one null trigger, and the matching handler in bindSubscriptions
     * does the work.
     */
    public void requestOpenRoom() {
        openRoomTrigger.onNext(null);
    }

    public void requestRoomInfo() {
        roomInfoTrigger.onNext(null);
    }

    public void requestString() {
        stringTrigger.onNext(null);
    }

    public void requestNotice() {
        this.noticeTrigger.onNext(null);
    }
}
