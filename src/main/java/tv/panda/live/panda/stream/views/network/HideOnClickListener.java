/*
 * Click listener that hides one NetworkView by setting it GONE; the private constructor means
 * instances come only from create, typed as a plain View.OnClickListener.
 */
package tv.panda.live.panda.stream.views.network;

import android.view.View;

final class HideOnClickListener implements View.OnClickListener {
    private final NetworkView view;

    private HideOnClickListener(NetworkView view) {
        this.view = view;
    }

    public static View.OnClickListener create(NetworkView view) {
        return new HideOnClickListener(view);
    }

    @Override
    public void onClick(View v) {
        view.setVisibility(View.GONE);
    }
}
