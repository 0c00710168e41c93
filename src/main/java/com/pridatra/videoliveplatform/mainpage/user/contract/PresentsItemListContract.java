/*
 * Declares the list view and list presenter types for a presents item list; paging and loading
 * come from the ListPresenter and ListView2 bases.
 */
package com.pridatra.videoliveplatform.mainpage.user.contract;

import com.pridatra.videoliveplatform.mainpage.user.data.model.PresentsItemList;

import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.core.mvp.presenter.ListPresenter;

public class PresentsItemListContract {
    public interface PresentsItemListView extends ListView2 {
    }

    public static abstract class PresentsItemListPresenter extends ListPresenter<PresentsItemList, PresentsItemListView> {
    }
}
