/*
 * Holds one page tab: its display name, which TabAdapter returns as the page title; a type string,
 * which TabAdapter compares with the TYPE_ constants to choose a fragment; and an int def. The
 * constructor is package-private, so tabs are created only inside this package.
 */
package tv.panda.hudong.list.tab;

/**
 * Describe: Tab类
 */
public class Tab {

    public static final String TYPE_RECOMMEND = "recommend";
    public static final String TYPE_XINGYAN = "xingyan";
    public static final String TYPE_XINGXIU = "xingxiu";
    public static final String TYPE_RADIO = "radio";

    public String name;
    public String type;
    public int def;

    Tab(String name, String type, int def) {
        this.name = name;
        this.type = type;
        this.def = def;
    }
}
