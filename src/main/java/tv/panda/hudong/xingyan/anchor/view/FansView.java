package tv.panda.hudong.xingyan.anchor.view;

import android.content.Context;

import tv.panda.hudong.xingyan.anchor.model.Fans;

/**
 * The anchor's fans list (FansListDialog), as WatchListPresenter and FansListenerPresenter drive it.
 */
public interface FansView {
    void dismiss();

    void showError();

    void showEmpty();

    void retry();

    void hideStatusViews();

    void showFans(Fans fans);

    void loadMore();

    void appendFans(Fans fans);

    /** A page failed to load: the next scroll to the end asks again. */
    void startListening();

    /** The last page is loaded: scrolling asks for no more. */
    void stopListening();

    Context getContext();

    void stopRefreshing();
}
