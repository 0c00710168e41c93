/*
 * Shows a two-sided PK score bar built from an inflated layout that holds a RangeProgressBar and
 * two text labels. becomeMaster and becomeSlave set a role that decides which side is "self": the
 * master plays blue and the slave plays red. updateSelfScore and updateOpponentScore route each
 * score pair to the matching side. Each update animates that side's label up to the new score,
 * then sets the bar split from both stored scores. The geometry getters add the position passed to
 * setLocation to the segment rectangles from the bar's last draw, so setLocation must come first.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;

public class PKProgressBar extends FrameLayout{

    /**
     * Empty until becomeMaster or becomeSlave is called. With the empty role every role switch
     * below does nothing and every geometry getter returns 0 or "".
     */
    private String role = "";
    private RangeProgressBar progressBar;
    private TextView blueProgressText;
    private TextView redProgressText;
    /**
     * These are the latest total scores of each side. Each label animation ends at them, and they
     * are what progressBar.setValues receives.
     */
    private float redScore;
    private float blueScore;
    /**
     * Chooses the label string resources. When false, both sides use xy_pk_progress_tip.
     */
    private boolean anchor = false;
    /**
     * The screen position as passed to setLocation, with x at index 0 and y at index 1. It is kept
     * by reference, so later writes into the caller's array show up in the getters.
     */
    private int[] location;
    /**
     * 7dp converted to pixels. Every vertical getter adds it to location[1].
     */
    private int topOffset;
    /**
     * Only stored and read here. becomeMaster and becomeSlave reset it to false.
     */
    private volatile boolean pkEnd = false;

    public PKProgressBar(Context context) {
        super(context);
        initView();
    }

    public PKProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PKProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public PKProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public boolean getPKEnd() {
        return pkEnd;
    }

    public void setPKEnd(boolean pkEnd) {
        this.pkEnd = pkEnd;
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children to this FrameLayout, so
        // bindViews can find them through the returned view.
        bindViews(View.inflate(getContext(), R.layout.xy_layout_pk_progress_view, this));
    }

    private void bindViews(View root) {
        progressBar = (RangeProgressBar) root.findViewById(R.id.xy_pk_progress_bar);
        blueProgressText = (TextView) root.findViewById(R.id.xy_pk_blue_progress_text);
        redProgressText = (TextView) root.findViewById(R.id.xy_pk_red_progress_text);
        topOffset = Utils.d2p(getContext(), 7);
    }

    public void setLocation(int[] location) {
        this.location = location;
    }

    public void becomeMaster() {
        role = "master";
        setPKEnd(false);
    }

    public void becomeSlave() {
        role = "slave";
        setPKEnd(false);
    }

    public void setRedStar(float star) {
        animateRedStar(star);
    }

    /**
     * The star string is the amount the label animates up by, and the score string is the new red
     * total. For example, "30" and "130" make the label count from 100 to 130. If either parse
     * fails, the star becomes 0 and the label simply shows the current redScore. When only the
     * score fails, redScore keeps its old value.
     */
    public void updateRedScore(String redStar, String redScore) {
        float finalRedStar;
        try {
            finalRedStar = Float.parseFloat(redStar);
            this.redScore = Float.parseFloat(redScore);
        } catch (NumberFormatException e) {
            finalRedStar = 0;
        }
        setRedStar(finalRedStar);
    }

    /**
     * This mirrors updateRedScore for the blue side, with the same parse-failure behaviour.
     */
    public void updateBlueScore(String blueStar, String blueScore) {
        float finalBlueStar;
        try {
            finalBlueStar = Float.parseFloat(blueStar);
            this.blueScore = Float.parseFloat(blueScore);
        } catch (NumberFormatException e) {
            finalBlueStar = 0;
        }
        setBlueStar(finalBlueStar);
    }

    public void setBlueStar(float star) {
        animateBlueStar(star);
    }

    /**
     * The master's own score goes to blue and the slave's goes to red. updateOpponentScore does
     * the reverse.
     */
    public void updateSelfScore(String selfStar, String selfScore) {
        switch (role) {
            case "master":
                updateBlueScore(selfStar, selfScore);
                break;
            case "slave":
                updateRedScore(selfStar, selfScore);
                break;
        }
    }

    public void updateOpponentScore(String otherStar, String opponentScore) {
        switch (role) {
            case "master":
                updateRedScore(otherStar, opponentScore);
                break;
            case "slave":
                updateBlueScore(otherStar, opponentScore);
                break;
        }
    }

    /**
     * The value is truncated toward zero before formatting, so a frame at 12.9 shows "12".
     */
    private void updateRedText(float redStar) {
        switch (role) {
            case "master":
                // For the master, red is the opponent, so an anchor sees the "against" wording
                // here.
                redProgressText.setText(String.format(getContext().getString(anchor ? R.string.xy_pk_against_progress_rever : R.string.xy_pk_progress_tip), redStar == 0 ? "0" : "" + (int) redStar));
                break;
            case "slave":
                // For the slave, red is its own side, so an anchor sees the "self" wording.
                redProgressText.setText(String.format(getContext().getString(anchor ? R.string.xy_pk_self_progress : R.string.xy_pk_progress_tip), redStar == 0 ? "0" : "" + (int) redStar));
                break;
        }
    }

    private void updateBlueText(float blueStar) {
        switch (role) {
            case "master":
                // For the master, blue is its own side; for the slave, blue is the opponent.
                blueProgressText.setText(String.format(getContext().getString(anchor ? R.string.xy_pk_self_progress_rever : R.string.xy_pk_progress_tip), blueStar == 0 ? "0" : "" + (int) blueStar));
                break;
            case "slave":
                blueProgressText.setText(String.format(getContext().getString(anchor ? R.string.xy_pk_against_progress : R.string.xy_pk_progress_tip), blueStar == 0 ? "0" : "" + (int) blueStar));
                break;
        }
    }

    /**
     * Counts from redScore minus the increment up to redScore over 500 ms and relabels on every
     * frame. Each call starts its own animator, so quick successive updates run side by side.
     */
    private void animateRedStar(float finalRedStar) {
        ValueAnimator animator = ValueAnimator.ofFloat(redScore - finalRedStar, redScore);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animateValue = (float) animation.getAnimatedValue();
                updateRedText(animateValue);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fields are read when the animation ends, so the bar reflects whatever both
                // scores are at that moment, not the values when the animation started.
                progressBar.setValues(redScore, blueScore);
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    private void animateBlueStar(float finalBlueStar) {
        // This is the blue counterpart of animateRedStar. Its end listener also pushes both scores
        // to the bar.
        ValueAnimator animator = ValueAnimator.ofFloat(blueScore - finalBlueStar, blueScore);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animateValue = (float) animation.getAnimatedValue();
                updateBlueText(animateValue);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setValues(redScore, blueScore);
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Returns 2 when the own side's color string is the red paint's, 1 when it is the blue
     * paint's, and 0 when no role is set and getSelfColor returns "".
     */
    public int getCurrentHostColor() {
        switch (getSelfColor()) {
            case "#E43750":
                return 2;
            case "#1091FE":
                return 1;
            default:
                return 0;
        }
    }

    /**
     * The result is the screen y of the own segment: location[1] plus topOffset plus the
     * rectangle's top. The rectangle's top is 0 after any draw and before one, so the sum equals
     * location[1] + topOffset.
     */
    public int getSelfTop() {
        switch (role) {
            case "master":
                return location[1] + topOffset + progressBar.getBlueTop();
            case "slave":
                return location[1] + topOffset + progressBar.getRedTop();
        }
        return 0;
    }

    /**
     * The value is derived from the same left and right getters. For example, with location[0] 50,
     * a red segment from 40 to 400 gives 450 − 90 = 360.
     */
    public int getSelfWidth() {
        return getSelfRight() - getSelfLeft();
    }

    /**
     * The result is location[0] plus the own segment's left edge: blue's left is always 0, while
     * red's starts where the split is.
     */
    public int getSelfLeft() {
        switch (role) {
            case "master":
                return location[0] + progressBar.getBlueLeft();
            case "slave":
                return location[0] + progressBar.getRedLeft();
        }
        return 0;
    }

    /**
     * Returns the literal from RangeProgressBar for the own side, which is the same string that
     * getCurrentHostColor compares against.
     */
    public String getSelfColor() {
        switch (role) {
            case "master":
                return progressBar.getBlueColor();
            case "slave":
                return progressBar.getRedColor();
        }
        return "";
    }

    /**
     * The "Neget" getters mirror the "Self" ones with the colors swapped, describing the
     * opponent's segment.
     */
    public String getNegetColor() {
        switch (role) {
            case "master":
                return progressBar.getRedColor();
            case "slave":
                return progressBar.getBlueColor();
        }
        return "";
    }

    public int getSelfBottom() {
        switch (role) {
            case "master":
                return location[1] + topOffset + progressBar.getBlueBottom();
            case "slave":
                return location[1] + topOffset + progressBar.getRedBottom();
        }
        return 0;
    }

    public int getSelfRight() {
        switch (role) {
            case "master":
                return location[0] + progressBar.getBlueRight();
            case "slave":
                return location[0] + progressBar.getRedRight();
        }
        return 0;
    }

    public int getNegetWidth() {
        return getNegetRight() - getNegetLeft();
    }

    /**
     * The opponent's top uses the same location[1] + topOffset base as getSelfTop.
     */
    public int getNegetTop() {
        switch (role) {
            case "master":
                return location[1] + topOffset + progressBar.getRedTop();
            case "slave":
                return location[1] + topOffset + progressBar.getBlueTop();
        }
        return 0;
    }

    public int getNegetLeft() {
        switch (role) {
            case "master":
                return location[0] + progressBar.getRedLeft();
            case "slave":
                return location[0] + progressBar.getBlueLeft();
        }
        return 0;
    }

    public int getNegetBottom() {
        switch (role) {
            case "master":
                return location[1] + topOffset + progressBar.getRedBottom();
            case "slave":
                return location[1] + topOffset + progressBar.getBlueBottom();
        }
        return 0;
    }

    public int getNegetRight() {
        switch (role) {
            case "master":
                return location[0] + progressBar.getRedRight();
            case "slave":
                return location[0] + progressBar.getBlueRight();
        }
        return 0;
    }

}
