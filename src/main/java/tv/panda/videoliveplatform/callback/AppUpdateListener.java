package tv.panda.videoliveplatform.callback;

/**
 * Every update argument arrives as a string, including fileSize and isShowUpdateTip, so
 * implementations must parse them themselves.
 */
public interface AppUpdateListener {
    /***
     * 自动更新的回调
     * @param newVersion 最新的版本号
     * @param downloadUrl 下载的地址
     * @param fileMD5 md5值
     * @param fileSize 文件size
     * @param dialogTitle 弹窗的title
     * @param dialogMessage 弹窗信息
     * @param downloadFileName 要下载的文件名称
     * @param downloadPath 下载地址的路径
     */
    void UpdateStart(String newVersion, String downloadUrl, String fileMD5,
                     String fileSize, String dialogTitle, String dialogMessage, String downloadFileName,
                     String downloadPath,String isShowUpdateTip);

    /**
     * 错误时的回调
     */
    void UpdateErro();
}
