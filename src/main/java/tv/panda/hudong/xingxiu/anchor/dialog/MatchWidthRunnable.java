/*
 * Deferred task that, when run, sets the owner dialog's buy button width from the given parent;
 * PrizeBuyDialog posts it so it runs after the parent has been measured.
 */
package tv.panda.hudong.xingxiu.anchor.dialog;

import android.view.ViewGroup;

final class MatchWidthRunnable implements Runnable {
    private final PrizeBuyDialog owner;
    private final ViewGroup parent;

    private MatchWidthRunnable(PrizeBuyDialog owner, ViewGroup parent) {
        this.owner = owner;
        this.parent = parent;
    }

    public static Runnable create(PrizeBuyDialog owner, ViewGroup parent) {
        return new MatchWidthRunnable(owner, parent);
    }

    @Override
    public void run() {
        owner.setBuyButtonWidth(this.parent);
    }
}
