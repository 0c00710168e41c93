/*
 * Draws a two-layer progress bar toward the next maobi level, with a value/target label. Its child
 * views are inflated and found in onFinishInflate, so setProgress works only on a bar inflated
 * from XML; the constructors inflate nothing.
 */
package com.pridatra.videoliveplatform.hello_girls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videolivecore.net.NumberFormatter;
import com.pridatra.videolivecore.utils.DensityUtil;

import java.util.List;

public class HelloGirls49ProgressBar extends RelativeLayout {
    private Context context;
    TextView progressText;
    LinearLayout progressFillFirst;
    LinearLayout progressFillSecond;

    public HelloGirls49ProgressBar(Context context) {
        super(context);
        this.context = context;
    }

    public HelloGirls49ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HelloGirls49ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void initView() {
        inflate(context, 2130903183, this);

        this.progressText = (TextView) this.findViewById(2131493428);
        this.progressFillFirst = (LinearLayout) this.findViewById(2131493426);
        this.progressFillSecond = (LinearLayout) this.findViewById(2131493427);
    }

    private void hideBar(LinearLayout layout) {
        layout.clearAnimation();
        layout.setVisibility(View.GONE);
    }

    /**
     * The width is percent times 233, capped at 233, and converted with DensityUtil.dip2px; for
     * example, 0.5 gives 116.5, and anything above 1 fills the bar.
     */
    private void setBarWidth(LinearLayout layout,float percent) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        float width = Math.min(233F, percent * 233F);
        params.width = DensityUtil.dip2px(context, width);
        layout.setLayoutParams(params);
    }

    private void setProgressAnimation(LinearLayout layout) {
        // Clears any running animation before starting a repeating 300 ms fade from opaque to
        // transparent, shaped by ProgressBlinkInterpolator.
        this.hideBar(layout);
        Animation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setInterpolator(new ProgressBlinkInterpolator(this));
        alphaAnimation.setDuration(300L);
        alphaAnimation.setRepeatCount(-1);
        layout.startAnimation(alphaAnimation);
        layout.setVisibility(View.VISIBLE);
    }

    public void setProgress(List<String> levelList,String maobi,String exp) {
        if (levelList != null && levelList.size() > 0) {
            // The target is the first level above the current value, else the last level.
            int currentLevel=0;
            // The target is the first level above maobi. For example, with levels 100, 500, 1000
            // and maobi 300, the target is 500, the label reads 300/500 and the fill is 0.6.
            // Unparsable strings count as 0.
            for(int i=0;i<levelList.size();i++){
                String value = levelList.get(i);
                int progressNum = NumberFormatter.toInt(maobi, 0);
                int num=NumberFormatter.toInt(value, 0);
                if( progressNum>= num){
                   continue;
                }else{
                    currentLevel= num;
                    break;
                }
            }
            // When maobi reaches every level, the last level becomes the target and setBarWidth
            // caps the fill.
            if(currentLevel==0){
                currentLevel=NumberFormatter.toInt(levelList.get(levelList.size()-1),0);
            }
            this.progressText.setText(maobi + "/" + currentLevel);
            float percent;
            // A target of 0 gives an empty bar instead of dividing by zero.
            if (currentLevel == 0) {
                percent = 0.0F;
            } else {
                percent = (float) NumberFormatter.toInt(maobi, 0) / (float) currentLevel;
            }
            setBarWidth(progressFillFirst,percent);
            setBarWidth(progressFillSecond,percent);

        }
    }

    @Override
    protected void onFinishInflate() {
        // Inflation and view lookup happen here, before the parent call, so a bar built only in
        // code never gets its child views.
        initView();
        super.onFinishInflate();
    }
}
