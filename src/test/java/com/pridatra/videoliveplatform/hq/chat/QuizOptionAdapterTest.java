package com.pridatra.videoliveplatform.hq.chat;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hq.data.model.AnswerData;
import com.pridatra.videoliveplatform.hq.data.model.QuizData;
import com.pridatra.videoliveplatform.hq.view.HQLiveRoomLayout;
import com.pridatra.videoliveplatform.hq.view.HQQuizLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The quiz's result: each option shows the count of votes the server gave it. */
@RunWith(RobolectricTestRunner.class)
public class QuizOptionAdapterTest {

    /** A question of three options whose result counts only the first two: the third shows 0 votes. */
    @Test
    public void anOptionWithoutACountShowsNoVotes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuizOptionAdapter adapter = new QuizOptionAdapter(null, activity);
        adapter.setLiveRoomListener(listener(HQLiveRoomLayout.HQLayoutCallback.class, 1)); // game mode 1
        adapter.setQuizListener(listener(HQQuizLayout.QuizLayoutListener.class, 3));       // state 3: the result
        QuizData quiz = new QuizData();
        quiz.options.addAll(Arrays.asList("Red", "Green", "Blue"));
        adapter.setQuizData(quiz);
        AnswerData answer = new AnswerData();
        answer.correctOption = "0";
        answer.stats.addAll(Arrays.asList("12", "30"));
        adapter.setAnswerData(answer);

        assertEquals("12", votesShownAt(adapter, activity, 0));
        assertEquals("30", votesShownAt(adapter, activity, 1));
        assertEquals("0", votesShownAt(adapter, activity, 2));
    }

    private static String votesShownAt(QuizOptionAdapter adapter, Activity activity, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_select_num)).getText().toString();
    }

    /** A listener whose int getters (game mode, state) give the value; other calls do nothing. */
    @SuppressWarnings("unchecked")
    private static <T> T listener(Class<T> type, final int value) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                Class<?> r = method.getReturnType();
                if (r == int.class) {
                    return value;
                }
                if (r == boolean.class) {
                    return false;
                }
                return null;
            }
        });
    }
}
