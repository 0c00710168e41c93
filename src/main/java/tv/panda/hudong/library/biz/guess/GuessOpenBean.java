/*
 * Plain data holder of room id, guess id and guess result string.
 */
package tv.panda.hudong.library.biz.guess;

public class GuessOpenBean {
    public String xid;
    public String guessresult;
    public String gid;

}
