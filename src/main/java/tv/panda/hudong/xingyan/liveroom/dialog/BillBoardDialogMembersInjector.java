/*
 * Dagger members injector that sets the presenter field of a PKBillBoardDialog to whatever the
 * stored provider's get returns; create only wraps the constructor.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.liveroom.support.PkBillboardPresenter;

public final class BillBoardDialogMembersInjector
        implements MembersInjector<PKBillBoardDialog> {
    private final Provider<PkBillboardPresenter> billBoardProvider;

    public BillBoardDialogMembersInjector(
            Provider<PkBillboardPresenter> billBoardProvider) {
        assert billBoardProvider != null;
        this.billBoardProvider = billBoardProvider;
    }

    public static MembersInjector<PKBillBoardDialog> create(
            Provider<PkBillboardPresenter> billBoardProvider) {
        return new BillBoardDialogMembersInjector(billBoardProvider);
    }

    @Override
    public void injectMembers(PKBillBoardDialog instance) {
        // A null dialog is rejected before the provider is touched, so get is not called for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = billBoardProvider.get();
    }
}
