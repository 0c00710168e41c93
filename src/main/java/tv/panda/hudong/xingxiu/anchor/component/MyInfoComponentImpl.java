/*
 * Implements MyInfoComponent. builder().build() creates the component, initialize wires a memoized
 * AnchorPresenter provider into a MyInfoActivity members injector, and inject hands each activity
 * to that injector. The provider is wrapped once per component, so every activity injected through
 * the same component gets the same presenter.
 */
package tv.panda.hudong.xingxiu.anchor.component;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.anchor.presenter.AnchorPresenter;
import tv.panda.hudong.xingxiu.anchor.presenter.AnchorPresenterFactory;
import tv.panda.hudong.xingxiu.anchor.view.activity.MyInfoActivity;
import tv.panda.hudong.xingxiu.anchor.view.activity.MyInfoActivityMembersInjector;

public final class MyInfoComponentImpl implements MyInfoComponent {
  private Provider<AnchorPresenter> presenterProvider;

  private MembersInjector<MyInfoActivity> myInfoActivityMembersInjector;

  private MyInfoComponentImpl(MyInfoComponentBuilder builder) {
    // Checked only when assertions are enabled; otherwise a null builder passes through.
    assert builder != null;
    initialize(builder);
  }

  public static MyInfoComponentBuilder builder() {
    return new MyInfoComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final MyInfoComponentBuilder builder) {

    this.presenterProvider =
        DoubleCheck.provider(AnchorPresenterFactory.getFactory());

    // Must come after the provider assignment, because the injector takes presenterProvider as it
    // is at this point.
    this.myInfoActivityMembersInjector =
        MyInfoActivityMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(MyInfoActivity activity) {
    myInfoActivityMembersInjector.injectMembers(activity);
  }

  public static final class MyInfoComponentBuilder {
    private MyInfoComponentBuilder() {}

    public MyInfoComponent build() {
      return new MyInfoComponentImpl(this);
    }
  }
}
