/*
 * Models one followed room and fills itself from a JSON object by matching each key by name. Flat
 * string fields are read with nextString, while the nested classification, decoder,
 * definition_option, pictures and userinfo objects are handed to the read methods of the inner
 * classes, whose instances are created up front and filled in place. Each inner class parses its
 * own object the same way, skipping keys it doesn't know. getClickTrace hands the parsed
 * click_trace to the click-trace statistics interface.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.base.stat.ClickTraceSource;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class OnlineFollowListItem implements ClickTraceSource, Serializable, IDataInfo {
    public String click_trace = "";//统计用字段
    public String display_type = "";
    public String hardware = "";
    public String hostid = "";
    public String id = "";
    public String name = "";
    public String person_num = "";
    public String room_type = "";
    public String start_time = "";
    public String status = "";
    public String style_type = "";
    public String tx_stat = "";
    public String xy_stat = "";
    public String streamurl = "";

    /**
     * Created eagerly so read can fill them in place, and so a response lacking any of these keys
     * still leaves non-null objects holding empty strings.
     */
    public Classification classification = new Classification();
    public Decoder decoder = new Decoder();
    public DefinitionOption definition_option = new DefinitionOption();
    public Pictures pictures = new Pictures();
    public UserInfo userinfo = new UserInfo();

    /**
     * This no-arg constructor is what OnlineFollowListBean.read uses before calling read on each
     * array element.
     */
    public OnlineFollowListItem() {
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String property = jsonReader.nextName();
            if (property.equals("click_trace")) {
                click_trace = jsonReader.nextString();
            } else if (property.equals("display_type")) {
                display_type = jsonReader.nextString();
            } else if (property.equals("hardware")) {
                hardware = jsonReader.nextString();
            } else if (property.equals("hostid")) {
                hostid = jsonReader.nextString();
            } else if (property.equals("id")) {
                id = jsonReader.nextString();
            } else if (property.equals("name")) {
                name = jsonReader.nextString();
            } else if (property.equals("person_num")) {
                person_num = jsonReader.nextString();
            } else if (property.equals("room_type")) {
                room_type = jsonReader.nextString();
            } else if (property.equals("start_time")) {
                start_time = jsonReader.nextString();
            } else if (property.equals("status")) {
                status = jsonReader.nextString();
            } else if (property.equals("style_type")) {
                style_type = jsonReader.nextString();
            } else if (property.equals("tx_stat")) {
                tx_stat = jsonReader.nextString();
            } else if (property.equals("xy_stat")) {
                xy_stat = jsonReader.nextString();
            } else if (property.equals("streamurl")) {
                streamurl = jsonReader.nextString();
            } else if (property.equals("classification")) {
                classification.read(jsonReader);
            } else if (property.equals("decoder")) {
                decoder.read(jsonReader);
            } else if (property.equals("definition_option")) {
                definition_option.read(jsonReader);
            } else if (property.equals("img")) {
                pictures.img = jsonReader.nextString();
            } else if (property.equals("pictures")) {
                pictures.read(jsonReader);
            } else if (property.equals("userinfo")) {
                userinfo.read(jsonReader);
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    /**
     * Non-static inner class, so every instance holds a reference to the enclosing item; the same
     * holds for the other inner classes below.
     */
    public class UserInfo implements Serializable, IDataInfo {
        public String rid = "";
        public String nickName = "";
        public String avatar = "";

        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String property = jsonReader.nextName();
                if (property.equals("rid")) {
                    rid = jsonReader.nextString();
                } else if (property.equals("nickName")) {
                    nickName = jsonReader.nextString();
                } else if (property.equals("avatar")) {
                    avatar = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }

    /**
     * Only img is kept; any other key in the pictures object is skipped.
     */
    public class Pictures implements Serializable, IDataInfo {
        public String img = "";

        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String property = jsonReader.nextName();
                if (property.equals("img")) {
                    img = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }

    /**
     * Keeps the HD, OD and SD values of the definition_option object as strings, each left empty
     * when its key is absent.
     */
    public class DefinitionOption implements Serializable, IDataInfo {
        public String HD = "";
        public String OD = "";
        public String SD = "";

        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String property = jsonReader.nextName();
                if (property.equals("HD")) {
                    HD = jsonReader.nextString();
                } else if (property.equals("OD")) {
                    OD = jsonReader.nextString();
                } else if (property.equals("SD")) {
                    SD = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }

    /**
     * Same shape and parsing as DefinitionOption, but filled from the decoder object.
     */
    public class Decoder implements Serializable, IDataInfo {
        public String HD = "";
        public String OD = "";
        public String SD = "";

        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String property = jsonReader.nextName();
                if (property.equals("HD")) {
                    HD = jsonReader.nextString();
                } else if (property.equals("OD")) {
                    OD = jsonReader.nextString();
                } else if (property.equals("SD")) {
                    SD = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }

    /**
     * Keeps ename and cname from the classification object; both stay empty if their key is
     * missing.
     */
    public class Classification implements Serializable, IDataInfo {
        public String ename = "";
        public String cname = "";

        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String property = jsonReader.nextName();
                if (property.equals("ename")) {
                    ename = jsonReader.nextString();
                } else if (property.equals("cname")) {
                    cname = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }

    @Override
    public String getClickTrace() {
        return click_trace;
    }

    @Override
    public String getH5gid() {
        return null;
    }
}
