/*
 * Stand-in for the Qiniu PLDroid RTC conference part (obfuscated names of the SDK; not served by any registry): remote users joining (a) and leaving (b) a remote window.
 */
package com.qiniu.pili.droid.a;

public interface e_2 {
    void a(h window, String userId);

    void b(h window, String userId);
}
