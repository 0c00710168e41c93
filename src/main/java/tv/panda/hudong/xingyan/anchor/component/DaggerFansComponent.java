/*
 * Implements FansComponent. initialize builds two presenter providers and hands both to the
 * members injector for FansListDialog, and inject applies that injector to each dialog passed in.
 * Both providers are wrapped in DoubleCheck, so each creates its presenter at most once per
 * component instance and returns that instance afterwards. A newly built component starts with new
 * providers.
 */
package tv.panda.hudong.xingyan.anchor.component;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.anchor.dialog.FansListDialog;
import tv.panda.hudong.xingyan.anchor.dialog.FansListDialogMembersInjector;
import tv.panda.hudong.xingyan.anchor.presenter.FansListenerPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.FansListenerPresenterFactory;
import tv.panda.hudong.xingyan.anchor.presenter.WatchListPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.WatchListPresenterFactory;

public final class DaggerFansComponent implements FansComponent {
  private Provider<WatchListPresenter> watchListPresenterProvider;

  private Provider<FansListenerPresenter> fansListenerPresenterProvider;

  private MembersInjector<FansListDialog> fansListDialogMembersInjector;

  private DaggerFansComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.watchListPresenterProvider =
        DoubleCheck.provider(WatchListPresenterFactory.create());
    // The factory is given MembersInjectors.noOp(), an injector that does nothing, so no field
    // injection is applied to the FansListenerPresenter it builds.
    this.fansListenerPresenterProvider =
        DoubleCheck.provider(FansListenerPresenterFactory.create(MembersInjectors.<FansListenerPresenter>noOp()));
    // Must stay after both provider assignments because it reads those fields; moved earlier, it
    // would receive null providers.
    this.fansListDialogMembersInjector =
        FansListDialogMembersInjector.create(watchListPresenterProvider, fansListenerPresenterProvider);
  }

  @Override
  public void inject(FansListDialog fragment) {
    fansListDialogMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private Builder() {}

    public FansComponent build() {
      return new DaggerFansComponent(this);
    }
  }
}
