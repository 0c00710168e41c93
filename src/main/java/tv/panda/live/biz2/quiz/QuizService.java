/*
 * Declares the Retrofit GET endpoints for quiz hosting. Each quiz path keeps its fixed app=panda
 * parameter, and Retrofit appends the annotated parameters after it.
 */
package tv.panda.live.biz2.quiz;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import tv.panda.live.biz2.model.quiz.QuizListModel;
import tv.panda.live.biz2.model.quiz.QuizModel;
import tv.panda.live.biz2.model.quiz.QuizTimePickModel;
import tv.panda.live.net2.BaseModel;

public interface QuizService {

    @GET("/quiz/host/all?app=panda")
    Call<QuizListModel> fetchQuizList(@Query("pageno") int page, @Query("pagenum") int pageNum, @Query("_") String nonce);

    @GET("/quiz/host/going?app=panda")
    Call<QuizModel> fetchGoingQuiz(@Query("_") String nonce);

    @GET("/quiz/host/begin?app=panda")
    Call<BaseModel> beginQuiz(@Query("option[]") String op1, @Query("option[]") String op2, @QueryMap HashMap<String, String> map, @Query("_") String nonce);

    @GET("/edit_quiz?app=panda")
    Call<BaseModel> submitAnswer(@Query("id") String id, @QueryMap HashMap<String, String> map, @Query("_") String nonce);

    /**
     * Takes no parameters, not even the nonce.
     */
    @GET("/cmsconfig/roll_quiz_time.json")
    Call<QuizTimePickModel> fetchTimePick();
}
