/*
 * Handshake body in binary form: a 16-byte mid followed by rnd. Both are kept as hex strings in
 * the property map, and HexUtil converts them to and from bytes.
 */
package tv.panda.PandaSocket.panda.packet;

import android.text.TextUtils;

import tv.panda.util.HexUtil;

public class PacketBodyHandShake extends PacketBody {

    public PacketBodyHandShake() {
        super();
    }

    public PacketBodyHandShake(String mid, String rnd) {
        properties.put("mid", mid);
        properties.put("rnd", rnd);
    }

    @Override
    public void read(byte[] bytes) {
        // Payloads under 16 bytes set nothing. Exactly 16 bytes set mid only, and any extra bytes
        // become rnd.
        if (bytes.length >= 16) {
            byte[] midBuffer = new byte[16];
            System.arraycopy(bytes, 0, midBuffer, 0, 16);
            String mid = HexUtil.toHex(midBuffer);
            properties.put("mid", mid);

            if (bytes.length > 16) {
                byte[] rndBuffer = new byte[bytes.length - 16];
                System.arraycopy(bytes, 16, rndBuffer, 0, bytes.length - 16);
                String rnd = HexUtil.toHex(rndBuffer);
                properties.put("rnd", rnd);
            }
        }
    }

    @Override
    public byte[] toByte() {
        String rnd = properties.get("rnd");
        // The rnd byte count is half the hex length, rounded up. For example, 10 hex characters
        // give 5 bytes and a 21-byte body.
        int rndLength = TextUtils.isEmpty(rnd) ? 0 : (rnd.length() + 1) / 2;
        int rawLength = 16 + rndLength;
        byte[] result = new byte[rawLength];

        String mid = properties.get("mid");
        // A mid shorter than 16 bytes leaves zero bytes at the end of its slot, and a longer one
        // is cut to 16. An empty mid gives 16 zero bytes.
        if (mid != null && mid.length() > 0) {
            byte[] midData = HexUtil.fromHex(mid);
            for (int i = 0; i < 16 && i < midData.length; i++) {
                result[0 + i] = midData[i];
            }
        }

        if (!TextUtils.isEmpty(rnd)) {
            byte[] rndData = HexUtil.fromHex(rnd);
            // Copying stops at the array's end, so rnd never writes past the length computed
            // above.
            for (int i = 0; i + 16 < result.length && i < rndData.length; i++) {
                result[16 + i] = rndData[i];
            }
        }

        return result;
    }
}
