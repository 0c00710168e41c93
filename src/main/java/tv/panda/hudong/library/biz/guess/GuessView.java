package tv.panda.hudong.library.biz.guess;

/**
 * Package-private, so only types in the guess package can implement or use it.
 */
interface GuessView {

    /**
     * 竞猜数据
     * @param bean
     */
    void showGuess(GuessBean bean);

    /**
     * 支持竞猜结果
     * @param bean
     */
    void showSendResult(GuessBean bean);


    /**
     * 竹子
     * @param count
     */
    void showBambooCount(double count);

    /**
     * 去登陆操作
     */
    void goLogin();

    /**
     * 提示
     * @param message
     */
    void showToast(String message);


}
