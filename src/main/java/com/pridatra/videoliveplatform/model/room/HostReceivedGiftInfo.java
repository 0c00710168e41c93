/*
 * Fills a gift-received message from an org.json object: the sender's rid from "from", the target
 * room from "to", and the equipment counters from "content". Each section is optional, because
 * optJSONObject returns null when a key is missing or is not an object, and that section then
 * keeps its defaults. Any exception is swallowed, so fields assigned before a failure keep their
 * new values.
 */
package com.pridatra.videoliveplatform.model.room;

import com.pridatra.videoliveplatform.util.SafeParser;

import org.json.JSONObject;

import tv.panda.utils.NumberFormatUtils;

public class HostReceivedGiftInfo {//主播收到礼物的消息
    public String formrid = "";
    public String toroom = "0";
    //content
    public long silver = 0;
    public long superline = 0;
    public long protector = 0;
    public long fightvalue = 0;
    public int blade = 0;
    public int sword = 0;
    public int photosphere = 0;
    public String levelname = "";
    public int levelid = 1;
    public long rest = 0;

    public void loadData(JSONObject data) {
        try {
            JSONObject jsonfrom = data.optJSONObject("from");
            if (jsonfrom != null) {
                // optString returns "" for a missing key, so a "from" object without rid sets
                // formrid to "".
                formrid = jsonfrom.optString("rid");
            }
            JSONObject jsonto = data.optJSONObject("to");
            if (jsonto != null) {
                // A "to" object lacking toroom turns the "0" default into "".
                toroom = jsonto.optString("toroom");
            }

            JSONObject jsoncontent = data.optJSONObject("content");
            if (jsoncontent != null) {
                // optString turns numbers into their text, so 1200 becomes "1200" before parsing;
                // a missing key passes "" to the parser.
                silver = SafeParser.parseLongSafely(jsoncontent.optString("silver"));
                superline = SafeParser.parseLongSafely(jsoncontent.optString("superline"));
                protector = SafeParser.parseLongSafely(jsoncontent.optString("protector"));
                fightvalue = SafeParser.parseLongSafely(jsoncontent.optString("fightvalue"));
                blade = NumberFormatUtils.parseIntOrDefault(jsoncontent.optString("blade"),0);
                sword = NumberFormatUtils.parseIntOrDefault(jsoncontent.optString("sword"),0);
                photosphere = NumberFormatUtils.parseIntOrDefault(jsoncontent.optString("photosphere"),0);
                levelname = jsoncontent.optString("levelname");
                // The field starts at 1, but once "content" is present levelid takes whatever the
                // parser returns, with 0 passed as the second argument.
                levelid = NumberFormatUtils.parseIntOrDefault(jsoncontent.optString("levelid"),0);
                rest = SafeParser.parseLongSafely(jsoncontent.optString("rest"));
            }
        } catch (Exception e) {

        }
    }
}
