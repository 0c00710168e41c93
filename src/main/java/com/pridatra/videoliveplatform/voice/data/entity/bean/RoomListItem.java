/*
 * Model for one entry of a voice room list, where opt_type decides the kind of entry: a room, a
 * follow block, or a large or small banner strip. read fills the fields from one JSON object, and
 * isValid decides whether the list keeps the entry. getItemType maps the same kind to the view
 * type a multi-item list adapter uses to pick its layout.
 */
package com.pridatra.videoliveplatform.voice.data.entity.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class RoomListItem implements MultiItemEntity, IDataInfo {
    /**
     * Left null until read sees opt_type. Both switches below expect it to be set, because
     * switching on a null string throws NullPointerException.
     */
    public String optType;

    public String rid = "";
    public String title = "";
    public String image = "";
    public String channelId = "";
    public String roomId = "";
    public String count = "";
    public String color = "";
    public String url = "";
    public String nickName = "";
    public String levelIcon = "";
    public String levelColor = "";
    public List<BannerItem> banners = new ArrayList<>();
    public FollowList extraInfo = new FollowList();
    public String isSecret = "";

    public boolean isFollowType() {
        return "follow".equalsIgnoreCase(optType);
    }

    /**
     * Only the exact string "2" marks a secret room; a bare number 2 read through nextString also
     * becomes "2".
     */
    public boolean isSecretRoom(){
        return "2".equals(isSecret);
    }

    /**
     * Rooms need a non-empty title and nickname, and banner kinds need at least one banner. Follow
     * entries and unknown kinds always pass.
     */
    public boolean isValid() {
        switch (optType) {
            case "room":
                return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(nickName);
            case "follow":
                return true;
            case "bigimgs":
                return !banners.isEmpty();
            case "smallimgs":
                return !banners.isEmpty();
            default:
                return true;
        }
    }

    @Override
    public int getItemType() {
        // Room and any unrecognised kind give 1, bigimgs gives 2, smallimgs 3 and follow 4. For
        // example, an opt_type of "video" falls to default and is shown as a room.
        int itemType;
        switch (optType) {
            case "room":
            default:
                itemType = 1;
                break;
            case "bigimgs":
                itemType = 2;
                break;
            case "smallimgs":
                itemType = 3;
                break;
            case "follow":
                itemType = 4;
                break;
        }
        return itemType;
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String key = jsonReader.nextName();
            // Unlike every other key, opt_type is matched case-sensitively, so "OPT_TYPE" is
            // skipped and optType stays null.
            if ("opt_type".equals(key)) {
                optType = jsonReader.nextString();
            } else if ("rid".equalsIgnoreCase(key)) {
                rid = jsonReader.nextString();
            } else if ("title".equalsIgnoreCase(key)) {
                title = jsonReader.nextString();
            } else if ("nickName".equalsIgnoreCase(key)) {
                nickName = jsonReader.nextString();
            } else if ("image".equalsIgnoreCase(key)) {
                image = jsonReader.nextString();
            } else if ("channelid".equalsIgnoreCase(key)) {
                channelId = jsonReader.nextString();
            } else if ("roomid".equalsIgnoreCase(key)) {
                roomId = jsonReader.nextString();
            } else if ("count".equalsIgnoreCase(key)) {
                count = jsonReader.nextString();
            } else if ("color".equalsIgnoreCase(key)) {
                color = jsonReader.nextString();
            } else if ("url".equalsIgnoreCase(key)) {
                url = jsonReader.nextString();
            } else if ("level_icon".equalsIgnoreCase(key)) {
                levelIcon = jsonReader.nextString();
            } else if ("level_color".equalsIgnoreCase(key)) {
                levelColor = jsonReader.nextString();
            } else if ("is_secret".equalsIgnoreCase(key)) {
                isSecret = jsonReader.nextString();
            } else if ("banners".equalsIgnoreCase(key)) {
                // Banners are appended in input order without any validity check, so an object
                // with empty img and url still counts toward isValid.
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    BannerItem item = new BannerItem();
                    item.read(jsonReader);
                    this.banners.add(item);
                }
                jsonReader.endArray();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    /**
     * Banner entry: img maps to imageUrl and url to linkUrl, and other keys are skipped.
     */
    public static class BannerItem implements IDataInfo {

        public String imageUrl = "";
        public String linkUrl = "";

        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String key = jsonReader.nextName();
                if ("img".equalsIgnoreCase(key)) {
                    imageUrl = jsonReader.nextString();
                } else if ("url".equalsIgnoreCase(key)) {
                    linkUrl = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }
}
