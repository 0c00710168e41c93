/*
 * Groups the four values that doAnswer sends, the live, round and question ids and the answer, all
 * set by the constructor.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.request;

public class AnswerParams {
    public String liveId = "";
    public String roundId = "";
    public String questionId = "";
    public String answer = "";

    public AnswerParams(String live_id, String round_id, String question_id, String answer) {
        this.liveId = live_id;
        this.roundId = round_id;
        this.questionId = question_id;
        this.answer = answer;
    }
}
