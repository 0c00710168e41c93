/*
 * Loads pages of MainPageData for one category through a LiveListFetcher. Each call builds a
 * CateRequest from the category, a flag value, the page tag, a fixed page size of 40 and the
 * caller's request JSON. The flag value is 1 only for the first page when filterMachineAlwaysZero
 * is false; every other request sends 0.
 */
package com.pridatra.videoliveplatform.mainpage.base.presenter;

import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;
import com.pridatra.videoliveplatform.mainpage.base.data.fetcher.LiveListFetcher;
import com.pridatra.videoliveplatform.mainpage.base.data.request.CateRequest;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.BaseListPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.videoliveplatform.AppServices;

public class LiveListPresenter extends BaseListPresenter<MainPageData, ListView2<MainPageData>> {

  private LiveListFetcher dataSource;
  public String category;
  public String requestJson;
  /**
   * Left false by the three-argument constructor, so the first page then sends 1.
   */
  private boolean filterMachineAlwaysZero;

  public LiveListPresenter(AppServices app, String cate, String requestJson){
    dataSource = new LiveListFetcher(app);
    this.category = cate;
    this.requestJson = requestJson;
  }


  /**
   * filterMachineAlwaysZero 为 true 时，第一页与后续页一样以 0 发起请求
   */
  public LiveListPresenter(AppServices app, String cate, String requestJson, boolean filterMachineAlwaysZero){
    // Runs the three-argument constructor first, so the fetcher and fields are set before the
    // flag.
    this(app, cate, requestJson);
    this.filterMachineAlwaysZero = filterMachineAlwaysZero;
  }

  @Override
  protected rx.Observable<DataItem<MainPageData>> loadData(int tag, int type) {
    CateRequest cateRequest = null;
    // Example: with the flag false, page 1 sends 1 and page 2 sends 0; with it true, both pages
    // send 0.
    if (tag==1) {
      //如果是第一页，根据内容是否筛选机器总是为0，修改是否请求总是为0的机器
      if (filterMachineAlwaysZero) {
        cateRequest = new CateRequest(category, 0, tag, 40 , requestJson);
      }else {
        cateRequest = new CateRequest(category, 1, tag, 40 , requestJson);
      }
    }else {
      // Every page after the first sends 0, whatever the flag.
      cateRequest = new CateRequest(category, 0, tag, 40 , requestJson);
    }
    return dataSource.fetchItem(cateRequest);
  }
}
