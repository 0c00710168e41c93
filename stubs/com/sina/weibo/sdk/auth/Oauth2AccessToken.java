/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: a sign-in's token.
 * The stand-in never signs in, so it makes none.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private final String token;
    private final String uid;

    public Oauth2AccessToken(String token, String uid) {
        this.token = token;
        this.uid = uid;
    }

    public boolean isSessionValid() {
        return token != null && !token.isEmpty();
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
