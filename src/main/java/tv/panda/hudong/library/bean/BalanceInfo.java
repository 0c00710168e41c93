/*
 * Holds a single balance value as a long.
 */
package tv.panda.hudong.library.bean;

/**
 * 余额
 */
public class BalanceInfo {

    public long balance;    //竹子余额
}
