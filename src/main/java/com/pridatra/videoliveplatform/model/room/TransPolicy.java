/*
 * Reads two flag strings from a JSON object, skipping unknown keys, and exposes each as a boolean
 * that is true only when the value is exactly "1".
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class TransPolicy implements Serializable, IDataInfo
{

    /**
     * Defaults to "0", so a missing key reads as disabled.
     */
    protected String native_riven = "0";

    protected String open_in_sec = "0";

    @Override
    public void read(JsonReader reader) throws Exception {

        reader.beginObject();
        while (reader.hasNext())
        {
            String item_name = reader.nextName();
            if ("native_riven".equalsIgnoreCase(item_name))
            {
                native_riven = reader.nextString();
            }
            else if ("open_in_sec".equalsIgnoreCase(item_name))
            {
                open_in_sec = reader.nextString();
            }
            else
            {
                reader.skipValue();
            }
        }
        reader.endObject();

    }

    public boolean isNativeRivenEnable()
    {
        boolean bRet = false;
        // Exact string match: "1" enables, while "true", " 1" or the untouched "0" default all
        // disable.
        if ("1".equals(native_riven))
        {
            bRet = true;
        }
        return bRet;
    }

    public boolean isOpenInSecEnable()
    {
        boolean bRet = false;
        // Same exact-"1" rule, applied to open_in_sec.
        if ("1".equals(open_in_sec))
        {
            bRet = true;
        }
        return bRet;
    }

}
