/*
 * Immutable bundle of platform settings (SDK version, third-party platform ID, server API version,
 * BU ID, appKey and Context) created through the nested Builder. Callers chain the Builder's
 * setters and then call build(), which copies every builder field into the final fields. Any field
 * that was never set stays null.
 */
package cn.com.norvarex;

import android.content.Context;

/**
 * 平台信息的封装
 */
public class PlatformInfo {
    //平台SDK版本
    final String sdkVersion;
    //三方平台ID
    final String thirdPlatformId;
    //与服务器的API版本
    final String serviceVersion;
    //商家BU
    final String buId;
    //appKey
    final String appKey;
    /**
     * Holds the application Context taken in Builder.setContext rather than the Context the caller
     * passed, so an Activity given to the builder is not kept here.
     */
    final Context context;

    /**
     * Private, so instances come only from Builder.build(). The values are copied once, so later
     * changes to the builder do not affect an instance that was already built.
     */
    private PlatformInfo(Builder builder) {
        this.sdkVersion = builder.sdkVersion;
        this.thirdPlatformId = builder.thirdPlatformId;
        this.serviceVersion = builder.serviceVersion;
        this.buId = builder.buId;
        this.appKey = builder.appKey;
        this.context = builder.context;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getThirdPlatformId() {
        return thirdPlatformId;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public String getBuId() {
        return buId;
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Each setter returns this for chaining. The same Builder can call build() repeatedly, and
     * each call produces a separate snapshot of its current values.
     */
    public static class Builder {
        //私有变量
        private String sdkVersion;
        private String thirdPlatformId;
        private String serviceVersion;
        private String buId;
        private String appKey;
        private Context context;

        public Builder() {
        }

        /**
         * 设置平台SDK版本号
         *
         * @param sdkVersion 平台SDK版本
         * @return 自身
         */
        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        /**
         * 设置三方平台ID
         *
         * @param thirdPlatformId 三方平台ID
         * @return 自身
         */
        public Builder setThirdPlatformId(String thirdPlatformId) {
            this.thirdPlatformId = thirdPlatformId;
            return this;
        }

        /**
         * 设置服务器端API版本号
         *
         * @param serviceVersion 服务器端API版本
         * @return 自身
         */
        public Builder setServiceVersion(String serviceVersion) {
            this.serviceVersion = serviceVersion;
            return this;
        }

        /**
         * 设置商家平台BUID
         *
         * @param buId 商家平台BUID
         * @return 自身
         */
        public Builder setBuId(String buId) {
            this.buId = buId;
            return this;
        }

        /**
         * 设置appKey
         *
         * @param appKey appKey
         * @return 自身
         */
        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 设置上下文
         *
         * @param context 上下文
         * @return 自身
         */
        public Builder setContext(Context context) {
            // context must be non-null, because getApplicationContext() is called on it directly.
            this.context = context.getApplicationContext();
            return this;
        }

        /**
         * @return 返回初始化的数据
         */
        public PlatformInfo build() {
            // Performs no validation, so missing values reach PlatformInfo as null.
            return new PlatformInfo(this);
        }
    }
}
