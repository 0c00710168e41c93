/*
 * Contract for the member list. The presenter is a list presenter over MemberListResponse with one
 * loadMembers call that takes search params. The view shows the list and reports on and off
 * results with the current owner's name. It also receives load, add and remove errors, each with a
 * status code, a message and an OperationResult.
 */
package com.pridatra.videoliveplatform.fleet.mvp;

import com.pridatra.videoliveplatform.fleet.data.model.member.MemberListResponse;
import com.pridatra.videoliveplatform.fleet.data.model.member.OperationResult;
import com.pridatra.videoliveplatform.fleet.data.request.MemberSearchParams;

import tv.panda.core.mvp.presenter.ListMvpPresenter;
import tv.panda.core.mvp.view.list.ListMvpView;

public class FleetMemberContract {
    public static abstract class FleetMemberPresenter extends ListMvpPresenter<MemberListResponse, FleetMemberContract.FleetMemberView> {

        public abstract void loadMembers(MemberSearchParams request);

    }

    public interface FleetMemberView extends ListMvpView<MemberListResponse> {

        void showMemberList(MemberListResponse memberList);

        void showMemberLoadError(int statusCode, String message, OperationResult result);

        void showMemberOn(boolean success, String message, String currentOwnerName);

        void showMemberOff(boolean success, String message, String currentOwnerName);

        void showMemberAddError(int statusCode, String message, OperationResult result);

        void showMemberRemoveError(int statusCode, String message, OperationResult result);
    }
}
