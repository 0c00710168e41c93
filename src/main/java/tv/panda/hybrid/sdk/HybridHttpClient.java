package tv.panda.hybrid.sdk;

import java.io.File;

/**
 * executeDownload blocks the caller. requestConfig answers through ConfigCallback instead.
 */
public interface HybridHttpClient {

    /**
     * 下载文件
     *
     * @param zipUrl  下载地址
     * @param zipFile 下载到文件
     * @return 是否下载成功
     */
    boolean executeDownload(String zipUrl, File zipFile);

    /**
     * 请求配置列表
     *
     * @param url
     * @param callback
     */
    void requestConfig(String url, ConfigCallback callback);


    /**
     * speed tag回调
     *
     * @param listener
     */
    void setSpeedListener(HybridSpeedListener listener);
}
