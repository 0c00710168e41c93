/*
 * Fills eight string fields from one JSON object read through Gson's streaming reader. Each key is
 * matched regardless of case, and keys outside the eight are skipped. A field whose key does not
 * appear keeps its previous value, which is null on a fresh instance.
 */
package tv.panda.pay.info;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import tv.panda.videoliveplatform.model.IDataInfo;

public class WechatPayInfo implements IDataInfo{
    public String appId;
    public String nonceStr;
    public String orderId;
    public String packageValue;
    public String partnerId;
    public String prepayId;
    public String sign;
    public String timestamp;

    @Override
    public void read(JsonReader reader) throws IOException {
        // The reader must sit on the start of an object, or beginObject throws
        // IllegalStateException.
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("appid".equalsIgnoreCase(strName)){
                appId = reader.nextString();
            }
            else if ("noncestr".equalsIgnoreCase(strName)) {
                nonceStr = reader.nextString();
            } else if ("order_id".equalsIgnoreCase(strName)) {
                orderId = reader.nextString();
            } else if ("package".equalsIgnoreCase(strName)) {
                // The JSON key "package" is stored in packageValue because package is a reserved
                // word in Java.
                packageValue = reader.nextString();
            } else if ("partnerid".equalsIgnoreCase(strName)) {
                partnerId = reader.nextString();
            } else if ("prepayid".equalsIgnoreCase(strName)) {
                prepayId = reader.nextString();
            } else if ("sign".equalsIgnoreCase(strName)) {
                sign = reader.nextString();
            } else if ("timestamp".equalsIgnoreCase(strName)) {
                timestamp = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
