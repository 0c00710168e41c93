/*
 * Holds one question shown during a live quiz, loaded from an org.json object. Its options are
 * kept in order as strings. As with AnswerData, equality and hashing use only questionId, so
 * repeated deliveries of the same question compare equal.
 */
package com.pridatra.videoliveplatform.hq.data.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.dm.logic.entity.IParserDataObject;

public class QuizData implements IParserDataObject {

    /**
     * Both the initializer and the optLong fallback use 10, so a reply without "answerTime" gives
     * 10 rather than 0.
     */
    public long answerTime = 10;
    public String desc = "";
    public String liveId = "";
    public List<String> options = new ArrayList<String>();
    public String questionId = "";
    public int displayOrder = 0;
    public long showTime = 0;
    public long reserveTime = 0;

    @Override
    public void loadData(JSONObject jsonContent) {

        answerTime = jsonContent.optLong("answerTime", 10);
        desc = jsonContent.optString("desc");
        liveId = jsonContent.optString("liveId");

        // A missing or non-array "options" value leaves the list unchanged, and calling loadData
        // again appends further entries after the existing ones.
        JSONArray op = jsonContent.optJSONArray("options");
        if (op != null && op.length() > 0) {
            for (int i = 0; i < op.length(); i++) {
                options.add(op.optString(i));
            }
        }
        displayOrder = jsonContent.optInt("displayOrder", 0);
        questionId = jsonContent.optString("questionId");
        showTime = jsonContent.optLong("showTime", 0);
    }

    @Override
    public String toString() {
        StringBuilder str_options = new StringBuilder("");
        for (String item : options) {
            str_options.append(" " + item);
        }
        return "HQQuizData{" +
                "answerTime=" + answerTime +
                ", desc='" + desc + '\'' +
                ", liveId='" + liveId + '\'' +
                ", options=" + str_options +
                ", questionId='" + questionId + '\'' +
                ", displayOrder='" + displayOrder + '\'' +
                ", showTime=" + showTime +
                '}';
    }

    /**
     * Only questionId is compared; differing text or options do not make two questions unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QuizData quizData = (QuizData) o;

        return questionId.equals(quizData.questionId);

    }

    @Override
    public int hashCode() {
        return questionId.hashCode();
    }
}
