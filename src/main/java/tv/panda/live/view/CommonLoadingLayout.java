/*
 * Vertical, centred container that inflates a shared loading layout with a progress bar and text,
 * and mirrors its own visibility onto both.
 */
package tv.panda.live.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import tv.panda.live.util.R;

public class CommonLoadingLayout extends LinearLayout {

    private AppCompatTextView loadingText;
    private ProgressBar progressBar;

    public CommonLoadingLayout(Context context) {
        super(context);
        init();
    }

    public CommonLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The layout is inflated into this view, so the children looked up below belong to this
        // layout.
        inflate(getContext(), R.layout.pl_libutil_common_loading_layout, this);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_common_loading);
        loadingText = (AppCompatTextView) findViewById(R.id.tv_common_loading_text);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The progress bar and text follow the container's visibility, so hiding the container
        // hides them too. Both are looked up in init, so the inflated layout must contain them.
        progressBar.setVisibility(visibility);
        loadingText.setVisibility(visibility);
    }
}
