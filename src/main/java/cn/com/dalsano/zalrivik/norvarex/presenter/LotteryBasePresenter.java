/*
 * Base for lottery presenters. bindData stores the bean's tag id, vote id and type, then addView
 * shows a vote lottery for type "Vote", otherwise a doll (style 1) or normal lottery followed by
 * initAlertPresenter, and records item and show statistics.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;

public abstract class LotteryBasePresenter extends NorvarexAdsBasePresenter<LotteryMsgBean> {
    private static final String sLotteryType = "Vote";
    LotteryMsgBean mLotteryMsgBean;
    protected String mTagId;
    protected String mDgId;
    private String mType;

    /**
     * Casts without checking, so an object that is not a LotteryMsgBean throws ClassCastException.
     */
    public void bindData(Object o){
        bindData((LotteryMsgBean) o);
    }

    LotteryBasePresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
    }

    public void bindData(LotteryMsgBean bean) {
        mLotteryMsgBean = bean;
        mTagId = bean.id;
        // bean.dg and dg.voteBean must be non-null for any lottery type.
        mDgId = bean.dg.voteBean.id;
        mType = mLotteryMsgBean.type;
        addView();
    }

    @Override
    void addView() {
        if (TextUtils.equals(mType, sLotteryType)) {
            addLotteryVoteView();
        } else {
            if (mLotteryMsgBean.dg.style == 1) {
                addDollLottery();
            } else {
                addLottery();
            }
            initAlertPresenter();
        }
        LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, "ffffffffffffffffffffffff", "", mType);
        LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", "1", "", "");
    }

    protected abstract void addLotteryVoteView();

    protected abstract void addDollLottery();

    protected abstract void addLottery();

    protected void initAlertPresenter() {}


}
