/*
 * Holds search results in an ArrayList, with the total kept as a string.
 */
package tv.panda.hudong.library.bean;

import java.util.ArrayList;

public class LianmaiSearchList {

    public ArrayList<LianmaiSearchModel> items;

    public String total;
}
