/*
 * Click listener that captures a PrepareView, an ItemHolder and an ItemAction. Each click calls
 * the four-argument PrepareView.handleClick with owner, holder, action and the clicked View, in
 * that order. Instances come only from create(), as the constructor is private.
 */
package tv.panda.live.panda.prepare;

import android.view.View;

final class ClickForwarderWithHolder implements View.OnClickListener {
    private final PrepareView owner;
    private final PrepareView.ItemHolder first;
    private final PrepareView.ItemAction second;

    private ClickForwarderWithHolder(PrepareView owner, PrepareView.ItemHolder first, PrepareView.ItemAction second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    public static View.OnClickListener create(PrepareView owner, PrepareView.ItemHolder first, PrepareView.ItemAction second) {
        return new ClickForwarderWithHolder(owner, first, second);
    }

    @Override
    public void onClick(View view) {
        PrepareView.handleClick(owner, first, second, view);
    }
}
