package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Stand-in for SmartTabLayout's utils-v4 FragmentPagerItems (not served): the pages of a
 * {@link FragmentPagerItemAdapter}, each a title and the fragment class to make with its arguments.
 */
public class FragmentPagerItems extends ArrayList<FragmentPagerItems.Item> {

    public static class Item {
        final CharSequence title;
        final String className;
        final Bundle args;

        Item(CharSequence title, String className, Bundle args) {
            this.title = title;
            this.className = className;
            this.args = args;
        }
    }

    final Context context;

    private FragmentPagerItems(Context context) {
        this.context = context;
    }

    public static Creator with(Context context) {
        return new Creator(new FragmentPagerItems(context));
    }

    public static class Creator {
        private final FragmentPagerItems items;

        Creator(FragmentPagerItems items) {
            this.items = items;
        }

        public Creator add(CharSequence title, Class<? extends Fragment> fragment, Bundle args) {
            items.add(new Item(title, fragment.getName(), args));
            return this;
        }

        public FragmentPagerItems create() {
            return items;
        }
    }
}
