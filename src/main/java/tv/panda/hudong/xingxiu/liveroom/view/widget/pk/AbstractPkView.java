/*
 * Base class for the PK panel views. It holds the rid fields, the side value and the host info
 * that subclasses render, and it declares the display callbacks that a concrete panel must
 * implement. The vote methods compare the stored rids with the viewer's userRid, send a statistics
 * dot through DotUtil and post a TextState on XYEventBus. The FromText helpers parse score strings
 * before passing floats to the abstract score setters. Score label text is chosen by side, and
 * subclasses reuse the frame ids and the scale-out animation for the start animation and the
 * countdown digit.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.List;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.state.TextState;

public abstract class AbstractPkView extends RelativeLayout implements View.OnClickListener {

    /**
     * Empties the TextView's text when the animation ends. The view is held through a
     * SoftReference, so the listener does not keep it strongly reachable, and a cleared reference
     * makes the end callback do nothing.
     */
    private static class ClearTextOnEndListener implements Animation.AnimationListener {

        private SoftReference<TextView> viewRef;

        public ClearTextOnEndListener(TextView view) {
            viewRef = new SoftReference<>(view);
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setText("");
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    /**
     * Base for the delayed tasks that subclasses post with a Handler. It stores the panel only as
     * a SoftReference in pkViewRef and leaves run() to each anonymous subclass.
     */
    protected static abstract class PkViewRunnable implements Runnable {

        SoftReference<AbstractPkView> pkViewRef;

        protected PkViewRunnable(AbstractPkView pkView) {
            this.pkViewRef = new SoftReference<>(pkView);
        }
    }

    protected String pkTag;

    protected boolean started;

    protected boolean finished;

    /**
     * Rid of the viewing user, compared with selfRid and opponentRid by the vote methods. The
     * constructor sets it to an empty string, so voteCurrent can call equals on it before any
     * value is assigned.
     */
    protected String userRid;

    /**
     * selfRid and opponentRid are the rids that voteSelf and voteOpposite vote for. Nothing in
     * this class assigns them, so those votes send nothing while either one is null.
     */
    protected String opponentRid;

    protected String selfRid;

    /**
     * 该View方位
     */
    protected int side;

    protected PkHostInfo hostInfo;
    protected PkHostInfo opponentInfo;

    private final String simpleName = getClass().getSimpleName();

    public AbstractPkView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        userRid = "";
    }

    /**
     * Shrinks the view from twice its size to half its size around its centre over 900 ms.
     * fillAfter keeps the half-size frame once the animation ends, and ClearTextOnEndListener then
     * empties the text, so the digit disappears rather than staying small. startAnimation replaces
     * any animation already running on the view.
     */
    protected void playScaleOutAnimation(TextView view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 0.5f, 2.0f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(900);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new ClearTextOnEndListener(view));
        view.startAnimation(scaleAnimation);
    }


    /**
     * Only stores the two infos. PortraitPkView overrides this method and calls it first, before
     * updating its follow layouts.
     */
    public void setHostInfo(PkHostInfo pkHostInfo, PkHostInfo opponentInfo) {
        this.hostInfo = pkHostInfo;
        this.opponentInfo = opponentInfo;
    }

    /**
     * 显示投票按钮及提示
     */
    public abstract void showVoting();

    /**
     * 蓝方或红方自己得分
     */
    public abstract void setSelfScores(float selfScores, float opponentScores);

    /**
     * 蓝方或红方当前PK倒计时
     */
    public abstract void setCountDownSeconds(int i);

    /**
     * 设置蓝方或红方自己PK条得分
     */
    public abstract void setSelfProgress(String selfProgress);

    /**
     * 设置蓝方或红方自己PK条文字
     */
    public abstract void setProgressLabels(String selfText, String opponentText);

    /**
     * 设置蓝方或红方自己贡献榜
     */
    public abstract void setSelfContribution(List<PKBillBoard.ItemsBean> itemsBeanList);

    /**
     * 设置蓝方或红方自己结果：成功或失败
     */
    public abstract void showSelfWin(boolean win);

    /**
     * 隐藏投票按钮、提示及结果视图
     */
    public abstract void hideAll();


    public abstract void setOppositeScores(float oppositeScores, float selfScores);

    public abstract void setOppositeProgress(String progress);

    public abstract void setOppositeContribution(List<PKBillBoard.ItemsBean> itemsBeanList);

    public abstract void showOppositeWin(boolean win);

    public abstract void showDraw();

    public abstract void showFiveSecCountDown(String countString);

    public abstract void playStartAnim();

    public abstract void setCountDownText(String countDownText);



    /**
     * Sends nothing unless both selfRid and userRid are non-null. The dot passes 0 when the
     * viewer's rid equals selfRid and 1 otherwise. A TextState carrying selfRid and the isAuto
     * flag is then posted to XYEventBus subscribers.
     */
    public void voteSelf(boolean isAuto) {
        if ((selfRid != null) && (userRid != null)) {
            if (selfRid.equals(userRid)) {
                DotUtil.dot(getContext(), "pkgz0001", 0);
            } else {
                DotUtil.dot(getContext(), "pkgz0001", 1);
            }
            XYEventBus.getEventBus().post(new TextState(selfRid, isAuto));
        }
    }

    /**
     * Same flow as voteSelf, but the comparison, the dot and the posted TextState all use
     * opponentRid.
     */
    public void voteOpposite(boolean isAuto) {
        if ((opponentRid != null) && (userRid != null)) {
            if (opponentRid.equals(userRid)) {
                DotUtil.dot(getContext(), "pkgz0001", 0);
            } else {
                DotUtil.dot(getContext(), "pkgz0001", 1);
            }
            XYEventBus.getEventBus().post(new TextState(opponentRid, isAuto));
        }

    }

    /**
     * Any NumberFormatException leaves both scores at 0. For "12" and "x", the self value 12 is
     * parsed first, the opposite parse throws, and the catch resets self to 0, so setSelfScores(0,
     * 0) runs. A null text makes Float.parseFloat throw NullPointerException, which this catch
     * does not handle, so callers pass non-null strings.
     */
    public void setSelfScoresFromText( String selfText, String oppositeText) {
        float selfScore = 0f, oppositeScore = 0f;
        try {
            selfScore = Float.parseFloat(selfText);
            oppositeScore = Float.parseFloat(oppositeText);
        } catch (NumberFormatException e) {
            selfScore = 0f;
        }
        setSelfScores(selfScore, oppositeScore);
    }

    /**
     * Mirror of setSelfScoresFromText with the roles swapped. The catch likewise ends with both
     * values at 0, and the result goes to setOppositeScores in (opposite, self) order.
     */
    public void setOppositeScoresFromText( String oppositeText, String selfText) {
        float selfScore = 0f, oppositeScore = 0f;
        try {
            oppositeScore = Float.parseFloat(oppositeText);
            selfScore = Float.parseFloat(selfText);
        } catch (NumberFormatException e) {
            oppositeScore = 0f;
        }

        setOppositeScores(oppositeScore, selfScore);
    }

    /**
     * Posts a TextState for whichever rid equals the viewer's, checking opponentRid before
     * selfRid. If neither matches, nothing is posted, and unlike the other vote methods no dot is
     * sent. userRid must be non-null here, because equals is called on it.
     */
    public void voteCurrent(boolean isAuto) {
        if (userRid.equals(opponentRid)) {
            XYEventBus.getEventBus().post(new TextState(opponentRid, isAuto));
        } else if (userRid.equals(selfRid)) {
            XYEventBus.getEventBus().post(new TextState(selfRid, isAuto));
        }
    }

    public abstract void cancelVote();

    /**
     * Picks the string by side: 10001 uses xx_live_pk_score_opposite and 10002 uses
     * xx_live_pk_score_self, each with format substituted. Any other side returns an empty string.
     */
    protected String buildScoreText(String format) {
        String text = "";
        if (side == 10001) {
            text = getResources().getString(R.string.xx_live_pk_score_opposite, format);
        } else if (side == 10002) {
            text = getResources().getString(R.string.xx_live_pk_score_self, format);
        }
        return text;
    }


    /**
     * Same as buildScoreText with the mapping reversed: 10001 uses the self_back string and 10002
     * the opposite_back string. Any other side yields empty text.
     */
    protected String buildBackScoreText(String format) {
        String text = "";
        if (side == 10001) {
            text = getResources().getString(R.string.xx_live_pk_score_self_back, format);
        } else if (side == 10002) {
            text = getResources().getString(R.string.xx_live_pk_score_opposite_back, format);
        }
        return text;
    }

    public abstract void hideFrameAnim();

    public abstract void hideCountDownAndFrame();

    public abstract void resetContribution();

    public abstract void hideFiveSecCountDown();

    public abstract void hideCountDownViews();

    public abstract void setCurrentColor(int color);


    /**
     *  加载动画帧序列
     */
    protected final int[] startAnimFrames = {
            R.drawable.xy_pk_start_anim1,
            R.drawable.xy_pk_start_anim2,
            R.drawable.xy_pk_start_anim3,
            R.drawable.xy_pk_start_anim4,
            R.drawable.xy_pk_start_anim5,
            R.drawable.xy_pk_start_anim6,
            R.drawable.xy_pk_start_anim7,
            R.drawable.xy_pk_start_anim8,
            R.drawable.xy_pk_start_anim9,
            R.drawable.xy_pk_start_anim10,
            R.drawable.xy_pk_start_anim11,
            R.drawable.xy_pk_start_anim12,
            R.drawable.xy_pk_start_anim13,
            R.drawable.xy_pk_start_anim14,
            R.drawable.xy_pk_start_anim15,
            R.drawable.xy_pk_start_anim16,
            R.drawable.xy_pk_start_anim17,
            R.drawable.xy_pk_start_anim18,
            R.drawable.xy_pk_start_anim19,
            R.drawable.xy_pk_start_anim20,
            R.drawable.xy_pk_start_anim21,
            R.drawable.xy_pk_start_anim22,
            R.drawable.xy_pk_start_anim23,
            R.drawable.xy_pk_start_anim24,
            R.drawable.xy_pk_start_anim25,
            R.drawable.xy_pk_start_anim26,
            R.drawable.xy_pk_start_anim27,
            R.drawable.xy_pk_start_anim28,
            R.drawable.xy_pk_start_anim29,
            R.drawable.xy_pk_start_anim30,
            R.drawable.xy_pk_start_anim31,
            R.drawable.xy_pk_start_anim32,
            R.drawable.xy_pk_start_anim33,
            R.drawable.xy_pk_start_anim34,
            R.drawable.xy_pk_start_anim35,
            R.drawable.xy_pk_start_anim36,
            R.drawable.xy_pk_start_anim37,
            R.drawable.xy_pk_start_anim38,
            R.drawable.xy_pk_start_anim39,
            R.drawable.xy_pk_start_anim40,
            R.drawable.xy_pk_start_anim41,
            R.drawable.xy_pk_start_anim42,
            R.drawable.xy_pk_start_anim43,
            R.drawable.xy_pk_start_anim44,
            R.drawable.xy_pk_start_anim45,
            R.drawable.xy_pk_start_anim46,
            R.drawable.xy_pk_start_anim47,
            R.drawable.xy_pk_start_anim48,
            R.drawable.xy_pk_start_anim49
    };

}
