package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.List;

/**
 * the goods balls of a room, the ids of their goods and the ball of an update
 */
public class LiveGoodsBall {
    public LiveGoodBallResult result;
    public List<AdsOrBallBean> goodsBall;
    public List<String> lists;
    public AdsOrBallBean ballBean;

    public void setResult(LiveGoodBallResult result) {
        this.result = result;
    }

    public LiveGoodBallResult getResult() {
        return result;
    }

    public void setGoodsBall(List<AdsOrBallBean> goodsBall) {
        this.goodsBall = goodsBall;
    }

    public List<AdsOrBallBean> getGoodsBall() {
        return goodsBall;
    }

    public void setLists(List<String> lists) {
        this.lists = lists;
    }

    public List<String> getLists() {
        return lists;
    }

    public void setBallBean(AdsOrBallBean ballBean) {
        this.ballBean = ballBean;
    }

    public AdsOrBallBean getBallBean() {
        return ballBean;
    }
}
