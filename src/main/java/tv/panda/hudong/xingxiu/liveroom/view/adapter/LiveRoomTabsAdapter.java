/*
 * Drives the live room's tab pager. The tab list comes from the room info, or from a built-in
 * six-tab default when that list is null or empty, and addTabs keeps only known types that are not
 * hidden. getItem makes fragments on demand, caches them in a SparseArray keyed by tab position,
 * and feeds them the latest room, PK, gift and read-only state each time it returns one. The
 * setters store that state for fragments made later and push it into cached ones at once. Every
 * rebuild goes through resetTabs, which clears the cache, refills the tabs and notifies the pager,
 * keeping the one ChatFragment.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.XXTab;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.quickgift.QuickGiftModel;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.ChatFragment;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.H5Fragment;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.HeroLookFragment;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.HostinfoFragment;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.HourRankFragment;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.PKRankFragment;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.RankFragment;

public class LiveRoomTabsAdapter extends FragmentStatePagerAdapter {

    /**
     * An h5 tab whose first attr equals this string is left out by addTabs.
     */
    private final String lotteryUrl = "https://m.live.example/show/roomLottery.html?__viewplat=xx";
    /**
     * Tabs actually shown, in pager order; positions used as keys in fragments refer to this list.
     */
    private ArrayList<XXTab> tabs = new ArrayList<>();
    /**
     * The single ChatFragment, created on first need and reused across tab rebuilds.
     */
    private ChatFragment chatFragment;
    /**
     * Fragment cache keyed by tab position; emptied on each resetTabs so stale positions are not
     * reused.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private RoomBaseInfo roomInfo;
    /**
     * Passed to ChatFragment.setPkMode, both in getItem and in setReadOnly.
     */
    private boolean readOnly = false;

    /**
     * PK state is stored by updatePk and reset by clearPkInfo; getItem hands it to fragments
     * created afterwards.
     */
    private PkHostInfo pkHostInfo;
    private PkHostInfo pkGuestInfo;
    private String pkId;
    private String pkHostRid;           //主持该pk人的rid
    private String pkGuestRid;          //另外一个PK人的rid
    private boolean hasWeeklyTab;       //存在ename为weekly的标签

    private GiftTemplateController giftTemplateController;
    private QuickGiftModel quickGiftModel;

    /**
     * 构造方法
     */
    public LiveRoomTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns an empty title when there are no tabs; otherwise returns the name of the tab at that
     * position.
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs == null || tabs.size() == 0 ? "" : tabs.get(position).name;
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment is reused; on a miss, one is built from the tab type and cached under
        // this position.
        Fragment f = fragments.get(position);
        if (f == null) {
            XXTab tab = tabs.get(position);

            // Only the chat tab reuses an instance across rebuilds; every other type gets a new
            // fragment each time its position misses the cache.
            if ("chatlist".equals(tab.type)) {
                if (chatFragment == null) {
                    chatFragment = ChatFragment.newInstance();
                }
                f = chatFragment;
            } else if ("hostinfo".equals(tab.type)) {
                f = new HostinfoFragment();
            } else if ("ranklist".equals(tab.type)) {
                f = new RankFragment();
            } else if ("pkrank".equals(tab.type)) {
                f = new PKRankFragment();
            } else if ("h5".equals(tab.type)) {
                if (tab.attr != null && tab.attr.size() > 0) {
                    // The h5 page opens the tab's first attr with the room's xid, rid and room id,
                    // any of which is null when the room info is missing.
                    f = H5Fragment.newInstance(tab.attr.get(0), getRoomXid(), getRoomRid(), getRoomId());
                }
            } else if ("hourrank".equals(tab.type)) {
                f = new HourRankFragment();
            } else if ("viewer".equals(tab.type)) {
                f = new HeroLookFragment();
            }

            fragments.put(position, f);
        }

        // These pushes also run on cache hits, so a returned fragment of these types carries the
        // adapter's current state.
        if (f instanceof ChatFragment) {
            // A null controller is not pushed, so the fragment keeps any controller it already
            // had.
            if (giftTemplateController != null) {
                ((ChatFragment) f).setGiftTemplateController(giftTemplateController);
            }
            ((ChatFragment) f).setRoomInfo(roomInfo);
            ((ChatFragment) f).setPkHostInfo(pkHostInfo, pkGuestInfo);
            ((ChatFragment) f).setQuickGiftModel(quickGiftModel);
            ((ChatFragment) f).setPkMode(readOnly);
        }
        if (f instanceof HostinfoFragment) {
            ((HostinfoFragment) f).setRoomBaseInfo(roomInfo);
            ((HostinfoFragment) f).setShowWeekRank(hasWeeklyTab);
        }

        if (f instanceof RankFragment) {
            ((RankFragment) f).setBaseInfo(roomInfo);
        }

        // setPkIds receives the PK id, then the guest rid, then the host rid.
        if (f instanceof PKRankFragment) {
            ((PKRankFragment) f).setPkIds(pkId, pkGuestRid, pkHostRid);
            ((PKRankFragment) f).setBaseInfo(roomInfo);
        }

        if (f instanceof HourRankFragment) {
            ((HourRankFragment) f).setRoomBaseInfo(roomInfo);
        }

        if (f instanceof HeroLookFragment) {
            ((HeroLookFragment) f).setRoomBaseInfo(roomInfo);
        }

        return f;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * FragmentStatePagerAdapter 在数据发生变化的时候，都要重载这个方法，才能保证数据即时刷新
     *
     * @param object: item对象
     * @return: PKRankFragment返回：POSITION_NONE，否则，返回：POSITION_UNCHANGED
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        if (object instanceof PKRankFragment) {  // 刷新pk排行榜fragment
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * New room info rebuilds the tabs from it and drops every cached fragment but the ChatFragment.
     */
    public void setRoomInfo(RoomBaseInfo info) {
        // The info is stored before the rebuild so that getTabList reads the new tab list.
        roomInfo = info;
        resetTabs(getTabList());
    }

    public XXTab getTab(int index) {
        // Returns null for an index past the end.
        return tabs == null || tabs.size() <= index ? null : tabs.get(index);
    }

    /**
     * Returns the first tab whose def is 1, or 0 when there is none; with the built-in default
     * list that is the chat tab at index 0.
     */
    public int getDefaultTabIndex() {
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                XXTab tab = tabs.get(i);
                if (tab.def == 1) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Returns -1 when the type is empty or no shown tab has it; hidden or filtered tabs are not in
     * tabs and so are never found.
     */
    public int indexOfTabType(String type) {
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                XXTab tab = tabs.get(i);
                if (!TextUtils.isEmpty(type) && type.equals(tab.type)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Matches both type and ename; when nothing matches it returns 0, the first tab, unlike
     * indexOfTabType, which returns -1.
     */
    public int indexOfTab(String type, String ename) {
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                XXTab tab = tabs.get(i);
                if (!TextUtils.isEmpty(type) && type.equals(tab.type) && ename.equals(tab.ename)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void setGiftTemplateController(GiftTemplateController controller) {

        HDLogger.t("LiveRoomTabsAdapter").d("setGiftTemplateController");
        // Stored for fragments that getItem creates later, then pushed into any ChatFragment
        // already cached.
        giftTemplateController = controller;

        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.valueAt(i);

            if (fragment instanceof ChatFragment) {
                HDLogger.t("LiveRoomTabsAdapter").d("fragment instanceof ChatFragment");
                ((ChatFragment) fragment).setGiftTemplateController(controller);
            } else {
                HDLogger.t("LiveRoomTabsAdapter").d("fragment not instanceof ChatFragment");
            }
        }
    }

    /**
     * The status is not stored, so only ChatFragment instances already in the cache receive it.
     */
    public void setRoomTempStatus(RoomTempStatusInfo info) {

        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.valueAt(i);

            if (fragment instanceof ChatFragment) {
                ((ChatFragment) fragment).onRoomTempStatusChanged(info);
            }

        }
    }

    /**
     * Stored for later getItem calls and applied at once to any cached ChatFragment through
     * setPkMode.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.valueAt(i);
            if (f instanceof ChatFragment) {
                ((ChatFragment) f).setPkMode(this.readOnly);
            }
        }
    }

    /**
     * 显示PK排名TAB页
     */
    public void showPkTab() {
        // Clearing hide lets addTabs admit pkrank again; cached fragments are dropped because
        // positions after pkrank shift.
        ArrayList<XXTab> lstTabs = getTabList();
        for (XXTab tab : lstTabs) {
            if ("pkrank".equals(tab.type)) {
                tab.hide = 0;
            }
        }
        // resetTabs empties the fragment cache, so the PK page is built fresh when the pager next
        // asks for it.
        resetTabs(lstTabs);
    }

    /**
     * 隐藏PK排名TAB页
     */
    public void hidePkTab() {
        ArrayList<XXTab> lstTabs = getTabList();
        for (XXTab tab : lstTabs) {
            if ("pkrank".equals(tab.type)) {
                // A hide of 1 makes addTabs leave the tab out; the PK fields, including the quick
                // gift model, are cleared along with it.
                tab.hide = 1;
                //清除缓存的pk数据
                clearPkInfo();
            }
        }

        //主动删除缓存的PKRankFragment
        int pkTabIndex = indexOfTabType("pkrank");
        // The index is taken before resetTabs removes pkrank, so the cached PKRankFragment at that
        // position is dropped. When pkrank is absent, removing key -1 does nothing.
        fragments.remove(pkTabIndex);
        resetTabs(lstTabs);
    }

    public void setPkInfo(String pkId, PkHostInfo hostInfo, PkHostInfo guestInfo, int status) {
        // Delegates to updatePk; the call is ignored when either the host or the guest info is
        // null.
        updatePk(pkId, hostInfo, guestInfo, status);
    }

    public Fragment getChatFragment() {
        // When no chat tab is shown the lookup key is -1, which finds nothing, so the stored
        // chatFragment is returned, and it may be null.
        Fragment f = fragments.get(indexOfTabType("chatlist"));
        if (f == null || !(f instanceof ChatFragment)) {
            f = chatFragment;
        }
        return f;
    }

    /**
     * 设置指定位置PK排行页的标记
     *
     * @param index:   item位置
     */
    public void setPkRankFlag(int index, boolean visible) {
        // Acts only when the fragment cached at that position is a PKRankFragment; a missing
        // fragment or one of another type is left alone.
        Fragment f = fragments.get(index);
        if (f != null && f instanceof PKRankFragment) {
            ((PKRankFragment) f).setMyTabChecked(visible);
        }
    }

    /**
     * Ids become empty strings, not null; the quick gift model is dropped here but chatFragment is
     * not told.
     */
    private void clearPkInfo() {
        pkHostInfo = null;
        pkGuestInfo = null;
        pkId = "";
        pkHostRid = "";
        pkGuestRid = "";
        quickGiftModel = null;
    }

    private void updatePk(String pkId, PkHostInfo hostInfo, PkHostInfo guestInfo, int pkStatus) {

        // With either side missing nothing is stored, not even the PK id.
        if (hostInfo == null || guestInfo == null) {
            return;
        }

        pkHostInfo = hostInfo;
        pkGuestInfo = guestInfo;
        this.pkId = pkId;
        // Status 10001 keeps the host and guest rids as given and 10002 swaps them; any other
        // status leaves the previous rids while the infos and PK id still update.
        if (pkStatus == 10001) {
            pkHostRid = hostInfo.getRid();
            pkGuestRid = guestInfo.getRid();
        } else if (pkStatus == 10002) {
            pkHostRid = guestInfo.getRid();
            pkGuestRid = hostInfo.getRid();
        }

        // Only cached fragments are told here; fragments created later read the stored fields in
        // getItem.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.valueAt(i);
            if (fragment instanceof ChatFragment) {
                ((ChatFragment) fragment).setPkHostInfo(hostInfo, guestInfo);
            }
            if (fragment instanceof PKRankFragment) {
                ((PKRankFragment) fragment).onPkMatched(pkId, hostInfo, guestInfo, pkStatus);
            }
        }
    }

    /**
     * Refills the tab list like resetTabs but leaves the fragment cache as it is.
     */
    private void setTabs(ArrayList<XXTab> data) {
        tabs.clear();
        addTabs(data);
    }

    private void resetTabs(ArrayList<XXTab> data) {
        tabs.clear();
        if (fragments != null) {
            fragments.clear();
        }
        addTabs(data);
        // The pager keeps its ChatFragment without calling getItem again, so it stays cached.
        if (chatFragment != null && indexOfTabType("chatlist") >= 0) {
            fragments.put(indexOfTabType("chatlist"), chatFragment);
        }
    }

    private void addTabs(ArrayList<XXTab> data) {
        if (data != null && data.size() > 0) {
            for (XXTab tab : data) {
                // The six fixed types are shown unless hide is 1; an h5 tab also needs a first
                // attr other than lotteryUrl; any other type is dropped.
                if ("chatlist".equals(tab.type) || "hostinfo".equals(tab.type) || "ranklist".equals(tab.type)
                        || "pkrank".equals(tab.type) || "hourrank".equals(tab.type) || "viewer".equals(tab.type)) {
                    if (tab.hide != 1) {
                        tabs.add(tab);
                    }
                } else if ("h5".equals(tab.type)) {
                    if (tab.hide != 1 && tab.attr != null && tab.attr.size() > 0 && !lotteryUrl.equals(tab.attr.get(0))) {
                        tabs.add(tab);
                    }
                }

                // The weekly flag is checked on every input tab, shown or not, and this code only
                // ever sets it to true.
                if ("weekly".equals(tab.ename)) {
                    hasWeeklyTab = true;
                }
            }
        }
        // Notifies even when data is empty, which leaves the pager with zero pages.
        notifyDataSetChanged();
    }


    /**
     * Returns null when there is no room info or it has no inner room info; the value goes only to
     * the h5 page.
     */
    private String getRoomId() {
        String rid = null;
        if (roomInfo != null) {
            RoomInfo info = roomInfo.getRoominfo();
            if (info != null) {
                rid = info.getRoomid();
            }
        }
        return rid;
    }

    private String getRoomXid() {
        String xid = null;
        if (roomInfo != null) {
            RoomInfo info = roomInfo.getRoominfo();
            if (info != null) {
                xid = info.getXid();
            }
        }
        return xid;
    }

    private String getRoomRid() {
        String rid = null;
        if (roomInfo != null) {
            RoomInfo info = roomInfo.getRoominfo();
            if (info != null) {
                rid = info.getRid();
            }
        }
        return rid;
    }

    /**
     * 设置快捷送礼model
     *
     * @param quickGiftModel model
     */
    public void setQuickGiftModel(QuickGiftModel quickGiftModel) {
        // Stored for getItem and pushed straight to chatFragment when one exists, whether or not
        // it is currently cached.
        this.quickGiftModel = quickGiftModel;
        if (chatFragment != null) {
            chatFragment.setQuickGiftModel(quickGiftModel);
        }
    }

    /**
     * Returns the room's own tab list when it has entries; otherwise parses a six-tab default from
     * JSON, with chat first and marked as default and PK last.
     */
    private ArrayList<XXTab> getTabList() {
        ArrayList<XXTab> lstTabs = new ArrayList<>();
        if (roomInfo != null) {
            lstTabs = roomInfo.getTablist();
        }
        if (lstTabs == null || lstTabs.size() == 0) {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<XXTab> for Gson,
            // which a plain class literal would lose.
            lstTabs = GsonUtil.fromJson("[{" +
                            "        'name': '聊天'," +
                            "        'type': 'chatlist'," +
                            "        'def': 1," +
                            "        'hide': 0," +
                            "        'attr': []" +
                            "        }," +
                            "        {" +
                            "        'name': '主播'," +
                            "        'type': 'hostinfo'," +
                            "        'def': 0," +
                            "        'hide': 0," +
                            "        'attr': []" +
                            "        }," +
                            "        {" +
                            "        'name': '排行'," +
                            "        'type': 'ranklist'," +
                            "        'def': 0," +
                            "        'hide': 0," +
                            "        'attr': []" +
                            "        }," +
                            "        {" +
                            "        'name': '小时榜'," +
                            "        'type': 'hourrank'," +
                            "        'def': 0," +
                            "        'hide': 0," +
                            "        'attr': []" +
                            "        }," +
                            "        {" +
                            "        'name': '观众'," +
                            "        'type': 'viewer'," +
                            "        'def': 0," +
                            "        'hide': 0," +
                            "        'attr': []" +
                            "        }," +
                            "        {" +
                            "        'name': 'PK'," +
                            "        'type': 'pkrank'," +
                            "        'def': 0," +
                            "        'hide': 0," +
                            "        'attr': []" +
                            "        }]",
                    new TypeToken<ArrayList<XXTab>>() {

                    }.getType());
        }
        return lstTabs;
    }
}
