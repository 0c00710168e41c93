/*
 * Body for the seven commands from 0x0BB9 to 0x0BBF listed in Packet. Its read and toString behave
 * as the base class's do, keeping raw bytes and returning them as UTF-8 text, and serialization
 * uses the inherited toByte.
 */
package tv.panda.PandaSocket.panda.packet;

public class PacketBodyLianMai extends PacketBody {

    public PacketBodyLianMai() {
    }

    @Override
    public void read(byte[] bytes) {
        try {
            if (bytes != null && bytes.length > 0) {
                this.rawData = bytes.clone();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public String toString() {
        String result = null;
        try {
            if (this.rawData != null) {
                result = new String(this.rawData, "UTF-8");
            }
        } catch (Exception e) {
        }
        return result;
    }
}
