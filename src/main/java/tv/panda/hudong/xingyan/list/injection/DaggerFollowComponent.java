/*
 * Wires the three presenters that FollowActivity receives. Each provider is created once in
 * initialize and wrapped in DoubleCheck, so all activities injected through one component share
 * the same presenter instances. A fresh component gives fresh instances. inject simply delegates
 * to the members injector. The builder has nothing to set, so build cannot fail for a missing
 * module.
 */
package tv.panda.hudong.xingyan.list.injection;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.list.presenter.FollowListenerPresenter;
import tv.panda.hudong.xingyan.list.presenter.FollowListenerPresenterFactory;
import tv.panda.hudong.xingyan.list.presenter.FollowPresenter;
import tv.panda.hudong.xingyan.list.presenter.FollowPresenterFactory;
import tv.panda.hudong.xingyan.list.presenter.SelectableListPresenter;
import tv.panda.hudong.xingyan.list.presenter.SelectableListPresenterFactory;
import tv.panda.hudong.xingyan.list.view.activity.FollowActivity;
import tv.panda.hudong.xingyan.list.view.activity.FollowActivity_MembersInjector;

public final class DaggerFollowComponent implements FollowComponent {
  private Provider<FollowPresenter> followPresenterProvider;

  private Provider<FollowListenerPresenter> followListenerPresenterProvider;

  private Provider<SelectableListPresenter> selectableListPresenterProvider;

  private MembersInjector<FollowActivity> followActivityMembersInjector;

  private DaggerFollowComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  

    this.followPresenterProvider = DoubleCheck.provider(FollowPresenterFactory.create());

    // The noOp members injector leaves the listener presenter without field injection after
    // construction.
    this.followListenerPresenterProvider =
        DoubleCheck.provider(
            FollowListenerPresenterFactory.create(
                MembersInjectors.<FollowListenerPresenter>noOp()));

    this.selectableListPresenterProvider =
        DoubleCheck.provider(SelectableListPresenterFactory.create());

    // The injector keeps providers, so each presenter is created lazily on the first inject call.
    this.followActivityMembersInjector =
        FollowActivity_MembersInjector.create(
            followPresenterProvider,
            followListenerPresenterProvider,
            selectableListPresenterProvider);
  }

  @Override
  public void inject(FollowActivity arg0) {
    // A second inject on the same component hands out the presenters cached by DoubleCheck instead
    // of new ones.
    followActivityMembersInjector.injectMembers(arg0);
  }

  public static final class Builder {
    private Builder() {  	
    }

    public FollowComponent build() {
      return new DaggerFollowComponent(this);
    }
  }
}
