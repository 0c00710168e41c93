/*
 * Prop entry preset with type 2; the second constructor derives its display fields from a count,
 * e.g. "50" gives price "50竹子" and gprice "50".
 */
package com.pridatra.videoliveplatform.model.room;

public class BambooPropData extends PropInfo.PropData {

    public BambooPropData() {
        super();
        type = 2;
        gprice = String.valueOf(100);
        gid = "bamboo";
        price = "免费";
    }

    public BambooPropData(String realTime, String count){
        super();
        type = 2;
        name = realTime;
        price = count +"竹子";
        gprice = count;
    }
}
