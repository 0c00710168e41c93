package tv.panda.update.b;

/**
 * 下载回调
 */
public interface DownloadCallback {
    /**
     * 开始
     */
    void onStart();

    /**
     * 进度
     *
     * @param progress 百分比
     */
    void onProgress(int progress);

    /**
     * 完成
     *
     * @param filename 文件地址
     */
    void onComplete(String filename);

    /**
     * 错误
     *
     * @param msg 错误信息
     */
    void onError(Exception msg);

    void onHttpError();
}
