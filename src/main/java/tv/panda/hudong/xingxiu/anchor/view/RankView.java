package tv.panda.hudong.xingxiu.anchor.view;

import android.content.Context;

import java.util.List;

import tv.panda.hudong.library.model.RankInfo;

/**
 * Rank list view with three outcomes: a filled list, an empty state, or an error state.
 */
public interface RankView {
    void showTop(List<RankInfo> rankInfoList);

    void showEmpty();

    void showError();

    Context getContext();
}
