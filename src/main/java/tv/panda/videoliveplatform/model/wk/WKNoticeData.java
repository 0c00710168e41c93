package tv.panda.videoliveplatform.model.wk;

import org.json.JSONObject;

/**
 * The data of a notice message from the message server; each notice type reads its own fields from
 * the packet's data object.
 */
public interface WKNoticeData {
    default void read(JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    default void parseJson(JSONObject jsonObject) {
    }

    default void parseData(JSONObject jsonObject) {
        read(jsonObject);
    }

    default void parse(JSONObject jsonObject) {
        read(jsonObject);
    }
}
