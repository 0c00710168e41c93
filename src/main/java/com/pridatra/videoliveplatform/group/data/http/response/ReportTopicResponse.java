package com.pridatra.videoliveplatform.group.data.http.response;

/**
 * The answer of a report, delete or mark-read request on a topic, comment or message.
 */
public class ReportTopicResponse {
    public boolean result;

    public boolean isResult() {
        return result;
    }
}
