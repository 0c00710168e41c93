/*
 * Implements GiftPanelComponent for the portrait and landscape gift panels. A single
 * LiveRoomDialogs provider, built from the MiscModule, is given to both member injectors, so both
 * panels draw their presenter from the same source. Wiring happens once in the constructor, and
 * each inject call only runs the matching injector.
 */
package tv.panda.hudong.xingxiu.liveroom.di;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomDialogs;
import tv.panda.hudong.xingxiu.liveroom.di.module.MiscModule;
import tv.panda.hudong.xingxiu.liveroom.di.module.MiscModuleProvideFactory;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.GiftAndParcelLandscapePanel;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.GiftAndParcelPanel;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.GiftPanelMembersInjector;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.ParcelDialogMembersInjector;

public final class DaggerGiftPanelComponent implements GiftPanelComponent {
  private Provider<LiveRoomDialogs> presenterProvider;

  private MembersInjector<GiftAndParcelPanel> giftAndParcelPanelMembersInjector;

  /**
   * Injects GiftAndParcelLandscapePanel instances and is created from ParcelDialogMembersInjector.
   */
  private MembersInjector<GiftAndParcelLandscapePanel> giftItemMembersInjector;

  private DaggerGiftPanelComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // This provider is not wrapped in DoubleCheck, unlike the one in the dialog component, so no
    // caching is added here.
    this.presenterProvider =
        MiscModuleProvideFactory.create(builder.miscModule);

    this.giftAndParcelPanelMembersInjector =
        GiftPanelMembersInjector.create(presenterProvider);

    this.giftItemMembersInjector =
        ParcelDialogMembersInjector.create(presenterProvider);

  }

  @Override
  public void inject(GiftAndParcelPanel giftAndParcelPanel) {
    giftAndParcelPanelMembersInjector.injectMembers(giftAndParcelPanel);
  }

  @Override
  public void inject(GiftAndParcelLandscapePanel parcelPanel) {
    giftItemMembersInjector.injectMembers(parcelPanel);
  }

  public static final class Builder {
    private MiscModule miscModule;

    private Builder() {
    }

    /**
     * If miscModule was not called, a new MiscModule is used. Unlike the other builders, build()
     * does not throw.
     */
    public GiftPanelComponent build() {
      if (miscModule == null) {
        this.miscModule = new MiscModule();
      }
      return new DaggerGiftPanelComponent(this);
    }

    public Builder miscModule(MiscModule miscModule) {
      // A null argument throws at once instead of falling back to the default module.
      this.miscModule = Preconditions.checkNotNull(miscModule);
      return this;
    }
  }
}
