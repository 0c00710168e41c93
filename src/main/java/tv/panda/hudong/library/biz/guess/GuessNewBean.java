/*
 * Plain data holder pairing a room id, xid, with its guess info.
 */
package tv.panda.hudong.library.biz.guess;

public class GuessNewBean {
    public String xid;
    public GuessBean guessinfo;

}
