/*
 * Parses praise counts and sends the praise requests for one ad tag. The static parsers turn a
 * response body into a Praise holding praiseNum, and a JSON array into PraiseNumBean blame and
 * praise pairs, which ParseMissionUtil uses. An instance built with a tag id sends a GET or POST
 * to that tag's praise endpoint through loadData from BaseLoadController. It then parses the
 * response message and hands the resulting Praise to the matching listener through
 * UiUtils.runOnMainThread.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.controller.BaseLoadController;
import cn.com.dalsano.zalrivik.norvarex.domain.PraiseNumBean;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.Praise;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.RequestCallback;
import cn.com.norvarex.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsePraiseUtil extends BaseLoadController {
    private GetPrasieListener mGetPrasieListener;

    public void setPraiseListener(GetPrasieListener praiseListener) {
        mGetPrasieListener = praiseListener;
    }

    public interface GetPrasieListener {
        void loadSuccess(Praise praise);
    }

    private RefreshParise mRefreshParise;
    private String mTagId;

    public void setRefreshParse(RefreshParise refreshParse) {
        mRefreshParise = refreshParse;
    }

    /**
     * The tag id is concatenated into the request path, so a null id becomes the text null in the
     * URL.
     */
    public ParsePraiseUtil(String tagid) {
        mTagId = tagid;
    }

    public interface RefreshParise {
        void newParse(Praise praise);
    }

    /**
     * Null or empty text and invalid JSON leave praiseNum unassigned. A valid object without the
     * key sets it to 0 through optInt.
     */
    public static Praise parseData(String data) {
        Praise Praise = new Praise();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int mCurrentPraiseNum = jsonObject.optInt("praiseNum");
                Praise.praiseNum = (mCurrentPraiseNum);
            } catch (JSONException e) {
            }
        }
        return Praise;
    }

    /**
     * A null array throws on length() and returns an empty list. Non-object elements still add a
     * bean with default counts, so the list length matches the array length.
     */
    public static List<PraiseNumBean> parsePraiseNumList(JSONArray jsonArray) {
        List<PraiseNumBean> list = new ArrayList<>();
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                list.add(parsePraiseNumBean(jsonObject));
            }
        } catch (Exception e) {
        }
        return list;
    }

    private static PraiseNumBean parsePraiseNumBean(JSONObject jsonObject) {
        PraiseNumBean praiseNumBean = new PraiseNumBean();
        try {
            praiseNumBean.blame = jsonObject.optInt("blame");
            praiseNumBean.praise = jsonObject.optInt("praise");
        } catch (Exception e) {

        }
        return praiseNumBean;
    }

    /**
     * Sends a POST with a null body. The response is parsed and delivered only if a RefreshParise
     * is registered when requestFinish runs.
     */
    public void postPraiseNum() {
        HttpRequest request = RequestFactory.post("http://api.example/api/v1/adsTags/" + mTagId + "/praise", null);
        loadData(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest request, HttpResponse response) {
                if (mRefreshParise != null) {
                    // The parsed value is final so the anonymous Runnable can capture it. Parsing
                    // happens on the callback's thread, and only the listener call is posted.
                    final Praise praise = parseData(response.getMessage());
                    UiUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshParise.newParse(praise);
                        }
                    });
                }
            }
        });
    }


    /**
     * Fetches the tag's current praise count. setPraiseListener must be called before the response
     * arrives, because the posted Runnable calls mGetPrasieListener without checking it.
     */
    public void getPraiseNum() {
        HttpRequest request = RequestFactory.get("http://api.example/api/v1/adsTags/" + mTagId + "/praise");
        loadData(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest request, HttpResponse response) {
                final Praise parseData = parseData(response.getMessage());
                UiUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mGetPrasieListener.loadSuccess(parseData);
                    }
                });
            }
        });
    }
}
