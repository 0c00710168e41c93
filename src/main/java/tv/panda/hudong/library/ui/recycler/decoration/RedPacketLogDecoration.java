package tv.panda.hudong.library.ui.recycler.decoration;

import android.content.Context;

/**
 * The divider of the red packet log: a DividerItemDecoration.
 */
public class RedPacketLogDecoration extends DividerItemDecoration {

    public RedPacketLogDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
        super(context, orientation, dividerSize, dividerColor);
    }
}
