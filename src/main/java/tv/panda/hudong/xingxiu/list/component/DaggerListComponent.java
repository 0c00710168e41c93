/*
 * Dagger component behind ListComponent: initialize wires the presenter, listener presenter and
 * item holder providers into the XXListFragment members injector, and inject hands a fragment to
 * that injector. Each provider is wrapped in DoubleCheck, so one component instance supplies a
 * single ListPresenter, ListListenerPresenter and ListItemHolder. A new component from
 * builder().build() creates fresh ones.
 */
package tv.panda.hudong.xingxiu.list.component;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.list.presenter.ListItemHolder;
import tv.panda.hudong.xingxiu.list.presenter.ListItemHolderFactory;
import tv.panda.hudong.xingxiu.list.presenter.ListListenerPresenter;
import tv.panda.hudong.xingxiu.list.presenter.ListListenerPresenterFactory;
import tv.panda.hudong.xingxiu.list.presenter.ListPresenter;
import tv.panda.hudong.xingxiu.list.presenter.ListPresenterFactory;
import tv.panda.hudong.xingxiu.list.view.fragment.ListFragmentMembersInjector;
import tv.panda.hudong.xingxiu.list.view.fragment.XXListFragment;

public final class DaggerListComponent implements ListComponent {
  private MembersInjector<XXListFragment> listFragmentMembersInjector;

  private Provider<ListPresenter> listPresenterProvider;

  private Provider<ListListenerPresenter> listListenerPresenterProvider;

  private Provider<ListItemHolder> itemHolderProvider;

  private DaggerListComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck caches the first object the factory returns, which makes each dependency a
    // singleton per component.
    this.listPresenterProvider = DoubleCheck.provider(ListPresenterFactory.create());

    this.listListenerPresenterProvider =
        DoubleCheck.provider(ListListenerPresenterFactory.create(MembersInjectors.<ListListenerPresenter>noOp()));

    this.itemHolderProvider = DoubleCheck.provider(ListItemHolderFactory.create());

    // This must run after the three providers are assigned; otherwise null providers would be
    // handed to the injector.
    this.listFragmentMembersInjector =
        ListFragmentMembersInjector.create(
            listPresenterProvider, listListenerPresenterProvider, itemHolderProvider);
  }

  @Override
  public void inject(XXListFragment arg0) {
    listFragmentMembersInjector.injectMembers(arg0);
  }

  public static final class Builder {
    private Builder() {}

    public ListComponent build() {
      return new DaggerListComponent(this);
    }
  }
}
