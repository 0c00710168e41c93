/*
 * Dagger MembersInjector that sets the three @Inject fields of a PlaybackListFragment from
 * providers given at construction. create only wraps the constructor. injectMembers forwards to
 * injectFragment, which throws NullPointerException for a null fragment. Otherwise it assigns the
 * list presenter, the listener presenter and the model in that order, with one get() each per
 * call.
 */
package tv.panda.hudong.xingyan.playback.view.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.playback.presenter.PlaybackListListenerPresenter;
import tv.panda.hudong.xingyan.playback.presenter.PlaybackListModel;
import tv.panda.hudong.xingyan.playback.presenter.PlaybackListPresenter;

public final class PlaybackListFragment_MembersInjector implements MembersInjector<PlaybackListFragment> {
    /**
     * Providers are stored, not resolved, so values are fetched only when injectFragment runs.
     */
    private final Provider<PlaybackListPresenter> listPresenterProvider;
    private final Provider<PlaybackListListenerPresenter> listListenerPresenterProvider;
    private final Provider<PlaybackListModel> listDataPresenterProvider;

    public PlaybackListFragment_MembersInjector(Provider<PlaybackListPresenter> listPresenterProvider,
                                                Provider<PlaybackListListenerPresenter> listListenerPresenterProvider,
                                                Provider<PlaybackListModel> listDataPresenterProvider) {
        // These asserts are checked only when the JVM runs with assertions enabled.
        assert listPresenterProvider != null;
        this.listPresenterProvider = listPresenterProvider;
        assert listListenerPresenterProvider != null;
        this.listListenerPresenterProvider = listListenerPresenterProvider;
        assert listDataPresenterProvider != null;
        this.listDataPresenterProvider = listDataPresenterProvider;
    }

    public static MembersInjector<PlaybackListFragment> create(Provider<PlaybackListPresenter> listPresenterProvider,
                                                               Provider<PlaybackListListenerPresenter> listListenerPresenterProvider,
                                                               Provider<PlaybackListModel> listDataPresenterProvider) {
        return new PlaybackListFragment_MembersInjector(listPresenterProvider, listListenerPresenterProvider, listDataPresenterProvider);
    }

    @Override
    public void injectMembers(PlaybackListFragment instance) {
        injectFragment(instance);
    }

    public void injectFragment(PlaybackListFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Direct field writes need the fragment's @Inject fields to stay non-private and in this
        // package; making one private would stop this class from compiling.
        instance.listPresenter = this.listPresenterProvider.get();
        instance.listListenerPresenter = this.listListenerPresenterProvider.get();
        instance.listDataPresenter = this.listDataPresenterProvider.get();
    }
}
