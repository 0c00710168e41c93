/*
 * Parses an incoming chat message from UTF-8 JSON into flat properties. These are the message id
 * and time at the top level, the target rid, the sender's rid, names, avatar, identity and level,
 * and the message text. Each key is prefixed by the JSON object it came from, such as to_rid and
 * content_text, and the avatar is stored under from_portrait. Only the text is logged.
 */
package tv.panda.PandaSocket.panda.packet;

import org.json.JSONObject;

import tv.panda.util.FileLogger;
import tv.panda.util.JsonUtil;

public class PacketBodyChatRecv extends PacketBody {

    public PacketBodyChatRecv() {
    }

    @Override
    public void read(byte[] bytes) {
        String strBody = null;
        try {
            strBody = new String(bytes, "UTF-8");
            if (strBody.length() > 0) {
                // The "to", "from" and "content" objects are required, and getJSONObject throws if
                // any one is missing. Since every put comes after these lookups, such a message
                // leaves the map with none of the properties.
                JSONObject jsonObject = new JSONObject(strBody);
                // Missing string fields, at the top level or inside these objects, become empty
                // strings instead of failing.
                String msgid = JsonUtil.optString(jsonObject, "msgid", "");
                String time = JsonUtil.optString(jsonObject, "time", "");

                //to part
                JSONObject subJson = jsonObject.getJSONObject("to");
                String to_rid = JsonUtil.optString(subJson, "rid", "");

                //from part
                subJson = jsonObject.getJSONObject("from");
                String from_rid = JsonUtil.optString(subJson, "rid", "");
                String from_userName = JsonUtil.optString(subJson, "userName", "");
                String from_nickName = JsonUtil.optString(subJson, "nickName", "");
                String from_portrait = JsonUtil.optString(subJson, "avatar", "");
                String from_identity = JsonUtil.optString(subJson, "identity", "");
                String from_level = JsonUtil.optString(subJson, "level", "");

                //content part
                subJson = jsonObject.getJSONObject("content");
                String text = JsonUtil.optString(subJson, "text", "");

                FileLogger.logWithTime("PandaSocket", "PacketBodyChatRecv.read | text:" + text);

                properties.put("msgid", msgid);
                properties.put("time", time);
                properties.put("to_rid", to_rid);
                properties.put("from_rid", from_rid);
                properties.put("from_userName", from_userName);
                properties.put("from_nickName", from_nickName);
                properties.put("from_portrait", from_portrait);
                properties.put("from_identity", from_identity);
                properties.put("from_level", from_level);
                properties.put("content_text", text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
