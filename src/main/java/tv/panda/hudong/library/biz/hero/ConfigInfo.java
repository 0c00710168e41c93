/*
 * Data holder mapping string keys to world-message styling: stern, head, nickname and text colors,
 * and background.
 */
package tv.panda.hudong.library.biz.hero;

import java.util.Map;

public class ConfigInfo {

    public Map<String, WorldMsgInfo> world_msg;

    public static class WorldMsgInfo {

        public String stern;
        public String head;
        public String nickname_color;
        public String text_color;
        public String background;
    }
}
