/*
 * Shows two scores and a bar whose split is drawn by scrolling a wide child inside a
 * HorizontalScrollView that ignores touch. updateScores stores the scores and registers a one-shot
 * layout listener that measures the widths, derives the scroll geometry, sets laidOut and scrolls.
 * updateScore scrolls at once only after that has happened. setFullscreen clears laidOut and
 * reruns updateScores so the geometry is measured again. Each scroll flashes a twinkle image that
 * fades in, fades out and is then hidden.
 */
package com.pridatra.videoliveplatform.room.view.player.internal.anchorpk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.AnchorPkData;

public class AnchorPKProgressLayout extends RelativeLayout{

    private TextView leftScoreText, rightScoreText;
    private HorizontalScrollView scrollView;
    private View scrollChild;
    /**
     * centerScroll is the scroll position of a 0% left share; progressWidth is the pixel span from
     * 0% to 100%; leftOffset centres the child.
     */
    private int centerScroll, progressWidth, leftOffset;
    /**
     * False until the layout listener has measured, and again after setFullscreen; until then
     * scores change only the text.
     */
    private boolean laidOut = false;
    /**
     * Margin trimmed from each side of the bar when the child is wide enough.
     */
    private int edgeInset = 0;
    private boolean fullscreen = false;

    private ImageView twinkleView;
    private Animation fadeInAnimation, fadeOutAnimation;
    /**
     * True from fade-in start until fade-out end; blocks starting a second flash.
     */
    private boolean animating = false;

    private int maxWidthThreshold = 0;
    private long rightScore;
    private long leftScore;

    public AnchorPKProgressLayout(Context context) {
        super(context);
        initView(context);
    }

    public AnchorPKProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AnchorPKProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.room_anchor_pk_progress, this, true);
        leftScoreText = (TextView) view.findViewById(R.id.txt_pk_left_number);
        rightScoreText = (TextView) view.findViewById(R.id.txt_pk_right_number);

        scrollView = (HorizontalScrollView) view.findViewById(R.id.view_scroll);
        // consume touches so the user cannot scroll the progress bar by hand
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        scrollChild = view.findViewById(R.id.layout_scroll_child);
        twinkleView = (ImageView) view.findViewById(R.id.iv_anchor_pk_progress_twinkle);

        ImageView ivkPkScrollBg = (ImageView) view.findViewById(R.id.iv_pk_scroll_bg);
        try{
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // On screens above 1920 px, a larger background is decoded as RGB_565, which uses two
            // bytes per pixel instead of four. Any failure keeps the layout's own image.
            if (dm.widthPixels > 1920 || dm.heightPixels > 1920){
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.anchor_pk_progress_bg_large,opts);
                ivkPkScrollBg.setImageBitmap(bitmap);
            }
        }catch (Exception ignore){

        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void setAlphaShowAnimation(final ImageView view) {
        // While a flash runs, the call is skipped; the view set visible by the caller is hidden
        // when the current fade-out ends.
        if (!animating) {
            if (fadeInAnimation == null) {
                fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                fadeInAnimation.setDuration(1000);
                fadeInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            view.startAnimation(fadeInAnimation);
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (fadeOutAnimation == null) {
                        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
                        fadeOutAnimation.setDuration(1000);
                        fadeOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    }
                    // Fade-out is chained from the end of fade-in, so a flash lasts about two
                    // seconds.
                    view.startAnimation(fadeOutAnimation);
                    fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating = false;
                            if (twinkleView != null)
                                twinkleView.setVisibility(GONE);
                        }
                    });
                }
            });
        }
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // Cleared so updateScore does not scroll with geometry measured for the old mode before
        // the new layout is measured.
        laidOut = false;
        AnchorPkData info = new AnchorPkData();
        info.fromUserInfo.score = leftScore;
        info.toUserInfo.score = rightScore;
        updateScores(info);
    }

    public void updateScores(AnchorPkData info) {
        leftScoreText.setText(String.valueOf(info.fromUserInfo.score));
        rightScoreText.setText(String.valueOf(info.toUserInfo.score));
        this.leftScore = (int)info.fromUserInfo.score;
        this.rightScore = (int)info.toUserInfo.score;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screens of 2560 px or more in both dimensions use a wider edge inset of 150 instead of
        // 100.
        if (dm.widthPixels < 2560 && dm.heightPixels <  2560){
            maxWidthThreshold = 100;
        }else {
            maxWidthThreshold = 150;
        }
        // Removes itself on the first callback, so each call measures exactly once. It reads the
        // score fields when it fires, so scores set in between are used.
        scrollChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    scrollChild.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Example: child 1000, view 400 gives leftOffset 300; 1000 > 900 so edgeInset
                    // is 100; centerScroll = 300 + 200/2 = 400 and progressWidth 200.
                    leftOffset = (scrollChild.getWidth() - getWidth()) / 2;
                    edgeInset = 0;
                    if (scrollChild.getWidth() > getWidth() * 2 + maxWidthThreshold){
                        edgeInset = maxWidthThreshold;
                    }
                    centerScroll = leftOffset + (getWidth() - edgeInset * 2) / 2;
                    progressWidth = getWidth() - edgeInset * 2;
                    laidOut = true;
                    //update position
                    setSmoothScrollBy(computeScrollPosition(rightScore, leftScore));
                } catch (Exception e) {
                }
            }
        });
    }

    public void updateScore(long leftScore, long rightScore) {
        this.leftScore = leftScore;
        this.rightScore = rightScore;
        if (leftScoreText != null && rightScoreText != null) {
            leftScoreText.setText(String.valueOf(leftScore));
            rightScoreText.setText(String.valueOf(rightScore));
        }
        // Before layout, the pending listener from updateScores will scroll to these stored
        // scores.
        if (laidOut) {
            setSmoothScrollBy(computeScrollPosition(rightScore, leftScore));
        }
    }

    private int computeScrollPosition(long toSoure, long fromScore) {
        if (laidOut) {
            int progress = computeProgress(toSoure, fromScore);
            // With the geometry above, left 30 and right 10 give progress 75 and position 400 -
            // 150 = 250. At 50 the result always equals leftOffset, since centerScroll -
            // progressWidth/2 reduces to it.
            return centerScroll - (progressWidth * progress) / 100;
        } else {
            // Until measured, falls back to the centred offset.
            return leftOffset;
        }
    }

    // percentage of the total score held by the left side; 50 when both are equal
    private int computeProgress(long toSoure, long fromScore) {
        // Covers both scores being zero, which would otherwise divide by zero.
        if (toSoure == fromScore) {
            return 50;
        }
        // Integer division truncates: left 1, right 2 gives 100/3 = 33.
        return (int) (100 * fromScore / (toSoure + fromScore));
    }

    private void setSmoothScrollBy(int dx) {
        twinkleView.setVisibility(VISIBLE);
        setAlphaShowAnimation(twinkleView);
        // smoothScrollBy takes a delta, so the absolute target is converted relative to the
        // current scroll position.
        int mDeviationX = dx - scrollView.getScrollX();
        scrollView.smoothScrollBy(mDeviationX, 0);
    }


}
