/*
 * Hosts the beauty panel: a tab strip over a pager of one or two fragments, plus a seek bar that
 * edits one face parameter at a time. Pages are created only in setListener, which picks two pages
 * when the listener reports filters and builds the custom tab views. The page-0 fragment is wired
 * back as the change listener when the adapter creates it. setVisibility picks the seek bar's
 * parameter through setSeekVisible; drags map progress 0–100 to 0–1 for the listener and store the
 * raw progress in SettingPrefs, which also positions the bar when it reopens.
 */
package tv.panda.live.panda.stream.views.beautySetting;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.live.res.giftrank.FixedViewPager;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.TabLayoutUtil;

public class BeautySettingView extends FrameLayout implements ItemEnabledCheck {
    protected Context context;
    private TabLayout tabLayout;
    private FixedViewPager viewPager;
    private FilterPageAdapter pageAdapter;
    private View seekContainer;
    private SeekBar seekBar;
    private TextView progressText;
    /**
     * Selects the parameter the seek bar edits: bigeye, red, small, smooth, thin or white; an
     * empty or other value makes drags change nothing.
     */
    private String seekType;
    /**
     * Set by the adapter when the page-0 fragment is created and null until then, so each use is
     * checked.
     */
    private BeautyChangeListener changeListener;
    /**
     * Must be set through setListener before the tabs are used, because tab selection and reset
     * call it without a null check.
     */
    private BeautySettingListener listener;

    public BeautySettingView(Context context) {
        super(context);
        init(context);
    }

    public BeautySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeautySettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    void init(Context context) {
        // In the layout editor nothing is inflated, and every view field stays null.
        if (isInEditMode())
            return;
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.pl_libpanda_view_panda_beauty_setting, this, true);
        tabLayout = (TabLayout) findViewById(R.id.filter_tabs);
        viewPager = (FixedViewPager) findViewById(R.id.filter_viewpager);
        viewPager.setScanScroll(false);
        // Linked before any adapter exists; the tabs are built later, when setListener gives the
        // pager its adapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    // Hiding the dot and storing false keeps it hidden on later setListener calls,
                    // which read the same preference for tab 1; this runs for any tab that has a
                    // custom view.
                    view.findViewById(R.id.iv_red_dot).setVisibility(View.GONE);
                    SettingPrefs.setFilterReddot(false);
                    listener.onBeautyTabSelected();
                    TextView textView = (TextView) (view.findViewById(R.id.tv_text));
                    // The selected tab's title takes the primary color, and onTabUnselected turns
                    // it back to the light white.
                    textView.setTextColor(getResources().getColor(R.color.pl_libutil_colorPrimary));
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView textView = (TextView) (view.findViewById(R.id.tv_text));
                    textView.setTextColor(getResources().getColor(R.color.pl_libutil_white_cc));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the backdrop outside the content area are reported to the listener.
                if (listener != null) {
                    listener.onBackgroundClick();
                }
            }
        });

        // The empty listener consumes the tap, so it never reaches the backdrop listener above.
        findViewById(R.id.filtersetting_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //阻止取消
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Changing page closes the seek bar and clears the filter highlight, so no edit
                // state carries across pages.
                setSeekVisible(false, "");
                if (changeListener != null) {
                    changeListener.resetFilters();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        seekContainer = findViewById(R.id.rl_seek);
        progressText = (TextView) findViewById(R.id.tv_seek_progress);
        seekBar = (SeekBar) findViewById(R.id.seekbar_beauty);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Without a listener, even the progress label stays unchanged.
                if (listener == null) {
                    return;
                }
                // Example: progress 75 sends 0.75 to the listener, while 75 is stored in
                // preferences.
                float val = progress / 100.f;
                // Only user drags apply values; the setProgress call in setSeekVisible also fires
                // this callback and must not re-apply or re-save the stored value.
                if (fromUser) {
                    progressText.setText(String.valueOf(progress));
                    if ("bigeye".equals(seekType)) {
                        listener.setBigEye(val);
                        SettingPrefs.setPandaEye(progress);
                    } else if ("red".equals(seekType)) {
                        listener.setRed(val);
                        SettingPrefs.setPandaRed(progress);
                    } else if ("small".equals(seekType)) {
                        listener.setSmallFace(val);
                        SettingPrefs.setPandaFace(progress);
                    } else if ("smooth".equals(seekType)) {
                        listener.setSmooth(val);
                        SettingPrefs.setPandaBuffing(progress);
                    } else if ("thin".equals(seekType)) {
                        listener.setThinFace(val);
                        SettingPrefs.setPandaJaw(progress);
                    } else if ("white".equals(seekType)) {
                        listener.setWhitening(val);
                        SettingPrefs.setPandaWhite(progress);
                    }
                    // Asks page 0 to redraw after each user change; this also runs when the type
                    // matched none of the parameters.
                    if (changeListener != null) {
                        changeListener.refresh();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        TabLayoutUtil.setIndicator(tabLayout, 16f, 16f);
    }

    public void setSeekVisible(boolean show, String type) {
        this.seekType = type;
        // "reset" is a command rather than a parameter: it hides the bar, restores the defaults
        // and redraws, whatever show is.
        if ("reset".equals(type)) {
            seekContainer.setVisibility(GONE);
            resetBeautyValues();
            if (changeListener != null) {
                changeListener.refresh();
            }
            return;
        }
        if (show) {
            seekContainer.setVisibility(VISIBLE);

            // An unknown type opens the bar at 0.
            int progress = 0;
            if ("bigeye".equals(seekType)) {
                progress = SettingPrefs.getPandaEye();
            } else if ("red".equals(seekType)) {
                progress = SettingPrefs.getPandaRed();
            } else if ("small".equals(seekType)) {
                progress = SettingPrefs.getPandaFace();
            } else if ("smooth".equals(seekType)) {
                progress = SettingPrefs.getPandaBuffing();
            } else if ("thin".equals(seekType)) {
                progress = SettingPrefs.getPandaJaw();
            } else if ("white".equals(seekType)) {
                progress = SettingPrefs.getPandaWhite();
            }
            progressText.setText(String.valueOf(progress));
            seekBar.setProgress(progress);
        } else {
            // Clearing the type means any later progress event maps to no parameter.
            seekType = "";
            seekContainer.setVisibility(GONE);
        }
    }

    private void resetBeautyValues() {
        // Defaults are 50 (0.5) for smoothing and whitening and 0 for the other four; each value
        // is applied and saved together, so the bar reopens at it.
        listener.setSmooth(.5f);
        SettingPrefs.setPandaBuffing(50);

        listener.setWhitening(.5f);
        SettingPrefs.setPandaWhite(50);

        listener.setBigEye(.0f);
        SettingPrefs.setPandaEye(0);

        listener.setRed(.0f);
        SettingPrefs.setPandaRed(0);

        listener.setSmallFace(.0f);
        SettingPrefs.setPandaFace(0);

        listener.setThinFace(.0f);
        SettingPrefs.setPandaJaw(0);
    }

    public void setListener(BeautySettingListener listener) {
        this.listener = listener;
        // One page without filters, two with; the tab titles below cover positions 0 and 1.
        int pageCount = 1;
        if (listener.hasFilters()) {
            pageCount = 2;
        }
        // The context must be a FragmentActivity, whose support fragment manager holds the pages.
        pageAdapter = new FilterPageAdapter(((FragmentActivity) getContext()).getSupportFragmentManager(), pageCount);
        viewPager.setAdapter(pageAdapter);
        pageAdapter.setBeautyListener(listener);
        // The tab count equals the adapter count, because setupWithViewPager rebuilds the tabs
        // from the new adapter.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = pageAdapter.createTabView(i);
            TextView textView = (TextView) (tabView.findViewById(R.id.tv_text));
            ImageView imageView = (ImageView) (tabView.findViewById(R.id.iv_red_dot));
            if (i == 0) {
                textView.setText("美颜");
                imageView.setVisibility(View.GONE);

            } else if (i == 1) {
                textView.setText("滤镜");
                // The filter tab's red dot follows the stored flag, which tab selection clears.
                imageView.setVisibility(SettingPrefs.getFilterReddot() ? View.VISIBLE : View.GONE);
            }
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
    }


    public void setBeautyChangeListener(BeautyChangeListener listener) {
        this.changeListener = listener;
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding also closes the seek bar and clears the filter highlight, so reopening starts
        // clean; onBackPressed goes through this path too.
        if (visibility == GONE) {
            setSeekVisible(false, "");
            if (changeListener != null) {
                changeListener.resetFilters();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the panel was visible and is now hidden, consuming the back press.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return true;
        }
        return false;
    }

    public class FilterPageAdapter extends FragmentPagerAdapter {

        //adapter中的Fragment的数量，等于tab的数量
        private int count;

        private BeautySettingListener listener;

        public FilterPageAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }



        /**
         * 创建tab自定义View
         */
        public View createTabView(int position){
            // The position is not used: every tab gets the same layout, and setListener fills in
            // the titles and dots.
            View view=LayoutInflater.from(context).inflate(R.layout.pl_libpanda_view_beauty_tab,null);
            return view;
        }

        public void setBeautyListener(BeautySettingListener listener) {
            this.listener = listener;
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is a BeautySettingFragment that also becomes this view's change listener,
            // page 1 is a FilterSettingFragment, and any other position gets an empty Fragment.
            Fragment fragment = null;
            if (position == 0) {
                BeautySettingFragment fragmentTemp = BeautySettingFragment.newInstance();
                fragmentTemp.setListener(listener);
                setBeautyChangeListener(fragmentTemp);
                fragment = fragmentTemp;
            } else if (position == 1) {
                FilterSettingFragment fragmentTemp = FilterSettingFragment.newInstance();
                fragmentTemp.setListener(listener);
                fragment = fragmentTemp;
            } else {
                fragment = new Fragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return count;
        }
    }

    /**
     * Implemented by the page-0 fragment: refresh redraws its list, and resetFilters clears its
     * highlighted item.
     */
    public interface BeautyChangeListener {
        void refresh();

        void resetFilters();
    }

    /**
     * Implemented by the host; it receives backdrop taps, tab selection, filter choices and beauty
     * values in the range 0 to 1.
     */
    public interface BeautySettingListener {
        void onBackgroundClick();

        boolean hasFilters();

        void onBeautyTabSelected();
        void onFilterTypeChanged(boolean enable, String filterType);

        void onBeautyTypeChanged(String beauty);

        /**
         * 美白
         *
         * @param value (from 0 to 1)
         */
        void setWhitening(float value);

        /**
         * 红润
         *
         * @param value (from 0 to 1)
         */
        void setRed(float value);

        /**
         * 磨皮
         *
         * @param value (from 0 to 1)
         */
        void setSmooth(float value);

        /**
         * 大眼
         *
         * @param value (from 0 to 1)
         */
        void setBigEye(float value);

        /**
         * 瘦脸
         *
         * @param value (from 0 to 1)
         */
        void setThinFace(float value);

        /**
         * 小脸
         *
         * @param value (from 0 to 1)
         */
        void setSmallFace(float value);

    }
}
