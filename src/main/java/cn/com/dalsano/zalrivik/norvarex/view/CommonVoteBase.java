/*
 * Base view for a vote card: it holds the options list, chooses between pre-vote and post-vote
 * item views, and on a vote raises the local count, records the vote locally and sends it. mList
 * and mTagId are not set in this class, so they must be filled before bindData runs. The tag id
 * keys the voted boolean that doVote writes and bindData reads.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import cn.com.dalsano.zalrivik.norvarex.util.mangguo.PreferenceMgVoteUtil;
import android.content.Context;
import android.view.ViewTreeObserver;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.listener.VoteCompletedListener;
import cn.com.dalsano.zalrivik.norvarex.util.VoteUtils;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VoteParentBaseView;
import cn.com.norvarex.common.interfaces.VoteView;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.util.List;

public abstract class CommonVoteBase<T> extends NorvarexAdsBaseView<T> implements VoteView<List<QoptionsBean>> {
    public static final int QOPTIONS_TYPE_PERCENT = 0;

    protected boolean mIsEnd;
    protected T mVoteData;
    protected List<QoptionsBean> mList;
    protected String mTagId;
    protected int mQoptionsType;
    protected int mMaxIndex;

    protected VoteCompletedListener mCompletedListener;
    protected ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

    protected int mMultiple;
    protected String mDgId;
    protected String mSpecifyIdx;

    public CommonVoteBase(Context context) {
        super(context);

    }

    public void setOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener scrollChangedListener) {
        this.mScrollChangedListener = scrollChangedListener;
    }

    public void setOnCompletedListener(VoteCompletedListener mCompletedListener) {
        this.mCompletedListener = mCompletedListener;
    }

    public void voteFinish(boolean isEnd) {
        mIsEnd = isEnd;
    }

    public void bindData(T voteData) {
        mVoteData = voteData;
        showExtraInfo();
        if (mList != null && !mList.isEmpty()) {
            // Pre-vote views appear only while this tag has no voted flag and voteFinish has not
            // marked the vote ended; a null or empty list shows nothing.
            if (!PreferenceUtils.getBoolean(getContext(), mTagId, false) && !mIsEnd) {
                addVoteBeforeItemView();
            } else {
                addVoteAfterItemView();
            }
        }
    }

    @Override
    public void setLocation(int availableWidth) {
    }

    protected void showExtraInfo() {
    }

    /**
     * Sums every option's count and sets mMaxIndex to the first option with the largest count;
     * counts [3, 7, 7, 2] give 19 with mMaxIndex 1. If all counts are zero, mMaxIndex keeps its
     * old value, because only a count above the running max of 0 updates it.
     */
    protected int getTotalCount() {
        int result = 0;
        int temp = 0;
        int len = mList.size();
        for (int i = 0; i < len; i++) {
            int count = mList.get(i).count;
            if (temp < count) {
                temp = count;
                mMaxIndex = i;
            }
            result = result + count;
        }
        return result;
    }

    /**
     * 投票
     *
     * @param qoptionBean 投票的item
     */
    protected void doVote(QoptionsBean qoptionBean) {
        // The count rises by mMultiple before the try block, so it stays raised even if a later
        // step throws.
        final int itemCount = qoptionBean.count + mMultiple;
        qoptionBean.count = itemCount;
        try {
            PreferenceUtils.putBoolean(getContext(), mTagId, true);
            PreferenceMgVoteUtil.saveVotedItem(getContext(), mTagId, qoptionBean.id);
            // Passing mList to updateVoteList matches each item with itself, so the loop changes
            // nothing and the call's effect is to show the post-vote views.
            updateVoteList(mList);
            VoteUtils vote = new VoteUtils();
            vote.setTagId(mTagId);
            vote.setIndex(String.valueOf(qoptionBean.pos));
            vote.setMultiple("" + mMultiple);
            vote.setSpecifyIdx(mSpecifyIdx);
            vote.toVote();
            if (mCompletedListener != null) {
                mCompletedListener.voteCompleted(mList);
            }
            LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, "ffffffffffffffffffffffff", "", String.valueOf(0));
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().reportError(VoteParentBaseView.class.getSimpleName(), e);
        }
    }

    @Override
    public void updateVoteList(List<QoptionsBean> qoptionsBeans) {
        // For each local option, copies count and realCount from the incoming option with the same
        // pos; incoming options with no match are ignored, and if two share a pos the later one
        // wins.
        for (int i = 0; i < mList.size(); i++) {
            QoptionsBean bean = mList.get(i);
            for (int j = 0; j < qoptionsBeans.size(); j++) {
                QoptionsBean bean1 = qoptionsBeans.get(j);
                if (bean.pos == bean1.pos) {
                    bean.count = bean1.count;
                    bean.realCount = bean1.realCount;
                }
            }
        }
        addVoteAfterItemView();
    }
}
