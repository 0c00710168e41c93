/*
 * Describes one widget by resource id, ad id, URL, widget type and an enabled flag. It is built
 * only through the nested Builder, because the constructor is private, and is read through
 * getters. The constructor copies the Builder's fields, so changing the Builder later does not
 * alter an instance that was already built.
 */
package cn.com.norvarex.common.bean;

import android.support.annotation.Nullable;

public class WidgetInfo {
    private String resourceId;
    private String adId;
    private String url;
    /**
     * widgetType is the only field marked nullable; the Builder leaves it null unless
     * setWidgetType is called.
     */
    @Nullable
    private WidgetType widgetType;
    private boolean enabled;

    private WidgetInfo(Builder builder) {
        adId = builder.adId;
        resourceId = builder.resourceId;
        widgetType = builder.widgetType;
        url = builder.url;
        enabled = builder.enabled;
    }

    public String getAdId() {
        return adId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getUrl() {
        return url;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public static final class Builder {
        private String resourceId;
        private String adId;
        private String url;
        private WidgetType widgetType;
        private boolean enabled;

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setResourceId(String val) {
            resourceId = val;
            return this;
        }

        public Builder setWidgetType(@Nullable WidgetType val) {
            widgetType = val;
            return this;
        }

        public Builder setUrl(String val) {
            url = val;
            return this;
        }


        /**
         * Each call makes a new instance from the Builder's current values, so one Builder can
         * produce several WidgetInfo objects.
         */
        public WidgetInfo build() {
            return new WidgetInfo(this);
        }
    }


    public enum WidgetType {
        TAG, CLOUND, INFO, VIDEOCLIP, NEWS, LOTTERY, BUBBLE, EASYSHOP, BASICWIKI, BASICMIX, ADINFO, VOTE, COUPONGIFT, CODEGIFT, ADGIFT, CARDGAME, GIFT, TEXT, GOODS, PRAISE, PIC, MAILL
    }
}
