package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

/**
 * the answer to a vote sent for the host app
 */
public interface VoteListener {

    void voteSuccess(String voteId);

    void voteFailed(String voteId, int code, String message);
}
