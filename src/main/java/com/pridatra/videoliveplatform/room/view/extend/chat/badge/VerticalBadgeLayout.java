/*
 * Shows a user's fan badges in a live room panel: the host's medal, the badge the user wears with
 * its level progress, and a paged grid of every owned badge. setBadges drives it: it resets each
 * section, binds the host medal, appends a "no wear" entry, finds the worn badge, then splits the
 * list into pages of nine, each a three-column RecyclerView inside a ViewPager with dot
 * indicators. Grid taps go through onItemClick to either the set dialog or applySelection, which
 * moves the status flag, rebinds the worn section, refreshes the affected cells and reports to the
 * chat listener. Views are looked up in onFinishInflate, so the layout must be inflated from XML
 * first.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat.badge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.dialog.BadgeSetDialog;
import com.pridatra.videoliveplatform.model.room.BadgeInfo;
import com.pridatra.videoliveplatform.model.room.BadgeInfoList;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatRoomEventListener;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VerticalBadgeLayout extends LinearLayout implements MultiTypeRecyclerAdapter.OnItemClickListener2 {
    /**
     * Taken from the application context in initApp, so the application object must implement
     * AppServices or every constructor fails with a ClassCastException.
     */
    private AppServices app;
    private ViewPager pager;
    private LinearLayout pageIndicator;

    /**
     * One RecyclerView per grid page; the same list instance is handed to BadgePagerAdapter, so
     * clearing and refilling it in setBadges also changes what the adapter serves.
     */
    private List<View> pages;
    /**
     * Dot views kept parallel to pages, index for index, so onPageSelected can highlight the dot
     * matching the page.
     */
    private List<ImageView> indicators;
    /**
     * Nine items per page with the three-column grid built in setBadges gives three rows per page.
     */
    private final int pageSize = 9;
    private View hostBadgeLayout;
    private TextView hostBadgeName;
    private ImageView hostBadgeHead;
    private TextView hostHeadNo;
    private TextView hostHeadText;
    private ImageView badgeMore;
    private TextView emptyBadgeText;

    private View noBadgeLayout;
    private TextView noWearBadgeText;

    private View wearBadgeLayout;
    private TextView wearBadgeName;
    private ImageView wearBadgeHead;
    private TextView wearLevel;
    private TextView todayNumber;
    private ProgressBar progressBar;
    private TextView progressInfo;

    protected View loadingView;
    protected ViewStub errorStub;
    protected View errorView;

    /**
     * Optional; every use is null-checked, so badges still render without a listener.
     */
    private ChatRoomEventListener chatListener;

    /**
     * The badge currently shown as worn. Only one entry at a time carries status 1: applySelection
     * clears the old flag before setting the new one.
     */
    private BadgeInfo selectedBadge = null;
    private BadgeSetDialog dialog;

    /**
     * Page and in-page index of the last selection, -1 until one exists; refreshItemState uses the
     * previous pair to redraw the cell that lost its selection.
     */
    private int currentPage = -1;
    private int selectedPosition = -1;
    /**
     * Kept separately from getContext(); showBadgeDescription casts it to Activity, so the view
     * must be created with an Activity context.
     */
    private Context context;


    public VerticalBadgeLayout(Context context) {
        super(context);
        this.context = context;
        initApp();
    }

    public VerticalBadgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initApp();
    }

    public VerticalBadgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initApp();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerticalBadgeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initApp();
    }

    private void initApp() {
        // Runs from every constructor, before inflation, so the service object is ready when
        // setBadges builds adapters.
        app = (AppServices) getContext().getApplicationContext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation finishes, so the findViewById lookups cannot happen
        // in the constructors.
        initViews();
    }

    private void initViews() {
        pager = (ViewPager) findViewById(R.id.pager_badge_view);
        pageIndicator = (LinearLayout) findViewById(R.id.page_point_layout);

        hostHeadText = (TextView) findViewById(R.id.txt_host_head);
        hostBadgeLayout = findViewById(R.id.host_badge_layout);
        hostBadgeName = (TextView) findViewById(R.id.txt_host_badge_name);
        hostBadgeHead = (ImageView) findViewById(R.id.iv_host_badge_head);
        hostHeadNo = (TextView) findViewById(R.id.txt_host_head_no);
        badgeMore = (ImageView) findViewById(R.id.iv_badge_more);

        badgeMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow closes the panel rather than opening more content; it only hides this
                // view and the pager.
                hideLayout();
            }
        });

        TextView moreText = (TextView) findViewById(R.id.txt_more);
        moreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBadgeDescription();
            }
        });
        ImageView badgeHelp = (ImageView) findViewById(R.id.image_help);
        badgeHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBadgeDescription();
            }
        });

        noBadgeLayout = findViewById(R.id.user_no_badge_layout);
        noBadgeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBadgeDescription();
            }
        });
        emptyBadgeText = (TextView) findViewById(R.id.txt_empty_badge);
        noWearBadgeText = (TextView) findViewById(R.id.txt_user_no_wear_badge);

        wearBadgeLayout = findViewById(R.id.user_wear_badge_layout);
        wearBadgeName = (TextView) findViewById(R.id.txt_user_wear_badge_name);
        wearBadgeHead = (ImageView) findViewById(R.id.iv_user_wear_badge_head);
        wearLevel = (TextView) findViewById(R.id.txt_user_wear_level);

        todayNumber = (TextView) findViewById(R.id.txt_today_number);
        progressBar = (ProgressBar) findViewById(R.id.view_progress);
        progressInfo = (TextView) findViewById(R.id.txt_progress_info);

        pages = new ArrayList<>();
        indicators = new ArrayList<>();

        loadingView = findViewById(R.id.layout_loading);
        // Loading starts hidden; showLayout reveals it and setBadges hides it again through
        // hideAllStates.
        loadingView.setVisibility(GONE);
        // Only the stub is kept here; it is inflated lazily by ensureErrorView the first time an
        // error is shown.
        errorStub = (ViewStub) findViewById(R.id.layout_error);
    }

    public void setChatRoomEventListener(ChatRoomEventListener listener) {
        this.chatListener = listener;
    }

    private void showBadgeDescription() {
        // Requires the stored context to be an Activity; the page URL comes from the overridable
        // buildDescriptionUrl.
        LiveRoomNavigator.openWebPage((Activity) context, this.buildDescriptionUrl(((AppServices) context.getApplicationContext())), context.getString(R.string.badge_des));
    }

    /**
     * 构建徽章说明地址
     */
    protected String buildDescriptionUrl(AppServices app) {
        // Protected so a subclass can point the help page at a different URL; the description
        // click listeners all route here.
        return PageUrls.getFanMedalUrl(app);
    }

    protected void ensureErrorView() {
        // Both views are looked up in initViews, so this only trips if the layout lacks those ids
        // or the method runs before inflation.
        if (errorStub == null || loadingView == null) {
            throw new IllegalArgumentException("initStubViews first.");
        }
        // A ViewStub can be inflated only once, so the inflated view is cached and the click
        // listener is attached a single time.
        if (errorView == null) {
            errorView = errorStub.inflate();
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the error view swaps it for the loading view and notifies the
                    // listener through onChatCleared; the next setBadges call clears the loading
                    // state.
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    if (chatListener != null) {
                        chatListener.onChatCleared();
                    }
                }
            });
        }
    }


    protected void showError() {
        ensureErrorView();
        errorView.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        // Safe to call before any loading was shown; it only changes a view that is currently
        // visible.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void hideAllStates() {
        hideErrorView();
        hideLoading();
    }

    protected void hideErrorView() {
        if (errorView != null && errorView.getVisibility() == View.VISIBLE)
            errorView.setVisibility(View.GONE);
    }

    public void showLayout() {
        this.setVisibility(VISIBLE);
        pager.setVisibility(VISIBLE);
        // Loading stays visible until setBadges arrives with data or null.
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    public void hideLayout() {
        this.setVisibility(GONE);
        // Hides the pager as well, which setBadges re-shows only when there are badges.
        pager.setVisibility(GONE);
    }

    private void bindHostMedal(BadgeInfoList.HostMedal hostMedal) {
        // A null medal leaves the host section fully hidden, because setBadges hid all of it
        // before calling here.
        if (hostMedal != null) {
            // An empty medal name shows the "no host medal" text instead; the header text stays
            // hidden in that branch.
            if (!"".equals(hostMedal.medal)) {
                hostBadgeLayout.setVisibility(VISIBLE);
                hostHeadText.setVisibility(VISIBLE);
                hostBadgeName.setText(hostMedal.medal);
                // The medal's level and type pick both the name background and the head icon.
                BadgeDrawableHelper.applyBadgeBackground(hostBadgeName, getContext(), hostMedal.level, hostMedal.type, 1);
                hostBadgeHead.setImageResource(BadgeDrawableHelper.getBadgeResId(hostMedal.level, hostMedal.type));
            } else {
                hostHeadNo.setVisibility(VISIBLE);
            }
        }
    }

    private void bindWearBadge(BadgeInfo info) {
        if (info != null) {
            // The synthetic "no wear" entry from markWornBadge takes the else branch and shows
            // only the no-wear text.
            if (!info.noWear) {
                // Binding a real badge also makes it the selected one, keeping selectedBadge in
                // step with what is displayed.
                selectedBadge = info;
                wearBadgeName.setText(info.medal);
                BadgeDrawableHelper.applyBadgeBackground(wearBadgeName, getContext(), info.level, info.type, 1);
                wearBadgeHead.setImageResource(BadgeDrawableHelper.getBadgeResId(info.level, info.type));
                wearLevel.setText("Lv." + String.valueOf(info.level));
                todayNumber.setText("今日: " + formatCount(info.today_exp) + "/" + formatCount(info.limit_exp));

                // Percentage through the current level, truncated: with cur_lv_exp 100,
                // next_lv_exp 300 and cur_exp 150 it is (50 * 100) / 200 = 25. Multiplying by 100L
                // first keeps the product in long arithmetic.
                int process = (int) ((info.cur_exp - info.cur_lv_exp) * 100L / (info.next_lv_exp - info.cur_lv_exp));
                progressBar.setProgress(process);
                progressInfo.setText(formatCount(info.cur_exp) + "/" + formatCount(info.next_lv_exp));
                wearBadgeLayout.setVisibility(VISIBLE);
                noWearBadgeText.setVisibility(GONE);
            } else {
                noWearBadgeText.setVisibility(VISIBLE);
                wearBadgeLayout.setVisibility(GONE);
            }
        }
    }

    public void setBadges(BadgeInfoList list) {
        // Clears error and loading first, so a retry that succeeds or fails starts from a clean
        // state.
        hideAllStates();
        if (list == null) {
            // A null list means the load failed and shows the tappable error view.
            showError();
        } else {
            pager.setVisibility(GONE);
            hostHeadText.setVisibility(GONE);
            hostHeadNo.setVisibility(GONE);
            hostBadgeLayout.setVisibility(GONE);
            wearBadgeLayout.setVisibility(GONE);
            noWearBadgeText.setVisibility(GONE);
            noBadgeLayout.setVisibility(GONE);
            // Reset so markWornBadge below can tell whether any badge in the new list is flagged
            // as worn.
            selectedBadge = null;

            this.bindHostMedal(list.hostmedal);
            List<BadgeInfo> dataList = list.mymedal;
            // Checked before markWornBadge appends its extra entry, so an empty list shows the
            // help prompt instead of a grid.
            if (dataList.size() <= 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String start = getContext().getString(R.string.badge_comment_empty_info);
                SpannableString startSpan = new SpannableString(start);
                // Two spans build the prompt: the info text in one color, then the description
                // label plus ">>" in another.
                startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#BDBDBD")), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(startSpan);
                String end = context.getString(R.string.badge_des).concat(">>");
                SpannableString endSpan = new SpannableString(end);
                endSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1CD39B")), 0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(endSpan);
                emptyBadgeText.setText(builder);

                noBadgeLayout.setVisibility(VISIBLE);
            } else {
                pager.setVisibility(VISIBLE);

                // Must run before the size is read below: it appends the "no wear" entry, which
                // then gets its own grid cell.
                this.markWornBadge(dataList);
                this.bindWearBadge(selectedBadge);
                if (chatListener != null) {
                    // The initial bind reports false as the second argument, whereas a user
                    // selection in applySelection reports true.
                    chatListener.onBadgeUpdated(selectedBadge, false);
                }

                int badgenum = dataList.size();
                pageIndicator.removeAllViews();
                pages.clear();
                indicators.clear();
                int x=0;
                // Ceiling of badgenum / 9: 10 entries give 10 / 9 + 1 = 2 pages, page 0 holding
                // entries 0 to 8 and page 1 entry 9.
                for (; x < (badgenum % pageSize == 0 ? badgenum / pageSize : badgenum / pageSize + 1); x++) {
                    RecyclerView view = new RecyclerView(context);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
                    view.setLayoutManager(gridLayoutManager);
                    view.setItemAnimator(null);
                    List<BadgeInfo> subdata;
                    if (dataList.size() > x * pageSize) {
                        // subList returns a view of dataList, so each page adapter reads the same
                        // BadgeInfo objects whose status flags applySelection changes.
                        subdata = dataList.subList(x * pageSize, (x + 1) * pageSize > dataList.size() ? dataList.size() : (x + 1) * pageSize);
                    } else {
                        subdata = new ArrayList<>();
                    }
                    MultiTypeRecyclerAdapter propAdapter = new MultiTypeRecyclerAdapter<>(getContext(), app, 40);
                    // Each page adapter reports taps back to this layout, and the position passed
                    // is relative to that page, not the whole list.
                    propAdapter.setOnItemClickListener(this);
                    view.setAdapter(propAdapter);
                    propAdapter.setItems(subdata);
                    view.setBackgroundColor(0X00000000);

                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(layoutParams);

                    pages.add(view);
                    ImageView imageView = new ImageView(context);
                    LayoutParams id = new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The first dot starts highlighted because the pager opens on page 0.
                    imageView.setBackgroundResource(x == 0 ? R.drawable.gift_vertical_point_indicate_select : R.drawable.gift_vertical_point_indicate_normal);
                    if (x > 0) {
                        // Every dot after the first gets a 5dp gap; all dots are 6dp squares.
                        id.leftMargin = DisplayUtils.dpToPx(context, 5.0F);
                    }
                    int pointSize = DisplayUtils.dpToPx(context, 6.0F);
                    id.width = pointSize;
                    id.height = pointSize;
                    pageIndicator.addView(imageView, id);
                    indicators.add(imageView);

                }
                // a single page needs no indicator
                if (x == 1) {
                    // Only the visible dots are removed; the indicators list still holds the one
                    // dot, which onPageSelected then updates unseen.
                    pageIndicator.removeAllViews();
                }
                // A new adapter is set on every call, so the pager rebuilds its pages from the
                // refilled list.
                PagerAdapter adapter = new BadgePagerAdapter(pages);
                pager.setAdapter(adapter);
                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        for (int i = 0; i < indicators.size(); i++) {
                            if (position == i) {
                                indicators.get(i).setBackgroundResource(R.drawable.gift_vertical_point_indicate_select);
                            } else indicators.get(i).setBackgroundResource(R.drawable.gift_vertical_point_indicate_normal);
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }

        }
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        // Clicks are handled only for BadgeInfo items; other item types are ignored.
        if(item instanceof BadgeInfo) {
            BadgeInfo badgeInfo = (BadgeInfo) item;
            if(badgeInfo != null) {
                // A real badge goes through the confirmation dialog, which is created once and
                // reused with new data; the "no wear" entry is applied at once.
                if (!badgeInfo.noWear) {
                    if (dialog == null) {
                        dialog = new BadgeSetDialog(context, this);
                    }
                    dialog.updateBadgeInfo(position, badgeInfo);
                    dialog.show();
                } else {
                    applySelection(position, badgeInfo);
                }
            }
        }
    }

    /**
     * Public entry to the same selection path the "no wear" click uses, taking the page-relative
     * position.
     */
    public void selectBadge(int position, BadgeInfo info) {
        applySelection(position, info);
    }

    private void applySelection(int position, BadgeInfo item) {
        if(selectedBadge != null) {
            // Clearing the old flag first keeps at most one entry marked worn, the flag
            // markWornBadge scans for.
            selectedBadge.status = 0;
        }
        selectedBadge = item;
        if(selectedBadge != null) {
            selectedBadge.status = 1;
        }
        // Rebinding also handles the "no wear" entry, which switches the panel to the no-wear
        // text.
        this.bindWearBadge(selectedBadge);
        this.refreshItemState(position);
        if (chatListener != null && selectedBadge != null) {
            // Only reported when something is selected; a null item updates the view but sends no
            // event.
            chatListener.onBadgeUpdated(selectedBadge, true);
        }
    }

    private void refreshItemState(int position) {
        int lastPos = selectedPosition;
        selectedPosition = position;
        int lastItem = currentPage;
        // The clicked item sits on the visible page, so the current pager item is taken as the
        // selection's page.
        currentPage = pager.getCurrentItem();
        try {
            RecyclerView curRecyclerView = (RecyclerView) pages.get(currentPage);
            // Redraws the new cell, then the previously selected cell on its own page, which may
            // differ from the current one.
            curRecyclerView.getAdapter().notifyItemChanged(selectedPosition);
            if(lastPos != -1 && lastItem != -1) {
                RecyclerView lastRecyclerView = (RecyclerView) pages.get(lastItem);
                lastRecyclerView.getAdapter().notifyItemChanged(lastPos);
            }
        } catch (Exception ex) {
        }
    }

    private void markWornBadge(List<BadgeInfo> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            BadgeInfo info = dataList.get(i);
            // The first entry flagged 1 wins; with the worn badge at index 11 the selection
            // becomes page 1, position 2.
            if (info != null && 1 == info.status) {
                selectedBadge = info;
                currentPage = i / pageSize;
                selectedPosition = i % pageSize;
                break;
            }
        }
        // 不佩戴的勋章
        BadgeInfo noWearBadgeInfo = new BadgeInfo(true);
        // With no worn badge the appended entry becomes the selection; with 9 badges it lands at
        // index 9, page 1, position 0.
        if (selectedBadge == null) {

            noWearBadgeInfo.status = 1;
            selectedBadge = noWearBadgeInfo;
            currentPage = dataList.size() / pageSize;
            selectedPosition = dataList.size() % pageSize;
        }
        // Always appended, whether worn or not, so the grid always ends with a "no wear" cell;
        // this mutates the list passed in.
        dataList.add(noWearBadgeInfo);

    }

    /**
     * 保留一位小数
     */
    public static String formatCount(long number) {
        String result;
        // Values from 100000 up are shown in units of 10000 with a "w" suffix: 123456 becomes
        // 12.3456, formatted as "12.3w".
        if (number >= 100000) {
            DecimalFormat format = new DecimalFormat("##0.0");
            String formatted = format.format(number / (10000.0));
            result = formatted + "w";
        } else if (number >= 1000) {
            // Values from 1000 up to 99999 use thousands with one decimal: 1500 becomes "1.5k".
            // Smaller values, including negatives, are printed as they are.
            DecimalFormat format = new DecimalFormat("##0.0");
            String formatted = format.format(number / (1000.0));
            result = formatted + "k";
        } else {
            result = String.valueOf(number);
        }
        return result;
    }

    /**
     * Serves the prebuilt RecyclerView pages by index; each page view is also its own key object.
     */
    public class BadgePagerAdapter extends PagerAdapter {


        private List<View> pages;

        public BadgePagerAdapter(List<View> gridViewList) {
            pages = gridViewList;
        }

        @Override
        public int getCount() {
            // A null list is treated as having no pages.
            return pages != null ? pages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check works because instantiateItem returns the page view itself as the
            // key.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default result, so the pager treats existing pages as unchanged; setBadges
            // installs a fresh adapter instead of notifying this one.
            return super.getItemPosition(object);
        }


        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            // The bounds check skips removal when the shared list has shrunk below the index being
            // destroyed.
            if (pages != null && pages.size() > arg1)
                ((ViewPager) arg0).removeView(pages.get(arg1));
        }


        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pages.get(arg1));
            // Adds the stored view to the pager and returns that same view, which isViewFromObject
            // matches by identity.
            return pages.get(arg1);
        }
    }
}
