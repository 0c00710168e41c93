/*
 * Holds one answer-reveal record read from an org.json object: loadData fills the scalar fields
 * and copies the "options" and "stats" arrays into string lists, and toString renders everything
 * for logging. equals and hashCode use questionId alone. loadData appends to the lists without
 * clearing them, so each instance is meant to be loaded once.
 */
package com.pridatra.videoliveplatform.hq.data.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.dm.logic.entity.IParserDataObject;

/**
 * Two instances with the same questionId compare equal whatever their other fields hold, so a set
 * or map of answers keeps one entry per question.
 */
public class AnswerData implements IParserDataObject {

    public long answerTime = 0;
    public String correctOption = "";
    public String desc = "";
    public String liveId = "";
    public List<String> options = new ArrayList<String>();
    public String questionId = "";
    public int displayOrder = 0;
    public long showTime = 0;
    /**
     * Kept in the order of the JSON array, each element as optString renders it, so a numeric
     * entry is stored as its text.
     */
    public List<String> stats = new ArrayList<String>();
    public boolean isFinal = false;
    @Override
    public void loadData(JSONObject jsonContent) {

        // Missing keys fall back here: optLong gives the stated 0, and optString with no default
        // gives an empty string.
        answerTime = jsonContent.optLong("answerTime", 0);
        correctOption = jsonContent.optString("correctOption");
        desc = jsonContent.optString("desc");
        liveId = jsonContent.optString("liveId");

        // A missing or non-array "options" value makes optJSONArray return null and leaves the
        // list unchanged; an empty array adds nothing.
        JSONArray optns = jsonContent.optJSONArray("options");
        if (optns != null && optns.length() > 0) {
            for (int i = 0; i < optns.length(); i++) {
                options.add(optns.optString(i));
            }
        }
        questionId = jsonContent.optString("questionId");
        displayOrder = jsonContent.optInt("displayOrder", 0);
        showTime = jsonContent.optLong("showTime", 0);

        JSONArray statsArray = jsonContent.optJSONArray("stats");

        if (statsArray != null && statsArray.length() > 0) {
            for (int i = 0; i < statsArray.length(); i++) {
                stats.add(statsArray.optString(i));
            }
        }

        // The JSON key is "final"; optBoolean without a default gives false when it is absent.
        isFinal = jsonContent.optBoolean("final");
    }

    @Override
    public String toString() {
        StringBuilder str_options = new StringBuilder("");
        for (String item : options) {
            str_options.append(" " + item);
        }
        StringBuilder str_stats = new StringBuilder("");
        for (String item : stats) {
            str_stats.append(" " + item);
        }
        return "HQAnswerData{" +
                "answerTime=" + answerTime +
                ", correctOption='" + correctOption + '\'' +
                ", desc='" + desc + '\'' +
                ", liveId='" + liveId + '\'' +
                ", options=" + str_options.toString() +
                ", questionId='" + questionId + '\'' +
                ", displayOrder='" + displayOrder + '\'' +
                ", showTime=" + showTime +
                ", stats=" + str_stats.toString() +
                ", final_=" + isFinal +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnswerData that = (AnswerData) o;

        return questionId.equals(that.questionId);

    }

    @Override
    public int hashCode() {
        return questionId.hashCode();
    }
}
