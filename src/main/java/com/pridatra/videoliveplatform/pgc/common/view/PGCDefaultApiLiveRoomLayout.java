/*
 * Abstract live-room layout that keeps the last tab configuration it received and uses it to
 * choose tabs. When a config arrives, its tabs go to the extend layout. The first type-3 tab that
 * has both a link and a name supplies the player's program-tab name. Leaving fullscreen later
 * selects the index of the first type-3 tab, or 1 if there is none.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.model.room.TabInfoList;
import com.pridatra.videoliveplatform.pgc.common.contract.PkGiftContract;
import com.pridatra.videoliveplatform.pgc.common.model.RoomTabConfig;
import com.pridatra.videoliveplatform.pgc.common.presenter.BasePropPresenter;

import java.util.Iterator;

public abstract class PGCDefaultApiLiveRoomLayout extends PGCLiveRoomLayout implements PkGiftContract.PkGiftView {

    protected RoomTabConfig roomModuleData;

    public PGCDefaultApiLiveRoomLayout(Context context) {
        super(context);
    }

    public PGCDefaultApiLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PGCDefaultApiLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePropPresenter getPresenter() {
        // The inherited presenter must be a BasePropPresenter, or this cast throws
        // ClassCastException.
        return (BasePropPresenter) super.getPresenter();
    }

    @Override
    protected void tryEnterMiniVideo() {
        getPresenter().requestRoomData(roomId);
    }

    @Override
    protected void restoreVertical() {
        // Falls back to 1 when no config has arrived or no tab has type 3.
        int index = 1;
        if (roomModuleData != null) {
            Iterator<TabInfoList.TabInfo> iterator = roomModuleData.tabs.iterator();
            while (iterator.hasNext()) {
                TabInfoList.TabInfo tab = iterator.next();
                // Unlike showTabConfig, this takes the first type-3 tab without checking its link
                // or name.
                if (tab.type == 3) {
                    index = tab.tabIndex;
                    break;
                }
            }
        }
        // Fullscreen is turned off before the tab index is applied.
        setFullscreen(false);
        extendLayout.setTabIndex(index);
    }

    @Override
    public void showTabConfig(RoomTabConfig pgcRoomModuleData) {
        super.showTabConfig(pgcRoomModuleData);
        // Stored even when null or empty; a later restoreVertical then falls back to index 1.
        roomModuleData = pgcRoomModuleData;
        if (roomModuleData != null && roomModuleData.tabs.size() > 0) {
            extendLayout.showTabList(roomModuleData.tabs);
            for (TabInfoList.TabInfo tab : roomModuleData.tabs) {
                if (tab.type == 3 && !TextUtils.isEmpty(tab.link) && !TextUtils.isEmpty(tab.tabName)) {
                    playerContainer.setProgramTabName(tab.tabName);
                    break;
                }
            }
        }
    }

    public interface Callback {
        void onComplete();
    }
}
