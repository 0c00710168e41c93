/*
 * Pairs a presenter that loads campus school info from a NearbyGroupsRequest with a view that can
 * show a loading state, the loaded CampusSchoolInfo, an error message or an empty state.
 */
package com.pridatra.videoliveplatform.group.contract;

import com.pridatra.videoliveplatform.group.data.http.request.NearbyGroupsRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;
import com.pridatra.videoliveplatform.group.presenter.BasePresenter;
import com.pridatra.videoliveplatform.group.view.GroupView;

public class CampusSchoolContract {

    public static abstract class Presenter extends BasePresenter<View2> {
        public abstract void loadSchoolInfo(NearbyGroupsRequest request);
    }

    public interface View2 extends GroupView {
        void showLoading();

        void showSchoolInfo(CampusSchoolInfo campusSchoolInfo);

        void showError(String msg);

        void showEmpty();
    }
}
