package com.pridatra.videoliveplatform.fleet.data.model.feed;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetFeedItemInfo2Adapter;
import com.pridatra.videoliveplatform.group.data.model.Topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 群feed项目信息
 */
@JsonAdapter(FleetFeedItemInfo2Adapter.class)
public class FleetFeedItemInfo implements MultiItemEntity, Serializable, IDataInfo {
    public String feedid;
    public String groupid;
    public int ftype;
    public String title;
    public String content;
    public String target;
    public String roomid;
    public long createtime;
    public long updatetime;
    public String topicid;
    public String topic_sign;
    public String pic_type;
    public String topic_type;
    public FleetFeedExt ext;
    public String topic_status;
    public int like_total;
    public boolean liked;
    public int comment_total;
    /**
     * Set only at the end of read() from pics.size(). getItemType() depends on it, so it is 0
     * until parsing finishes.
     */
    public int pic_num;
    public Topic.UserInfo userinfo;
    /**
     * read() appends to this list and never clears it. After convertTopicInfo() it is the same
     * list instance as topic.pics.
     */
    public List<Topic.TopicImg> pics = new ArrayList<>(9);
    /**
     * A mirror of this item's fields, filled by convertTopicInfo() once read() completes.
     */
    public Topic topic = new Topic();

    public FleetFeedItemInfo() {
        feedid = "";
        groupid = "";
        ftype = 0;
        title = "";
        content = "";
        target = "";
        roomid = "";
        topic_sign = "";
        pic_type = "";
        topicid = "";
        topic_type = "";
        topic_status = "";
        like_total = 0;
        comment_total = 0;

        userinfo = new Topic.UserInfo();
        ext = new FleetFeedExt();
    }

    /**
     * ftype 1-6 map to themselves. ftype 7 splits by image count into 8, 9 or 10, and ftype 8
     * becomes 11, so derived types never collide with raw ones. Any other ftype gives 0, which
     * FleetFeedList drops.
     */
    @Override
    public int getItemType() {
        int type;
        if (ftype >= 1 && ftype < 7) {
            type = ftype;
        } else if (ftype == 7) {
            //5张以上 | 3张
            if (pic_num >= 5 || pic_num == 3) {
                // For example, 3, 5 or 9 images all give 10.
                type = 10;
            } else if (pic_num >= 2) {    //2张或4张
                // Only 2 or 4 images reach this branch, since 3 and 5 or more were taken above.
                type = 9;
            } else if (pic_num == 1) {    //单图
                type = 8;
            } else {
                // ftype 7 with no images keeps type 7.
                type = ftype;
            }
        } else if (ftype == 8) {
            type = 11;
        } else {  // 出错了，没有显示类型
            type = 0;
        }
        return type;
    }

    /**
     * Fields start from constructor defaults. A JSON null leaves a field unchanged.
     */
    @Override
    public void read(JsonReader jr) throws Exception {
        JsonToken token = jr.peek();
        if (token == JsonToken.BEGIN_OBJECT) {
            jr.beginObject();
            while (jr.hasNext()) {
                String name = jr.nextName();
                switch (name) {
                    case "feedid": {
                        if (jr.peek() != JsonToken.NULL) {
                            feedid = jr.nextString();
                        } else {
                            jr.skipValue();
                        }
                        break;
                    }
                    case "groupid": {
                        if (jr.peek() != JsonToken.NULL) {
                            groupid = jr.nextString();
                        } else {
                            jr.skipValue();
                        }
                        break;
                    }
                    // Only NumberFormatException is caught, for example for "abc" or 1.5. ftype
                    // then keeps 0, which getItemType() turns into 0.
                    case "ftype": {
                        try {
                            if (jr.peek() != JsonToken.NULL) {
                                ftype = jr.nextInt();
                            } else {
                                jr.skipValue();
                            }
                        } catch (NumberFormatException e) {
                            jr.skipValue();
                        }
                        break;
                    }
                    case "title": {
                        if (jr.peek() != JsonToken.NULL) {
                            title = jr.nextString();
                        } else {
                            jr.skipValue();
                        }
                        break;
                    }
                    case "content": {
                        if (jr.peek() != JsonToken.NULL) {
                            content = jr.nextString();
                        } else {
                            jr.skipValue();
                        }
                        break;
                    }
                    case "target": {
                        if (jr.peek() != JsonToken.NULL) {
                            target = jr.nextString();
                        } else {
                            jr.skipValue();
                        }
                        break;
                    }

                    case "roomid": {
                        if (jr.peek() != JsonToken.NULL) {
                            roomid = jr.nextString();
                        } else {
                            jr.skipValue();
                        }
                        break;
                    }
                    case "createtime": {
                        try {
                            if (jr.peek() != JsonToken.NULL) {
                                createtime = jr.nextLong();
                            } else {
                                jr.skipValue();
                            }
                        } catch (NumberFormatException e) {
                            jr.skipValue();
                        }
                        break;
                    }
                    case "updatetime": {
                        try {
                            if (jr.peek() != JsonToken.NULL) {
                                updatetime = jr.nextLong();
                            } else {
                                jr.skipValue();
                            }
                        } catch (NumberFormatException e) {
                            jr.skipValue();
                        }
                        break;
                    }
                    // The JSON is read into the existing instance, so keys missing from the object
                    // keep the constructor's empty values.
                    case "userinfo": {
                        if (jr.peek() != JsonToken.NULL) {
                            userinfo.read(jr);
                        } else {
                            jr.skipValue();
                        }
                        break;
                    }
                    case "ext": {
                        if (jr.peek() != JsonToken.NULL) {
                            ext.read(jr);
                        } else {
                            jr.skipValue();
                        }
                        break;
                    }
                    case "topicid": {
                        if (jr.peek() != JsonToken.NULL) {
                            topicid = jr.nextString();
                        } else {
                            jr.skipValue();
                        }
                        break;
                    }
                    case "topic_sign": {
                        if (jr.peek() != JsonToken.NULL) {
                            topic_sign = jr.nextString();
                        } else {
                            jr.skipValue();
                        }
                        break;

                    }
                    case "pic_type": {
                        if (jr.peek() != JsonToken.NULL) {
                            pic_type = jr.nextString();
                        } else {
                            jr.skipValue();
                        }
                        break;

                    }
                    case "topic_status": {
                        if (jr.peek() != JsonToken.NULL) {
                            topic_status = jr.nextString();
                        } else {
                            jr.skipValue();
                        }
                        break;

                    }
                    case "topic_type": {
                        if (jr.peek() != JsonToken.NULL) {
                            topic_type = jr.nextString();
                        } else {
                            jr.skipValue();
                        }
                        break;

                    }
                    case "like_total": {
                        try {
                            if (jr.peek() != JsonToken.NULL) {
                                like_total = jr.nextInt();
                            } else {
                                jr.skipValue();
                            }
                        } catch (NumberFormatException e) {
                            jr.skipValue();
                        }
                        break;

                    }
                    case "liked": {

                        if (jr.peek() != JsonToken.NULL) {
                            liked = jr.nextBoolean();
                        } else {
                            jr.skipValue();

                        }
                        break;
                    }

                    case "comment_total": {
                        try {
                            if (jr.peek() != JsonToken.NULL) {
                                comment_total = jr.nextInt();
                            } else {
                                jr.skipValue();
                            }
                        } catch (NumberFormatException e) {
                            jr.skipValue();
                        }
                        break;

                    }
                    // Images are appended, so a second "pics" key would add to the same list.
                    case "pics": {
                        if (jr.peek() == JsonToken.NULL) {
                            jr.skipValue();
                            break;
                        }
                        jr.beginArray();
                        while (jr.hasNext()) {
                            Topic.TopicImg pic = new Topic.TopicImg();
                            pic.read(jr);
                            pics.add(pic);
                        }
                        jr.endArray();
                        // With two or more images, each one is forced to a 200x200 size and its
                        // URL rebuilt for that size. A single image keeps its own dimensions.
                        if (pics.size() > 1) {
                            for (Topic.TopicImg img : pics) {
                                img.w = 200;
                                img.h = 200;
                                img.preWrapperUrl(200, 200);
                            }
                        }
                        break;
                    }
                    default:
                        jr.skipValue();
                        break;
                }
            }
            jr.endObject();
            // This runs after endObject(), so the count covers every image whatever the key order.
            // getItemType() and the list filter rely on it.
            pic_num = pics.size();
            // The copy runs only after every key is read, so JSON field order does not matter.
            convertTopicInfo();
        } else {
            jr.skipValue();
        }
    }

    /**
     * Scalars are copied by value. pics and userinfo are assigned by reference, so later changes
     * to them also show through topic.
     */
    private void convertTopicInfo() {
        topic.comment_total = comment_total;
        topic.createtime = createtime;
        topic.updatetime = updatetime;
        topic.content = content;
        topic.topicid = topicid;
        topic.topic_sign = topic_sign;
        topic.topic_status = topic_status;
        topic.groupid = groupid;
        topic.liked = liked;
        topic.like_total = like_total;
        topic.pics = pics;
        topic.userinfo = userinfo;
        topic.pic_type = pic_type;
    }
}
