/*
 * Sends tracking traffic for ad clicks and exposures described by a BidResponse. Each path takes
 * the first bid of the first seat and schedules its creative's tracker URLs with placeholders
 * filled in. It then schedules a fixed report URL, all through TaskManager with no delay. Tracker
 * outcomes are counted through the ReportManager singleton, which only keeps them for ad types
 * already registered there. onClick also opens the click URL or hands the ad to a listener, using
 * shared static state to drop repeated taps.
 */
package com.tencent.xadlibrary;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import com.tencent.xadlibrary.bidding.protocol.response.AdCreative;
import com.tencent.xadlibrary.bidding.protocol.response.Bid;
import com.tencent.xadlibrary.bidding.protocol.response.BidResponse;

public final class AdTracker {
    /**
     * Time of the last click seen, including dropped clicks; shared by every ad.
     */
    private static long lastClickTime = 0L;

    public static AdRequest createRequest(final AD adData) {
        AdRequest request = new AdRequest("https://v.xad.example" + adData.getPath(), AdConfig.contextRef.get(), adData.getPosId(), AdConfig.deviceId, AdConfig.userId);
        // Raises the timeout set by the AdRequest constructor from 1200 ms to 3000 ms.
        request.timeoutMs = 3000;
        return request;
    }

    public static void onClick(final AD adData, BidResponse response, int downX, int downY, int upX, int upY, int width, int height) {
        final long EVENT_INTERVAL = 500L;

        long now = System.currentTimeMillis();
        // A click within 500 ms of the previous one is dropped, yet it still moves lastClickTime
        // forward. With taps at 0, 300 and 600 ms, the gaps are 300 and 300, so only the first tap
        // is handled.
        if (now - lastClickTime < EVENT_INTERVAL) {
            lastClickTime = now;
            return;
        }

        lastClickTime = now;
        // The click is counted before the null checks, so it counts even when no tracking or
        // navigation follows.
        ReportManager.ManagerHolder.INSTANCE.countRequest(adData);

        if ((null == AdConfig.contextRef.get()) || (response == null)) {
            return;
        }

        // Only the first bid of the first seat is used; an empty list throws
        // IndexOutOfBoundsException.
        Bid bid = response.seatBids.get(0).bids.get(0);
        AdCreative creative = bid.creative;
        String clickUrl = creative.clickUrl;
        List<String> clickTrackers = creative.clickMonitorUrls;

        Logger.i("SSPUtils", adData.type + " onClick, jump to:" + clickUrl + " startX:" + downX + " startY:" + downY + " endX:" + upX + " endY:" +
                upY + " width:" + width + " height" + height);

        // Each click tracker gets the bid's requested size, the rendered width and height, and the
        // down coordinates. Its result is recorded as track type 3, the click bucket in
        // ReportManager.recordEvent, with "200" on success or the error text on failure.
        for (String trackerUrl : clickTrackers) {
            trackerUrl = trackerUrl
                    .replace("__REQ_WIDTH__", Integer.toString(bid.width))
                    .replace("__REQ_HEIGHT__", Integer.toString(bid.height))
                    .replace("__WIDTH__", Integer.toString(width))
                    .replace("__HEIGHT__", Integer.toString(height))
                    .replace("__DOWN_X__", Integer.toString(downX))
                    .replace("__DOWN_Y__", Integer.toString(downY))
                    .replace("", Integer.toString(upX))
                    .replace("", Integer.toString(upY));
            HttpRequest request = new StringParser(trackerUrl);
            request.timeoutMs = 3000;
            request.callback = new DispatchTask.Callback() {
                @Override
                public final void onSuccess(Object result) {
                    ReportManager.ManagerHolder.INSTANCE.recordEvent(adData, 3, "200");
                }

                @Override
                public final void onFailure(DispatchTask.Message2 error) {
                    ReportManager.ManagerHolder.INSTANCE.recordEvent(adData, 3, error.text);
                }
            };
            request.tag = "SSPUtils";
            TaskManager.Holder.instance.scheduleTask(request, 0L);
        }

        // The click report is filled from the response id, query parameters of the click URL, the
        // device id, platform 2, the ad type and AdConfig values. It is scheduled without a
        // callback, so its result is not recorded.
        String reportUrl = "https://ad.xad.example/p2p/clk?reqid=__REQUEST_ID__&impid=__IMP_ID__&oid=__ORDER_ID__&&cid=__CREATIVE_ID__&idfa=__IDFA__&imei=__IMEI__&platform=__PLATFORM__&ad_type=__AD_TYPE__&room_id=__ROOM_ID__&game_id=__GAME_ID__&&streamid=__STREAM_ID__"
                .replace("__REQUEST_ID__", response.id)
                .replace("", bid.id)
                .replace("__ORDER_ID__", DeviceUtil2.getQueryParam(clickUrl, ""))
                .replace("__CREATIVE_ID__", DeviceUtil2.getQueryParam(clickUrl, ""))
                .replace("__IDFA__", "")
                .replace("__IMEI__", DeviceUtil2.getDeviceId(AdConfig.context))
                .replace("__PLATFORM__", Integer.toString(2))
                .replace("__AD_TYPE__", adData.type)
                .replace("__ROOM_ID__", AdConfig.deviceId)
                .replace("__GAME_ID__", Integer.toString(AdConfig.errorCount))
                .replace("__STREAM_ID__", AdConfig.userId);
        HttpRequest request = new StringParser(reportUrl);
        request.timeoutMs = 3000;
        TaskManager.Holder.instance.scheduleTask(request, 0L);

        // The click URL is set on the ad only while navigation is dispatched and is cleared right
        // after.
        adData.setClickUrl(clickUrl);
        // With enableCache and enableReport both set, the URL opens in LandingPageActivity with
        // the path and position id as extras. With enableCache alone it goes to whatever handles
        // ACTION_VIEW. Otherwise only the listener, if set, is told.
        if (AdConfig.enableCache) {
            if (AdConfig.enableReport) {
                Intent intent = new Intent(AdConfig.contextRef.get(), LandingPageActivity.class);
                intent.setData(Uri.parse(clickUrl));
                intent.putExtra("", adData.getPath());
                intent.putExtra("", adData.getPosId());
                AdConfig.contextRef.get().startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                AdConfig.contextRef.get().startActivity(intent);
            }
        } else {
            if (AdConfig.listener != null) {
                AdConfig.listener.onAdClicked(adData);
            }
        }
        adData.setClickUrl(null);
    }

    /**
     * Sends the exposure and returns true only when the creative has no click URL; with a click
     * URL it returns false and sends nothing.
     */
    public static boolean handleResponse(AD adData, BidResponse response) {
        Bid bid = response.seatBids.get(0).bids.get(0);
        AdCreative creative = bid.creative;
        String clickUrl = creative.clickUrl;

        new StringBuilder().append(adData.type).append(" curl:").append(clickUrl).append(" response:").append(response.toString());

        if (TextUtils.isEmpty(clickUrl)) {
            reportExposure(adData, response);
            return true;
        }

        return false;
    }

    public static void reportExposure(final AD adData, BidResponse response) {
        final Bid bid = response.seatBids.get(0).bids.get(0);
        AdCreative creative = bid.creative;
        String clickUrl = creative.clickUrl;

        // The impression is counted before any tracker is sent, whatever the tracker results.
        ReportManager.ManagerHolder.INSTANCE.countImpression(adData);
        Logger.i("SSPUtils", adData.type + " exposure");

        int i = 0;
        for (String impTracker : creative.exposureUrls) {
            // The first exposure URL is recorded as track type 1 and every later one as 2, so
            // three URLs give 1, 2, 2. The value is final so that the callback can capture it.
            final int trackType = ++i == 1 ? 1 : 2;
            HttpRequest request = new StringParser(impTracker);
            request.timeoutMs = 3000;
            request.callback = new DispatchTask.Callback() {
                @Override
                public final void onSuccess(Object result) {
                    ReportManager.ManagerHolder.INSTANCE.recordEvent(adData, trackType, "200");
                }

                @Override
                public final void onFailure(DispatchTask.Message2 error) {
                    ReportManager.ManagerHolder.INSTANCE.recordEvent(adData, trackType, error.text);
                }
            };
            TaskManager.Holder.instance.scheduleTask(request, 0L);
        }

        // Built like the click report but sent to the impression path, also scheduled without a
        // callback.
        String reportUrl = "https://ad.xad.example/p2p/imp?reqid=__REQUEST_ID__&impid=__IMP_ID__&oid=__ORDER_ID__&&cid=__CREATIVE_ID__&idfa=__IDFA__&imei=__IMEI__&platform=__PLATFORM__&ad_type=__AD_TYPE__&room_id=__ROOM_ID__&game_id=__GAME_ID__&&streamid=__STREAM_ID__"
                .replace("__REQUEST_ID__", response.id)
                .replace("", bid.id)
                .replace("__ORDER_ID__", DeviceUtil2.getQueryParam(clickUrl, ""))
                .replace("__CREATIVE_ID__", DeviceUtil2.getQueryParam(clickUrl, ""))
                .replace("__IDFA__", "")
                .replace("__IMEI__", DeviceUtil2.getDeviceId(AdConfig.context))
                .replace("__PLATFORM__", Integer.toString(2))
                .replace("__AD_TYPE__", adData.type)
                .replace("__ROOM_ID__", AdConfig.deviceId)
                .replace("__GAME_ID__", Integer.toString(AdConfig.errorCount))
                .replace("__STREAM_ID__", AdConfig.userId);
        HttpRequest request = new StringParser(reportUrl);
        request.timeoutMs = 3000;
        TaskManager.Holder.instance.scheduleTask(request, 0L);
    }
}
