package tv.panda.dm.logic.ralvevel;

/**
 * Reads the vip category that a danmu sender's "vip_cate" field carries as text.
 */
public class VipCateParser {

    /** The number the text holds, or 0 for an empty or non-numeric value. */
    public static int parseVipCate(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
