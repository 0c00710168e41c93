package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.view.View;

/**
 * Forwards every click to PortraitPkView's static handler, together with the host view it was
 * created for.
 */
final class PkViewClickListener implements View.OnClickListener {
    private final PortraitPkView host;

    private PkViewClickListener(PortraitPkView portraitPkView) {
        this.host = portraitPkView;
    }

    public static View.OnClickListener create(PortraitPkView portraitPkView) {
        return new PkViewClickListener(portraitPkView);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        PortraitPkView.handleViewClick(this.host, view);
    }
}
