package com.pridatra.videoliveplatform.room.data.http.request;

/**
 * The eight values of a contribution (room, host, user, nick name, x, y, text, card), sent in this
 * order by ContributeFetcher.
 */
public class ContributeRequest {

    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
    public String sixth;
    public String seventh;
    public String eighth;

    public ContributeRequest(String first, String second, String third, String fourth,
                             String fifth, String sixth, String seventh, String eighth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
    }
}
