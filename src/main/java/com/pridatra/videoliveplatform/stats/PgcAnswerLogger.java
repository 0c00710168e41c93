/*
 * Builds analytics reports for the pgc_answer flow and hands them to DotRequestManager, which
 * sends them in the background. Every request starts from one of three private builders; each puts
 * "pgc_answer" under an empty key and adds type and room. newRequest adds nothing else,
 * newTimedRequest also records a server time from the caller plus the device time, and
 * newLocalRequest records the device time only. Public methods pick a builder and a fixed event
 * id, add their own parameters, build, and pass the request to the DotRequestManager singleton
 * without waiting for a result.
 */
package com.pridatra.videoliveplatform.stats;

import com.pridatra.videoliveplatform.stats.report.request.ReportRequest;
import com.pridatra.videoliveplatform.stats.report.request.ReportRequestBuilder;

import java.net.URLEncoder;

import tv.panda.videoliveplatform.AppServices;

public class PgcAnswerLogger {
    /**
     * Base for the request-status reports, sendRecTime and sendQuizShow; it adds no time parameter
     * of its own.
     */
    private static ReportRequestBuilder newRequest(String eid, String roomID) {
        return ReportRequestBuilder.newBuilder()
                .setId(eid)
                .addParam("", "pgc_answer")
                .addParam("type", "action")
                .addParam("room", roomID);
    }

    public static void reportUserInfo(AppServices appServices, String roomID, String code, String errCode, String xRequestId) {
        // Unlike the other request-status reports, this one does not call setMethod. It sends the
        // encoded x-request-id in place of an exception text, and "user/info" goes out encoded as
        // "user%2Finfo".
        ReportRequest request = newRequest("2", roomID)
                .addParam("code", code)
                .addParam("err_code", errCode)
                .addParam("request", URLEncoder.encode("user/info"))
                .addParam("x-request-id", URLEncoder.encode(xRequestId))
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void reportAnswerDo(AppServices appServices, String roomID, String code, String errCode, String reqex) {
        // Shares event id "2" with the other request-status reports; they differ in the encoded
        // request value, here "answer/do", and this one is sent as POST.
        ReportRequest request = newRequest("2", roomID)
                .setMethod("POST")
                .addParam("code", code)
                .addParam("err_code", errCode)
                .addParam("request", URLEncoder.encode("answer/do"))
                .addParam("exception", URLEncoder.encode(reqex))
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void reportAnswerStatus(AppServices appServices, String roomID, String code, String errCode, String reqex) {
        // Same as reportAnswerDo, with "answer/status" as the request value.
        ReportRequest request = newRequest("2", roomID)
                .setMethod("POST")
                .addParam("code", code)
                .addParam("err_code", errCode)
                .addParam("request", URLEncoder.encode("answer/status"))
                .addParam("exception", URLEncoder.encode(reqex))
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void reportMsgGetCurrent(AppServices appServices, String roomID, String code, String errCode, String reqex) {
        // Same shape, with "msg/getcurrent" as the request value.
        ReportRequest request = newRequest("2", roomID)
                .setMethod("POST")
                .addParam("code", code)
                .addParam("err_code", errCode)
                .addParam("request", URLEncoder.encode("msg/getcurrent"))
                .addParam("exception", URLEncoder.encode(reqex))
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendRecTime(AppServices appServices, String roomID, String live_id, String question_id, String rec_time) {
        // rec_time is passed through as the caller formats it. No device time is added, because
        // newRequest is used.
        ReportRequest request = newRequest("101", roomID)
                .addParam("live_id", live_id)
                .addParam("question_id", question_id)
                .addParam("rec_time", rec_time)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    private static ReportRequestBuilder newTimedRequest(String eid, String roomID, String serverTime) {
        // local_time is read when the builder is created, so it marks the moment of the call in
        // device milliseconds since the epoch, next to the server time the caller supplies.
        return ReportRequestBuilder.newBuilder()
                .setId(eid)
                .addParam("", "pgc_answer")
                .addParam("type", "action")
                .addParam("room", roomID)
                .addParam("server_time", serverTime)
                .addParam("local_time", String.valueOf(System.currentTimeMillis()));
    }

    public static void sendTimedAction(AppServices appServices, String eid, String roomID, String serverTime) {
        // The caller picks the event id, and only the shared timed parameters go out.
        ReportRequest request = newTimedRequest(eid, roomID, serverTime).build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendQuizStart(AppServices appServices, String roomID, String serverTime, String live_id, String question_id) {
        // Quiz start and quiz end ("113", "114") carry the same parameters and differ only in
        // event id.
        ReportRequest request = newTimedRequest("113", roomID, serverTime)
                .addParam("live_id", live_id)
                .addParam("question_id", question_id)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendQuizEnd(AppServices appServices, String roomID, String serverTime, String live_id, String question_id) {
        ReportRequest request = newTimedRequest("114", roomID, serverTime)
                .addParam("live_id", live_id)
                .addParam("question_id", question_id)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendConfirm(AppServices appServices, String roomID, String confirm_type, String serverTime, String question_id) {
        // The parameter order differs from the other timed methods: confirm_type comes before
        // serverTime, so callers must pass them in this order.
        ReportRequest request = newTimedRequest("115", roomID, serverTime)
                .addParam("confirm_type", confirm_type)
                .addParam("question_id", question_id)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    private static ReportRequestBuilder newLocalRequest(String eid, String roomID) {
        // Like newTimedRequest without server_time.
        return ReportRequestBuilder.newBuilder()
                .setId(eid)
                .addParam("", "pgc_answer")
                .addParam("type", "action")
                .addParam("room", roomID)
                .addParam("local_time", String.valueOf(System.currentTimeMillis()));
    }

    public static void sendLocalAction(AppServices appServices, String eid, String roomID) {
        // Sends only the shared local parameters, under an event id the caller chooses.
        ReportRequest request = newLocalRequest(eid, roomID).build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendOption(AppServices appServices, String roomID, String live_id, String question_id, String option) {
        // sendOption ("120") and sendQuizOption ("131") send the same parameters; only the event
        // id separates them.
        ReportRequest request = newLocalRequest("120", roomID)
                .addParam("live_id", live_id)
                .addParam("question_id", question_id)
                .addParam("option", option)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendLiveStatusEvent(AppServices appServices, String roomID, String live_id) {
        // "121" and "124" both send only live_id on top of the local parameters.
        ReportRequest request = newLocalRequest("121", roomID)
                .addParam("live_id", live_id)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendLiveEnd(AppServices appServices, String roomID, String live_id) {
        ReportRequest request = newLocalRequest("124", roomID)
                .addParam("live_id", live_id)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendCodeEvent(AppServices appServices, String roomID, String code) {
        // "126" and "128" carry the same single code parameter, added without URL encoding.
        ReportRequest request = newLocalRequest("126", roomID)
                .addParam("code", code)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendCodeStatus(AppServices appServices, String roomID, String code) {
        ReportRequest request = newLocalRequest("128", roomID)
                .addParam("code", code)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendTypeChange(AppServices appServices, String roomID, String type) {
        // The type goes under current_type, the same key AnswerLogger uses for its "206" event.
        ReportRequest request = newLocalRequest("129", roomID)
                .addParam("current_type", type)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendQuizShow(AppServices appServices, String roomID, String live_id, String question_id, String quizShowTime, boolean showOnTimeout) {
        // Built from newRequest, so local_time is added here by hand, after the caller's
        // show_time. The timeout parameter is "1" when showOnTimeout is true and "0" otherwise.
        ReportRequest request = newRequest("130", roomID)
                .addParam("live_id", live_id)
                .addParam("question_id", question_id)
                .addParam("show_time", quizShowTime)
                .addParam("local_time", String.valueOf(System.currentTimeMillis()))
                .addParam("timeout", showOnTimeout ? "1" : "0")
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendQuizOption(AppServices appServices, String roomID, String live_id, String question_id, String option) {
        ReportRequest request = newLocalRequest("131", roomID)
                .addParam("live_id", live_id)
                .addParam("question_id", question_id)
                .addParam("option", option)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendQuizReason(AppServices appServices, String roomID, String live_id, String question_id, String reason) {
        // The reason text is added as given, without URL encoding.
        ReportRequest request = newLocalRequest("132", roomID)
                .addParam("live_id", live_id)
                .addParam("question_id", question_id)
                .addParam("reason", reason)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendSelectResult(AppServices appServices, String roomID, String live_id, String question_id, String user_select, String response_select) {
        // The user's selection and the selection from the response go under the short keys
        // u_select and r_select.
        ReportRequest request = newLocalRequest("133", roomID)
                .addParam("live_id", live_id)
                .addParam("question_id", question_id)
                .addParam("u_select", user_select)
                .addParam("r_select", response_select)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendOrderChange(AppServices appServices, String roomID, String live_id, String question_id, String newOrder, String preOrder) {
        // Order change ("140") and order result ("141") carry the same live id, question id, new
        // order and previous order parameters.
        ReportRequest request = newLocalRequest("140", roomID)
                .addParam("live_id", live_id)
                .addParam("question_id", question_id)
                .addParam("new_order", newOrder)
                .addParam("pre_order", preOrder)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendOrderResult(AppServices appServices, String roomID, String live_id, String question_id, String newOrder, String preOrder) {
        ReportRequest request = newLocalRequest("141", roomID)
                .addParam("live_id", live_id)
                .addParam("question_id", question_id)
                .addParam("new_order", newOrder)
                .addParam("pre_order", preOrder)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }
}
