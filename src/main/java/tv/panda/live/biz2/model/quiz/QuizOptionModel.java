/*
 * One quiz option with its name, counts, status and ratio, plus the top-user record that
 * QuizModel.QuizItem reuses; every field has a default, so keys missing from the JSON leave
 * defaults rather than null.
 */
package tv.panda.live.biz2.model.quiz;

import com.google.gson.annotations.SerializedName;

public class QuizOptionModel {

    @SerializedName("id")
    public String id = "";

    @SerializedName("app")
    public String app = "panda";

    @SerializedName("quizid")
    public String quizId = "";

    @SerializedName("option")
    public QuizOptionItem option = new QuizOptionItem();

    @SerializedName("pnum")
    public int pnum = 0;

    @SerializedName("total")
    public int total = 0;

    @SerializedName("status")
    public int status = 0;

    @SerializedName("extra")
    public String extra = "";


    /**
     * ratio is kept as text and is empty by default, so the empty case must be handled before
     * parsing it as a number.
     */
    @SerializedName("ratio")
    public String ratio = "";


    public static class QuizOptionItem {
        @SerializedName("name")
        public String name = "";
    }

    public static class MostrusrItem {
        @SerializedName("nickName")
        public String nickname = "";
        @SerializedName("rid")
        public String rid = "";
        @SerializedName("total")
        public int total = 0;
    }

}
