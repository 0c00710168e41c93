package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Serializable;

import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * The "roominfo" section of the enter-room answer: the room's ids, names and category, its
 * audience and fan counts, and its switches. Keys are the field names; a null value keeps the
 * default.
 */
public class RoomInfo implements Serializable, IDataInfo {
    public String id = "";
    public String name = "";
    public String cate = "";
    public String classification = "";
    public String style_type = "";
    public String display_type = "";
    public String roomType = "";
    public String bulletin = "";
    public String pictures_img = "";
    public String personNum = "0";
    public String status = "";
    public long start_time;
    public long end_time;
    public int star_rank;
    public int pk_stat;
    public int payBarrageSwitch;
    public int titanBarrageSwitch;
    public int videojjSwitch;
    public int ngif_switch;
    public int shortVideo;
    private long fans;

    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.skipValue();
                continue;
            }
            switch (name) {
                case "id": id = in.nextString(); break;
                case "name": this.name = in.nextString(); break;
                case "cate": cate = in.nextString(); break;
                case "classification": classification = in.nextString(); break;
                case "style_type": style_type = in.nextString(); break;
                case "display_type": display_type = in.nextString(); break;
                case "room_type": roomType = in.nextString(); break;
                case "bulletin": bulletin = in.nextString(); break;
                case "pictures_img": pictures_img = in.nextString(); break;
                case "person_num": personNum = in.nextString(); break;
                case "status": status = in.nextString(); break;
                case "start_time": start_time = in.nextLong(); break;
                case "end_time": end_time = in.nextLong(); break;
                case "star_rank": star_rank = in.nextInt(); break;
                case "pk_stat": pk_stat = in.nextInt(); break;
                case "pay_barrage_switch": payBarrageSwitch = in.nextInt(); break;
                case "titan_barrage_switch": titanBarrageSwitch = in.nextInt(); break;
                case "fans": fans = in.nextLong(); break;
                case "videojj_switch": videojjSwitch = in.nextInt(); break;
                case "ngif_switch": ngif_switch = in.nextInt(); break;
                case "short_video": shortVideo = in.nextInt(); break;
                default: in.skipValue(); break;
            }
        }
        in.endObject();
    }

    /**
     * Takes the other's non-empty values; the counts always follow the other.
     */
    public void merge(RoomInfo o) {
        if (o == null) {
            return;
        }
        if (!o.id.isEmpty()) id = o.id;
        if (!o.name.isEmpty()) name = o.name;
        if (!o.cate.isEmpty()) cate = o.cate;
        if (!o.classification.isEmpty()) classification = o.classification;
        if (!o.style_type.isEmpty()) style_type = o.style_type;
        if (!o.display_type.isEmpty()) display_type = o.display_type;
        if (!o.roomType.isEmpty()) roomType = o.roomType;
        if (!o.bulletin.isEmpty()) bulletin = o.bulletin;
        if (!o.pictures_img.isEmpty()) pictures_img = o.pictures_img;
        if (!o.status.isEmpty()) status = o.status;
        personNum = o.personNum;
        fans = o.fans;
        start_time = o.start_time;
        end_time = o.end_time;
        star_rank = o.star_rank;
        pk_stat = o.pk_stat;
        payBarrageSwitch = o.payBarrageSwitch;
        titanBarrageSwitch = o.titanBarrageSwitch;
        videojjSwitch = o.videojjSwitch;
        ngif_switch = o.ngif_switch;
        shortVideo = o.shortVideo;
    }

    /**
     * Status "3" is a room closed by the platform.
     */
    public boolean isBlocked() {
        return "3".equals(status);
    }

    public String getPersonNumText() {
        return personNum == null || personNum.isEmpty() ? "0" : personNum;
    }

    public boolean hasShortVideo() {
        return shortVideo == 1;
    }

    public long getFans() {
        return fans;
    }

    public void setFans(long fans) {
        this.fans = Math.max(0, fans);
    }

    public void plusFans(long n) {
        setFans(fans + n);
    }

    public void subFans(long n) {
        setFans(fans - n);
    }

    public String getFansTextFormat() {
        return NumberFormatUtils.formatCountWithUnit(String.valueOf(fans));
    }
}
