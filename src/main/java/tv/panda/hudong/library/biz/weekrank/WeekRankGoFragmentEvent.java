/*
 * An empty marker event that carries no data, only its type.
 */
package tv.panda.hudong.library.biz.weekrank;

public class WeekRankGoFragmentEvent {
}
