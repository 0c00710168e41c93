/*
 * Presenter that loads hot search words through HotWordFetcher; loadData ignores both refresh
 * arguments and always asks for the same keyless item.
 */
package com.pridatra.videoliveplatform.mainpage.search.loader;

import com.pridatra.videoliveplatform.mainpage.search.contract.SearchHotWordContract;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchHotWordInfo;
import com.pridatra.videoliveplatform.mainpage.search.data.fetcher.HotWordFetcher;

import rx.Observable;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

/**
 * 热词加载器。
 */
public class HotWordLoader extends SearchHotWordContract.SearchHotWordPresenter{

    private HotWordFetcher hotWordFetcher;

    public HotWordLoader(AppServices pandaApp) {
        hotWordFetcher = new HotWordFetcher(pandaApp);
    }

    @Override
    protected Observable<DataItem<SearchHotWordInfo>> loadData(int refreshAction, int refreshSource) {
        // The fetcher's key type is Void, so null is the only value it can take.
        return hotWordFetcher.fetchItem(null);
    }
}
