/*
 * Shows an AlertView for a lottery message and removes it after 4000 ms, using a
 * HandlerMessageController whose delayed message calls cancelAlert. bindData must come before
 * addView, because the tag id and the view's data come from the bound bean. isShowing keeps at
 * most one alert on screen.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.os.Message;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.AlertView;
import cn.com.norvarex.common.utils.NorvarexLog;

public class AlertPresenter extends NorvarexAdsBasePresenter<LotteryMsgBean> {
    private boolean isShowing = false;
    private LotteryMsgBean mLotteryMsgBean;
    /**
     * Tag ids are this prefix plus the message id, for example id 12 gives "alert12".
     */
    private static final String TAGID_PREFIX = "alert";
    private String mTagId;
    private HandlerMessageController handlerMessageController = new HandlerMessageController();

    AlertPresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
        handlerMessageController.setDelayMillis(4000);
        handlerMessageController.setWhat(0);
        handlerMessageController.setHandleMessageListener(new HandleMessageListener() {
            @Override
            public void handleMessage(Message msg) {
                cancelAlert();
            }
        });

    }

    public void bindData(LotteryMsgBean lotteryMsgBean) {
        mLotteryMsgBean = lotteryMsgBean;
        mTagId = TAGID_PREFIX + mLotteryMsgBean.id;
    }

    @Override
    void addView() {
        // Clearing any current alert first makes a repeat call replace it and restart the 4-second
        // timer. If removal threw, isShowing stays true and nothing new is added.
        cancelAlert();
        if (!isShowing) {
            AlertView verticalView = new AlertView(mContext);
            verticalView.setDiffTime(mLocationHelper.mDifferentTime);
            verticalView.bindData(mLotteryMsgBean);
            add2RootView(mTagId, verticalView);

            handlerMessageController.sendEmptyMsgDelayed();
            isShowing = !isShowing;
        }
    }


    void cancelAlert() {
        // Removal errors are logged and reported rather than propagated. isShowing is then left
        // true, and the pending message is not cancelled.
        try {
            if (isShowing) {
                removeView(mTagId);
                handlerMessageController.cancelMsg();
                isShowing = !isShowing;
            }
        } catch (Exception e) {
            NorvarexLog.error("删除error");
            LiveOsManager.sLivePlatform.getReport().report(getClass().getSimpleName(), e);
        }
    }
}
