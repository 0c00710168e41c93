/*
 * Builds the recommend menu from a JSON list stored in shared preferences. When the read yields
 * nothing, it seeds that storage from the bundled list_recommend_menu.json asset and reads again.
 * Only entries whose type is pk, newer, radio, video, rank or activity are kept, in stored order.
 */
package tv.panda.hudong.library.bean;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.utils.AssetsUtil;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.DataPreferences;

public class MenuModel {

    private Context context;
    private List<MenuItem> menuItems = new ArrayList<>();

    public MenuModel(Context context) {
        this.context = context;
        initData();
    }

    /**
     * Seeding also runs when stored entries exist but none has a kept type, which overwrites the
     * stored menu with the asset copy; the second read appends to the still-empty list.
     */
    private void initData(){
        readMenuFromSharedPrefs();
        if (CommonUtil.isEmptyList(menuItems)) {
            writeMenuToSharedPrefsFromAssets();
            readMenuFromSharedPrefs();
        }
    }

    private void readMenuFromSharedPrefs() {
        Type type = new TypeToken<List<MenuItem>>() {
        }.getType();
        List<MenuItem> list = DataPreferences.getListValue(context, "list_recommend_menu", type);
        // Entries of any other type are dropped.
        for (MenuItem item : list) {
            if ("pk".equals(item.type)) {
                menuItems.add(item);
            } else if (CommonNav.TYPE_NEWER.equals(item.type)) {
                menuItems.add(item);
            } else if ("radio".equals(item.type)) {
                menuItems.add(item);
            } else if ("video".equals(item.type)) {
                menuItems.add(item);
            } else if ("rank".equals(item.type)) {
                menuItems.add(item);
            }else if (CommonNav.TYPE_ACTIVITY.equals(item.type)) {
                menuItems.add(item);
            }
        }
    }

    private void writeMenuToSharedPrefsFromAssets() {
        String menuList = AssetsUtil.readString(context, "list_recommend_menu.json");
        DataPreferences.saveStringValue(context, "list_recommend_menu", menuList);
    }

    public List<MenuItem> getMenuItems() {
        return this.menuItems;
    }
}
