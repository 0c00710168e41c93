/*
 * Stand-in for the Qiniu PLDroid RTC conference part (obfuscated names of the SDK; not served by any registry): the result of starting a conference: a() started, a(int) failed.
 */
package com.qiniu.pili.droid.a;

public interface f_2 {
    void a();

    void a(int error);
}
