/*
 * Loads the member application list for one room and group through ListPresenter, which calls
 * loadData whenever it needs data. The room and group ids are fixed at construction, so a
 * presenter instance always serves the same group.
 */
package com.pridatra.videoliveplatform.fleet.presenter;

import com.pridatra.videoliveplatform.fleet.data.model.FleetApplyManage;
import com.pridatra.videoliveplatform.fleet.data.remote.MemberDataSource;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.videoliveplatform.AppServices;

public class FleetMemberManagePresenter extends ListPresenter<FleetApplyManage, ListView2<FleetApplyManage>> {
    private String roomId;
    private String groupId;
    private MemberDataSource fleetInfoRepository;

    public FleetMemberManagePresenter(AppServices app, String rid, String groupid) {
        fleetInfoRepository = new MemberDataSource(app);
        roomId = rid;
        groupId = groupid;
    }

    @Override
    protected rx.Observable<DataItem<FleetApplyManage>> loadData(int offset, int loadEvent) {
        // offset and loadEvent are not used, so every load, whether first, refresh or next page,
        // requests the same full list from MemberDataSource.
        return fleetInfoRepository.getItemList(roomId, groupId);
    }

}
