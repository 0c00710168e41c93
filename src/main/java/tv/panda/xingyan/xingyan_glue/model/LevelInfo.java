package tv.panda.xingyan.xingyan_glue.model;

/**
 * 等级信息model
 */
public class LevelInfo {

    /**
     * level : 1
     * levelicon : xxxxxx.png
     */

    public String level;
    /**
     * Both level and levelicon are Strings; level must be parsed before numeric comparison.
     */
    public String levelicon;
}
