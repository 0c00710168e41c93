package tv.panda.hudong.library.biz.openbox;

import java.util.List;

/**
 * What a user won from a box.
 */
public class UserLotteryBean {
    private List<RewardBean> reward;

    public List<RewardBean> getReward() {
        return reward;
    }

    public void setReward(List<RewardBean> reward) {
        this.reward = reward;
    }

    public static class RewardBean {
        private String prizename;
        private String prizeicon;
        private String prizenum;

        public String getPrizename() {
            return prizename;
        }

        public void setPrizename(String prizename) {
            this.prizename = prizename;
        }

        public String getPrizeicon() {
            return prizeicon;
        }

        public void setPrizeicon(String prizeicon) {
            this.prizeicon = prizeicon;
        }

        public String getPrizenum() {
            return prizenum;
        }

        public void setPrizenum(String prizenum) {
            this.prizenum = prizenum;
        }
    }
}
