/*
 * Shows one discovery item as a tappable row: name, description, an optional hot badge, and an
 * icon loaded through the app's image service. The caller passes topItem and bottomItem for the
 * row's position in its group, and these pick the corner rounding and whether the divider shows. A
 * tap builds a click trace stat, routes to the item URL with the stat attached as referer, and
 * reports the stat. Sign-in URLs go through the login check first. The application context must
 * implement AppServices.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.DiscoveryItemInfo;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.UrlBuilder;
import com.pridatra.videoliveplatform.util.UriRouter;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.videoliveplatform.AppServices;

public class DiscoveryItemEntryLayout extends FrameLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView hotView;
    private ImageView arrowView;
    private View dividerView;

    /**
     * The application context cast to AppServices. It supplies the image service, the account
     * service and the stats target. The cast throws ClassCastException if the application does not
     * implement AppServices.
     */
    private AppServices appContext;

    public DiscoveryItemEntryLayout(Context context) {
        super(context);
        initView();
    }

    public DiscoveryItemEntryLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DiscoveryItemEntryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DiscoveryItemEntryLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        appContext = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_discovery_item_entry_internal, this);
        arrowView = (ImageView) findViewById(R.id.iv_right);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        hotView = (TextView) findViewById(R.id.tv_hot);
        dividerView = findViewById(R.id.divider);
    }

    public void bindData(final Category category, final DiscoveryItemInfo item, boolean topItem, boolean bottomItem) {
        titleView.setText(item.name);
        descView.setText(item.desc);
        // The badge shows only when ishot is exactly the string "1". Any other value, including
        // null, hides it, because "1".equals(null) is false.
        if ("1".equals(item.ishot)) {
            hotView.setVisibility(VISIBLE);
        } else {
            hotView.setVisibility(GONE);
        }

        // The placeholder drawable stays in place until the item icon has been loaded.
        appContext.getImageService().displayImage(iconView, R.drawable.ic_placeholder_discovery_item, item.icon, true);
        // A lone row (both top and bottom) gets fully rounded corners and no divider. A top row is
        // rounded on top and shows a divider below it. A bottom row is rounded underneath with no
        // divider. A middle row is square and shows a divider.
        if (topItem && bottomItem) {
            setBackgroundResource(R.drawable.bg_discovery_entry_item_round);
            dividerView.setVisibility(INVISIBLE);
        } else if (topItem) {
            setBackgroundResource(R.drawable.bg_discovery_entry_item_top_round);
            dividerView.setVisibility(VISIBLE);
        } else if (bottomItem) {
            setBackgroundResource(R.drawable.bg_discovery_entry_item_bottom_round);
            dividerView.setVisibility(INVISIBLE);
        } else {
            setBackgroundResource(R.drawable.bg_discovery_entry_item);
            dividerView.setVisibility(VISIBLE);
        }

        // Each bind replaces the listener, so a tap always acts on the category and item from the
        // most recent bind.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stat is built outside the double-click guard, so every tap is reported, even
                // a rapid repeat whose navigation is skipped.
                CardClickTraceStat traceStat = new CardClickTraceStat(category, item);
                if (!LiveRoomNavigator.isDoubleClick()) {
                    String url = UrlBuilder.withReferer(item.url, traceStat.getCompoundStatString(), "");
                    // The check looks at the raw item URL, not the one carrying the referer. For
                    // these URLs, routing happens only when launchLoginIfNeeded returns false. The
                    // cast needs the view's context to be an Activity.
                    if (item.url.contains("sign/index")) {
                        if (!WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity) getContext(), false)) {
                            UriRouter.routeUri(getContext(), Uri.parse(url));
                        }
                    } else {
                        UriRouter.routeUri(getContext(), Uri.parse(url));
                    }
                }
                StatReporter.sendStat(appContext, traceStat);
            }
        });
    }
}
