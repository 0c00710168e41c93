/*
 * Drives a host's quiz flow against the roll host: fetching the running quiz, starting one with
 * two options, submitting the outcome and paging through past quizzes, plus a time-pick
 * configuration read from a separate host. Each method builds and executes a one-off
 * CallbackRequest over QuizService and hands the caller's listener to it. Every roll-host call
 * appends a fresh random value as the "_" parameter, while fetchTimePick, which reads a static
 * JSON file, sends none. Optional query parameters are gathered into a HashMap before the request
 * is built, and the anonymous subclass captures that map.
 */
package tv.panda.live.biz2.quiz;

import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Retrofit;

import tv.panda.live.biz2.model.quiz.QuizListModel;
import tv.panda.live.biz2.model.quiz.QuizModel;
import tv.panda.live.biz2.model.quiz.QuizTimePickModel;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.CallbackRequest;
import tv.panda.live.net2.RequestListener;

public class QuizRepository {

    private static QuizRepository instance;

    public static QuizRepository getInstance() {
        if (instance == null) {
            synchronized (QuizRepository.class) {
                if (instance == null) {
                    instance = new QuizRepository();
                }
            }
        }
        return instance;
    }

    public void fetchGoingQuiz(LifecycleOwner lifecycleOwner, RequestListener<QuizModel> listener) {
        new CallbackRequest<QuizModel>(lifecycleOwner, listener) {
            @Override
            public Call<QuizModel> createCall(Retrofit retrofit) {
                QuizService quizService = retrofit.create(QuizService.class);
                // The nonce is generated inside createCall, so each call built gets its own value.
                return quizService.fetchGoingQuiz("" + randomNonce());
            }

            @Override
            public String getBaseUrl() {
                return "https://roll.stream.example";
            }

            @Override
            protected String getRequestId() {
                return "0100";
            }
        }.execute();
    }

    public void beginQuiz(LifecycleOwner lifecycleOwner, final String option1, final String option2, String name, long endTime, RequestListener<BaseModel> listener) {
        try {
            final HashMap<String, String> map = new HashMap<>();
            map.put("name", name);
            // An endTime of 0 means no end time. With name "Q" and endTime 0 the map holds only
            // name=Q, while endTime 1500 also adds endtime=1500.
            if (endTime != 0) {
                map.put("endtime", String.valueOf(endTime));
            }
            new CallbackRequest<BaseModel>(lifecycleOwner, listener) {
                @Override
                public Call<BaseModel> createCall(Retrofit retrofit) {
                    QuizService quizService = retrofit.create(QuizService.class);
                    // Both options go under the same "option[]" key, so the server receives them
                    // as a two-element array.
                    return quizService.beginQuiz(option1, option2, map, "" + randomNonce());
                }

                @Override
                public String getBaseUrl() {
                    return "https://roll.stream.example";
                }

                @Override
                protected String getRequestId() {
                    return "0101";
                }
            }.execute();
        } catch (Exception e) {

        }
    }

    public void submitAnswer(LifecycleOwner lifecycleOwner, final String id, String progress, String correct, RequestListener<BaseModel> listener) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("progress", progress);
        // A null or empty correct value leaves the key out entirely, so only progress is sent.
        if (!TextUtils.isEmpty(correct)) {
            map.put("correct", correct);
        }
        new CallbackRequest<BaseModel>(lifecycleOwner, listener) {
            @Override
            public Call<BaseModel> createCall(Retrofit retrofit) {
                QuizService quizService = retrofit.create(QuizService.class);
                return quizService.submitAnswer(id, map, "" + randomNonce());
            }

            @Override
            public String getBaseUrl() {
                return "https://roll.stream.example";
            }

            @Override
            protected String getRequestId() {
                return "0102";
            }
        }.execute();
    }

    public void fetchQuizList(LifecycleOwner lifecycleOwner, final int pageNo, RequestListener<QuizListModel> listener) {
        new CallbackRequest<QuizListModel>(lifecycleOwner, listener) {
            @Override
            public Call<QuizListModel> createCall(Retrofit retrofit) {
                QuizService quizService = retrofit.create(QuizService.class);
                // Page size is fixed at 20. pageNo is passed as given, with no check on its range.
                return quizService.fetchQuizList(pageNo, 20, "" + randomNonce());
            }

            @Override
            public String getBaseUrl() {
                return "https://roll.stream.example";
            }

            @Override
            protected String getRequestId() {
                return "0103";
            }
        }.execute();
    }

    public void fetchTimePick(LifecycleOwner lifecycleOwner, RequestListener<QuizTimePickModel> listener) {
        new CallbackRequest<QuizTimePickModel>(lifecycleOwner, listener) {
            @Override
            public Call<QuizTimePickModel> createCall(Retrofit retrofit) {
                QuizService quizService = retrofit.create(QuizService.class);
                return quizService.fetchTimePick();
            }

            @Override
            public String getBaseUrl() {
                return "https://www.stream.example";
            }

            @Override
            protected String getRequestId() {
                return "0105";
            }
        }.execute();
    }

    // Cache-busting value sent as the "_" query parameter.
    private long randomNonce() {
        Random r = new Random();
        // A new Random is created on every call. The int result is widened to long, and callers
        // convert it to text with "" + value.
        return Math.abs(r.nextInt());
    }
}
