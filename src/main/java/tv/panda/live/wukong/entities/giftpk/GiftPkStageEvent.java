/*
 * Turns a PK stage message into a tagged event. The ctype code picks which pkstage reader parses
 * the info object, and the result is stored with its code as an untyped Object. isPkStageType
 * tests the same eight codes, so callers can check a code before parsing.
 */
package tv.panda.live.wukong.entities.giftpk;

import org.json.JSONObject;

import tv.panda.live.wukong.entities.pkstage.PkStageCritsMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageFirstBloodMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageGiftTaskMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageMvpMessage;
import tv.panda.live.wukong.entities.pkstage.PkStagePropMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageRewardEggMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageTipMessage;

public class GiftPkStageEvent {
    /**
     * Codes 50 to 57 form one contiguous block. A new code needs both a case in parsePkStageEvent
     * and a clause in isPkStageType.
     */
    public static final int CTYPE_MESSAGE = 50;
    public static final int CTYPE_FIRST_BLOOD = 51;
    public static final int CTYPE_CRITS = 52;
    public static final int CTYPE_GIFT_TASK = 53;
    public static final int CTYPE_REWARD_EGG = 54;
    public static final int CTYPE_PROP = 55;
    public static final int CTYPE_MVP = 56;
    public static final int CTYPE_TIP = 57;
    public int ctype;
    /**
     * Its runtime type follows ctype; for example, 52 holds whatever PkStageCritsMessage.read
     * returned. Consumers therefore switch on ctype before casting.
     */
    public Object info;

    public GiftPkStageEvent(int ctype, Object info) {
        this.ctype = ctype;
        this.info = info;
    }

    /**
     * Static factory. It returns a ready event or null and never throws for an unknown code.
     */
    public static GiftPkStageEvent parsePkStageEvent(int ctype, JSONObject infoObj) {
        Object info = null;
        // An unlisted ctype matches no case and leaves info null.
        switch (ctype) {
            case CTYPE_MESSAGE:
                info = PkStageMessage.read(infoObj);
                break;
            case CTYPE_FIRST_BLOOD:
                info = PkStageFirstBloodMessage.read(infoObj);
                break;
            case CTYPE_CRITS:
                info = PkStageCritsMessage.read(infoObj);
                break;
            case CTYPE_GIFT_TASK:
                info = PkStageGiftTaskMessage.read(infoObj);
                break;
            case CTYPE_REWARD_EGG:
                info = PkStageRewardEggMessage.read(infoObj);
                break;
            case CTYPE_PROP:
                info = PkStagePropMessage.read(infoObj);
                break;
            case CTYPE_MVP:
                info = PkStageMvpMessage.read(infoObj);
                break;
            case CTYPE_TIP:
                info = PkStageTipMessage.read(infoObj);
                break;
        }
        // Both a null from the chosen reader and an unknown code give null. For example, ctype 58
        // returns null without any reader running.
        if (info != null) {
            return new GiftPkStageEvent(ctype, info);
        }
        return null;
    }

    /**
     * Mirrors the switch above, so true here means parsePkStageEvent will try a reader for this
     * code.
     */
    public static boolean isPkStageType(int ctype) {
        return ctype == CTYPE_MESSAGE ||
                ctype == CTYPE_FIRST_BLOOD ||
                ctype == CTYPE_CRITS ||
                ctype == CTYPE_GIFT_TASK ||
                ctype == CTYPE_REWARD_EGG ||
                ctype == CTYPE_PROP ||
                ctype == CTYPE_MVP ||
                ctype == CTYPE_TIP;
    }
}
