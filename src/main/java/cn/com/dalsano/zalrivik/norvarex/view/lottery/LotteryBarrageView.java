/*
 * Scrolls lottery winner names across a cover area in three horizontal lanes. Each lane is an item
 * that slides from the right edge until it is off the left, then shows the next name for that
 * lane. The caller binds the winner list, calls addWinnerItemView with the cover size and then
 * calls startItemAnimation; the list and the items must exist before the first message is handled.
 * Each run posts a message through the controller, the handler animates the matching item, and the
 * end of the animation posts the next index, so each lane loops until clearAnimation drops the
 * controller.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.os.Message;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryWinnerBean;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.norvarex.common.utils.UiUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import java.util.List;
import java.util.Random;

/**
 * 滚动告示牌效果
 */
public class LotteryBarrageView extends FrameLayout {

    /**
     * Message codes that tell the handler which of the three items to animate; inside the end
     * listeners, local variables with the same names hide them.
     */
    private static final int firstPos = 0x000000c9;
    private static final int middlePos = 0x000000ca;
    private static final int lastPos = 0x000000cb;

    /**
     * Upper bound on the number of lanes that startItemAnimation starts.
     */
    private int mTotalItemCount = 3;//总view个数

    private final Context mContext;
    //用户中奖数据模型
    private List<LotteryWinnerBean> mWinnerList;

    private ObjectAnimator mFirstAnimation;
    private ObjectAnimator mLastAmination;
    private ObjectAnimator mMiddleAnimation;

    private HandlerMessageController mMessageController;

    private Random mRandom = new Random(System.currentTimeMillis());//随机数

    private LotterWinnerItem mFirstItem;
    private LotterWinnerItem mMiddleItem;
    private LotterWinnerItem mLastItem;
    private int mCoverHeight;
    private int mCoverWidth;

    public void bindData(Object object) {
        bindData((List<LotteryWinnerBean>) object);
    }

    public LotteryBarrageView(Context context) {
        super(context);
        this.mContext = context;

        initMessageController();
    }

    private void initMessageController() {
        mMessageController = new HandlerMessageController();
        mMessageController.setHandleMessageListener(new HandleMessageListener() {
            @Override
            public void handleMessage(Message msg) {
                // Each run gets its own random duration from 2500 to 3000 ms inclusive, so the
                // lanes drift out of step.
                int duration = mRandom.nextInt(501) + 2500;
                switch (msg.what) {
                    case firstPos:
                        final int pos1 = msg.arg1;
                        int viewWidth = UiUtils.measureWidth(mFirstItem);
                        mFirstItem.setVisibility(VISIBLE);
                        // Starts at the cover's right edge and ends once the item's full measured
                        // width is past the left edge, e.g. a cover of 600 and an item of 120 move
                        // from 600 to -120.
                        mFirstAnimation = ObjectAnimator.ofFloat(mFirstItem, "translationX", new float[] {mCoverWidth, -viewWidth});
                        mFirstAnimation.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mFirstItem.setVisibility(INVISIBLE);

                                // Each lane steps by 3 and wraps back to its own start index, so
                                // index 0 always returns to the first item: with 5 winners the
                                // first lane shows 0, 3, 0, 3.
                                int firstPos = pos1;
                                firstPos += 3;
                                if (firstPos >= mWinnerList.size()) {
                                    firstPos = 0;
                                }
                                sendLoationMessage(firstPos);
                            }
                        });
                        mFirstAnimation.setDuration(duration);
                        mFirstAnimation.start();
                        break;
                    case middlePos:
                        final int pos2 = msg.arg1;
                        int middleWidth = UiUtils.measureWidth(mMiddleItem);
                        mMiddleItem.setVisibility(VISIBLE);
                        mMiddleAnimation = ObjectAnimator.ofFloat(mMiddleItem, "translationX", new float[] {mCoverWidth, -middleWidth});
                        mMiddleAnimation.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mMiddleItem.setVisibility(INVISIBLE);

                                int middlePos = pos2;
                                middlePos += 3;
                                if (middlePos >= mWinnerList.size()) {
                                    // Wraps to 1, the middle lane's start index; with 5 winners it
                                    // shows 1, 4, 1.
                                    middlePos = 1;
                                }
                                sendLoationMessage(middlePos);
                            }
                        });
                        mMiddleAnimation.setDuration(duration);
                        mMiddleAnimation.start();
                        break;
                    case lastPos:
                        final int pos3 = msg.arg1;
                        mLastItem.setVisibility(VISIBLE);
                        int lastWidth = UiUtils.measureWidth(mLastItem);
                        mLastAmination = ObjectAnimator.ofFloat(mLastItem, "translationX", new float[] {mCoverWidth, -lastWidth});
                        mLastAmination.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mLastItem.setVisibility(INVISIBLE);
                                int lastPos = pos3;
                                lastPos += 3;
                                if (lastPos >= mWinnerList.size()) {
                                    // Wraps to 2; with 5 winners the last lane keeps repeating
                                    // index 2, because 5 is already past the end.
                                    lastPos = 2;
                                }
                                sendLoationMessage(lastPos);
                            }
                        });
                        mLastAmination.setDuration(duration);
                        mLastAmination.start();
                        break;
                }
            }
        });
    }

    public void addWinnerItemView(int coverHeight, int coverWidth) {
        mCoverHeight = coverHeight;
        mCoverWidth = coverWidth;
        int itemHight = UiUtils.dpToPx(mContext, 35.0F);
        // Each lane ends one item height above the bottom of its third; e.g. a cover height of 300
        // and an item height of 35 px give top margins of 65, 165 and 265.
        int partHeight = mCoverHeight / 3;
        mFirstItem = new LotterWinnerItem(mContext);
        // The cast works because LotterWinnerItem sets FrameLayout parameters in its constructor.
        FrameLayout.LayoutParams firstItemParams = (LayoutParams) mFirstItem.getLayoutParams();
        firstItemParams.topMargin = partHeight - itemHight;
        mFirstItem.setVisibility(INVISIBLE);
        addView(mFirstItem, firstItemParams);

        mMiddleItem = new LotterWinnerItem(mContext);
        LayoutParams middleParams = (LayoutParams) mMiddleItem.getLayoutParams();
        middleParams.topMargin = partHeight * 2 - itemHight;
        mMiddleItem.setVisibility(INVISIBLE);
        addView(mMiddleItem, middleParams);

        mLastItem = new LotterWinnerItem(mContext);
        LayoutParams lastparams = (LayoutParams) mLastItem.getLayoutParams();
        lastparams.topMargin = mCoverHeight - itemHight;
        mLastItem.setVisibility(INVISIBLE);
        addView(mLastItem, lastparams);
    }

    public void startItemAnimation() {
        int count;
        // Starts min(3, size) lanes, one for each index from 0 to count-1; an empty list starts
        // nothing, and a list of two leaves the last item hidden.
        if (mWinnerList.size() >= mTotalItemCount) {
            count = mTotalItemCount;
        } else {
            count = mWinnerList.size();
        }
        for (int i = 0; i < count; i++) {
            sendLoationMessage(i);
        }

    }

    private void sendLoationMessage(int postion) {
        Message message = Message.obtain();
        message.arg1 = postion;
        // The index must be within the list. The name is set before the message goes out, so the
        // handler measures the item with its new text.
        LotteryWinnerBean winner = mWinnerList.get(postion);
        // The pre-increment maps each index to a lane: 0 to first, 1 to middle, 2 to last, and 3
        // back to first.
        switch (++postion % 3) {
            case 0://最后一个
                mLastItem.setUserIcon(winner.userId);
                mLastItem.setUserName(winner.userName);
                message.what = lastPos;
                break;
            case 1://第一个
                mFirstItem.setUserIcon(winner.userId);
                mFirstItem.setUserName(winner.userName);
                message.what = firstPos;
                break;
            case 2://中间一个
                mMiddleItem.setUserIcon(winner.userId);
                mMiddleItem.setUserName(winner.userName);
                message.what = middlePos;
                break;
        }
        // After clearAnimation the controller is null, so the message is dropped and that lane's
        // loop ends.
        if (mMessageController != null) {
            mMessageController.sendMsg(message);
        }
    }

    public void bindData(List<LotteryWinnerBean> lotteryWinnerBeans) {
        mWinnerList = lotteryWinnerBeans;
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Nulling the controller before cancelling matters: cancelling an ObjectAnimator also
        // calls onAnimationEnd, and the sendLoationMessage there then finds no controller and
        // posts nothing.
        mMessageController = null;
        if (mFirstAnimation != null) {
            mFirstAnimation.cancel();
        }
        if (mMiddleAnimation != null) {
            mMiddleAnimation.cancel();
        }
        if (mLastAmination != null) {
            mLastAmination.cancel();
        }
    }
}
