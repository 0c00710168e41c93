/*
 * Shows vote results on vote views already on screen for this message's mTagId; bindData fills the
 * base fields and then calls addView at once. The direction selects the vertical view, the
 * landscape view or both, and each one found is checked against the text and picture vote view
 * types. A matching view gets showResult with the message data, and any other view, or none, is
 * left alone.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.view.votes.LandscapeIWantPicVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.LandscapeIWantVoteTxtView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VerticalIWantPicVote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VerticalIWantTxtVote;

public class VoteResultPresenter extends BasePresenter {

    @Override
    public void bindData(Object o) {
        bindData((MsgBean) o);
    }

    public VoteResultPresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
    }

    @Override
    public void bindData(MsgBean msgModel) {
        super.bindData(msgModel);
        addView();
    }

    @Override
    public void addView() {
        // 0 updates the vertical view, 1 the landscape view and 2 both; other values do nothing.
        switch (getDirection()) {
            case 0:
                addVerticalResultView();
                break;
            case 1:
                addLandscapeResultView();
                break;
            case 2:
                addVerticalResultView();
                addLandscapeResultView();
                break;
            default:
                break;
        }
    }

    /**
     * No view is created here; a missing view or an unrecognized view type under mTagId leaves the
     * screen unchanged.
     */
    private void addVerticalResultView() {
        View verticalView = mLiveOsManager.getVerticalView(mTagId);
        if (verticalView instanceof VerticalIWantTxtVote) {
            VerticalIWantTxtVote verticalIWantTxtVote = (VerticalIWantTxtVote) verticalView;
            verticalIWantTxtVote.showResult(liveHotDataMsg);
        } else if (verticalView instanceof VerticalIWantPicVote) {
            VerticalIWantPicVote verticalIWantPicVote = (VerticalIWantPicVote) verticalView;
            verticalIWantPicVote.showResult(liveHotDataMsg);
        }
    }

    private void addLandscapeResultView() {
        View landscapeView = mLiveOsManager.getLandscapeView(mTagId);
        if (landscapeView instanceof LandscapeIWantPicVoteView) {
            LandscapeIWantPicVoteView landscapeIWantPicVoteView = (LandscapeIWantPicVoteView) landscapeView;
            landscapeIWantPicVoteView.showResult(liveHotDataMsg);
        } else if (landscapeView instanceof LandscapeIWantVoteTxtView) {
            LandscapeIWantVoteTxtView landscapeIWantVoteTxtView = (LandscapeIWantVoteTxtView) landscapeView;
            landscapeIWantVoteTxtView.showResult(liveHotDataMsg);
        }
    }


}
