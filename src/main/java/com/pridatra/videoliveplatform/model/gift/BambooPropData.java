/*
 * Gift entry of type 2, id "bamboo", with a gprice of 100 and a price label reading free unless a
 * price is given.
 */
package com.pridatra.videoliveplatform.model.gift;

import com.pridatra.videoliveplatform.model.room.PropInfo;

public class BambooPropData extends PropInfo.PropData {

    public BambooPropData() {
        this.type = 2;
        this.gprice = String.valueOf(100);
        this.gid = "bamboo";
        this.price = "免费";
    }

    public BambooPropData(String name, String gprice) {
        this();
        this.name = name;
        // The label joins the price and the bamboo unit, so a gprice of "50" gives "50竹子".
        this.price = gprice + "竹子";
        this.gprice = gprice;
    }
}
