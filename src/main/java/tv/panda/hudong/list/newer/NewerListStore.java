/*
 * Filters and tags the raw items of a ListModel page for the newer list. collectItems starts a
 * fresh pool for the first page, collectMoreItems appends a later page, and getItems republishes
 * the pool through one reusable list.
 */
package tv.panda.hudong.list.newer;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.list.model.ListItem;
import tv.panda.hudong.list.model.ListModel;

public class NewerListStore {

    private List<ListItem> result = new ArrayList<>();
    private List<ListItem> pool = new ArrayList<>();

    /**
     * Keeps only xtype "1" and "2", tagging them 30000 and 40000 for the adapter; for example a
     * page with xtypes "1", "3", "2" yields two items. model.items must not be null; the presenter
     * checks this before calling.
     */
    public void collectItems(ListModel model) {
        pool.clear();
        for (ListItem item : model.items) {
            if ("1".equals(item.xtype)) {
                item.styleType = 30000;
                pool.add(item);
            } else if ("2".equals(item.xtype)) {
                item.styleType = 40000;
                pool.add(item);
            }
        }
    }

    /**
     * Same filtering as collectItems but without clearing the pool, so pages accumulate in load
     * order.
     */
    public void collectMoreItems(ListModel model) {
        for (ListItem item : model.items) {
            if ("1".equals(item.xtype)) {
                item.styleType = 30000;
                pool.add(item);
            } else if ("2".equals(item.xtype)) {
                item.styleType = 40000;
                pool.add(item);
            }
        }
    }

    /**
     * Returns the same list object every time, refilled from the pool; the adapter holds this
     * object, so its contents change here before the next notify.
     */
    public List<ListItem> getItems() {
        result.clear();
        result.addAll(pool);
        return result;
    }
}
