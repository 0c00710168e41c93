package com.tencent.xadlibrary.bidding.protocol.response;

import java.util.List;

public final class Bid {
    public String id;
    public String impId;
    public double price;
    public String adId;
    public String noticeUrl;
    public String markup;
    public List<String> adDomains;
    public String bundle;
    public String imageUrl;
    public String campaignId;
    public String creativeId;
    public List<String> categories;
    public List<Integer> attributes;
    public String dealId;
    public int height;
    public int width;
    public AdCreative creative;

    @Override
    public String toString() {
        return "Bid{id=" + id + ", impId=" + impId + ", price=" + price + ", adId=" + adId + ", creativeId=" + creativeId
                + ", width=" + width + ", height=" + height + ", creative=" + creative + '}';
    }
}
