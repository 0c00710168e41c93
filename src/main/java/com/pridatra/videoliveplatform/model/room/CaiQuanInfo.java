/*
 * Reads one JSON state object into the fields below, plus a list of member strings. Keys are
 * matched ignoring case and unknown keys are skipped.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.CaiQuanInfoAdapter;

import java.util.ArrayList;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 石头剪刀布
 */
@JsonAdapter(CaiQuanInfoAdapter.class)
public class CaiQuanInfo implements IDataInfo {
    /**
     * The -1 defaults on status, hosthand, myhand and ismember remain when their keys are missing,
     * which sets them apart from a sent 0; id and result start at 0.
     */
    public String hostid="";
    public int status = -1;
    public int countdown = 0;
    public int pnum = 0;
    public int hosthand = -1;
    public int myhand = -1;
    public int ismember = -1;
    public int id; //游戏id
    public int result;//游戏结果
    public ArrayList<String> members = new ArrayList<String>();
    public int type =1;


    /**
     * The integer reads are unguarded: a non-numeric value throws and ends the parse with the
     * object half read. The JSON key "hand" fills hosthand, and type is never set here, so it
     * stays 1.
     */
    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String itemName = reader.nextName();
            if ("id".equalsIgnoreCase(itemName)){
                id = reader.nextInt();
            }else if ("hostid".equalsIgnoreCase(itemName)){
                hostid = reader.nextString();
            }else if ("status".equalsIgnoreCase(itemName)){
                status = reader.nextInt();
            }else if ("pnum".equalsIgnoreCase(itemName)){
                pnum = reader.nextInt();
            }else if ("hand".equalsIgnoreCase(itemName)){
                hosthand = reader.nextInt();
            }else if ("myhand".equalsIgnoreCase(itemName)){
                myhand = reader.nextInt();
            }else if ("ismember".equalsIgnoreCase(itemName)){
                ismember = reader.nextInt();
            }else if ("result".equalsIgnoreCase(itemName)){
                result = reader.nextInt();
            }else if ("countdown".equalsIgnoreCase(itemName)){
                countdown = reader.nextInt();
            }else if ("members".equalsIgnoreCase(itemName)) {
                // Members are appended without clearing; empty strings are dropped, and an element
                // that nextString rejects, such as null or an object, is skipped so the array read
                // stays aligned.
                reader.beginArray();
                while (reader.hasNext()) {
                    try {
                        String valueTemp = reader.nextString();
                        if (valueTemp != null && valueTemp.compareTo("") != 0) {
                            members.add(valueTemp);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
    }
}
