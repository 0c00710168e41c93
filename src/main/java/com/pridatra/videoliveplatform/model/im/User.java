package com.pridatra.videoliveplatform.model.im;

/**
 * One private-message partner in the chat list: who (rid, name, avatar url, level), the last
 * message, when it came (seconds) and how many are unread.
 */
public class User {
    private final String rid;
    private final String userName;
    private final String url;
    private final String content;
    private final Long time;
    private final int count;
    private final String level;

    public User(String rid, String userName, String url, String content, long time, int count, String level) {
        this.rid = rid;
        this.userName = userName;
        this.url = url;
        this.content = content;
        this.time = time;
        this.count = count;
        this.level = level;
    }

    public String getRid() {
        return rid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public Long getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }

    public String getLevel() {
        return level;
    }
}
