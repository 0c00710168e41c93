/*
 * Pairs a presenter that loads school detail for a ListPageRequest with a view that shows the
 * resulting CampusSchoolInfo, an empty state or an error message.
 */
package com.pridatra.videoliveplatform.group.contract;

import com.pridatra.videoliveplatform.group.data.http.request.ListPageRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;
import com.pridatra.videoliveplatform.group.presenter.BasePresenter;
import com.pridatra.videoliveplatform.group.view.GroupView;

public class SchoolInfoContract {
    public static abstract class Presenter extends BasePresenter<View2> {
        public abstract void loadSchoolDetail(ListPageRequest request);
    }

    public interface View2 extends GroupView {
        void showEmpty();

        void showSchoolDetail(CampusSchoolInfo campusSchoolInfo);

        void showError(String msg);
    }

}
