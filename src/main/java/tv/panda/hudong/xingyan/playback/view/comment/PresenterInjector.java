/*
 * Sets the package-private presenter field on a PlaybackCommentDialog from a provider. Both entry
 * points reach injectPresenter, which throws NullPointerException for a null dialog.
 */
package tv.panda.hudong.xingyan.playback.view.comment;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.playback.presenter.PlaybackCommentPresenter;

public final class PresenterInjector implements MembersInjector<PlaybackCommentDialog> {
    private final Provider<PlaybackCommentPresenter> presenterProvider;

    @Override
    public void injectMembers(PlaybackCommentDialog instance) {
        injectPresenter(instance);
    }

    public PresenterInjector(Provider<PlaybackCommentPresenter> presenterProvider) {
        // Checked only when assertions are on, so a null provider otherwise fails at the first
        // get().
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<PlaybackCommentDialog> create(Provider<PlaybackCommentPresenter> presenterProvider) {
        return new PresenterInjector(presenterProvider);
    }

    public void injectPresenter(PlaybackCommentDialog instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // A new get() each time, so sharing the presenter depends on the provider.
        instance.presenter = presenterProvider.get();
    }
}
