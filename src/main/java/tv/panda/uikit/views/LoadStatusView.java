/*
 * Frame with loading, empty and error states. init inflates the layout, and bindViews fetches the
 * loading view and the empty and error ViewStubs. The error and empty views are inflated from
 * their stubs on first use and cached. Each show method first calls hideAll, so only the state it
 * shows remains visible. Tapping the error view hides it, shows the loading view and calls the
 * OnRetryListener. Hiding the whole frame also hides every state view, so making it visible again
 * shows nothing until a show method runs.
 */
package tv.panda.uikit.views;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.panda.uikit.R;

public class LoadStatusView extends FrameLayout {
    private TextView emptyTextView;

    private OnRetryListener callback;

    private View errorView;

    private View loadingView;

    private ViewStub errorStub;

    private ViewStub emptyStub;

    private View emptyView;

    public LoadStatusView(Context context) {
        super(context);
        init();
    }

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any non-VISIBLE value, INVISIBLE included, resets the children so no stale state returns
        // with the frame.
        if (visibility != VISIBLE) {
            hideAll();
        }
    }

    private void init() {
        inflate(getContext(), R.layout.load_status_view_text, this);
        bindViews(this);
    }

    /**
     * Public, so the three references can be re-fetched from another root. The ensure methods
     * throw when a stub or the loading view was not found here.
     */
    public void bindViews(View rootView) {
        loadingView = rootView.findViewById(R.id.layout_loading);
        emptyStub = (ViewStub) rootView.findViewById(R.id.layout_empty);
        errorStub = (ViewStub) rootView.findViewById(R.id.layout_error);
    }

    public void showLoading() {
        hideAll();
        ensureErrorView();
        errorView.setVisibility(VISIBLE);
    }

    /**
     * strId is a string resource id. The null check lets an error layout without tv_load_error
     * still show, keeping its own text.
     */
    public void showError(@StringRes int strId) {
        hideAll();
        ensureErrorView();
        errorView.setVisibility(VISIBLE);
        TextView textView = (TextView) errorView.findViewById(R.id.tv_load_error);
        if (textView != null) {
            textView.setText(strId);
        }
    }

    public void showEmpty(String msg) {
        // The text is set before the view becomes visible, so it does not appear first with old
        // text.
        hideAll();
        ensureEmptyView();
        setEmptyText(msg);
        emptyView.setVisibility(VISIBLE);
    }

    public void hideAll() {
        hideError();
        hideEmpty();
        hideLoading();
    }

    public void setCallBack(OnRetryListener callBack) {
        this.callback = callBack;
    }

    public interface OnRetryListener {
        void onRetry();
    }

    private void ensureEmptyView() {
        if (emptyStub == null) {
            throw new IllegalArgumentException("initStubViews first.");
        }
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
        }
    }

    /**
     * loadingView is checked too, because the retry click below switches to it.
     */
    private void ensureErrorView() {
        if (errorStub == null || loadingView == null) {
            throw new IllegalArgumentException("initStubViews first.");
        }
        if (errorView == null) {
            errorView = errorStub.inflate();
            // Attached once, at inflation. callback is read at click time, so a listener set later
            // with setCallBack still receives retries; a null listener only toggles the two views.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(GONE);
                    loadingView.setVisibility(VISIBLE);
                    if (callback != null) {
                        callback.onRetry();
                    }
                }
            });
        }
    }

    private void setEmptyText(String msg) {
        // The TextView is looked up once and cached. An empty or null msg skips both the lookup
        // and setText, so the previous text stays.
        if (emptyTextView == null && !TextUtils.isEmpty(msg) && emptyView != null) {
            emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty);
        }
        if (emptyTextView != null && !TextUtils.isEmpty(msg)) {
            emptyTextView.setText(msg);
        }
    }

    private void hideError() {
        // Acts only on views that are VISIBLE, so a view that is INVISIBLE keeps that state rather
        // than becoming GONE.
        if (errorView != null && errorView.getVisibility() == VISIBLE) {
            errorView.setVisibility(GONE);
        }
    }

    private void hideEmpty() {
        if (emptyView != null && emptyView.getVisibility() == VISIBLE) {
            emptyView.setVisibility(GONE);
        }
    }

    private void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() == VISIBLE) {
            loadingView.setVisibility(GONE);
        }
    }
}
