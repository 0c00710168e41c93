/*
 * A fixed-ratio entry card for one activity: a rounded image, a title and a subtitle. Setup runs
 * from every constructor: it inflates the internal layout, keeps the child views and stores the
 * application as AppServices. bind fills the card from an ActivityInfo and sets a click handler.
 * On a tap the handler builds a CardClickTraceStat from the category and the activity, opens the
 * activity URL with a referer built from that stat, and reports the stat.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.ActivityInfo;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.util.UrlBuilder;

import tv.panda.uikit.views.ratiolayout.layout.RatioFrameLayout;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.CornerType;

public class DiscoveryActItemEntryLayout extends RatioFrameLayout {
    private ImageView pictureView;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * The application object, which must implement AppServices. It is used both for image loading
     * and for sending stats.
     */
    private AppServices app;

    /**
     * Corner radius in pixels from radius_15, larger than the one used for the plain activity row.
     */
    private int cornerRadius;

    public DiscoveryActItemEntryLayout(Context context) {
        super(context);
        initView();
    }

    public DiscoveryActItemEntryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DiscoveryActItemEntryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DiscoveryActItemEntryLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        app = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_discovery_act_entry_internal, this);
        pictureView = (ImageView) findViewById(R.id.iv_pic);
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);

        cornerRadius = (int) getResources().getDimension(R.dimen.radius_15);
    }

    /**
     * category is not shown on the card; it only feeds the click statistic.
     */
    public void bind(final Category category, final ActivityInfo activityInfo) {
        titleView.setText(activityInfo.out_title);
        subtitleView.setText(activityInfo.desc);

        // home_list_item_bg is the placeholder, and all four corners are rounded.
        app.getImageService().loadRoundedImage(getContext(), pictureView, R.drawable.home_list_item_bg, activityInfo.img, cornerRadius, CornerType.ALL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on every tap, even one rejected as a double click, because the stat is
                // sent either way.
                CardClickTraceStat cardClickTraceStat = new CardClickTraceStat(category, activityInfo);
                if (!LiveRoomNavigator.isDoubleClick()) {
                    // The stat's compound string goes into the URL as the referer, so the opened
                    // page can tell which card the tap came from.
                    String url = UrlBuilder.withReferer(activityInfo.url, cardClickTraceStat.getCompoundStatString(), "");
                    UriRouter.routeUri(getContext(), Uri.parse(url));
                }
                // Runs outside the double-click check, so fast repeated taps are still each
                // reported.
                StatReporter.sendStat(app, cardClickTraceStat);

            }
        });
    }
}
