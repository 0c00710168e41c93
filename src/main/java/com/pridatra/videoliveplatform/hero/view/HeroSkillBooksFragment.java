/*
 * Shows a tab strip over a pager with one page per occupation and reports the page the user lands
 * on to a HeroSkillBooksActivity host. newInstance() stores the list in the arguments, onCreate()
 * reads it back, and onCreateView() inflates the layout once and returns the same view on later
 * calls. initViews() wires the adapter, the tabs and a page listener only when the list has
 * entries. selectOccupation() and getCurrentOccupation() both depend on the pager that initViews()
 * set up.
 */
package com.pridatra.videoliveplatform.hero.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hero.data.model.OccupationInfoItem;
import com.pridatra.videoliveplatform.hero.view.adapter.OccupationPagerAdapter;

import java.util.ArrayList;

import tv.panda.uikit.fragment.BaseFragment;
import tv.panda.uikit.views.smarttab.SmartTabLayout;

public class HeroSkillBooksFragment extends BaseFragment {

    /**
     * The list travels under the "arg_data" key, which onCreate() reads back, so the data is
     * available again when the fragment is rebuilt from its arguments.
     */
    public static HeroSkillBooksFragment newInstance(ArrayList<OccupationInfoItem> occupations) {
        Bundle arg = new Bundle();
        arg.putParcelableArrayList("arg_data", occupations);

        HeroSkillBooksFragment fragment = new HeroSkillBooksFragment();
        fragment.setArguments(arg);

        return fragment;
    }

    private View contentView;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<OccupationInfoItem> occupations;
    private OccupationPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            occupations = bundle.getParcelableArrayList("arg_data");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse the already inflated view, detaching it from its previous parent
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            // Inflating without a parent lets the same view be detached and returned again later,
            // and initViews() runs only on this first inflation.
            contentView = inflater.inflate(R.layout.fragment_hero_skillbooks, null);
            initViews(contentView);
        }
        return contentView;
    }

    private void initViews(View rootView) {
        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.tabs_occupation);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager_occupation);
        // With a null or empty list the pager gets no adapter and no page listener, so swiping
        // never reports a selection.
        if (occupations != null && occupations.size() > 0) {
            pagerAdapter = new OccupationPagerAdapter(appContext, occupations);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Only a settled page change matters, so scrolling progress and scroll state
                    // are ignored.
                    dispatchSelectedOccupation();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Reports the current page's occupation, or null, and does so only when the host activity is a
     * HeroSkillBooksActivity.
     */
    private void dispatchSelectedOccupation() {
        if (activity instanceof HeroSkillBooksActivity) {
            ((HeroSkillBooksActivity)activity).onOccupationSelected(getCurrentOccupation());
        }
    }

    /**
     * Finds the first occupation with a matching name, jumping to it without animation, and does
     * nothing if no name matches. occupationName must not be null, because equals is called on it.
     */
    public void selectOccupation(String occupationName) {
        if (viewPager != null && occupations != null && occupations.size() > 0) {
            int index = 0;
            while (index < occupations.size()) {
                if (occupationName.equals(occupations.get(index).occupationName))
                    break;
                index++;
            }
            if (index < occupations.size()) {
                if (viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index, false);
                } else {
                    // The page doesn't change here, so the listener is never triggered and the
                    // current occupation is reported directly instead.
                    dispatchSelectedOccupation();
                }
            }
        }
    }

    /**
     * Returns null when the view isn't built yet or the current index is past the list, for
     * example an empty list with the pager at index 0.
     */
    public OccupationInfoItem getCurrentOccupation() {
        if (viewPager != null) {
            int currentIndex = viewPager.getCurrentItem();
            if (occupations != null && currentIndex < occupations.size())
                return occupations.get(currentIndex);
        }

        return null;
    }
}
