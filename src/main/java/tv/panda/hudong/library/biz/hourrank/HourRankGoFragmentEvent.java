/*
 * Empty marker class with no fields or behaviour; its type alone carries meaning.
 */
package tv.panda.hudong.library.biz.hourrank;

public class HourRankGoFragmentEvent {
}
