/*
 * Holds the logged-in user's profile and nests the host level, group, fleet and linked-room
 * models. The string read parses a login or user-info response: errno 0 is required, and if
 * "authseq" is present it must equal the caller's value before any field is written. The
 * JsonReader read fills only the flat profile strings and rid, and clear resets the object in
 * place so references to it and to its nested models stay usable.
 */
package tv.panda.videoliveplatform.model;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo2 {

    /**
     * Result codes for the string read; that method returns ERR_OK or ERR_OTHER.
     */
    public static final int ERR_NEED_TO_ERASE_DATA = -2;
    public static final int ERR_OK = 0;
    public static final int ERR_OTHER = -1;
    /**
     * Values compared against ishost; isHost is true only for HOSTS.
     */
    public static final int NOT_HOSTS = 0;
    public static final int HOSTS = 1;

    // 用户ID
    public int rid;
    // 用户名
    public String userName;
    // 用户昵称
    public String nickName;
    // 登录邮箱
    public String loginEmail;
    // 手机号码
    public String mobile;
    // 头像
    public String avatar;
    // 登录时间
    public String loginTime;
    // 修改时间
    public String modifyTime;
    // 标识是否主播
    public int ishost;
    // 是否关注房间
    public String isFollowed;
    // 身份
    public String identify;
    // 房间号
    public String roomid;
    // 熊猫豆
    public String bamboos;

    public String maobi;
    // 徽章
    public String badge;
    // 熊猫人气等级
    public HostLevel hostLevel;

    public CampusInfo campusInfo;

    public FleetInfo fleetInfo;

    /**
     * Final, so it is only ever reset in place through clear and never replaced.
     */
    public final ThirdPartyRoomInfo mHostInfo;

    /**
     * A positive value marks the user as a host on that platform, as isXingyanHost checks.
     */
    public long xingYanRoomId;
    public long pandaRoomId;

    public int vip_level;
    public int vip_cate;
    public int barcnt;
    public String occupation_name = "";
    public String hosturl = "";
    public String gender = ""; // 性别
    public String birthday = "";// 生日

    public int level;
    public long exp;
    public long next_level_exp;

    /**
     * bamboos and maobi start as "0" rather than empty, and clear uses the same values.
     */
    public UserInfo2() {
        rid = 0;
        userName = "";
        nickName = "";
        loginEmail = "";
        mobile = "";
        avatar = "";
        loginTime = "";
        modifyTime = "";
        bamboos = "0";
        maobi = "0";
        badge = "";
        isFollowed = "";
        identify = "";
        xingYanRoomId = 0;
        pandaRoomId = 0;

        level = 0;
        exp = 0;
        next_level_exp = 0;

        hostLevel = new HostLevel();
        campusInfo = new CampusInfo();
        fleetInfo = new FleetInfo();
        mHostInfo = new ThirdPartyRoomInfo();

        vip_level = 0;
        vip_cate = 0;
    }

    /**
     * Only ishost == 1 counts; any other value, including 2, is not a host.
     */
    public boolean isHost() {
        return ishost == HOSTS;
    }

    public boolean isXingyanHost() {
        return xingYanRoomId > 0;
    }

    /**
     * Returns ERR_OK after filling fields or ERR_OTHER on any failure; on ERR_OTHER profile fields
     * are left untouched. When errno is non-zero the server's errmsg is appended to sb, so sb must
     * be non-null in that case.
     */
    public int read(String json, String authseq, StringBuilder sb) {
        int nResult = ERR_OK;
        try {
            JSONObject jsonobj = new JSONObject(json);
            // getInt throws when "errno" is missing; the JSONException is caught below and the
            // result is ERR_OTHER.
            int error = jsonobj.getInt("errno");

            if (error == 0) {
                // When the response carries "authseq" it has to match the value the caller sent,
                // so a response meant for another request is rejected.
                boolean bHas = jsonobj.has("authseq");
                if (bHas) {
                    String strRpt = jsonobj.getString("authseq");
                    // The match is exact; a null authseq argument never matches, which gives
                    // ERR_OTHER.
                    if (strRpt.equals(authseq)) {
                        JSONObject dataobj = jsonobj.optJSONObject("data");
                        if (dataobj != null) {
                            int rid = dataobj.optInt("rid");
                            // A missing or non-positive rid counts as a failed read and leaves all
                            // fields unchanged.
                            if (rid > 0) {
                                this.rid = rid;
                                this.nickName = dataobj.optString("nickName");
                                this.userName = dataobj.optString("userName");
                                this.avatar = dataobj.optString("avatar");
                                this.loginEmail = dataobj.optString("email");
                                this.mobile = dataobj.optString("mobile");
                                this.ishost = dataobj.optInt("ishost");
                                // hosturl is assigned only in this branch; the branch without
                                // authseq leaves it as it was.
                                this.hosturl = dataobj.optString("hosturl");
                                this.roomid = dataobj.optString("roomid");
                                this.badge = dataobj.optString("badge");
                                this.identify = dataobj.optString("identify");

                                // For a missing nested object, HostLevel and FleetInfo keep their
                                // old values while CampusInfo clears itself.
                                this.hostLevel.read(dataobj.optJSONObject("level"));
                                this.campusInfo.readFromJson(dataobj.optJSONObject("groupinfo"));
                                this.fleetInfo.readFromJson(dataobj.optJSONObject("erisinfo"));

                            } else {
                                nResult = ERR_OTHER;
                            }
                        } else {
                            nResult = ERR_OTHER;
                        }
                    } else {
                        nResult = ERR_OTHER;
                    }
                } else {
                    // Responses without "authseq" skip the match and apply the same rid check and
                    // fields, apart from hosturl.
                    JSONObject dataobj = jsonobj.optJSONObject("data");
                    if (dataobj != null) {
                        int rid = dataobj.optInt("rid");
                        if (rid > 0) {
                            this.rid = rid;
                            this.nickName = dataobj.optString("nickName");
                            this.userName = dataobj.optString("userName");
                            this.avatar = dataobj.optString("avatar");
                            this.loginEmail = dataobj.optString("email");
                            this.mobile = dataobj.optString("mobile");
                            this.ishost = dataobj.optInt("ishost");
                            this.roomid = dataobj.optString("roomid");
                            this.badge = dataobj.optString("badge");
                            this.identify = dataobj.optString("identify");

                            this.hostLevel.read(dataobj.optJSONObject("level"));
                            this.campusInfo.readFromJson(dataobj.optJSONObject("groupinfo"));
                            this.fleetInfo.readFromJson(dataobj.optJSONObject("erisinfo"));
                        } else {
                            nResult = ERR_OTHER;
                        }
                    } else {
                        nResult = ERR_OTHER;
                    }
                }
            } else { // 错误处理
                // getString throws when "errmsg" is missing, so sb stays unchanged and the catch
                // returns ERR_OTHER. For example {"errno":1,"errmsg":"x"} appends "x" and returns
                // -1.
                String text = jsonobj.getString("errmsg");
                sb.append(text);
                nResult = ERR_OTHER;
            }

        } catch (JSONException e) {
            nResult = ERR_OTHER;
            e.printStackTrace();
        }

        return nResult;
    }

    /**
     * Key names match case-insensitively and JSON nulls are skipped, so those fields keep their
     * values; nothing is cleared first and the nested models are not touched.
     */
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();

        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("rid".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                // nextInt throws for a non-numeric rid, and that exception reaches the caller.
                this.rid = reader.nextInt();
            } else if ("userName".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.userName = reader.nextString();
            } else if ("nickName".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.nickName = reader.nextString();
            } else if ("loginEmail".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.loginEmail = reader.nextString();
            } else if ("mobile".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.mobile = reader.nextString();
            } else if ("avatar".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.avatar = reader.nextString();
            } else if ("loginTime".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.loginTime = reader.nextString();
            } else if ("modifyTime".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.modifyTime = reader.nextString();
            } else if ("is_followed".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.isFollowed = reader.nextString();
            } else if ("bamboos".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.bamboos = reader.nextString();
            } else if ("badge".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.badge = reader.nextString();
            } else if ("identify".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.identify = reader.nextString();
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
    }

    /**
     * Resets the fields listed below; others, such as isFollowed, identify, roomid and hosturl,
     * keep their values.
     */
    public void clear() {
        rid = 0;
        userName = "";
        nickName = "";
        loginEmail = "";
        mobile = "";
        avatar = "";
        loginTime = "";
        modifyTime = "";
        bamboos = "0";
        maobi = "0";
        level = 0;
        exp = 0;
        next_level_exp = 0;

        ishost = 0;
        badge = "";
        // The nested models are reset in place rather than replaced, so references to them held
        // elsewhere see the cleared state.
        hostLevel.clear();

        xingYanRoomId = 0;
        pandaRoomId = 0;

        campusInfo.clear();
        fleetInfo.reset();

        mHostInfo.clear();
        vip_level = 0;
        vip_cate = 0;

        gender = "";
        birthday = "";
    }

    /**
     * Falls back to "User" plus rid when nickName is null or empty; for example rid 123 gives
     * "User123".
     */
    public String getUserDisplayName() {
        return !TextUtils.isEmpty(nickName) ? nickName : String.format("User%d", rid);
    }

    /**
     * 是否加入某发起集团
     */
    public boolean isInGroup(String groupId) {
        // Exact, case-sensitive match against the stored group id; a null argument returns false.
        return campusInfo.groupId.equals(groupId);
    }

    /**
     * Only gender and birthday are written, and only when errno is "0"; a missing key becomes an
     * empty string. Bad JSON or a missing "data" object is caught and leaves both fields
     * unchanged.
     */
    public void readGenderBirthday(String strReponse) {
        try {
            JSONObject jsonObj = new JSONObject(strReponse);
            String errno = jsonObj.optString("errno");
            if ("0".equals(errno)) {
                JSONObject dataObj = jsonObj.getJSONObject("data");
                if (dataObj != null) {
                    gender = dataObj.optString("gender");
                    birthday = dataObj.optString("birthday");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
