package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.PraiseNumBean;
import cn.com.dalsano.zalrivik.norvarex.listener.IAddToNorvarexViewListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.presenter.MissionPresenter;
import cn.com.dalsano.zalrivik.norvarex.url.UrlContent;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseMissionUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParsePraiseUtil;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.RequestCallback;
import cn.com.norvarex.common.utils.UiUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The praise missions of a room: loads the running ones and shows them, reads the praise counts of
 * a mission's options and posts a praise or blame for one.
 */
public class MissionController extends BaseLoadController<String> {

    public interface LoadPraiseNumResponse {
        void onSuccess(List<PraiseNumBean> praiseNumList);
    }

    private LiveOsManager mLiveOsManager;
    private IAddToNorvarexViewListener mToNorvarexViewListener;
    private LoadPraiseNumResponse mLoadPraiseNumResponse;

    public MissionController() {
    }

    public MissionController(LiveOsManager liveOsManager) {
        this.mLiveOsManager = liveOsManager;
    }

    public void setToNorvarexViewListener(IAddToNorvarexViewListener toNorvarexViewListener) {
        this.mToNorvarexViewListener = toNorvarexViewListener;
    }

    public void setLoadPraiseNumResponse(LoadPraiseNumResponse loadPraiseNumResponse) {
        this.mLoadPraiseNumResponse = loadPraiseNumResponse;
    }

    @Override
    public void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put(UrlContent.JOINT_PLAT_FORM_ID, mLiveOsManager.getLocalModel().getPlatformId());
        params.put(UrlContent.JOINT_PLAT_FORM_USER_ID, mLiveOsManager.getLocalModel().getPlatformUserId());
        HttpRequest request = RequestFactory.get(UrlContent.LIVE_HOST + UrlContent.LIVE_HTTP_FIELD_MISSION, params);
        request.setRetryCount(UrlContent.NET_COUNT);
        loadData(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest request, HttpResponse response) {
                if (!response.isSuccessful()) {
                    return;
                }
                final List<MissionMsgBean> missions = ParseMissionUtil.parseMsgList(response.getMessage());
                UiUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (MissionMsgBean mission : missions) {
                            MissionPresenter presenter = new MissionPresenter(mLiveOsManager);
                            presenter.bindData(mission);
                            presenter.addView();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the praise and blame counts of the mission's options and hands them to the response.
     */
    public void getPraiseNum(String missionId) {
        HttpRequest request = RequestFactory.get(UrlContent.LIVE_HOST + UrlContent.LIVE_HTTP_FIELD_MISSION + "/" + missionId + UrlContent.PRAISE);
        loadData(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest request, HttpResponse response) {
                if (!response.isSuccessful() || mLoadPraiseNumResponse == null) {
                    return;
                }
                try {
                    final List<PraiseNumBean> praiseNumList = ParsePraiseUtil.parsePraiseNumList(
                            new JSONObject(response.getMessage()).optJSONArray("praiseOption"));
                    UiUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadPraiseNumResponse.onSuccess(praiseNumList);
                        }
                    });
                } catch (Exception e) {
                    LiveOsManager.sLivePlatform.getReport().report(e);
                }
            }
        });
    }

    /**
     * Posts one praise or blame (type) for the option at index, counted multiple times.
     */
    public void postMission(String missionId, int multiple, String type, int index) {
        Map<String, String> params = new HashMap<>();
        params.put(UrlContent.BODY_VOTE_MULTIPLE, String.valueOf(multiple));
        params.put(UrlContent.BODY_VOTE_OPTION_INDEX, String.valueOf(index));
        HttpRequest request = RequestFactory.post(UrlContent.LIVE_HOST + UrlContent.LIVE_HTTP_FIELD_MISSION + "/" + missionId + "/" + type, params);
        loadData(request, new RequestCallback.RequestCallbackAdapter() {
        });
    }
}
