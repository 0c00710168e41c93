/*
 * Shows a praise list for a mission message. bindData must run first: it stores the bean and its
 * dg section, and takes the bean's id as the tag id. addView adds the list under that tag id and
 * records a show stat. It fires exposure monitors only when the dg data carries a praise set.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionDgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionMsgBean;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.praise.PraiseListView;

public class MissionPresenter extends NorvarexAdsBasePresenter<MissionMsgBean> {

    private MissionMsgBean mMissionBean;
    protected String mTagId;
    private MissionDgBean mDgBean;

    public MissionPresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
    }

    @Override
    public void addView() {
        PraiseListView praiseListView = createPraiseListView();
        add2RootView(mTagId, praiseListView);
        LiveOsManager.getStatUtil().trackShow(mTagId, mTagId, "", "1", "", "");
        // Exposure monitors fire only when both dg and its praiseSet are present; otherwise only
        // the show stat is recorded.
        if (mDgBean != null && mDgBean.praiseSet != null) {
            CommonMonitorUtil.exposureMonitor(mContext, mDgBean.praiseSet.monitors);
        }
    }

    private PraiseListView createPraiseListView() {
        PraiseListView praiseListView = new PraiseListView(mContext);
        praiseListView.setLocationHelper(mLocationHelper);
        praiseListView.bindData(mMissionBean);
        praiseListView.setLocation(getScreenDirection());
        return praiseListView;
    }

    public void bindData(MissionMsgBean missionMsgBean) {
        this.mMissionBean = missionMsgBean;
        // missionMsgBean is dereferenced here, so it must not be null.
        this.mDgBean = missionMsgBean.dg;
        this.mTagId = missionMsgBean.id;

    }
}
