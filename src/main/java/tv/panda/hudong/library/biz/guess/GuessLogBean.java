/*
 * Holds one page of guess records plus the total reported with it.
 */
package tv.panda.hudong.library.biz.guess;

import java.util.List;

public class GuessLogBean {

    public long total;
    public List<GuessBean> items;

}
