/*
 * Connects a row's challenge button to the adapter. The adapter attaches one listener per view
 * holder when the holder is created, and each click calls back into onStartupClick with that same
 * holder. This lets the adapter resolve the row's current position at click time instead of
 * capturing a position that may later change.
 */
package tv.panda.hudong.xingyan.anchor.adapter;

import android.view.View;

import tv.panda.hudong.library.view.adapter.BaseViewHolder;

final class ChallengeClickListener implements View.OnClickListener {
    private final LianmaiSearchAdapter adapter;
    private final BaseViewHolder holder;

    private ChallengeClickListener(LianmaiSearchAdapter lianmaiSearchAdapter, BaseViewHolder baseViewHolder) {
        this.adapter = lianmaiSearchAdapter;
        this.holder = baseViewHolder;
    }

    public static View.OnClickListener create(LianmaiSearchAdapter lianmaiSearchAdapter, BaseViewHolder baseViewHolder) {
        return new ChallengeClickListener(lianmaiSearchAdapter, baseViewHolder);
    }

    @Override
    public void onClick(View view) {
        this.adapter.onStartupClick(this.holder, view);
    }
}
