/*
 * Maps fleet role strings to boolean checks by exact, case-sensitive comparison against admin,
 * manager, member, visitor and blacklist. Every check returns false for null or empty input except
 * isVisitorOrEmpty.
 */
package com.pridatra.videoliveplatform.fleet.view.member;

import android.text.TextUtils;

public class FleetRoleUtils {

    /**
     * True for either of the two management roles; "Admin" with a capital letter matches neither.
     */
    public static boolean isAdminOrManager(String role) {
        if (!TextUtils.isEmpty(role)) {
            if ("admin".equals(role) || "manager".equals(role)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAdmin(String role) {
        if (!TextUtils.isEmpty(role)) {
            if ("admin".equals(role)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMember(String role) {
        if (!TextUtils.isEmpty(role)) {
            if ("member".equals(role)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isManager(String role) {
        if (!TextUtils.isEmpty(role)) {
            if ("manager".equals(role)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Null and empty count as visitor, so a user with no role gets visitor treatment wherever this
     * is checked. The only non-empty string that matches is "visitor".
     */
    public static boolean isVisitorOrEmpty(String role) {
        if (!TextUtils.isEmpty(role)) {
            if ("visitor".equals(role)) {
                return true;
            }
        }

        if (TextUtils.isEmpty(role)) {
            return true;
        }
        return false;
    }


    public static boolean isBlacklist(String role) {
        if (!TextUtils.isEmpty(role)) {
            if ("blacklist".equals(role)) {
                return true;
            }
        }

        return false;
    }

}
