/*
 * Builds a header-only ping packet; if that throws, it logs the exception and returns null.
 */
package tv.panda.Wukong.protocol.packet;

public class WKPacketFactory {

    public static WKPacket createPing()
    {
        WKPacket packet = null;
        try
        {
            packet = new WKPacket((byte) WKPacket.WK_OP_PING);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return packet;
    }
}
