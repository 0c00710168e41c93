/*
 * Stand-in for the China Mobile one-key sign-in SDK (com.cmic.sso.sdk), which no registry serves,
 * under the names the app code imports. There is no carrier to ask: the sign-in page's look, kept and
 * unused.
 */
package com.cmic.sso.sdk;

public class b_2 {

    public static class a_2 {

        public a_2 a(boolean value) {
            return this;
        }

        public a_2 a(int color) {
            return this;
        }

        public a_2 a(String text) {
            return this;
        }

        public a_2 b(int color) {
            return this;
        }

        public b_2 a() {
            return new b_2();
        }
    }
}
