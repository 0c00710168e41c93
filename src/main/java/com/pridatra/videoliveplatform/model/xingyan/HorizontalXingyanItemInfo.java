package com.pridatra.videoliveplatform.model.xingyan;

/**
 *
 * 横版直播
 */
public class HorizontalXingyanItemInfo extends XingYanItemInfo{

    /**
     * This field hides the inherited distance. read() in XingYanItemInfo assigns only the
     * superclass field.
     */
    public String distance;

}
