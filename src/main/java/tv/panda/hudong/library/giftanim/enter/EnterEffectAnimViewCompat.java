/*
 * Picks the entry-effect view implementation from a stored preference.
 */
package tv.panda.hudong.library.giftanim.enter;

import android.content.Context;

import tv.panda.hudong.library.biz.enterani.CarEnterRoomFrameAnimView;
import tv.panda.hudong.library.utils.DataPreferences;

public class EnterEffectAnimViewCompat {
    
    public static EnterEffectAnimView getEnterEffectAnimView(Context context) {
        // A stored big_animation value of 1 selects the GL video view; any other value selects the
        // frame view.
        return DataPreferences.getIntValue(context, "big_animation") == 1 ?
                new EnterEffectGLVideoAnimView(context) :
                new CarEnterRoomFrameAnimView(context);
    }
}
