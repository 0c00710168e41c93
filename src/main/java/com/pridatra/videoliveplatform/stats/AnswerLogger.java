/*
 * Builds analytics reports about answer actions in a room and hands each one to DotRequestManager,
 * which sends it in the background. Three private builders set the shared parameters. newRequest
 * adds only type and room, newTimedRequest also records a server time from the caller plus the
 * device time, and newLocalRequest records the device time alone. Each public method starts from
 * one of them, adds its own parameters, builds the ReportRequest and passes it to the
 * DotRequestManager singleton without waiting for or seeing a result.
 */
package com.pridatra.videoliveplatform.stats;

import com.pridatra.videoliveplatform.stats.report.request.ReportRequest;
import com.pridatra.videoliveplatform.stats.report.request.ReportRequestBuilder;

import java.net.URLEncoder;

import tv.panda.videoliveplatform.AppServices;

public class AnswerLogger {
    /**
     * Shared start of the report* methods: it sets the event id and the type and room parameters
     * that every report from this builder carries.
     */
    private static ReportRequestBuilder newRequest(String eid, String roomID) {
        return ReportRequestBuilder.newBuilder()
                .setId(eid)
                .addParam("", "")
                .addParam("type", "action")
                .addParam("room", roomID);
    }

    /**
     * 上报 问题接口请求状态
     */
    public static void reportAnswerDo(AppServices appServices, String roomID, String code, String errCode, String reqex) {
        // The request path and the exception text are URL-encoded with the platform default
        // charset, so "answer/do" is sent as "answer%2Fdo". The report goes out as POST.
        ReportRequest request = newRequest("", roomID)
                .setMethod("POST")
                .addParam("code", code)
                .addParam("err_code", errCode)
                .addParam("request", URLEncoder.encode("answer/do"))
                .addParam("exception", URLEncoder.encode(reqex))
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    /**
     * 上报 问题接口请求状态
     */
    public static void reportAnswerStatus(AppServices appServices, String roomID, String code, String errCode, String reqex) {
        // Same as reportAnswerDo except for the request value, which is the encoded
        // "answer/status".
        ReportRequest request = newRequest("", roomID)
                .setMethod("POST")
                .addParam("code", code)
                .addParam("err_code", errCode)
                .addParam("request", URLEncoder.encode("answer/status"))
                .addParam("exception", URLEncoder.encode(reqex))
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    /**
     * 上报 信息请求状态
     */
    public static void reportMsgGetCurrent(AppServices appServices, String roomID, String code, String errCode, String reqex) {
        // Same shape again, with the encoded "msg/getcurrent" as the request value.
        ReportRequest request = newRequest("", roomID)
                .setMethod("POST")
                .addParam("code", code)
                .addParam("err_code", errCode)
                .addParam("request", URLEncoder.encode("msg/getcurrent"))
                .addParam("exception", URLEncoder.encode(reqex))
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    /**
     * local_time is System.currentTimeMillis(), read when this builder is created, that is when
     * the public method is called. Each timed report therefore pairs the server time it was given
     * with the device's milliseconds since the epoch.
     */
    private static ReportRequestBuilder newTimedRequest(String eid, String roomID, String serverTime) {
        return ReportRequestBuilder.newBuilder()
                .setId(eid)
                .addParam("", "")
                .addParam("type", "action")
                .addParam("room", roomID)
                .addParam("server_time", serverTime)
                .addParam("local_time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 发送对应事件代码的日志
     */
    public static void sendTimedAction(AppServices appServices, String eid, String roomID, String serverTime) {
        // The caller chooses the event id, and only the shared timed parameters are sent.
        ReportRequest request = newTimedRequest(eid, roomID, serverTime).build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendRoundAnswer(AppServices appServices, String roomID, String serverTime, String liveID, String roundID, String questionID) {
        // Adds live, round and question ids to a timed report with an empty event id.
        ReportRequest request = newTimedRequest("", roomID, serverTime)
                .addParam("live_id", liveID)
                .addParam("round_id", roundID)
                .addParam("question_id", questionID)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendRoundStatus(AppServices appServices, String roomID, String serverTime, String liveID, String roundID) {
        // Like sendRoundAnswer but without a question id.
        ReportRequest request = newTimedRequest("", roomID, serverTime)
                .addParam("live_id", liveID)
                .addParam("round_id", roundID)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    /**
     * Same as newTimedRequest without server_time, for events that only the device clock times.
     */
    private static ReportRequestBuilder newLocalRequest(String eid, String roomID) {
        return ReportRequestBuilder.newBuilder()
                .setId(eid)
                .addParam("", "")
                .addParam("type", "action")
                .addParam("room", roomID)
                .addParam("local_time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 发送对应事件代码的日志
     */
    public static void sendLocalAction(AppServices appServices, String eid, String roomID) {
        // Sends only the shared local parameters, under the event id the caller gives.
        ReportRequest request = newLocalRequest(eid, roomID).build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendAnswerOption(AppServices appServices, String roomID, String liveID, String roundID, String questionID, String option) {
        // Each local report from here on uses its own fixed event id ("200", "201", "204", "205",
        // "206") and adds only the parameters of its event.
        ReportRequest request = newLocalRequest("200", roomID)
                .addParam("live_id", liveID)
                .addParam("round_id", roundID)
                .addParam("question_id", questionID)
                .addParam("option", option)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendRoundStart(AppServices appServices, String roomID, String liveID, String roundID) {
        ReportRequest request = newLocalRequest("201", roomID)
                .addParam("live_id", liveID)
                .addParam("round_id", roundID)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendLiveStatus(AppServices appServices, String roomID, String liveID) {
        ReportRequest request = newLocalRequest("204", roomID)
                .addParam("live_id", liveID)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    /**
     * The code value is added as given, without the URL encoding that the report* methods apply.
     */
    public static void sendCodeEvent(AppServices appServices, String roomID, String code) {
        ReportRequest request = newLocalRequest("205", roomID)
                .addParam("code", code)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }

    public static void sendTypeChange(AppServices appServices, String roomID, String type) {
        // The new type is sent under the key current_type.
        ReportRequest request = newLocalRequest("206", roomID)
                .addParam("current_type", type)
                .build();
        DotRequestManager.getInstance(appServices).sendRequest(request);
    }
}
