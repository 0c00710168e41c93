/*
 * Stand-in for the China Mobile one-key sign-in SDK (com.cmic.sso.sdk), which no registry serves,
 * under the names the app code imports. There is no carrier to ask: the token listener.
 */
package com.cmic.sso.sdk.b;

import org.json.JSONObject;

public interface b_2 {

    void a(JSONObject result);
}
