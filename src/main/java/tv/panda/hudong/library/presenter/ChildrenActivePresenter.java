/*
 * Polls a children's-day activity status for one host on a repeating Handler timer and shows the
 * result on a ChildrenActiveLayout: race progress or a rank name for each of four sports. Pushed
 * rank and progress events update the same view between polls. requestStatus(hostId) starts the
 * loop, which reschedules itself every interval until stop() removes the queued messages. Tapping
 * the layout opens the activity page in a WebViewDialog.
 */
package tv.panda.hudong.library.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.eventbus.ActiveProcessChangeEvent;
import tv.panda.hudong.library.eventbus.ActiveRankChangeEvent;
import tv.panda.hudong.library.model.ActiveRankChangeEventModel;
import tv.panda.hudong.library.model.ChildrenActiveModel;
import tv.panda.hudong.library.model.SaipaoProcessChangeEventModel;
import tv.panda.hudong.library.net.api.ActiveApi;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.ChildrenActiveLayout;
import tv.panda.hudong.library.ui.dialog.WebViewDialog;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * Description : 六一儿童节活动presenter
 */
public class ChildrenActivePresenter {

    /**
     * This is the only message code the handler uses. It marks one poll.
     */
    private static final int REQUEST_STATUS = 0x00;

    private ChildrenActiveLayout view;
    private RequestStatusHandler handler;
    private String mHostId;

    /**
     * The field is static, so every presenter shares one period. setInterval on any instance
     * changes it for all of them. The default is 60000 ms.
     */
    private static int interval = 60 * 1000;

    private Context mContext;

    private final String CHILDREN_ACTIVE_DETAIL_URL = "https://m.xingyan.panda.tv/activity/sports.html";

    private WebViewDialog webViewDialog;

    /**
     * The context's application context must be an AppServices, because showDetailWebview casts
     * it.
     */
    public ChildrenActivePresenter(ChildrenActiveLayout view, Context context) {
        this.view = view;
        handler = new RequestStatusHandler(this);
        this.mContext = context;
        initViewClick();
    }

    private void initViewClick() {
        //设置点击事件
        view.setOnClickListener(view -> showDetailWebview());
    }

    /**
     * 显示详情webview
     */
    private void showDetailWebview() {
        // The current millisecond time is appended as a query parameter, so each open uses a
        // different URL.
        String url = CHILDREN_ACTIVE_DETAIL_URL+"?t="+System.currentTimeMillis();
        webViewDialog = new WebViewDialog(mContext,(AppServices) mContext.getApplicationContext(),url);
        webViewDialog.show();
    }

    /**
     * The host id is stored, then an immediate message starts the loop. From then on, the handler
     * queues the next poll every interval.
     */
    public void requestStatus(String hostId) {
        this.mHostId = hostId;
        handler.sendEmptyMessage(REQUEST_STATUS);
    }

    /**
     * The input is in seconds and is stored in milliseconds. For example, 30 becomes 30000. Zero
     * or a negative value resets the period to 60 s.
     */
    public void setInterval(int interval) {
        if (interval > 0) {
            ChildrenActivePresenter.interval = interval * 1000;
        } else {
            ChildrenActivePresenter.interval = 60 * 1000;
        }
    }

    private void requestStatus() {
        // With no host id the fetch is skipped. The handler has already queued the next poll, so
        // polling keeps running until stop().
        if (TextUtils.isEmpty(mHostId)) {
            return;
        }

        Api.getService(ActiveApi.class).requestLiuYiStatus(mHostId).startSub(new XYObserver<ChildrenActiveModel>() {
            @Override
            public void onSuccess(ChildrenActiveModel model) {
                handleData(model);
            }
        });
    }

    private void handleData(ChildrenActiveModel model) {
        if (model != null) {
            ChildrenActiveModel.SaipaoBean saipao = model.getSaipao();
            if (saipao != null) {
                // Rank 0 for the race means it is still running, so progress is shown. Any other
                // rank shows the finisher's name instead.
                if (saipao.getRank() == 0) {
                    // The max is divided in integer arithmetic, so 2500 gives 2.
                    view.setCurrentProgress(saipao.getMax()/1000, currentCoinToMile(saipao.getCurrent()));
                } else {
                    view.setRank("saipao", saipao.getName());
                }
            }

            ChildrenActiveModel.TiaoyuanBean tiaoyuan = model.getTiaoyuan();
            // The other three sports always show a rank name when their bean is present.
            if (tiaoyuan != null) {
                view.setRank("tiaoyuan", tiaoyuan.getName());
            }

            ChildrenActiveModel.QianqiuBean qianqiu = model.getQianqiu();
            if (qianqiu != null) {
                view.setRank("qianqiu", qianqiu.getName());
            }

            ChildrenActiveModel.ShejianBean shejian = model.getShejian();
            if (shejian != null) {
                view.setRank("shejian", shejian.getName());
            }
        }
    }

    /**
     * Values below 1000 keep their fraction, so 500 becomes 0.5. From 1000 up, integer division
     * truncates, so 2500 becomes 2.0.
     */
    private float currentCoinToMile(int coins){
        if (coins < 1000){
            return coins / 1000F;
        }else {
            return coins / 1000;
        }
    }

    /**
     * A pushed rank change arrives as JSON in msgBody. It is applied only when act is "liuyi". An
     * unknown tag passes a null sport type to setRank. Parse errors are caught and printed.
     */
    public final void onEventMainThread(ActiveRankChangeEvent event){
        if (event == null || TextUtils.isEmpty(event.msgBody)) {
            return;
        }
        try {
            ActiveRankChangeEventModel rankChangeEventModel = GsonUtil.fromJson(event.msgBody, ActiveRankChangeEventModel.class);
            if (rankChangeEventModel != null && rankChangeEventModel.getAct() != null && rankChangeEventModel.getAct().equals("liuyi")) {
                String sportType = getSportType(rankChangeEventModel.getTag());
                view.setRank(sportType, rankChangeEventModel.getName());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A pushed race progress update uses the same conversions as handleData, and also applies only
     * when act is "liuyi".
     */
    public final void onEventMainThread(ActiveProcessChangeEvent event){
        if (event == null || TextUtils.isEmpty(event.msgBody)) {
            return;
        }
        try {
            SaipaoProcessChangeEventModel saipaoProcessChangeEventModel = GsonUtil.fromJson(event.msgBody, SaipaoProcessChangeEventModel.class);
            if (saipaoProcessChangeEventModel != null && saipaoProcessChangeEventModel.getAct() != null && saipaoProcessChangeEventModel.getAct().equals("liuyi")) {
                view.setCurrentProgress(saipaoProcessChangeEventModel.getMax()/1000, currentCoinToMile(saipaoProcessChangeEventModel.getCurrent()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 根据类型获取活动
     */
    private String getSportType(String type) {
        // Only the four known tags map to themselves. Null, or any other tag, gives null.
        if (type == null){
            return null;
        }
        String sportType = null;
        switch (type) {
            case "saipao":
                sportType = "saipao";
                break;
            case "tiaoyuan":
                sportType = "tiaoyuan";
                break;
            case "qianqiu":
                sportType = "qianqiu";
                break;
            case "shejian":
                sportType = "shejian";
                break;
            default:
                break;
        }
        return sportType;
    }

    /**
     * Removing every queued message ends the polling loop. A request already in flight still
     * reaches handleData.
     */
    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The handler reaches the presenter through a SoftReference, so queued messages do not hold it
     * strongly.
     */
    private static class RequestStatusHandler extends Handler {

        private SoftReference<ChildrenActivePresenter> presenterSoftReference;

        public RequestStatusHandler(ChildrenActivePresenter presenter) {
            presenterSoftReference = new SoftReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The reference can be cleared at any time. When it is, the loop stops because nothing
            // is rescheduled.
            ChildrenActivePresenter presenter = presenterSoftReference.get() != null ? presenterSoftReference.get() : null;

            if (presenter != null) {
                if (msg != null) {

                    if (presenterSoftReference.get().handler != null) {
                        // The next poll is queued before fetching, so the loop continues even when
                        // requestStatus returns early.
                        presenter.handler.sendEmptyMessageDelayed(REQUEST_STATUS, interval);
                    }

                    presenterSoftReference.get().requestStatus();
                }
            }
        }
    }
}
