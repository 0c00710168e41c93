/*
 * Parses a praise-mission update from JSON, keeps its mission id and praise option counts, and
 * pushes those counts into the on-screen list for that mission. The view is looked up through
 * INorvarexLiveListener by mission id; only a PraiseListView is updated, and missing or other
 * views are skipped.
 */
package cn.com.dalsano.zalrivik.norvarex.mqtts;

import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.PraiseMissionUpdateBean;
import cn.com.dalsano.zalrivik.norvarex.domain.PraiseMissionUpdateMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.PraiseNumBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseMissionUtil;
import cn.com.dalsano.zalrivik.norvarex.view.praise.PraiseListView;

import java.util.List;

public class UpdateMqttPraiseMission {
    private INorvarexLiveListener mNorvarexLiveListener;
    private String mMissionId;
    private View mPraiseListView;
    private List<PraiseNumBean> mPraiseNumBeans;

    public UpdateMqttPraiseMission(INorvarexLiveListener norvarexLivelistener) {

        mNorvarexLiveListener = norvarexLivelistener;

    }

    public void updateData(String jsonStr) {
        PraiseMissionUpdateBean praiseMissionUpdateBean = ParseMissionUtil.parsePraiseMissionUpdate(jsonStr);
        PraiseMissionUpdateMsgBean updateMsgBean = praiseMissionUpdateBean.msg;
        mMissionId = updateMsgBean.id;
        mPraiseNumBeans = updateMsgBean.praiseOption;
        // A null or empty option list leaves the view untouched, although mMissionId and
        // mPraiseNumBeans have already been overwritten.
        if (mPraiseNumBeans != null && !mPraiseNumBeans.isEmpty()) {
            updateDotView();
        }
    }


    private void updateDotView() {
        // Re-fetched on each update, so the field holds whatever view the listener currently
        // returns for this mission id.
        mPraiseListView = mNorvarexLiveListener.getView(mMissionId);
        if (mPraiseListView != null) {
            if (mPraiseListView instanceof PraiseListView) {
                ((PraiseListView) mPraiseListView).updateList(mPraiseNumBeans);
            }

        }
    }
}
