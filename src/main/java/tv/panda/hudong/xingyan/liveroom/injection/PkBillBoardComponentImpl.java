/*
 * Injects a PkBillboardPresenter into PKBillBoardDialog instances. initialize runs once from the
 * constructor, wraps the factory's provider in DoubleCheck and hands that wrapper to the members
 * injector. Two dialogs injected through one component therefore share one presenter, while a
 * second build() yields a separate one.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.liveroom.dialog.BillBoardDialogMembersInjector;
import tv.panda.hudong.xingyan.liveroom.dialog.PKBillBoardDialog;
import tv.panda.hudong.xingyan.liveroom.support.PkBillboardPresenter;
import tv.panda.hudong.xingyan.liveroom.support.PkBillboardPresenterFactory;

public final class PkBillBoardComponentImpl implements PkBillBoardComponent {
  private Provider<PkBillboardPresenter> dataProvider;

  private MembersInjector<PKBillBoardDialog> injector;

  private PkBillBoardComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Must be set before the injector is created, because create receives the field's current
    // value and would otherwise be given null.
    this.dataProvider =
        DoubleCheck.provider(PkBillboardPresenterFactory.getFactory());
    this.injector = BillBoardDialogMembersInjector.create(dataProvider);
  }

  @Override
  public void inject(PKBillBoardDialog pkBillBoardDialog) {
    injector.injectMembers(pkBillBoardDialog);
  }

  public static final class Builder {
    private Builder() {}

    public PkBillBoardComponent build() {
      return new PkBillBoardComponentImpl(this);
    }
  }
}
