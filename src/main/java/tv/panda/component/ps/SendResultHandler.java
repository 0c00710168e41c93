/*
 * Callback receiving a Packet and the integer result code reported for sending it.
 */
package tv.panda.component.ps;

import android.content.Context;

import tv.panda.PandaSocket.panda.packet.Packet;

public interface SendResultHandler {
    void handleSendResult(Context context, Packet p, int resultCode);
}
