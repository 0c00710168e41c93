/*
 * Gson TypeAdapter for PayConfig that hands parsing to PayConfig.read and returns whatever it
 * filled, even after a failure. Writing emits no tokens because writeConfig has an empty body.
 */
package tv.panda.pay.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import tv.panda.pay.model.PayConfig;

public class ConfigTypeAdapter extends TypeAdapter<PayConfig> {

    @Override
    public PayConfig read(JsonReader reader) throws IOException {
        return readConfig(reader);
    }

    @Override
    public void write(JsonWriter writer, PayConfig config) throws IOException {
        writeConfig(writer,config);
    }

    /**
     * JSON 写回，暂时未实现
     */
    public void writeConfig(JsonWriter writer, PayConfig value) throws IOException{
    }

    /**
     * 读取 JSON，解析异常时返回已读取的对象
     */
    public PayConfig readConfig(JsonReader reader) throws IOException{
        // Created before reading, so fields set before an error are still returned.
        PayConfig object = new PayConfig();
        try {
            // Any exception from the model's own read is logged rather than thrown, so Gson never
            // sees a parse error here.
            object.read(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
