/*
 * Renders one rounded ad image card that opens its item when tapped and reports a click stat. It
 * also reports an exposure stat when the card becomes visible. A ViewStatManager is fed attach,
 * detach, inflate and visibility events and calls back onViewVisible, which leads to expose. bind
 * must run before exposure can report, because expose needs the item and the trace stat that bind
 * stores.
 */
package com.pridatra.videoliveplatform.mainpage.base.view.layout;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.CardNavigator;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatExposable;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.base.stat.ViewStatManager;

import tv.panda.uikit.views.ratiolayout.layout.RatioFrameLayout;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.model.CornerType;

public class Index4AdLayout extends RatioFrameLayout implements StatExposable, ViewStatManager.OnViewVisibleListener {

    /**
     * Created in bind and reused for every exposure report. It stays null until bind runs, which
     * keeps expose from sending anything.
     */
    CardClickTraceStat traceStat;
    MainPageItem item;
    /**
     * Created in init during construction, before any lifecycle callback, and holds this view as
     * the thing to watch.
     */
    ViewStatManager exposureTracker;

    private AppServices app;
    private ImageService imageService;
    private ImageView picView;
    private int radius;

    public Index4AdLayout(Context context) {
        super(context);
        init();
    }

    public Index4AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Index4AdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Index4AdLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from every constructor and inflates the internal layout into this frame. The corner
     * radius comes from the radius_8 dimension converted to pixels and truncated to int.
     */
    private void init() {
        app = (AppServices) getContext().getApplicationContext();
        exposureTracker = new ViewStatManager(this);
        imageService = app.getImageService();
        inflate(getContext(), R.layout.layout_index4_ad_internal, this);
        picView = (ImageView) findViewById(R.id.iv_pic);
        radius = (int) getContext().getResources().getDimension(R.dimen.radius_8);
    }

    /**
     * Rebinding replaces the stored item, the trace stat and the click listener, so a reused view
     * always acts for the last item bound.
     */
    public void bind(final Category category, final MainPageItem item) {
        traceStat = new CardClickTraceStat(category, item);
        this.item = item;
        imageService.loadRoundedImage(getContext(), picView, R.drawable.ic_placeholder_navi_entry, item.img, radius, CornerType.ALL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh stat for each click instead of reusing traceStat. The stat is
                // passed to the navigator and then sent.
                CardClickTraceStat stat = new CardClickTraceStat(category, item);
                CardNavigator.openCard((Activity) getContext(), item, stat);
                StatReporter.sendStat(app, stat);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // The attached flag is updated before startExposure, so the visibility check sees the view
        // as attached.
        exposureTracker.setAttachedToWindow(true);
        startExposure();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the superclass detach and clears the attached flag on the tracker.
        exposureTracker.setAttachedToWindow(false);
        stopExposure();
    }
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Every visibility change reported for this view or an ancestor is passed on to the
        // tracker.
        setAdVisibilityChanged(visibility);
    }

    public void startExposure() {
        // A check starts only when this view itself is VISIBLE. A hidden or gone card is not
        // checked on attach.
        if (getVisibility() == View.VISIBLE) {
            exposureTracker.checkViewVisible(this);
        }
    }

    public void stopExposure() {
    }
    public void setAdVisibilityChanged(int visibility) {
        if (exposureTracker != null) {
            exposureTracker.setVisibility(visibility);
        }
    }

    @Override
    public void expose() {
        // Sends only after bind and only when the item has a non-empty click_id. An item with a
        // null or empty click_id never reports exposure.
        if (app != null && traceStat != null && item != null && !TextUtils.isEmpty(item.click_id)) {
            StatReporter.sendExposureStat(app, traceStat);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Invoked after XML inflation. The tracker already exists at this point because init ran
        // in the constructor.
        if (exposureTracker != null) {
            exposureTracker.setFinishedInflate(true);
        }
    }

    @Override
    public void onViewVisible() {
        expose();
    }

}
