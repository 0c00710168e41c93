/*
 * Forwards each click, with the clicked view, to XXLiveRoomActivityImpl.onActiveClick; instances
 * come only from create, because the constructor is private.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import android.view.View;

final class ActivityActiveClickListener implements View.OnClickListener {

    private final XXLiveRoomActivityImpl activity;

    private ActivityActiveClickListener(XXLiveRoomActivityImpl activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(XXLiveRoomActivityImpl activity) {
        return new ActivityActiveClickListener(activity);
    }
    
    @Override 
    public void onClick(View view) {
        activity.onActiveClick(view);
    }
    
}
