package tv.panda.hudong.library.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the hero and audience dialog: one fragment a page, in the order given.
 */
public class HeroAndLookFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public HeroAndLookFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
