package com.pridatra.videoliveplatform.ufo.data.model;

import com.google.gson.Gson;

/**
 * A game log line sent to the server: its type (ws, ilive, userexit ...) and what happened.
 */
public class ReportEvent {
    public String type;
    public ReportData data;

    public ReportEvent(String type, ReportData data) {
        this.type = type;
        this.data = data;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /** What a view reports: the log type, a code and a message. */
    public static class ReportParams {
        public String type;
        public String code;
        public String message;

        public ReportParams(String type, String code, String message) {
            this.type = type;
            this.code = code;
            this.message = message;
        }
    }

    /** The report with the player and the round it belongs to. */
    public static class ReportData {
        public String rid;
        public String playId;
        public String code;
        public String message;

        public ReportData(String rid, String playId, String code, String message) {
            this.rid = rid;
            this.playId = playId;
            this.code = code;
            this.message = message;
        }
    }
}
