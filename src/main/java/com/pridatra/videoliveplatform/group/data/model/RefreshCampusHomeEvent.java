/*
 * Carries a group id and a scroll-to-top flag, both set through the constructor.
 */
package com.pridatra.videoliveplatform.group.data.model;

public class RefreshCampusHomeEvent {

    public String groupId = "";

    public boolean needScrollToTop;

    /**
     * id is stored as passed, so a null argument replaces the empty-string default.
     */
    public RefreshCampusHomeEvent(String id, boolean needScrollToTop) {
        this.groupId = id;
        this.needScrollToTop = needScrollToTop;
    }

}
