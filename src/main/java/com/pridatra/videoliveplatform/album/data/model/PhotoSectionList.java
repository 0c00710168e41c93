/*
 * Parses one page of the album list into a flat list of SectionPhoto rows for a sectioned list,
 * grouping photos under header rows by their formatted creation time. read handles the owner's
 * userinfo, the total count and the items array. Each photo row and each header row stores its
 * group label. A new header is added only when a photo's label differs from the last row's.
 */
package com.pridatra.videoliveplatform.album.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.album.data.adapter.AlbumListAdapter;
import com.pridatra.videoliveplatform.util.TimeFormatter;

import java.util.ArrayList;

import tv.panda.core.mvp.model.ItemList;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(AlbumListAdapter.class)
public class PhotoSectionList extends ItemList<SectionPhoto> implements IDataInfo {
    public UserInfo2 userInfo = new UserInfo2();

    public PhotoSectionList() {
        // 20 is only the initial capacity; the list grows as rows are added.
        this(20);
    }

    public PhotoSectionList(int initialCapacity) {
        items = new ArrayList<>(initialCapacity);
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("userinfo".equals(name)) {
                userInfo.read(reader);
            } else if ("total".equals(name)) {
                try {
                    // A malformed total is skipped, and total keeps its prior value.
                    total = reader.nextInt();
                } catch (NumberFormatException e) {
                    reader.skipValue();
                }
            } else if ("items".equals(name)) {

                // read never clears items, so on a reused list the last existing row's label
                // counts as the current group.
                reader.beginArray();
                while (reader.hasNext()) {
                    Photo photo = new Photo();
                    photo.read(reader);
                    // A header entry is inserted whenever the formatted month changes
                    if (items.size() == 0) {
                        // With an empty list there is no previous label, so a header row always
                        // comes before the first photo.
                        String monthOrYear = TimeFormatter.formatMonthOrYear(photo.createtime);
                        SectionPhoto month = new SectionPhoto(true, monthOrYear);
                        SectionPhoto photoSection = new SectionPhoto(photo, monthOrYear);
                        items.add(month);
                        items.add(photoSection);
                    } else{
                        // The last row carries the current group label whether it is a header or a
                        // photo. For example, labels A, A, B give the rows: header A, A, A, header
                        // B, B.
                        String getlastMonth = items.get(items.size()-1).header;
                        String getNextMonth = TimeFormatter.formatMonthOrYear(photo.createtime);
                        if(!getNextMonth.equals(getlastMonth)){
                            SectionPhoto month = new SectionPhoto(true, getNextMonth);
                            SectionPhoto photoSection = new SectionPhoto(photo, getNextMonth);
                            items.add(month);
                            items.add(photoSection);
                        }else{
                            SectionPhoto photoSection = new SectionPhoto(photo, getNextMonth);
                            items.add(photoSection);
                        }
                    }

                }
                reader.endArray();

            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
    }

    /**
     * Owner info with fields that default to empty strings; read sets only the keys present and
     * skips all others.
     */
    public static class UserInfo2 implements IDataInfo {
        public String rid = "";
        public String nickName = "";
        public String avatar = "";
        public String userName = "";
        public String level = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("rid".equals(name)) {
                    // Gson's nextString also accepts a JSON number and returns its text, so a
                    // numeric rid still reads.
                    rid = reader.nextString();
                } else if ("nickName".equals(name)) {
                    nickName = reader.nextString();
                } else if ("avatar".equals(name)) {
                    avatar = reader.nextString();
                } else if ("userName".equals(name)) {
                    userName = reader.nextString();
                } else if ("level".equals(name)) {
                    level = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }

            reader.endObject();
        }
    }

}
