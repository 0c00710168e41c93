/*
 * A grid card that inflates its views once, after which bind fills them from a MainPageItem. bind
 * chooses the second text line and the city badge by isNearby. It takes the cover from the item
 * image, then the host avatar, then a placeholder. It also sets a click listener that opens the
 * item's URL with a referer built from the click stat and then reports that stat. The application
 * context must implement AppServices, since init casts it.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.fun.view.layout;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.util.UrlBuilder;

import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.model.CornerType;

public class NearbyItemLayout extends LinearLayout {
    TextView cityText;
    ImageView coverImage;
    TextView titleText;
    TextView fansOrCityText;

    ImageService imageService;
    AppServices appContext;

    public NearbyItemLayout(Context context) {
        super(context);
        init();
    }

    public NearbyItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NearbyItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NearbyItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this, so the child views and the image service exist before bind.
     */
    void init() {
        appContext = (AppServices) getContext().getApplicationContext();
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.layout_item_nearby_junior, this);
        imageService = ((AppServices) getContext().getApplicationContext()).getImageService();
        coverImage = findViewById(R.id.iv_live_pic);
        cityText = findViewById(R.id.tv_nearby_city);
        titleText = findViewById(R.id.tv_title);
        fansOrCityText = findViewById(R.id.tv_fans_count_or_city);
    }

    public void bind(final Category category, final MainPageItem item, boolean isNearby) {
        titleText.setText(item.name);
        if (isNearby) {
            // Nearby items show the viewer count, formatted by formatCountWithWan, inside the
            // nearby_num_format string.
            fansOrCityText.setText(String.format(getContext().getString(R.string.nearby_num_format),
                    NumberFormatUtils.formatCountWithWan(String.valueOf(item.person_num))));
        } else {
            // A nickname longer than six characters is cut to six plus an ellipsis, so "abcdefgh"
            // becomes "abcdef…", followed by "·" and the city. This branch needs item.userinfo to
            // be set.
            String userName = item.userinfo.nickName.length() > 6 ? item.userinfo.nickName.substring(0, 6) + "…" : item.userinfo.nickName;
            fansOrCityText.setText(userName + "·" + item.city);
        }

        // Both branches set visibility, so a recycled card never keeps a city badge from an
        // earlier item.
        if (isNearby && !TextUtils.isEmpty(item.city)) {
            cityText.setText(item.city);
            cityText.setVisibility(VISIBLE);
        } else {
            cityText.setVisibility(GONE);
        }

        // Uses the item image first, then the host avatar, both drawn with dimen_8 corners on
        // every side. When img is empty, the avatar check also needs item.userinfo.
        if (!TextUtils.isEmpty(item.img)) {
            imageService.loadCornerImage(getContext(), coverImage, R.drawable.ic_placeholder_live_square,
                    item.img, (int) getContext().getResources().getDimension(R.dimen.dimen_8), CornerType.ALL);
        } else if (!TextUtils.isEmpty(item.userinfo.avatar)) {
            imageService.loadCornerImage(getContext(), coverImage, R.drawable.ic_placeholder_live_square,
                    item.userinfo.avatar, (int) getContext().getResources().getDimension(R.dimen.dimen_8), CornerType.ALL);
        } else {
            // With neither URL, the placeholder is set directly so a recycled card does not keep
            // an old cover.
            coverImage.setImageResource(R.drawable.ic_placeholder_live_square);
        }

        // Replaces any earlier listener, so the card opens the item it was last bound to.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CardClickTraceStat stat = new CardClickTraceStat(category, item);
                // The referer carries the stat string and the item's classification ename, and the
                // stat is reported after routing.
                String url = UrlBuilder.withReferer(item.url, stat.getCompoundStatString(),item.classification.ename);
                UriRouter.routeUri(getContext(), Uri.parse(url));
                StatReporter.sendStat(appContext, stat);
            }
        });
    }
}
