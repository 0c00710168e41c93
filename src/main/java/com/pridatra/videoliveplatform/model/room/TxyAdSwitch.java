/*
 * Reads a single saas string from a JSON object, skipping every other key, and reports it as
 * enabled unless the value is exactly "0".
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import java.io.Serializable;

public class TxyAdSwitch implements Serializable
{
    protected String saas = "1";

    public void read(JsonReader reader) throws Exception {

        reader.beginObject();
        while (reader.hasNext())
        {
            String item_name = reader.nextName();
            if ("saas".equalsIgnoreCase(item_name))
            {
                saas = reader.nextString();
            }else
            {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public boolean isSaasEnable()
    {
        // Opt-out rule: the "1" default, a missing key or any value other than "0" all count as
        // enabled.
        if ("0".equals(saas))
        {
            return false;
        }
        return true;
    }
}
