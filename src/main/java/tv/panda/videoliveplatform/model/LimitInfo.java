/*
 * Holds the limit text and the isget flag from a response and derives from the flag whether a
 * first-charge gift can still be got.
 */
package tv.panda.videoliveplatform.model;

import org.json.JSONObject;

public class LimitInfo {
    public String limit;
    public int isGet;

    /**
     * Starting at 1 means canGet is true until a response says otherwise.
     */
    public LimitInfo() {
        isGet = 1;
    }

    /**
     * Fields are updated only when errno is "0"; optString turns a numeric 0 into "0", so both 0
     * and "0" pass. A missing "data" object or unparseable input throws, the Throwable is caught,
     * and limit and isGet stay unchanged. A missing "isget" gives 1.
     */
    public void parse(String strReponse) {
        try {
            JSONObject jsonObj = new JSONObject(strReponse);
            String errno = jsonObj.optString("errno");
            if ("0".equals(errno)) {
                JSONObject dataObj = jsonObj.getJSONObject("data");
                limit = dataObj.optString("limit");
                isGet = dataObj.optInt("isget", 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Any non-zero value counts as can-get; for example isGet 0 makes this false and every charged
     * or paid check below true.
     */
    public boolean canGet() {
        return isGet != 0;
    }

    /**
     * The first charge is done once the gift for it can no longer be got.
     */
    public boolean isCharged() {
        return !canGet();
    }

    /**
     * Alias that returns the same value as isCharged.
     */
    public boolean hasCharged() {
        return isCharged();
    }

    /**
     * The first-charge gift can no longer be got.
     */
    public boolean isGiftDisabled() {
        return !canGet();
    }

    /**
     * Alias that returns the same value as isCharged.
     */
    public boolean hasPaid() {
        return isCharged();
    }

    /**
     * Alias that returns the same value as isCharged.
     */
    public boolean isPaid() {
        return isCharged();
    }

    /**
     * Only isGet is reset to 1; limit keeps its last value.
     */
    public void reset() {
        isGet = 1;
    }
}
