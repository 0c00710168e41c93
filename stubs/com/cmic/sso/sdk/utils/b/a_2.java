/*
 * Stand-in for the China Mobile one-key sign-in SDK (com.cmic.sso.sdk), which no registry serves,
 * under the names the app code imports. There is no carrier to ask: told of a click on an added view.
 */
package com.cmic.sso.sdk.utils.b;

import android.content.Context;

public interface a_2 {

    void onClick(Context context);
}
