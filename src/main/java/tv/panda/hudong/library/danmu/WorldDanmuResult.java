/*
 * Read-only result of sending a world message; fields are filled by the JSON parser.
 */
package tv.panda.hudong.library.danmu;

public class WorldDanmuResult {
    private String style;
    private String content;
    private String date;

    public String getStyle() {
        return style;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
