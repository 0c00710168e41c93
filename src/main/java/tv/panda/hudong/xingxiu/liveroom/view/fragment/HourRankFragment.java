/*
 * Hour ranking page for a live room. The view holds a list layout set to the xingxiu room type.
 * Each time the fragment becomes visible, it asks that layout for data about the host stored by
 * setRoomBaseInfo.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.hourrank.HourRankListLayout;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingxiu.R;

public class HourRankFragment extends BaseFragment {

    private String hostRid;
    private HostInfo hostInfo;
    private RoomInfo roomInfo;

    public HourRankListLayout hourRankList;

    public HourRankFragment() {
    }

    public void setRoomBaseInfo(RoomBaseInfo info) {
        // Info without a host rid is ignored and any earlier values are kept. roomInfo may still
        // be null.
        if (info != null && info.getHostinfo() != null && info.getHostinfo().getRid() != null) {
            hostRid = info.getHostinfo().getRid();
            hostInfo = info.getHostinfo();
            roomInfo = info.getRoominfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xy_hour_rank_dialog_layout, container, false);
        hourRankList = (HourRankListLayout) view.findViewById(R.id.hour_rank_list_layout);
        hourRankList.setListType(RoomType.XINGXIU_LIVE_ROOM);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A hint before onCreateView finds the list null and loads nothing, and no later
            // callback makes up for it. Only a later visible hint sends the request.
            if(hourRankList != null) {
                hourRankList.requestData(hostRid, "1", "1", hostInfo, roomInfo, false);
            }
        }
    }
}
