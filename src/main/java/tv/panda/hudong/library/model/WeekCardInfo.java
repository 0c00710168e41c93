/*
 * Two public strings, pid and number, with no behavior; both stay null until assigned.
 */
package tv.panda.hudong.library.model;

/**
 * Description 周卡信息
 */

public class WeekCardInfo {
    public String pid;
    public String number;
}
