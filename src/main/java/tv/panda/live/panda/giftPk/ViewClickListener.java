/*
 * Handles a tap on the gift-PK panel outside its home layout: hides the panel, dismisses the soft
 * keyboard, then notifies the panel's start listener if one is set.
 */
package tv.panda.live.panda.giftPk;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ViewClickListener implements View.OnClickListener {
    private final GiftPkView view;

    private ViewClickListener(GiftPkView view) {
        this.view = view;
    }

    public static View.OnClickListener create(GiftPkView view) {
        return new ViewClickListener(view);
    }

    @Override
    public void onClick(View view) {
        this.view.setVisibility(View.GONE);
        // The keyboard can be hidden only through a window token, which is null while the view is
        // detached.
        if (this.view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) this.view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        if (this.view.pkViewListener != null) {
            this.view.pkViewListener.onStart();
        }
    }
}
