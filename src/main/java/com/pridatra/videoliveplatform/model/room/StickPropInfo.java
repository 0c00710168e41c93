/*
 * Parses a JSON object into a list of PropInfo.PropData entries plus a total count. It walks the
 * "items" array field by field with Gson's streaming JsonReader and skips any key it does not
 * recognise. Each item's nested "img" object fills that item's img fields, and its "pack" array
 * becomes a list of PropInfo.PropPack entries. Key matching is case-insensitive throughout, and
 * the @JsonAdapter annotation makes Gson use StickPropInfoAdapter for this type.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.StickPropInfoAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(StickPropInfoAdapter.class)
public class StickPropInfo implements IDataInfo {

    /**
     * Parsed entries in input order; read appends to this list without clearing it, so calling
     * read twice on one instance accumulates both payloads.
     */
    public List<PropInfo.PropData > allData = new ArrayList<>();

    /**
     * Count taken from the "total" key; it stays 0 when that key is absent, null or not parseable
     * as an int.
     */
    public int total = 0;

    @Override
    public void read(com.google.gson.stream.JsonReader reader) throws IOException
    {
        String name_in_data;
        reader.beginObject();
        while (reader.hasNext())
        {
            name_in_data = reader.nextName();
            // Every element of "items" must be an object, and each one yields one PropData that is
            // appended only after all of its keys are consumed.
            if (name_in_data.equalsIgnoreCase("items"))
            {
                reader.beginArray();
                while (reader.hasNext())
                {
                    reader.beginObject();
                    PropInfo.PropData data = new PropInfo.PropData();
                    while (reader.hasNext())
                    {
                        String item_name = reader.nextName();
                        if ("gid".equalsIgnoreCase(item_name))
                        {
                            data.gid = reader.nextString();
                        }
                        else if ("name".equalsIgnoreCase(item_name))
                        {
                            data.name = reader.nextString();
                        }
                        else if ("img".equalsIgnoreCase(item_name))
                        {
                            // Fills the item's existing img fields in place; unknown image keys
                            // are skipped so extra server fields do not stop the parse.
                            reader.beginObject();
                            while (reader.hasNext())
                            {
                                String key = reader.nextName();
                                if ("icon".equalsIgnoreCase(key))
                                {
                                    data.img.icon = reader.nextString();
                                }else if ("effect".equalsIgnoreCase(key))
                                {
                                    data.img.effect = reader.nextString();
                                }else if ("ext".equalsIgnoreCase(key))
                                {
                                    data.img.ext = reader.nextString();
                                }
                                else
                                {
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();
                        }
                        else if ("price".equalsIgnoreCase(item_name))
                        {
                            data.price = reader.nextString();
                        }
                        else if ("gprice".equalsIgnoreCase(item_name))
                        {
                            data.gprice = reader.nextString();
                        }
                        else if ("pack".equalsIgnoreCase(item_name))
                        {
                            // Created lazily on the first "pack" key; a second "pack" key in the
                            // same item appends to the same list rather than replacing it.
                            if (null == data.packList)
                            {
                                data.packList = new ArrayList<>();
                            }

                            reader.beginArray();
                            while (reader.hasNext())
                            {
                                PropInfo.PropPack pack = new PropInfo.PropPack();
                                reader.beginObject();
                                while (reader.hasNext())
                                {
                                    String packKey = reader.nextName();
                                    // Inside a pack entry the "pack" key holds the pack's name and
                                    // "msg" its message; the pack is added even when neither key
                                    // is present, keeping its defaults.
                                    if ("pack".equalsIgnoreCase(packKey))
                                    {
                                        pack.name = reader.nextString();
                                    }
                                    else if ("msg".equalsIgnoreCase(packKey))
                                    {
                                        pack.message = reader.nextString();
                                    }
                                    else
                                    {
                                        reader.skipValue();
                                    }

                                }
                                reader.endObject();
                                data.packList.add(pack);
                            }
                            reader.endArray();
                        }
                        else
                        {
                             // skipValue consumes a value of any type, keeping the reader
                             // positioned on the next name.
                             reader.skipValue();
                        }
                    }
                    allData.add(data);
                    reader.endObject();
                }
                reader.endArray();
            }
            else if (name_in_data.equalsIgnoreCase("total"))
            {
                try
                {
                    // A JSON null has to be consumed with nextNull for the loop to advance; total
                    // then keeps its current value.
                    if (reader.peek() == JsonToken.NULL)
                    {
                        reader.nextNull();
                    }
                    else
                    {
                        // nextString also returns numeric tokens as text, so both "total": 12 and
                        // "total": "12" give 12; "12.0" or "abc" makes parseInt throw, the catch
                        // prints the trace, and total is left unchanged.
                        total = Integer.parseInt(reader.nextString());
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else
            {
                reader.skipValue();
            }
        }

        reader.endObject();

    }
}
