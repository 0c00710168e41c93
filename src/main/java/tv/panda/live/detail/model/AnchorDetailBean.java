/*
 * Models the profile response with Gson field names and also offers hand-written fromJson parsers
 * that use org.json. Every field starts with a non-null default, and each fromJson keeps that
 * default when a key is absent. The top-level parser delegates to the nested level and rank
 * parsers. It replaces a missing nested object with a fresh default instance, so a parsed bean
 * never holds null nested beans. Each fromJson returns null only for a null input object.
 */
package tv.panda.live.detail.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * 我的资料
 */
public class AnchorDetailBean {

    /**
     * The initializers serve both as defaults for a bean built with new and as the fallbacks
     * passed to the opt* calls in fromJson.
     */
    @SerializedName("rid")
    private int    rid      = 0;
    @SerializedName("avatar")
    private String avatar   = "";
    @SerializedName("email")
    private String email    = "";
    /**
     * "mobile":"null",
     */
    @SerializedName("mobile")
    private String mobile   = "";
    @SerializedName("nickName")
    private String nickName = "";
    @SerializedName("fans")
    private long   fans     = 0;
    @SerializedName("weight")
    private long   weight   = 0;
    /**
     * 等级信息
     */
    @SerializedName("levelInfo")
    private UserLevelBean     userLevel   = new UserLevelBean();
    /**
     * 主播等级信息
     */
    @SerializedName("hlevelInfo")
    private AnchorLevelBean   anchorLevel = new AnchorLevelBean();
    /**
     * rankData
     */
    @SerializedName("rankData")
    private RankDataBean      rankData    = new RankDataBean();

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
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

    public void setFans(long fans) {
        this.fans = fans;
    }

    public long getWeight() {
        return weight;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    public UserLevelBean getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(UserLevelBean userLevel) {
        this.userLevel = userLevel;
    }

    public AnchorLevelBean getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(AnchorLevelBean anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public void setRankData(RankDataBean rankData) {
        this.rankData = rankData;
    }

    /**
     * Builds a fresh bean and then, field by field, reads each key with its current default as
     * fallback. Missing keys therefore leave the initializer values, for example rid 0 and
     * nickName "".
     */
    public static AnchorDetailBean fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AnchorDetailBean detailBean = new AnchorDetailBean();

        // optInt also accepts numeric strings, since org.json coerces them. A value that cannot be
        // read as an int falls back to 0.
        detailBean.setRid(jsonObject.optInt("rid", detailBean.getRid()));
        detailBean.setAvatar(jsonObject.optString("avatar", detailBean.getAvatar()));
        detailBean.setEmail(jsonObject.optString("email", detailBean.getEmail()));
        detailBean.setMobile(jsonObject.optString("mobile", detailBean.getMobile()));
        detailBean.setNickName(jsonObject.optString("nickName", detailBean.getNickName()));
        detailBean.setFans(jsonObject.optLong("fans", detailBean.getFans()));
        detailBean.setWeight(jsonObject.optLong("weight", detailBean.getWeight()));
        // optJSONObject yields null when "levelInfo" is absent or not an object. The nested
        // fromJson then returns null, and a default UserLevelBean with level "1" is used instead.
        UserLevelBean userLevelBean = UserLevelBean.fromJson(jsonObject.optJSONObject("levelInfo"));
        detailBean.setUserLevel(userLevelBean == null ? new UserLevelBean() : userLevelBean);
        AnchorLevelBean anchorLevelBean = AnchorLevelBean.fromJson(jsonObject.optJSONObject("hlevelInfo"));
        detailBean.setAnchorLevel(anchorLevelBean == null ? new AnchorLevelBean() : anchorLevelBean);
        // The same fallback applies to rankData, so a response without it gets anchorGiftSeq "".
        RankDataBean rankData = RankDataBean.fromJson(jsonObject.optJSONObject("rankData"));
        detailBean.setRankData(rankData == null ? new RankDataBean() : rankData);
        return detailBean;
    }

    /**
     * Holds a single string field, parsed from "anchor_gift_seq" with "" as fallback.
     */
    public static class RankDataBean {
        @SerializedName("anchor_gift_seq")
        private String anchorGiftSeq = "";

        public void setAnchorGiftSeq(String anchor_gift_seq) {
            this.anchorGiftSeq = anchor_gift_seq;
        }

        public String getAnchorGiftSeq() {
            return anchorGiftSeq;
        }

        public static RankDataBean fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            RankDataBean rankData = new RankDataBean();
            String anchor_gift_seq = jsonObject.optString("anchor_gift_seq", rankData.getAnchorGiftSeq());
            rankData.setAnchorGiftSeq(anchor_gift_seq);
            return rankData;
        }
    }

    /**
     * 主播等级
     */
    public static class AnchorLevelBean {
        /**
         * "n_lv":"8",
         */
        @SerializedName("n_lv")
        private int    nextLevel            = 1;
        /**
         * "val":"-956765127016448",
         */
        @SerializedName("val")
        private double exp                  = 0;
        /**
         * "c_lv_val":"962072674304",
         */
        @SerializedName("c_lv_val")
        private double currentLevelExpNeed  = 0.0;
        /**
         * "n_lv_val":"10327883419688960",
         */
        @SerializedName("n_lv_val")
        private double nextLevelExpNeed     = 0.0;
        /**
         * "c_lv":"7",
         */
        @SerializedName("c_lv")
        private int    currentLevel         = -1;

        /**
         * Defaults differ per field: nextLevel starts at 1 and currentLevel at -1, so a missing
         * "c_lv" keeps -1 rather than 0.
         */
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

        public int getCurrentLevel() {
            return currentLevel;
        }

        public void setCurrentLevel(int currentLevel) {
            this.currentLevel = currentLevel;
        }

        /**
         * Same pattern as the outer parser. The sample values are strings, and optInt and
         * optDouble convert them. For example "c_lv":"7" gives currentLevel 7, and a missing
         * "c_lv" leaves -1.
         */
        public static AnchorLevelBean fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            AnchorLevelBean anchorLevelBean = new AnchorLevelBean();

            anchorLevelBean.setNextLevel(jsonObject.optInt("n_lv", anchorLevelBean.getNextLevel()));//8
            anchorLevelBean.setExp(jsonObject.optDouble("val", anchorLevelBean.getExp()));//-956765127016448
            // currentLevelExpNeed is filled here, but AnchorDetailStore copies only currentLevel,
            // exp and nextLevelExpNeed from this bean.
            anchorLevelBean.setCurrentLevelExpNeed(jsonObject.optDouble("c_lv_val", anchorLevelBean.getCurrentLevelExpNeed()));

            anchorLevelBean.setNextLevelExpNeed(jsonObject.optDouble("n_lv_val", anchorLevelBean.getNextLevelExpNeed()));
            anchorLevelBean.setCurrentLevel(jsonObject.optInt("c_lv", anchorLevelBean.getCurrentLevel()));
            return anchorLevelBean;
        }
    }

    /**
     * 观众等级
     */
    public static class UserLevelBean {
        /**
         * 经验值
         */
        @SerializedName("exp")
        private double exp                 = 0;
        /**
         * The level is kept as a string, default "1", unlike the anchor level, which is an int.
         */
        @SerializedName("level")
        private String level               = "1";
        /**
         * 当前等级上限
         */
        @SerializedName("max_exp_in_level")
        private double maxExp              = 0;
        /**
         * 到下一个等级所需要的经验
         */
        @SerializedName("upgrade_level_need_exp")
        private double upgradeLevelNeedExp = 0;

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

        public double getMaxExp() {
            return maxExp;
        }

        public void setMaxExp(double maxExp) {
            this.maxExp = maxExp;
        }

        public double getUpgradeLevelNeedExp() {
            return upgradeLevelNeedExp;
        }

        public void setUpgradeLevelNeedExp(double nextLevelExpNeed) {
            this.upgradeLevelNeedExp = nextLevelExpNeed;
        }

        /**
         * Reads "exp", "level", "max_exp_in_level" and "upgrade_level_need_exp", each falling back
         * to its initializer when missing.
         */
        public static UserLevelBean fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            UserLevelBean userLevelBean = new UserLevelBean();

            userLevelBean.setExp(jsonObject.optDouble("exp", userLevelBean.getExp()));
            userLevelBean.setLevel(jsonObject.optString("level", userLevelBean.getLevel()));
            userLevelBean.setMaxExp(jsonObject.optDouble("max_exp_in_level", userLevelBean.getMaxExp()));
            userLevelBean.setUpgradeLevelNeedExp(jsonObject.optDouble("upgrade_level_need_exp",
                    userLevelBean.getUpgradeLevelNeedExp()));
            return userLevelBean;
        }
    }
}
