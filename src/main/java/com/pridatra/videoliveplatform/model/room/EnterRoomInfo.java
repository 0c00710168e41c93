/*
 * Collects the sections of a room-entry response into pre-built sub-objects, each parsed in place
 * by its own read on the same JsonReader. read handles the full response, readErrorPrivateRoom
 * only the host, room and user sections, and merge folds another instance's room, video and user
 * data into this one. Keys are compared ignoring case, and unknown keys, or values of the wrong
 * shape, are skipped. After parsing, read links the video section to the transfer policy.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.EnterRoomInfoAdapter;

import java.io.Serializable;

@JsonAdapter(EnterRoomInfoAdapter.class)
public class EnterRoomInfo implements Serializable {
    /**
     * errno, errmsg and the three transfer strings are not set by either read method here.
     */
    public int errno;
    public String errmsg = "";
    public HostInfo hostInfo = new HostInfo();
    public RoomInfo roomInfo = new RoomInfo();
    public VideoInfo videoInfo = new VideoInfo();
    public RoomUserInfo userInfo = new RoomUserInfo();
    public SkinInfo skinInfo = new SkinInfo();
    public TabInfoList tabInfoList = new TabInfoList();
    public GroupInfo groupInfo = new GroupInfo();
    public CustomAvatarInfo customAvatarInfo = new CustomAvatarInfo();
    public TransPolicy transPolicy = new TransPolicy();
    public TxyAdSwitch txyadswitch = new TxyAdSwitch();
    public RollSkinInfo rollSkinInfo = new RollSkinInfo();
    public String transferParam = "";
    public String transferSign = "";
    public String transferTime = "";

    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String strName = in.nextName();
            // These four sections are read for any non-null value and have no catch, so an
            // exception from their read propagates out of this method.
            if ("hostinfo".equalsIgnoreCase(strName) && in.peek() != JsonToken.NULL) {
                hostInfo.read(in);
            } else if ("roominfo".equalsIgnoreCase(strName) && in.peek() != JsonToken.NULL) {
                roomInfo.read(in);
            } else if ("videoinfo".equalsIgnoreCase(strName) && in.peek() != JsonToken.NULL) {
                videoInfo.read(in);
            } else if ("userinfo".equalsIgnoreCase(strName) && in.peek() != JsonToken.NULL) {
                userInfo.read(in);
            } else if ("skininfo".equalsIgnoreCase(strName) && in.peek() != JsonToken.NULL) {
                // skininfo and tabinfo accept any non-null value; an exception from their read is
                // caught and skipValue is called, so the exception doesn't leave this method.
                try {
                    skinInfo.read(in);
                } catch (Exception e) {
                    in.skipValue();
                }
            } else if ("tabinfo".equalsIgnoreCase(strName) && in.peek() != JsonToken.NULL) {
                try {
                    tabInfoList.read(in);
                } catch (Exception e) {
                    in.skipValue();
                }
            } else if ("groupinfo".equalsIgnoreCase(strName) && in.peek() == JsonToken.BEGIN_OBJECT) {
                groupInfo.read(in);
            } else if ("custom_avatar".equalsIgnoreCase(strName) && in.peek() == JsonToken.BEGIN_OBJECT) {
                try {
                    customAvatarInfo.read(in);
                } catch (Exception e) {
                    in.skipValue();
                }

            } else if ("rollskin".equalsIgnoreCase(strName) && in.peek() == JsonToken.BEGIN_OBJECT) {
                try {
                    rollSkinInfo.read(in);
                } catch (Exception e) {
                    in.skipValue();
                }
            } else if ("trans_policy".equalsIgnoreCase(strName) && in.peek() == JsonToken.BEGIN_OBJECT) {
                try {
                    transPolicy.read(in);
                } catch (Exception e) {
                    in.skipValue();
                }
            } else if ("switch".equalsIgnoreCase(strName) && in.peek() == JsonToken.BEGIN_OBJECT) {
                try {
                    txyadswitch.read(in);
                } catch (Exception e) {
                    in.skipValue();
                }
            } else {
                in.skipValue();
            }
        }
        // Done after the loop so the link holds whatever order trans_policy and videoinfo arrive
        // in; with no trans_policy key, the default instance is linked.
        videoInfo.transPolicy = transPolicy;
        in.endObject();
    }

    /**
     * Reads only the host, room and user sections and skips everything else, so the video section
     * and the policy link that read makes are left alone.
     */
    public void readErrorPrivateRoom(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String strName = in.nextName();
            if ("hostinfo".equalsIgnoreCase(strName) && in.peek() != JsonToken.NULL) {
                hostInfo.read(in);
            } else if ("roominfo".equalsIgnoreCase(strName) && in.peek() != JsonToken.NULL) {
                roomInfo.read(in);
            } else if ("userinfo".equalsIgnoreCase(strName) && in.peek() != JsonToken.NULL) {
                userInfo.read(in);
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }

    /**
     * Delegates to the room, video and user sections only; the other sections of oInfo are
     * ignored, and a null oInfo throws NullPointerException.
     */
    public void merge(EnterRoomInfo oInfo) {
        roomInfo.merge(oInfo.roomInfo);
        videoInfo.merge(oInfo.videoInfo);
        userInfo.merge(oInfo.userInfo);
    }
}
