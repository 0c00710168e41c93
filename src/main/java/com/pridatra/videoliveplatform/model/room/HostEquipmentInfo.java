/*
 * Reads a streamer's equipment stats from a JSON object: counters, camp, fight value and title
 * name and level. Each field tolerates nulls and mistyped values on its own, so one bad entry does
 * not stop the rest from loading. If the reader is not at an object, the whole value is skipped
 * and every field keeps its default. Gson uses HostEquipmentInfoAdapter for this type, as the
 * @JsonAdapter annotation directs.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.view.extend.platformevent.adapter.HostEquipmentInfoAdapter;

import java.io.IOException;

import tv.panda.videoliveplatform.model.IDataInfo;

//主播装备信息
@JsonAdapter(HostEquipmentInfoAdapter.class)
public class HostEquipmentInfo implements IDataInfo {
    public long protector = 0;
    public long superline = 0;
    public long silver = 0;
    public String camp = "";//阵营
    public long fightvalue = 0;//战力
    public String levelname = "";//称号名称
    /**
     * Title level starts at 1, not 0, so an object without levelid reports level 1.
     */
    public int levelid = 1;//称号等级
    public int sword = 0;
    public int blade = 0;
    public int photosphere = 0;
    public long rest = 0;

    @Override
    public void read(JsonReader jr) throws IOException {
        JsonToken jsonToken = jr.peek();
        // Any value that is not an object, such as null, a string or an array, is consumed by
        // skipValue before returning, so the reader stays aligned for the caller.
        if (jsonToken == null || jsonToken != JsonToken.BEGIN_OBJECT) {
            jr.skipValue();
            return;
        }

        jr.beginObject();
        while (jr.hasNext()) {
            String tag = jr.nextName();
            if ("protector".equalsIgnoreCase(tag) && jr.peek() != JsonToken.NULL) {
                try {
                    // nextLong also reads a quoted number such as "500"; text like "abc" or a
                    // fraction like 1.5 throws NumberFormatException, which the catch handles.
                    protector = jr.nextLong();
                } catch (Exception e) {
                    // skipValue consumes the token the failed parse left behind, and the field
                    // keeps its previous value.
                    jr.skipValue();
                }
            } else if ("superline".equalsIgnoreCase(tag) && jr.peek() != JsonToken.NULL) {
                try {
                    superline = jr.nextLong();
                } catch (Exception e) {

                    jr.skipValue();
                }
            } else if ("silver".equalsIgnoreCase(tag) && jr.peek() != JsonToken.NULL) {
                try {
                    silver = jr.nextLong();
                } catch (Exception e) {

                    jr.skipValue();
                }
            } else if ("camp".equalsIgnoreCase(tag) && "".compareTo(tag) != 0) {
                try {
                    camp = jr.nextString();
                } catch (Exception e) {

                    jr.skipValue();
                }
            } else if ("fightvalue".equalsIgnoreCase(tag) && jr.peek() != JsonToken.NULL) {
                try {
                    fightvalue = jr.nextLong();
                } catch (Exception e) {

                    jr.skipValue();
                }
            } else if ("levelname".equalsIgnoreCase(tag) && "".compareTo(tag) != 0) {
                try {
                    levelname = jr.nextString();
                } catch (Exception e) {

                    jr.skipValue();
                }
            } else if ("levelid".equalsIgnoreCase(tag) && jr.peek() != JsonToken.NULL) {
                try {
                    // nextInt throws for a number outside int range, such as 3000000000, and the
                    // catch skips it, leaving levelid unchanged.
                    levelid = jr.nextInt();
                } catch (Exception e) {

                    jr.skipValue();
                }
            } else if ("sword".equalsIgnoreCase(tag) && jr.peek() != JsonToken.NULL) {
                try {
                    sword = jr.nextInt();
                } catch (Exception e) {

                    jr.skipValue();
                }
            } else if ("blade".equalsIgnoreCase(tag) && jr.peek() != JsonToken.NULL) {
                try {
                    blade = jr.nextInt();
                } catch (Exception e) {

                    jr.skipValue();
                }
            } else if ("photosphere".equalsIgnoreCase(tag) && jr.peek() != JsonToken.NULL) {
                try {
                    photosphere = jr.nextInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    jr.skipValue();
                }
            } else if ("rest".equalsIgnoreCase(tag) && jr.peek() != JsonToken.NULL) {
                try {
                    rest = jr.nextLong();
                } catch (Exception e) {

                    jr.skipValue();
                }
            } else {
                // Unknown keys land here and are skipped, as do the known numeric keys whose value
                // is null.
                jr.skipValue();
            }
        }
        jr.endObject();
    }
}
