/*
 * Groups the MVP types for the PGC card list: an abstract presenter loading PgcCardList data for a
 * CardView, and the view receiving ListModel2 lists.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.contract;

import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcCardList;

import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.view.list.ListView2;

public class PgcCardContract {

    public static abstract class CardPresenter extends ListPresenter<PgcCardList, CardView> {

    }


    public interface CardView extends ListView2<ListModel2> {
    }

}
