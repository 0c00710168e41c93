/*
 * Relays every focus change of the views it is attached to to the multi-person fragment's
 * onFocusChanged, passing the view and new focus state unchanged.
 */
package tv.panda.live.panda.welfare.view;

import android.view.View;

final class MultiPersonFocusListener implements View.OnFocusChangeListener {
    private final MultiPersonWelfareFragment fragment;

    private MultiPersonFocusListener(MultiPersonWelfareFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnFocusChangeListener create(MultiPersonWelfareFragment fragment) {
        return new MultiPersonFocusListener(fragment);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.onFocusChanged(v, hasFocus);
    }
}
