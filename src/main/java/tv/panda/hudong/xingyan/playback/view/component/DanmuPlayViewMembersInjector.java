/*
 * Dagger members injector that sets DanmuPlayView's danmuPresenter field from the provider. The
 * provider is asked again on each injectMembers call.
 */
package tv.panda.hudong.xingyan.playback.view.component;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.playback.danmaku.DanmakuPlayer;

public final class DanmuPlayViewMembersInjector implements MembersInjector<DanmuPlayView> {
    private final Provider<DanmakuPlayer> danmuPresenterProvider;

    public DanmuPlayViewMembersInjector(Provider<DanmakuPlayer> danmuPresenterProvider) {
        // The assert is checked only when assertions are enabled. Otherwise a null provider fails
        // later, in injectMembers.
        assert danmuPresenterProvider != null;
        this.danmuPresenterProvider = danmuPresenterProvider;
    }

    public static MembersInjector<DanmuPlayView> create(Provider<DanmakuPlayer> danmuPresenterProvider) {
        return new DanmuPlayViewMembersInjector(danmuPresenterProvider);
    }

    @Override
    public void injectMembers(DanmuPlayView instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // A null instance is rejected before the provider is queried.
            instance.danmuPresenter = danmuPresenterProvider.get();
        }
    }
}
