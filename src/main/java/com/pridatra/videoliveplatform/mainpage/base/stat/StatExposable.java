/*
 * A view implements this to report its own exposure when asked.
 */
package com.pridatra.videoliveplatform.mainpage.base.stat;

/**
 * 自身控制是否触发曝光的view
 */
public interface StatExposable {
    void expose();
}
