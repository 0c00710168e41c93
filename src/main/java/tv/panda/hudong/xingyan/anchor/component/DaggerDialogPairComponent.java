/*
 * Implements DialogPairComponent with two members injectors, one per dialog type, both wired once
 * in initialize. Each inject overload uses the injector for its own type. None of the factories is
 * wrapped in DoubleCheck, so this component keeps no presenter between injections. The Builder
 * holds no state, so builder().build() is the whole setup.
 */
package tv.panda.hudong.xingyan.anchor.component;

import dagger.MembersInjector;

import tv.panda.hudong.xingyan.anchor.presenter.PkChallengeListPresenterFactory;
import tv.panda.hudong.xingyan.anchor.presenter.PkChallengePresenterFactory;
import tv.panda.hudong.xingyan.anchor.presenter.SearchHistoryPresenterFactory;
import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeListDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeListDialogInjector;
import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeSearchDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.PresenterMembersInjector;

public final class DaggerDialogPairComponent implements DialogPairComponent {
  /**
   * Assigned once in initialize and read only by inject(PkChallengeListDialog).
   */
  private MembersInjector<PkChallengeListDialog> pkChallengeListDialogMembersInjector;

  private MembersInjector<PkChallengeSearchDialog> pkChallengeSearchDialogMembersInjector;

  private DaggerDialogPairComponent(Builder builder) {
    // Only checked when Java assertions are enabled; the builder passed in is the one whose
    // build() called this constructor.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The list dialog receives the list and challenge presenter factories but not
    // SearchHistoryPresenterFactory, which only the search dialog's injector gets.
    this.pkChallengeListDialogMembersInjector =
        PkChallengeListDialogInjector.create(
            PkChallengeListPresenterFactory.create(), PkChallengePresenterFactory.create());
    // PkChallengeListPresenterFactory and PkChallengePresenterFactory are created a second time here,
    // separate from the list dialog's factories.
    this.pkChallengeSearchDialogMembersInjector =
        PresenterMembersInjector.create(
            PkChallengeListPresenterFactory.create(),
            PkChallengePresenterFactory.create(),
            SearchHistoryPresenterFactory.create());
  }

  @Override
  public void inject(PkChallengeListDialog fragment) {
    pkChallengeListDialogMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(PkChallengeSearchDialog pkChallengeSearchDialog) {
    pkChallengeSearchDialogMembersInjector.injectMembers(pkChallengeSearchDialog);
  }

  public static final class Builder {
    private Builder() {}

    public DialogPairComponent build() {
      return new DaggerDialogPairComponent(this);
    }
  }
}
