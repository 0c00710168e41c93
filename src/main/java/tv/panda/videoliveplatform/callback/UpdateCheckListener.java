package tv.panda.videoliveplatform.callback;

/***
 * 最新版本检测回调
 *
 */
public interface UpdateCheckListener {
    /***
     * 已经是最新的版本
     * @param message 提示信息
     */
    void noUpdate(String message);

    /***
     * 有最新版需要更新
     */
    void Update();
}
