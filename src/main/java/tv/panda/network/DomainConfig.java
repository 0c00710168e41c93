/*
 * Holds the HTTPS base addresses of the app's backend services as string constants, and classifies
 * arbitrary URLs by their host. Each classifier first pulls the host out with getDomain, then
 * tests whether the host ends with a fixed suffix. All of them except isOpen also require that
 * suffix to be the whole host or to follow a dot. Two helpers make per-call random values: a short
 * decimal number and an MD5 of a random UUID. Every member is static, and secretKey is the only
 * state that can change.
 */
package tv.panda.network;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;
import java.util.UUID;

import tv.panda.utils.Md5Utils;

public class DomainConfig {
    /**
     * This is the only field not declared final, so any code can reassign the key at runtime, and
     * every later read sees the new value.
     */
    public static String secretKey = "YOUR_SECRET_KEY";
    public static final String PREFIX_HTTP = "http://";
    public static final String PREFIX_HTTPS = "https://";

    /**
     * Host suffix used by isOpen. It has no scheme because it is compared against URL.getHost(),
     * and a host never includes one.
     */
    public static final String BASE_OPEN_URL = "m.wan.live.example";

    /**
     * Host suffix tested by isTalmeTroDomain. Like the other BASE_ values it is a bare host, not a
     * full address built with PREFIX_HTTPS.
     */
    public static final String BASE_DOMAIN_URL = "live.example";
    public static final String BASE_DAWANGKA_URL = "10010.com";
    /**
     * Cached length used by isTalmeTroDomain; "live.example" gives 12.
     */
    public static final int BASE_DOMAIN_URL_LENGTH = BASE_DOMAIN_URL.length();
    public static final String BASE_ROOT_PATH = "/";  // 根路径
    /**
     * The suffix checks require this character right before a matched suffix, so a host like
     * "foolive.example" is not taken as a sub-domain of "live.example".
     */
    public static final String DOMAIN_DOT_CHAR = ".";

    /**
     * First of the two suffixes isWangSu accepts; it is tried before BASE_WANGSU_2_URL.
     */
    public static final String BASE_WANGSU_URL = "matocloud.com";
    public static final String BASE_WANGSU_2_URL = "wostore.cn";

    /**
     * Full addresses are built by putting PREFIX_HTTPS in front of a host. Because both parts are
     * constants, the result is a compile-time constant too.
     */
    public static final String M_SAFE_DOMAIN_URL = PREFIX_HTTPS + "m.live.example";

    public static final String M_DOMAIN_URL = M_SAFE_DOMAIN_URL; // 使用M_SAFE_DOMAIN_URL

    public static final String LOGIN_DOMAIN_URL = PREFIX_HTTPS + "u.live.example";
    public static final String PAY_DOMAIN_URL = PREFIX_HTTPS + "pay.live.example";
    public static final String ROOM_API_DOMAIN_URL = PREFIX_HTTPS + "room.api.m.live.example";
    public static final String REPORT_GPS = PREFIX_HTTPS + "collect.star.live.example";

    /**
     * API_SAFE_DOMAIN_URL and API_DOMAIN_URL_SAFE are separate constants with the same value, so
     * moving the API host means editing both.
     */
    public static final String API_SAFE_DOMAIN_URL = PREFIX_HTTPS + "api.m.live.example";
    public static final String API_DOMAIN_URL_SAFE = PREFIX_HTTPS + "api.m.live.example";
    public static final String STATIC_API_DOMAIN_URL_SAFE = PREFIX_HTTPS + "static.api.m.live.example";
    public static final String DI_SAFE_DOMAIN_URL = PREFIX_HTTPS + "di.m.live.example";
    public static final String MEDUSA_SAFE_DOMAIN_URL = PREFIX_HTTPS + "medusa.m.live.example";
    public static final String REPORT_API_DOMAIN_URL = PREFIX_HTTPS + "api.report.live.example";
    public static final String ROLL_DOMAIN_URL = PREFIX_HTTPS + "roll.live.example";
    public static final String SAFE_ROLL_DOMAIN_URL = PREFIX_HTTPS + "roll.live.example";
    public static final String MALL_DOMAIN_URL = PREFIX_HTTPS + "mall.api.m.live.example";
    /**
     * CAMPUS_BASE_URL ends with a slash, so a relative path can follow it directly.
     * CONG_DOMAIN_URL does not, so any path after it needs its own leading slash.
     */
    public static final String CAMPUS_BASE_URL = API_SAFE_DOMAIN_URL + "/tavern/";
    public static final String CONG_DOMAIN_URL = API_SAFE_DOMAIN_URL + "/cong";

    public static final String CAPTCHA_DOMAIN_URL = PREFIX_HTTPS + "captcha.m.live.example";
    public static final String START_DOMAIN_URL = PREFIX_HTTPS + "stars.live.example";

    public static final String PACKAGE_DOMAIN_URL = PREFIX_HTTPS + "bag.gate.live.example";
    public static final String RANK_DOMAIN_URL = PREFIX_HTTPS + "rank.service.live.example";
    public static final String CHECK_SYSTEM_MESSAGE = PREFIX_HTTPS + "message.live.example";

    public static final String API_HOMER_DOMAIN_URL = PREFIX_HTTPS + "api.homer.live.example";

    //system message
    public static final String SYSTEM_MESSAGE_URL = PREFIX_HTTPS + "message.relay.example:8360";

    /**
     * Unlike most entries, this one includes a page path. It shares its host with
     * MEDUSA_SAFE_DOMAIN_URL, MEDUSA_URL and BADGE_MORE_URL.
     */
    public static final String STORE_DOMAIN_URL = PREFIX_HTTPS + "medusa.m.live.example/shop.html";
    public static final String MEDUSA_URL = PREFIX_HTTPS + "medusa.m.live.example";
    public static final String CHAT_SETTING_URL = PREFIX_HTTPS + "privatemsg.live.example";
    public static final String CHAT_HISTORY_URL = PREFIX_HTTPS + "privatemsg.live.example";

    public static final String API_XINGYAN_URL = PREFIX_HTTPS + "m.api.star.live.example";
    public static final String XINGYAN_RANGKING_LIST = PREFIX_HTTPS + "m.star.live.example";
    public static final String API_XINGYAN_SEARCH_URL = PREFIX_HTTPS + "search.star.live.example";
    public static final String API_XINGYAN_RENIBD = PREFIX_HTTPS + "watchlist.star.live.example";
    public static final String DANCE_FESTIVAL_URL = PREFIX_HTTPS + "assembly.api.star.live.example";
    public static final String DANCE_FESTIVAL_TICKET_URL = PREFIX_HTTPS + "assembly.star.live.example";

    public static final String API_VOD_URL = PREFIX_HTTPS + "vod.gate.live.example";

    public static final String STATIC_API_DOMAIN_URL = PREFIX_HTTPS + "static.api.m.live.example";
    public static final String BADGE_MORE_URL = PREFIX_HTTPS + "medusa.m.live.example";

    public static final String MATCH_API_DOMAIN_URL = PREFIX_HTTPS + "pharah.gate.live.example";


    /** xuser */
    public static final String XUSER_GATE_URL = PREFIX_HTTPS + "xuser.gate.live.example";
    public static final String XGAME_HISTORY_URL =PREFIX_HTTPS +"xgame.gate.live.example";
    public static final String VOTE_URL =PREFIX_HTTPS +"vote.gate.live.example";
    public static final String BIZ_GATE_URL =PREFIX_HTTPS +"biz.gate.live.example";
    public static final String REPORT_IMEI_URL = PREFIX_HTTPS + "down.api.m.live.example";

    /** dfp */
    public static final String VIDEO_AD_URL =PREFIX_HTTPS +"dfp.gate.live.example";

    /** itracker */
    public static final String P2P_ITRACKER_URL =PREFIX_HTTPS +"itrack.venice.live.example";

    /** pgc */
    public static final String PGC_DOMAIN_URL = PREFIX_HTTPS + "pgc.live.example";

    public static final String ANCHOR_TASTE_PGC_DOMAIN_URL = PREFIX_HTTPS + "fans.pgc.live.example";
    public static final String CHECK_UPDATE_URL = PREFIX_HTTPS + "update.live.example";
    public static final String MEEPO_GATE_DOMAIN_URL = PREFIX_HTTPS + "meepo.gate.live.example";

    public static final String PANDAKILL_PGC_DOMAIN_URL = PREFIX_HTTPS + "wolfkill.pgc.live.example";
    public static final String PRES8_PGC_DOMAIN_URL = PREFIX_HTTPS + "se.pgc.live.example";
    public static final String AUDI_PGC_DOMAIN_URL = PREFIX_HTTPS + "60000.pgc.live.example";
    public static final String TEXAS_PGC_DOMAIN_URL = PREFIX_HTTPS + "allin.pgc.live.example";

    public static final String AVALON_PGC_DOMAIN_URL = PREFIX_HTTPS + "avalon.pgc.live.example";

    public static final String CAI_PGC_DOMAIN_URL = PREFIX_HTTPS + "cai.pgc.live.example";

    public static final String boxing_PGC_DOMAIN_URL = PREFIX_HTTPS + "king.pgc.live.example";

    public static final String HOST_STAR_PGC_DOMAIN_URL = PREFIX_HTTPS + "collect.pgc.live.example";

    public static final String YES_OR_NO_PGC_DOMAIN_URL = PREFIX_HTTPS + "collect.pgc.live.example";
    public static final String YZQJ_PGC_DOMAIN_URL = PREFIX_HTTPS + "yzqj.pgc.live.example";

    public static final String ROBOT_DOMAIN_URL = PREFIX_HTTPS + "robot.pgc.live.example";

    public static final String go_PGC_DOMAIN_URL = PREFIX_HTTPS + "go.pgc.live.example";

    public static final String ACG_PGC_DOMAIN_URL = PREFIX_HTTPS + "acg.live.example";

    public static final String eatking_PGC_DOMAIN_URL = PREFIX_HTTPS + "eat.pgc.live.example";

    public static final String DIFF_PGC_DOMAIN_URL = PREFIX_HTTPS + "different.pgc.live.example";

    public static final String ROOM_TRAVEL_PGC_DOMAIN_URL = PREFIX_HTTPS + "lvxing.pgc.live.example";

    public static final String ROOM307_PGC_DOMAIN_URL = PREFIX_HTTPS + "307.pgc.live.example";

    public static final String MIKKU_PGC_DOMAIN_URL = PREFIX_HTTPS + "music.pgc.live.example";

    public static final String VOICE_ROOM_DOMAIN_URL = PREFIX_HTTPS + "teemo.gate.live.example";

    public static final String VOICE_ROOM_ATTENTION_URL = PREFIX_HTTPS + "gaea.gate.live.example";

    public static final String VOICE_ROOM_GIFT_URL = PREFIX_HTTPS + "manto.api.m.live.example";

    public static final String ACCOMPANY_GATE_DOMAIN_URL = PREFIX_HTTPS + "dakki.gate.live.example";

    public static final String API_PGC_DOMAIN_URL = PREFIX_HTTPS + "api.pgc.live.example";

    public static boolean isTalmeTroDomain(String curl) {
        boolean bv = false;
        if (!TextUtils.isEmpty(curl)) {
            String host = getDomain(curl);
            if (!TextUtils.isEmpty(host)) {
                int pos = host.lastIndexOf(BASE_DOMAIN_URL);
                // This end check turns lastIndexOf into an ends-with test. It rejects a host where
                // the suffix only sits in the middle: in "live.example.net", pos is 0 but 0 + 12
                // is not 16.
                if ((pos != -1) && ((pos + BASE_DOMAIN_URL_LENGTH) == host.length())) {
                    // pos 0 means the host is the bare base domain, which has no earlier character
                    // to test.
                    if (pos == 0) {
                        bv = true;
                        return bv;
                    }
                    int npre = pos - 1;
                    if (npre >= 0) {
                        String spre = host.substring(npre, npre + 1);
                        if (DOMAIN_DOT_CHAR.equals(spre)) {
                            bv = true;
                            return bv;
                        }
                    }
                }
            }
        }
        return bv;
    }

    /**
     * Same suffix rule as isTalmeTroDomain, applied to BASE_DAWANGKA_URL.
     */
    public static boolean isDawangkaDomain(String curl){
        boolean bv = false;
        if (!TextUtils.isEmpty(curl)) {
            String host = getDomain(curl);
            if (!TextUtils.isEmpty(host)) {
                // BASE_DAWANGKA_URL is 9 characters long, so a 13-character host matches only when
                // pos is 4 and index 3 is ".".
                int pos = host.lastIndexOf(BASE_DAWANGKA_URL);
                if ((pos != -1) && ((pos + BASE_DAWANGKA_URL.length()) == host.length())) {
                    if (pos == 0) {
                        bv = true;
                        return bv;
                    }
                    int npre = pos - 1;
                    if (npre >= 0) {
                        String spre = host.substring(npre, npre + 1);
                        if (DOMAIN_DOT_CHAR.equals(spre)) {
                            bv = true;
                            return bv;
                        }
                    }
                }

            }
        }
        return bv;
    }

    public static String getDomain(String curl) {
        String host = "";
        URL url = null;
        try {
            url = new URL(curl);
            host = url.getHost();
        } catch (MalformedURLException e) {
        }
        return host;
    }

    /**
     * Applies the dot-bounded suffix rule to two suffixes in turn and returns true on the first
     * match. The BASE_WANGSU_2_URL block runs only if the first suffix gave no early return, and
     * it reuses pos.
     */
    public static boolean isWangSu(String curl) {
        boolean bv = false;
        if (!TextUtils.isEmpty(curl)) {
            String host = getDomain(curl);
            if (!TextUtils.isEmpty(host)) {
                int pos = host.lastIndexOf(BASE_WANGSU_URL);
                if ((pos != -1) && ((pos + BASE_WANGSU_URL.length()) == host.length())) {
                    if (pos == 0) {
                        bv = true;
                        return bv;
                    }
                    int npre = pos - 1;
                    if (npre >= 0) {
                        String spre = host.substring(npre, npre + 1);
                        if (DOMAIN_DOT_CHAR.equals(spre)) {
                            bv = true;
                            return bv;
                        }
                    }
                }
                pos = host.lastIndexOf(BASE_WANGSU_2_URL);
                if ((pos != -1) && ((pos + BASE_WANGSU_2_URL.length()) == host.length())) {
                    if (pos == 0) {
                        bv = true;
                        return bv;
                    }
                    int npre = pos - 1;
                    if (npre >= 0) {
                        String spre = host.substring(npre, npre + 1);
                        if (DOMAIN_DOT_CHAR.equals(spre)) {
                            bv = true;
                            return bv;
                        }
                    }
                }
            }
        }
        return bv;
    }

    /**
     * Unlike the other classifiers, this one does no dot check before the suffix. Any host that
     * ends with BASE_OPEN_URL counts, including one where the suffix follows a letter.
     */
    public static boolean isOpen(String curl) {
        boolean bv = false;
        if (!TextUtils.isEmpty(curl)) {
            String host = getDomain(curl);
            if (!TextUtils.isEmpty(host)) {
                int pos = host.lastIndexOf(BASE_OPEN_URL);
                if ((pos != -1) && ((pos + BASE_OPEN_URL.length()) == host.length())) {
                    bv = true;
                    return bv;
                }
            }
        }
        return bv;
    }

    /**
     * Returns a random integer from 0 to 9999 as an unpadded decimal string; for example, 42
     * becomes "42", not "0042". The result is "0" if anything throws. A new Random is created on
     * each call.
     */
    public static String getRn() {
        int max = 10000;
        String curt = "0";
        try {
            int t = new Random().nextInt(max);
            curt = String.valueOf(t);
        } catch (Exception e) {
        }
        return curt;
    }

    /**
     * Hashes the text form of a fresh random UUID with Md5Utils.md5, so the value does not depend
     * on any earlier call.
     */
    public static String getAuthSeq() {
        UUID uuid = UUID.randomUUID();
        return Md5Utils.md5(uuid.toString());
    }

}
