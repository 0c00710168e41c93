/*
 * A Dagger members injector for GiftAndParcelLandscapePanel: each injection asks the provider for
 * a LiveRoomDialogs and assigns it to the panel's presenter field.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomDialogs;

public final class ParcelDialogMembersInjector implements MembersInjector<GiftAndParcelLandscapePanel> {

    private final Provider<LiveRoomDialogs> dataProvider;

    public ParcelDialogMembersInjector(Provider<LiveRoomDialogs> dataProvider) {

        // This is checked only when assertions are enabled; otherwise a null provider surfaces as
        // an exception on the first injectDialog call.
        assert dataProvider != null;
        this.dataProvider = dataProvider;
    }

    public static MembersInjector<GiftAndParcelLandscapePanel> create(Provider<LiveRoomDialogs> dataProvider) {

        return new ParcelDialogMembersInjector(dataProvider);
    }

    @Override
    public void injectMembers(GiftAndParcelLandscapePanel instance) {

        injectDialog(instance);
    }

    public void injectDialog(GiftAndParcelLandscapePanel dialog) {

        if (dialog == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        dialog.presenter = this.dataProvider.get();
    }
}
