/*
 * Resolves tab icon drawable ids from a list of type strings. initIconsNamePrefix stores the list
 * and fills two arrays, one for each state. Index i of each array holds the id for types.get(i),
 * so the getters take the same positions as the list. Each icon name is the fixed prefix, then the
 * type, then the state suffix.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.norvarex.common.utils.ResourceUtil;

import java.util.List;

public class TabItemFactory {
    private Context context;
    private List<String> types;
    private final String iconNamesPrefix = "norvarex_live_anchor_v"; //图标前缀
    private final String iconNamesUnSelected = "unselected";  //unselect name
    private final String iconNamesSelected = "selected";   // select name

    private int size;
    private int[] unSelectedIcons;
    private int[] selectedIcons;


    public TabItemFactory(Context context) {
        this.context = context;
    }

    /**
     * Must run before the icon getters, which otherwise read null arrays. Example: type "x" looks
     * up "norvarex_live_anchor_vxunselected" and "norvarex_live_anchor_vxselected".
     */
    public void initIconsNamePrefix(List<String> types) {
        this.types = types;
        // An empty list gives size 0 and empty arrays, so any later getter call throws
        // ArrayIndexOutOfBoundsException.
        size = types.size();
        initUnSelectedIcons();
        initSelectedIcons();


    }

    private void initUnSelectedIcons() {
        unSelectedIcons = new int[size];
        String iconName;
        for (int index = 0; index < size; index++) {
            iconName = iconNamesPrefix + types.get(index) + iconNamesUnSelected;
            // The ids are looked up once here, so changing the list afterwards does not change the
            // stored ids.
            unSelectedIcons[index] = ResourceUtil.getDrawableId(context, iconName);
        }

    }

    public int getTabSize() {
        return size;
    }

    private void initSelectedIcons() {
        selectedIcons = new int[size];
        String iconName;
        for (int index = 0; index < size; index++) {
            iconName = iconNamesPrefix + types.get(index) + iconNamesSelected;
            selectedIcons[index] = ResourceUtil.getDrawableId(context, iconName);
        }

    }

    public int getSelectedIcon(int positon) {
        // positon must lie between 0 and getTabSize() - 1.
        return selectedIcons[positon];
    }

    public int getUnSelectedIcon(int position) {
        return unSelectedIcons[position];
    }
}
