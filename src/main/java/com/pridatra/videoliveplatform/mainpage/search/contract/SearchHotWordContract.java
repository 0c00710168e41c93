/*
 * Ties the hot-word presenter to its view over SearchHotWordInfo data; neither adds members beyond
 * ListPresenter and ListView2.
 */
package com.pridatra.videoliveplatform.mainpage.search.contract;

import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchHotWordInfo;

import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;

public class SearchHotWordContract {
    public static abstract class SearchHotWordPresenter extends ListPresenter<SearchHotWordInfo, SearchHotWordView> {

    }

    public interface SearchHotWordView extends ListView2<SearchHotWordInfo> {

    }
}
