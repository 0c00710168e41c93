/*
 * Holds one fleet member as parsed from a JSON object, with a showMenu flag that the list parser
 * sets. Identity is the rid alone. equals compares rids and hashCode derives from the numeric
 * value of rid, which lets hash sets drop entries repeated across groups.
 */
package com.pridatra.videoliveplatform.fleet.data.model.member;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class MemberUser implements Serializable, IDataInfo {
    public String rid;
    public String nickName;
    public String avatar;
    public String userName;
    public String role;
    public String level;

    public boolean showMenu = false;

    /**
     * All strings start empty rather than null, so a parsed object missing "rid" is rejected by
     * the list parser's empty check.
     */
    public MemberUser() {
        rid = "";
        nickName = "";
        avatar = "";
        userName = "";
        role = "";
        level = "";

        showMenu = false;
    }

    public MemberUser(String rid, String nickName, String avatar, String userName, String role) {
        this.rid = rid;
        this.nickName = nickName;
        this.avatar = avatar;
        this.avatar = avatar;
        this.userName = userName;
        this.role = role;

        showMenu = false;
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        JsonToken jsonToken = reader.peek();
        // A non-object value is skipped whole and leaves the defaults in place.
        if (jsonToken == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                switch (strName) {
                    case "rid":
                        rid = reader.nextString();
                        break;
                    case "nickName":
                        nickName = reader.nextString();
                        break;
                    case "avatar":
                        avatar = reader.nextString();
                        break;
                    case "userName":
                        userName = reader.nextString();
                        break;
                    case "role":
                        role = reader.nextString();
                        break;
                    case "level": {
                        level = reader.nextString();
                        break;
                    }
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        } else {
            reader.skipValue();
        }
    }

    @Override
    public boolean equals(Object obj) {
        MemberUser bean = (MemberUser) obj;
        // False when either rid is null; two users with the same rid are equal whatever their
        // other fields hold.
        return bean != null && bean.rid != null && rid != null && rid.equals(bean.rid);
    }

    @Override
    public int hashCode() {
        // A rid that is not a decimal long hashes to 0. A long beyond int range is truncated by
        // the cast, which still gives equal rids equal hashes.
        long userRid = 0;
        try {
            userRid = Long.parseLong(rid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return rid == null ? Integer.parseInt("0") : (int) userRid;
    }
}
