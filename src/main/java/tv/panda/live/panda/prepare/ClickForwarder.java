/*
 * Click listener that fixes a PrepareView and an ItemHolder when it is created; each click passes
 * both, plus the clicked View, to the static PrepareView.handleClick.
 */
package tv.panda.live.panda.prepare;

import android.view.View;

final class ClickForwarder implements View.OnClickListener {
    private final PrepareView owner;
    private final PrepareView.ItemHolder first;

    private ClickForwarder(PrepareView owner, PrepareView.ItemHolder first) {
        this.owner = owner;
        this.first = first;
    }

    public static View.OnClickListener create(PrepareView owner, PrepareView.ItemHolder first) {
        return new ClickForwarder(owner, first);
    }

    @Override
    public void onClick(View view) {
        PrepareView.handleClick(owner, first, view);
    }
}
