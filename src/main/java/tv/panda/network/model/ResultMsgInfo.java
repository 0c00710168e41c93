package tv.panda.network.model;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.event.MessageEvent;

/**
 * The envelope of an API answer, {"errno": n, "errmsg": "...", "data": ...}: error is errno (0 is
 * success) and data the "data" value as JSON text. Account errors are acted on as they are read
 * (see {@link #checkError}).
 */
public class ResultMsgInfo {

    public int error = -1;
    public String errmsg = "";
    public String data = "";

    private final PlayerService accountService;

    public ResultMsgInfo() {
        this(null);
    }

    public ResultMsgInfo(PlayerService accountService) {
        this.accountService = accountService;
    }

    /**
     * Parses the answer; returns the data text, or null when the answer is not a JSON object.
     */
    public String read(String response) {
        String value = read_no_checkerror(response);
        if (value != null) {
            checkError(error, errmsg, accountService);
        }
        return value;
    }

    /** Parses the answer like {@link #read} without acting on account errors. */
    public String read_no_checkerror(String response) {
        error = -1;
        errmsg = "";
        data = "";
        try {
            JSONObject json = new JSONObject(response);
            error = json.has("errno") ? json.optInt("errno", -1) : json.optInt("error", -1);
            errmsg = json.optString("errmsg", "");
            Object value = json.opt("data");
            data = value == null || value == JSONObject.NULL ? "" : value.toString();
        } catch (Exception e) {
            return null;
        }
        return data;
    }

    /** The data text of a successful answer, else "". */
    public String readDataString(String response) {
        String value = read(response);
        return value != null && error == 0 ? value : "";
    }

    /** True when the answer succeeded and its data is true. */
    public boolean readDataBoolean(String response) {
        return "true".equalsIgnoreCase(readDataString(response));
    }

    /** 200, 210 and 313 are handled by {@link #checkError}, so no generic tip is shown for them. */
    public boolean canShowErrorTips() {
        return error != 200 && error != 210 && error != 313;
    }

    /**
     * 801 goes to the account's auth handler; 200 signs out and asks for the login screen; 210 and
     * 313 report an account without a bound mobile.
     */
    public static void checkError(int errno, String errmsg, PlayerService accountService) {
        if (errno == 801) {
            if (accountService != null) {
                accountService.handleAuthError();
            }
        } else if (errno == 200) {
            if (accountService != null) {
                accountService.logout();
            }
            EventBus.getDefault().post(new MessageEvent("MAS_START_LOGIN_UI", ""));
        } else if (errno == 210 || errno == 313) {
            EventBus.getDefault().post(new MessageEvent("MSG_MOBILE_NOT_BIND_ERR", errmsg));
        }
    }
}
