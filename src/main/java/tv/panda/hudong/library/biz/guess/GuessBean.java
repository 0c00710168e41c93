/*
 * Plain data holder for one guess record with string status fields, an add time and its options.
 * The constants give string codes for results and states. GuessDialog ignores a bean whose
 * options, a or b is null.
 */
package tv.panda.hudong.library.biz.guess;

public class GuessBean {
    public static final String GUESS_RESULT_WIN = "3";
    public static final String GUESS_RESULT_STREAM = "0";
    public static final String GUESS_ING = "1";
    public static final String GUESS_ED = "2";
    public String id;
    public String topic;
    public String selectoption;
    public String guessres;
    public String guessnumber;
    public String guessresult;
    public String gstatus;
    public String nickName;
    public String hostname;
    public String masterid;
    public long addtime;
    public String isdel;
    public OptionBean options;
}
