/*
 * A selectable count option, whose isSelect flag starts false until it is set.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class GiftChooseCountItem {

    public int count;
    public boolean isSelect = false;

}
