/*
 * Backs a ViewPager of live-room fragments that can be swiped almost without end. getCount reports
 * Integer.MAX_VALUE, and getRealPosition wraps any page index onto the room list, with index
 * 1073741823 mapped to the room given at construction. updateRoomInfos merges a fetched list after
 * that room and rebinds the two pages beside the position last recorded by setPrimaryItem.
 * Fragments are removed from the manager when their page is destroyed.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.xingyan.liveroom.fragment.XYWrapLiveRoomFragment;

public class LiveRoomPagerAdapter extends FragmentPagerAdapter {

    private List<RoomInfo> roomInfos;
    public XYWrapLiveRoomFragment currentFragment = null;
    private int currentPosition;
    private ViewGroup container;
    private final FragmentManager fragmentManager;

    public LiveRoomPagerAdapter(FragmentManager fm, ViewGroup viewPager, RoomInfo roomInfo) {
        super(fm);
        this.fragmentManager = fm;
        //选中的房间信息为第一个数据
        this.roomInfos = new ArrayList<>();
        this.roomInfos.add(roomInfo);
        container = viewPager;
    }

    @Override
    public Fragment getItem(int position) {

        int realPosition = getRealPosition(position);
        RoomInfo roomInfo = roomInfos.get(realPosition);
        // While only the starting room is known, every page except the centre gets a fragment with
        // no room; updateRoomInfos later gives the neighbours a room through bindPageAt.
        return XYWrapLiveRoomFragment.newInstance(roomInfos.size() == 1 && position != 1073741823 ? null : roomInfo);
    }

    private int getRealPosition(int position) {
        int size = roomInfos.size();
        // Shifts indices so the centre maps to 0: with 3 rooms, 1073741823 % 3 is 0, so the centre
        // gives 0, the next page 1 and the previous page 2.
        return (position - 1073741823 % size + size) % size;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
        // The cast holds because getItem only creates XYWrapLiveRoomFragment instances.
        currentFragment = (XYWrapLiveRoomFragment) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        super.destroyItem(container, position, object);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Removes the fragment in its own transaction rather than leaving it detached, so the
        // manager does not keep fragments for pages swiped past. commitAllowingStateLoss avoids
        // the exception a normal commit throws after state has been saved.
        ft.remove((Fragment) object);
        ft.commitAllowingStateLoss();
    }

    @Override
    public int getCount() {
        // Any non-empty list gives Integer.MAX_VALUE pages.
        return (roomInfos == null || roomInfos.size() <= 0) ? 0 : Integer.MAX_VALUE;
    }

    public void updateRoomInfos(List<RoomInfo> roomInfos) {
        if (roomInfos == null || roomInfos.size() == 0) {
            return;
        }
        if (this.roomInfos != null && this.roomInfos.size() > 0) {

            RoomInfo firstRoomInfo = this.roomInfos.get(0);

            int position = -1;
            if (firstRoomInfo != null) {
                String firstXid = firstRoomInfo.getXid();
                for (int i = 0; i < roomInfos.size(); i++) {
                    RoomInfo roomInfo = roomInfos.get(i);
                    String id = roomInfo.getXid();
                    // The last match wins, and rooms without an xid never match.
                    if (!TextUtils.isEmpty(id) && id.equals(firstXid)) {
                        position = i;
                    }
                }
            }
            // Example: a held list [A] and a new list [X, A, Y, Z] give position 1 and the result
            // [A, Y, Z, X]; with no match, the whole new list is appended after the held rooms.
            if (position >= 0) {
                appendRoomsAround(roomInfos, position);
            } else {
                this.roomInfos.addAll(roomInfos);

            }
        } else {
            // Keeps the caller's list itself, so later merges add to that same list.
            this.roomInfos = roomInfos;
        }
        // Rebinds the neighbours of the page last made primary, so their fragments get rooms from
        // the merged list.
        bindPageAt(currentPosition - 1);
        bindPageAt(currentPosition + 1);
    }

    public List<RoomInfo> getRoomInfos() {
        return roomInfos;
    }

    private void appendRoomsAround(List<RoomInfo> roomInfos, int position) {
        if (roomInfos == null || roomInfos.size() == 0 || position < 0) {
            return;
        }
        // Rooms after the match are appended first, then the ones before it; the match itself is
        // skipped because the held list already starts with that room.
        if (position + 1 < roomInfos.size()) {
            List<RoomInfo> nextRoomInfos = roomInfos.subList(position + 1, roomInfos.size());
            this.roomInfos.addAll(nextRoomInfos);
        }
        if (position <= roomInfos.size()) {
            List<RoomInfo> preRoomInfos = roomInfos.subList(0, position);
            this.roomInfos.addAll(preRoomInfos);
        }
    }

    private void bindPageAt(int position) {
        // instantiateItem returns the fragment already held for this position, or creates one
        // through getItem.
        Object object = instantiateItem(container, position);
        if (object != null) {
            int realPosition = getRealPosition(position);
            XYWrapLiveRoomFragment liveRoomFragment = (XYWrapLiveRoomFragment) object;
            liveRoomFragment.updateRoomInfo(roomInfos.get(realPosition));
        }
    }

    public RoomInfo getRoomInfo(int position) {
        return roomInfos.get(getRealPosition(position));
    }
}
