/*
 * Fills the three @Inject presenter fields of a FollowActivity from three Providers. The
 * constructor stores the providers, asserting each is non-null; those checks run only when
 * assertions are enabled. create is a static factory that builds the same object. injectMembers
 * rejects a null activity with a NullPointerException, then calls get() on each provider and
 * assigns the results to the activity's package-visible fields.
 */
package tv.panda.hudong.xingyan.list.view.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.list.presenter.FollowListenerPresenter;
import tv.panda.hudong.xingyan.list.presenter.FollowPresenter;
import tv.panda.hudong.xingyan.list.presenter.SelectableListPresenter;

public final class FollowActivity_MembersInjector implements MembersInjector<FollowActivity> {
  private final Provider<FollowPresenter> followPresenterProvider;

  private final Provider<FollowListenerPresenter> listenerPresenterProvider;

  private final Provider<SelectableListPresenter> selectPresenterProvider;

  public FollowActivity_MembersInjector(
      Provider<FollowPresenter> followPresenterProvider,
      Provider<FollowListenerPresenter> listenerPresenterProvider,
      Provider<SelectableListPresenter> selectPresenterProvider) {
    assert followPresenterProvider != null;
    this.followPresenterProvider = followPresenterProvider;
    assert listenerPresenterProvider != null;
    this.listenerPresenterProvider = listenerPresenterProvider;
    assert selectPresenterProvider != null;
    this.selectPresenterProvider = selectPresenterProvider;
  }

  public static MembersInjector<FollowActivity> create(
      Provider<FollowPresenter> followPresenterProvider,
      Provider<FollowListenerPresenter> listenerPresenterProvider,
      Provider<SelectableListPresenter> selectPresenterProvider) {
    return new FollowActivity_MembersInjector(
        followPresenterProvider, listenerPresenterProvider, selectPresenterProvider);
  }

  @Override
  public void injectMembers(FollowActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call to injectMembers asks every provider again; whether the activity receives shared
    // or fresh presenters depends on those providers.
    instance.followPresenter = followPresenterProvider.get();
    instance.followListenerPresenter = listenerPresenterProvider.get();
    instance.selectPresenter = selectPresenterProvider.get();
  }
}
