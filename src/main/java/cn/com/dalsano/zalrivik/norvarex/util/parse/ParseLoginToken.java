/*
 * Parses a login response of status, message and a nested result into a LoginToken, and exposes
 * the token from a response parsed at construction. The result is parsed in two steps: it is taken
 * out as text, then re-read by the inner parser.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.token.LoginToken;

import org.json.JSONObject;

public class ParseLoginToken implements IParseUtils<String, LoginToken> {

    /**
     * Set only by the String constructor; after the no-argument constructor it stays null and
     * getToken returns an empty string.
     */
    private LoginToken loginToken;

    public ParseLoginToken() {

    }

    public ParseLoginToken(String s) {
        loginToken = parseData(s);
    }

    /**
     * Returns an empty string when nothing was parsed or the result is missing, never null.
     */
    public String getToken() {
        if (loginToken != null && loginToken.getResult() != null) {
            return loginToken.getResult().getToken();
        }
        return "";
    }


    @Override
    public LoginToken parseData(String s) {
        LoginToken loginToken = new LoginToken();
        try {
            // Malformed input throws here and is caught, so msg, status and result stay unset.
            JSONObject jsonObject = new JSONObject(s);
            loginToken.setMsg(jsonObject.optString("msg"));
            loginToken.setStatus(jsonObject.optString("status"));

            // optString renders a nested object as its JSON text. A missing "result" gives an
            // empty string, which ParseResultUtil fails to parse, leaving an empty result object.
            String resultStr = jsonObject.optString("result");
            loginToken.setResult((new ParseResultUtil()).parseData(resultStr));
        } catch (Exception e) {
        }
        return loginToken;
    }

    /**
     * A non-static inner class, so it can only be created from an instance of ParseLoginToken.
     */
    private class ParseResultUtil implements IParseUtils<String, LoginToken.LoginTokenResult> {

        @Override
        public LoginToken.LoginTokenResult parseData(String s) {
            LoginToken.LoginTokenResult loginTokenResult = new LoginToken.LoginTokenResult();
            try {
                JSONObject jsonObject = new JSONObject(s);
                loginTokenResult.setType(jsonObject.optString("type"));
                loginTokenResult.setToken(jsonObject.optString("token"));
            } catch (Exception e) {
            }
            return loginTokenResult;
        }
    }
}
