/*
 * Contract for one popup kind: tryShow returns true when the view will display the given bean, and
 * getView supplies the view to place on screen.
 */
package tv.panda.live.panda.stream.views.enterRoom;

import android.view.View;

import tv.panda.live.panda.stream.views.enterRoom.notifybean.BaseNotifyBean;

public interface EnterNotifyView {
    boolean tryShow(BaseNotifyBean bean);

    View getView();
}
