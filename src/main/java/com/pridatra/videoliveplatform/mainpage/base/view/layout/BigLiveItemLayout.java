/*
 * Large-card variant of the live item. It supplies its own layout and placeholder and applies a
 * 690:298 ratio to the cover and top labels. After the base binding, it shows the viewer count
 * only when positive, replaces the name line with the item's subtitle and, for big-room cards,
 * shows an extra clickable round-corner overlay. Because views are recycled, both branches of
 * bindItem set the top shadow margins and the overlay visibility, so nothing carries over from a
 * previous item.
 */
package com.pridatra.videoliveplatform.mainpage.base.view.layout;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.util.UrlBuilder;

import tv.panda.uikit.views.ratiolayout.RatioDatumMode;
import tv.panda.uikit.views.ratiolayout.layout.RatioFrameLayout;
import tv.panda.uikit.views.ratiolayout.layout.RatioRelativeLayout;
import tv.panda.utils.DisplayUtils;

/**
 * Description:home live item layout of large card
 */

public class BigLiveItemLayout extends BaseLiveItemLayout {
    private RatioFrameLayout roundCornerLayout;
    private RatioRelativeLayout videoContainer;


    public BigLiveItemLayout(@NonNull Context context) {
        super(context);
    }

    public BigLiveItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BigLiveItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BigLiveItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs from the base constructor, before this class's constructor body. The two fields are
     * declared without initializers, so they keep the values set here; an initializer would run
     * later and overwrite them with null.
     */
    @Override
    protected void initViews(int liveItemLayoutRes) {
        super.initViews(liveItemLayoutRes);
        videoContainer = (RatioRelativeLayout) findViewById(R.id.viewgroup_video);
        roundCornerLayout = (RatioFrameLayout) findViewById(R.id.fl_round_corner);
        // Applies the 690:298 base dimensions with width as the datum.
        applyRatio(RatioDatumMode.DATUM_WIDTH, 690, 298);
    }

    @Override
    protected int getImagePlaceHolder() {
        return R.drawable.ic_placeholder_live_big;
    }

    @Override
    protected int getLiveItemLayoutRes() {
        return R.layout.layout_bigliveitem;
    }

    @Override
    public void bindItem(final Category category, final MainPageItem item, Fragment fragment) {
        super.bindItem(category, item, fragment);
        // A zero or negative count hides the count but keeps its space, because INVISIBLE is used
        // rather than GONE.
        if (item.person_num > 0) {
            fansCountView.setVisibility(VISIBLE);
        } else {
            fansCountView.setVisibility(INVISIBLE);
        }
        // Replaces the nickname that the base binding put in this view.
        nameView.setText(item.sub_title);
        if (item.isBigRoomCard()) {
            // Copies the existing params into a FrameLayout params so margins can be set, then
            // insets the shadow by 0.5 dp on the left, top and right, with no bottom margin.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(topShadowView.getLayoutParams());
            int dividerIndent = DisplayUtils.dpToPx(getContext(), 0.5f);
            params.setMargins(dividerIndent, dividerIndent, dividerIndent, 0);
            topShadowView.setLayoutParams(params);
            roundCornerLayout.setVisibility(VISIBLE);
            // The overlay gets the same routing and stat reporting as the card's own click
            // handler, so a tap on it behaves like a tap on the card.
            roundCornerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardClickTraceStat cardClickTraceStat = new CardClickTraceStat(category, item);
                    String url = UrlBuilder.withReferer(item.url, cardClickTraceStat.getCompoundStatString(), item.classification.ename);
                    UriRouter.routeUri(getContext(), Uri.parse(url));
                    StatReporter.sendStat(application, cardClickTraceStat);
                }
            });
        } else {
            // The margins are reset to zero so that a view previously bound to a big-room card
            // loses its inset.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(topShadowView.getLayoutParams());
            params.setMargins(0, 0, 0, 0);
            topShadowView.setLayoutParams(params);
            roundCornerLayout.setVisibility(GONE);
        }
    }
}
