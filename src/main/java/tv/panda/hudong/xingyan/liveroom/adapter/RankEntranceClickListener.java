/*
 * Click listener bound to one RankEntranceLayoutAdapter that forwards every click, with its view,
 * to that adapter's onWeekRankClick; instances come only from create.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.view.View;

final class RankEntranceClickListener implements View.OnClickListener {
    private final RankEntranceLayoutAdapter adapter;

    private RankEntranceClickListener(RankEntranceLayoutAdapter adapter) { this.adapter = adapter; }
    public static View.OnClickListener create(RankEntranceLayoutAdapter adapter) {
        return new RankEntranceClickListener(adapter);
    }

    @Override public void onClick(View view) {
        adapter.onWeekRankClick(view);
    }
}
