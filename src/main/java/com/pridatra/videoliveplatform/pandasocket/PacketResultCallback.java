/*
 * Send-result handler for socket packets. Every result value falls to the default branch, so the
 * method returns without using the context, the packet or the result.
 */
package com.pridatra.videoliveplatform.pandasocket;

import android.content.Context;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.component.ps.SendResultHandler;

/**
 * PandaSocket包的发送结果回调处理
 *
 */

public class PacketResultCallback  implements SendResultHandler {


    @Override
    public void handleSendResult(final Context context, final Packet pkt, int result) {
        switch (result) {
            default:
                return;
        }
    }

}
