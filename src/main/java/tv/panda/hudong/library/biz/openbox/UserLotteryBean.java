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
        private String name;
        private String icon;
        private int number;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
