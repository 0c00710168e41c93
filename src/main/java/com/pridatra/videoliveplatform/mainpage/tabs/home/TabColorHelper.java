/*
 * Colors the text of each SmartTabLayout tab from its category's color string and, when a skin is
 * active, from the skin's tab colors. applyTabColors walks the data list and the tabs by the same
 * index. createTabColorStateList builds a ColorStateList in which selected, checked, activated and
 * pressed tabs use a highlight color, and every other state uses the tab's own color or a default.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.skin.runtime.SkinManager;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;

import java.util.List;

import tv.panda.uikit.views.smarttab.SmartTabLayout;

public class TabColorHelper {


    /**
     * 设置分类颜色
     */
    public static void applyTabColors(Context context, SmartTabLayout tabLayout, List<ColumnLiveItemInfoNew.Data> tabInfos, boolean hasCurrentSkin) {
        // A null or empty list leaves the tabs untouched.
        if (tabInfos == null || tabInfos.size() == 0) {
            return;
        }
        for (int i = 0, len = tabInfos.size(); i < len; i++) {
            // Entry i is applied to tab i, so each entry must be a Category, and tab i must exist
            // and contain a custom_text TextView.
            Category tab = (Category) tabInfos.get(i);
            // Tabs without their own color are recolored only while a skin is active. A null
            // result leaves that tab's current colors in place.
            if(!TextUtils.isEmpty(tab.color) || hasCurrentSkin){
                ColorStateList colorStateList = createTabColorStateList(context, tab.color, hasCurrentSkin);
                if (colorStateList != null) {
                    final View tabItem = tabLayout.getTabAt(i);
                    TextView tv = (TextView) tabItem.findViewById(R.id.custom_text);
                    tv.setTextColor(colorStateList);
                }
            }

        }
    }

    private static ColorStateList createTabColorStateList(Context context, String defaultColor, boolean hasCurrentSkin) {
        ColorStateList colorStateList = null;
        try {
            int colorHighlight = context.getResources().getColor(R.color.green_1c);
            int textColorDefault = context.getResources().getColor(R.color.color_333333);
            if(hasCurrentSkin){
                colorStateList = SkinManager.parseSkinConfig().getTabTextColors();
                // With a skin but no tab color, the skin's list is returned as is, and it may be
                // null.
                if(TextUtils.isEmpty(defaultColor)){
                    return colorStateList;
                }

                if (colorStateList != null) {
                    // The skin's selected color replaces the highlight, and its color for the
                    // empty state set replaces the default. A null skin list keeps the resource
                    // colors.
                    colorHighlight = colorStateList.getColorForState(new int[]{android.R.attr.state_selected}, colorHighlight);
                    textColorDefault = colorStateList.getColorForState(new int[]{}, textColorDefault);
                }
            }

            int default_Color = textColorDefault;
            // The tab color overrides only the default color; the highlight still comes from the
            // resources or the skin. An unparsable string keeps the default.
            if (!TextUtils.isEmpty(defaultColor)) {

                try {
                    default_Color = Color.parseColor(defaultColor);
                } catch (Exception e) {
                    // 解析失败时使用默认颜色
                }
            }

            // The empty state set matches every state, so it must stay last, because
            // ColorStateList returns the color of the first matching set. For example, no skin and
            // tab color "#FF0000" gives green_1c for selected or pressed tabs and red otherwise.
            int[][] states = new int[][]{
                    new int[]{
                            android.R.attr.state_selected
                    },
                    new int[]{
                            android.R.attr.state_checked
                    },
                    new int[]{
                            android.R.attr.state_activated
                    },
                    new int[]{
                            android.R.attr.state_pressed
                    },
                    new int[]{
                    },
            };
            int[] colors = new int[]{
                    colorHighlight,
                    colorHighlight,
                    colorHighlight,
                    colorHighlight,
                    default_Color
            };
            colorStateList = new ColorStateList(states, colors);
        } catch (Exception err) {
            colorStateList = null;
        }

        return colorStateList;
    }
}
