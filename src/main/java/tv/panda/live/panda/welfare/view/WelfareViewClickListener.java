/*
 * Sends clicks on the welfare panel's own background to WelfareView.handleOutsideClick, which
 * closes the panel unless the keyboard was open.
 */
package tv.panda.live.panda.welfare.view;

import android.view.View;

final class WelfareViewClickListener implements View.OnClickListener {
    private final WelfareView welfareView;

    private WelfareViewClickListener(WelfareView welfareView) {
        this.welfareView = welfareView;
    }

    public static View.OnClickListener create(WelfareView welfareView) {
        return new WelfareViewClickListener(welfareView);
    }

    @Override
    public void onClick(View view) {
        WelfareView.handleOutsideClick(welfareView, view);
    }
}
