/*
 * Immutable key made of a rank period and a host id, with equals and hashCode so that equal
 * requests match in hash-based collections.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class GiftRankRequest {

    public final RankType rankType;
    public final String hostId;

    public GiftRankRequest(RankType rankType, String hostId) {
        this.rankType = rankType;
        this.hostId = hostId;
    }

    /**
     * 时间段
     */
    public enum RankType {
        WEEK,   //week
        TOTAL   //total
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GiftRankRequest that = (GiftRankRequest) o;

        if (rankType != that.rankType) return false;
        return hostId.equals(that.hostId);

    }

    @Override
    public int hashCode() {
        // WEEK maps to 1 and TOTAL to 0, so for a host hash h, WEEK yields 31 + h and TOTAL yields
        // h.
        int result = rankType == RankType.WEEK ? 1 : 0;
        result = 31 * result + hostId.hashCode();
        return result;
    }
}
