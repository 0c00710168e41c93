/*
 * Pairs a presenter that loads CampusMemberInfo for a PageRequest with a view that shows the
 * members, an empty state or an error message.
 */
package com.pridatra.videoliveplatform.group.contract;

import com.pridatra.videoliveplatform.group.data.http.request.PageRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusMemberInfo;
import com.pridatra.videoliveplatform.group.presenter.BasePresenter;
import com.pridatra.videoliveplatform.group.view.GroupView;

public class MemberContract {

    public static abstract class Presenter extends BasePresenter<View2> {
        public abstract void loadMembers(PageRequest request);
    }

    public interface View2 extends GroupView {
        void showEmpty();

        void showMembers(CampusMemberInfo campusMemberInfo);

        void showError(String msg);
    }
}
