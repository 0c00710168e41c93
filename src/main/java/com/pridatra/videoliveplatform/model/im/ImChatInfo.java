package com.pridatra.videoliveplatform.model.im;

import java.util.ArrayList;

/**
 * A private conversation: the partner and this user, the partner's avatar url and the messages,
 * oldest first.
 */
public class ImChatInfo {
    private final String toUserId;
    private final String myUid;
    private String url;
    private final ArrayList<DataBean> list;

    public ImChatInfo(String toUserId, String myUid, String url, ArrayList<DataBean> list) {
        this.toUserId = toUserId;
        this.myUid = myUid;
        this.url = url;
        this.list = list;
    }

    public ArrayList<DataBean> getList() {
        return list;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * One message: who sent it (the view type the adapter shows), its text, a footer line, its
     * time in seconds and the links under it.
     */
    public static class DataBean {
        private final int who;
        private final String text;
        private final String footer;
        private final long date;
        private final ArrayList<Link> links;

        public DataBean(int who, String text, String footer, long date, ArrayList<Link> links) {
            this.who = who;
            this.text = text;
            this.footer = footer;
            this.date = date;
            this.links = links;
        }

        public int getWho() {
            return who;
        }

        public String getText() {
            return text;
        }

        public String getFooter() {
            return footer;
        }

        public long getDate() {
            return date;
        }

        public ArrayList<Link> getLinks() {
            return links;
        }

        public static class Link {
            public String title;
            public String href;

            public Link(String title, String href) {
                this.title = title;
                this.href = href;
            }
        }
    }
}
