/*
 * Abstract banner ad: subclasses supply an image URL, a click response and an int extra.
 */
package com.pridatra.videoliveplatform.view.bannerview;

public abstract class  BannerAdEntity {
    protected abstract String getUrl();
    protected abstract void responseClick();

    protected abstract int getExtra();
    protected String getTitle(){
        return "";
    }
    protected void responseShow(){}
}
