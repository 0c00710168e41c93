/*
 * Adapts View clicks to FloatLayoutView's static onLayoutClick, pairing the clicked view with the
 * FloatLayoutView captured in create.
 */
package tv.panda.live.panda.screenrecord.view;

import android.view.View;

final class FloatLayoutClickListener implements View.OnClickListener {
    private final FloatLayoutView layoutView;

    private FloatLayoutClickListener(FloatLayoutView layoutView) {
        this.layoutView = layoutView;
    }

    public static View.OnClickListener create(FloatLayoutView view) {
        return new FloatLayoutClickListener(view);
    }

    @Override
    public void onClick(View view) {
        FloatLayoutView.onLayoutClick(layoutView, view);
    }
}
