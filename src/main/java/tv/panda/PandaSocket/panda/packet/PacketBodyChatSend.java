/*
 * Builds an outgoing chat message body from four properties set at construction. Each toByte call
 * serializes them to UTF-8 JSON, with the text, rids and rnd nested under content, to, from and
 * context, plus a top-level msgid.
 */
package tv.panda.PandaSocket.panda.packet;

import android.text.TextUtils;

import org.json.JSONObject;

import tv.panda.util.ByteUtil;
import tv.panda.util.FileLogger;
import tv.panda.util.HexUtil;

public class PacketBodyChatSend extends PacketBody {

    public PacketBodyChatSend(String to_rid, String from_rid, String text, String rnd) {
        properties.put("to_rid", to_rid);
        properties.put("from_rid", from_rid);
        properties.put("content_text", text);
        properties.put("context_rnd", rnd);
    }

    @Override
    public byte[] toByte() {
        byte[] result = null;

        String to_rid = getPropery("to_rid");
        String from_rid = getPropery("from_rid");
        String text = getPropery("content_text");
        String rnd = getPropery("context_rnd");

        // The target rid, sender rid and text are required. If any is null or empty, the result is
        // null and the frame goes out without a body; rnd may be empty.
        if (!TextUtils.isEmpty(to_rid) && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(from_rid)) {
            FileLogger.logWithTime("PandaSocket", "PacketBodyChatSend.toByte | text:" + text + " rnd:" + rnd);

            long packetId = 0;
            if (this.ownerPacket != null) {
                packetId = this.ownerPacket.id;
            }
            // msgid is the hex form of the owning packet's id when one is set and non-zero.
            // Otherwise a new id is drawn from PacketIdGenerator on each call, so two
            // serializations of the same body get different msgids.
            String msgid = HexUtil.toHex(ByteUtil.longToBytes(packetId != 0 ? packetId : PacketIdGenerator.nextId()));

            try {
                JSONObject jsonRoot = new JSONObject();

                JSONObject jsonTo = new JSONObject();
                jsonTo.put("rid", to_rid);

                JSONObject jsonFrom = new JSONObject();
                jsonFrom.put("rid", from_rid);

                JSONObject jsonContent = new JSONObject();
                jsonContent.put("text", text);

                JSONObject jsonContext = new JSONObject();
                // org.json drops a key whose value is null, so a null rnd leaves "context" as an
                // empty object.
                jsonContext.put("rnd", rnd);

                jsonRoot.put("msgid", msgid);
                jsonRoot.put("to", jsonTo);
                jsonRoot.put("from", jsonFrom);
                jsonRoot.put("content", jsonContent);
                jsonRoot.put("context", jsonContext);

                result = jsonRoot.toString().getBytes("UTF-8");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
