/*
 * Wraps a PortraitPkView as a plain View.OnClickListener, so its blue-contribution click handler
 * can be passed wherever Android expects a listener object.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.view.View;

/**
 * Forwards clicks on the blue contribution list to PortraitPkView.onBlueContributionClick.
 */
final class BlueContributionClickListener implements View.OnClickListener {
    private final PortraitPkView host;

    private BlueContributionClickListener(PortraitPkView portraitPkView) {
        this.host = portraitPkView;
    }

    /**
     * Each call returns a new wrapper, and that wrapper keeps the host reference for as long as it
     * exists.
     */
    public static View.OnClickListener create(PortraitPkView portraitPkView) {
        return new BlueContributionClickListener(portraitPkView);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.host.onBlueContributionClick(view);
    }
}
