/*
 * Shows a vote widget chosen by the ad's style and polls for vote results while the widget is on
 * screen. addView first asks the manager to shut down other votes and builds one view under this
 * presenter's tag. It then records a show and an exposure and starts a loop that requests results
 * every 5000 ms. Closing or finishing bumps a generation counter so that the running loop stops. A
 * tap with no URL swaps a Mango tag view for its full vote view.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.os.Message;
import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.controller.P2pVoteController;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.votes.MangoTxtVoteTagView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.MangoVoteTagView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.MgImgVote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.MgTxtVote;
import cn.com.dalsano.zalrivik.norvarex.view.votes.TechnologyVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.iwant.IWantPicVoteParentView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.iwant.IWantTxtVoteParentView;
import cn.com.norvarex.common.interfaces.CloseCallback;

public class VotePresenter extends BasePresenter implements CloseCallback {
    private static final int VOTE_TYPE_IWANT_PIC = 0;
    private static final int VOTE_TYPE_IWANT_TXT = 1;
    private static final int VOTE_TYPE_TECH = 2;
    private static final int VOTE_TYPE_MANGO_PIC = 101;
    private static final int VOTE_TYPE_MANGO_TXT = 102;
    /**
     * Created lazily on the first poll tick and reused by later ticks.
     */
    private P2pVoteController mVoteController;
    private int mStyle;
    /**
     * Generation counter for the poll loop: each loop keeps the value it started with and stops
     * once this changes.
     */
    private int mPollId;

    public VotePresenter(LiveOsManager manager) {
        super(manager);
    }

    @Override
    public void addView() {
        mLiveOsManager.shutDownOtherVote(mTagId);
        mStyle = mAds.style;
        // Style 0 or 10200 builds the IWantTxtVoteParentView and 1 or 10201 the
        // IWantPicVoteParentView. Style 2 builds the technology view, and 101 or 102 build a Mango
        // tag view that a later tap can expand.
        switch (mStyle) {
            case 0:
            case 10200:
                addIWantTxtVoteView();
                break;
            case 1:
            case 10201:
                addIWantPicVoteView();
                break;
            case VOTE_TYPE_TECH:
                addTechnologyVoteView();
                break;
            case VOTE_TYPE_MANGO_PIC:
                addMangoPicTagView();
                break;
            case VOTE_TYPE_MANGO_TXT:
                addMangoTxtTagView();
                break;
            // An unknown style adds no view, yet the show is still tracked and polling still
            // starts.
            default:
        }
        LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", mSatType, "", "");

        CommonMonitorUtil.exposureMonitor(mContext, mAds.monitors);
        loopGetVoteResult();
    }

    @Override
    public void onClose() {
        // Bumping the counter makes the next poll tick return without rescheduling, which ends the
        // loop as the view is removed.
        mPollId++;
        removeView(mTagId);
    }


    @Override
    public void onFinish() {
        mPollId++;
        removeView(mTagId);
    }


    @Override
    public void onClick(String url) {
        // An empty URL is taken as a tap on the vote itself. The current view is removed and, for
        // the two Mango styles, replaced under the same tag by the full vote view; other styles
        // are only removed.
        if (TextUtils.isEmpty(url)) {
            removeView(mTagId);
            switch (mStyle) {
                case VOTE_TYPE_MANGO_PIC:
                    addMangoPicVoteView();
                    break;
                case VOTE_TYPE_MANGO_TXT:
                    addMangoTxtVoteView();
                    break;
                default:
            }
            LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);
            LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, "ffffffffffffffffffffffff", "", mSatType);
        } else {
            // A non-empty URL opens the info view with the presenter's link options and sidebar
            // settings and leaves the vote on screen.
            mLiveOsManager.showInfoView(url, mMobileLinkOption, mSideBarParams);
            LiveOsManager.getStatUtil().trackLinkClick(mTagId, mDgId, "ffffffffffffffffffffffff", "");
        }
    }

    private void addIWantPicVoteView() {
        IWantPicVoteParentView voteParentView = new IWantPicVoteParentView(mContext);
        voteParentView.setLocationHelper(mLocationHelper);
        voteParentView.setAdsController(this);
        voteParentView.bindData(liveHotDataMsg);
        voteParentView.setLocation(getScreenDirection());
        // Registered under mTagId, the same tag that onClose, onFinish and onClick later remove.
        add2RootView(mTagId, voteParentView);
    }

    private void addIWantTxtVoteView() {
        IWantTxtVoteParentView voteParentView = new IWantTxtVoteParentView(mContext);
        voteParentView.setLocationHelper(mLocationHelper);
        voteParentView.setAdsController(this);
        voteParentView.bindData(liveHotDataMsg);
        voteParentView.setLocation(getScreenDirection());
        add2RootView(mTagId, voteParentView);
    }

    /**
     * Unlike the other builders, this one goes through addVote2RootView and sets no ads
     * controller.
     */
    private void addTechnologyVoteView() {
        TechnologyVoteView voteView = new TechnologyVoteView(mContext);
        voteView.bindData(liveHotDataMsg);
        voteView.setLocationHelper(mLocationHelper);
        voteView.setLocation(getScreenDirection());
        addVote2RootView(mTagId, voteView);
    }

    private void addMangoTxtTagView() {
        MangoTxtVoteTagView tagView = new MangoTxtVoteTagView(mContext);
        tagView.setLocationHelper(mLocationHelper);
        tagView.bindData(liveHotDataMsg);
        tagView.setLocation(getScreenDirection());
        tagView.setAdsController(this);
        add2RootView(mTagId, tagView);
    }

    /**
     * Reached only from onClick, after the style 102 tag view has been removed.
     */
    private void addMangoTxtVoteView() {
        MgTxtVote voteView = new MgTxtVote(mContext);
        voteView.setLocationHelper(mLocationHelper);
        voteView.bindData(liveHotDataMsg);
        voteView.setLocation(getScreenDirection());
        voteView.setAdsController(this);
        add2RootView(mTagId, voteView);
    }

    private void addMangoPicTagView() {
        MangoVoteTagView tagView = new MangoVoteTagView(mContext);
        tagView.setLocationHelper(mLocationHelper);
        tagView.bindData(liveHotDataMsg);
        tagView.setLocation(getScreenDirection());
        tagView.setAdsController(this);
        add2RootView(mTagId, tagView);
    }

    /**
     * Reached only from onClick, after the style 101 tag view has been removed.
     */
    private void addMangoPicVoteView() {
        MgImgVote voteView = new MgImgVote(mContext);
        voteView.setLocationHelper(mLocationHelper);
        voteView.bindData(liveHotDataMsg);
        voteView.setLocation(getScreenDirection());
        voteView.setAdsController(this);
        add2RootView(mTagId, voteView);
    }

    private void loopGetVoteResult() {
        // Captures the current generation. For example, the loop starts at 0 and onClose raises
        // mPollId to 1, so the next tick sees 0 != 1 and returns without sending another message.
        final int pollId = mPollId;
        final HandlerMessageController messageController = new HandlerMessageController();
        // Later ticks wait 5000 ms; the first is sent by sendEmptyMsg below.
        messageController.setDelayMillis(5000L);
        messageController.setHandleMessageListener(new HandleMessageListener() {
            @Override
            public void handleMessage(Message msg) {
                if (pollId != mPollId) {
                    return;
                }
                if (mVoteController == null) {
                    mVoteController = new P2pVoteController(mLiveOsManager.getLiveOsHandle());
                }
                // Cancels any request still running from the previous tick before asking again for
                // this tag's result.
                mVoteController.cancel();
                mVoteController.getVoteResult(mTagId);
                // Every tick schedules the next one until the vote is closed or finished.
                messageController.sendEmptyMsgDelayed();
            }
        });
        messageController.sendEmptyMsg();
    }
}
