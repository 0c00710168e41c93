/*
 * Holds one side of a PK, read field by field from a Gson JsonReader.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import tv.panda.videoliveplatform.model.IDataInfo;

public class CannonPkInfo implements IDataInfo {
    public int rank = 0;
    public String roomid = "";
    public String rid = "";
    public String avatar = "";
    public String nickName = "";
    public long score = 0;
    public int cwinNum = 0;
    public int hotCard = 0;
    public int hotCardTime = 0;

    /**
     * Keys match case-insensitively, so "NICKNAME" fills nickName, and unknown keys are skipped.
     * The number readers also accept quoted numbers, since Gson's JsonReader parses them. A JSON
     * null under any listed key makes the next* call throw, and the fields read before it stay
     * set. score uses nextLong, so it can hold values beyond int range.
     */
    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while(reader.hasNext()) {
            String itemName = reader.nextName();
            if ("rank".equalsIgnoreCase(itemName)) {
                this.rank = reader.nextInt();
            } else if("roomid".equalsIgnoreCase(itemName)) {
                    this.roomid = reader.nextString();
            } else if ("rid".equalsIgnoreCase(itemName)) {
                    this.rid = reader.nextString();
            } else if ("avatar".equalsIgnoreCase(itemName)) {
                        this.avatar = reader.nextString();
            } else if ("nickName".equalsIgnoreCase(itemName)) {
                            this.nickName = reader.nextString();
            } else if ("score".equalsIgnoreCase(itemName)) {
                            this.score = reader.nextLong();
            } else if ("cwinNum".equalsIgnoreCase(itemName)) {
                            this.cwinNum = reader.nextInt();
            } else if ("hotCard".equalsIgnoreCase(itemName)) {
                            this.hotCard = reader.nextInt();
            } else if ("hotCardTime".equalsIgnoreCase(itemName)) {
                            this.hotCardTime = reader.nextInt();
            } else {
                            reader.skipValue();
            }
        }

        reader.endObject();
    }

}
