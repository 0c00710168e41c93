/*
 * Parses a chat reply body from UTF-8 JSON into the msgid, errno, errmsg and context_rnd
 * properties, and logs the rnd and error fields.
 */
package tv.panda.PandaSocket.panda.packet;

import org.json.JSONObject;

import tv.panda.util.FileLogger;
import tv.panda.util.JsonUtil;

public class PacketBodyChatAck extends PacketBody {

    public PacketBodyChatAck() {
    }

    @Override
    public void read(byte[] bytes) {
        String strBody = null;
        try {
            strBody = new String(bytes, "UTF-8");
            // An empty body sets no properties.
            if (strBody.length() > 0) {
                JSONObject jsonObject = new JSONObject(strBody);

                String msgid = JsonUtil.optString(jsonObject, "msgid", "");
                String errno = JsonUtil.optString(jsonObject, "errno", "");
                String errmsg = JsonUtil.optString(jsonObject, "errmsg", "");

                // getJSONObject throws when "context" is missing, and the exception is caught
                // before anything is stored. Such a reply therefore leaves all four properties
                // unset, while missing top-level strings just become empty.
                JSONObject jsonContext = jsonObject.getJSONObject("context");
                String rnd = JsonUtil.optString(jsonContext, "rnd", "");

                FileLogger.logWithTime("PandaSocket", "PacketBodyChatAck.read | rnd:" + rnd + " errno:" + errno + " errmsg:" + errmsg);

                properties.put("msgid", msgid);
                properties.put("errno", errno);
                properties.put("errmsg", errmsg);
                properties.put("context_rnd", rnd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
