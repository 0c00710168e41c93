package tv.panda.hudong.library.biz.card;

/**
 * Empty type with no fields or methods, so an instance carries no data beyond its type.
 */
public class CardShowEvent {
}
