/*
 * Holds a level image's file path, or its drawable id.
 */
package tv.panda.live.res;

public class LevelImage {
    public String path;
    public int resId;
}
