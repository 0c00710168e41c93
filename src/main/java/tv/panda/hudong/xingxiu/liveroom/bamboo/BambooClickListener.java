/*
 * Binds one bamboo level and its BambooInit snapshot to an item view's click, so a tap hands that
 * level, that data and the tapped view to BambooPresenter.receiveBamboo.
 */
package tv.panda.hudong.xingxiu.liveroom.bamboo;

import android.view.View;

import tv.panda.hudong.library.biz.bamboo.BambooInit;

final class BambooClickListener implements View.OnClickListener {
    private final int current;
    private final BambooInit bambooInit;
    private final BambooPresenter presenter;

    private BambooClickListener(BambooPresenter presenter, int current, BambooInit bambooInit) {
        this.presenter = presenter;
        this.current = current;
        this.bambooInit = bambooInit;
    }

    public static View.OnClickListener create(BambooPresenter presenter, int current, BambooInit bambooInit) {
        return new BambooClickListener(presenter, current, bambooInit);
    }

    @Override
    public void onClick(View v) {
        // The level and data are the ones captured when the listener was built; they are not
        // reread at click time.
        presenter.receiveBamboo(current, bambooInit, v);
    }
}
