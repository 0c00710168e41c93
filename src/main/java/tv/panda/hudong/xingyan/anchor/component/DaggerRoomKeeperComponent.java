/*
 * Implements RoomKeeperComponent. initialize builds DoubleCheck providers for RoomKeeperPresenter
 * and RoomKeeperListenerPresenter and passes both to the members injector that inject applies to
 * each RoomKeeperDialog. DoubleCheck makes each provider create its presenter at most once per
 * component instance. Presenters are therefore shared only through the same component.
 */
package tv.panda.hudong.xingyan.anchor.component;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.anchor.dialog.RoomKeeperDialog;
import tv.panda.hudong.xingyan.anchor.dialog.RoomKeeperDialogMembersInjector;
import tv.panda.hudong.xingyan.anchor.presenter.RoomKeeperListenerPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.RoomKeeperListenerPresenterFactory;
import tv.panda.hudong.xingyan.anchor.presenter.RoomKeeperPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.RoomKeeperPresenterFactory;

public final class DaggerRoomKeeperComponent implements RoomKeeperComponent {
  private Provider<RoomKeeperPresenter> roomKeeperPresenterProvider;

  private Provider<RoomKeeperListenerPresenter> roomKeeperListenerPresenterProvider;

  private MembersInjector<RoomKeeperDialog> roomKeeperDialogMembersInjector;

  private DaggerRoomKeeperComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.roomKeeperPresenterProvider =
        DoubleCheck.provider(RoomKeeperPresenterFactory.create());
    // The listener presenter factory is given MembersInjectors.noOp(), an injector that does
    // nothing, so no field injection runs on that presenter.
    this.roomKeeperListenerPresenterProvider =
        DoubleCheck.provider(RoomKeeperListenerPresenterFactory.create(MembersInjectors.<RoomKeeperListenerPresenter>noOp()));
    // Placed after both provider assignments because it reads the fields; moved earlier, it would
    // receive null providers.
    this.roomKeeperDialogMembersInjector =
        RoomKeeperDialogMembersInjector.create(
            roomKeeperPresenterProvider, roomKeeperListenerPresenterProvider);
  }

  @Override
  public void inject(RoomKeeperDialog dialog) {
    roomKeeperDialogMembersInjector.injectMembers(dialog);
  }

  public static final class Builder {
    private Builder() {}

    public RoomKeeperComponent build() {
      return new DaggerRoomKeeperComponent(this);
    }
  }
}
