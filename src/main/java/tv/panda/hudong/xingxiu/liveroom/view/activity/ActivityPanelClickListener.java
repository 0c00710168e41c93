/*
 * Forwards each click, with the clicked view, to XXLiveRoomActivityImpl.onPanelClick; instances
 * come only from create, because the constructor is private.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import android.view.View;

final class ActivityPanelClickListener implements View.OnClickListener {

    private final XXLiveRoomActivityImpl activity;

    private ActivityPanelClickListener(XXLiveRoomActivityImpl activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(XXLiveRoomActivityImpl activity) {
        return new ActivityPanelClickListener(activity);
    }
    
    @Override 
    public void onClick(View view) {
        activity.onPanelClick(view);
    }
    
}
