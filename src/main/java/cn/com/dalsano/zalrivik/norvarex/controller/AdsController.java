package cn.com.dalsano.zalrivik.norvarex.controller;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.url.UrlContent;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseCdnUtil;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.RequestCallback;
import cn.com.norvarex.common.listener.WedgeListener;
import cn.com.norvarex.common.utils.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the ad tags of the platform user (straight, or from the cdn files the answer names) and
 * hands each json to its SuccessListener. When none can be loaded, the wedge listener hears that
 * there are no ads.
 */
public class AdsController extends BaseLoadController<String> {

    private final LocationHelper mLocationModel;
    private WedgeListener mWedgeListener;

    public AdsController(LocationHelper locationModel) {
        this.mLocationModel = locationModel;
    }

    public void setWedgeListener(WedgeListener wedgeListener) {
        this.mWedgeListener = wedgeListener;
    }

    @Override
    public void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put(UrlContent.JOINT_PLAT_FORM_ID, mLocationModel.getPlatformId());
        params.put(UrlContent.JOINT_PLAT_FORM_USER_ID, mLocationModel.getPlatformUserId());
        params.put(UrlContent.JOINT_PLAT_CDN, "1");
        if (!TextUtils.isEmpty(mLocationModel.mCate)) {
            params.put(UrlContent.LIVE_ADS_CATE, mLocationModel.mCate);
        }
        HttpRequest request = RequestFactory.get(UrlContent.LIVE_ADS, params);
        request.setRetryCount(UrlContent.NET_COUNT);
        loadData(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest request, HttpResponse response) {
                if (!response.isSuccessful()) {
                    noAds();
                    return;
                }
                String json = response.getMessage();
                if (ParseCdnUtil.isCdn(json)) {
                    List<String> cdnUrls = ParseCdnUtil.jsonCdn(json);
                    if (cdnUrls.isEmpty()) {
                        noAds();
                        return;
                    }
                    AtomicInteger pending = new AtomicInteger(cdnUrls.size());
                    AtomicBoolean delivered = new AtomicBoolean(false);
                    for (String cdnUrl : cdnUrls) {
                        loadFromCdn(cdnUrl, pending, delivered);
                    }
                } else {
                    deliver(json);
                }
            }

            @Override
            public void requestError(HttpRequest request, Exception e) {
                noAds();
            }
        });
    }

    private void loadFromCdn(String cdnUrl, final AtomicInteger pending, final AtomicBoolean delivered) {
        HttpRequest request = RequestFactory.get(cdnUrl);
        request.setRetryCount(UrlContent.NET_COUNT);
        loadData(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest request, HttpResponse response) {
                if (response.isSuccessful()) {
                    delivered.set(true);
                    deliver(response.getMessage());
                }
                cdnDone(pending, delivered);
            }

            @Override
            public void requestError(HttpRequest request, Exception e) {
                cdnDone(pending, delivered);
            }
        });
    }

    private void cdnDone(AtomicInteger pending, AtomicBoolean delivered) {
        if (pending.decrementAndGet() == 0 && !delivered.get()) {
            noAds();
        }
    }

    private void deliver(final String json) {
        UiUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadSuccessListener != null) {
                    mLoadSuccessListener.loadSuccess(json);
                }
            }
        });
    }

    private void noAds() {
        UiUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mWedgeListener != null) {
                    mWedgeListener.onNoAds();
                }
            }
        });
    }
}
