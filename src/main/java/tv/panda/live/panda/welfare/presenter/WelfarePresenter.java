/*
 * Turns view requests into welfare backend calls and passes the results back to the view. start
 * fetches welfare state, mall prizes and the current room's gift conditions. A successful claim
 * records a statistic and then refetches state and prizes. Failures show the error message as a
 * toast only when it is not empty. The view, context and lifecycle owner are fixed at construction
 * and shared by every callback.
 */
package tv.panda.live.panda.welfare.presenter;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import java.util.List;

import tv.panda.live.biz.welfare.WelfareBiz;
import tv.panda.live.biz.welfare.WelfareBiz.MallPrizeBean;
import tv.panda.live.biz.welfare.WelfareBiz.MallPrizeCallback;
import tv.panda.live.biz.welfare.WelfareBiz.WelfareInfoBean;
import tv.panda.live.biz.welfare.WelfareBiz.WelfareInfoCallback;
import tv.panda.live.biz.welfare.WelfareBiz.WelfarePublicBean;
import tv.panda.live.biz.welfare.WelfareBiz.WelfarePublicListCallback;
import tv.panda.live.biz2.model.welfare.WelfareCommonModel;
import tv.panda.live.biz2.welfare.WelfareManager;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.welfare.bean.WelfareBean;
import tv.panda.live.res.statistics.StatisticsReporter;
import tv.panda.live.util.ToastUtil;
import tv.panda.stream.LiveStreamManager;

public class WelfarePresenter implements WelfareContract.WelfarePresenterContract {

    private final WelfareContract.WelfareView2 view;
    private final Context context;
    /**
     * Only the claim request receives this owner; the loads do not use it.
     */
    private final LifecycleOwner lifecycleOwner;

    public WelfarePresenter(WelfareContract.WelfareView2 view, Context context, LifecycleOwner lifecycleOwner) {
        this.view = view;
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void start() {
        loadAll();
    }

    @Override
    public void claimWelfare(WelfareBean bean) {
        // Fields are passed positionally, so their order must match startWelfare's parameter
        // order.
        WelfareManager.getInstance().startWelfare(
                lifecycleOwner,
                bean.prizeId,
                bean.prizeType,
                bean.conditionId,
                bean.command,
                bean.welfareTime,
                bean.fanLevel,
                bean.lotteryType,
                bean.giftNum, new RequestListener() {
                    @Override
                    public void onSuccess(String requestId, BaseModel result) {
                        // The cast expects a WelfareCommonModel for this request; any other
                        // BaseModel subtype would throw ClassCastException here.
                        onClaimSuccess(requestId, (WelfareCommonModel) result);
                    }

                    public void onClaimSuccess(String requestId, WelfareCommonModel result) {
                        // Reports the start with the room id from the current stream info. It then
                        // reloads state (with ifMoveToList true, as start does) and prizes,
                        // because a claim changes both.
                        StatisticsReporter.report(StatisticsReporter.WELFARE_START, null, LiveStreamManager.getInstance().getStreamInfo().rid);
                        loadWelfareInfo2(true);
                        loadMallPrizes();
                    }

                    @Override
                    public void onFailure(String requestId, String errCode, String errMsg) {
                        // errMsg is expected non-null. An empty message gives no toast, so that
                        // failure produces no visible feedback.
                        if (!errMsg.isEmpty()) {
                            ToastUtil.showToast(context, errMsg);
                        }
                    }
                });
    }

    @Override
    public void loadWelfareInfo(boolean ifMoveToList) {
        loadWelfareInfo2(ifMoveToList);
    }

    /**
     * Shared by the public load and the post-claim refresh. The flag is final so that the callback
     * can forward it to the view.
     */
    private void loadWelfareInfo2(final boolean ifMoveToList) {
        WelfareBiz.getInstance().getWelfareState(context, new WelfareInfoCallback() {
            @Override
            public void onLoaded(WelfareInfoBean t) {
                view.setWelfareInfoBean(t, ifMoveToList);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                if (!errMsg.isEmpty()) {
                    ToastUtil.showToast(context, errMsg);
                }
            }
        });
    }

    @Override
    public void loadMallPrizes() {
        WelfareBiz.getInstance().getMallPrizes(context, new MallPrizeCallback() {
            @Override
            public void onLoaded(List<MallPrizeBean> t, List<MallPrizeBean> bigPrizes) {
                view.setMallPrize(t, bigPrizes);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                if (!errMsg.isEmpty()) {
                    ToastUtil.showToast(context, errMsg);
                }
                // Runs whether or not a toast was shown, so a failed prize load always leaves the
                // view empty.
                view.showEmpty();
            }
        });
    }

    private void loadCondition() {
        // The room id is read from the stream manager at call time.
        WelfareBiz.getInstance().getNeedGifts(context, LiveStreamManager.getInstance().getRoomId(), new WelfarePublicListCallback() {
            @Override
            public void onLoaded(List<WelfarePublicBean> t) {
                view.setCondition(t);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                if (!errMsg.isEmpty()) {
                    ToastUtil.showToast(context, errMsg);
                }
            }
        });
    }

    /**
     * Each request reports through its own callback, so a failure in one leaves the others' view
     * updates intact. Conditions are loaded only here, not after a claim.
     */
    private void loadAll() {
        loadWelfareInfo2(true);
        loadMallPrizes();
        loadCondition();
    }

}
