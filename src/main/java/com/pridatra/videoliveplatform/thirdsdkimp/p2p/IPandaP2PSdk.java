/*
 * Defines a loadable P2P module: load and unload it, toggle logging, set it up and release it for
 * the application, and test whether a source URL can be converted to an accelerated stream or
 * convert it. Conversion results come back through the nested listener as success with a result
 * string, failure with a code and throwable, or a player error code. Its constants name the
 * operations do nothing, retry and play the original stream.
 */
package com.pridatra.videoliveplatform.thirdsdkimp.p2p;

import android.content.Context;
import android.support.annotation.NonNull;

public interface IPandaP2PSdk {
    public interface IPandaP2PListener {
        //操作常量
        public static final int OP_DO_NOTHING = 0;
        public static final int OP_RETRY = 1;
        public static final int OP_PLAY_ORIGINAL_STREAM = 2;

        void onErrMessage(int playerId, int errorCode);

        void onSucceed(String url, String result);

        void onFailure(String url, int code, Throwable e);
    }

    /**
     * 加载P2P模块
     */
    public boolean load() throws Throwable;

    /**
     * 卸载P2P模块
     */
    public boolean unload() throws Throwable;

    /**
     * 启用日志
     */
    public void enableLog(boolean enable);

    /**
     * 是否打开日志
     */
    public boolean isLogEnabled();

    /**
     * 判断URL是否可以P2P转换
     */
    public boolean canConvertP2PStream(@NonNull final String src_url, Object... args) throws Throwable;

    /**
     * 对原始URL进行P2P加速处理
     */
    public void convertP2PStream(@NonNull final String src_url, IPandaP2PListener cb, Object... args) throws Throwable;

    /**
     * 初始化P2P SDK
     */
    public boolean sdkApplicationInit(@NonNull Context context, Object... args) throws Throwable;

    /**
     * 反初始化P2P SDK
     */
    public void sdkApplicationRelease(@NonNull Context context) throws Throwable;
}
