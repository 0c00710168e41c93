/*
 * Gson reads data directly as an array of time choices, each a number of seconds with a label;
 * content has no default, so it stays null when absent.
 */
package tv.panda.live.biz2.model.quiz;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import tv.panda.live.net2.BaseModel;

public class QuizTimePickModel extends BaseModel {

    @SerializedName("data")
    public ArrayList<QuizTimePickItem> items = new ArrayList<QuizTimePickItem>();

    public static class QuizTimePickItem {
        @SerializedName("seconds")
        public int seconds;
        @SerializedName("content")
        public String content;
    }
}
