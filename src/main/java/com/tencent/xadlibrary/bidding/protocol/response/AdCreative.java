package com.tencent.xadlibrary.bidding.protocol.response;

import java.util.List;

/**
 * The creative of a bid: its texts, the image urls (actionUrls), the landing url and the monitor urls.
 */
public final class AdCreative {
    public int type;
    public int subType;
    public List<String> actionUrls;
    public String title;
    public String text;
    public String clickUrl;
    public List<String> clickMonitorUrls;
    public List<String> exposureUrls;
    public List<String> skipMonitorUrls;
    public List<VideoUrl> videoUrls;
    public int duration;
    public String downloadUrl;
    public String downloadDesc;
    public List<String> downloadMonitorUrls;

    @Override
    public String toString() {
        return "AdCreative{type=" + type + ", subType=" + subType + ", actionUrls=" + actionUrls + ", title=" + title
                + ", text=" + text + ", clickUrl=" + clickUrl + ", duration=" + duration + '}';
    }
}
