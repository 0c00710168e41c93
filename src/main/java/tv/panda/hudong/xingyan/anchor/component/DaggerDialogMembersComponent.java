/*
 * Implements DialogMembersComponent with one members injector for PkChallengeAcceptDialog. The
 * injector is built once at construction and reused by every inject call. Callers get an instance
 * through builder().build(), which takes no arguments.
 */
package tv.panda.hudong.xingyan.anchor.component;

import dagger.MembersInjector;

import tv.panda.hudong.xingyan.anchor.presenter.LianmaiInvitePresenterFactory;
import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeAcceptDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeAcceptDialogInjector;

public final class DaggerDialogMembersComponent implements DialogMembersComponent {
  private MembersInjector<PkChallengeAcceptDialog> pkChallengeAcceptDialogMembersInjector;

  private DaggerDialogMembersComponent(Builder builder) {
    // Only evaluated when Java assertions are enabled; build() always passes the builder itself.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The presenter factory is passed without DoubleCheck, so this component caches no presenter
    // and each injection takes whatever the factory supplies.
    this.pkChallengeAcceptDialogMembersInjector =
        PkChallengeAcceptDialogInjector.create(
            LianmaiInvitePresenterFactory.create());
  }

  @Override
  public void inject(PkChallengeAcceptDialog fragment) {
    pkChallengeAcceptDialogMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private Builder() {}

    public DialogMembersComponent build() {
      return new DaggerDialogMembersComponent(this);
    }
  }
}
