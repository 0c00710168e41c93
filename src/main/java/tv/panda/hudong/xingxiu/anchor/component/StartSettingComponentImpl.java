/*
 * Implements StartSettingComponent. builder().build() creates it, initialize sets up a presenter
 * provider and then a StartSettingActivity members injector built on it, and inject passes each
 * activity to that injector. The builder carries no state, and the private constructors leave
 * builder() as the only way to get one.
 */
package tv.panda.hudong.xingxiu.anchor.component;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.anchor.presenter.StartSettingPresenter;
import tv.panda.hudong.xingxiu.anchor.presenter.StartSettingPresenterFactory;
import tv.panda.hudong.xingxiu.anchor.view.activity.StartSettingActivity;
import tv.panda.hudong.xingxiu.anchor.view.activity.StartSettingActivity_MembersInjector;

public final class StartSettingComponentImpl implements StartSettingComponent {
  private Provider<StartSettingPresenter> presenterProvider;

  private MembersInjector<StartSettingActivity> startSettingActivityMembersInjector;

  private StartSettingComponentImpl(StartSettingComponentBuilder builder) {
    // The assert runs only with assertions enabled, so it does not guard a normal run.
    assert builder != null;
    initialize(builder);
  }

  public static StartSettingComponentBuilder builder() {
    return new StartSettingComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final StartSettingComponentBuilder builder) {

    // Memoized, so repeated inject calls on this component share one StartSettingPresenter; a new
    // component creates a new one.
    this.presenterProvider =
        DoubleCheck.provider(StartSettingPresenterFactory.create());

    // Built after the provider so the injector receives a non-null provider; swapping these two
    // assignments would pass null.
    this.startSettingActivityMembersInjector =
        StartSettingActivity_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(StartSettingActivity activity) {
    startSettingActivityMembersInjector.injectMembers(activity);
  }

  public static final class StartSettingComponentBuilder {
    private StartSettingComponentBuilder() {}

    public StartSettingComponent build() {
      return new StartSettingComponentImpl(this);
    }
  }
}
