/*
 * Holds a title and a list of strings for the guard configuration.
 */
package tv.panda.hudong.xingyan.liveroom.model;

import java.util.List;

public class GuardConfigResult {
    public List<String> items;
    public String title;
}
