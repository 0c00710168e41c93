/*
 * Routes clicks to HostinfoFragment.onHourRankClick with the clicked view; each instance holds one
 * fragment reference that is fixed at creation.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.view.View;

final class HostinfoSecondClickListener implements View.OnClickListener {
    private final HostinfoFragment fragment;

    private HostinfoSecondClickListener(HostinfoFragment hostinfoFragment) {
        this.fragment = hostinfoFragment;
    }

    public static View.OnClickListener create(HostinfoFragment hostinfoFragment) {
        return new HostinfoSecondClickListener(hostinfoFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onHourRankClick(view);
    }
}
