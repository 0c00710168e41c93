/*
 * Gives VoteParentBaseView the portrait and landscape picture vote views. It registers itself as
 * the scroll listener on each one before returning it.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes.iwant;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.view.votes.VoteBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VoteParentBaseView;

public class IWantPicVoteParentView extends VoteParentBaseView {


    public IWantPicVoteParentView(Context context) {
        super(context);
    }


    @Override
    protected VoteBaseView initVerticalVoteView() {
        VerticalIWantPicVoteView verticalIWantPicVoteView = new VerticalIWantPicVoteView(getContext());
        // Passing this routes the child view's scroll changes back to the parent base class.
        verticalIWantPicVoteView.setOnScrollChangedListener(this);
        return verticalIWantPicVoteView;
    }

    @Override
    protected VoteBaseView initLandscapeVoteView() {
        LandscapeIWantPicVoteView landscapeIWantTxtVoteView = new LandscapeIWantPicVoteView(getContext());
        landscapeIWantTxtVoteView.setOnScrollChangedListener(this);
        return landscapeIWantTxtVoteView;
    }
}
