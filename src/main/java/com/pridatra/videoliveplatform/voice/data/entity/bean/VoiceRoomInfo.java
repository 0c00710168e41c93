/*
 * Parses the voice room entry response into one object. It covers the top-level "heartbeat" and
 * "agora_heartbeat", the "role" object, the "room" object, the "pos" array of mic seats, the
 * "banners" array, "is_following" and "report", plus the "userinfo" and "rank_config" objects. The
 * top-level read handles role and room inline and hands each seat, banner, user and rank object to
 * its nested class's read. Seats take their index from array order during parsing, and
 * getIdentityLabel and getPositionIndex rely on it. The secret flag is kept as text and is
 * switched by setSecret and clearSecret.
 */
package com.pridatra.videoliveplatform.voice.data.entity.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.IExpandable;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.voice.data.entity.adapter.VoiceRoomInfoAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(VoiceRoomInfoAdapter.class)
public class VoiceRoomInfo {

    /*麦位项目*/
    public static class MicPosition implements IExpandable {
        public int rid = 0;
        /**
         * Zero-based place of the seat in the "pos" array, set by VoiceRoomInfo.read before the
         * seat parses. JSON never sets it, and the constructors leave it 0.
         */
        public int index;
        public int status = 0;
        public String image = "";
        public String nickName = "";
        public EmoticonPack.EmoticonItem faceInfo;
        public EmoticonPack.EmoticonItem secondaryFaceInfo;
        public DMMessage lastMessage;
        public DMMessage pendingMessage;
        /**
         * The face that was playing when DynamicFaceView started the next one, so that the next
         * play can tell that it interrupts it.
         */
        public EmoticonPack.EmoticonItem lastFace;
        public EmoticonPack.EmoticonItem lastFaceInfo;
        public int mute = 0;
        /**
         * Never read from JSON; only the six-argument constructor sets it.
         */
        public int volume = 0;
        /**
         * Starts at -1, so a seat is not host until the constructor passes 0; read never changes
         * it.
         */
        public int hostFlag = -1; //0为房主
        public int gender = 1;

        public MicPosition() {
        }

        /**
         * index stays 0 here, so getIdentityLabel gives "1号麦" for a non-host seat unless index is
         * changed afterwards.
         */
        public MicPosition(int rid, String image, String nickName, int status, int volume, int hostFlag) {
            this.rid = rid;
            this.image = image;
            this.nickName = nickName;
            this.status = status;
            this.volume = volume;
            this.hostFlag = hostFlag;
        }

        /**
         * Host wins over the seat number. Otherwise the label is the one-based seat, e.g. index 2
         * gives "3号麦", and a negative index gives the empty string.
         */
        public String getIdentityLabel() {
            String label = "";
            if (isHost()) {
                label = "房主";
            } else {
                if (index >= 0) {
                    label = (index + 1) + "号麦";
                }
            }
            return label;
        }

        public boolean isHost() {
            return this.hostFlag == 0;
        }

        public void read(JsonReader reader) throws IOException {
            // Reads only rid, status, image, nickName, mute and gender; hostFlag, volume, index
            // and the face and message fields are left as they were.
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("rid")) {
                    rid = reader.nextInt();
                } else if (name.equalsIgnoreCase("status")) {
                    status = reader.nextInt();
                } else if (name.equalsIgnoreCase("image")) {
                    image = reader.nextString();
                } else if (name.equalsIgnoreCase("nickName")) {
                    nickName = reader.nextString();
                } else if (name.equalsIgnoreCase("mute")) {
                    mute = reader.nextInt();
                } else if (name.equalsIgnoreCase("gender")) {
                    gender = reader.nextInt();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        @Override
        public boolean isExpanded() {
            return false;
        }

        @Override
        public void setExpanded(boolean expanded) {
        }

        @Override
        public List getSubItems() {
            return null;
        }

        @Override
        public int getLevel() {
            return 0;
        }
    }

    //轮播项
    public static class BannerItem {
        public String title = "";
        public String img = "";
        public String url = "";
        public String type = "";

        /**
         * All four fields are read as strings; missing keys keep the empty defaults, and unknown
         * ones are skipped.
         */
        public void read(JsonReader reader) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("title")) {
                    title = reader.nextString();
                } else if (name.equalsIgnoreCase("img")) {
                    img = reader.nextString();
                } else if (name.equalsIgnoreCase("url")) {
                    url = reader.nextString();
                } else if (name.equalsIgnoreCase("type")) {
                    type = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    //排行榜配置项
    public static class RankConfig implements IDataInfo {

        public String img = "";
        public String url = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String itemName = reader.nextName();
                if ("img".equalsIgnoreCase(itemName)) {
                    img = reader.nextString();
                } else if ("url".equalsIgnoreCase(itemName)) {
                    url = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Holds the user's "room_level" value from the "userinfo" object as text; any other key in
     * that object is skipped.
     */
    public static class UserRoomLevel implements IDataInfo {

        public String roomLevel = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String itemName = reader.nextName();
                if ("room_level".equalsIgnoreCase(itemName)) {
                    roomLevel = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Comes from the room object's "rid" key as a number, while roomIdText comes from its "roomid"
     * key as text. The two keys stay distinct even under case-insensitive matching.
     */
    public int roomId = 0;
    public String title = "";
    public String notice = "";
    public String image = "";
    public String channelId = "";
    public String roomIdText = "";
    public int count = 0;
    public long createTime = 0;
    public long updateTime = 0;
    public String nickName = "";
    public String color = "";
    /**
     * Filled from "identity" and "sp_identity" inside the "role" object, not from the top level.
     */
    public int identity = 0;
    public int spIdentity = 0;
    public int heartbeat = 0;
    public int agoraHeartbeat = 0; //agora的心跳时间
    public int followingFlag = 0; //标记是否已经关注
    /**
     * Null until read sees "is_secret" or setSecret or clearSecret runs; isSecret treats null as
     * not secret. nextString also accepts a number, so 2 is stored as "2".
     */
    public String secretFlag;
    /**
     * These values stay in place when the room object lacks "mute" or "status".
     */
    public int mute = 2;
    public int status = 1;
    public String report = "";
    public int level = 0; //房间等级
    public int gender = 1;

    public List<MicPosition> positions = new ArrayList<>();
    public List<BannerItem> banners = new ArrayList<>();
    /**
     * Created up front and filled in place, so a response without "userinfo" or "rank_config"
     * still leaves non-null objects holding empty strings.
     */
    public UserRoomLevel userInfo = new UserRoomLevel();
    public RankConfig rankConfig = new RankConfig();

    //根据用户的id获取到麦位
    public String getPositionIndex(String rid) {
        String index = "";
        if (!TextUtils.isEmpty(rid)) {
            for (int i = 0; i < positions.size(); i++) {
                MicPosition item = positions.get(i);
                if (rid.equalsIgnoreCase(String.valueOf(item.rid))) {
                    index = String.valueOf(i);
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Each read appends to positions and banners without clearing, and the seat counter restarts
     * at 0 for each "pos" array. After a second read, a seat's index can therefore differ from its
     * position in the list, which is what getPositionIndex returns.
     */
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("agora_heartbeat".equalsIgnoreCase(name)) {
                agoraHeartbeat = reader.nextInt();
            } else if ("heartbeat".equalsIgnoreCase(name)) {
                heartbeat = reader.nextInt();
            } else if ("role".equalsIgnoreCase(name)) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String itemName = reader.nextName();
                    if ("identity".equalsIgnoreCase(itemName)) {
                        identity = reader.nextInt();
                    } else if ("sp_identity".equalsIgnoreCase(itemName)) {
                        spIdentity = reader.nextInt();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } else if ("room".equalsIgnoreCase(name)) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String room_name = reader.nextName();
                    if (room_name.equalsIgnoreCase("rid")) {
                        roomId = reader.nextInt();
                    } else if (room_name.equalsIgnoreCase("title")) {
                        title = reader.nextString();
                    } else if (room_name.equalsIgnoreCase("notice")) {
                        notice = reader.nextString();
                    } else if (room_name.equalsIgnoreCase("image")) {
                        image = reader.nextString();
                    } else if (room_name.equalsIgnoreCase("channelid")) {
                        channelId = reader.nextString();
                    } else if (room_name.equalsIgnoreCase("roomid")) {
                        roomIdText = reader.nextString();
                    } else if (room_name.equalsIgnoreCase("count")) {
                        count = reader.nextInt();
                    } else if (room_name.equalsIgnoreCase("createtime")) {
                        createTime = reader.nextLong();
                    } else if (room_name.equalsIgnoreCase("updatetime")) {
                        updateTime = reader.nextLong();
                    } else if (room_name.equalsIgnoreCase("nickName")) {
                        nickName = reader.nextString();
                    } else if (room_name.equalsIgnoreCase("color")) {
                        color = reader.nextString();
                    } else if (room_name.equalsIgnoreCase("status")) {
                        status = reader.nextInt();
                    } else if (room_name.equalsIgnoreCase("mute")) {
                        mute = reader.nextInt();
                    } else if (room_name.equalsIgnoreCase("level")) {
                        level = reader.nextInt();
                    } else if (room_name.equalsIgnoreCase("is_secret")) {
                        secretFlag = reader.nextString();
                    } else if (room_name.equalsIgnoreCase("gender")) {
                        gender = reader.nextInt();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } else if (name.equalsIgnoreCase("pos")) {
                reader.beginArray();
                // Counts array elements so that each seat's index is its zero-based place in this
                // array.
                int position = 0;
                while (reader.hasNext()) {
                    MicPosition item = new MicPosition();
                    item.index = position++;
                    item.read(reader);
                    positions.add(item);
                }
                reader.endArray();
            } else if (name.equalsIgnoreCase("banners")) {
                reader.beginArray();
                while (reader.hasNext()) {
                    BannerItem item = new BannerItem();
                    item.read(reader);
                    banners.add(item);
                }
                reader.endArray();
            } else if (name.equalsIgnoreCase("is_following")) {
                followingFlag = reader.nextInt();
            } else if (name.equalsIgnoreCase("report")) {
                report = reader.nextString();
            } else if ("userinfo".equalsIgnoreCase(name)) {
                userInfo.read(reader);
            } else if ("rank_config".equalsIgnoreCase(name)) {
                rankConfig.read(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Only the text "2" counts; null, "1" or anything else is not secret.
     */
    public boolean isSecret() {
        return "2".equals(secretFlag);
    }

    public void setSecret() {
        secretFlag = "2";
    }

    /**
     * Writes "1", which isSecret reports as not secret.
     */
    public void clearSecret() {
        secretFlag = "1";
    }
}
