package cn.com.dalsano.zalrivik.norvarex.listener;

import cn.com.dalsano.zalrivik.norvarex.domain.manguo.SideBarParams;

/**
 * a link of the side bar was clicked
 */
public interface OnSideBarViewLinkListener {

    void linkClick(SideBarParams sideBarParams, String linkUrl);
}
