package app.push.message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One push protocol message: the version, the properties (the op code among them) and the data
 * messages it carries. toBytes writes the form MessageReader reads: version and op as shorts; for an
 * op other than 0, 1 and 7 the properties as "key:value" lines after their length; for an op other
 * than 4 and 6 the data entries after their total length.
 */
public class Message2 {
    private final short version;
    private final Map<String, String> properties = new LinkedHashMap<>();
    private final List<MessageData> messages = new ArrayList<>();

    public Message2(short version) {
        this.version = version;
    }

    public void put(String key, String value) {
        properties.put(key, value);
    }

    public void putProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public void addMessage(MessageData data) {
        messages.add(data);
    }

    public List<MessageData> getMessages() {
        return messages;
    }

    private short opCode() {
        String op = properties.get("op");
        if (op == null) {
            op = properties.get("");
        }
        try {
            return op == null ? 0 : Short.parseShort(op);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public byte[] toBytes() throws IOException {
        short op = opCode();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(version);
        out.writeShort(op);
        if (op != 0 && op != 1 && op != 7) {
            StringBuilder props = new StringBuilder();
            for (Map.Entry<String, String> e : properties.entrySet()) {
                if ("op".equals(e.getKey()) || e.getKey().isEmpty()) {
                    continue;
                }
                if (props.length() > 0) {
                    props.append('\n');
                }
                props.append(e.getKey()).append(':').append(e.getValue());
            }
            byte[] propData = props.toString().getBytes(Charset.forName("UTF-8"));
            out.writeShort(propData.length);
            out.write(propData);
            if (op != 4 && op != 6) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                for (MessageData m : messages) {
                    data.write(m.toBytes());
                }
                out.writeInt(data.size());
                data.writeTo(out);
            }
        }
        out.flush();
        return bytes.toByteArray();
    }
}
