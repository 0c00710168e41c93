package tv.panda.uikit.views;

import android.view.View;

/**
 * A view that shows a page's state: loading, empty, content, an error (with its text), or none
 * of them (showRetry); a tap on the error state goes to the error click listener.
 */
public interface PageStateListener {

    void showLoading();

    void showEmpty();

    void showContent();

    void showError(String msg);

    void setOnErrorClickListener(View.OnClickListener listener);

    void showRetry();
}
