/*
 * Hide listener for ChinaJoyCardLayout that calls cardLayoutHide on the wrapped
 * XXLiveRoomActivityImpl each time hide fires; instances come only from create, since the
 * constructor is private.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import tv.panda.hudong.library.ui.ChinaJoyCardLayout;

final class ActivityCardHideListener implements ChinaJoyCardLayout.OnHideListener {

    private final XXLiveRoomActivityImpl activity;

    private ActivityCardHideListener(XXLiveRoomActivityImpl activity) {
        this.activity = activity;
    }

    public static ChinaJoyCardLayout.OnHideListener create(XXLiveRoomActivityImpl activity) {
        return new ActivityCardHideListener(activity);
    }
    
    @Override 
    public void hide() {
        activity.cardLayoutHide();
    }
    
}
