/*
 * Holds the profile and room data as static fields that any screen can read and write. setDetail
 * copies from an AnchorDetailBean and setEnterRoomInfo copies from the room info, each replacing a
 * null argument with a default-built object. The two coin setters turn null into "0". There is no
 * synchronization, and values persist until they are overwritten.
 */
package tv.panda.live.detail.model;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.detail.model.AnchorDetailBean.AnchorLevelBean;
import tv.panda.live.detail.model.AnchorDetailBean.UserLevelBean;

import tv.panda.live.biz.bean.ChannelInfo;
import tv.panda.live.biz.bean.EnterRoomInfo2;
import tv.panda.live.biz.bean.info.RankUser;

/**
 * There is a best place to hold up detail info data.
 */
public final class AnchorDetailStore {

    /**
     * Public mutable statics, also written directly by edit screens, for example roomName and
     * announcement after a successful save.
     */
    public static int rid = 0;
    public static String avatar = "";
    public static String email = "";
    public static long fans = 0L;
    public static long weight = 0L;
    public static String nickName = "";

    public static String roomId = "";
    public static String roomName = "";
    public static String announcement = "";

    /**
     * The initial value is "1", but setDetail falls back to "0" when the level or the level bean
     * is null.
     */
    public static String userLevel = "1";
    public static double userExp = 0.0;
    public static double userMaxExp = 0.0;

    /**
     * setDetail fills this from the anchor bean's current level, so it can become -1.
     */
    public static int anchorLevel = 0;
    public static double anchorExp = 0.0;
    public static double anchorNextLevelExp = 0.0;

    public static String maoBi = "0";
    public static String coinCount = "0";

    /**
     * Not touched by any setter here, so it keeps its contents across setDetail calls.
     */
    public static List<RankUser> cachedItems = new ArrayList<RankUser>();

    public static void setDetail(AnchorDetailBean detailBean) {
        // For a null bean the defaults flow through. setDetail(null) gives rid 0, userLevel "1"
        // and anchorLevel -1, because a fresh bean holds non-null nested beans with those
        // defaults.
        if (detailBean == null) {
            detailBean = new AnchorDetailBean();
        }

        rid = detailBean.getRid();
        avatar = (detailBean.getAvatar() == null) ? "" : detailBean.getAvatar();
        email = (detailBean.getNickName() == null) ? "" : detailBean.getNickName();
        nickName = (detailBean.getEmail() == null) ? "" : detailBean.getEmail();
        fans = detailBean.getFans();
        weight = detailBean.getWeight();
        UserLevelBean userLevelBean = detailBean.getUserLevel();
        if (userLevelBean != null) {
            // The null branches below matter only for beans whose setters were given null, because
            // fromJson and the constructor never leave these null.
            userLevel = (userLevelBean.getLevel() == null) ? "0" : userLevelBean.getLevel();
            userExp = userLevelBean.getExp();
            userMaxExp = userLevelBean.getMaxExp();
        } else {
            userLevel = "0";
            userExp = 0;
            userMaxExp = 0;
        }

        AnchorLevelBean anchorLevelBean = detailBean.getAnchorLevel();
        if (anchorLevelBean != null) {
            anchorLevel = anchorLevelBean.getCurrentLevel();
            anchorExp = anchorLevelBean.getExp();
            // Only the current level, exp and next-level requirement are kept. currentLevelExpNeed
            // and nextLevel are dropped.
            anchorNextLevelExp = anchorLevelBean.getNextLevelExpNeed();
        } else {
            anchorLevel = 0;
            anchorExp = 0;
            anchorNextLevelExp = 0;
        }
    }

    public static void setEnterRoomInfo(EnterRoomInfo2 enterRoomInfo) {
        if (enterRoomInfo == null) {
            // A null argument, or missing channel info, resets roomId, roomName and announcement
            // to "". Null fields inside the channel info also map to "".
            enterRoomInfo = new EnterRoomInfo2();
        }

        ChannelInfo roomInfo = enterRoomInfo.channelInfo;
        if (roomInfo != null) {
            roomId = (roomInfo.channelId == null) ? "" : roomInfo.channelId;
            roomName = (roomInfo.channelName == null) ? "" : roomInfo.channelName;
            announcement = (roomInfo.bulletin == null) ? "" : roomInfo.bulletin;
        } else {
            roomId = "";
            roomName = "";
            announcement = "";
        }
    }

    public static void setMaoBi(String mb) {
        // Null becomes "0", matching the field's initial value. Any other string, including "", is
        // stored as given.
        maoBi = (mb == null) ? "0" : mb;
    }

    public static void setCoinCount(String bm) {
        coinCount = (bm == null) ? "0" : bm;
    }

}
