/*
 * Holds pid and number strings; toString quotes each, so unset fields print as 'null'.
 */
package tv.panda.hudong.library.model;

public class WelfareInfo {

    public String pid;
    public String number;


    @Override
    public String toString() {
        return "WelfareInfo{" + "pid='" + pid + '\'' + ", number='" + number + '\'' + '}';
    }
}
