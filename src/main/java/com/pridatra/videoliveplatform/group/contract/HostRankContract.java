/*
 * Pairs a presenter that loads CampusHostRankInfo for a GroupPageRequest with a view that shows
 * that ranking, an empty state or an error message.
 */
package com.pridatra.videoliveplatform.group.contract;

import com.pridatra.videoliveplatform.group.data.http.request.GroupPageRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusHostRankInfo;
import com.pridatra.videoliveplatform.group.presenter.BasePresenter;
import com.pridatra.videoliveplatform.group.view.GroupView;

public class HostRankContract {

    public static abstract class Presenter extends BasePresenter<View2> {
        public abstract void loadHostRank(GroupPageRequest request);
    }

    public interface View2 extends GroupView {
        void showEmpty();

        void showHostRank(CampusHostRankInfo campusHostRankInfo);

        void showError(String msg);
    }
}
