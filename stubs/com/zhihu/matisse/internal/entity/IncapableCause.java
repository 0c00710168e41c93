package com.zhihu.matisse.internal.entity;

/** Stand-in for Matisse's IncapableCause: why an item can't be picked. */
public class IncapableCause {
    public final String message;

    public IncapableCause(String message) {
        this.message = message;
    }
}
