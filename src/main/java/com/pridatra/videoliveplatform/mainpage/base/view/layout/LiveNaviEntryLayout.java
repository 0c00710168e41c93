/*
 * Renders a navigation entry card with a rounded image, a title and a subtitle. A tap routes to
 * the item's URL, extended with referer data, and then sends a click stat. init inflates the
 * layout once per instance, and bind can be called repeatedly to show another item, replacing the
 * click handler each time.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.UrlBuilder;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;

import tv.panda.uikit.views.ratiolayout.layout.RatioFrameLayout;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.model.CornerType;

public class LiveNaviEntryLayout extends RatioFrameLayout {

    private AppServices app;
    private ImageService imageService;
    private ImageView picView;
    private TextView titleView;
    private TextView subTitleView;
    /**
     * Pixel corner radius from radius_8, truncated to int, used for both image load paths.
     */
    private int radius;


    public LiveNaviEntryLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public LiveNaviEntryLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveNaviEntryLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveNaviEntryLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shared by all constructors and runs right after the superclass setup. The child lookups
     * depend on the internal layout having been inflated first.
     */
    private void init() {
        app = (AppServices) getContext().getApplicationContext();
        imageService = app.getImageService();
        inflate(getContext(), R.layout.layout_live_nav_entry_internal, this);
        picView = (ImageView) findViewById(R.id.iv_pic);
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        radius = (int) getContext().getResources().getDimension(R.dimen.radius_8);
    }


    /**
     * The fragment may be null, which makes the image load use the view's context instead.
     */
    public void bind(final Category category, final MainPageItem item, Fragment mFragment) {

        titleView.setText(item.name);
        subTitleView.setText(item.sub_title);
        // A non-null fragment is handed to the image service in place of the context. Both paths
        // use the same placeholder and radius.
        if (mFragment != null){
            imageService.loadRoundedImage(mFragment, picView, R.drawable.ic_placeholder_navi_entry, item.img, radius, CornerType.ALL);
        }else {
            imageService.loadRoundedImage(getContext(), picView, R.drawable.ic_placeholder_navi_entry, item.img, radius, CornerType.ALL);
        }

        // setOnClickListener replaces any earlier handler, so the card always opens the item from
        // the latest bind.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CardClickTraceStat stat = new CardClickTraceStat(category, item);
                // item.classification must be non-null here, because its ename is read on every
                // tap and passed as the referer's third argument.
                String url = UrlBuilder.withReferer(item.url, stat.getCompoundStatString(), item.classification.ename);
                UriRouter.routeUri(getContext(), Uri.parse(url));
                // The stat object built for the referer string is the same one sent here, so the
                // URL and the report share one stat.
                StatReporter.sendStat(app, stat);
            }
        });
    }
}
