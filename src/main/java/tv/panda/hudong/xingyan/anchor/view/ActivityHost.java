/*
 * Contract through which callers reach a host Activity and drive its toast and loading indicators.
 */
package tv.panda.hudong.xingyan.anchor.view;

import android.app.Activity;

public interface ActivityHost {
    Activity getActivity2();

    void showToast(String message);

    void hideLoading();

    void showLoading();
}
