package com.tencent.xadlibrary;

/**
 * idle ad slot, shown by IdleAdController
 */
public final class IdleAD extends AD {

    public IdleAD(String path, String posId) {
        super(path, posId);
        this.type = "idle";
    }
}
