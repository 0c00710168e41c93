/*
 * Stand-in for the Qiniu PLDroid RTC conference part (obfuscated names of the SDK; not served by any registry): the conference state listener.
 */
package com.qiniu.pili.droid.a;

public interface c_2 {
    void a(b_2 state, int extra);
}
