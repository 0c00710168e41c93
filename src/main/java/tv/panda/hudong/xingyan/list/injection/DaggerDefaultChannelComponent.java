/*
 * Wires the three presenters that DefaultChannelFragment receives. initialize creates each
 * provider once per component, and DoubleCheck makes each one hand out a single instance. Every
 * fragment injected by the same component therefore shares the same presenter objects, while a new
 * component produces new ones. inject only delegates to the members injector built from those
 * providers. The builder takes no inputs, so build cannot fail for a missing module.
 */
package tv.panda.hudong.xingyan.list.injection;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.list.presenter.DefaultChannelListenerPresenter;
import tv.panda.hudong.xingyan.list.presenter.DefaultChannelListenerPresenterFactory;
import tv.panda.hudong.xingyan.list.presenter.ListItemManager;
import tv.panda.hudong.xingyan.list.presenter.ListItemManagerFactory;
import tv.panda.hudong.xingyan.list.presenter.ListPresenter;
import tv.panda.hudong.xingyan.list.presenter.ListPresenterFactory;
import tv.panda.hudong.xingyan.list.view.fragment.DefaultChannelFragment;
import tv.panda.hudong.xingyan.list.view.fragment.DefaultChannelFragmentInjector;

public final class DaggerDefaultChannelComponent implements DefaultChannelComponent {
  private Provider<ListPresenter> defaultChannelPresenterProvider;

  private Provider<ListItemManager> defaultChannelDataPresenterProvider;

  private Provider<DefaultChannelListenerPresenter> defaultChannelListenerPresenterProvider;

  private MembersInjector<DefaultChannelFragment> defaultChannelFragmentMembersInjector;

  private DaggerDefaultChannelComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  

    this.defaultChannelPresenterProvider = DoubleCheck.provider(ListPresenterFactory.create());

    this.defaultChannelDataPresenterProvider = DoubleCheck.provider(ListItemManagerFactory.create());

    // noOp means the listener presenter gets no field injection after it is constructed.
    this.defaultChannelListenerPresenterProvider =
        DoubleCheck.provider(
            DefaultChannelListenerPresenterFactory.create(
                MembersInjectors.<DefaultChannelListenerPresenter>noOp()));

    // The injector holds providers rather than instances, so no presenter is created until inject
    // first asks for it.
    this.defaultChannelFragmentMembersInjector =
        DefaultChannelFragmentInjector.create(
            defaultChannelPresenterProvider,
            defaultChannelDataPresenterProvider,
            defaultChannelListenerPresenterProvider);
  }

  @Override
  public void inject(DefaultChannelFragment arg0) {
    // Fills the fragment's fields from the cached providers; repeated calls reuse the same
    // presenter instances.
    defaultChannelFragmentMembersInjector.injectMembers(arg0);
  }

  public static final class Builder {
    private Builder() {  	
    }

    public DefaultChannelComponent build() {
      return new DaggerDefaultChannelComponent(this);
    }
  }
}
