package cn.com.norvarex.common.track;

import cn.com.norvarex.SdkCore;

/**
 * Bound to one SDK core for its lifetime.
 */
public class Tracker {

    private SdkCore core;

    public void bindCore(SdkCore core) {
        this.core = core;
    }

    public void destroy() {
        core = null;
    }
}
