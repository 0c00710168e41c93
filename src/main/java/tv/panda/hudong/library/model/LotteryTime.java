/*
 * Pairs a time with a content string and implements LotteryListContent. Equality and the hash code
 * depend on the content only.
 */
package tv.panda.hudong.library.model;

public class LotteryTime<T> implements LotteryListContent {

    private String content;
    private long time;

    public LotteryTime(long time, String content) {
        this.time = time;
        this.content = content;
    }

    @Override
    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object obj) {
        // The time is ignored, so (100, "a") equals (200, "a"). In a set, a second entry with the
        // same content counts as a duplicate.
        if (!(obj instanceof LotteryTime)) {
            return false;
        }
        LotteryTime newcontent = (LotteryTime) obj;
        if (content.equals(newcontent.getContent())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashing the content alone keeps hashCode consistent with equals, and a null content
        // hashes to 0.
        return content == null ? 0 : content.hashCode();
    }
}
