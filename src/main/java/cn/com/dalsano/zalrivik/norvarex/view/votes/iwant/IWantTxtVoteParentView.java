/*
 * Gives VoteParentBaseView the portrait and landscape text vote views. It registers itself as the
 * scroll listener on each one before returning it.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes.iwant;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.view.votes.VoteBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VoteParentBaseView;

public class IWantTxtVoteParentView extends VoteParentBaseView {

    public IWantTxtVoteParentView(Context context) {
        super(context);
    }

    @Override
    protected VoteBaseView initVerticalVoteView() {
        VerticalIWantTxtVoteView verticalIWantTxtVoteView = new VerticalIWantTxtVoteView(getContext());
        // Passing this routes the child view's scroll changes back to the parent base class.
        verticalIWantTxtVoteView.setOnScrollChangedListener(this);
        return verticalIWantTxtVoteView;
    }

    @Override
    protected VoteBaseView initLandscapeVoteView() {
        LandscapeIWantTxtVoteView landscapeIWantTxtVoteView = new LandscapeIWantTxtVoteView(getContext());
        landscapeIWantTxtVoteView.setOnScrollChangedListener(this);
        return landscapeIWantTxtVoteView;
    }
}
