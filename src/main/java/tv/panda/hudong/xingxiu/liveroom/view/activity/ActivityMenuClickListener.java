/*
 * Forwards each click, with the clicked view, to XXLiveRoomActivityImpl.onMenuClick; instances
 * come only from create, because the constructor is private.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import android.view.View;

final class ActivityMenuClickListener implements View.OnClickListener {

    private final XXLiveRoomActivityImpl activity;

    private ActivityMenuClickListener(XXLiveRoomActivityImpl activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(XXLiveRoomActivityImpl activity) {
        return new ActivityMenuClickListener(activity);
    }
    
    @Override 
    public void onClick(View view) {
        activity.onMenuClick(view);
    }
    
}
