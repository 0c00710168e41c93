/*
 * Injects a SharePresenter into ShareDialog instances. The constructor, reachable only via
 * Builder.build(), runs initialize once, wrapping SharePresenterFactory's provider in DoubleCheck
 * and building the members injector from it. All dialogs injected by one component share a single
 * presenter, and a newly built component starts with its own.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.liveroom.dialog.ShareDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.ShareDialogMembersInjector;
import tv.panda.hudong.xingyan.liveroom.support.SharePresenter;
import tv.panda.hudong.xingyan.liveroom.support.SharePresenterFactory;

public final class ShareDialog2ComponentImpl implements ShareDialog2Component {
  private Provider<SharePresenter> dataProvider;

  private MembersInjector<ShareDialog> injector;

  private ShareDialog2ComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Assigned first, because the injector below is created from this field's value at that
    // moment.
    this.dataProvider =
        DoubleCheck.provider(SharePresenterFactory.create());
    this.injector = ShareDialogMembersInjector.create(dataProvider);
  }

  @Override
  public void inject(ShareDialog shareDialog2) {
    injector.injectMembers(shareDialog2);
  }

  public static final class Builder {
    private Builder() {}

    public ShareDialog2Component build() {
      return new ShareDialog2ComponentImpl(this);
    }
  }
}
