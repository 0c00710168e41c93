/*
 * Orders PrepareMorePopup items by ascending itemId, so the popup's TreeSet lists them in id order
 * and treats items with equal ids as one.
 */
package tv.panda.live.panda.view.category;

import java.util.Comparator;

final class ItemComparator implements Comparator {
    private static final ItemComparator INSTANCE = new ItemComparator();

    private ItemComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return ((PrepareMorePopup.PrepareMoreItem) o1).itemId - ((PrepareMorePopup.PrepareMoreItem) o2).itemId;
    }
}
