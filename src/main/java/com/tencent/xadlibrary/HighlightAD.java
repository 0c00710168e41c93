package com.tencent.xadlibrary;

/**
 * highlight ad slot, shown by InnerHighlightAd
 */
public final class HighlightAD extends AD {

    public HighlightAD(String path, String posId) {
        super(path, posId);
        this.type = "highlight";
    }
}
