package tv.panda.hudong.library.biz.quickgift;

/**
 * The quick gift was tapped: open panels close.
 */
public class QuickGiftClickEvent {
}
