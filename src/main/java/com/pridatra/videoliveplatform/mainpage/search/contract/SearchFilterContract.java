/*
 * Pairs the presenter and view for a list of strings. The presenter takes a key through
 * applyFilteredKey, and the view exposes setFilteredKey for receiving one.
 */
package com.pridatra.videoliveplatform.mainpage.search.contract;

import tv.panda.core.mvp.model.ListModel;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;

public class SearchFilterContract {
    public static abstract class SearchFilterPresenter extends ListPresenter<ListModel<String>, SearchFilterView> {
        public abstract void applyFilteredKey(String filteredKey);
    }

    public interface SearchFilterView extends ListView2<ListModel<String>> {
        void setFilteredKey(String filteredKey);
    }
}
