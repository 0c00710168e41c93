/*
 * Fills the injected members of an AnchorListDialog. build() on the stateless Builder calls the
 * constructor, which runs initialize once to make a members injector fed directly by
 * GuardHostPresenterFactory's provider. Each later inject call hands the dialog to that same
 * injector. No DoubleCheck wrapper is applied, so this component keeps no presenter of its own
 * between injections.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.MembersInjector;

import tv.panda.hudong.xingyan.liveroom.dialog.AnchorListDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.AnchorListDialogMembersInjector;
import tv.panda.hudong.xingyan.liveroom.support.GuardHostPresenterFactory;

public final class AnchorListDialogComponentImpl implements AnchorListDialogComponent {
  private MembersInjector<AnchorListDialog> injector;

  private AnchorListDialogComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.injector =
        AnchorListDialogMembersInjector.createMembersInjector(GuardHostPresenterFactory.getFactory());
  }

  @Override
  public void inject(AnchorListDialog anchorListDialog) {
    injector.injectMembers(anchorListDialog);
  }

  public static final class Builder {
    private Builder() {}

    public AnchorListDialogComponent build() {
      return new AnchorListDialogComponentImpl(this);
    }
  }
}
