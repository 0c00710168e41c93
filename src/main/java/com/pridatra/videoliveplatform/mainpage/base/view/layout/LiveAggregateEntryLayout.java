/*
 * Renders an entry card with a rounded picture, a title and a subtitle, and routes a tap to the
 * card's URL. That URL carries referer data built from a click stat, and the stat is sent after
 * routing. bind fills the card from a MainPageItem. bindMoreGame fills it from a GameCateItem for
 * the more-games button. Whichever bind runs last owns the click listener.
 */
package com.pridatra.videoliveplatform.mainpage.base.view.layout;

import android.content.Context;
import android.net.Uri;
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
import com.pridatra.videoliveplatform.mainpage.tabs.game.data.model.GameCateItem;

import tv.panda.uikit.views.ratiolayout.layout.RatioFrameLayout;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.model.CornerType;

public class LiveAggregateEntryLayout extends RatioFrameLayout {

    private AppServices app;
    private ImageService imageService;
    private ImageView picView;
    private TextView titleView;
    private TextView subTitleView;
    /**
     * Pixel radius taken from radius_8 and truncated to int. It is used only by bind, while
     * bindMoreGame reads dimen_8 itself.
     */
    private int radius;

    public LiveAggregateEntryLayout(Context context) {
        super(context);
        init();
    }

    public LiveAggregateEntryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveAggregateEntryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LiveAggregateEntryLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from every constructor and inflates the internal layout into this frame before looking
     * up the three child views.
     */
    private void init() {
        app = (AppServices) getContext().getApplicationContext();
        imageService = app.getImageService();
        inflate(getContext(), R.layout.layout_live_aggregate_entry_internal, this);
        picView = (ImageView) findViewById(R.id.iv_pic);
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        radius = (int) getContext().getResources().getDimension(R.dimen.radius_8);
    }

    public void bind(final Category category, final MainPageItem item, Fragment mFragment) {

        // Title and subtitle come straight from the item, and setText accepts null values.
        titleView.setText(item.name);
        subTitleView.setText(item.sub_title);

        // When a fragment is supplied, it is passed to the image service in place of the view's
        // context. Otherwise the view's context is used.
        if (mFragment != null){
            imageService.loadRoundedImage(mFragment, picView, R.drawable.ic_placeholder_aggregate_entry, item.img, radius, CornerType.ALL);
        }else {
            imageService.loadRoundedImage(getContext(), picView, R.drawable.ic_placeholder_aggregate_entry, item.img, radius, CornerType.ALL);
        }

        // Each bind replaces the previous listener, so a reused card routes to the item bound most
        // recently.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CardClickTraceStat stat = new CardClickTraceStat(category, item);
                // item.classification is dereferenced on every tap, so a bound item needs a
                // non-null classification. Its ename becomes the third referer argument.
                String url = UrlBuilder.withReferer(item.url, stat.getCompoundStatString(), item.classification.ename);
                UriRouter.routeUri(getContext(), Uri.parse(url));
                // The stat is sent after routing, so it is sent even when the URL opens another
                // screen.
                StatReporter.sendStat(app, stat);
            }
        });
    }

    /**
     * 游戏直播大厅更多游戏按钮
     */
    public void bindMoreGame(final Category category, final GameCateItem moreGame) {

        // Uses desc as the subtitle. The image is always loaded with the view's context, because
        // no fragment is taken here.
        titleView.setText(moreGame.name);
        subTitleView.setText(moreGame.desc);
        // Reads the radius from dimen_8 on each call instead of using the cached radius field.
        imageService.loadRoundedImage(getContext(), picView, R.drawable.ic_placeholder_aggregate_entry, moreGame.img,
                (int) getContext().getResources().getDimension(R.dimen.dimen_8), CornerType.ALL);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CardClickTraceStat stat = new CardClickTraceStat(category, moreGame);
                // Passes an empty string where bind passes the classification ename.
                String url = UrlBuilder.withReferer(moreGame.url, stat.getCompoundStatString(), "");
                UriRouter.routeUri(getContext(), Uri.parse(url));
                StatReporter.sendStat(app, stat);
            }
        });
    }
}
