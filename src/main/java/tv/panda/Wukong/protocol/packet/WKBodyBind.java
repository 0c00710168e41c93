/*
 * Sends its properties as the body instead of raw bytes, which is how the bind fields get
 * serialized.
 */
package tv.panda.Wukong.protocol.packet;

public class WKBodyBind extends WKBody {

    @Override
    public byte[] toByte() {
        return this.properties2Byte();
    }
}
