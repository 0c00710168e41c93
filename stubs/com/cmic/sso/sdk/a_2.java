/*
 * Stand-in for the China Mobile one-key sign-in SDK (com.cmic.sso.sdk), which no registry serves,
 * under the names the app code imports. There is no carrier to ask: a view added to the sign-in page.
 */
package com.cmic.sso.sdk;

import android.view.View;

public class a_2 {

    public static class a_3 {

        public a_3 a(View view) {
            return this;
        }

        public a_3 a(int position) {
            return this;
        }

        public a_3 a(com.cmic.sso.sdk.utils.b.a_2 listener) {
            return this;
        }

        public a_2 a() {
            return new a_2();
        }
    }
}
