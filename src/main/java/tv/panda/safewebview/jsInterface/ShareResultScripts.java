/*
 * Builds fixed "javascript:" snippets that report a share outcome back to the page, for a WebView
 * to run. Each snippet checks that talmetroClientCallback and its onShareResult exist, then calls
 * it with a JSON string holding a platform name and a status. Each factory method fills in one
 * fixed platform and status pair and keeps no state.
 */
package tv.panda.safewebview.jsInterface;

public class ShareResultScripts {
    public static String buildWeichatFriendSuccess() {
        // The snippet calls onShareResult with {"plat":"WEICHAT_FRIEND","status":"success"}, made
        // into a JSON string by JSON.stringify.
        return String.format("javascript: if (talmetroClientCallback && talmetroClientCallback.onShareResult) talmetroClientCallback.onShareResult(JSON.stringify({plat: '%s', status: '%s'}));",
                "WEICHAT_FRIEND", "success");
    }

    public static String buildWeichatFriendFail() {
        // Same template with status 'fail'. The page tells success from failure only by this
        // field.
        return String.format("javascript: if (talmetroClientCallback && talmetroClientCallback.onShareResult) talmetroClientCallback.onShareResult(JSON.stringify({plat: '%s', status: '%s'}));",
                "WEICHAT_FRIEND", "fail");
    }

    public static String buildWeichatZoneSuccess() {
        // Platform WEICHAT_ZONE with status success, so the page tells it apart from a friend
        // share by plat.
        return String.format("javascript: if (talmetroClientCallback && talmetroClientCallback.onShareResult) talmetroClientCallback.onShareResult(JSON.stringify({plat: '%s', status: '%s'}));",
                "WEICHAT_ZONE", "success");
    }

    public static String buildWeichatZoneFail() {
        // Yields plat 'WEICHAT_ZONE', status 'fail'.
        return String.format("javascript: if (talmetroClientCallback && talmetroClientCallback.onShareResult) talmetroClientCallback.onShareResult(JSON.stringify({plat: '%s', status: '%s'}));",
                "WEICHAT_ZONE", "fail");
    }

    public static String buildQqFriendSuccess() {
        // Yields plat 'QQ_FRIEND', status 'success'.
        return String.format("javascript: if (talmetroClientCallback && talmetroClientCallback.onShareResult) talmetroClientCallback.onShareResult(JSON.stringify({plat: '%s', status: '%s'}));",
                "QQ_FRIEND", "success");
    }

    public static String buildQqFriendFail() {
        // Yields plat 'QQ_FRIEND', status 'fail'.
        return String.format("javascript: if (talmetroClientCallback && talmetroClientCallback.onShareResult) talmetroClientCallback.onShareResult(JSON.stringify({plat: '%s', status: '%s'}));",
                "QQ_FRIEND", "fail");
    }

    public static String buildQqZoneSuccess() {
        // Yields plat 'QQ_ZONE', status 'success'.
        return String.format("javascript: if (talmetroClientCallback && talmetroClientCallback.onShareResult) talmetroClientCallback.onShareResult(JSON.stringify({plat: '%s', status: '%s'}));",
                "QQ_ZONE", "success");
    }

    public static String buildQqZoneFail() {
        // Yields plat 'QQ_ZONE', status 'fail'.
        return String.format("javascript: if (talmetroClientCallback && talmetroClientCallback.onShareResult) talmetroClientCallback.onShareResult(JSON.stringify({plat: '%s', status: '%s'}));",
                "QQ_ZONE", "fail");
    }

    public static String buildWeiboSuccess() {
        // Yields plat 'WEIBO', status 'success'. WEIBO has no friend or zone split, unlike the
        // other platforms.
        return String.format("javascript: if (talmetroClientCallback && talmetroClientCallback.onShareResult) talmetroClientCallback.onShareResult(JSON.stringify({plat: '%s', status: '%s'}));",
                "WEIBO", "success");
    }

    public static String buildWeiboFail() {
        // Yields plat 'WEIBO', status 'fail'. The page-side guard skips the call if onShareResult
        // is missing.
        return String.format("javascript: if (talmetroClientCallback && talmetroClientCallback.onShareResult) talmetroClientCallback.onShareResult(JSON.stringify({plat: '%s', status: '%s'}));",
                "WEIBO", "fail");
    }
}
