/*
 * Static lookup table in which each row pairs an image file name at index 0 with the bracketed
 * text token for that emoticon at index 1.
 */
package tv.panda.uikit.emoticon;

/**
 * 表情符号映射表
 */
public class EmojiTable {

    /**
     * Holds 24 rows, each of length two, and code reading it by index depends on that order.
     */
    public static String[][] emojiCodes = {{"Beauty.png", "[:喜欢]"}, {"cry.png", "[:哭]"},
            {"Shut_up.png", "[:闭嘴]"}, {"sleep.png", "[:睡]"}, {"surprised.png", "[:惊讶]"},
            {"Cool.png", "[:酷]"}, {"Sweat03.png", "[:流汗]"}, {"Strive.png", "[:努力]"},
            {"scold.png", "[:愤怒]"}, {"Doubt.png", "[:疑问]"}, {"Secret.png", "[:秘密]"},
            {"chaos.png", "[:晕]"}, {"crazy.png", "[:疯]"}, {"decline.png", "[:哀]"},
            {"ghost.png", "[:骷髅]"}, {"bye.png", "[:害羞]"}, {"Pull.png", "[:抠鼻]"},
            {"tired.png", "[:呵欠]"}, {"Despise.png", "[:鄙视]"}, {"bad.png", "[:撒花]"},
            {"Dear.png", "[:亲]"}, {"Poor.png", "[:可怜]"}, {"233.png", "[:233]"},
            {"666.png", "[:666]"}};
}
