/*
 * Wraps a PKView as a View.OnClickListener, built only by the static factory, handing each click
 * to the view's own onClick.
 */
package tv.panda.live.panda.pk.view;

import android.view.View;

final class PkViewClickListener implements View.OnClickListener {
    private final PKView pkView;

    private PkViewClickListener(PKView pkView) {
        this.pkView = pkView;
    }

    public static View.OnClickListener create(PKView pkView) {
        return new PkViewClickListener(pkView);
    }

    @Override
    public void onClick(View view) {
        pkView.onClick(view);
    }
}
