/*
 * Holds extra display fields of a feed entry and fills them from a Gson streaming JsonReader. The
 * constructor sets each string to empty and id to 0, so any key missing from the JSON leaves that
 * default in place.
 */
package com.pridatra.videoliveplatform.fleet.data.model.feed;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class FleetFeedExt implements Serializable, IDataInfo
{
    public String group_avatar;
    public String room_snapshot;
    public String style_type;
    public String actid;
    public int id;

    public FleetFeedExt()
    {
        group_avatar = "";
        room_snapshot = "";
        style_type = "";
        actid = "";
        id = 0;
    }

    @Override
    public void read(JsonReader jr) throws Exception
    {
        // Anything other than an object, such as null or an array, is skipped whole so the
        // caller's reader stays on the next value.
        JsonToken token = jr.peek();
        if (token == JsonToken.BEGIN_OBJECT)
        {
            jr.beginObject();
            while(jr.hasNext()){
                String name = jr.nextName();
                switch (name){
                    case "group_avatar":
                        group_avatar = jr.nextString();
                        break;
                    case "room_snapshot":
                        room_snapshot = jr.nextString();;
                        break;
                    case "actid":
                        actid = jr.nextString();;
                        break;
                    case "id":
                        try {
                            // A value that cannot be read as an int, such as a non-numeric string,
                            // is consumed by skipValue and id keeps its current value.
                            id = jr.nextInt();;
                        } catch (Exception e ){
                            jr.skipValue();
                        }
                        break;
                    case "style_type":
                        style_type = jr.nextString();;
                        break;
                    default:
                        jr.skipValue();
                        break;
                }
            }
            jr.endObject();
        }
        else
        {
            jr.skipValue();
        }
    }
}
