/*
 * Contract a paged list implements so StickyNavLayout can register itself, read its top state,
 * toggle interception and hand it flings.
 */
package com.pridatra.videoliveplatform.view.home;

public interface StickyScrollChild {
    void fling(int velocityY);
    void setStickyNavLayout(StickyNavLayout stickyNavLayout);
    void setScrollListener(StickyNavCallback listener);
    void setInterceptEnabled(boolean enabled);
    boolean isAtTop();
    void onParentScroll();
}
