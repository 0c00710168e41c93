/*
 * Derives an id from the current user's rid: the MD5 of a fixed salt followed by the rid, prefixed
 * with "mob".
 */
package tv.panda.account.util;

import tv.panda.utils.Md5Utils;
import tv.panda.videoliveplatform.AppServices;

public class MobIdBuilder {
    public static String buildMobId(AppServices app) {
        String rid = String.valueOf( app.getAccountService().getUserInfo().rid );
        String mob = Md5Utils.md5("MOB_ID_SALT_PLACEHOLDER".concat(rid));
        return "mob".concat(mob);
    }
}
