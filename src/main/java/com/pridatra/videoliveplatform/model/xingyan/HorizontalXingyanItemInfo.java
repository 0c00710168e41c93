package com.pridatra.videoliveplatform.model.xingyan;

/**
 *
 * 横版直播
 */
public class HorizontalXingyanItemInfo extends XingYanItemInfo{

}
