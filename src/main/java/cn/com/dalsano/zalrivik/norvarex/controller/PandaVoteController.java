/*
 * Converts a vote message into a VoteBean and passes it to a BuildVoteListener. bindData skips
 * messages that are null or have no options, and it builds only when a listener is already set, so
 * setBuildVoteListener must be called first. Setting the listener later does not rebuild a message
 * that was already stored. buildVoteBean maps each option to a VoteItem tagged with its list
 * position, and it works out the seconds left using the server-adjusted clock.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;
import cn.com.dalsano.zalrivik.norvarex.entry.bean.VoteBean;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.BuildVoteListener;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceDateUtil;

import java.util.ArrayList;
import java.util.List;

public class PandaVoteController {

    private MsgBean msgBean;
    private Context context;
    private BuildVoteListener buildVoteListener;

    /**
     * The Object overload casts its argument, so anything other than a MsgBean throws
     * ClassCastException.
     */
    public void bindData(Object bindData) {
        this.bindData((MsgBean) bindData);
    }

    public PandaVoteController(Context context) {
        this.context = context;
    }

    public void setBuildVoteListener(BuildVoteListener buildVoteListener) {
        this.buildVoteListener = buildVoteListener;
    }

    public void bindData(MsgBean msgBean) {
        if (msgBean == null || msgBean.qoptions == null || msgBean.qoptions.isEmpty()) {
            return;
        }
        this.msgBean = msgBean;
        if (this.buildVoteListener != null) {
            this.buildVoteBean();
        }
    }

    //将Data转成VoteBean
    private void buildVoteBean() {
        AdsOrBallBean ballBean = msgBean.ball;
        List<QoptionsBean> qoptionsBeanList = msgBean.qoptions;
        List<VoteBean.VoteItem> items = new ArrayList<>(qoptionsBeanList.size());
        int length = qoptionsBeanList.size();
        for (int i = 0; i < length; i++) {
            QoptionsBean qoptionsBean = qoptionsBeanList.get(i);
            VoteBean.VoteItem.VoteItemParamsBuilder voteItemParamsBuilder = new VoteBean.VoteItem.VoteItemParamsBuilder();
            voteItemParamsBuilder.setItemId(qoptionsBean.getId())
                    .setCount(qoptionsBean.getCount())
                    .setItemTitle(qoptionsBean.getTitle())
                    .setIndex(i)
                    .setPic(qoptionsBean.getPic());
            items.add(voteItemParamsBuilder.build());
        }

        //处理时间
        long startTime = msgBean.getCreateTime();
        // "now" is local time shifted by the stored time difference, so it is comparable with the
        // message's create time.
        long now = PreferenceDateUtil.getDiffTime(context) + System.currentTimeMillis();
        // Example: validPeriod 60000 with the vote created 15000 ms ago gives 45000 ms, which
        // becomes 45 seconds. An expired vote gives a negative value, which is clamped to 0.
        long mSec = ballBean.validPeriod - (now - startTime);
        int layoutTime = (int) (mSec / 1000);
        if (layoutTime < 0) {
            layoutTime = 0;
        }

        //组装VoteBean
        VoteBean.VoteParamsBuilder voteParseBeanBuilder = new VoteBean.VoteParamsBuilder();
        voteParseBeanBuilder.setVoteId(msgBean.id)
                .setTitle(ballBean.title)
                .setEnd(msgBean.isEnd)
                .setItems(items)
                .setVoteTime(msgBean.isEnd ? 0 : layoutTime);
        VoteBean voteBean = voteParseBeanBuilder.build();
        // The listener receives the bean together with its toString form.
        this.buildVoteListener.buildVote(voteBean,voteBean.toString());
    }
}
