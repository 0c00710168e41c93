/*
 * Gson maps the current quiz state: a switch value plus one QuizItem with its teams, timing,
 * winner and top user. Nested objects and lists start non-null, and ints missing from the JSON
 * read as 0.
 */
package tv.panda.live.biz2.model.quiz;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import tv.panda.live.net2.BaseModel;

public class QuizModel extends BaseModel {

    @SerializedName("data")
    public QuizData data = new QuizData();

    public static class QuizData {
        @SerializedName("switch")
        public int swich = 0;
        @SerializedName("quiz")
        public QuizItem quiz = new QuizItem();
    }

    public static class QuizItem {
        @SerializedName("id")
        public String id = "";
        @SerializedName("rid")
        public String rid = "";
        @SerializedName("name")
        public String name = "";
        /**
         * Both team values arrive as strings with "0" as default, so they must be converted before
         * comparing or summing.
         */
        @SerializedName("teama_pum")
        public String teamaPum = "0";
        @SerializedName("teamb_pum")
        public String teambPum = "0";
        @SerializedName("begintime")
        public String beginTime = "";
        @SerializedName("endtime")
        public String endTime = "";
        @SerializedName("type")
        public int type;
        @SerializedName("updatetime")
        public String updateTime = "";
        @SerializedName("progress")
        public int progress;
        @SerializedName("status")
        public int status;
        @SerializedName("winner")
        public int winner = 0;
        @SerializedName("mostusr")
        public QuizOptionModel.MostrusrItem mostrUser = new QuizOptionModel.MostrusrItem();
        @SerializedName("teams_info")
        public ArrayList<QuizOptionModel> teamsInfo = new ArrayList<>();
    }
}
