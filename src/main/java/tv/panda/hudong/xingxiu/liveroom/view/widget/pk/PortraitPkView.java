/*
 * Portrait PK panel that inflates its layout once and is then updated through the AbstractPkView
 * callbacks. Vote buttons go through onClick to voteSelf or voteOpposite and dismiss a one-time
 * tip whose state is saved in DataPreferences. Taps on a contribution list post MuteState on
 * XYEventBus. The score setters start progress-layout animations, whose frames are formatted by
 * onRedScoreAnimUpdate and onBlueScoreAnimUpdate. The result and draw methods show big images and
 * use Handler-delayed PkViewRunnables to swap them or post MarkerState after 3000 ms. Red widgets
 * carry the self votes and results, while the blue rank list and progress bar take the self
 * contribution and progress.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.ui.FrameAnimView;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.state.MarkerState;
import tv.panda.hudong.xingxiu.liveroom.state.MuteState;

public class PortraitPkView extends AbstractPkView {

    private XXPKPortraitCountDownView countDownView;
    private ImageButton blueVoteButton;
    private ImageButton redVoteButton;
    private ImageView blueResultNormal;
    private ImageView redResultNormal;
    private ImageView blueResultBig;
    private ImageView redResultBig;
    private XXPKProgressLayout progressLayout;
    private XXPKContributionRankView blueContribution;
    private XXPKContributionRankView redContribution;
    private XXPKFollowLayout redFollow;
    private XXPKFollowLayout blueFollow;
    private View redVoteTip;
    private View blueVoteTip;
    private TextView fiveSecCountDownText;
    private FrameAnimView frameAnim;

    public PortraitPkView(final Context context) {
        this(context, null);
    }

    public PortraitPkView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain to this one, so initViews runs once per instance before any
     * callback can touch the child views.
     */
    public PortraitPkView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Attaches the layout to this view, so the findViewById calls below search its children.
        // The ids must exist in the layout, because several later methods, hideAll among them, use
        // these fields without null checks.
        LayoutInflater.from(getContext()).inflate(R.layout.xx_live_pk_portrait_panel_view, this, true);
        countDownView = (XXPKPortraitCountDownView)findViewById(R.id.xx_live_pk_portrait_count_down_view);
        blueVoteButton = (ImageButton)findViewById(R.id.xx_live_pk_portrait_blue_vote_view);
        redVoteButton = (ImageButton)findViewById(R.id.xx_live_pk_portrait_red_vote_view);
        redVoteTip = findViewById(R.id.xx_live_pk_portrait_red_vote_tip);
        // Both tips start hidden. Only getTipVisiable, called from showVoting, can reveal one, and
        // only the one that matches side.
        redVoteTip.setVisibility(View.GONE);
        blueVoteTip = findViewById(R.id.xx_live_pk_portrait_blue_vote_tip);
        blueVoteTip.setVisibility(View.GONE);
        blueResultNormal = (ImageView)findViewById(R.id.xx_live_pk_portrait_blue_result_normal_view);
        redResultNormal = (ImageView)findViewById(R.id.xx_live_pk_portrait_red_result_normal_view);
        blueResultBig = (ImageView)findViewById(R.id.xx_live_pk_portrait_blue_result_big_view);
        redResultBig = (ImageView)findViewById(R.id.xx_live_pk_portrait_red_result_big_view);
        progressLayout = (XXPKProgressLayout)findViewById(R.id.xx_live_pk_portrait_progress_layout);
        blueContribution = (XXPKContributionRankView)findViewById(R.id.xx_live_pk_portrait_blue_contribute_layout);
        redContribution = (XXPKContributionRankView)findViewById(R.id.xx_live_pk_portrait_red_contribute_layout);
        redFollow = (XXPKFollowLayout)findViewById(R.id.xx_live_pk_portrait_red_follow_layout);
        blueFollow = (XXPKFollowLayout)findViewById(R.id.xx_live_pk_portrait_blue_follow_layout);
        fiveSecCountDownText = (TextView)findViewById(R.id.xx_live_pk_portrait_five_sec_count_down_view);
        frameAnim = (FrameAnimView)findViewById(R.id.xx_live_pk_portrait_frame_anim_view);

        // The small forwarding listener classes call back into the package-private on...Click
        // methods below.
        redContribution.setOnClickListener(RedContributionClickListener.create(this));
        redContribution.setOnItemClickListener(RedContributionItemClickListener.create(this));

        blueContribution.setOnClickListener(BlueContributionClickListener.create(this));
        blueContribution.setOnItemClickListener(BlueContributionItemClickListener.create(this));

        // Both buttons share this view's onClick, which tells them apart by view id.
        blueVoteButton.setOnClickListener(this);
        redVoteButton.setOnClickListener(this);
    }

    /**
     * Posts only when the red rank list has entries, and the MuteState flag is true when side is
     * 10001. The item-click variant below does the same and ignores the view and position.
     */
    void onRedContributionClick(View view) {
        if (!redContribution.isEmpty()) {
            XYEventBus.getEventBus().post(new MuteState(side == 10001));
        }
    }

    void onRedContributionItemClick(View view, int position) {
        if (!redContribution.isEmpty()) {
            XYEventBus.getEventBus().post(new MuteState(side == 10001));
        }
    }

    /**
     * Blue counterpart, with the flag true when side is 10002. For side 10001 or 10002, exactly
     * one colour posts true; for any other side, both post false.
     */
    void onBlueContributionClick(View view) {
        if (!blueContribution.isEmpty()) {
            XYEventBus.getEventBus().post(new MuteState(side == 10002));
        }
    }

    void onBlueContributionItemClick(View view, int position) {
        if (!blueContribution.isEmpty()) {
            XYEventBus.getEventBus().post(new MuteState(side == 10002));
        }
    }



    /**
     * 显示投票按钮及提示
     */
    @Override
    public void showVoting() {
        // Shows both vote buttons, lets getTipVisiable decide on the tip, and hides all four
        // result images.
        redVoteButton.setVisibility(View.VISIBLE);
        blueVoteButton.setVisibility(View.VISIBLE);
        getTipVisiable();
        redResultNormal.setVisibility(View.GONE);
        redResultBig.setVisibility(View.GONE);
        blueResultBig.setVisibility(View.GONE);
        blueResultNormal.setVisibility(View.GONE);
    }

    /**
     * @interface getTipVisiable_Portrait
     * @description pk的竖屏按钮提示视图是否可见
     */
    private void getTipVisiable() {
        // The tip reappears on each showVoting until dismissVoteTip saves true under this key.
        // Side 10001 uses the red tip, 10002 the blue one, and any other side leaves both
        // untouched.
        boolean isPkDotted = DataPreferences.getBooleanValue(getContext(), "xx_pk_vote_tip", false);
        if (side == 10001) {
            if (redVoteTip != null) {
                redVoteTip.setVisibility(!isPkDotted ? VISIBLE : GONE);
            }
        } else if (side == 10002) {
            if (blueVoteTip != null) {
                blueVoteTip.setVisibility(!isPkDotted ? VISIBLE : GONE);
            }
        }
    }

    /**
     * 记录投票提示已显示，并隐藏竖屏按钮提示视图
     */
    private void dismissVoteTip() {
        // The flag is saved before hiding, so every later getTipVisiable reads true and keeps the
        // tip hidden, even for a newly created panel.
        DataPreferences.saveBooleanValue(getContext(), "xx_pk_vote_tip", true);
        if (side == 10001) {
            if (redVoteTip != null) {
                redVoteTip.setVisibility(View.GONE);
            }
        } else if (side == 10002) {
            if (blueVoteTip != null) {
                blueVoteTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏投票按钮、提示及结果视图
     */
    @Override
    public void hideAll() {
        // Clears the buttons, the tips and all four result images. The follow layouts, progress
        // bar and countdown views are left as they are.
        redVoteButton.setVisibility(View.GONE);
        blueVoteTip.setVisibility(View.GONE);
        redVoteTip.setVisibility(View.GONE);
        redResultNormal.setVisibility(View.GONE);
        redResultBig.setVisibility(View.GONE);
        blueVoteButton.setVisibility(View.GONE);
        blueResultBig.setVisibility(View.GONE);
        blueResultNormal.setVisibility(View.GONE);
    }

    @Override
    public void showSelfWin(boolean win) {
        // True shows the red normal image at once. False first shows the big image, sized by
        // resizeRedResult(false); after 3000 ms the runnable hides it and shows the normal image.
        // Both branches use the win artwork.
        if (win) {
            redResultNormal.setVisibility(View.VISIBLE);
            redResultNormal.setImageResource(R.drawable.xx_live_pk_portrait_result_win_normal);
        } else {
            resizeRedResult(false);
            redResultBig.setVisibility(View.VISIBLE);
            redResultBig.setImageResource(R.drawable.xx_live_pk_portrait_result_win_big);
            PkViewRunnable selfWinRunnable = new PkViewRunnable(this) {
                @Override
                public void run() {
                    redResultBig.setVisibility(View.GONE);
                    redResultNormal.setVisibility(View.VISIBLE);
                    redResultNormal.setImageResource(R.drawable.xx_live_pk_portrait_result_win_normal);
                }
            };
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, which for view code is the main thread.
            new Handler().postDelayed(selfWinRunnable, 3000);
        }
    }

    @Override
    public void showOppositeWin(boolean win) {
        // Same sequence as showSelfWin, applied to the blue result views and resizeBlueResult.
        if (win) {
            blueResultNormal.setVisibility(View.VISIBLE);
            blueResultNormal.setImageResource(R.drawable.xx_live_pk_portrait_result_win_normal);
        } else {
            resizeBlueResult(false);
            blueResultBig.setVisibility(View.VISIBLE);
            blueResultBig.setImageResource(R.drawable.xx_live_pk_portrait_result_win_big);
            PkViewRunnable oppositeWinRunnable = new PkViewRunnable(this) {
                @Override
                public void run() {
                    blueResultBig.setVisibility(View.GONE);
                    blueResultNormal.setVisibility(View.VISIBLE);
                    blueResultNormal.setImageResource(R.drawable.xx_live_pk_portrait_result_win_normal);
                }
            };
            new Handler().postDelayed(oppositeWinRunnable, 3000);
        }
    }

    @Override
    public void setSelfContribution(List<PKBillBoard.ItemsBean> itemsBeanList) {
        // Self contributions fill the blue rank list, while setOppositeContribution fills the red
        // one. The second argument, 1, is passed through to setRankList unchanged.
        if (blueContribution != null) {
            blueContribution.setRankList(itemsBeanList, 1);
        }

    }

    @Override
    public void setOppositeContribution(List<PKBillBoard.ItemsBean> itemsBeanList) {
        if (redContribution != null) {
            redContribution.setRankList(itemsBeanList, 1);
        }
    }

    @Override
    public void showDraw() {
        // Both big images are shrunk to the draw size before they are shown. No normal image is
        // swapped in, so the draw images stay until showVoting or hideAll hides them, and a
        // MarkerState is posted after 3000 ms.
        resizeRedResult(true);
        resizeBlueResult(true);

        blueResultBig.setVisibility(View.VISIBLE);
        blueResultBig.setImageResource(R.drawable.xx_live_pk_portrait_result_draw_big);
        redResultBig.setVisibility(View.VISIBLE);
        redResultBig.setImageResource(R.drawable.xx_live_pk_portrait_result_draw_big);
        PkViewRunnable drawRunnable = new PkViewRunnable(this) {
            @Override
            public void run() {
                XYEventBus.getEventBus().post(new MarkerState());
            }
        };
        new Handler().postDelayed(drawRunnable, 3000);
    }

    /**
     * Sets the red big image's size from Utils.d2p and centres it in the right half of the screen
     * through rightMargin. If d2p returns 288 for 96 and the screen is 1080 wide, the margin is
     * (540 - 288) / 2 = 126. The LayoutParams object is changed in place.
     */
    private void resizeRedResult(boolean isDraw) {
        RelativeLayout.LayoutParams params = (LayoutParams)redResultBig.getLayoutParams();
        if (isDraw) {
            params.width = Utils.d2p(getContext(), 48.67f);
            params.height = Utils.d2p(getContext(), 48.33f);
        } else {
            params.width = Utils.d2p(getContext(), 96f);
            params.height = Utils.d2p(getContext(), 95.67f);
        }
        params.rightMargin = (Utils.getScreenWidth(getContext()) / 2 - params.width) / 2;
    }

    /**
     * Same sizing for the blue big image, centred in the left half of the screen through
     * leftMargin.
     */
    private void resizeBlueResult(boolean isDraw) {
        RelativeLayout.LayoutParams params = (LayoutParams)blueResultBig.getLayoutParams();
        if (isDraw) {
            params.width = Utils.d2p(getContext(), 48.67f);
            params.height = Utils.d2p(getContext(), 48.33f);
        } else {
            params.width = Utils.d2p(getContext(), 96f);
            params.height = Utils.d2p(getContext(), 95.67f);
        }
        params.leftMargin = (Utils.getScreenWidth(getContext()) / 2 - params.width) / 2;
    }

    @Override
    public void setHostInfo(PkHostInfo pkHostInfo, PkHostInfo opponentInfo) {
        super.setHostInfo(pkHostInfo, opponentInfo);
        // Follow layouts change only when both infos are present and the viewer's rid is
        // non-empty. The host info drives the blue follow layout and the opponent info the red
        // one. A layout is hidden when its rid is the viewer's own; otherwise it is shown and
        // given that rid and avatar.
        if (pkHostInfo != null && opponentInfo != null && !TextUtils.isEmpty(userRid)) {
            if (pkHostInfo.getRid() != null) {
                String blueRid = pkHostInfo.getRid();
                String blueAvatar = pkHostInfo.getAvatar();
                if (userRid.equals(blueRid)) {
                    if (blueFollow != null) {
                        blueFollow.setVisibility(View.GONE);
                    }
                } else {
                    if (blueFollow != null) {
                        blueFollow.setVisibility(View.VISIBLE);
                        blueFollow.setHost(blueRid, blueAvatar);
                    }

                }
            }
            if (opponentInfo.getRid() != null) {
                String redRit = opponentInfo.getRid();
                String redAvatar = opponentInfo.getAvatar();
                if (userRid.equals(redRit)) {
                    if (redFollow != null) {
                        redFollow.setVisibility(View.GONE);
                    }
                } else {
                    if (redFollow != null) {
                        redFollow.setVisibility(View.VISIBLE);
                        redFollow.setHost(redRit, redAvatar);
                    }


                }
            }
        }
    }

    /**
     * 蓝方或红方自己得分
     */
    @Override
    public void setSelfScores(float selfScores, float oppositeScores) {

        progressLayout.playRedScoreAnim(oppositeScores, selfScores, PkAnimationUpdateListener.create(this));
    }

    /**
     * Formats each animated value as a whole number, truncating rather than rounding (12.7 becomes
     * "12"), and wraps it with buildBackScoreText so the wording follows side. The animated value
     * must be a Float, because it is cast and unboxed.
     */
    void onRedScoreAnimUpdate(ValueAnimator valueAnimator) {
        float temp = (float)valueAnimator.getAnimatedValue();
        if (progressLayout != null) {
            progressLayout.setRedText(buildBackScoreText(String.format(Locale.getDefault(), "%d", (int)temp)));
        }
    }


    @Override
    public void setOppositeScores(float oppositeScores, float selfScores) {
        progressLayout.playBlueScoreAnim(selfScores, oppositeScores, PkSecondaryAnimationUpdateListener.create(this));
    }

    /**
     * Blue counterpart that wraps the number with buildScoreText, so for a given side the two
     * labels use different string resources.
     */
    void onBlueScoreAnimUpdate(ValueAnimator valueAnimator) {

        float temp = (float)valueAnimator.getAnimatedValue();
        if (progressLayout != null) {
            progressLayout.setBlueText(buildScoreText(String.format(Locale.getDefault(), "%d", (int)temp)));
        }
    }

    @Override
    public void setSelfProgress(String selfProgress) {
        // Self progress goes to the blue bar and setOppositeProgress goes to the red bar, matching
        // the contribution mapping.
        if (progressLayout != null) {
            progressLayout.setBlueProgress(selfProgress);
        }

    }

    @Override
    public void setOppositeProgress(String progress) {
        if (progressLayout != null) {
            progressLayout.setRedPogress(progress);
        }
    }

    @Override
    public void setProgressLabels(String selfText, String opponentText) {
        // Does nothing when either text is null. After setting the labels, it reuses the FromText
        // helpers with "0" as the other value. For selfText "30", setOppositeScoresFromText gives
        // setOppositeScores(30, 0), which calls playBlueScoreAnim(0, 30); opponentText likewise
        // reaches playRedScoreAnim(0, value). Non-numeric text becomes 0.
        if (selfText != null && opponentText != null) {
            if (progressLayout != null) {
                progressLayout.setScores(selfText, opponentText);
            }
            setOppositeScoresFromText(selfText, "0");
            setSelfScoresFromText(opponentText, "0");
        }
    }

    @Override
    public void setCurrentColor(int isAuto) {
        if (progressLayout != null) {
            progressLayout.setCurrentColor(isAuto);
        }
    }

    /**
     * Hides the five-second text and the frame animation, the same effect as
     * hideCountDownAndFrame. countDownView itself is not touched.
     */
    @Override
    public void hideCountDownViews() {
        if (fiveSecCountDownText != null) {
            fiveSecCountDownText.setVisibility(View.GONE);
        }
        if (frameAnim != null) {
            frameAnim.setVisibility(View.GONE);
        }
    }


    @Override
    public void playStartAnim() {
        // Plays the start frames from AbstractPkView a single time. frameAnim is used without a
        // null check, so the layout must provide it.
        frameAnim.setVisibility(View.VISIBLE);
        frameAnim.setLoopCount(1);
        frameAnim.startAnim(startAnimFrames);
    }

    @Override
    public void hideFrameAnim() {
        if (frameAnim != null) {
            frameAnim.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideCountDownAndFrame() {
        if (fiveSecCountDownText != null) {
            fiveSecCountDownText.setVisibility(View.GONE);
        }
        if (frameAnim != null) {
            frameAnim.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFiveSecCountDown(String countDownValue) {
        if (fiveSecCountDownText != null) {
            // A value of "0" hides the text rather than showing a zero. Any other value is shown
            // and scaled out. The end listener empties the text after 900 ms, so each digit
            // vanishes unless the next call arrives first and restarts the animation with a new
            // value.
            if ("0".equals(countDownValue)) {
                fiveSecCountDownText.setVisibility(View.GONE);
            } else {
                fiveSecCountDownText.setVisibility(View.VISIBLE);
                fiveSecCountDownText.setText(countDownValue);
                playScaleOutAnimation(fiveSecCountDownText);
            }
        }
    }

    @Override
    public void resetContribution() {
        // Besides emptying both rank lists, this also clears the countdown view's text.
        if (redContribution != null) {
            redContribution.clearRankList();
        }
        if (blueContribution != null) {
            blueContribution.clearRankList();
        }
        if (countDownView != null) {
            countDownView.clearText();
        }
    }

    @Override
    public void hideFiveSecCountDown() {
        if (fiveSecCountDownText != null) {
            fiveSecCountDownText.setVisibility(View.GONE);
        }
    }

    /**
     * 取消弹起麦投票
     */
    @Override
    public void cancelVote() {
        // Delegates to voteCurrent with isAuto false, so a TextState goes out only when the
        // viewer's rid matches selfRid or opponentRid.
        voteCurrent(false);
    }

    @Override
    public void setCountDownText(String title) {
        if (countDownView != null) {
            countDownView.updateTitle(title);
        }
    }

    /**
     * pk竖屏倒计时
     *
     * @param state
     */
    @Override
    public void setCountDownSeconds(int state) {
        if (countDownView != null) {
            countDownView.updateState(state);
        }
    }


    @Override
    public void onClick(View v) {
        // The blue button votes for opponentRid and the red button for selfRid. The tip is
        // dismissed after either tap, even when the vote sends nothing because a rid is null.
        if (v.getId() == R.id.xx_live_pk_portrait_blue_vote_view) {
            voteOpposite(false);
            dismissVoteTip();
        } else if (v.getId() == R.id.xx_live_pk_portrait_red_vote_view) {
            voteSelf(false);
            dismissVoteTip();
        }
    }

}
