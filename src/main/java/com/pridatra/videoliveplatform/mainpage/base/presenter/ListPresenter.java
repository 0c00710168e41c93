/*
 * Presenter for CategoryList data that loads the same way on every call: loadData ignores the page
 * tag and type and asks a TopNavFetcher for the navigation key given at construction.
 */
package com.pridatra.videoliveplatform.mainpage.base.presenter;

import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryList;
import com.pridatra.videoliveplatform.mainpage.base.data.fetcher.TopNavFetcher;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.BaseListPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.videoliveplatform.AppServices;

public class ListPresenter<V extends ListView2<CategoryList>> extends BaseListPresenter<CategoryList, V> {

  /**
   * The navigation key is passed unchanged to every fetch.
   */
  protected String navigation = "";

  protected TopNavFetcher dataSource;

  public ListPresenter(AppServices app, String bnav){
    this.navigation = bnav;
    dataSource = new TopNavFetcher(app);
  }

  @Override
  protected rx.Observable<DataItem<CategoryList>> loadData(int tag, int type) {
    // tag and type are unused, so every page requests identical data.
    return dataSource.fetchItem(navigation);
  }
}
