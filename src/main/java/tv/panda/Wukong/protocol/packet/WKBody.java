/*
 * Holds a packet body either as key-value properties for sending or as raw received bytes. Arrays
 * are cloned on the way in and out, so callers never share the stored array.
 */
package tv.panda.Wukong.protocol.packet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WKBody implements Serializable {

    protected WKPacket ownerPacket = null;
    protected Map<String,String> properties = new HashMap<>();
    protected byte[] rawData = null;

    public void addProperty(String key, String val)
    {
        properties.put(key, val);
    }

    public String getPropery(String key)
    {
        return properties.get(key);
    }

    /**
     * Joins entries as key:value lines separated by newlines, in HashMap iteration order, and
     * encodes them with the platform default charset; no properties gives an empty array.
     */
    protected byte[] properties2Byte()
    {
        String str = "";
        for(String key : properties.keySet())
        {
            if(str != "")
            {
                str = str+"\n";
            }
            str = str+key+":"+properties.get(key);
        }
        return str==""?new byte[0]:str.getBytes();
    }

    /**
     * Null or empty data leaves any earlier raw body in place.
     */
    public void read(byte[] data) {
        try {
            if (data != null && data.length > 0) {
                rawData = data.clone();
            }
        } catch (Exception ex) {
        }
    }

    public byte[] toByte() {
        byte[] data = null;
        if (rawData != null && rawData.length > 0) {
            data = rawData.clone();
        }
        return data;
    }

    /**
     * Decodes the raw body as UTF-8; with no raw body the exception is swallowed and null is
     * returned.
     */
    public String toString() {
        String ret = null;
        try {
            ret = new String(rawData, "UTF-8");
        } catch (Exception ex) {
        }
        return ret;
    }
}
