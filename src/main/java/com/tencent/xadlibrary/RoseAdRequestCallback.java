/*
 * Handles the result of the rose ad bid request posted by RoseAdManager. A failure or an unusable
 * response sets loadState and tears down the prepared view. An accepted response is stored on the
 * manager and its image is loaded, with RoseImageCallback continuing the flow.
 */
package com.tencent.xadlibrary;

import com.tencent.xadlibrary.bidding.protocol.response.BidResponse;
import com.tencent.xadlibrary.bidding.protocol.response.BidStatus;

import java.util.List;

final class RoseAdRequestCallback implements DispatchTask.Callback {
    final RoseAdManager manager;

    RoseAdRequestCallback(RoseAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(DispatchTask.Message2 message) {
        new StringBuilder().append("req server error:").append(message.text);
        // State 5 keeps new commands out until a message without rose_ad resets it; the failure
        // text is also recorded for reporting.
        manager.loadState = 5;//请求失败
        manager.onRequestFailed();
        if (AdConfig.listener != null) {
            AdConfig.listener.onError(manager.ad, 10003);//加载失败(广告拉去失败或者网络请求失败)
        }

        ReportManager.ManagerHolder.INSTANCE.recordEvent(manager.ad, 0, message.text);
    }

    @Override
    public void onSuccess(Object obj) {
        final BidResponse response = (BidResponse) obj;
        ReportManager.ManagerHolder.INSTANCE.recordEvent(manager.ad, 0, "200");

        // Only a non-null response whose status is EMPTY goes further. Any other status sets state
        // 5 without removing the view or notifying the listener.
        if (response != null && response.status == BidStatus.EMPTY) {
            manager.bidResponse = response;
            // A true result from AdTracker.handleResponse is handled as an empty order: the view
            // is removed, 10006 is reported and state becomes 3.
            if (AdTracker.handleResponse(manager.ad, manager.bidResponse)) {
                Logger.i("InnerRoseAD", "empty ad order");
                manager.onRequestFailed();
                if (AdConfig.listener != null) {
                    AdConfig.listener.onError(manager.ad, 10006);//广告订单为空
                }
                manager.loadState = 3;//广告订单为空
            } else {
                List<String> actionUrls = manager.bidResponse.seatBids.get(0).bids.get(0).creative.actionUrls;
                // Keeps only the last action URL; for example, three URLs give subList(2, 3). The
                // first seat's first bid must have a creative with at least one action URL.
                actionUrls = actionUrls.subList(actionUrls.size() - 1, actionUrls.size());
                DrawableResourceLoader loader = new DrawableResourceLoader(AdConfig.contextRef.get(), actionUrls.get(0));
                loader.timeoutMs = 2000;
                loader.callback = new RoseImageCallback(manager);
                loader.tag = "InnerRoseAD";
                manager.post(loader);
            }
        } else {
             manager.loadState = 5;//请求失败
        }
    }
}
