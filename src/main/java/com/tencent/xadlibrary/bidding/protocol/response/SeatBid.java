package com.tencent.xadlibrary.bidding.protocol.response;

import java.util.List;

public final class SeatBid {
    public List<Bid> bids;
    public String seat;
    public int group;
    public AdCreative creative;

    @Override
    public String toString() {
        return "SeatBid{bids=" + bids + ", seat=" + seat + ", group=" + group + ", creative=" + creative + '}';
    }
}
