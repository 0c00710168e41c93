package tv.panda.network.http;

import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import tv.panda.network.model.ResultMsgInfo;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Reads an API answer: the envelope into info, and on success its data into target.
 */
public class ResultParser {

    /** True when the answer succeeded (errno 0) and its data, if any, was read into target. */
    public static boolean parse(String response, ResultMsgInfo info, IDataInfo target) {
        if (info.read(response) == null || info.error != 0) {
            return false;
        }
        if (target != null && info.data != null && info.data.length() > 0) {
            try {
                JsonReader reader = new JsonReader(new StringReader(info.data));
                target.read(reader);
                reader.close();
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }
}
