/*
 * Holds only an integer error code and its message.
 */
package com.pridatra.videoliveplatform.model.vote;

public class VoteCastInfo{

    public int errno;
    public String errmsg;
}
