/*
 * Lets a list entry expose its text through getContent, which LotteryTime implements.
 */
package tv.panda.hudong.library.model;

public interface LotteryListContent {

    String getContent();
}
