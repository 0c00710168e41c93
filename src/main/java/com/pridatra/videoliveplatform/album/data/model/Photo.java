/*
 * A photo album entry built on Topic. read parses one photo JSON object into the inherited topic
 * fields plus url, rid and bamboo, then derives url and pic_num from the parsed pics list.
 * getOriginUri turns the first picture's url into a Uri.
 */
package com.pridatra.videoliveplatform.album.data.model;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.group.data.model.Topic;

import java.io.Serializable;
import java.util.ArrayList;

public class Photo extends Topic implements Serializable {
    public String url = "";
    public String rid = "";
    public long bamboo = 0;

    public Photo() {
        // read appends parsed pictures to pics and reads its size, so the list must exist before
        // read is called.
        pics = new ArrayList<>(1);
    }

    public Photo(String url, long bamboo) {
        this.url = url;
        this.bamboo = bamboo;
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("topicid".equals(name)) {
                topicid = reader.nextString();
            } else if ("groupid".equals(name)) {
                groupid = reader.nextString();
            } else if ("createtime".equals(name)) {
                createtime = reader.nextLong();
            } else if ("updatetime".equals(name)) {
                updatetime = reader.nextLong();
            } else if ("topic_type".equals(name)) {
                topic_type = reader.nextString();
            } else if ("topic_status".equals(name)) {
                topic_status = reader.nextString();
            } else if ("topic_sign".equals(name)) {
                topic_sign = reader.nextString();
            } else if ("content".equals(name)) {
                content = reader.nextString();
            } else if ("userinfo".equals(name)) {
                // The nested object is read into the userinfo instance Topic already holds, not
                // into a new one.
                userinfo.read(reader);
            } else if ("pic_type".equals(name)) {
                pic_type = reader.nextString();
            }
            else if ("pics".equals(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    Topic.TopicImg topicImg = new Topic.TopicImg();
                    topicImg.read(reader);
                    pics.add(topicImg);
                }
                reader.endArray();
                // Every picture in the list is set to 200 by 200, and preWrapperUrl is called with
                // the same size.
                for (TopicImg img : pics) {
                    img.w = 200;
                    img.h = 200;
                    img.preWrapperUrl(200, 200);
                }
            } else if ("like_total".equals(name)) {
                try {
                    // A malformed number is skipped and leaves like_total unchanged; comment_total
                    // and bamboo below use the same fallback.
                    like_total = reader.nextInt();
                } catch (NumberFormatException e) {
                    reader.skipValue();
                }
            } else if ("liked".equals(name)) {
                liked = reader.nextBoolean();
            } else if ("comment_total".equals(name)) {
                try {
                    comment_total = reader.nextInt();
                } catch (NumberFormatException e) {
                    reader.skipValue();
                }
            } else if ("bamboo".equals(name)) {
                try {
                    bamboo = reader.nextLong();
                } catch (NumberFormatException e) {
                    reader.skipValue();
                }
            } else if ("rid".equals(name)) {
                rid = reader.nextString();
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();

        // url takes the first picture's display_url. With no pictures it keeps its prior value,
        // which is empty for a new Photo.
        if (pics.size() > 0) {
            url = pics.get(0).display_url;
        }
        pic_num = pics.size();
    }

    public Uri getOriginUri(){
        // Falls back to an empty Uri instead of parsing null or empty text, so callers always get
        // a non-null Uri.
        if (pics.size() > 0 && !TextUtils.isEmpty(pics.get(0).url)) {
            return Uri.parse(pics.get(0).url);
        } else {
            return new Uri.Builder().build();
        }
    }
}
