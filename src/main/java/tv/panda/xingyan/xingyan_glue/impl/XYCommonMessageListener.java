/*
 * Receives socket packets and turns them into event-bus events. Null input is only logged. A
 * Packet with command 2961 becomes a RedPointEvent. Any other Packet has its body parsed with Gson
 * into ChatData and is posted as a CommonMessageEvent, and a non-Packet object also yields a
 * RedPointEvent. For command 2902 with parsed data, a true flag is stored under the chat data's
 * rid before posting. XYData registers this single shared instance with the socket packet
 * registry.
 */
package tv.panda.xingyan.xingyan_glue.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.hudong.library.eventbus.CommonMessageEvent;
import tv.panda.hudong.library.eventbus.RedPointEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.ChatData;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.videoliveplatform.callback.PacketHandler;

/**
 * 星颜消息
 */
public class XYCommonMessageListener implements PacketHandler {

    private static final String TAG = "XYData";
    private static final String TAG_TEST = "XYDataTest";

    /**
     * Created eagerly, and the private constructor leaves getInstance as the only way to reach it,
     * so every registration uses this one handler.
     */
    private static XYCommonMessageListener INSTANCE = new XYCommonMessageListener();

    private XYCommonMessageListener(){

    }

    public static XYCommonMessageListener getInstance() {
        return INSTANCE;
    }


    @Override
    public void handlePacket(Context context, Object o) {

        if (null == o) {
            HDLogger.t(TAG).d("receive data is null");
            Log.d(TAG_TEST,"receive data is null");

        } else if (o instanceof Packet) {
            HDLogger.t(TAG).d("receive data instance of Packet");
            Log.d(TAG_TEST,"receive data instance of Packet");

            Packet packet = (Packet) o;
            HDLogger.t(TAG).d("onDataReceived cmd: " + packet.command);
            Log.d(TAG_TEST,"onDataReceived cmd: " + packet.command);
            // 红点消息
            if (packet.command == 2961) {
                Log.d(TAG_TEST,"RedPointEvent is send" );
                XYEventBus.getEventBus().post(new RedPointEvent());
            } else {
                // Both stay null when the packet has no body, so no Gson parse runs and the posted
                // event carries a null ChatData.
                String s = null;
                ChatData chatData = null;
                if (null != packet.getPacketBody()) {
                    s = packet.getPacketBody().toString();
                    Log.d(TAG_TEST, "onDataReceived body: " + s);
                    HDLogger.t(TAG).d("onDataReceived body: " + s);
                } else {
                    HDLogger.t(TAG).d("onDataReceived body is null");
                    Log.d(TAG_TEST,"onDataReceived body is null");
                }
                if (s != null) {
                    Gson gson = new Gson();
                    // Gson maps the body's toString() text to ChatData, and a body that is not
                    // valid JSON makes fromJson throw out of handlePacket.
                    chatData = gson.fromJson(s, ChatData.class);
                }
                // 按房间号记录标记
                if (packet.command == 2902 && chatData != null) {
                    // The rid string itself is the key, so each room gets its own boolean, and a
                    // repeated 2902 for the same room just writes true again.
                    DataPreferences.saveBooleanValue(context, chatData.getRid(), true);
                    Log.d(TAG_TEST, "SharedPrefUtil save success ,rid:" + chatData.getRid());
                    HDLogger.e(TAG, "SharedPrefUtil save success ,rid:" + chatData.getRid());
                }
                // Posted for every Packet except command 2961, including ones without a body, with
                // the raw packet and its command alongside the parsed data.
                XYEventBus.getEventBus().post(new CommonMessageEvent(packet, packet.command, chatData));
            }
        } else {

            HDLogger.e(TAG, "receive data no instance of Packet");
            Log.d(TAG_TEST, "receive data no instance of Packet");
            XYEventBus.getEventBus().post(new RedPointEvent());
        }
    }

}
