/*
 * Shows the anchor's profile screen by linking a ProfileInfoView and an AnchorDetailPresenterImpl
 * to each other. The presenter is started once in onCreate. The view is asked to show its info
 * again on every onStart, so the screen redraws whenever it becomes visible, including on return
 * from another screen. Each creation also reports a statistics event tagged with the current
 * stream's rid.
 */
package tv.panda.live.detail.activity;

import android.os.Bundle;

import tv.panda.live.detail.R;
import tv.panda.live.detail.activity.contract.ProfileInfoContract;
import tv.panda.live.detail.activity.cover.AnchorDetailPresenterImpl;
import tv.panda.live.detail.activity.profile.ProfileInfoView;
import tv.panda.live.res.statistics.StatisticsReporter;
import tv.panda.live.view.BaseActivity;
import tv.panda.stream.LiveStreamManager;

public class AnchorDetailActivity extends BaseActivity {

    private ProfileInfoContract.ProfileInfoPresenter mPresenter;
    private ProfileInfoContract.ProfileInfoUi mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pl_libdetail_activity_my_detail);

        mView = new ProfileInfoView(this);
        mPresenter = new AnchorDetailPresenterImpl(this, mView);
        // The view gets its presenter before start() runs, so the view already holds the presenter
        // by the time the presenter begins driving it.
        mView.setPresenter(mPresenter);
        mPresenter.start();

        // Runs on every creation, so a recreated activity, for example after rotation, reports
        // again. The rid is read from the stream manager's current stream info at that moment.
        StatisticsReporter.report(StatisticsReporter.valueFour, "anchor_detail",
                LiveStreamManager.getInstance().getStreamInfo().rid);
    }

    @Override
    public boolean isShowToolbarBottomLine() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mView.showInfo();
    }
}
