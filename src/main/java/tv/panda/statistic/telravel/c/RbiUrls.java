package tv.panda.statistic.telravel.c;

/**
 * The report server's paths, and the room a page report is about. baseUrl follows the NEWHEAD
 * that a report names; an empty key turns its report off.
 */
public class RbiUrls {
    public static final String BASE_URL = "https://dd.streaming.example/";
    public static final String STARTUP_PATH = "startup.gif?";
    public static final String STARTUP_LOG_PATH = "startup_log.gif?";
    public static final String PAGE_PATH = "page.gif?";
    public static final String PAGE_PDT_PATH = "page_pdt.gif?";

    public static String baseUrl = BASE_URL;
    public static String statKey = "stat.gif?";
    public static String enterKey = "enter.gif?";
    public static String leaveKey = "leave.gif?";

    public String roomId = "";
    public String referer = "";
    public int uid;
    public String version;
    public String platform;
    public String channel;
    public String network;
}
