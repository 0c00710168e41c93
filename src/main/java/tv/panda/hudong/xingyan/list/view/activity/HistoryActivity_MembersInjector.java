/*
 * Fills the three @Inject presenter fields of a HistoryActivity from three Providers. The
 * constructor keeps the providers, asserting each is non-null; those checks run only when
 * assertions are enabled. create is a static factory that builds the same object. injectMembers
 * throws NullPointerException for a null activity, otherwise calls get() on each provider and
 * writes the results into the activity's package-visible fields.
 */
package tv.panda.hudong.xingyan.list.view.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.list.presenter.HistoryListenerPresenter;
import tv.panda.hudong.xingyan.list.presenter.HistoryPresenter;
import tv.panda.hudong.xingyan.list.presenter.SimpleListPresenter;

public final class HistoryActivity_MembersInjector implements MembersInjector<HistoryActivity> {
  private final Provider<HistoryPresenter> historyPresenterProvider;

  private final Provider<HistoryListenerPresenter> listenerPresenterProvider;

  private final Provider<SimpleListPresenter> itemPresenterProvider;

  public HistoryActivity_MembersInjector(
      Provider<HistoryPresenter> historyPresenterProvider,
      Provider<HistoryListenerPresenter> listenerPresenterProvider,
      Provider<SimpleListPresenter> itemPresenterProvider) {
    assert historyPresenterProvider != null;
    this.historyPresenterProvider = historyPresenterProvider;
    assert listenerPresenterProvider != null;
    this.listenerPresenterProvider = listenerPresenterProvider;
    assert itemPresenterProvider != null;
    this.itemPresenterProvider = itemPresenterProvider;
  }

  public static MembersInjector<HistoryActivity> create(
      Provider<HistoryPresenter> historyPresenterProvider,
      Provider<HistoryListenerPresenter> listenerPresenterProvider,
      Provider<SimpleListPresenter> itemPresenterProvider) {
    return new HistoryActivity_MembersInjector(
        historyPresenterProvider, listenerPresenterProvider, itemPresenterProvider);
  }

  @Override
  public void injectMembers(HistoryActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every injectMembers call asks each provider again; whether instances are shared across calls
    // depends on the providers passed in.
    instance.historyPresenter = historyPresenterProvider.get();
    instance.historyListenerPresenter = listenerPresenterProvider.get();
    instance.historyItemPresenter = itemPresenterProvider.get();
  }
}
