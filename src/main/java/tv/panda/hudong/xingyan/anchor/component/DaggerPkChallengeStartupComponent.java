/*
 * Implements PkChallengeStartupComponent with one members injector for PkChallengeStartupDialog.
 * The injector is built once from PkPresenterFactory and reused by every inject call. The factory
 * is not wrapped in DoubleCheck, so this component keeps no presenter of its own between
 * injections.
 */
package tv.panda.hudong.xingyan.anchor.component;

import dagger.MembersInjector;

import tv.panda.hudong.xingyan.anchor.presenter.PkPresenterFactory;
import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeMembersInjector;
import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeStartupDialog;

public final class DaggerPkChallengeStartupComponent implements PkChallengeStartupComponent {
  private MembersInjector<PkChallengeStartupDialog> pkChallengeStartupDialogMembersInjector;

  private DaggerPkChallengeStartupComponent(Builder builder) {
    // Only evaluated when Java assertions are enabled; build() always passes the builder itself,
    // so it cannot fail.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.pkChallengeStartupDialogMembersInjector =
        PkChallengeMembersInjector.create(PkPresenterFactory.create());
  }

  @Override
  public void inject(PkChallengeStartupDialog fragment) {
    pkChallengeStartupDialogMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private Builder() {}

    public PkChallengeStartupComponent build() {
      return new DaggerPkChallengeStartupComponent(this);
    }
  }
}
