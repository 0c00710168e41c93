package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.internal.Factory;

/**
 * Dagger factory for SearchHistoryPresenter: create returns one shared stateless factory, while
 * each get or createPresenter call builds a new presenter.
 */
public final class SearchHistoryPresenterFactory implements Factory<SearchHistoryPresenter> {
  private static final SearchHistoryPresenterFactory INSTANCE = new SearchHistoryPresenterFactory();

  @Override public SearchHistoryPresenter get() {
    return createPresenter();
  }

  public  SearchHistoryPresenter createPresenter() {
    return new SearchHistoryPresenter();
  }

  public static Factory<SearchHistoryPresenter> create() {
    return INSTANCE;
  }
}
