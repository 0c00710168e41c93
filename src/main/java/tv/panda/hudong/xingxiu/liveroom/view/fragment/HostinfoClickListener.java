/*
 * Routes clicks on the view it is set on to HostinfoFragment.onWeekRankClick, passing the clicked
 * view; create builds a new instance bound to one fragment.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.view.View;

final class HostinfoClickListener implements View.OnClickListener {
    private final HostinfoFragment fragment;

    private HostinfoClickListener(HostinfoFragment hostinfoFragment) {
        this.fragment = hostinfoFragment;
    }

    public static View.OnClickListener create(HostinfoFragment hostinfoFragment) {
        return new HostinfoClickListener(hostinfoFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onWeekRankClick(view);
    }
}
