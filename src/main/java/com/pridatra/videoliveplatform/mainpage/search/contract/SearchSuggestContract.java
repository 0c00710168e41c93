/*
 * Declares the suggestion contract: the presenter works on ListModel2 data and adds loadSuggest
 * taking a ResultRequest, while the view adds nothing beyond ListView2.
 */
package com.pridatra.videoliveplatform.mainpage.search.contract;

import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;

public class SearchSuggestContract {
    public static abstract class SearchSuggestPresenter extends ListPresenter<ListModel2, SearchSuggestView> {
        public abstract void loadSuggest(ResultRequest params);
    }

    public interface SearchSuggestView extends ListView2<ListModel2> {

    }
}
