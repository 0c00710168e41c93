/*
 * Dagger members injector for XXListFragment. It holds one provider for each of the fragment's
 * three injected fields and fills those fields from the providers in injectMembers. create is a
 * static factory that just returns a new instance.
 */
package tv.panda.hudong.xingxiu.list.view.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.list.presenter.ListItemHolder;
import tv.panda.hudong.xingxiu.list.presenter.ListListenerPresenter;
import tv.panda.hudong.xingxiu.list.presenter.ListPresenter;

/**
 * 列表View依赖注入
 */
public final class ListFragmentMembersInjector implements MembersInjector<XXListFragment> {
  private final Provider<ListPresenter> listPresenterProvider;
  private final Provider<ListListenerPresenter> listListenerPresenterProvider;
  private final Provider<ListItemHolder> listDataPresenterProvider;

  public ListFragmentMembersInjector(
      Provider<ListPresenter> listPresenterProvider,
      Provider<ListListenerPresenter> listListenerPresenterProvider,
      Provider<ListItemHolder> listDataPresenterProvider) {  
    // These asserts run only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails with a NullPointerException later in injectMembers.
    assert listPresenterProvider != null;
    this.listPresenterProvider = listPresenterProvider;
    assert listListenerPresenterProvider != null;
    this.listListenerPresenterProvider = listListenerPresenterProvider;
    assert listDataPresenterProvider != null;
    this.listDataPresenterProvider = listDataPresenterProvider;
  }

  public static MembersInjector<XXListFragment> create(
      Provider<ListPresenter> listPresenterProvider,
      Provider<ListListenerPresenter> listListenerPresenterProvider,
      Provider<ListItemHolder> listDataPresenterProvider) {
    return new ListFragmentMembersInjector(
        listPresenterProvider, listListenerPresenterProvider, listDataPresenterProvider);
  }

  /**
   * Each field receives whatever its provider's get returns. A second call on the same fragment
   * calls the providers again and replaces all three fields.
   */
  @Override
  public void injectMembers(XXListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.listPresenter = listPresenterProvider.get();
    instance.listListenerPresenter = listListenerPresenterProvider.get();
    instance.listDataPresenter = listDataPresenterProvider.get();
  }
}
