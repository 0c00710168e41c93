/*
 * Static list of emoticon definitions read by EmoticonRegistry.
 */
package tv.panda.live.emoji.model;

public class EmoticonTable {

    /**
     * Holds 24 rows: index 0 is an image file name under the face asset folder, and index 1 is the
     * [:name] token matched in chat text. The array is public and mutable, but EmoticonRegistry
     * copies it only when it builds its list.
     */
    public static String[][] emoticons = {
            {"Beauty.png", "[:喜欢]"},
            {"cry.png", "[:哭]"},
            {"Shut_up.png", "[:闭嘴]"},
            {"sleep.png", "[:睡]"},
            {"surprised.png", "[:惊讶]"},
            {"Cool.png", "[:酷]"},
            {"Sweat03.png", "[:流汗]"},
            {"Strive.png", "[:努力]"},
            {"scold.png", "[:愤怒]"},
            {"Doubt.png", "[:疑问]"},
            {"Secret.png", "[:秘密]"},
            {"chaos.png", "[:晕]"},
            {"crazy.png", "[:疯]"},
            {"decline.png", "[:哀]"},
            {"ghost.png", "[:骷髅]"},
            {"bye.png", "[:害羞]"},
            {"Pull.png", "[:抠鼻]"},
            {"tired.png", "[:呵欠]"},
            {"Despise.png", "[:鄙视]"},
            {"bad.png", "[:撒花]"},
            {"Dear.png", "[:亲]"},
            {"Poor.png", "[:可怜]"},
            {"233.png", "[:233]"},
            {"666.png", "[:666]"}
    };
}
