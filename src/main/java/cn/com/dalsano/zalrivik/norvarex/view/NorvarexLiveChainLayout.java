/*
 * An ad view holding a single TextView, which the constructor adds through initView; bindData and
 * setLocation do nothing.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class NorvarexLiveChainLayout extends NorvarexAdsBaseView {

    protected TextView mTextView ;

    private FrameLayout.LayoutParams mTextParams ;

    public NorvarexLiveChainLayout(Context context){
        super(context);
        initView();
    }

    public void bindData(Object t) {

    }

    @Override
    public void setLocation(int orientation) {

    }

    public void initView(){
        mTextView = new TextView(getContext());
        addView(mTextView);
    }

    /**
     * Sets the TextView's layout width and height rather than its font size, replacing any params
     * it had.
     */
    public void setTextSize(int width ,int height){
        mTextParams = new FrameLayout.LayoutParams(width,height);
        mTextView.setLayoutParams(mTextParams);
    }

    public void setBackgroundTextColor(int color){
        if(mTextView != null) {
           mTextView.setBackgroundColor(color);
        }
    }

    @Override
    public void clearAnimation() {
        // The TextView's own animation is cleared too, since super only clears this view's
        // animation.
        super.clearAnimation();
        if(mTextView != null){
            mTextView.clearAnimation();
        }
    }
}
