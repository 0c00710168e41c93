/*
 * Reads a payment order object into six strings, matching keys case-insensitively and skipping
 * unknown ones.
 */
package tv.panda.pay.info;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import tv.panda.videoliveplatform.model.IDataInfo;

public class PayOrderInfo implements IDataInfo {
    public String orderId;
    public String sign;
    public String subject;
    public String notifyUrl;
    public String body;
    public String goodsType;

    public PayOrderInfo() {
    }

    @Override
    public void read(JsonReader reader) throws IOException {
        // Fields are not reset, so a key missing from this object keeps its earlier value, or null
        // on a new instance. A JSON null under a known key makes nextString throw
        // IllegalStateException, which read does not catch.
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("order_id".equalsIgnoreCase(strName)) {
                orderId = reader.nextString();
            } else if ("sign".equalsIgnoreCase(strName)) {
                sign = reader.nextString();
            } else if ("subject".equalsIgnoreCase(strName)) {
                subject = reader.nextString();
            } else if ("notify_url".equalsIgnoreCase(strName)) {
                notifyUrl = reader.nextString();
            } else if ("body".equalsIgnoreCase(strName)) {
                body = reader.nextString();
            } else if("goods_type".equalsIgnoreCase(strName)){
                goodsType = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
