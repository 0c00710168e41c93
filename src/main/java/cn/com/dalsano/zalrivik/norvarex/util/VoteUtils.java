/*
 * Collects the tag id, chosen option index, multiple flag and optional specified index for a vote,
 * then posts them to the vote endpoint through BaseLoadController.loadData. Callers fill the
 * fields with setData or the single setters. setIndex must run before toVote, since nothing else
 * sets the option index. The server reply is only logged.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import cn.com.dalsano.zalrivik.norvarex.controller.BaseLoadController;
import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.url.UrlContent;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.RequestCallback;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.HashMap;

/**
 * desc   :投票数据处理
 */

public class VoteUtils extends BaseLoadController {


    private AdsOrBallBean voteData;
    private String mTagId;
    private String mIndex;
    private String mMultiple;

    /**
     * Sentinel default meaning no specified index; setData replaces it with the ball's specifyIdx.
     */
    private String mSpecifyIdx = "-1";

    public void setTagId(String tagId) {
        mTagId = tagId;
    }

    /**
     * Overwrites the tag id, multiple flag and specified index from the message and its ball, but
     * leaves the option index untouched.
     */
    public void setData(MsgBean msgBean) {
        voteData = msgBean.ball;
        mTagId = msgBean.id;

        mMultiple = String.valueOf(voteData.multiple);
        mSpecifyIdx = String.valueOf(voteData.specifyIdx);
    }

    public void setIndex(String index) {
        mIndex = index;
    }

    public void setMultiple(String multiple) {
        mMultiple = multiple;
    }

    public void setSpecifyIdx(String specifyIdx) {
        mSpecifyIdx = specifyIdx;
    }

    public void toVote() {
        // With tag id "42" the path ends in /api/v1/adsTags/42/vote.
        String mUrl = UrlContent.LIVE_ADS_VOTE_OPTION + mTagId + "/vote";
        HashMap<String, String> params = new HashMap<>();
        params.put(UrlContent.BODY_VOTE_OPTION_INDEX, mIndex);
        params.put(UrlContent.BODY_VOTE_MULTIPLE, mMultiple);
        // specifyIdx goes into the body only when it differs from "-1".
        if (!"-1".equals(mSpecifyIdx)) {
            params.put("specifyIdx", mSpecifyIdx);
        }
        HttpRequest request = cn.com.norvarex.common.http.RequestFactory.post(mUrl, params);
        loadData(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest request, HttpResponse response) {
                // Only logged, at error level; no result is passed back to the caller.
                String string = response.getMessage();
                NorvarexLog.error("投票成功返回=" + string);
            }
        });

    }
}
