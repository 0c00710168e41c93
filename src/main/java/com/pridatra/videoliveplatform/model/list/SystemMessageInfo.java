package com.pridatra.videoliveplatform.model.list;

import java.util.List;

/**
 * Plain holder for unread and total counts, paging strings and message texts.
 */
public class SystemMessageInfo {
    public int unreadNumber;
    public int total;
    public String page;
    public String pageSize;
    public List<String> msgInfo;
}
