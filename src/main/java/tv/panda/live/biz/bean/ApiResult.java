/*
 * Turns a raw JSON response body into a JSONObject and copies its errno and errmsg into the public
 * code and msg fields, so callers get both the status and the parsed body from one call. parseJson
 * falls back to the UNKNOWN error values, while parseResponse falls back to a caller-supplied code
 * and a localized data-error message.
 */
package tv.panda.live.biz.bean;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.R;
import tv.panda.live.log.Logger;

public class ApiResult {

    private final String tag = ApiResult.class.getSimpleName();

    /**
     * Both fields start as UNKNOWN, so an object that no parse ever filled still reports an error.
     */
    public String code = PandaBiz.Error.UNKNOWN.code();
    public String msg = PandaBiz.Error.UNKNOWN.msg();

    public JSONObject parseJson(final String content) {
        JSONObject obj = null;
        if (TextUtils.isEmpty(content)) {
            return obj;
        }

        try {
            obj = new JSONObject(content);
        } catch (Exception e) {
            Logger.error(tag, e);
            return null;
        }

        try {
            // getInt also accepts a numeric string, so {"errno":0} and {"errno":"0"} both give
            // code "0"; a missing or non-numeric errno lands in the catch.
            code = "" + obj.getInt("errno");
        } catch (JSONException e) {
            Logger.error(tag, e);
            code = PandaBiz.Error.UNKNOWN.code();
        }
        msg = obj.optString("errmsg", PandaBiz.Error.UNKNOWN.msg());

        return obj;
    }

    /**
     * Unlike parseJson, both early-return paths here also set code to mCode and msg to the
     * localized data-error text, so callers see an error even when nothing could be parsed.
     */
    public JSONObject parseResponse(Context ctx, final String mCode, final String content) {
        JSONObject obj = null;
        if (TextUtils.isEmpty(content)) {
            code = mCode;
            msg = ctx.getString(R.ResourceIds.pl_libbiz_error_data);
            return obj;
        }

        try {
            obj = new JSONObject(content);
        } catch (Exception e) {
            Logger.error(tag, e);
            code = mCode;
            msg = ctx.getString(R.ResourceIds.pl_libbiz_error_data);
            return null;
        }

        try {
            code = "" + obj.getInt("errno");
        } catch (JSONException e) {
            Logger.error(tag, e);
            code = mCode;
        }
        msg = obj.optString("errmsg", ctx.getString(R.ResourceIds.pl_libbiz_error_data));

        return obj;
    }

}
