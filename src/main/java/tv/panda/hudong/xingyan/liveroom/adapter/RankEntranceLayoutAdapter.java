/*
 * Supplies the rank-entrance pages of a ViewPager: real page 0 is an hourly rank entrance, and any
 * other real page is a weekly one. With more than one page and looping on, the count is multiplied
 * so the pager can scroll a long way in either direction, and getRealPosition folds positions
 * back. bindData must supply room and status data before pages are instantiated, since page
 * creation and clicks read it. The hour-rank dialog and both presenters are created once and
 * shared by pages built after them.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.hourrank.HourRankDialog;
import tv.panda.hudong.library.biz.hourrank_new.HourRankEntranceLayoutNew;
import tv.panda.hudong.library.biz.hourrank_new.HourRankEntrancePresenter;
import tv.panda.hudong.library.biz.weekrank.WeekRankEntranceLayout;
import tv.panda.hudong.library.biz.weekrank.WeekRankEntrancePresenter;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.dialog.WebViewDialog;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.videoliveplatform.AppServices;

public class RankEntranceLayoutAdapter extends PagerAdapter {

    private Context context;
    /**
     * Static, so it is shared by all instances and overwritten by each constructor.
     */
    public static int rankCount;
    private String hostId;
    private final RoomType roomType;
    private HourRankEntrancePresenter hourRankPresenter;
    private WeekRankEntrancePresenter weekRankPresenter;
    private HostInfo hostInfo;
    private RoomInfo roomInfo;
    private HourRankDialog hourRankDialog;
    private RoomTempStatusInfo tempStatus;
    private final int loopFactor = 300;
    private boolean looping = true;

    public RankEntranceLayoutAdapter(Context context, int count, RoomType type) {
        this.context = context;
        rankCount = count;
        roomType = type;
    }

    @Override
    public int getCount() {
        // With 0 or 1 pages nothing loops; with 2 pages and looping on, the pager reports 2 * 300
        // = 600 positions.
        if (rankCount <= 1) {
            return rankCount;
        } else {
            if (looping) {
                return rankCount * loopFactor;
            } else {
                return rankCount;
            }

        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;
        // With 2 pages, position 437 maps to 437 % 2 = 1, a weekly page.
        int real = getRealPosition(position);
        if (real == 0) {
            v = createHourRankView();
        } else {
            v = createWeekRankView();
        }
        // A null view (no weekly data) is not added, and null is returned as the page object.
        if (v != null) {
            container.addView(v);
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getRealPosition(int position) {
        return rankCount == 0 ? 0 : position % rankCount;
    }

    private View createWeekRankView() {
        // tempStatus comes from bindData; no weekly block means no weekly page.
        if (tempStatus.weekly == null) {
            return null;
        }
        // The presenter is created and asked for data only once, and only when weekly status is 1.
        // Otherwise the layout gets whatever presenter exists, possibly null.
        if (tempStatus.weekly.status == 1 && weekRankPresenter == null) {
            weekRankPresenter = new WeekRankEntrancePresenter();
            weekRankPresenter.requestData(hostId, 2);
        }

        WeekRankEntranceLayout rankLayout = new WeekRankEntranceLayout(context);
        rankLayout.setOnClickListener(this::onWeekRankClick);
        rankLayout.setHostid(hostId);
        rankLayout.setPresenter(weekRankPresenter);
        rankLayout.showData();
        return rankLayout;
    }

    final void onWeekRankClick(View view) {
        // These two room types open the link in a web view activity; others show it in a dialog
        // over the room.
        if (roomType == RoomType.XINGYAN_LIVE_ROOM ||
                roomType == RoomType.XINGXIU_LIVE_ROOM) {
            WebViewUtil.openPandaWebViewActivity(context, tempStatus.weekly.linkurl);
            return;
        }
        WebViewDialog dialog = new WebViewDialog(context, (AppServices) context.getApplicationContext(), tempStatus.weekly.linkurl);
        dialog.show();
    }

    private View createHourRankView() {
        HourRankEntranceLayoutNew rankLayout = new HourRankEntranceLayoutNew(context);
        if (hourRankDialog == null) {
            hourRankDialog = new HourRankDialog(context);
            hourRankDialog.setRoomType(roomType);
        }
        // The single dialog reports rank changes to the newest hour layout, since each call
        // re-points its listener.
        hourRankDialog.setOnDataChangeListener(rankLayout::setRank);
        rankLayout.setOnClickListener(this::onHourRankClick);
        rankLayout.setHostid(hostId);
        // The presenter is reused and moved to the new layout, and data is requested again for
        // every new hour page.
        if (hourRankPresenter == null) {
            AppServices appService = (AppServices) context.getApplicationContext();
            hourRankPresenter = new HourRankEntrancePresenter(rankLayout, appService);
        } else {
            hourRankPresenter.setView(rankLayout);
        }
        hourRankPresenter.requestData(hostId, "2");

        return rankLayout;
    }

    private void onHourRankClick(View view) {
        if (null != context) {
            DotUtil.dot(context, "gbxy1006");
        }
        // Relies on bindData having set hostId, hostInfo and roomInfo.
        hourRankDialog.show(hostId, hostInfo, roomInfo, false);
    }

    public void release() {
        if (hourRankDialog != null) {
            hourRankDialog.dismissDialog();
        }
    }

    /**
     * baseInfo must be non-null, since getHostinfo is called on it directly. hostId can still end
     * up null when there is no host info.
     */
    public void bindData(RoomTempStatusInfo info, RoomInfo roomInfo, RoomBaseInfo baseInfo) {
        hostId = extractHostId(baseInfo);
        this.hostInfo = baseInfo.getHostinfo();
        this.roomInfo = roomInfo;
        tempStatus = info;
    }

    private String extractHostId(RoomBaseInfo roomBaseInfo) {
        String rid = null;
        if (roomBaseInfo != null) {
            HostInfo hostinfo = roomBaseInfo.getHostinfo();
            if (hostinfo != null) {
                rid = hostinfo.getRid();
            }
        }
        return rid;
    }
}
