/*
 * Forwards each click, with the clicked view, to XXLiveRoomActivityImpl.onViewClick; instances
 * come only from create, because the constructor is private.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import android.view.View;

final class ActivityViewClickListener implements View.OnClickListener {

    private final XXLiveRoomActivityImpl activity;

    private ActivityViewClickListener(XXLiveRoomActivityImpl activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(XXLiveRoomActivityImpl activity) {
        return new ActivityViewClickListener(activity);
    }
    
    @Override 
    public void onClick(View view) {
        activity.onViewClick(view);
    }
    
}
