/*
 * Holds the chosen option, the quiz id and the coin amount, mirroring the choose, id and coin
 * parameters of chooseQuiz.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class QuizChooseRequest {

    public String choose;
    public String quizId;
    public String coin;

    public QuizChooseRequest(String choose, String id, String coin) {
        this.choose = choose;
        this.quizId = id;
        this.coin = coin;
    }
}
