/*
 * Dagger factory that builds a new DefaultChannelListenerPresenter on every get() and runs the
 * supplied members injector over it before returning it.
 */
package tv.panda.hudong.xingyan.list.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class DefaultChannelListenerPresenterFactory implements Factory<DefaultChannelListenerPresenter> {
    private final MembersInjector<DefaultChannelListenerPresenter> membersInjector;

    public DefaultChannelListenerPresenterFactory(MembersInjector<DefaultChannelListenerPresenter> membersInjector) {
        // Plain Java assert, so this null check only runs when assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }

    @Override
    public DefaultChannelListenerPresenter get() {
        return newInstance();
    }

    public static Factory<DefaultChannelListenerPresenter> create(MembersInjector<DefaultChannelListenerPresenter> membersInjector) {
        return new DefaultChannelListenerPresenterFactory(membersInjector);
    }

    /**
     * Works only from this package, since the presenter's constructor has no access modifier.
     */
    public DefaultChannelListenerPresenter newInstance() {
        return MembersInjectors.injectMembers(membersInjector, new DefaultChannelListenerPresenter());
    }
}
