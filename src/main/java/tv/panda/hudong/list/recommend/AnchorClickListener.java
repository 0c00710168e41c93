/*
 * Forwards a click to StartLiveDialog.onXingyanClick with the open flag captured when
 * StartLiveDialog.show created it. Each show call therefore installs a fresh listener that carries
 * the current flag.
 */
package tv.panda.hudong.list.recommend;

import android.view.View;

final class AnchorClickListener implements View.OnClickListener {
    private final StartLiveDialog owner;
    /**
     * Stays fixed for the listener's lifetime, so a later show call with a different flag needs a
     * new instance.
     */
    private final boolean flag;

    private AnchorClickListener(StartLiveDialog owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    public static View.OnClickListener create(StartLiveDialog owner, boolean flag) {
        return new AnchorClickListener(owner, flag);
    }

    @Override
    public void onClick(View view) {
        this.owner.onXingyanClick(flag, view);
    }
}
