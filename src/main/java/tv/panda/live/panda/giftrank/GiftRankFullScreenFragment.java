/*
 * Full-screen gift rank view with two pages, week and total, each a RankFragment for the room id
 * read from the arguments in onCreate. The inner adapter creates the pages. A swipe (through
 * onPageSelected) and a tap on a header button both end in selectWeek or selectTotal, which
 * recolour the two labels and bottom lines as a pair. No select method runs while the views are
 * built, so the header keeps its layout colours until the first page change or tap.
 */
package tv.panda.live.panda.giftrank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.view.BaseFragment;

public class GiftRankFullScreenFragment extends BaseFragment {

    private static final String ARG_RID = "";
    /**
     * Room id from the arguments; null when the fragment was created without newInstance.
     */
    private String mRid;
    private RelativeLayout mGiftRankBtnWeek;
    private RelativeLayout mGiftRankBtnTotal;

    private TextView mGiftRankTextWeek;
    private TextView mGiftRankTextTotal;

    private View mViewGiftWeekBottomLine;
    private View mViewGiftTotalBottomLine;

    private ViewPager mPager;

    public static GiftRankFullScreenFragment newInstance(String rid) {
        GiftRankFullScreenFragment fragment = new GiftRankFullScreenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RID, rid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRid = getArguments().getString(ARG_RID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pl_libpanda_fragment_gift_rank_v, container, false);
        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        mGiftRankBtnWeek = (RelativeLayout) rootView.findViewById(R.id.gift_rank_btn_week);
        mGiftRankBtnTotal = (RelativeLayout) rootView.findViewById(R.id.gift_rank_btn_total);

        mGiftRankTextWeek = (TextView) rootView.findViewById(R.id.gift_rank_text_week);
        mGiftRankTextTotal = (TextView) rootView.findViewById(R.id.gift_rank_text_total);

        mViewGiftWeekBottomLine = rootView.findViewById(R.id.view_gift_rank_week_bottom_line);
        mViewGiftTotalBottomLine = rootView.findViewById(R.id.view_gift_rank_total_bottom_line);

        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The child fragment manager scopes the two rank pages to this fragment; with ViewPager's
        // default offscreen limit of 1, both pages stay loaded because there are only two.
        mPager.setAdapter(new RankPagerAdapter(getChildFragmentManager()));

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is week and position 1 is total; no other value arises with two
                // pages.
                switch (position) {
                    case 0:
                        selectWeek();
                        break;
                    case 1:
                        selectTotal();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The explicit select call covers a tap on the page that is already current, when
        // onPageSelected does not fire.
        mGiftRankBtnWeek.setOnClickListener(view -> {
            mPager.setCurrentItem(0);
            selectWeek();
        });
        mGiftRankBtnTotal.setOnClickListener(view -> {
            mPager.setCurrentItem(1);
            selectTotal();
        });
    }

    /**
     * The selected label and its underline share one colour, while the other label takes the
     * unselected colour and its underline goes transparent.
     */
    private void selectWeek() {
        mGiftRankTextWeek.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_tabs_item_text_selected_color));
        mGiftRankTextTotal.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_tabs_item_text_unselected_color));

        mViewGiftWeekBottomLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_tabs_item_text_selected_color));
        mViewGiftTotalBottomLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_transparent_color));
    }

    private void selectTotal() {
        mGiftRankTextWeek.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_tabs_item_text_unselected_color));
        mGiftRankTextTotal.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_tabs_item_text_selected_color));

        mViewGiftWeekBottomLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_transparent_color));
        mViewGiftTotalBottomLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_tabs_item_text_selected_color));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public class RankPagerAdapter extends FragmentPagerAdapter {

        /**
         * Label resource ids for the tabs; only their count is used here, which sets getCount to
         * 2.
         */
        public final int[] tabs = {R.string.pl_libpanda_gift_rank_week, R.string.pl_libpanda_gift_rank_total};

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 asks RankFragment for type 1 and any other position for type 2, so each
            // pager position is one less than its rank type. Adding an entry to tabs without
            // extending this branch would give a second total page.
            String rid = mRid;
            if (position == 0) {
                return RankFragment.newInstance(1, rid);
            } else {
                return RankFragment.newInstance(2, rid);
            }
        }

        @Override
        public int getCount() {
            return tabs.length;
        }
    }

    /**
     * Equals the rank type numbers given to RankFragment.newInstance, not the pager positions 0
     * and 1.
     */
    public static final int INDEX_WEEK = 1;

    public static final int INDEX_TOTAL = 2;

}
