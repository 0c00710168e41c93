/*
 * Holds a feed author's identity fields and fills them from a Gson streaming JsonReader. Fields
 * start as empty strings and level 0. Keys absent from the JSON keep those values, and unknown
 * keys are skipped.
 */
package com.pridatra.videoliveplatform.fleet.data.model.feed;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class FleetFeedUser implements Serializable, IDataInfo
{
    public String rid;
    public String nickName;
    public String avatar;
    public String userName;
    public int level;

    public FleetFeedUser()
    {
        rid = "";
        nickName = "";
        avatar = "";
        userName = "";
        level = 0;
    }

    @Override
    public void read(JsonReader jr) throws Exception
    {
        // Any value other than an object, including null, is skipped whole and all fields keep
        // their defaults.
        JsonToken token = jr.peek();
        if (token == JsonToken.BEGIN_OBJECT)
        {
            jr.beginObject();
            while(jr.hasNext()){
                String name = jr.nextName();
                switch (name){
                    case "rid":
                        rid = jr.nextString();
                        break;
                    case "nickName":
                        nickName = jr.nextString();;
                        break;
                    case "avatar":
                        avatar = jr.nextString();;
                        break;
                    case "userName":
                        userName = jr.nextString();;
                        break;
                    case "level":
                        try {
                            // Only NumberFormatException is caught, which nextInt raises for a
                            // non-numeric string such as "high", and the unread value is then
                            // skipped. A null token makes nextInt throw a different exception,
                            // which propagates.
                            level = jr.nextInt();;
                        } catch (NumberFormatException e) {
                            jr.skipValue();
                        }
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
