/*
 * Dagger factory that builds a new PlaybackListListenerPresenter on each get() and runs the
 * supplied members injector on it, so the presenter's injected members are set before it is
 * returned.
 */
package tv.panda.hudong.xingyan.playback.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class PlaybackListListenerPresenterFactory implements Factory<PlaybackListListenerPresenter> {
    private final MembersInjector<PlaybackListListenerPresenter> membersInjector;

    public PlaybackListListenerPresenterFactory(
            MembersInjector<PlaybackListListenerPresenter> membersInjector) {
        // The null check only runs when the JVM has assertions enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }

    @Override
    public PlaybackListListenerPresenter get() {
        return injectPresenter();
    }

    public PlaybackListListenerPresenter injectPresenter() {
        return MembersInjectors.injectMembers(membersInjector, new PlaybackListListenerPresenter());
    }

    public static Factory<PlaybackListListenerPresenter> create(
            MembersInjector<PlaybackListListenerPresenter> membersInjector) {
        return new PlaybackListListenerPresenterFactory(membersInjector);
    }
}
