/*
 * Contract for a record list whose presenter is a list presenter over FleetItemList, with load and
 * refresh calls that both take MemberQueryParams.
 */
package com.pridatra.videoliveplatform.fleet.mvp;

import com.pridatra.videoliveplatform.fleet.data.model.MyFleetSectionList;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.fleet.data.request.MemberQueryParams;

import tv.panda.core.mvp.presenter.ListMvpPresenter;
import tv.panda.core.mvp.view.list.ListMvpView;

public class FleetRecordContract {
    public static abstract class FleetRecordPresenter extends ListMvpPresenter<FleetItemList, FleetRecordView> {

        public abstract void loadRecords(MemberQueryParams request);
        public abstract void refreshRecords(MemberQueryParams request);

    }

    public interface FleetRecordView extends ListMvpView<FleetItemList> {
        /**
         * Takes MyFleetSectionList, which differs from the FleetItemList type that the list
         * presenter and view are typed with.
         */
        void showRecord(MyFleetSectionList memberList);
    }
}
