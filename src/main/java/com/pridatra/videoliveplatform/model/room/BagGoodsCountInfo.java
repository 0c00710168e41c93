/*
 * Deprecated holder for a single count, num, plus one fixed goods id.
 */
package com.pridatra.videoliveplatform.model.room;

@Deprecated
public class BagGoodsCountInfo {

    public final static String GOODSID_WORLD_DANMU = "174";

    public int num;
}
