/*
 * Stand-in for the China Telecom account SDK (cn.com.chinatelecom.account.lib), which no registry
 * serves: the outcome of a one-key sign-in.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class AuthResultModel {

    public int result;
    public String msg;
    public String accessToken;

    @Override
    public String toString() {
        return "{\"result\":" + result + ",\"msg\":\"" + msg + "\"}";
    }
}
