package com.tencent.xadlibrary.bidding.protocol.response;

public final class VideoUrl {
    public int duration;
    public String md5;
    public String url;
}
