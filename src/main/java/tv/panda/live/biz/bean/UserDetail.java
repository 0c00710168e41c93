/*
 * Models a user's profile together with three nested objects for user level, anchor level and rank
 * data. Each class carries Gson SerializedName keys and also a hand-written parse that reads the
 * same data from an org.json JSONObject. parse uses each field's current default as the fallback
 * for a missing key. parse never leaves a nested object null: a missing or non-object child is
 * replaced by a fresh default instance.
 */
package tv.panda.live.biz.bean;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class UserDetail {

    /**
     * Unlike the other string fields, rid has no initializer and starts null. parse passes that
     * null as the optString fallback, so rid stays null when the key is absent.
     */
    @SerializedName("rid")
    private String rid; //用户 rid
    @SerializedName("avatar")
    private String avatar = "";
    @SerializedName("email")
    private String email = "";
    @SerializedName("mobile")
    private String mobile = "";
    @SerializedName("nickName")
    private String nickName = "";
    @SerializedName("roomId")
    private String roomId = "";
    /**
     * fans and weight are longs, so parse reads them with optLong, which also accepts numeric
     * strings.
     */
    @SerializedName("fans")
    private long fans = 0;
    @SerializedName("weight")
    private long weight = 0;
    @SerializedName("vip_cate")
    private String vipCate = "";
    @SerializedName("vip_level")
    private int vipLevel = 0;

    /**
     * These three default to empty instances, so their getters return a usable object before any
     * parsing, unless a setter is handed null.
     */
    @SerializedName("levelInfo")
    private UserLevel userLevel = new UserLevel();
    @SerializedName("hlevelInfo")
    private AnchorLevel anchorLevel = new AnchorLevel();
    @SerializedName("rankData")
    private RankData2 rankData = new RankData2();

    /**
     * May return null when rid was never set, or when parse found no rid key.
     */
    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getFans() {
        return fans;
    }

    public void setRoomId(String roomid) {
        this.roomId = roomid;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setFans(long fans) {
        this.fans = fans;
    }

    public long getWeight() {
        return weight;
    }

    public void setWeight(long height) {
        this.weight = height;
    }

    public String getVipCate() {
        return vipCate;
    }

    public void setVipCate(String vip_cate) {
        this.vipCate = vip_cate;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vip_level) {
        this.vipLevel = vip_level;
    }

    public UserLevel getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(UserLevel userLevel) {
        this.userLevel = userLevel;
    }

    public AnchorLevel getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(AnchorLevel anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public RankData2 getRankData() {
        return rankData;
    }

    public void setRankData(RankData2 rankData) {
        this.rankData = rankData;
    }

    /**
     * Returns null for a null object. Every opt call falls back to the new object's own default,
     * so a missing key keeps that default. A present value that cannot be coerced, such as
     * "fans":"abc", also falls back, because optLong returns the fallback in that case.
     */
    public static UserDetail parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        UserDetail detailBean = new UserDetail();

        detailBean.setRid(jsonObject.optString("rid", detailBean.getRid()));
        detailBean.setAvatar(jsonObject.optString("avatar",detailBean.getAvatar()));
        detailBean.setEmail(jsonObject.optString("email", detailBean.getEmail()));
        detailBean.setMobile(jsonObject.optString("mobile", detailBean.getMobile()));
        detailBean.setNickName(jsonObject.optString("nickName", detailBean.getNickName()));
        detailBean.setFans(jsonObject.optLong("fans", detailBean.getFans()));
        detailBean.setWeight(jsonObject.optLong("weight", detailBean.getWeight()));
        // parse looks up the room id under the key "roomid", while the Gson name above is
        // "roomId", and org.json key lookup is case-sensitive.
        detailBean.setRoomId(jsonObject.optString("roomid", detailBean.getRoomId()));
        detailBean.setVipCate(jsonObject.optString("vip_cate", detailBean.getVipCate()));
        // optInt truncates a fractional value, so "vip_level":3.7 is stored as 3.
        detailBean.setVipLevel(jsonObject.optInt("vip_level", detailBean.getVipLevel()));

        // optJSONObject gives null when levelInfo is absent or is not an object. UserLevel.parse
        // then returns null, and the ternary puts a default instance in its place.
        UserLevel userLevel = UserLevel.parse(jsonObject.optJSONObject("levelInfo"));
        detailBean.setUserLevel(userLevel == null ? new UserLevel() : userLevel);

        AnchorLevel anchorLevel = AnchorLevel.parse(jsonObject.optJSONObject("hlevelInfo"));
        detailBean.setAnchorLevel(anchorLevel == null ? new AnchorLevel() : anchorLevel);

        RankData2 rankData = RankData2.parse(jsonObject.optJSONObject("rankData"));
        detailBean.setRankData(rankData == null ? new RankData2() : rankData);

        return detailBean;
    }


    /**
     * Holds an anchor's level progress: the current and next level plus experience figures. The
     * defaults are level -1, next level 1 and zero for each experience value, and parse keeps any
     * default whose key is missing.
     */
    public static class AnchorLevel {

        @SerializedName("n_lv")
        private int nextLevel = 1;
        @SerializedName("val")
        private double exp = 0.0;
        @SerializedName("c_lv_val")
        private double currentLevelExpNeed = 0.0;
        @SerializedName("n_lv_val")
        private double nextLevelExpNeed = 0.0;
        @SerializedName("c_lv")
        private int level = -1;

        public int getNextLevel() {
            return nextLevel;
        }

        public void setNextLevel(int nextLevel) {
            this.nextLevel = nextLevel;
        }

        public double getExp() {
            return exp;
        }

        public void setExp(double exp) {
            this.exp = exp;
        }

        public double getCurrentLevelExpNeed() {
            return currentLevelExpNeed;
        }

        public void setCurrentLevelExpNeed(double currentLevelExpNeed) {
            this.currentLevelExpNeed = currentLevelExpNeed;
        }

        public double getNextLevelExpNeed() {
            return nextLevelExpNeed;
        }

        public void setNextLevelExpNeed(double nextLevelExpNeed) {
            this.nextLevelExpNeed = nextLevelExpNeed;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * Returns null for null input so the caller can pick a fallback. Otherwise it reads each
         * key with optInt or optDouble, where numeric strings are coerced and unusable values keep
         * the default.
         */
        public static AnchorLevel parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            AnchorLevel anchorLevel = new AnchorLevel();

            anchorLevel.setNextLevel(jsonObject.optInt("n_lv", anchorLevel.getNextLevel()));
            anchorLevel.setExp(jsonObject.optDouble("val", anchorLevel.getExp()));
            anchorLevel.setCurrentLevelExpNeed(jsonObject.optDouble("c_lv_val", anchorLevel.getCurrentLevelExpNeed()));
            anchorLevel.setNextLevelExpNeed(jsonObject.optDouble("n_lv_val", anchorLevel.getNextLevelExpNeed()));
            anchorLevel.setLevel(jsonObject.optInt("c_lv", anchorLevel.getLevel()));

            return anchorLevel;

        }

    }

    /**
     * Holds a user's level progress. level is kept as a string with default "1", and the
     * experience figures are doubles that default to 0.
     */
    public static class UserLevel {
        @SerializedName("exp")
        private double exp = 0.0;
        @SerializedName("level")
        private String level = "1";
        @SerializedName("max_exp_in_level")
        private double maxExpInLevel = 0.0;
        @SerializedName("upgrade_level_need_exp")
        private double upgradeLevelNeedExp = 0.0;

        public double getExp() {
            return exp;
        }

        public void setExp(double exp) {
            this.exp = exp;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public double getMaxExpInLevel() {
            return maxExpInLevel;
        }

        public void setMaxExpInLevel(double maxExp) {
            this.maxExpInLevel = maxExp;
        }

        public double getUpgradeLevelNeedExp() {
            return upgradeLevelNeedExp;
        }

        public void setUpgradeLevelNeedExp(double nextLevelExpNeed) {
            this.upgradeLevelNeedExp = nextLevelExpNeed;
        }

        /**
         * Returns null for null input, as AnchorLevel.parse does. Because level is read with
         * optString, a numeric level such as 5 is stored as the text "5".
         */
        public static UserLevel parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            UserLevel userLevel = new UserLevel();

            userLevel.setExp(jsonObject.optDouble("exp", userLevel.getExp()));
            userLevel.setLevel(jsonObject.optString("level", userLevel.getLevel()));
            userLevel.setMaxExpInLevel(jsonObject.optDouble("max_exp_in_level", userLevel.getMaxExpInLevel()));
            userLevel.setUpgradeLevelNeedExp(jsonObject.optDouble("upgrade_level_need_exp", userLevel.getUpgradeLevelNeedExp()));

            return userLevel;
        }

    }

    /**
     * Holds one rank value, anchor_gift_seq, as a string that defaults to empty.
     */
    public static class RankData2 {
        @SerializedName("anchor_gift_seq")
        private String anchorGiftSeq = "";

        public void setAnchorGiftSeq(String anchor_gift_seq) {
            this.anchorGiftSeq = anchor_gift_seq;
        }

        public String getAnchorGiftSeq() {
            return anchorGiftSeq;
        }

        /**
         * Returns null for null input; a missing anchor_gift_seq keeps the empty default.
         */
        public static RankData2 parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            RankData2 rankData = new RankData2();

            rankData.setAnchorGiftSeq(jsonObject.optString("anchor_gift_seq", rankData.getAnchorGiftSeq()));

            return rankData;
        }
    }
}
