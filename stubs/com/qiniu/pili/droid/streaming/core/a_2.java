/*
 * Stand-in for the Qiniu PLDroid streaming SDK (not served by any registry): the SDK's debug switch (an obfuscated class; a() is the instance, c()
 * whether debug logging is on).
 */
package com.qiniu.pili.droid.streaming.core;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public boolean c() {
        return false;
    }
}
