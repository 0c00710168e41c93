/*
 * A Dagger members injector that fills the presenter field of a GiftAndParcelPanel with a
 * LiveRoomDialogs taken from the provider on each injection.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomDialogs;

public final class GiftPanelMembersInjector implements MembersInjector<GiftAndParcelPanel>{

    private final Provider<LiveRoomDialogs> dataProvider;

    public GiftPanelMembersInjector(Provider<LiveRoomDialogs> dataProvider) {
        // The assert only runs when assertions are enabled; otherwise a null provider is stored
        // and fails at the first injection.
        assert dataProvider != null;
        this.dataProvider = dataProvider;
    }

    public static MembersInjector<GiftAndParcelPanel> create(Provider<LiveRoomDialogs> dataProvider) {
        return new GiftPanelMembersInjector(dataProvider);
    }

    @Override
    public void injectMembers(GiftAndParcelPanel instance) {
        injectPanel(instance);
    }

    public void injectPanel(GiftAndParcelPanel panel) {
        if (panel == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        panel.presenter = this.dataProvider.get();
    }
}
