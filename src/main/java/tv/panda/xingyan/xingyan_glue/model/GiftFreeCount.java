/*
 * Pairs an id with a free count, both kept as strings.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class GiftFreeCount {

    /**
     * id : 10
     * count : 1
     */

    public String id;
    public String count;
}
