/*
 * Holds a guessing entry's state: show and status take the integer codes declared above, and time
 * is kept as a raw string.
 */
package tv.panda.hudong.library.bean;

public class GuessingInfo {
    /**
     * 不显示竞猜入口
     */
    public static final int SHOW_ENTRY_GONE = 0;
    /**
     * 显示竞猜入口
     */
    public static final int SHOW_ENTRY_VISIBLE = 1;

    /**
     * 尚未开始
     */
    public static final int STATUS_NOT_START = 0;
    /**
     * 正在进行
     */
    public static final int STATUS_AUCTION = 1;
    /**
     * 等待开奖
     */
    public static final int STATUS_WAIT_RESULT = 2;

    public int show;
    /**
     * Compared against the STATUS_ constants.
     */
    public int status;
    public String time;

}
