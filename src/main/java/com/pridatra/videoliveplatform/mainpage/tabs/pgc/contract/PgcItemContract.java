/*
 * Groups the MVP types for the PGC item list: an abstract presenter loading PgcDataList data for
 * an ItemView, and the view receiving ListModel2 lists.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.contract;

import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcDataList;

import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.view.list.ListView2;

public class PgcItemContract {

    public static abstract class ItemPresenter extends ListPresenter<PgcDataList, ItemView> {

    }

    public interface ItemView extends ListView2<ListModel2> {
    }
}
