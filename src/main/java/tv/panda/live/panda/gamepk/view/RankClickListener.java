/*
 * Forwards each click to GamePKRank.handleClick along with the rank bound at creation; the private
 * constructor leaves create as the only way to build it.
 */
package tv.panda.live.panda.gamepk.view;

import android.view.View;

final class RankClickListener implements View.OnClickListener {
    private final GamePKRank rank;

    private RankClickListener(GamePKRank rank) {
        this.rank = rank;
    }

    public static View.OnClickListener create(GamePKRank rank) {
        return new RankClickListener(rank);
    }

    @Override
    public void onClick(View v) {
        GamePKRank.handleClick(rank, v);
    }
}
