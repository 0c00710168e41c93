/*
 * Receives list events: an updated user list, search mode turning on or off, and refresh requests.
 */
package tv.panda.live.panda.rtc.widgets;

import java.util.List;

import tv.panda.live.biz.bean.rtc.RtcUser;

public interface RtcListCallback {

    void onUsersUpdated(List<RtcUser> users);

    void onSearchChanged(boolean isSearching);
    
    void onRefresh();

}
