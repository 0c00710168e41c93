/*
 * Parses the photo detail response: the topicdetail object into a Photo and the userinfo object
 * into UserInfo2. After both are read, the poster's rid is copied onto the photo.
 */
package com.pridatra.videoliveplatform.album.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.album.data.adapter.PhotoDetailAdapter;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(PhotoDetailAdapter.class)
public class PhotoDetail implements Serializable, IDataInfo {
    public Photo topicdetail = new Photo();
    public PhotoSectionList.UserInfo2 userinfo = new PhotoSectionList.UserInfo2();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("topicdetail".equals(name)) {
                topicdetail.read(reader);
            } else if ("userinfo".equals(name)) {
                userinfo.read(reader);
            } else {
                reader.skipValue();
            }
        }
        // This runs after the loop, so it works in either key order. It always overwrites any rid
        // read from topicdetail, with an empty string if userinfo was absent.
        topicdetail.rid = userinfo.rid;
        reader.endObject();
    }
}
