/*
 * Models a group topic read from JSON, with its author, pictures and preview comments, and works
 * out what a list needs to show it. read fills the fields from a JsonReader object and hands
 * nested objects to UserInfo, TopicImg and TopicComment. It sets pic_num only after the object
 * closes, so getItemType gives text-only until read has run. For topics with several pictures,
 * read also rewrites each picture's display address to a 200 by 200 size. The like and comment
 * counts keep cached display strings, which merge rebuilds whenever it changes a count.
 */
package com.pridatra.videoliveplatform.group.data.model;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.group.data.adapter.TopicAdapter;
import com.pridatra.videoliveplatform.group.view.activity.PictureBrowseActivity;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(TopicAdapter.class)
public class Topic implements MultiItemEntity, Serializable, IDataInfo {

    /**
     * Picks the list layout from pic_num: 3, or 5 and more, give three columns; 2 or 4 give two
     * columns; 1 gives a single video or image depending on isVideo; 0 or a negative count gives
     * text only. For example, 4 pictures fail the first test and then match pic_num >= 2.
     */
    @Override
    public int getItemType() {
        int type = TYPE_TEXT_ONLY;
        if (pic_num >= 5 || pic_num == 3) {
            type = TYPE_THREE_COLUMN_IMG;
        } else if (pic_num >= 2) {
            type = TYPE_TWO_COLUMN_IMG;
        } else if (pic_num == 1) {
            if (isVideo) {
                type = TYPE_SINGLE_VIDEO;
            } else {
                type = TYPE_SINGLE_IMG;
            }
        }
        return type;
    }

    /**
     * Builds the browse list on first call and caches it in mUriInfos, so later calls return that
     * same list without rereading pics. With no pictures it returns null, because the list is only
     * created when pics is not empty. Each entry takes a picture's url rather than display_url,
     * with null as the second argument.
     */
    public ArrayList<PictureBrowseActivity.UriInfo> getPicUriInfo() {
        if (mUriInfos != null) {
            return mUriInfos;
        }
        if (pics.size() > 0) {
            mUriInfos = new ArrayList<>(9);

            PictureBrowseActivity.UriInfo uriInfo;
            for (TopicImg topicImg : pics) {
                uriInfo = new PictureBrowseActivity.UriInfo(topicImg.url, null);
                mUriInfos.add(uriInfo);
            }
        }
        return mUriInfos;
    }

    /**
     * A topic is pinned when topic_sign equals TOPIC_TOP; calling equals on the constant means an
     * empty sign simply gives false.
     */
    public boolean isTop() {
        return TOPIC_TOP.equals(topic_sign);
    }


    /**
     * Author of the topic, filled in place by Topic.read from the same reader.
     */
    public static class UserInfo implements Serializable, IDataInfo {
        public String avatar = "";
        public String nickName = "";
        public String rid = "";
        public int level;
        public String role = "";

        /**
         * A known key whose value is JSON null falls to the final skipValue, so the field keeps
         * its default. A level that is not an integer is skipped and stays 0.
         */
        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            String strName;
            while (reader.hasNext()) {
                strName = reader.nextName();
                if ("avatar".equals(strName) && reader.peek() != JsonToken.NULL) {
                    avatar = reader.nextString();
                } else if ("nickName".equals(strName) && reader.peek() != JsonToken.NULL) {
                    nickName = reader.nextString();
                } else if ("rid".equals(strName) && reader.peek() != JsonToken.NULL) {
                    rid = reader.nextString();
                } else if ("level".equals(strName) && reader.peek() != JsonToken.NULL) {
                    try {
                        level = reader.nextInt();
                    } catch (NumberFormatException e) {
                        reader.skipValue();
                    }
                } else if ("role".equals(strName) && reader.peek() != JsonToken.NULL) {
                    role = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();

        }
    }

    /**
     * One picture or video attached to a topic.
     */
    public static class TopicImg implements Serializable, IDataInfo {
        public String url = "";
        /**
         * image format, e.g. gif
         */
        public String type = "";
        /**
         * 视频格式 "video"
         */
        public String videotype = "";
        /*
        如果是视频返回视觉封面图
         */
        public String snapshot = "";
        /**
         * 加上多图尺寸标记后的显示地址
         */
        public String display_url = "";

        /**
         * Pixel size as sent in the JSON; Topic.read overwrites both with MULTI_IMG_SIZE when a
         * topic has more than one picture.
         */
        public int w;
        public int h;

        /**
         * Side length used for w, h and the w and h path segments when several pictures are shown
         * together.
         */
        public static final int MULTI_IMG_SIZE = 200;

        public boolean isGif() {
            return "gif".equalsIgnoreCase(type);
        }

        /**
         * Topic.read checks this to mark a single-picture topic as a video.
         */
        public boolean isVideo() {
            return "video".equalsIgnoreCase(videotype);
        }

        /**
         * A w or h value that cannot be read as an integer is skipped and stays 0; unknown keys
         * are skipped.
         */
        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            String strName;

            while (reader.hasNext()) {
                strName = reader.nextName();
                if (JsonReaderHelper.isKeyMatchedStringOrNumber("url", strName, reader)) {
                    url = reader.nextString();
                } else if ("w".equals(strName)) {
                    try {
                        w = reader.nextInt();
                    } catch (NumberFormatException e) {
                        reader.skipValue();
                    }
                } else if ("h".equals(strName)) {
                    try {
                        h = reader.nextInt();
                    } catch (NumberFormatException e) {
                        reader.skipValue();
                    }
                } else if ("type".equals(strName)) {
                    type = reader.nextString();
                } else if ("videotype".equals(strName)) {
                    videotype = reader.nextString();
                } else if ("snapshot".equals(strName)) {
                    snapshot = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }

            reader.endObject();
        }


        /**
         * Sets and returns display_url. It starts from snapshot for GIFs and videos, otherwise
         * from url, then inserts the size before the extension of the file name that
         * URLUtil.guessFileName derives from that address.
         */
        public String preWrapperUrl(int width, int height) {
            display_url = (isGif() || isVideo()) ? snapshot : url;

            String fileName = URLUtil.guessFileName(display_url, null, null);
            if (!TextUtils.isEmpty(fileName)) {
                // Splits at the last dot only: "a.b.jpg" gives "a.b" and "jpg". A name without a
                // dot gives one part, and the address is left as is.
                String[] split = fileName.split("\\.(?=[^.]*$)");
                if (split != null && split.length > 1) {
                    // With width and height 200, "pic.jpg" becomes "pic/w200/h200.jpg", and that
                    // text replaces the first match of the name in display_url.
                    StringBuilder sb = new StringBuilder(split[0]);
                    sb.append("/").append("w").append(width);
                    sb.append("/").append("h").append(height).append(".").append(split[1]);
                    display_url = display_url.replaceFirst(fileName, sb.toString());
                }
            }
            return display_url;
        }

    }

    /**
     * One preview comment, holding the commenter's nickname and text.
     */
    public static class TopicComment implements Serializable, IDataInfo {
        public String src_nick = "";
        public String src_content = "";

        /**
         * Reads src_nick and src_content and skips every other key.
         */
        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            String strName;

            while (reader.hasNext()) {
                strName = reader.nextName();
                if ("src_nick".equals(strName)) {
                    src_nick = reader.nextString();
                } else if ("src_content".equals(strName)) {
                    src_content = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }

            reader.endObject();
        }
    }


    public static final String TOPIC_TOP = "99";


    /**
     * Copies the like count, liked flag and comment count from another Topic and returns true if
     * any of them differed. The display strings are rebuilt only in that case.
     */
    public boolean merge(Topic item) {
        boolean ret = false;
        if (like_total != item.like_total) {
            like_total = item.like_total;
            ret = true;
        }
        if (liked != item.liked) {
            liked = item.liked;
            ret = true;
        }

        if (comment_total != item.comment_total) {
            comment_total = item.comment_total;
            ret = true;
        }

        if (ret) {
            updateLikeTotalStr();
            updateCommentTotalStr();
        }

        return ret;
    }

    /**
     * Applies the same update from an UpdateTopicItemEvent to a topic already held in a list, and
     * returns whether anything changed.
     */
    public boolean merge(UpdateTopicItemEvent item) {
        boolean ret = false;
        if (like_total != item.like_total) {
            like_total = item.like_total;
            ret = true;
        }
        if (liked != item.liked) {
            liked = item.liked;
            ret = true;
        }

        if (comment_total != item.comment_total) {
            comment_total = item.comment_total;
            ret = true;
        }

        if (ret) {
            updateLikeTotalStr();
            updateCommentTotalStr();
        }

        return ret;
    }

    /**
     * like_total_str starts empty and read never fills it, so the first call formats it. After
     * that the cached text is returned until updateLikeTotalStr runs again.
     */
    public String getLikeTotalStr() {
        if (TextUtils.isEmpty(like_total_str)) {
            updateLikeTotalStr();
        }
        return like_total_str;
    }

    /**
     * Counts from 1 to 9999 are shown as is. Counts of 10000 and more are shown in thousands with
     * one truncated decimal, and zero or negative counts as "0". For 12345: 12345 / 1000 = 12 and
     * (12345 % 1000) / 100 = 3, giving "12.3k". For 10050 the tenth is 0 and is dropped, giving
     * "10k".
     */
    public String updateLikeTotalStr() {
        if (like_total > 0 && like_total < 10000) {
            like_total_str = String.valueOf(like_total);
        } else if (like_total >= 10000) {
            StringBuilder sb = new StringBuilder();
            sb.append(like_total / 1000);
            int index = (like_total % 1000) / 100;
            if (index > 0) {
                sb.append(".").append(index);
            }
            sb.append("k");
            like_total_str = sb.toString();
        } else {
            like_total_str = "0";
        }

        return like_total_str;
    }

    /**
     * Formats the comment count on first use and then returns the cached text, the same way
     * getLikeTotalStr does.
     */
    public String getCommentTotalStr() {
        if (TextUtils.isEmpty(comment_total_str)) {
            updateCommentTotalStr();
        }
        return comment_total_str;
    }

    /**
     * Same rule as updateLikeTotalStr, applied to comment_total. For 20999: 20999 / 1000 = 20 and
     * 999 / 100 = 9, giving "20.9k".
     */
    public String updateCommentTotalStr() {
        if (comment_total > 0 && comment_total < 10000) {
            comment_total_str = String.valueOf(comment_total);
        } else if (comment_total >= 10000) {
            StringBuilder sb = new StringBuilder();
            sb.append(comment_total / 1000);
            int index = (comment_total % 1000) / 100;
            if (index > 0) {
                sb.append(".").append(index);
            }
            sb.append("k");
            comment_total_str = sb.toString();
        } else {
            comment_total_str = "0";
        }

        return comment_total_str;
    }


    public String topicid = "";
    public String groupid = "";
    public String roomid = "";
    public long createtime;
    public long updatetime;
    public String topic_type = "";
    public String topic_status = "";
    /**
     * 为99时候表示置顶
     */
    public String topic_sign = "";
    public String content = "";
    public UserInfo userinfo = new UserInfo();
    public String pic_type = "";
    public List<TopicImg> pics = new ArrayList<>(9);
    /**
     * Set from pics.size() at the end of read and used by getItemType.
     */
    public int pic_num;
    public int like_total;
    /**
     * 是否点赞
     */
    public boolean liked;
    public String like_total_str = "";
    public int comment_total;
    public String comment_total_str = "";

    /**
     * Cache for getPicUriInfo; stays null until first built.
     */
    private ArrayList<PictureBrowseActivity.UriInfo> mUriInfos;

    /**
     * 是否订阅
     */
    public boolean subscription;

    /**
     * Set to true only when pics holds exactly one entry and that entry's videotype is video.
     */
    public boolean isVideo;

    /**
     * Preview comments, appended in order by read.
     */
    public List<TopicComment> threecontent = new ArrayList<>(3);


    /**
     * Any known key whose value is JSON null, and a pics value that is not an array, falls to the
     * final skipValue and keeps the field's default. Lists are appended to, not cleared, so each
     * read expects a fresh Topic.
     */
    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        String strName;
        while (reader.hasNext()) {
            strName = reader.nextName();
            if ("topicid".equals(strName) && reader.peek() != JsonToken.NULL) {
                topicid = reader.nextString();
            } else if ("groupid".equals(strName) && reader.peek() != JsonToken.NULL) {
                groupid = reader.nextString();
            } else if ("roomid".equals(strName) && reader.peek() != JsonToken.NULL) {
                roomid = reader.nextString();
            } else if ("createtime".equals(strName) && reader.peek() != JsonToken.NULL) {
                createtime = reader.nextLong();
            } else if ("updatetime".equals(strName) && reader.peek() != JsonToken.NULL) {
                updatetime = reader.nextLong();
            } else if ("topic_type".equals(strName) && reader.peek() != JsonToken.NULL) {
                topic_type = reader.nextString();
            } else if ("topic_status".equals(strName) && reader.peek() != JsonToken.NULL) {
                topic_status = reader.nextString();
            } else if ("topic_sign".equals(strName) && reader.peek() != JsonToken.NULL) {
                topic_sign = reader.nextString();
            } else if ("content".equals(strName) && reader.peek() != JsonToken.NULL) {
                content = reader.nextString();
            } else if ("userinfo".equals(strName) && reader.peek() != JsonToken.NULL) {
                // The nested object is read into the existing UserInfo rather than a new one.
                userinfo.read(reader);
            } else if ("pic_type".equals(strName) && reader.peek() != JsonToken.NULL) {
                pic_type = reader.nextString();
            } else if ("pics".equals(strName) && reader.peek() != JsonToken.NULL && reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                TopicImg topicImg;
                while (reader.hasNext()) {
                    topicImg = new TopicImg();
                    topicImg.read(reader);
                    pics.add(topicImg);
                }
                reader.endArray();

                // Checked before the resize step. A single video keeps its own w and h, and its
                // display_url is not built here.
                if (pics != null && pics.size() == 1 && pics.get(0).isVideo()) {
                    isVideo = true;
                }

                // With two or more pictures, the sizes from the JSON are replaced by
                // MULTI_IMG_SIZE, and each display_url gets the w200/h200 path.
                if (pics.size() > 1) {
                    for (TopicImg pic : pics) {
                        pic.w = TopicImg.MULTI_IMG_SIZE;
                        pic.h = TopicImg.MULTI_IMG_SIZE;
                        pic.preWrapperUrl(TopicImg.MULTI_IMG_SIZE, TopicImg.MULTI_IMG_SIZE);
                    }
                }
            } else if ("like_total".equals(strName) && reader.peek() != JsonToken.NULL) {
                // A count that is not an integer is skipped and keeps its previous value.
                try {
                    like_total = reader.nextInt();
                } catch (NumberFormatException e) {
                    reader.skipValue();
                }
            } else if ("liked".equals(strName) && reader.peek() != JsonToken.NULL) {
                liked = reader.nextBoolean();
            } else if ("subscription".equals(strName) && reader.peek() != JsonToken.NULL) {
                subscription = reader.nextBoolean();
            } else if ("comment_total".equals(strName) && reader.peek() != JsonToken.NULL) {
                try {
                    comment_total = reader.nextInt();
                } catch (NumberFormatException e) {
                    reader.skipValue();
                }
            } else if (JsonReaderHelper.isKeyMatchedNotNull("threecontent", strName, reader)) {
                reader.beginArray();
                TopicComment topicComment;
                while (reader.hasNext()) {
                    topicComment = new TopicComment();
                    topicComment.read(reader);
                    threecontent.add(topicComment);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();

        // Counted after the whole object closes, so it covers every entry in pics.
        pic_num = pics.size();
    }


    /**
     * Layout types returned by getItemType.
     */
    public static final int TYPE_TEXT_ONLY = 1;
    public static final int TYPE_SINGLE_IMG = 2;
    public static final int TYPE_TWO_COLUMN_IMG = 3;
    public static final int TYPE_THREE_COLUMN_IMG = 4;
    public static final int TYPE_SINGLE_VIDEO = 5;


}
