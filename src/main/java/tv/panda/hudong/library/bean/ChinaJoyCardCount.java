/*
 * Holds two integer counts, card and prestige.
 */
package tv.panda.hudong.library.bean;

public class ChinaJoyCardCount {

    /**
     * card : 26
     * prestige : 12
     */

    public int card;

    public int prestige;//声望卡数量

}
