package tv.panda.xingyan.xingyan_glue.model;

/**
 * 余额
 */

public class BalanceInfo {

    /**
     * balance : 45521
     */

    public String balance;
}
