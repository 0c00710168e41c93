/*
 * Gson maps a quiz list response whose items reuse QuizModel.QuizItem, so each list entry has the
 * same fields as the single quiz in QuizModel.
 */
package tv.panda.live.biz2.model.quiz;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import tv.panda.live.net2.BaseModel;

public class QuizListModel extends BaseModel {

    @SerializedName("data")
    public QuizListItem data = new QuizListItem();

    public static class QuizListItem {
        @SerializedName("count")
        public int count;
        @SerializedName("items")
        public ArrayList<QuizModel.QuizItem> items = new ArrayList<>();
    }

}
