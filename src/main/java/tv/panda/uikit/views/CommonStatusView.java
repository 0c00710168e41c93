/*
 * Switches a frame between loading, error, empty and content states. init inflates the base layout
 * and keeps only the loading view. The error and empty views come from ViewStubs, inflated the
 * first time their state is shown and then cached in fields. Each show method makes its own view
 * visible and hides whichever of the other views already exist. showContent hides all three.
 */
package tv.panda.uikit.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.panda.uikit.R;

public class CommonStatusView extends FrameLayout implements PageStateListener {
    protected View loadingView;
    protected View errorView;
    protected View emptyView;

    protected OnClickListener errorClickListener;

    public CommonStatusView(Context context) {
        super(context);
        init();
    }

    public CommonStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates with this frame as the parent, so the layout's children become children of this
        // view. Only the loading view is looked up here, because the other two are still stubs.
        inflate(getContext(), R.layout.layout_common_status_view4, this);
        loadingView = findViewById(R.id.layout_loading);
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    @Override
    public void showError() {
        if (errorView == null) {
            // A ViewStub can be inflated only once and removes itself from the hierarchy, so a
            // later findViewById for this id would not find the stub; that is why the inflated
            // view is cached.
            errorView = ((ViewStub)findViewById(R.id.layout_error)).inflate();
        }
        // Reassigned on every call, so a listener set after the first showError still takes effect
        // the next time.
        errorView.setOnClickListener(errorClickListener);
        if (errorView != null) {
            errorView.setVisibility(VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    @Override
    public void showEmpty() {
        if(emptyView == null) {
            // Same single inflation as the error stub; emptyView is cached so later calls skip the
            // stub lookup.
            emptyView = ((ViewStub) findViewById(R.id.layout_empty)).inflate();
        }
        if (emptyView != null) {
            emptyView.setVisibility(VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    @Override
    public void showEmpty(String msg) {
        // Shows the empty layout. The text is replaced only for a non-empty msg, so null or
        // "" keeps the text already shown.
        showEmpty();
        if (emptyView != null && !TextUtils.isEmpty(msg)){
            // Looked up on every call rather than cached, and cast directly, so the empty layout
            // must contain tv_empty as a TextView.
            TextView mEmptyView = (TextView) emptyView.findViewById(R.id.tv_empty);
            mEmptyView.setText(msg);
        }
    }

    @Override
    public void setOnErrorClickListener(OnClickListener listener) {
        // Only stored here; the listener is attached to the error view at the next showError.
        errorClickListener = listener;
    }

    @Override
    public void showContent() {
        // Only views that were already inflated are hidden; stubs that were never shown stay as
        // stubs.
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }
}
