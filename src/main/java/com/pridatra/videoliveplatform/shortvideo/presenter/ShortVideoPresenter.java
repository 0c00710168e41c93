/*
 * Handles danmaku loading, styled danmaku text and data-plan queries for the short-video screen.
 * Danmaku URLs pushed by loadDanmaku flow through dmUrlSubject into dmDataSource, and each result
 * that carries a list is shown on the view. addDanmaku turns text with emoticons into styled text
 * for the view. isDataPlanInUse and queryDataPlan read and refresh DataPlanManager's state. The
 * subject carries URLs only after bindSubscriptions has subscribed to it.
 */
package com.pridatra.videoliveplatform.shortvideo.presenter;

import android.os.Handler;
import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;

import com.pridatra.videoliveplatform.chat.EmojiDataManager;
import com.pridatra.videoliveplatform.chat.EmoticonSpanUtils;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.dataplan.DataPlanManager;
import com.pridatra.videoliveplatform.room.data.http.api.RoomReformFetcher;
import com.pridatra.videoliveplatform.shortvideo.contract.ShortVideoContract;
import com.pridatra.videoliveplatform.shortvideo.cache.ShortVideoDataCache;
import com.pridatra.videoliveplatform.shortvideo.response.DanmakuList;

import java.util.List;

import rx.functions.Func1;
import rx.Subscriber;

import tv.panda.core.data.repository.DataItem;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.NetworkUtil;
import tv.panda.videoliveplatform.AppServices;

public class ShortVideoPresenter extends ShortVideoContract.Presenter {

    protected final rx.subjects.PublishSubject<String> pendingDmSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> dmUrlSubject = rx.subjects.PublishSubject.create();
    protected Handler handler;
    protected AppServices app;
    protected RoomReformFetcher dmRepository;
    protected ShortVideoDataCache dmDataSource;
    protected String roomId = "";
    private int spanWidth = 20;
    private List<EmojiInfo> emoticonGroups;

    public ShortVideoPresenter(AppServices app){
        this.app = app;
        handler = SpeedDotReporter.getMainHandler();
        // The account's user info is dereferenced without a check, so it must be present when this
        // presenter is built; its rid becomes roomId.
        roomId = String.valueOf(app.getAccountService().getUserInfo().rid);
        dmRepository = new RoomReformFetcher(app);
        dmDataSource = RepoProvider.provideShortVideoRepo(app);
        // The emoticon groups are read once here and reused by every addDanmaku call.
        emoticonGroups = EmojiDataManager.getAllFaces();
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // switchMap drops the load for an earlier URL as soon as a new URL arrives, so only the
        // latest URL's danmaku reach the view.
        cs.add(dmUrlSubject.switchMap(new Func1<String, rx.Observable<DataItem<DanmakuList>>>() {
            @Override
            public rx.Observable<DataItem<DanmakuList>> call(String s) {
                return dmDataSource.get(s);
            }
        }).subscribe(new Subscriber<DataItem<DanmakuList>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(DataItem<DanmakuList> shortVideoDMDataDataItem) {
                // Only results with both data and items present are shown.
                if (shortVideoDMDataDataItem.data != null && shortVideoDMDataDataItem.data.items != null) {
                    getView().showDanmakuList(shortVideoDMDataDataItem.data);
                }

            }
        }));
    }


    @Override
    public void addDanmaku(String content, @ColorInt int color) {
        // spanWidth (20) is passed for both emoticon size arguments. A null result shows nothing,
        // and so does a detached view.
        SpannableStringBuilder result = EmoticonSpanUtils.buildEmoticonText(app.getApplication(), emoticonGroups, content, spanWidth, spanWidth);
        if (result != null) {
            if (isViewAttached()) {
                getView().showStyledText(result, color);
            }
        }
    }

    @Override
    public boolean isDataPlanInUse() {
        // Example: off Wi-Fi, with all three data-plan switches on and status 0, this returns
        // true. On Wi-Fi, with any switch off, or with any other status, it returns false. This is
        // the same status-0 case that MobileDataPlayGuard treats as playable without a dialog.
        boolean usedataplan = false;

        // 省流量
        if (!NetworkUtil.isWifi(app.getApplication()) && SdkSwitches.isDataPlanEnabled() && DataPlanManager.isFeatureEnabled()
                && DataPlanManager.isTrafficEnabled()) {
            int status = DataPlanManager.getWspxStatus();
            if (status == 0) {
                usedataplan = true;
            }
        }

        return usedataplan;
    }

    @Override
    public void queryDataPlan() {
        // -- 查询省流量信息
        DataPlanManager.queryTraffic();
    }

    @Override
    public void loadDanmaku(String dmDataUrl) {
        // Pushes the URL into dmUrlSubject; a URL pushed before bindSubscriptions has run is lost.
        dmUrlSubject.onNext(dmDataUrl);
    }
}
