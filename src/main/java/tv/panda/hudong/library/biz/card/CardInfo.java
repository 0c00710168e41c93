/*
 * Plain data holder for a card's three lists of gifts, entries and glories. All fields are public.
 * isSelect is written by the list adapters to track the single selected cell.
 */
package tv.panda.hudong.library.biz.card;

import java.util.List;

public class CardInfo {

    public List<GiftInfo> gift;

    public List<EnterInfo> enter;

    public List<GloryInfo> glory;

    public static class GiftInfo {
        public String giftid;
        public String name;
        public String icon;
        /**
         * A value of zero or below makes the gift list show grayimg and hide the count.
         */
        public int num;
        public int price;
        public String grayimg;
        public boolean isSelect;
    }

    public static class EnterInfo {
        public String type;
        public String id;
        public String desc;
        public String icon;
        public String name;
        public int num;
        public String grayimg;
        public boolean isSelect;
    }

    public static class GloryInfo {
        public String icon;
        public String name;
        public String prizedesc;
        public int weight;
        public int total;
        /**
         * Zero or below shows grayimg, and a value above one shows the count label.
         */
        public int frequency;
        public String desc;
        public String grayimg;
        public String lasttime;

        public boolean isSelect;
    }
}
