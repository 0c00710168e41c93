package tv.panda.uikit.emoticon;

/**
 * The emoticon table of {@link EmojiTable}: rows of {image file name, text token}.
 */
public class EmoticonData {

    public static final String[][] EMOTICONS = EmojiTable.emojiCodes;
}
