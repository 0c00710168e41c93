/*
 * Plain holders for a gift panel entry and its pack options, with every string defaulting to
 * empty. PropGiftItem.read creates the pack item type to record each pack's title, count text and
 * description.
 */
package com.pridatra.videoliveplatform.pgc.common.model;

import java.util.ArrayList;
import java.util.List;

public class GiftPanelData {
    public GiftPanelInfo firstGift;
    public List<GiftPackItem> packs;

    public GiftPanelData() {
        this.firstGift = new GiftPanelInfo();
        this.packs = new ArrayList();
    }

    /**
     * This is an inner class, not a static one, so creating it needs an enclosing GiftPanelData,
     * as in new GiftPanelData().new GiftPackItem().
     */
    public class GiftPackItem {
        public String desc;
        public String num;
        public String title;

        public GiftPackItem() {
            this.title = "";
            this.num = "";
            this.desc = "";
        }
    }

    public class GiftPanelInfo {
        public String giftDesc;
        public String giftIcon;
        public String giftId;
        public String giftName;
        public GiftPackInfo packInfo;
        public String giftPrice;

        /**
         * Every field starts non-null, so a view can use them without null checks even when
         * nothing was filled in.
         */
        public GiftPanelInfo() {
            this.giftId = "";
            this.giftName = "";
            this.giftDesc = "";
            this.packInfo = new GiftPackInfo();
            this.giftPrice = "";
            this.giftIcon = "";
        }

        public class GiftPackInfo {
            public String packDesc;
            public String packNum;
            public String packTitle;

            public GiftPackInfo() {
                this.packTitle = "";
                this.packNum = "";
                this.packDesc = "";
            }
        }
    }
}
