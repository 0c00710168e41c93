/*
 * Declares an empty public class with no fields or methods.
 */
package tv.panda.hudong.library.biz.guess;

public class GuessDetailDialog {
}
