/*
 * Two int constants, 0 and 1, naming the unfollowed and followed states.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class FollowCheck {
    public static final int UNFOLLOWED = 0;
    public static final int FOLLOWED = 1;
}
