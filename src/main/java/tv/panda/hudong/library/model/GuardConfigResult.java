/*
 * Holds a title and a list of item strings for the guard configuration.
 */
package tv.panda.hudong.library.model;

import java.util.List;

/**
 * 守护配置result model
 */
public class GuardConfigResult {

    public String title;
    public List<String> items;
}
