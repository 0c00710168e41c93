/*
 * Shows a two-tab gift ranking, week and total, as a ViewPager of RankFragment pages for the rid
 * passed in the arguments. The layout is chosen when the view is created: vertical by default, or
 * following ScreenRecordDanmuActivity.isVerticalMode when hosted there. Tapping a tab button or
 * swiping a page both go through selectWeek or selectTotal, which restyle the text, icons and
 * underlines. A tap on the root area closes the window, while a tap on the inner window is taken
 * by its own empty handler.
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
import tv.panda.live.panda.screenrecord.activity.ScreenRecordDanmuActivity;
import tv.panda.live.view.BaseFragment;

public class GiftRankFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 关闭窗口的回调
     */
    public interface Listener {
        /**
         * Called by closeWindow only when the host is not a ScreenRecordDanmuActivity.
         */
        void onClose();
    }

    /**
     * Key under which newInstance stores the rid and onCreate reads it back.
     */
    private static final String ARG_RID = "ARG_RID";

    public static GiftRankFragment newInstance(String rid) {
        GiftRankFragment fragment = new GiftRankFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RID, rid);
        fragment.setArguments(args);
        return fragment;
    }

    private TextView mGiftRankTextWeek;
    private TextView mGiftRankTextTotal;
    private RelativeLayout mGiftRankBtnWeek;
    private RelativeLayout mGiftRankBtnTotal;
    private View mViewGiftWeekBottomLine;
    private View mViewGiftTotalBottomLine;
    private ViewPager mPager;
    RelativeLayout mRootView;
    RelativeLayout mWindow;
    /**
     * Stays true unless the host is a ScreenRecordDanmuActivity, whose static mode flag then
     * decides.
     */
    private boolean isVertical = true;
    Listener mListener;

    /**
     * These are the ranking kinds passed to RankFragment, not pager positions: page 0 uses
     * INDEX_WEEK and page 1 uses INDEX_TOTAL.
     */
    public static final int INDEX_WEEK = 1;
    public static final int INDEX_TOTAL = 2;
    private String mRid;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mRid stays null, and the pages are created with a null rid.
        if (getArguments() != null) {
            mRid = getArguments().getString(ARG_RID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity instanceof ScreenRecordDanmuActivity) {
            isVertical = ScreenRecordDanmuActivity.isVerticalMode;
        }
        // Both layouts must define every id looked up in initViews.
        View view = inflater.inflate(isVertical ? R.layout.pl_libpanda_fragment_screen_recording_gift_rank_v : R.layout.pl_libpanda_fragment_screen_reording_gift_rank_h, container, false);
        initViews(view);
        initListener();
        return view;
    }

    private void closeWindow() {
        if (mActivity instanceof ScreenRecordDanmuActivity) {
            // Inside ScreenRecordDanmuActivity, closing is done as a back press; elsewhere the
            // listener is called if one is set, and otherwise nothing happens.
            mActivity.onBackPressed();
        } else if (mListener != null) {
            mListener.onClose();
        }
    }

    private void initViews(View view) {
        mRootView = (RelativeLayout) view.findViewById(R.id.rl_fragment_gift_rank_root);
        mWindow = (RelativeLayout) view.findViewById(R.id.rl_fragment_gift_rank_window);
        mGiftRankBtnWeek = (RelativeLayout) view.findViewById(R.id.gift_rank_btn_week);
        mGiftRankBtnTotal = (RelativeLayout) view.findViewById(R.id.gift_rank_btn_total);
        mGiftRankTextWeek = (TextView) view.findViewById(R.id.gift_rank_text_week);
        mGiftRankTextTotal = (TextView) view.findViewById(R.id.gift_rank_text_total);
        mViewGiftWeekBottomLine = view.findViewById(R.id.view_gift_rank_week_bottom_line);
        mViewGiftTotalBottomLine = view.findViewById(R.id.view_gift_rank_total_bottom_line);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager makes the rank pages belong to this fragment rather than to
        // the activity.
        mPager.setAdapter(new RankPagerAdapter(getChildFragmentManager()));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab styling in step with swipes. Nothing is styled at start, so the
                // first look comes from the layout.
                switch (position) {
                    case 0:
                        selectWeek();
                        break;
                    case 1:
                        selectTotal();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initListener() {
        mGiftRankBtnWeek.setOnClickListener(this);
        mGiftRankBtnTotal.setOnClickListener(this);
        mRootView.setOnClickListener(this);
        // Giving the inner window its own click listener means taps inside it are taken there and
        // do not reach the root, which would close the window.
        mWindow.setOnClickListener(this);
    }


    private void selectWeek() {
        mGiftRankTextWeek.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_tabs_item_text_selected_color));
        mGiftRankTextTotal.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_tabs_item_text_unselected_color));

        mGiftRankTextWeek.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pl_libpanda_rank_list_seven_pressed, 0, 0, 0);
        mGiftRankTextTotal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pl_libpanda_rank_list_all_normal, 0, 0, 0);

        mViewGiftWeekBottomLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_tabs_item_text_selected_color));
        mViewGiftTotalBottomLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_transparent_color));
    }

    private void selectTotal() {
        mGiftRankTextWeek.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_tabs_item_text_unselected_color));
        mGiftRankTextTotal.setTextColor(ContextCompat.getColor(mActivity, R.color.pl_libutil_tabs_item_text_selected_color));

        mGiftRankTextWeek.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pl_libpanda_ranking_list_seven_normal, 0, 0, 0);
        mGiftRankTextTotal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pl_libpanda_rank_list_all_pressed, 0, 0, 0);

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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gift_rank_btn_week) {
            // setCurrentItem can also fire onPageSelected, but the direct selectWeek call restyles
            // the tab even when the pager is already on that page.
            mPager.setCurrentItem(0);
            selectWeek();
        } else if (v.getId() == R.id.gift_rank_btn_total) {
            mPager.setCurrentItem(1);
            selectTotal();
        } else if (v.getId() == R.id.rl_fragment_gift_rank_root) {
            // A tap outside the inner window closes the ranking.
            closeWindow();
        } else if (v.getId() == R.id.rl_fragment_gift_rank_window) {
        }
    }

    public class RankPagerAdapter extends FragmentPagerAdapter {

        /**
         * Each page gets the rid read from mRid when that page is first created.
         */
        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Only the length is used here: two entries give two pages.
         */
        public final int[] tabs = {R.string.pl_libpanda_gift_rank_week, R.string.pl_libpanda_gift_rank_total};

        @Override
        public Fragment getItem(int position) {
            String rid = mRid;
            switch (position) {
                case 0:
                    return RankFragment.newInstance(INDEX_WEEK, rid);
                case 1:
                    return RankFragment.newInstance(INDEX_TOTAL, rid);
            }
            // A fallback for positions beyond 1, which the count of two does not produce.
            return RankFragment.newInstance(INDEX_TOTAL, rid);
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

    }

}
