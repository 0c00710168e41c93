/*
 * Injects a VestCardPresenter into VestPauseDialog instances. initialize runs once from the
 * constructor and memoises VestCardPresenterFactory's provider through DoubleCheck. It then passes
 * that provider to the members injector, which inject calls for each dialog. The presenter is
 * created on first use and reused for later dialogs of this component.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.liveroom.dialog.VestPauseDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.VestPauseMembersInjector;
import tv.panda.hudong.xingyan.liveroom.support.VestCardPresenter;
import tv.panda.hudong.xingyan.liveroom.support.VestCardPresenterFactory;

public final class VestPauseDialogComponentImpl implements VestPauseDialogComponent {
  private Provider<VestCardPresenter> dataProvider;

  private MembersInjector<VestPauseDialog> injector;

  private VestPauseDialogComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Example: injecting three dialogs through one component creates one presenter, not three.
    this.dataProvider =
        DoubleCheck.provider(VestCardPresenterFactory.create());
    // The provider must already be set here, since createMembersInjector receives its current
    // value.
    this.injector = VestPauseMembersInjector.createMembersInjector(dataProvider);
  }

  @Override
  public void inject(VestPauseDialog vestPauseDialog) {
    injector.injectMembers(vestPauseDialog);
  }

  public static final class Builder {
    private Builder() {}

    public VestPauseDialogComponent build() {
      return new VestPauseDialogComponentImpl(this);
    }
  }
}
