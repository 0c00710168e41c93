/*
 * Base body of a packet: it keeps raw bytes and a string property map, which subclasses fill from
 * JSON or binary layouts or serialize into them. The base read and toByte just copy bytes in and
 * out, so bodies without a dedicated subclass pass through unchanged.
 */
package tv.panda.PandaSocket.panda.packet;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class PacketBody implements Serializable {

    /**
     * Stays null until set, and empty input never replaces it.
     */
    protected byte[] rawData = null;
    protected Map<String, String> properties = new HashMap<>();
    /**
     * Callers set this so a body can read its packet's header, as PacketBodyChatSend does with the
     * id.
     */
    protected Packet ownerPacket = null;

    public PacketBody() {
        this.rawData = null;
    }

    public PacketBody(String jsonString) {
        // Encodes as UTF-8, matching toString.
        this.rawData = jsonString.getBytes(Charset.forName("UTF-8"));
    }

    public void addProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getPropery(String key) {
        return properties.get(key);
    }

    public void read(byte[] bytes) {
        try {
            // Null or empty input leaves any earlier data in place.
            if (bytes != null && bytes.length > 0) {
                this.rawData = bytes.clone();
            }
        } catch (Exception e) {
        }
    }

    public void setOwnerPacket(Packet ownerPacket) {
        this.ownerPacket = ownerPacket;
    }

    public byte[] toByte() {
        byte[] result = null;
        // Returns a copy, so the caller cannot change the stored bytes. An empty or unset body
        // gives null, which Packet.toByte encodes as no body.
        if (this.rawData != null && this.rawData.length > 0) {
            result = this.rawData.clone();
        }

        return result;
    }

    @Override
    public String toString() {
        String result = null;
        try {
            // Decodes as UTF-8, and returns null when no data is set.
            if (this.rawData != null) {
                result = new String(this.rawData, "UTF-8");
            }
        } catch (Exception e) {
        }
        return result;
    }
}
