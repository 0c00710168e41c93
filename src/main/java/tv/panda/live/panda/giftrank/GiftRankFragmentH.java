/*
 * Horizontal gift-rank panel with four pages: current, week and total ranks, plus income. The
 * pages live in a ViewPager whose inner adapter builds them from the room id read in onCreate.
 * Tapping a header tab and swiping pages both end in one of the four select methods, which
 * recolour every label and underline so only the chosen tab looks selected. Tapping the backdrop
 * calls the registered Listener's onClose and rewinds the pager to the first page. Create the
 * fragment through newInstance so the room id is in its arguments before onCreateView builds the
 * adapter; a statistics event is sent when the views are built and on each page selection.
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
import tv.panda.live.res.statistics.StatisticsReporter;
import tv.panda.live.view.BaseFragment;

public class GiftRankFragmentH extends BaseFragment implements View.OnClickListener {

    private static final String ARG_RID = "";
    private RelativeLayout mRootView;
    private RelativeLayout mWindow;
    /**
     * Room id read from the arguments in onCreate and passed to each rank page and every
     * statistics report; it stays null if no arguments were set.
     */
    private String mRid;
    /**
     * Each tab has a label and an underline view, and the select methods colour them as a pair.
     */
    private TextView mRCurrentTv;
    private View mRCurrentView;

    private TextView mRWeekTv;
    private View mRWeekView;

    private TextView mRTotalTv;
    private View mRTotalView;

    private TextView mRIncomeTv;
    private View mRIncomeView;

    /**
     * Clickable header containers; onClick matches their ids to choose a page.
     */
    private RelativeLayout mRCurrentRl;
    private RelativeLayout mRWeekRl;
    private RelativeLayout mRTotalRl;
    private RelativeLayout mRIncomeRl;

    private ViewPager mPager;
    /**
     * Receives the close request; may be null, in which case a backdrop tap only resets the pager.
     */
    private Listener mListener;

    /**
     * Stores the room id in the arguments bundle, which survives re-creation of the fragment by
     * the system, so onCreate can read it back.
     */
    public static GiftRankFragmentH newInstance(String rid) {
        GiftRankFragmentH fragment = new GiftRankFragmentH();
        Bundle args = new Bundle();
        args.putString(ARG_RID, rid);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard lets the fragment be built without newInstance; mRid then stays null.
        if (getArguments() != null) {
            mRid = getArguments().getString(ARG_RID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pl_libpanda_fragment_gift_rank_h, container, false);
        // Views must be looked up before initListener attaches click handlers to them.
        initViews(rootView);
        initListener();
        return rootView;
    }

    /**
     * Delegates dismissal to the host; the fragment does not remove itself.
     */
    private void closeWindow() {
        if (mListener != null) {
            mListener.onClose();
        }
    }

    private void initViews(View rootView) {
        mRootView = (RelativeLayout) rootView.findViewById(R.id.rl_fragment_gift_rank_root);
        mWindow = (RelativeLayout) rootView.findViewById(R.id.rl_fragment_gift_rank_window);

        mRCurrentTv = (TextView) rootView.findViewById(R.id.tv_rank_current);
        mRCurrentView = rootView.findViewById(R.id.view_rank_current);
        mRWeekTv = (TextView) rootView.findViewById(R.id.tv_rank_week);
        mRWeekView = rootView.findViewById(R.id.view_rank_week);
        mRTotalTv = (TextView) rootView.findViewById(R.id.tv_rank_total);
        mRTotalView = rootView.findViewById(R.id.view_rank_total);
        mRIncomeTv = (TextView) rootView.findViewById(R.id.tv_rank_income);
        mRIncomeView = rootView.findViewById(R.id.view_rank_income);

        mRCurrentRl = (RelativeLayout) rootView.findViewById(R.id.rl_rank_current);
        mRWeekRl = (RelativeLayout) rootView.findViewById(R.id.rl_rank_week);
        mRTotalRl = (RelativeLayout) rootView.findViewById(R.id.rl_rank_total);
        mRIncomeRl = (RelativeLayout) rootView.findViewById(R.id.rl_rank_income);
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        // A limit of 4 with only 4 pages keeps every page alive: from any position the other three
        // are at most 3 pages away, so switching tabs never recreates a rank list.
        mPager.setOffscreenPageLimit(4);
        // The child fragment manager ties the rank pages to this fragment's lifecycle rather than
        // the activity's.
        mPager.setAdapter(new RankPagerAdapter(getChildFragmentManager()));
        // Reports the first page as viewed, since onPageSelected does not fire for the page shown
        // at start.
        StatisticsReporter.report(StatisticsReporter.EVENT_GIFT_RANK,"",mRid);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPager.setCurrentItem(position);
                // Positions 0 to 3 match INDEX_CURRENT to INDEX_INCOME. Each case reports the same
                // event with the room id and then recolours the header for the page that a swipe
                // or setCurrentItem landed on.
                switch (position) {
                    case 0:
                        StatisticsReporter.report(StatisticsReporter.EVENT_GIFT_RANK,"",mRid);
                        selectCurrent();
                        break;
                    case 1:
                        StatisticsReporter.report(StatisticsReporter.EVENT_GIFT_RANK,"",mRid);
                        selectWeek();
                        break;
                    case 2:
                        StatisticsReporter.report(StatisticsReporter.EVENT_GIFT_RANK,"",mRid);
                        selectTotal();
                        break;
                    case 3:
                        StatisticsReporter.report(StatisticsReporter.EVENT_GIFT_RANK,"",mRid);
                        selectInCome();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initListener() {
        mRCurrentRl.setOnClickListener(this);
        mRWeekRl.setOnClickListener(this);
        mRTotalRl.setOnClickListener(this);
        mRIncomeRl.setOnClickListener(this);

        // A tap on the backdrop closes the panel.
        mRootView.setOnClickListener(this);
        // Giving the window a listener makes it clickable, so taps inside it are consumed there
        // and do not fall through to the root and close the panel.
        mWindow.setOnClickListener(this);
    }

    /**
     * Highlights the current tab and sets the other three to the unselected text colour and a
     * transparent underline. The other select methods follow the same pattern for their own tab,
     * so adding a tab means updating all of them.
     */
    private void selectCurrent() {
        mRCurrentTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_selected_color));
        mRCurrentView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_selected_color));

        mRWeekTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_unselected_color));
        mRWeekView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_transparent_color));

        mRTotalTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_unselected_color));
        mRTotalView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_transparent_color));

        mRIncomeTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_unselected_color));
        mRIncomeView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_transparent_color));
    }

    private void selectWeek() {
        mRCurrentTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_unselected_color));
        mRCurrentView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_transparent_color));

        mRWeekTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_selected_color));
        mRWeekView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_selected_color));

        mRTotalTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_unselected_color));
        mRTotalView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_transparent_color));

        mRIncomeTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_unselected_color));
        mRIncomeView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_transparent_color));
    }

    private void selectTotal() {
        mRCurrentTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_unselected_color));
        mRCurrentView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_transparent_color));

        mRWeekTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_unselected_color));
        mRWeekView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_transparent_color));

        mRTotalTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_tabs_item_text_selected_color));
        mRTotalView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_selected_color));

        mRIncomeTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_unselected_color));
        mRIncomeView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_transparent_color));
    }

    private void selectInCome() {
        mRCurrentTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_unselected_color));
        mRCurrentView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_transparent_color));

        mRWeekTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_unselected_color));
        mRWeekView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_transparent_color));

        mRTotalTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_unselected_color));
        mRTotalView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_transparent_color));

        mRIncomeTv.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_selected_color));
        mRIncomeView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_gift_rank_title_selected_color));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks on the window match no branch and do nothing.
        int id = v.getId();
        if (id == R.id.rl_fragment_gift_rank_root) {
            closeWindow();
            // Jumps without animation so the next opening starts on the first page; if the page
            // actually changes, onPageSelected recolours the header and reports.
            mPager.setCurrentItem(INDEX_CURRENT, false);
        } else if (id == R.id.rl_rank_current) {
            // setCurrentItem only triggers onPageSelected when the page changes, so the explicit
            // select call keeps the header correct when the tapped tab is already showing.
            mPager.setCurrentItem(INDEX_CURRENT);
            selectCurrent();
        } else if (id == R.id.rl_rank_week) {
            mPager.setCurrentItem(INDEX_WEEK);
            selectWeek();
        } else if (id == R.id.rl_rank_total) {
            mPager.setCurrentItem(INDEX_TOTAL);
            selectTotal();
        } else if (id == R.id.rl_rank_income) {
            mPager.setCurrentItem(INDEX_INCOME);
            selectInCome();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Creates each page on demand; FragmentPagerAdapter keeps the created fragments in the child
     * manager and reuses them by item id.
     */
    public class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public long getItemId(int position) {
            // The default id is the position, so each position keeps the same fragment across
            // rebuilds.
            return super.getItemId(position);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            // Rank pages receive their position as the rank type (0, 1 or 2) plus the room id;
            // position 3 is the income page, which takes no room id. The default case returns null
            // but is not reached while getCount is 4.
            switch (position) {
                case INDEX_CURRENT:
                    fragment = RankFragment.newInstance(0, mRid);
                    break;
                case INDEX_WEEK:
                    fragment = RankFragment.newInstance(1, mRid);
                    break;
                case INDEX_TOTAL:
                    fragment = RankFragment.newInstance(2, mRid);
                    break;
                case INDEX_INCOME:
                    fragment = GiftInComeFragment.newInstance();
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and the four header tabs.
            return 4;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            container.removeView(container.getChildAt(position));
        }
    }

    /**
     * Page positions shared by onClick and getItem; they must equal the numeric cases in
     * onPageSelected.
     */
    public static final int INDEX_CURRENT = 0;
    public static final int INDEX_WEEK = 1;
    public static final int INDEX_TOTAL = 2;
    public static final int INDEX_INCOME = 3;

    /**
     * Callback the host uses to dismiss the panel; it is invoked only from a backdrop tap.
     */
    public interface Listener {

        void onClose();
    }
}
