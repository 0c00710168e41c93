/*
 * Receives each packet as an Object together with a Context.
 */
package tv.panda.videoliveplatform.callback;

import android.content.Context;

public interface PacketHandler {
    void handlePacket(Context context, Object packet);
}
