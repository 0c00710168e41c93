/*
 * Forwards each click, with the clicked view, to XXLiveRoomActivityImpl.onCardClick; instances
 * come only from create, because the constructor is private.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import android.view.View;

final class ActivityCardClickListener implements View.OnClickListener {

    private final XXLiveRoomActivityImpl activity;

    private ActivityCardClickListener(XXLiveRoomActivityImpl activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(XXLiveRoomActivityImpl activity) {
        return new ActivityCardClickListener(activity);
    }
    
    @Override 
    public void onClick(View view) {
        activity.onCardClick(view);
    }
    
}
