/*
 * Callbacks from the input layouts to their host. Each one carries the draft text and its
 * SendType, so switching layouts or sending keeps both.
 */
package tv.panda.hudong.xingyan.liveroom.danmu;

interface OnSendCommentListener {
    void send(String content, SendType sendType);

    void showNormalInput(String content, SendType sendType);

    void dismiss();

    void showAudioInput(String content, SendType sendType);

    void showNormalLayout(String content, SendType sendType);

    enum SendType {
        NORMAL,
        HIGH_ENERGY,
        WORLD
    }
}
