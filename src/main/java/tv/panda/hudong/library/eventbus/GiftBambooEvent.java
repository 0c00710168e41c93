/*
 * Empty class whose type is the only information it carries.
 */
package tv.panda.hudong.library.eventbus;

public class GiftBambooEvent {
}
