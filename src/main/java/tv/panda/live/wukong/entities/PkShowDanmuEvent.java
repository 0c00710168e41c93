/*
 * Holds name, b_color and url strings, each empty by default.
 */
package tv.panda.live.wukong.entities;

public class PkShowDanmuEvent {

    public String name = "";
    public String b_color = "";
    public String url = "";

}
