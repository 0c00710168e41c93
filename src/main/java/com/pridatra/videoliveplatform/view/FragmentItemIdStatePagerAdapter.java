package com.pridatra.videoliveplatform.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Fragment pager adapter that saves and restores the state of the pages it removes, as
 * FragmentStatePagerAdapter does. Subclasses supply the pages through getItem.
 */
public abstract class FragmentItemIdStatePagerAdapter extends FragmentStatePagerAdapter {

    public FragmentItemIdStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
