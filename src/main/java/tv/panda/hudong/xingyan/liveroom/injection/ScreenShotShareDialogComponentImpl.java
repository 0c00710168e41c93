/*
 * Injects a ShareHelper into ScreenShotShareDialog instances. build() calls the constructor, whose
 * initialize call memoises ShareHelperFactory's provider with DoubleCheck before building the
 * members injector around it. Every dialog passed to inject on the same component therefore
 * receives the one ShareHelper made on the first request.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.liveroom.dialog.ScreenShotShareDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.ScreenShotShareDialogMembersInjector;
import tv.panda.hudong.xingyan.liveroom.support.ShareHelper;
import tv.panda.hudong.xingyan.liveroom.support.ShareHelperFactory;

public final class ScreenShotShareDialogComponentImpl implements ScreenShotShareDialogComponent {
  private Provider<ShareHelper> dataProvider;

  private MembersInjector<ScreenShotShareDialog> injector;

  private ScreenShotShareDialogComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck returns the instance from its first get on every later get, with thread-safe
    // locking, so the helper is scoped to this component instance.
    this.dataProvider =
        DoubleCheck.provider(ShareHelperFactory.create());
    // Runs after the provider is assigned, because create captures the field's current value and
    // would otherwise hold null.
    this.injector = ScreenShotShareDialogMembersInjector.create(dataProvider);
  }

  @Override
  public void inject(ScreenShotShareDialog screenShotShareDialog) {
    injector.injectMembers(screenShotShareDialog);
  }

  public static final class Builder {
    private Builder() {}

    public ScreenShotShareDialogComponent build() {
      return new ScreenShotShareDialogComponentImpl(this);
    }
  }
}
