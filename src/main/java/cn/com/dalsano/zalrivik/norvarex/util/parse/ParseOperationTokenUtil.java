/*
 * Builds an OperationToken from a JSON object string: it copies the id, token, user name and
 * platform fields plus the operator and banned flags, and any key that is absent reads as "" or
 * false.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.token.OperationToken;

import org.json.JSONObject;

public class ParseOperationTokenUtil {

    public Object parseData(Object jsonData){
        return parseData((String) jsonData);
    }

    public OperationToken parseData(String jsonData){
        OperationToken operationToken = new OperationToken();
        try {
            // Invalid JSON throws here, before any setter runs, so the caller gets a token with no
            // fields set instead of an exception.
            JSONObject jsonObject = new JSONObject(jsonData);
            operationToken.setId(jsonObject.optString("_id"));
            operationToken.setToken(jsonObject.optString("token"));
            operationToken.setUserName(jsonObject.optString("username"));
            operationToken.setPlatformUserId(jsonObject.optString("platformUserId"));
            operationToken.setPlatformId(jsonObject.optString("platformId"));
            operationToken.setIsOperator(jsonObject.optBoolean("isOperator"));
            operationToken.setIsBanned(jsonObject.optBoolean("isBanned"));
        }catch (Exception e){
        }
        return operationToken;

    }
}
