package tv.panda.uikit.views;

import android.view.View;

/**
 * A view that shows a page's state: loading, empty (with an optional message), an error, or none
 * of them (showContent); a tap on the error state goes to the error click listener.
 */
public interface PageStateListener {

    void showLoading();

    void showEmpty();

    void showEmpty(String msg);

    void showError();

    void showContent();

    void setOnErrorClickListener(View.OnClickListener listener);
}
