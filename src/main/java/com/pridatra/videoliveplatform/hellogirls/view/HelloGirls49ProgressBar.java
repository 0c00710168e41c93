/*
 * Displays a horizontal progress bar with a "current/target" caption, measuring a value against a
 * list of threshold strings. The layout is inflated into the view itself once XML inflation
 * finishes. updateProgress then picks the target threshold, writes the caption and gives the
 * normal bar and the highlight bar the same width. The blinking helper clears any running
 * animation before it starts a new one.
 */
package com.pridatra.videoliveplatform.hellogirls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import java.util.List;

import tv.panda.utils.DimenUtils;
import tv.panda.utils.NumberFormatUtils;

public class HelloGirls49ProgressBar extends RelativeLayout
{
    TextView descView;

    LinearLayout progressLayout;
    LinearLayout boomProgressLayout;

    private Context context;

    public HelloGirls49ProgressBar(Context context)
    {
        super(context);
        this.context = context;
    }

    public HelloGirls49ProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public HelloGirls49ProgressBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Children are bound here rather than in the constructors. updateProgress must therefore run
     * only after inflation has finished, because before that descView and the bar layouts are
     * null.
     */
    @Override
    protected void onFinishInflate()
    {
        initViews();
        super.onFinishInflate();
    }

    private void initViews()
    {
        inflate(context, R.layout.hello_girls_gift_49_item, this);
        descView = (TextView) findViewById(R.id.progress_desc);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        boomProgressLayout = (LinearLayout) findViewById(R.id.boom_progress_layout);
    }
    
    private void hideLayout(LinearLayout linearLayout)
    {
        linearLayout.clearAnimation();
        linearLayout.setVisibility(View.GONE);
    }
    
    /**
     * Maps a fraction onto a bar of at most 233 dp. A fraction of 0.5 gives 116.5 dp, and anything
     * above 1.0, such as 1.2, is capped at 233 dp before conversion to pixels.
     */
    private void setProgressWidth(LinearLayout linearLayout, float progress)
    {
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.width = DimenUtils.dpToPx(context, Math.min(233.0f, progress * 233.0f));
        linearLayout.setLayoutParams(params);
    }

    /**
     * Makes the layout blink without end. Over each 300 ms cycle the interpolator rises from 0 to
     * 1 and falls back to 0, so alpha goes from opaque to transparent and back. Clearing first
     * keeps two animations from stacking.
     */
    private void setProgressAnimation(LinearLayout layout)
    {
        hideLayout(layout);
        
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return (input < 0.5) ? (input * 2) : (1 - input) * 2;
            }
        };
        animation.setInterpolator(interpolator);
        animation.setDuration(300);
        animation.setRepeatCount(-1);
        layout.startAnimation(animation);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty list leaves the view untouched. The target is the first threshold strictly
     * greater than progressValue, and strings that cannot be parsed count as 0.
     */
    public void updateProgress(List<String> progressDescList, String progressValue, String sendedValue)
    {
        if (progressDescList != null && progressDescList.size() > 0)
        {
            int maxProgress = 0;
            
            for(int i = 0; i < progressDescList.size(); i ++)
            {
                String progressDesc = progressDescList.get(i);
                
                int maxDesc = NumberFormatUtils.toInt(progressValue, 0);
                int desc = NumberFormatUtils.toInt(progressDesc, 0);
                
                if (maxDesc >= desc)
                {
                    continue;
                }
                else
                {
                    maxProgress = desc;
                    break;
                }
            }
            
            // No threshold exceeded the value, so the last entry is used. With thresholds 10, 50,
            // 100 and value 120 the caption is "120/100" and the ratio 1.2 fills the bar; with
            // value 30 it is "30/50" and the ratio is 0.6.
            if (maxProgress == 0)
            {
                maxProgress = NumberFormatUtils.toInt(progressDescList.get(progressDescList.size() - 1), 0);
            }
            
            descView.setText(progressValue + "/" + maxProgress);
            
            // Avoids dividing by zero when the chosen threshold parses as 0.
            float progress = maxProgress == 0 ? 0 : NumberFormatUtils.toInt(progressValue, 0) / (float)maxProgress;
            
            setProgressWidth(progressLayout, progress);
            setProgressWidth(boomProgressLayout, progress);
        }
    }
}
