package com.tencent.xadlibrary.bidding.protocol.response;

import java.util.List;

/**
 * A bid response: its status, ids and the seat bids that carry the ads.
 */
public final class BidResponse {
    public BidStatus status;
    public String id;
    public List<SeatBid> seatBids;
    public String bidId;
    public String currency;
    public String customData;

    @Override
    public String toString() {
        return "BidResponse{status=" + status + ", id=" + id + ", seatBids=" + seatBids + ", bidId=" + bidId
                + ", currency=" + currency + ", customData=" + customData + '}';
    }
}
