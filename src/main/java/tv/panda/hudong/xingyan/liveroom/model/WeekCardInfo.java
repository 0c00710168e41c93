/*
 * Holds one entry returned by the week-card use request.
 */
package tv.panda.hudong.xingyan.liveroom.model;

public class WeekCardInfo {

    public String number;
    public String pid;
}
