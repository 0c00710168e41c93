/*
 * Turns every click on a view it is set on into a call to LiveView.onRootClick with that view;
 * create is the only way to build one.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.view.View;

final class LiveViewClickListener implements View.OnClickListener {

    private final LiveView liveView;

    private LiveViewClickListener(LiveView liveView) {
        this.liveView = liveView;
    }

    public static View.OnClickListener create(LiveView liveView) {
        return new LiveViewClickListener(liveView);
    }

    @Override
    public void onClick(View v) {
        liveView.onRootClick(v);
    }
}
