/*
 * A plain holder for the three values an answer submission sends: the question id, the chosen
 * option and the live session id.
 */
package com.pridatra.videoliveplatform.hq.data.net.request;

public class AnswerRequest {

    public String questionId = "";
    public String option = "";
    public String liveId = "";

    public AnswerRequest(String questionId, String option, String liveId) {
        this.questionId = questionId;
        this.option = option;
        this.liveId = liveId;
    }


}
