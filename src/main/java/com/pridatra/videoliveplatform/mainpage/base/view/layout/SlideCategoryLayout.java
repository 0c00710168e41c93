/*
 * Shows category tags as a horizontally paged grid, with up to ten tags per page in five columns
 * and a page indicator underneath. setData splits the list into pages, builds one RecyclerView
 * with its own adapter for each page, and hands the views to SlidePagerAdapter. Tapping a tag
 * routes to its URL and sends a click stat tied to the given category. The layout listens to its
 * own pager and relays page events to an optional outside listener.
 */
package com.pridatra.videoliveplatform.mainpage.base.view.layout;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryTag;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.view.bannerview.RoundRectIndicator;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.model.CornerType;

public class SlideCategoryLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    protected ViewPager pager;
    protected RoundRectIndicator indicator;
    protected SlidePagerAdapter pagerAdapter;
    /**
     * Ten per page in a five-column grid gives at most two rows per page.
     */
    private final int itemsPerPage = 10;//每页数量
    protected ImageService imageService;

    public SlideCategoryLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public SlideCategoryLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideCategoryLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SlideCategoryLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private AppServices app;

    private void init() {
        app = (AppServices) getContext().getApplicationContext();
        imageService = app.getImageService();
        inflate(getContext(), R.layout.layout_category_slide, this);
        pager = (ViewPager) findViewById(R.id.pager);
        // Keeps one page on each side of the current page alive.
        pager.setOffscreenPageLimit(1);
        indicator = (RoundRectIndicator) findViewById(R.id.indicator);
        // This layout listens to its own pager, and the overrides below pass each event on to
        // pageChangeListener.
        pager.setOnPageChangeListener(this);
    }

    /**
     * Every call rebuilds all pages, adapters and the pager adapter from scratch.
     */
    public void setData(final Category category, List<CategoryTag> allList) {
        List<CategoryTag> desArr = allList;
        //计算出要拆分成几个gridlayout
        int pageCount;
        // Page count is the ceiling of size divided by ten. For example, 23 tags gives 23 % 10 =
        // 3, so 23 / 10 + 1 = 3 pages, while 20 tags gives exactly 2.
        if (allList.size() % itemsPerPage == 0) {
            pageCount = allList.size() / itemsPerPage;
        } else {
            pageCount = allList.size() / itemsPerPage + 1;
        }

        //将整个list拆分成子list放到Grid组件中显示
        List<View> gridViewList = new ArrayList<View>();
        // Each page gets its own RecyclerView and adapter. Nested scrolling is off so that only
        // the pager scrolls.
        for (int i = 0; i < pageCount; i++) {
            RecyclerView mRecyclerView = new RecyclerView(getContext());
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setHasFixedSize(true);
            List<CategoryTag> mCategoryList;
            //分割子list
            if (desArr.size() > i * itemsPerPage) {
                mCategoryList = desArr.subList(i * itemsPerPage,
                        (i + 1) * itemsPerPage > desArr.size() ? desArr.size() : (i + 1) * itemsPerPage);
            } else {
                mCategoryList = new ArrayList<>();
            }

            // 为Grid绑定adapter
            BaseQuickAdapter<CategoryTag, BaseViewHolder> mCategoryAdapter = new BaseQuickAdapter<CategoryTag, BaseViewHolder>(R.layout.layout_category_item, mCategoryList) {
                @Override
                protected void convert(BaseViewHolder helper, CategoryTag item) {
                    bindCategoryItem(helper, item);
                }

                protected void bindCategoryItem(BaseViewHolder helper, final CategoryTag item) {

                    // Both calls target the same ImageView, and the image service request with
                    // corner radius 0 is issued second.
                    com.bumptech.glide.Glide.with(SlideCategoryLayout.this.getContext()).load(item.img).into((ImageView) helper.getView(R.id.category_img));
                    imageService.loadRoundedImage(SlideCategoryLayout.this.getContext(), (ImageView) helper.getView(R.id.category_img), R.drawable.bg_category_item_placeholder, item.img, 0, CornerType.ALL);
                    TextView mTitle = (TextView) helper.getView(R.id.category_title);
                    // Names of up to six characters use 11sp, and longer ones drop to 8sp to fit
                    // the cell.
                    if (item.cname.length() <= 6) {
                        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    } else {
                        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    }
                    mTitle.setText(item.cname);
                    // The listener captures this tag and the category passed to setData. Routing
                    // happens first, then the stat is sent.
                    helper.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UriRouter.routeUri(SlideCategoryLayout.this.getContext(), Uri.parse(item.url));
                            StatReporter.sendStat(app, new CardClickTraceStat(category, item));
                        }
                    });
                }
            };
            mRecyclerView.setAdapter(mCategoryAdapter);
            gridViewList.add(mRecyclerView);
        }
        pagerAdapter = new SlidePagerAdapter(gridViewList);
        pager.setAdapter(pagerAdapter);
        // Five or fewer tags fill a single row, so the pager is 70dp tall. Anything more gets
        // 140dp for two rows, even on pages that hold only one row.
        if (allList.size() <= 5) {
            pager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tv.panda.utils.DisplayUtils.dp2px(getContext(), 70)));
        } else {
            pager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tv.panda.utils.DisplayUtils.dp2px(getContext(), 140)));
        }
        // The indicator is given the page count directly, and is hidden when there is exactly one
        // page.
        indicator.setViewPager(pager, pagerAdapter.getCount());
        if (pagerAdapter.getCount() == 1) {
            indicator.setVisibility(GONE);
        } else {
            indicator.setVisibility(VISIBLE);
        }
    }

    /**
     * Serves prebuilt page views rather than creating them on demand, so every page view exists
     * for as long as the adapter does.
     */
    public class SlidePagerAdapter extends PagerAdapter {
        private List<View> pages;

        public SlidePagerAdapter(List<View> gridViewList) {
            pages = gridViewList;
        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The object returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            // Removes the stored view for that position from the pager. The view stays in the list
            // for reuse when the page comes back.
            if (pages != null && pages.size() > arg1) {
                ((ViewPager) arg0).removeView(pages.get(arg1));
            }
        }

        /**
         * Attaches the prebuilt view for that position and returns it as the page key.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pages.get(arg1));
            return pages.get(arg1);
        }
    }

    /**
     * Optional outside listener, null until set. Every relay below checks for null before
     * forwarding.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Stores a separate listener and leaves the pager's own listener, this layout, in place.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
