/*
 * Supplies pages of a common follow list to a ListPresenter: the presenter is built for one room
 * id, and each page load that the base class asks for becomes a fetch keyed by that id and the
 * requested offset.
 */
package com.pridatra.videoliveplatform.mainpage.user.presenter;

import com.pridatra.videoliveplatform.mainpage.user.data.model.CommonFollowList;
import com.pridatra.videoliveplatform.mainpage.user.data.fetcher.CommonFollowFetcher;
import com.pridatra.videoliveplatform.mainpage.user.data.request.RidPageRequest;

import rx.Observable;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.videoliveplatform.AppServices;

/*
 * 这是公用关注列表的数据处理逻辑
 */
public class CommonFollowPresenter extends ListPresenter<CommonFollowList, ListView2<CommonFollowList>> {

    private String rid = "";
    private final CommonFollowFetcher fetcher;

    public CommonFollowPresenter(AppServices iPandaApp, String rid) {
        this.rid = rid;
        fetcher = new CommonFollowFetcher(iPandaApp);
    }


    /**
     * The base class supplies offset, which goes into the request together with the rid set in the
     * constructor.
     */
    @Override
    protected Observable<DataItem<CommonFollowList>> loadData(int offset, int loadEvent) {
        return fetcher.fetchItem(new RidPageRequest(rid, offset));
    }
}
