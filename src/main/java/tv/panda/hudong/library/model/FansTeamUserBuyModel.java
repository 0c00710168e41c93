package tv.panda.hudong.library.model;

import java.util.List;

/**
 * The result of joining a fans team: the level reached and the rewards.
 */
public class FansTeamUserBuyModel {
    private int lvl;
    private int weekfirst;
    private List<RewardBean> reward;

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public int getWeekfirst() {
        return weekfirst;
    }

    public void setWeekfirst(int weekfirst) {
        this.weekfirst = weekfirst;
    }

    public List<RewardBean> getReward() {
        return reward;
    }

    public void setReward(List<RewardBean> reward) {
        this.reward = reward;
    }

    public static class RewardBean {
        private String name;
        private String icon;
        private int num;
        private int price;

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

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
