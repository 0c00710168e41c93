/*
 * Bundles a socket Packet, an int cmd and a ChatData value. Unlike most of the events here, every
 * field is private and has both a getter and a setter, so any holder of the event can replace a
 * field after construction.
 */
package tv.panda.hudong.library.eventbus;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.hudong.library.model.ChatData;

public class CommonMessageEvent {

    private Packet packet;
    private int cmd;
    private ChatData data;

    /**
     * Stores the arguments exactly as given, with no null checks, so getPacket and getData can
     * return null.
     */
    public CommonMessageEvent(Packet packet, int cmd,ChatData data) {
        this.packet = packet;
        this.cmd = cmd;
        this.data = data;
    }


    public Packet getPacket() {
        return packet;
    }

    public void setPacket(Packet packet) {
        this.packet = packet;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public ChatData getData() {
        return data;
    }

    public void setData(ChatData data) {
        this.data = data;
    }
}
