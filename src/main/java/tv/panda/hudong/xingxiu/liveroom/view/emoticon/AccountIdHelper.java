/*
 * Maps an account id through AccountIconUtil.convert, returning null for a null or empty id
 * without calling it.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.text.TextUtils;

import tv.panda.account.avatar.AccountIconUtil;

public class AccountIdHelper {

    public static String convertAccountId(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        return AccountIconUtil.convert(accountId);
    }

}
