/*
 * Loads the PK leaderboard through PkBiz and passes the result straight to a PKRankList view: the
 * data on success, or error text on failure.
 */
package tv.panda.live.panda.pk.presenter;

import android.content.Context;
import android.text.TextUtils;

import tv.panda.live.biz.pk.PkBiz;
import tv.panda.live.panda.pk.view.PKRankList;

public class PkRankPresenter {

    /**
     * Used without a null check in the callbacks, so the constructor must be given a non-null
     * view.
     */
    private final PKRankList rankList;

    public PkRankPresenter(PKRankList pkRankList) {
        this.rankList = pkRankList;
    }

    /**
     * 获取排行榜
     *
     * @param context 上下文
     */
    public void fetchTopRank(Context context) {
        PkBiz.getInstance().getPkTop(context, "pkTop", new PkBiz.TopCallback() {
            @Override
            public void onTopLoaded(PkBiz.PkTopInfo pkTopInfo) {
                rankList.showRankData(pkTopInfo);
            }

            @Override
            public void onFailure(String code, String message) {
                // TextUtils.isEmpty covers both null and empty messages, so a blank failure
                // message is replaced by fixed fallback text and the view always gets something to
                // show.
                if (TextUtils.isEmpty(message)) {
                    rankList.showError("加载失败");
                } else {
                    rankList.showError(message);
                }
            }
        });
    }
}
