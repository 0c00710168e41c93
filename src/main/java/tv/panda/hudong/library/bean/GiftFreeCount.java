/*
 * Pairs a gift id with its free count, both as strings.
 */
package tv.panda.hudong.library.bean;

public class GiftFreeCount {
    public String id;
    public String count;
}
