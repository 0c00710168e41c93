/*
 * Renders the landscape PK panel by inflating a fixed layout once and turning each AbstractPkView
 * call into visibility, text or animation changes on its children. Scores and progress go through
 * the XXPKProgressLayout child. That child runs the score animation and calls back here on each
 * frame so this class can set the formatted label text. A win result shows a big image that a
 * Handler swaps for the normal image after 3000 ms, while a draw instead posts a MarkerState event
 * on XYEventBus after the same delay. Vote buttons and contribution rank views send clicks into
 * the superclass vote methods and a PkContributeDialog that is created lazily.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.ui.FrameAnimView;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.state.MarkerState;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.PkContributeDialog;

/**
 * pk横屏布局
 */
public class XXPKLandscapePanelView extends AbstractPkView {

    /**
     * Child views are bound in initViews. Most methods use them without null checks, so initViews
     * must have run first, which every constructor guarantees.
     */
    private XXPKProgressLayout progressLayout;
    private TextView countDownLabel;
    private XXPKLandScapeCountDownView countDownView;

    private ImageButton redVoteButton;
    private ImageButton blueVoteButton;

    private ImageView redResultView;
    private ImageView blueResultView;
    private ImageView redResultBigView;
    private ImageView blueResultBigView;

    private XXPKContributionRankView blueRankView;
    private XXPKContributionRankView redRankView;

    private FrameAnimView frameAnimView;

    public XXPKLandscapePanelView(Context context) {
        this(context, null);
    }

    public XXPKLandscapePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here, so each instance inflates its layout
     * and binds its listeners exactly once. The inflate call attaches the layout directly under
     * this view.
     */
    public XXPKLandscapePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.xx_live_pk_landscape_panel_view, this, true);
        countDownLabel = findViewById(R.id.xx_live_pk_landscape_five_sec_count_down_view);
        blueVoteButton = findViewById(R.id.xx_live_pk_landscape_blue_vote_view);
        redVoteButton = findViewById(R.id.xx_live_pk_landscape_red_vote_view);
        blueResultView = findViewById(R.id.xx_live_pk_landscape_blue_result_view);
        redResultView = findViewById(R.id.xx_live_pk_landscape_red_result_view);

        redResultBigView = findViewById(R.id.xx_live_pk_landscape_red_result_big_view);
        blueResultBigView = findViewById(R.id.xx_live_pk_landscape_blue_result_big_view);
        countDownView = findViewById(R.id.xx_live_pk_landscape_count_down_view);
        blueRankView = findViewById(R.id.xx_live_pk_landscape_blue_contribute_layout);
        frameAnimView = findViewById(R.id.xx_live_pk_landscape_frame_anim_view);
        // Each rank view has a container click listener and an item click listener that open the
        // same dialog. The item position is ignored.
        blueRankView.setOnClickListener(this::onBlueRankClick);
        blueRankView.setOnItemClickListener(this::onBlueRankItemClick);
        redRankView = findViewById(R.id.xx_live_pk_landscape_red_contribute_layout);
        redRankView.setOnClickListener(this::onRedRankClick);
        redRankView.setOnItemClickListener(this::onRedRankItemClick);
        progressLayout = findViewById(R.id.xx_live_pk_landscape_progress_layout);

        redVoteButton.setOnClickListener(this);
        blueVoteButton.setOnClickListener(this);
    }

    /**
     * The blue rank view opens the dialog with 10002, which showUserDialog resolves to
     * opponentInfo. An empty rank list opens nothing.
     */
    private void onBlueRankClick(View v) {
        if (!blueRankView.isEmpty()) {
            showUserDialog(10002);
        }
    }

    private void onBlueRankItemClick(View view, int position) {
        if (!blueRankView.isEmpty()) {
            showUserDialog(10002);
        }
    }

    /**
     * The red rank view opens the dialog with 10001, which showUserDialog resolves to hostInfo. An
     * empty rank list opens nothing.
     */
    private void onRedRankClick(View v) {
        if (!redRankView.isEmpty()) {
            showUserDialog(10001);
        }
    }

    private void onRedRankItemClick(View view, int position) {
        if (!redRankView.isEmpty()) {
            showUserDialog(10001);
        }
    }

    @Override
    public void showVoting() {
        // Showing the vote buttons also hides all four result images, so results left over from an
        // earlier round do not stay on screen.
        redVoteButton.setVisibility(VISIBLE);
        blueVoteButton.setVisibility(VISIBLE);
        redResultBigView.setVisibility(GONE);
        redResultView.setVisibility(GONE);
        blueResultBigView.setVisibility(GONE);
        blueResultView.setVisibility(GONE);
    }

    @Override
    public void hideAll() {
        redVoteButton.setVisibility(GONE);
        redResultView.setVisibility(GONE);
        redResultBigView.setVisibility(GONE);

        blueVoteButton.setVisibility(GONE);
        blueResultBigView.setVisibility(GONE);
        blueResultView.setVisibility(GONE);
    }

    @Override
    public void showSelfWin(boolean isNormal) {
       // When isNormal is true, the normal win image is shown at once. Otherwise the big image is
       // enlarged, shown, and after 3000 ms replaced by the normal image. The no-argument Handler
       // binds to the calling thread's Looper, so this must run on a Looper thread, normally the
       // UI thread.
       if (isNormal) {
           redResultView.setVisibility(VISIBLE);
           redResultView.setImageResource(R.drawable.xx_live_pk_landscape_result_win_normal);
       }else {
           resizeRedResult(false);
           redResultBigView.setVisibility(VISIBLE);
           redResultBigView.setImageResource(R.drawable.xx_live_pk_landscape_result_win_big);
           new Handler().postDelayed(new PkViewRunnable(this) {

               @Override
               public void run() {
                   redResultBigView.setVisibility(GONE);
                   redResultView.setVisibility(VISIBLE);
                   redResultView.setImageResource(R.drawable.xx_live_pk_landscape_result_win_normal);
               }

           }, 3000);
       }
    }

    @Override
    public void showOppositeWin(boolean isNormal) {
        // Mirrors showSelfWin for the blue side, using the blue result views and resizeBlueResult.
        if (isNormal) {
            blueResultView.setVisibility(VISIBLE);
            blueResultView.setImageResource(R.drawable.xx_live_pk_landscape_result_win_normal);
        }else {
            resizeBlueResult(false);
            blueResultBigView.setVisibility(VISIBLE);
            blueResultBigView.setImageResource(R.drawable.xx_live_pk_landscape_result_win_big);
            new Handler().postDelayed(new PkViewRunnable(this) {

                @Override
                public void run() {
                    blueResultBigView.setVisibility(GONE);
                    blueResultView.setVisibility(VISIBLE);
                    blueResultView.setImageResource(R.drawable.xx_live_pk_landscape_result_win_normal);
                }

            }, 3000);
        }
    }

    @Override
    public void setSelfContribution(List<PKBillBoard.ItemsBean> contribute) {
        // The self contribution list fills blueRankView and the opposite list fills redRankView.
        // Both pass 2 as the second argument of setRankList.
        if (blueRankView != null) {
            blueRankView.setRankList(contribute, 2);
        }
    }

    @Override
    public void setOppositeContribution(List<PKBillBoard.ItemsBean> contribute) {
        if (redRankView != null) {
            redRankView.setRankList(contribute, 2);
        }
    }

    @Override
    public void showDraw() {
        // Both big images are shrunk to the 67 dp size and show the draw drawable. Nothing here
        // swaps them back. After 3000 ms only a MarkerState event is posted.
        resizeRedResult(true);
        resizeBlueResult(true);
        blueResultBigView.setVisibility(VISIBLE);
        blueResultBigView.setImageResource(R.drawable.xx_live_pk_landscape_result_draw_big);
        redResultBigView.setVisibility(VISIBLE);
        redResultBigView.setImageResource(R.drawable.xx_live_pk_landscape_result_draw_big);
        new Handler().postDelayed(new PkViewRunnable(this) {
            @Override
            public void run() {
                XYEventBus.getEventBus().post(new MarkerState());
            }
        }, 3000);

    }

    /**
     * Utils.d2p converts dp to pixels: 67 by 67 dp when small, 133.67 by 133.33 dp when big. The
     * left margin is half the space left when the image sits in half the panel width. For example,
     * a 1000 px panel with a 400 px image gives (500 - 400) / 2 = 50 px. getWidth() is 0 before
     * the first layout, which makes the margin negative.
     */
    private void resizeRedResult(boolean small) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) redResultBigView.getLayoutParams();
        if (small) {
            layoutParams.width = Utils.d2p(getContext(), 67);
            layoutParams.height = Utils.d2p(getContext(), 67);
        } else {
            layoutParams.width = Utils.d2p(getContext(), 133.67f);
            layoutParams.height = Utils.d2p(getContext(), 133.33f);
        }
        layoutParams.leftMargin = (getWidth() / 2 - layoutParams.width) / 2;
    }

    /**
     * Same sizing as resizeRedResult, but for blueResultBigView. The big size is 133.67 dp on both
     * sides, and the slack goes into rightMargin instead of leftMargin.
     */
    private void resizeBlueResult(boolean small) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) blueResultBigView.getLayoutParams();
        if (small) {
            layoutParams.width = Utils.d2p(getContext(), 67);
            layoutParams.height = Utils.d2p(getContext(), 67);
        } else {
            layoutParams.width = Utils.d2p(getContext(), 133.67f);
            layoutParams.height = Utils.d2p(getContext(), 133.67f);
        }
        layoutParams.rightMargin = (getWidth() / 2 - layoutParams.width) / 2;
    }
    @Override
    public void setSelfScores(float scores, float previousScore) {
        // The progress layout animates from previousScore to scores and calls updateRedText on
        // every animation frame.
        progressLayout.playRedScoreAnim(previousScore, scores, this::updateRedText);
    }

    /**
     * The animated value is cast to Float, so the animator must produce floats. It is then
     * truncated to int, so 12.9 shows as "12". The red label goes through buildBackScoreText,
     * while the blue label uses buildScoreText.
     */
    private void updateRedText(ValueAnimator animation) {
        float aFloat = (float) animation.getAnimatedValue();
        String scores = String.format(Locale.getDefault(),"%d", (int)aFloat);
        if (progressLayout != null) {
            progressLayout.setRedText(buildBackScoreText(scores));
        }
    }

    @Override
    public void setOppositeScores(float scores, float previousScore) {
        progressLayout.playBlueScoreAnim(previousScore, scores, this::updateBlueText);
    }

    private void updateBlueText(ValueAnimator animation) {
        float aFloat = (float) animation.getAnimatedValue();
        String scores = String.format(Locale.getDefault(),"%d", (int)aFloat);
        if (progressLayout != null) {
            progressLayout.setBlueText(buildScoreText(scores));
        }
    }
    @Override
    public void setSelfProgress(String progress) {
        // Self progress drives the blue bar and opposite progress drives the red bar.
        if (progressLayout != null) {
            progressLayout.setBlueProgress(progress);
        }
    }

    @Override
    public void setOppositeProgress(String progress) {
        if (progressLayout != null) {
            progressLayout.setRedPogress(progress);
        }
    }

    @Override
    public void setProgressLabels(String selfProgress, String oppositeProgress) {
        // A null in either label skips everything. Otherwise selfProgress feeds
        // setOppositeScoresFromText and oppositeProgress feeds setSelfScoresFromText, each
        // starting from "0".
        if (selfProgress == null || oppositeProgress == null) {
            return;
        }
        if (progressLayout != null) {
            progressLayout.setScores(selfProgress, oppositeProgress);
        }
        setOppositeScoresFromText(selfProgress, "0");
        setSelfScoresFromText(oppositeProgress, "0");
    }

    @Override
    public void setCurrentColor(int color) {
        if (progressLayout != null) {
            progressLayout.setCurrentColor(color);
        }
    }

    @Override
    public void onClick(View view) {
        // This view is the click listener for both vote buttons, so clicks are routed by view id.
        // Blue votes for the opposite side, red votes for self, and any other id is ignored.
        if (view.getId() == R.id.xx_live_pk_landscape_blue_vote_view) {
            voteOpposite(true);
        }else if (view.getId() == R.id.xx_live_pk_landscape_red_vote_view) {
            voteSelf(true);
        }
    }

    /**
     * Created on the first rank click and reused after that, so repeated clicks reuse one dialog
     * instance.
     */
    private PkContributeDialog userDialog;
    private void showUserDialog(int dialogColor) {
        if (userDialog == null) {
            userDialog = new PkContributeDialog(getContext());
        }
        // Only 10001 shows the host's rid and nickname. Any other value, including 10002, shows
        // the opponent's. Both branches pass pkTag.
        if (dialogColor == 10001) {
            String rid = hostInfo.getRid();
            String nickname = hostInfo.getNickname();
            userDialog.showContributeTitle(pkTag, rid, nickname);
        } else {
            String rid = opponentInfo.getRid();
            String nickname = opponentInfo.getNickname();
            userDialog.showContributeTitle(pkTag, rid, nickname);
        }
    }

    @Override
    public void playStartAnim() {
        // The frame view is played once with the superclass startAnimFrames. It stays visible
        // until hideFrameAnim or hideCountDownAndFrame hides it.
        frameAnimView.setVisibility(VISIBLE);
        frameAnimView.setLoopCount(1);
        frameAnimView.startAnim(startAnimFrames);
    }

    @Override
    public void hideFrameAnim() {
        if (frameAnimView != null) {
            frameAnimView.setVisibility(GONE);
        }
    }

    @Override
    public void hideCountDownAndFrame() {
        if (countDownLabel != null) {
            countDownLabel.setVisibility(GONE);
        }
        if (frameAnimView != null) {
            frameAnimView.setVisibility(GONE);
        }
    }

    @Override
    public void showFiveSecCountDown(String count) {
        if (countDownLabel != null) {
            // Called with each tick's text. "0" hides the label instead of showing it. Any other
            // value, including null, shows the label and replays the scale-out animation.
            if ("0".equals(count)) {
                countDownLabel.setVisibility(GONE);
            } else {
                countDownLabel.setVisibility(VISIBLE);
                countDownLabel.setText(count);
                playScaleOutAnimation(countDownLabel);
            }
        }
    }

    @Override
    public void resetContribution() {
        // Clears both rank lists and the countdown text. Scores, progress and result images are
        // left as they are.
        if (blueRankView != null) {
            blueRankView.clearRankList();
        }
        if (redRankView != null) {
            redRankView.clearRankList();
        }
        if (countDownView != null) {
            countDownView.clearText();
        }
    }

    @Override
    public void hideFiveSecCountDown() {
        if (countDownLabel != null) {
            countDownLabel.setVisibility(GONE);
        }
    }

    @Override
    public void cancelVote() {
        // Cancelling a vote delegates to the superclass voteCurrent with true.
        voteCurrent(true);
    }

    @Override
    public void setCountDownText(String text) {
        if (countDownView != null) {
            countDownView.updateTitle(text);
        }
    }

    @Override
    public void setCountDownSeconds(int countDownSec) {
        if (countDownView != null) {
            countDownView.updateState(countDownSec);
        }
    }

    @Override
    public void hideCountDownViews() {
        // Hides only the five-second label. countDownView and the frame animation keep their
        // current visibility.
        if (countDownLabel != null) {
            countDownLabel.setVisibility(GONE);
        }
    }
}
