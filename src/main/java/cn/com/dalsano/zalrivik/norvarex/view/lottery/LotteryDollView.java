/*
 * Animates three rows of dolls across a 148 dp by 82 dp strip, each row passing from the right
 * edge to fully past the left edge in a random 2.5 to 3 s. When a pass ends, its listener sends a
 * message carrying the row number through a HandlerMessageController, whose handler gives that row
 * a random icon and starts a fresh pass, so rows loop independently until clearAnimation drops
 * pending messages. getItemWinnerAnimation sends one extra doll along the last row once.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.utils.UiUtils;

import java.util.Random;

public class LotteryDollView extends FrameLayout {
    private final Context mContext;
    private LotteryDollItemView mfirstView;
    private LotteryDollItemView mMiddleView;
    private LotteryDollItemView mLastView;
    /**
     * Set in setRootParams; mTagWidth and mTagHeight are the strip size, and mItemWidth is how far
     * past the left edge a doll travels so it fully leaves view.
     */
    private int mTagWidth;
    private int mTagHeight;
    private int mItemWidth;
    private int mFirstItemMargin;
    private int mMiddleItemMargin;
    private int mLastitemMargin;
    /**
     * Row ids carried in Message.arg1 to say which row to restart.
     */
    private static final int sFirstPos = 1;
    private static final int sMiddlePos = 2;
    private static final int sLastPos = 3;
    private HandlerMessageController mMessageController;
    private Random mRandom = new Random();

    public LotteryDollView(Context context) {
        super(context);
        mContext = context;
        setRootParams();
        setBackgroundColor(Color.TRANSPARENT);
        // Must follow setRootParams, since the row margins are derived from mTagHeight.
        computePosition();
        // The controller must exist before initDollItemView starts animations whose end listeners
        // send to it.
        initMessageController();
        initDollItemView();
    }

    /**
     * 初始化娃娃
     */
    private void initDollItemView() {
        mfirstView = new LotteryDollItemView(mContext); // 创建第一个娃娃
        LayoutParams firstParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstParams.topMargin = mFirstItemMargin;
        addView(mfirstView, firstParams);
        mfirstView.startAnimation(getItemTransAnimation(sFirstPos)); // 第一个娃娃开始运动

        mMiddleView = new LotteryDollItemView(mContext); // 创建第二个娃娃
        LayoutParams middleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        middleParams.topMargin = mMiddleItemMargin;
        addView(mMiddleView, middleParams);
        mMiddleView.startAnimation(getItemTransAnimation(sMiddlePos)); // 第二个娃娃开始运动

        mLastView = new LotteryDollItemView(mContext); // 创建最后的娃娃
        LayoutParams lastParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lastParams.topMargin = mLastitemMargin;
        addView(mLastView, lastParams);
        mLastView.startAnimation(getItemTransAnimation(sLastPos)); // 最后的娃娃开始运动
    }

    public void getItemWinnerAnimation(boolean fast) {
        final LotteryDollItemView winnerDoll = new LotteryDollItemView(mContext); // 在最后一行创建中奖娃娃
        LayoutParams lastParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lastParams.topMargin = mLastitemMargin;
        addView(winnerDoll, lastParams);

        // Same path as a regular row but fixed at 1000 ms; at the end the doll is only hidden with
        // GONE.
        TranslateAnimation ta = new TranslateAnimation(mTagWidth, -mItemWidth, 0, 0);
        ta.setDuration(1000);
        ta.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                winnerDoll.setVisibility(GONE);
            }
        });
        winnerDoll.startAnimation(ta);
    }

    /**
     * 设置娃娃横行运动的动画
     * 这里的X轴的坐标转换规则是：父控件容器的宽度转变到自身item的右侧
     */
    private Animation getItemTransAnimation(final int pos) {
        // X runs from mTagWidth (just off the right edge) to -mItemWidth (just past the left); Y
        // stays 0, so the row's top margin alone sets its height.
        TranslateAnimation ta = new TranslateAnimation(mTagWidth, -mItemWidth, 0, 0);
        // nextInt(501) returns 0 to 500, so the duration lies in 2500 to 3000 ms inclusive.
        int duration = mRandom.nextInt(501) + 2500; // 随机运动时间[2500, 3000]
        ta.setDuration(duration);
        ta.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                Message obtain = Message.obtain();
                // arg1 tells the shared handler which of the three rows just finished.
                obtain.arg1 = pos;
                mMessageController.sendMsg(obtain);
            }
        });
        return ta;
    }

    /**
     * 初始化消息控制器
     */
    private void initMessageController() {
        mMessageController = new HandlerMessageController();
        mMessageController.setHandleMessageListener(new HandleMessageListener() {
            @Override
            public void handleMessage(Message msg) {
                // nextInt(4) + 1 yields an icon number from 1 to 4; it is drawn before the switch,
                // so an unknown arg1 still uses a random value but restarts nothing.
                int randomPos = mRandom.nextInt(4) + 1;
                switch (msg.arg1) {
                    case sFirstPos:
                        mfirstView.setItemIcon(randomPos);
                        mfirstView.startAnimation(getItemTransAnimation(sFirstPos));
                        break;
                    case sMiddlePos:
                        mMiddleView.setItemIcon(randomPos);
                        mMiddleView.startAnimation(getItemTransAnimation(sMiddlePos));
                        break;
                    case sLastPos:
                        mLastView.setItemIcon(randomPos);
                        mLastView.startAnimation(getItemTransAnimation(sLastPos));
                        break;
                }
            }
        });
    }

    private void computePosition() {
        mFirstItemMargin = 0;
        // Integer division: at 2 px per dp the height is 164 px, giving margins of 0, 54 and 108
        // px.
        mMiddleItemMargin = mTagHeight / 3;
        mLastitemMargin = (mTagHeight / 3) * 2;
    }

    private void setRootParams() {
        mTagWidth = UiUtils.dpToPx(mContext, 148);
        mTagHeight = UiUtils.dpToPx(mContext, 82);
        mItemWidth = UiUtils.dpToPx(mContext, 53);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mTagWidth, mTagHeight);
        setLayoutParams(params);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mLastView.clearAnimation();
        mMiddleView.clearAnimation();
        mfirstView.clearAnimation();
        // Removing queued messages keeps a just-finished row from being restarted after the
        // animations are cleared.
        mMessageController.removeAllMessage();
    }
}
