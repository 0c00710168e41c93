/*
 * A Dagger members injector that fills the three presenter fields of DefaultChannelFragment.
 * DaggerDefaultChannelComponent calls it from onCreate. Each injection asks every provider for a
 * fresh value with get, so whether instances are shared depends on the providers' scope. The
 * fields are package-private, which lets this class in the same package assign them directly.
 */
package tv.panda.hudong.xingyan.list.view.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.list.presenter.DefaultChannelListenerPresenter;
import tv.panda.hudong.xingyan.list.presenter.ListItemManager;
import tv.panda.hudong.xingyan.list.presenter.ListPresenter;

public final class DefaultChannelFragmentInjector implements MembersInjector<DefaultChannelFragment> {
  private final Provider<ListPresenter> defaultChannelPresenterProvider;

  private final Provider<ListItemManager> defaultChannelDataPresenterProvider;

  private final Provider<DefaultChannelListenerPresenter> defaultChannelListenerPresenterProvider;

  public DefaultChannelFragmentInjector(
      Provider<ListPresenter> defaultChannelPresenterProvider,
      Provider<ListItemManager> defaultChannelDataPresenterProvider,
      Provider<DefaultChannelListenerPresenter> defaultChannelListenerPresenterProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, at get.
    assert defaultChannelPresenterProvider != null;
    this.defaultChannelPresenterProvider = defaultChannelPresenterProvider;
    assert defaultChannelDataPresenterProvider != null;
    this.defaultChannelDataPresenterProvider = defaultChannelDataPresenterProvider;
    assert defaultChannelListenerPresenterProvider != null;
    this.defaultChannelListenerPresenterProvider = defaultChannelListenerPresenterProvider;
  }

  public static MembersInjector<DefaultChannelFragment> create(Provider<ListPresenter> defaultChannelPresenterProvider, Provider<ListItemManager> defaultChannelDataPresenterProvider, Provider<DefaultChannelListenerPresenter> defaultChannelListenerPresenterProvider) {
    return new DefaultChannelFragmentInjector(
        defaultChannelPresenterProvider, defaultChannelDataPresenterProvider, defaultChannelListenerPresenterProvider);
  }

  @Override
  public void injectMembers(DefaultChannelFragment instance) {
    injectFragment(instance);
  }

  /**
   * injectMembers delegates here. A null fragment fails at once with a NullPointerException
   * instead of partway through the assignments.
   */
  public void injectFragment(DefaultChannelFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order, one get call per provider for each injection.
    instance.defaultChannelPresenter = defaultChannelPresenterProvider.get();
    instance.defaultChannelDataPresenter = defaultChannelDataPresenterProvider.get();
    instance.defaultChannelListenerPresenter = defaultChannelListenerPresenterProvider.get();
  }
}
