/*
 * Two static hooks taking any object; both bodies are empty.
 */
package com.tencent.tmsdual.roach;

public class RoachReporter {
    public static void flush(Object instance) {
    }

    public static void report(Object instance) {
    }
}
