/*
 * Holds the auth launch values, preset to the same fallbacks that loadAuthParams uses.
 */
package com.pridatra.videoliveplatform.gamesdk;

public class GameSdkParams {
    public String clientId = "";
    public String sdkVersion = "0";
    public String gameName = "";
}
