package com.tencent.xadlibrary;

/**
 * rose ad slot, shown by RoseAdManager
 */
public final class RoseAD extends AD {

    public RoseAD(String path, String posId) {
        super(path, posId);
        this.type = "rose";
    }
}
