/*
 * Keeps the accumulated video rows for the grid. A refresh replaces them and each further page
 * appends to them, skipping rows without a vid and stamping the rest with style 50000. getItems
 * copies them into one reused list that the adapter then displays.
 */
package tv.panda.hudong.list.video;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.list.model.ListItem;
import tv.panda.hudong.list.model.ListModel;

public class VideoItemBuffer {

    private List<ListItem> displayItems = new ArrayList<>();
    private List<ListItem> bufferedItems = new ArrayList<>();

    public void replaceItems(ListModel listModel) {
        bufferedItems.clear();

        for (ListItem item : listModel.items) {
            if (TextUtils.isEmpty(item.vid)) {
                continue;
            }
            item.styleType = 50000;
            bufferedItems.add(item);
        }
    }

    public void appendItems(ListModel listModel) {
        for (ListItem item : listModel.items) {
            // Filter invalid items;
            if (TextUtils.isEmpty(item.vid)) {
                continue;
            }
            item.styleType = 50000;
            bufferedItems.add(item);
        }
    }

    public List<ListItem> getItems() {
        // Returns the same list instance on every call, refilled in place from bufferedItems.
        displayItems.clear();
        displayItems.addAll(bufferedItems);
        return displayItems;
    }
}
