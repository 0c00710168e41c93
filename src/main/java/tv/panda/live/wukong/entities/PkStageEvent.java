/*
 * Turns a PK-stage message into an event. parsePkStageEvent picks a reader class by ctype, runs it
 * on the JSON object and wraps a non-null result together with its ctype. isPkStageType tells
 * whether a ctype belongs to the handled set of 50 to 57. info holds whatever object the chosen
 * reader returned, so consumers have to cast it according to ctype.
 */
package tv.panda.live.wukong.entities;

import org.json.JSONObject;

import tv.panda.live.wukong.entities.pkstage.PkStageCritsMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageFirstBloodMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageGiftTaskMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageMvpMessage;
import tv.panda.live.wukong.entities.pkstage.PkStagePropMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageRewardEggMessage;
import tv.panda.live.wukong.entities.pkstage.PkStageTipMessage;

public class PkStageEvent {
    public int ctype;
    /**
     * Its runtime type follows ctype; for example, it is a PkStageMvpMessage for CTYPE_MVP.
     */
    public Object info;

    public PkStageEvent(int ctype, Object info) {
        this.ctype = ctype;
        this.info = info;
    }

    public static final int CTYPE_MESSAGE = 50;
    public static final int CTYPE_FIRST_BLOOD = 51;
    public static final int CTYPE_CRITS = 52;
    public static final int CTYPE_GIFT_TASK = 53;
    public static final int CTYPE_REWARD_EGG = 54;
    public static final int CTYPE_PROP = 55;
    public static final int CTYPE_MVP = 56;
    public static final int CTYPE_TIP = 57;

    /**
     * Returns null when ctype lies outside 50 to 57 or when the chosen reader returns null. For
     * example, ctype 60 hits default, info stays null, and no event is built.
     */
    public static PkStageEvent parsePkStageEvent(int ctype, JSONObject infoObj) {
        PkStageEvent event = null;
        Object info = null;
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
            default:
                break;
        }
        if (info != null) {
            event = new PkStageEvent(ctype, info);
        }
        return event;
    }

    /**
     * Checks the same eight constants as the switch in parsePkStageEvent, so a new stage type must
     * be added in both places.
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
