/*
 * Holds only the string codes for follow state, with no instance data.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class FollowInfo {
    public static final String FOLLOWED = "1";//已关注
    public static final String NOT_FOLLOWED = "0";//未关注

}
