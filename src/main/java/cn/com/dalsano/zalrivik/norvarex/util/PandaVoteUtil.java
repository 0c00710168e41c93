/*
 * Posts a vote for one option of a tagged vote and remembers locally that it was cast, so a second
 * attempt fails without a network call. Callers configure the object with its setters and then
 * call postData. Context and voteId are read for the local check, index and count go into the
 * request body, and the listener receives success or failure. The request runs through
 * BaseLoadController.loadData, and its completion is moved to the main thread.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.controller.BaseLoadController;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.VoteListener;
import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.RequestCallback;
import cn.com.norvarex.common.listener.PostDataListener;
import cn.com.norvarex.common.utils.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

public class PandaVoteUtil extends BaseLoadController implements PostDataListener<Void> {
    private Context context;
    private String voteId;
    /**
     * Sent as optionIdx. It defaults to 0 when setIndex is not called, which selects the first
     * option.
     */
    private int index = 0;
    private int count;

    private VoteListener voteListener;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setVoteListener(VoteListener voteListener) {
        this.voteListener = voteListener;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void postData(Void parameter) {
        // PreferenceMgVoteUtil stores the voted flag per voteId. A true result stops the request
        // and reports failure code 1 with a fixed message.
        boolean isVoted = PreferenceMgVoteUtil.isPandaVoted(context, voteId);
        if (isVoted) {
            if (voteListener != null) {
                voteListener.voteFailed(voteId,1,"抱歉，您已经投过票");
            }
        } else {
            // The voteId is placed in the path unencoded. The form body carries optionIdx,
            // multiple fixed to "1", and count, for example optionIdx=2, multiple=1, count=5.
            String url = "http://api.vendor.example/api/v1/tags/" + voteId + "/vote";
            Map<String, String> mapBody = new HashMap<>();
            mapBody.put("optionIdx", "" + index);
            mapBody.put("multiple", "1");
            mapBody.put("count", "" + count);

            HttpRequest request = RequestFactory.post(url, mapBody);
            Map<String, String> headMap = new HashMap<>();
            headMap.put("Accept", "application/json");
            loadData(request, new RequestCallback.RequestCallbackAdapter() {
                @Override
                public void requestFinish(HttpRequest r, HttpResponse result) {
                    // The flag and the success callback run on the main thread, so listener code
                    // can update views. The flag is set before the listener is told, so a listener
                    // that votes again is refused.
                    DisplayUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            PreferenceMgVoteUtil.pandaVoted(context, voteId);
                            if (voteListener != null) {
                                voteListener.voteSuccess(voteId);
                            }
                        }
                    });
                }
            });
        }
    }
}
