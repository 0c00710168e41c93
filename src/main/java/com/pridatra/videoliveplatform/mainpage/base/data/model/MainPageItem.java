/*
 * Models one main page card and its nested parts, filled field by field from a streaming JSON
 * object. read maps each known key to a field and hands nested objects to SkinInfo, KeyValue,
 * BannerItem, Classification and UserInfo2. Keys it does not handle go to onReadMoreItem before
 * being skipped. getItemType turns the opt_type string into an int layout type for the multi-item
 * list adapter. hasPK and isBigRoomCard are checks derived from the parsed fields.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.base.stat.ClickTraceSource;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class MainPageItem implements MultiItemEntity, ClickTraceSource, IDataInfo {
    /**
     * opt_type values that getItemType maps to the ITEM_TYPE_* ints below.
     */
    public static final String OPT_TYPE_ROOM = "room";
    public static final String OPT_TYPE_BIGCARD = "bigcard";
    public static final String OPT_TYPE_LONGIMG = "longimg";
    public static final String OPT_TYPE_SPREAD = "spread";
    public static final String OPT_TYPE_ACT = "act";
    public static final String OPT_TYPE_BANNERS = "banners";
    public static final String OPT_TYPE_TOP_CATE_INLET = "top_cate_inlet";// 列表顶部推广位
    public static final String OPT_TYPE_ALLLIST_AD = "alllist_ad";// 广告
    public static final String OPT_TYPE_REC_HEADER = "rec_header";// 推荐标题
    public static final String OPT_TYPE_INDEX4_AD = "index_ad";// 广告
    public static final String OPT_TYPE_MELRONIA_AD = "melronia_ad";// 广告

    /**
     * Layout types returned by getItemType. longimg is reported as ITEM_TYPE_BANNER, so
     * getItemType itself does not return ITEM_TYPE_LONGIMG.
     */
    public static final int ITEM_TYPE_ROOM = 1;
    public static final int ITEM_TYPE_BIGCARD = 2;
    public static final int ITEM_TYPE_LONGIMG = 3;
    public static final int ITEM_TYPE_SPREAD = 4;
    public static final int ITEM_TYPE_ACT = 5;
    public static final int ITEM_TYPE_BANNER = 6;
    public static final int ITEM_TYPE_TOP_CATE_INLET = 7;
    public static final int ITEM_TYPE_ALLLIST_AD = 8;
    public static final int ITEM_TYPE_REC_HEADER = 9;
    public static final int ITEM_TYPE_INDEX4_AD = 10;
    public static final int ITEM_TYPE_MELRONIA_AD = 11;


    // 卡片类型，见 OPT_TYPE_*
    public String opt_type = "";

    public String url = "";
    public String img = "";
    public String name = "";
    public String sub_title = "";
    public String style_type = "";
    public String show_label = "";
    public String click_trace = "";
    public String click_id = "";
    public String h5gid = "";
    public String city = "";

    /**
     * Filled from the "id" key and left null when that key is absent, which isBigRoomCard treats
     * as no room.
     */
    public String roomid;
    public long person_num = 0;
    public String status = "";
    public double ratio = 0;
    /**
     * Nested objects start non-null so read can fill them in place.
     */
    public UserInfo2 userinfo = new UserInfo2();

    public Classification classification = new Classification();
    public KeyValue room_activity = new KeyValue();

    // pk信息，见 hasPK()
    public List<String> pkinfo;

    public String type = "";

    /**
     * Null until an items key is read; each items key replaces the list with a fresh one.
     */
    public List<BannerItem> items;

    /**
     * Null unless a skininfo key appears.
     */
    public SkinInfo skininfo;

    /**
     * When a JsonReaderHelper check fails, the key moves on to the next branch. A key that no
     * branch takes goes to onReadMoreItem, and it is skipped only when that returns false, so the
     * reader always ends past each value.
     */
    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if (JsonReaderHelper.isKeyMatchedNotNull("opt_type", strName, reader)) {
                opt_type = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("id", strName, reader)) {
                roomid = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("url", strName, reader)) {
                url = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("img", strName, reader) && !JsonReaderHelper.isBeginObject(reader)) {
                img = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("name", strName, reader)) {
                name = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("sub_title", strName, reader)) {
                sub_title = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("person_num", strName, reader)) {
                // A person_num that nextLong cannot parse is skipped, keeping 0; ratio below does
                // the same with nextDouble.
                try {
                    person_num = reader.nextLong();
                } catch (Exception e) {
                    reader.skipValue();
                }
            } else if (JsonReaderHelper.isKeyMatchedNotNull("ratio", strName, reader)) {
                try {
                    ratio = reader.nextDouble();
                } catch (Exception e) {
                    reader.skipValue();
                }
            } else if (JsonReaderHelper.isKeyMatchedNotNull("style_type", strName, reader)) {
                style_type = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("show_label", strName, reader)) {
                show_label = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("click_trace", strName, reader)) {
                click_trace = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("click_id", strName, reader)) {
                click_id = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("h5gid", strName, reader)) {
                h5gid = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("city", strName, reader)) {
                city = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("type", strName, reader)) {
                type = reader.nextString();
            } else if ("userinfo".equals(strName)) {
                userinfo.read(reader);
            } else if ("classification".equals(strName)) {
                classification.read(reader);
            } else if (JsonReaderHelper.isKeyMatchedNotNull("status", strName, reader)) {
                status = reader.nextString();
            } else if ("room_activity".equals(strName)) {
                room_activity.read(reader);
            } else if ("items".equals(strName)) {
                items = new ArrayList<>(5);
                reader.beginArray();
                while (reader.hasNext()) {
                    BannerItem bannersBean = new BannerItem();
                    bannersBean.read(reader);
                    items.add(bannersBean);
                }
                reader.endArray();
            } else if ("skininfo".equals(strName)) {
                skininfo = new SkinInfo();
                skininfo.read(reader);
            } else if ("pkinfo".equals(strName)) {
                // A repeated pkinfo key replaces the list, so only the last array is kept.
                pkinfo = new ArrayList<>(1);
                reader.beginArray();
                while (reader.hasNext()) {
                    pkinfo.add(reader.nextString());
                }
                reader.endArray();
            } else if (!onReadMoreItem(reader, strName)) {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Hook for subclasses to take keys read does not handle. An override must consume the value
     * and return true, or return false and leave the value for read to skip.
     */
    protected boolean onReadMoreItem(JsonReader reader, String name) throws Exception {
        return false;
    }

    /**
     * Holds the img_list4 value of a card's skininfo object; other keys are skipped.
     */
    public static class SkinInfo implements IDataInfo {
        public String imgList4 = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if (JsonReaderHelper.isKeyMatchedNotNull("img_list4", strName, reader)) {
                    imgList4 = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Type and value pair read for room_activity; both stay empty strings when absent.
     */
    public static class KeyValue implements IDataInfo {
        public String type = "";
        public String value = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("type".equals(strName)) {
                    type = reader.nextString();
                } else if ("value".equals(strName)) {
                    value = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * One banner entry, read from a card's items array or from the page's banners array. It
     * answers the click trace calls with its own fields.
     */
    public static class BannerItem implements ClickTraceSource, IDataInfo {
        public String name = "";
        public String styleType = "";
        public String type = "";
        public String clickTrace = "";
        public String clickId = "";
        public String id = "";
        public String url = "";
        public String img = "";
        public String subTitle = "";
        public String h5gid = "";

        /**
         * Package-private, so only classes in this package, such as the readers here and in
         * MainPageData, create banners.
         */
        BannerItem() {}

        @Override
        public String getClickTrace() {
            return clickTrace;
        }

        @Override
        public String getH5gid() {
            return h5gid;
        }

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("name".equals(strName)) {
                    name = reader.nextString();
                } else if ("style_type".equals(strName)) {
                    styleType = reader.nextString();
                } else if ("type".equals(strName)) {
                    type = reader.nextString();
                } else if ("click_trace".equals(strName)) {
                    clickTrace = reader.nextString();
                } else if ("click_id".equals(strName)) {
                    clickId = reader.nextString();
                } else if ("id".equals(strName)) {
                    id = reader.nextString();
                } else if ("url".equals(strName)) {
                    url = reader.nextString();
                } else if ("img".equals(strName)) {
                    img = reader.nextString();
                } else if ("sub_title".equals(strName)) {
                    subTitle = reader.nextString();
                } else if ("h5gid".equals(strName)) {
                    h5gid = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Category cname and ename pair; MainPageData joins its ename with a filter ename to find
     * cluster names.
     */
    public static class Classification implements IDataInfo {
        public String cname = "";
        public String ename = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("cname".equals(strName)) {
                    cname = reader.nextString();
                } else if ("ename".equals(strName)) {
                    ename = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * User fields of a card; the JSON key rid fills roomId.
     */
    public static class UserInfo2 implements IDataInfo {
        public String roomId = "";
        public String userName = "";
        public String nickName = "";
        public String avatar = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("rid".equals(strName)) {
                    roomId = reader.nextString();
                } else if ("userName".equals(strName)) {
                    userName = reader.nextString();
                } else if ("nickName".equals(strName)) {
                    nickName = reader.nextString();
                } else if ("avatar".equals(strName)) {
                    avatar = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * longimg shares the banner layout. An empty, unknown or room value falls to ITEM_TYPE_ROOM
     * because default and the room case share one return. For example, "spread" gives 4 and "xyz"
     * gives 1.
     */
    @Override
    public int getItemType() {
        switch (opt_type) {
            case OPT_TYPE_ACT:
                return ITEM_TYPE_ACT;
            case OPT_TYPE_BANNERS:
                return ITEM_TYPE_BANNER;
            case OPT_TYPE_LONGIMG:
                return ITEM_TYPE_BANNER;
            case OPT_TYPE_SPREAD:
                return ITEM_TYPE_SPREAD;
            case OPT_TYPE_BIGCARD:
                return ITEM_TYPE_BIGCARD;
            case OPT_TYPE_TOP_CATE_INLET:
                return ITEM_TYPE_TOP_CATE_INLET;
            case OPT_TYPE_ALLLIST_AD:
                return ITEM_TYPE_ALLLIST_AD;
            case OPT_TYPE_REC_HEADER:
                return ITEM_TYPE_REC_HEADER;
            case OPT_TYPE_INDEX4_AD:
                return ITEM_TYPE_INDEX4_AD;
            case OPT_TYPE_MELRONIA_AD:
                return ITEM_TYPE_MELRONIA_AD;
            default:
            case OPT_TYPE_ROOM:
                return ITEM_TYPE_ROOM;
        }
    }

    /**
     * These getters serve ClickTraceSource for the card; BannerItem answers the same calls for its
     * own fields.
     */
    @Override
    public String getClickTrace() {
        return click_trace;
    }

    @Override
    public String getH5gid() {
        return h5gid;
    }

    /**
     * True only when pkinfo was read and contains the exact string "pk"; ["pk"] gives true, while
     * ["PK"] or no pkinfo gives false.
     */
    public boolean hasPK() {
        return pkinfo != null && pkinfo.contains("pk");
    }

    /**
     * A bigcard with a null or empty id is not a big room card, so MainPageData leaves it out of
     * bigCardItems.
     */
    public boolean isBigRoomCard() {
        return OPT_TYPE_BIGCARD.equals(opt_type) && !TextUtils.isEmpty(roomid);
    }
}
