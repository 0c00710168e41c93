package com.tencent.xadlibrary.bidding.protocol.response;

/**
 * Status of a bid response, by its number in the response ("EMPTY" = no error).
 */
public enum BidStatus {
    EMPTY,
    ERROR
}
