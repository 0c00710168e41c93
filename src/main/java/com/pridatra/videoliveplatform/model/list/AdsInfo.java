/*
 * Generic holder for a list of slider items, with ratio and afterline defaults.
 */
package com.pridatra.videoliveplatform.model.list;

import java.util.ArrayList;

public class AdsInfo<T extends SliderNaviItemInfo> {
    public String ratio = "0.4";
    public ArrayList<T> data;
    public int afterline = 8;
}
