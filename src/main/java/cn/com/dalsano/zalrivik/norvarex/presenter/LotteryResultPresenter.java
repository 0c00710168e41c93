/*
 * Shows the finished-lottery UI under one tag id, either as a tag announcing the end or as the
 * winner result view. mShowType picks the first view: a click on the tag replaces it with the
 * result view, and closing the result view brings the tag back. Only the tag's close removes the
 * widget for good. Title, description and close-button time are read when the tag is built, so
 * setInfo and setCloseBtnTime must come before that. Vote lotteries show a winner list instead.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import cn.com.dalsano.zalrivik.norvarex.controller.LiveAdsControllerImpl;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryResultView;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryTagView;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryWinnerList;
import cn.com.norvarex.common.interfaces.CloseCallback;

public class LotteryResultPresenter extends LotteryBasePresenter {
    /**
     * 1: 通知栏 2:直接展示抽奖名单
     */
    public static final int SHOW_LOTTRY_TAG_VIEW = 1;
    /**
     * The only mShowType that opens the result view directly; 0 (the default),
     * SHOW_LOTTRY_TAG_VIEW and any other value show the tag.
     */
    static final int SHOW_LOTTERY_RESULT_VIEW = 2;
    /**
     * Defaults for mTitle and mDesc, passed to the tag's alreadyFinish unless setInfo replaces
     * them.
     */
    public static final String sDEFAULT_TITLE = "抽奖活动已结束";
    public static final String sDEFAULT_DESC = "请查看抽奖名单";
    private String mTitle = sDEFAULT_TITLE;
    private String mDesc = sDEFAULT_DESC;
    private int mShowType = 0;
    /**
     * Milliseconds passed to the tag's setCloseBtnTime, 5 * 1000 = 5000 by default;
     * setCloseBtnTime() below sets it to 0.
     */
    private int mTagClostBtnTime = 5 * 1000;

    public LotteryResultPresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
    }

    public void setShowType(int showType) {
        mShowType = showType;
    }

    @Override
    protected void addDollLottery() {
        // The doll path only hands the message to a fresh LotteryPresenter through bindData; this
        // presenter adds no view of its own for it.
        LotteryPresenter lotteryPresenter = new LotteryPresenter(mLiveOsManager);
        lotteryPresenter.bindData(mLotteryMsgBean);
    }

    @Override
    protected void addLottery() {
        if (mShowType == SHOW_LOTTERY_RESULT_VIEW) {
            addResultView();
        } else {
            addTagView();
        }
    }

    @Override
    protected void addLotteryVoteView() {
        // With no message bound, no winner list is added.
        if (mLotteryMsgBean != null) {
            LotteryWinnerList winnerList = new LotteryWinnerList(mContext);
            winnerList.setLocationHelper(mLocationHelper);
            winnerList.bindData(mLotteryMsgBean.winners);
            winnerList.setLocation(getScreenDirection());
            winnerList.setAdsController(new LiveAdsControllerImpl() {
                @Override
                public void onClose() {
                    removeView(mTagId);
                }
            });
            add2RootView(mTagId, winnerList);
        }
    }

    /**
     * The parameter mDesc shadows the field, so the field is reached through this.
     */
    void setInfo(String title, String mDesc) {
        this.mTitle = title;
        this.mDesc = mDesc;
    }

    void setCloseBtnTime() {
        mTagClostBtnTime = 0;
    }

    private void addTagView() {
        LotteryTagView tagView = new LotteryTagView(mContext);
        tagView.setAdsController(new LiveAdsControllerImpl() {
            @Override
            public void onClose() {
                removeView(mTagId);
            }

            @Override
            public void onClick(String url) {
                // The tag is removed first because the result view reuses mTagId as its key.
                removeView(mTagId);
                addResultView();
            }

        });
        tagView.setLocationHelper(mLocationHelper);
        tagView.alreadyFinish(mTitle, mDesc);
        tagView.setCloseBtnTime(mTagClostBtnTime);
        tagView.bindData(mLotteryMsgBean);
        tagView.setLocation(getScreenDirection());
        add2RootView(mTagId, tagView);
    }

    /**
     * 显示抽奖名单
     */
    private void addResultView() {
        LotteryResultView resultView = new LotteryResultView(mContext);
        resultView.setLocationHelper(mLocationHelper);
        resultView.setOnCloseListener(new CloseCallback() {
            @Override
            public void onClose() {
                // Closing the result view goes back to the tag.
                removeView(mTagId);
                addTagView();
            }
        });
        resultView.bindData(mLotteryMsgBean);
        resultView.setLocation(getScreenDirection());
        add2RootView(mTagId, resultView);
    }
}
