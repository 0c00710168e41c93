/*
 * Shares one eagerly created, stateless dialog click listener whose onClick forwards each dialog
 * and button index to the static LiveRoomDialogs.handleDefaultClick.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.content.DialogInterface;

final class DefaultClickListener implements DialogInterface.OnClickListener {

    private final static DefaultClickListener instance = new DefaultClickListener();

    private DefaultClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance(){
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LiveRoomDialogs.handleDefaultClick(dialog, which);
    }
}
