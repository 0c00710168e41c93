/*
 * Shows a one-time overlay that points at the stream controls one hint at a time. showGuide
 * inflates the hint images only while the "mengceng" preference is unset, then posts
 * GuideLayoutRunnable, which positions them, sets the preference and starts step 1. advanceStep is
 * a small state machine: each call shows only the next hint and reschedules stepRunnable 10
 * seconds later, so a step ends on a tap or on timeout, and the call after step 6 hides the view.
 * The pending timeout is removed on detach and started again on reattach while the guide is
 * running.
 */
package tv.panda.live.panda.stream.views.userGuide;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.panda.live.panda.R;
import tv.panda.live.util.PrefsHelper;

public class UserGuideView extends FrameLayout {

    /**
     * Package-private, with the other non-private hint fields, so GuideLayoutRunnable can set
     * their margins; all stay null unless showGuide inflated the layout.
     */
    ImageView beautyLeftGuide;
    ImageView beautyRightGuide;
    ImageView pkLeftGuide;
    ImageView pkRightGuide;
    private ImageView moreGuide;
    ImageView moreGuide2;
    ImageView listGuide;
    private AppCompatTextView clearScreenText;
    /**
     * One shared instance, so removeCallbacks cancels exactly the pending timeout before a new one
     * is posted.
     */
    Runnable stepRunnable;

    /**
     * 0 before the guide starts, then 1 beauty, 2 PK, 3 second "more" hint, 4 first "more" hint, 5
     * list, 6 clear-screen text; the next call after 6 hides the view.
     */
    private int step = 0;
    private Handler handler = new Handler(Looper.getMainLooper());

    public UserGuideView(@NonNull Context context) {
        super(context);
        stepRunnable = GuideStepRunnable.create(this);
    }

    public UserGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        stepRunnable = GuideStepRunnable.create(this);
    }

    public UserGuideView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stepRunnable = GuideStepRunnable.create(this);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // step > 0 means the guide has started; reattaching restarts a full 10 second wait rather
        // than the time that was left.
        if (step > 0 && getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(stepRunnable);
            handler.postDelayed(stepRunnable, 10000);
        }
    }

    @Override protected void onDetachedFromWindow() {
        // Without this, a queued timeout could call advanceStep after the view has left the
        // window.
        handler.removeCallbacks(stepRunnable);
        super.onDetachedFromWindow();
    }

    public void showGuide() {
        // The same key that GuideLayoutRunnable sets to true once the guide starts.
        boolean isShowedMC = PrefsHelper.getBoolean(getContext(), "mengceng", false);
        // When the guide was shown before, nothing is inflated and the hint fields stay null, so
        // advanceStep must only run after the branch below.
        setVisibility(isShowedMC ? View.GONE : View.VISIBLE);
        if (!isShowedMC) {
            LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_view_userguide, this, true);
            beautyLeftGuide = (ImageView) findViewById(R.id.iv_guide_beauty_left);
            beautyRightGuide = (ImageView) findViewById(R.id.iv_guide_beauty_right);
            pkLeftGuide = (ImageView) findViewById(R.id.iv_guide_pk_left);
            pkRightGuide = (ImageView) findViewById(R.id.iv_guide_pk_right);
            moreGuide = (ImageView) findViewById(R.id.iv_guide_more);
            moreGuide2 = (ImageView) findViewById(R.id.iv_guide_more2);
            listGuide = (ImageView) findViewById(R.id.iv_guide_list);
            clearScreenText = (AppCompatTextView) findViewById(R.id.tv_clear_screen);
            // Deferred with post, so the positioning and the first step happen on a later
            // main-thread pass rather than inside this call.
            post(GuideLayoutRunnable.create(this));
        }
    }

    /**
     * Views whose layout params carry no margins are left unchanged; requestLayout makes the new
     * margins take effect.
     */
    public void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Each branch sets the visibility of all eight views, so no hint from the previous step stays
     * on screen, and it cancels the pending timeout before posting a new one, so a tap replaces
     * the timeout instead of adding a second one.
     */
    final void advanceStep() {
        if (step == 0) {
            step = 1;
            beautyLeftGuide.setVisibility(View.VISIBLE);
            beautyRightGuide.setVisibility(View.VISIBLE);
            pkLeftGuide.setVisibility(View.GONE);
            pkRightGuide.setVisibility(View.GONE);
            moreGuide.setVisibility(View.GONE);
            moreGuide2.setVisibility(View.GONE);
            listGuide.setVisibility(View.GONE);
            clearScreenText.setVisibility(View.GONE);
            handler.removeCallbacks(stepRunnable);
            handler.postDelayed(stepRunnable, 10000);
        } else if (step == 1) {
            Activity activity = (Activity) getContext();
            View pkButton = activity.findViewById(R.id.btn_pk);
            // The PK button is looked up again at this step; with it hidden the order is 0, 1, 3,
            // 4, 5, 6, then hidden.
            if (pkButton.getVisibility() == View.VISIBLE) {
                step = 2;
                beautyLeftGuide.setVisibility(View.GONE);
                beautyRightGuide.setVisibility(View.GONE);
                pkLeftGuide.setVisibility(View.VISIBLE);
                pkRightGuide.setVisibility(View.VISIBLE);
                moreGuide.setVisibility(View.GONE);
                moreGuide2.setVisibility(View.GONE);
                listGuide.setVisibility(View.GONE);
                clearScreenText.setVisibility(View.GONE);
                handler.removeCallbacks(stepRunnable);
                handler.postDelayed(stepRunnable, 10000);
            } else {
                step = 3;
                beautyLeftGuide.setVisibility(View.GONE);
                beautyRightGuide.setVisibility(View.GONE);
                pkLeftGuide.setVisibility(View.GONE);
                pkRightGuide.setVisibility(View.GONE);
                moreGuide2.setVisibility(View.VISIBLE);
                moreGuide.setVisibility(View.GONE);
                listGuide.setVisibility(View.GONE);
                clearScreenText.setVisibility(View.GONE);
                handler.removeCallbacks(stepRunnable);
                handler.postDelayed(stepRunnable, 10000);
            }
        } else if (step == 2) {
            step = 3;
            beautyLeftGuide.setVisibility(View.GONE);
            beautyRightGuide.setVisibility(View.GONE);
            pkLeftGuide.setVisibility(View.GONE);
            pkRightGuide.setVisibility(View.GONE);
            moreGuide2.setVisibility(View.VISIBLE);
            moreGuide.setVisibility(View.GONE);
            listGuide.setVisibility(View.GONE);
            clearScreenText.setVisibility(View.GONE);
            handler.removeCallbacks(stepRunnable);
            handler.postDelayed(stepRunnable, 10000);
        } else if (step == 3) {
            step = 4;
            beautyLeftGuide.setVisibility(View.GONE);
            beautyRightGuide.setVisibility(View.GONE);
            pkLeftGuide.setVisibility(View.GONE);
            pkRightGuide.setVisibility(View.GONE);
            moreGuide.setVisibility(View.VISIBLE);
            moreGuide2.setVisibility(View.GONE);
            listGuide.setVisibility(View.GONE);
            clearScreenText.setVisibility(View.GONE);
            handler.removeCallbacks(stepRunnable);
            handler.postDelayed(stepRunnable, 10000);
        } else if (step == 4) {
            step = 5;
            beautyLeftGuide.setVisibility(View.GONE);
            beautyRightGuide.setVisibility(View.GONE);
            pkLeftGuide.setVisibility(View.GONE);
            pkRightGuide.setVisibility(View.GONE);
            moreGuide.setVisibility(View.GONE);
            moreGuide2.setVisibility(View.GONE);
            listGuide.setVisibility(View.VISIBLE);
            clearScreenText.setVisibility(View.GONE);
            handler.removeCallbacks(stepRunnable);
            handler.postDelayed(stepRunnable, 10000);
        } else if (step == 5) {
            step = 6;
            beautyLeftGuide.setVisibility(View.GONE);
            beautyRightGuide.setVisibility(View.GONE);
            pkLeftGuide.setVisibility(View.GONE);
            pkRightGuide.setVisibility(View.GONE);
            moreGuide.setVisibility(View.GONE);
            moreGuide2.setVisibility(View.GONE);
            listGuide.setVisibility(View.GONE);
            clearScreenText.setVisibility(View.VISIBLE);
            handler.removeCallbacks(stepRunnable);
            handler.postDelayed(stepRunnable, 10000);
        } else if (step == 6) {
            // step stays 6, so any further call only cancels and hides again.
            handler.removeCallbacks(stepRunnable);
            setVisibility(View.GONE);
        }
    }
}
