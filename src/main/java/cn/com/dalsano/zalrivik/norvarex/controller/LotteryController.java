package cn.com.dalsano.zalrivik.norvarex.controller;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.listener.IAddToNorvarexViewListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.presenter.LotteryPresenter;
import cn.com.dalsano.zalrivik.norvarex.url.UrlContent;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseLotteryUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceLotteryUtil;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.RequestCallback;
import cn.com.norvarex.common.utils.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the lotteries running on the platform and shows each one made for Android; posts the
 * viewer's entry to a lottery.
 */
public class LotteryController extends BaseLoadController<String> {

    private final LiveOsManager mLiveOsManager;
    private IAddToNorvarexViewListener mToNorvarexViewListener;

    public LotteryController(LiveOsManager liveOsManager) {
        this.mLiveOsManager = liveOsManager;
    }

    public void setToNorvarexViewListener(IAddToNorvarexViewListener toNorvarexViewListener) {
        this.mToNorvarexViewListener = toNorvarexViewListener;
    }

    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        params.put(UrlContent.JOINT_PLAT_FORM_ID, mLiveOsManager.getLocalModel().getPlatformId());
        params.put(UrlContent.JOINT_PLAT_FORM_USER_ID, mLiveOsManager.getLocalModel().getPlatformUserId());
        return params;
    }

    @Override
    public void loadData() {
        HttpRequest request = RequestFactory.get(UrlContent.LIVE_HOST + UrlContent.LIVE_GET_LOTTERY_FIELD, userParams());
        request.setRetryCount(UrlContent.NET_COUNT);
        loadData(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest request, HttpResponse response) {
                if (!response.isSuccessful()) {
                    return;
                }
                final List<LotteryMsgBean> lotteries = ParseLotteryUtil.parseLotteryMsgList(response.getMessage());
                UiUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (LotteryMsgBean lottery : lotteries) {
                            if (lottery != null && lottery.android) {
                                new LotteryPresenter(mLiveOsManager).bindData(lottery);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Enters the viewer into the lottery of this tag; once accepted, the entry is remembered.
     */
    public void postLottery(final Context context, final String tagId) {
        HttpRequest request = RequestFactory.post(UrlContent.LIVE_HOST + UrlContent.LIVE_GET_LOTTERY_FIELD + "/" + tagId, userParams());
        loadData(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest request, HttpResponse response) {
                if (response.isSuccessful()) {
                    PreferenceLotteryUtil.putLottery(context, tagId);
                }
            }
        });
    }
}
