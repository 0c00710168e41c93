package tv.panda.hudong.library.model;

import java.util.List;

/**
 * A fans team as its members see it: name, size, weekly rank and rewards.
 */
public class FansTeamFansInfoModel {
    private String name;
    private String loveprice;
    private int fansnum;
    private int weeknum;
    private int weekrank;
    private List<RewardBean> reward;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoveprice() {
        return loveprice;
    }

    public void setLoveprice(String loveprice) {
        this.loveprice = loveprice;
    }

    public int getFansnum() {
        return fansnum;
    }

    public void setFansnum(int fansnum) {
        this.fansnum = fansnum;
    }

    public int getWeeknum() {
        return weeknum;
    }

    public void setWeeknum(int weeknum) {
        this.weeknum = weeknum;
    }

    public int getWeekrank() {
        return weekrank;
    }

    public void setWeekrank(int weekrank) {
        this.weekrank = weekrank;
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
