/*
 * Guessing entry state. show takes the SHOW_ENTRY values and status the STATUS values, though
 * nothing here enforces either.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class GuessingInfo {

    public static final int STATUS_NOT_START = 0;
    public static final int STATUS_AUCTION = 1;
    public static final int STATUS_WAIT_RESULT = 2;

    public static final int SHOW_ENTRY_GONE = 0;
    public static final int SHOW_ENTRY_VISIBLE = 1;

    public int show;//入口是否展示
    public int status; //竞拍阶段状态
    public String time;
}
