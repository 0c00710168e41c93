/*
 * Contract for a rank screen: show RankData, an empty or error state, and expose a Context.
 */
package tv.panda.hudong.library.view;

import android.content.Context;

import tv.panda.hudong.library.model.RankData;

public interface ScoreRankView {

    void showRank(RankData list);

    void showEmpty();

    void showError();

    Context getViewContext();
}
