/*
 * Applies a vote-ended message to the on-screen vote widget for one tag. An instance gets its tag
 * id and vote options either from a parsed MsgBean or, through the deprecated constructor, from a
 * tag id and a JSON string. voteFinish marks the bean as ended, and updateVoteListView then looks
 * up the tag's view through LiveOsManager and updates it according to its type. Calling voteFinish
 * first is what lets a VoteParentBaseView receive an ended flag of true.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryVoteResultBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseLotteryUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.lottery.LotteryVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VoteParentBaseView;
import cn.com.norvarex.common.interfaces.VoteView;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.util.List;

/**
 * desc: 投票结束
 */
public class MqttVoteTagCompletedVote {

    private static final String reportTag = MqttVoteTagCompletedVote.class.getSimpleName();
    //liveosManager对象
    private LiveOsManager mLiveOsManager;
    //mqtt数据转换的对象
    private MsgBean mMsgBean;
    //TagId的唯一标示
    private String mTagId;
    //投票的集合
    private List<QoptionsBean> mVoteItems;
    //判断是否投票过
    private boolean mIsVote;

    /**
     * msgBean must be non-null, because its id and qoptions are read here straight away.
     */
    public MqttVoteTagCompletedVote(LiveOsManager liveOsManager, MsgBean msgBean) {
        this.mLiveOsManager = liveOsManager;
        this.mMsgBean = msgBean;
        this.mTagId = mMsgBean.id;
        this.mVoteItems = mMsgBean.qoptions;
    }


    @Deprecated
    public MqttVoteTagCompletedVote(String tagId, String voteItems) {
        this.mTagId = tagId;
        getVoteItem(voteItems);
    }

    /**
     * 标记投票已结束
     */

    public void voteFinish() {
        // Instances made by the deprecated constructor have no bean, so there is nothing to mark.
        if (mMsgBean == null) {
            return;
        }
        mMsgBean.isEnd = true;
    }

    public void updateVoteListView() {
        // Any exception from the lookup or the update is reported instead of thrown, so a bad view
        // cannot break the caller.
        try {
            View voteView = mLiveOsManager.getView(mTagId);
            updateVoteView(voteView);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().reportError(reportTag, e);
        }

    }

    /**
     * 解析投票的Json数据
     *
     * @param voteItems 投票的Json数据
     */
    private void getVoteItem(String voteItems) {
        LotteryVoteResultBean lotteryVoteResultBean = ParseLotteryUtil.parseVoteMsgResule(voteItems);
        mVoteItems = lotteryVoteResultBean.qoptions;
    }


    /**
     * @param voteView 投票界面
     *                 <p/>
     *                 更新投票数据
     */
    private void updateVoteView(View voteView) {
        if (voteView == null) {
            NorvarexLog.error("voteView 数据为null");
            return;
        }
        // The voted flag is read from preferences keyed by tag id and defaults to false. Only the
        // VoteView and LotteryVoteView branches use it: those views refresh only for a user who
        // voted. A VoteParentBaseView is updated either way.
        mIsVote = PreferenceUtils.getBoolean(mLiveOsManager.mContext, mTagId, false);
        // The first matching type wins, so the order of these checks matters for a view that
        // matches more than one. A view of none of these types is left unchanged.
        if (voteView instanceof VoteParentBaseView) {
            normalAfterVote(voteView);
        } else if (voteView instanceof VoteView) {
            if (mIsVote) {
                VoteView iVote = (VoteView) voteView;
                iVote.updateVoteList(mVoteItems);
            }
        } else if (voteView instanceof LotteryVoteView) {//横屏
            landscapeLotteryVoteAfter(voteView);
        }
    }

    private void landscapeLotteryVoteAfter(View landscapeView) {
        if (mIsVote) {
            LotteryVoteView voteView = (LotteryVoteView) landscapeView;
            voteView.updateVoteList(mVoteItems);
        }
    }

    private void normalAfterVote(View view) {
        try {
            VoteParentBaseView voteView = (VoteParentBaseView) view;
            // The ended state is applied before the new option data, so the view already knows the
            // vote is over when it redraws.
            voteView.voteFinish(mMsgBean.isEnd);
            voteView.updateVoteData(mVoteItems);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().reportError(reportTag, e);
        }
    }

}
