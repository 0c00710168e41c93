/*
 * Streams one item object from a Gson JsonReader into string fields and a nested Tag, walking each
 * name in turn and either storing its value or skipping it. Every field starts as an empty string
 * and tag starts as an empty instance, so keys absent from the JSON leave "" rather than null.
 * read only assigns fields whose keys appear, so calling it twice on one instance keeps earlier
 * values for keys the second object lacks. Tag uses the same store-or-skip pattern for its three
 * fields and is filled through the "tag" key.
 */
package com.pridatra.videoliveplatform.model.xingyan;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 星颜直播 Item
 */
public class XingYanItemInfo implements IDataInfo {
    /**
     * Defaults of "" keep each field non-null when its key is missing or its value is skipped.
     */
    public String avatar = "";
    public String level = "";
    public String levelicon = "";
    public String name = "";
    public String nickName = "";

    public String cname = "";
    public String personnum = "";
    public String photo = "";
    public String i_photo = "";

    public String fansnum = "";
    public String rid = "";
    public String xid = "";

    public String style_type = "";
    public String playstatus = ""; //是否在播放
    public String display_type = "";

    public String city = "";
    public String streamurl = "";
    public String s_photo = "";//小图

    /**
     * Created up front so the "tag" case can read into it in place; it stays non-null unless
     * reassigned.
     */
    public Tag tag = new Tag();//标签信息

    public String distance = "";//距离

    @Override
    public void read(JsonReader reader) throws Exception {
        // When the reader is not at an object start, nothing is consumed and the method returns,
        // leaving that value for the caller; Tag.read instead skips such a value.
        if (JsonReaderHelper.isBeginObject(reader)) {
            reader.beginObject();
            // Each pass consumes exactly one name and one value, so when hasNext turns false the
            // reader sits at the closing brace.
            while (reader.hasNext()) {
                String itemName = reader.nextName();
                switch (itemName) {
                    // Each string case reads the value only when the helper check passes;
                    // otherwise skipValue drops it so the next nextName call still lands on a
                    // name.
                    case "avatar":
                        if (JsonReaderHelper.isKeyMatchedNotNull("avatar", itemName, reader)) {
                            avatar = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "level":
                        if (JsonReaderHelper.isKeyMatchedNotNull("level", itemName, reader)) {
                            level = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "levelicon":
                        if (JsonReaderHelper.isKeyMatchedNotNull("levelicon", itemName, reader)) {
                            levelicon = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "name":
                        if (JsonReaderHelper.isKeyMatchedNotNull("name", itemName, reader)) {
                            name = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "nickName":
                        if (JsonReaderHelper.isKeyMatchedNotNull("nickName", itemName, reader)) {
                            nickName = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "cname":
                        if (JsonReaderHelper.isKeyMatchedNotNull("cname", itemName, reader)) {
                            cname = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "personnum":
                        if (JsonReaderHelper.isKeyMatchedNotNull("personnum", itemName, reader)) {
                            personnum = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "photo":
                        if (JsonReaderHelper.isKeyMatchedNotNull("photo", itemName, reader)) {
                            photo = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "i_photo":
                        if (JsonReaderHelper.isKeyMatchedNotNull("i_photo", itemName, reader)) {
                            i_photo = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    // nextString also returns numbers in string form, so a numeric fansnum of 1200
                    // that passes the check is stored as "1200".
                    case "fansnum":
                        if (JsonReaderHelper.isKeyMatchedNotNull("fansnum", itemName, reader)) {
                            fansnum = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "rid":
                        if (JsonReaderHelper.isKeyMatchedNotNull("rid", itemName, reader)) {
                            rid = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "xid":
                        if (JsonReaderHelper.isKeyMatchedNotNull("xid", itemName, reader)) {
                            xid = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "style_type":
                        if (JsonReaderHelper.isKeyMatchedNotNull("style_type", itemName, reader)) {
                            style_type = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "playstatus":
                        if (JsonReaderHelper.isKeyMatchedNotNull("playstatus", itemName, reader)) {
                            playstatus = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "display_type":
                        if (JsonReaderHelper.isKeyMatchedNotNull("display_type", itemName, reader)) {
                            display_type = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "city":
                        if (JsonReaderHelper.isKeyMatchedNotNull("city", itemName, reader)) {
                            city = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "streamurl":
                        if (JsonReaderHelper.isKeyMatchedNotNull("streamurl", itemName, reader)) {
                            streamurl = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "s_photo":
                        if (JsonReaderHelper.isKeyMatchedNotNull("s_photo", itemName, reader)) {
                            s_photo = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "tag":
                        // A value that is not an object is consumed here by skipValue rather than
                        // passed on; an object is read into the existing tag, so tag keys absent
                        // from the JSON keep their previous values.
                        if (JsonReaderHelper.isBeginObject(reader)) {
                            tag.read(reader);
                        } else {
                            reader.skipValue();
                        }
                        break;
                    case "distance":
                        if (JsonReaderHelper.isKeyMatchedNotNull("distance", itemName, reader)) {
                            distance = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                        break;
                    // Values of unknown keys must be skipped, or the next nextName would meet a
                    // pending value instead of a name and throw.
                    default:
                        reader.skipValue();
                        break;
                }
            }
            // Consumes the closing brace so the caller's reader ends up just after this object.
            reader.endObject();
        }

    }

    /**
     * 标签信息
     */
    public  class Tag implements IDataInfo {
        /**
         * Each of the three tag fields defaults to "" and is only overwritten when its key
         * appears.
         */
        public String color = "";
        public String icon = "";
        public String text = "";

        /**
         * Reads a tag object with the same store-or-skip rule as the item; any value that is not
         * an object is skipped so the enclosing reader stays aligned.
         */
        @Override
        public void read(JsonReader reader) throws Exception {
            if (JsonReaderHelper.isBeginObject(reader)) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String itemName = reader.nextName();
                    switch (itemName) {
                        case "color":
                            if (JsonReaderHelper.isKeyMatchedNotNull("color", itemName, reader)) {
                                color = reader.nextString();
                            } else {
                                reader.skipValue();
                            }
                            break;
                        case "icon":
                            if (JsonReaderHelper.isKeyMatchedNotNull("icon", itemName, reader)) {
                                icon = reader.nextString();
                            } else {
                                reader.skipValue();
                            }
                            break;
                        case "text":
                            if (JsonReaderHelper.isKeyMatchedNotNull("text", itemName, reader)) {
                                text = reader.nextString();
                            } else {
                                reader.skipValue();
                            }
                            break;

                        // Unrecognised keys inside the tag are skipped so extra tag fields do not
                        // break the loop.
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                // Closes the tag object so the outer item loop resumes at its next name.
                reader.endObject();
            }else{
                reader.skipValue();
            }
        }
    }
}
