/*
 * Fills the shared vote fields of the CommonVoteBase parent from a MsgBean: options, id and end
 * flag from the message itself, the remaining settings from its ball record.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.view.CommonVoteBase;

public abstract class VoteBaseView extends CommonVoteBase<MsgBean> {
    protected AdsOrBallBean mAds;

    public VoteBaseView(Context context) {
        super(context);
    }

    @Override
    protected void showExtraInfo() {
        mList = mVoteData.qoptions;
        mAds = mVoteData.ball;
        mTagId = mVoteData.id;
        // mVoteData.ball must be non-null here, as its fields are read directly.
        mDgId = mAds.id;
        mQoptionsType = mAds.qoptionsType;
        mMultiple = mAds.multiple;
        mSpecifyIdx = String.valueOf(mAds.specifyIdx);
        mIsEnd = mVoteData.isEnd;
    }
}
