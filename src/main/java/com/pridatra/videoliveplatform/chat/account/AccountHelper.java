/*
 * Adapts a PlayerService to IAccountHelper while holding it only through a WeakReference, so this
 * helper never keeps the service alive on its own.
 */
package com.pridatra.videoliveplatform.chat.account;

import java.lang.ref.WeakReference;

import tv.panda.dm.logic.export.IAccountHelper;
import tv.panda.videoliveplatform.api.PlayerService;

public class AccountHelper implements IAccountHelper {

    private WeakReference<PlayerService> accountRef;

    public AccountHelper(PlayerService accountService) {
        accountRef = new WeakReference<PlayerService>(accountService);
    }

    @Override
    public boolean isLogin() {

        boolean isLogin = false;
        // If the service has been garbage-collected, get() yields null and the method reports not
        // logged in.
        PlayerService service = accountRef != null ? accountRef.get() : null;
        if (service != null) {
            isLogin = service.isLogin();
        }
        return isLogin;
    }

    @Override
    public String getRid() {

        // Stays empty when the service is gone; otherwise the numeric rid from user info is turned
        // to text, e.g. 42 becomes "42".
        String rid = "";
        PlayerService service = accountRef != null ? accountRef.get() : null;
        if (service != null) {
            rid = String.valueOf(service.getUserInfo().rid);
        }
        return rid;
    }
}
