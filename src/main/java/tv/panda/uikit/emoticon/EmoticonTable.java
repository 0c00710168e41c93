package tv.panda.uikit.emoticon;

/**
 * The emoticon table of {@link EmojiTable}: rows of {image file name, text token}.
 */
public class EmoticonTable {

    public static final String[][] FACES = EmojiTable.emojiCodes;
}
