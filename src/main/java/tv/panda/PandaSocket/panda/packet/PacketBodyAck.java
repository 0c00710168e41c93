/*
 * Ack body that reads the first 8 bytes of the payload as a packet id and sends nothing.
 */
package tv.panda.PandaSocket.panda.packet;

public class PacketBodyAck extends PacketBody {

    private byte[] id_buf = null;

    public byte[] getByteID() {
        return id_buf;
    }

    @Override
    public void read(byte[] bytes) {
        // Shorter payloads leave the id null, and bytes after the eighth are ignored.
        if (bytes.length >= 8) {
            byte[] buffer = new byte[8];
            System.arraycopy(bytes, 0, buffer, 0, 8);
            id_buf = buffer;
        }
    }

    @Override
    public byte[] toByte() {
        // Returning null makes an outgoing ack frame header-only.
        return null;
    }
}
