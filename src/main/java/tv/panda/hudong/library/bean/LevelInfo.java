/*
 * Holds the site level as a string.
 */
package tv.panda.hudong.library.bean;

/**
 * 等级信息
 */
public class LevelInfo {
    public String sitelevel;
}
