/*
 * Implements DialogComponent by injecting a VestPauseDialog with a StealthCardPresenter. The
 * builder takes no module, and the presenter factory is created without one.
 */
package tv.panda.hudong.xingxiu.liveroom.di;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.StealthCardPresenter;
import tv.panda.hudong.xingxiu.liveroom.presenter.StealthCardPresenterFactory;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.VestPauseDialog;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.VestPauseDialog_MembersInjector;

public final class DaggerDialogComponent implements DialogComponent {
  private Provider<StealthCardPresenter> presenterProvider;

  private MembersInjector<VestPauseDialog> dialogMembersInjector;

  private DaggerDialogComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck memoizes the provider. Every dialog injected through this component instance
    // shares one presenter, created lazily on first use.
    this.presenterProvider = DoubleCheck.provider(StealthCardPresenterFactory.create());

    this.dialogMembersInjector =
        VestPauseDialog_MembersInjector.create(presenterProvider);

  }

  @Override
  public void inject(VestPauseDialog vestPauseDialog) {
    dialogMembersInjector.injectMembers(vestPauseDialog);
  }

  public static final class Builder {
    private Builder() {
    }

    public DialogComponent build() {
      return new DaggerDialogComponent(this);
    }
  }
}
