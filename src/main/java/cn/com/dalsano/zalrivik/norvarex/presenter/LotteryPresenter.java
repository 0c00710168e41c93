/*
 * Builds the lottery widgets of a live overlay and swaps them in the root view as the user acts or
 * a countdown ends. addLottery picks the path from the message's action. Hand mode shows a tag
 * view at once. Time mode shows either the tag view or the drawing view, depending on the draw
 * moment. The tag view lives under mTagId and the drawing view under a prefixed key, so each can
 * be removed on its own. The doll path starts from a crane tag, turns into a doll machine that
 * posts the lottery, and gets winners back through a completion listener. Click and close handlers
 * that touch mAlertPresenter need initAlertPresenter to have run first.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.text.TextUtils;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.controller.LiveAdsControllerImpl;
import cn.com.dalsano.zalrivik.norvarex.controller.LotteryController;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryWinnerBean;
import cn.com.dalsano.zalrivik.norvarex.listener.LotteryCompletedListener;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceLotteryUtil;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.CraneLotteryTagView;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryDollMachineView;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryTagView;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryingView;

import java.util.List;

public class LotteryPresenter extends LotteryBasePresenter {

    /**
     * Set to true when the tag view's countdown finishes, and read by the drawing view's finish
     * handler.
     */
    private boolean mIsComplite;

    public LotteryPresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
    }

    /**
     * Values of mLotteryMsgBean.action matched in addLottery; any other action adds no view.
     */
    public static final int LOTTERY_BY_HANDS = 0;
    public static final int LOTTERY_BY_TIME = 1;
    /**
     * Created and bound in initAlertPresenter; the tag handlers use it to show an alert for a
     * non-empty url or to cancel it on close.
     */
    private AlertPresenter mAlertPresenter;


    @Override
    protected void addLottery() {
        switch (mLotteryMsgBean.action) {
            case LOTTERY_BY_HANDS:
                addTagView();
                break;
            case LOTTERY_BY_TIME:
                addViewByTime();
                break;
            default:
                break;
        }
    }

    @Override
    protected void addDollLottery() {
        // The crane tag takes mTagId as its key; a url-less click on it replaces it with the doll
        // machine under the same key.
        CraneLotteryTagView tagView = createDollLotteryTagView();
        add2RootView(mTagId, tagView);
    }

    @Override
    protected void addLotteryVoteView() {
        LotteryVoteView lotteryVote = new LotteryVoteView(mContext);
        lotteryVote.setLocationHelper(mLocationHelper);
        lotteryVote.bindData(mLotteryMsgBean);
        lotteryVote.setLocation(getScreenDirection());
        // The vote countdown length is the milliseconds the message bean computes from its release
        // time relative to now.
        lotteryVote.lotteryByTime(mLotteryMsgBean.getReleaseMillisByNow());
        add2RootView(mTagId, lotteryVote);
    }

    @Override
    protected void initAlertPresenter() {
        mAlertPresenter = new AlertPresenter(mLiveOsManager);
        mAlertPresenter.bindData(mLotteryMsgBean);
    }

    private CraneLotteryTagView createDollLotteryTagView() {
        CraneLotteryTagView tagView = new CraneLotteryTagView(mContext);
        tagView.setLocationHelper(mLocationHelper);
        tagView.bindData(mLotteryMsgBean);
        tagView.setLocation(getScreenDirection());
        tagView.setAdsController(new LiveAdsControllerImpl() {

            @Override
            public void onClick(String url) {

                // Reloads the stored completion flag for this tag id into the bean before the
                // click is handled, so views bound to the bean afterwards see it.
                mLotteryMsgBean.isComplete = PreferenceLotteryUtil.hasComplete(mContext, mTagId);
                // A non-empty url opens the alert and keeps the tag. An empty one removes the tag
                // first, because the doll machine is added under the same mTagId.
                if (!TextUtils.isEmpty(url)) {
                    mAlertPresenter.addView();
                } else {
                    removeView(mTagId);
                    addDollMachineView();
                }
            }
        });
        return tagView;
    }

    private void addDollMachineView() {
        LotteryDollMachineView dollView = createLotteryDolMachineView();
        add2RootView(mTagId, dollView);
    }

    private LotteryDollMachineView createLotteryDolMachineView() {
        LotteryDollMachineView dollView = new LotteryDollMachineView(mContext);
        dollView.setLocationHelper(mLocationHelper);
        dollView.setAdsController(new LiveAdsControllerImpl() {
            // Guard held per doll-machine instance, so repeated clicks post the lottery once; a
            // newly created doll view starts with a fresh guard.
            private boolean mIsLotteryed;

            @Override
            public void onClick(String mUrl) {
                if (!mIsLotteryed) {
                    new LotteryController(mLiveOsManager).postLottery(mContext, mTagId);
                }
                mIsLotteryed = true;
            }

            @Override
            public void onClose() {
                removeView(mTagId);
            }
        });
        // Winners do not go straight to this view: getDollView looks the view up again by tag, so
        // results land only on whatever is shown now.
        dollView.setCompletedListener(new LotteryCompletedListener() {
            @Override
            public void completed(List<LotteryWinnerBean> winners) {
                getDollView(winners);
            }
        });
        dollView.bindData(mLotteryMsgBean);
        dollView.setLocation(getScreenDirection());
        return dollView;
    }


    private void getDollView(List<LotteryWinnerBean> winners) {
        // If the doll machine was closed or replaced, the view found here is null or of another
        // type, and refreshDollView then does nothing.
        View view = mLiveOsManager.getRootView().findViewWithTag(mTagId);
        refreshDollView(winners, view);
    }

    private void refreshDollView(List<LotteryWinnerBean> winners, View view) {
        if (view instanceof LotteryDollMachineView) {
            LotteryDollMachineView dollView = (LotteryDollMachineView) view;
            dollView.addResult(winners);
        }
    }

    /**
     * Takes the draw moment as release minus lotteryTime. For example, release 10000 and
     * lotteryTime 3000 give 7000. At now 7000 or later the drawing view is shown; before that, the
     * tag view is shown.
     */
    private void addViewByTime() {
        long now = System.currentTimeMillis();
        long lotteryTime = mLotteryMsgBean.lotteryTime;
        long release = mLotteryMsgBean.release;

        // Once the draw time has been reached, show the drawing view directly
        if ((release - lotteryTime) <= now) {
            addLotteryingView();
        } else {
            addTagView();
        }
    }

    /**
     * Keyed as "lotteryingId" plus mTagId so it can sit beside the tag view under mTagId and be
     * removed by removeLotteryingView.
     */
    private void addLotteryingView() {
        LotteryingView lotteryingView = new LotteryingView(mContext);
        lotteryingView.setAdsController(new LiveAdsControllerImpl() {
            @Override
            public void onFinish() {
                if (mIsComplite) {
                }
            }

            // Closing the drawing view records the close and returns to the tag view.
            @Override
            public void onClose() {
                LiveOsManager.getStatUtil().trackClose(mTagId, "", "", "");
                removeLotteryingView();
                addTagView();
            }

            // Every click records the item stat and posts the lottery for this tag.
            @Override
            public void onClick(String url) {
                LiveOsManager.getStatUtil().trackItem(mTagId, "", "ffffffffffffffffffffffff", "", "");
                new LotteryController(mLiveOsManager).postLottery(mContext, mTagId);
            }
        });
        lotteryingView.setLocationHelper(mLocationHelper);
        lotteryingView.bindData(mLotteryMsgBean);
        lotteryingView.setLocation(getScreenDirection());
        add2RootView("lotteryingId" + mTagId, lotteryingView);
    }

    private void addTagView() {
        LotteryTagView tagView = new LotteryTagView(mContext);
        tagView.setLocationHelper(mLocationHelper);
        tagView.setAdsController(new LiveAdsControllerImpl() {
            @Override
            public void onClose() {
                // Full dismissal: cancels the alert, removes both the drawing view and the tag
                // view, then records the close.
                mAlertPresenter.cancelAlert();
                removeLotteryingView();
                removeView(mTagId);
                LiveOsManager.getStatUtil().trackClose(mTagId, "", "", "");
            }

            @Override
            public void onClick(String url) {
                // A non-empty url opens the alert instead of moving on to the drawing view.
                if (!TextUtils.isEmpty(url)) {
                    mAlertPresenter.addView();
                } else {
                    closeTag();
                }
            }

            // Countdown end marks the lottery complete and moves on to the drawing view, just as a
            // url-less click does.
            @Override
            public void onFinish() {
                mIsComplite = true;
                closeTag();
            }

            // Records the click, removes the tag under mTagId and shows the drawing view under its
            // prefixed key.
            private void closeTag() {
                LiveOsManager.getStatUtil().trackClick(mTagId, "", "", "");
                removeView(mTagId);
                addLotteryingView();
            }
        });
        tagView.bindData(mLotteryMsgBean);
        tagView.setLocation(getScreenDirection());
        add2RootView(mTagId, tagView);
    }

    /**
     * A failed removal is reported to the platform and swallowed, so the close handler that calls
     * it goes on with its remaining steps.
     */
    private void removeLotteryingView() {
        try {
            removeView("lotteryingId" + mTagId);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().reportError(getClass().getSimpleName(), e);
        }
    }
}
