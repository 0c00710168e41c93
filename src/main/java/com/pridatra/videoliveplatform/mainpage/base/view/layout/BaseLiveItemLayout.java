/*
 * Renders one live-room card on the main page. The constructors inflate a layout chosen by the
 * overridable getLiveItemLayoutRes and cache its child views. bindItem then fills those views from
 * a MainPageItem and installs a click handler that routes to the item's URL, adds a referer built
 * from click-trace stats and reports those stats. Subclasses can change the layout resource, the
 * placeholder image and the aspect ratio (through applyRatio), and can extend initViews or
 * bindItem. Because views are recycled, bindItem first resets the skin-dependent colors and
 * backgrounds to their defaults, and the asynchronous skin load checks boundItem so that a late
 * result for an earlier item is dropped.
 */
package com.pridatra.videoliveplatform.mainpage.base.view.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.util.UrlBuilder;

import tv.panda.uikit.views.ratiolayout.RatioDatumMode;
import tv.panda.uikit.views.ratiolayout.layout.RatioFrameLayout;
import tv.panda.uikit.views.ratiolayout.layout.RatioImageView2;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.model.CornerType;

/*
 * 主页直播item基布局
 * 用于定义直播item的基础布局
 * */
public class BaseLiveItemLayout extends RatioFrameLayout {
    protected ImageService imageService;
    protected ImageView pkLabelView;
    protected ImageView liveSkinView;
    protected TextView cateDescView;
    protected TextView liveLabelView;
    protected TextView titleView;
    protected TextView nameView;
    protected TextView fansCountView;
    protected RatioImageView2 livePicView;
    protected View bottomLabelsLayout;
    protected RatioFrameLayout topLabelsLayout;
    protected View topShadowView;
    protected View liveStatusLayout;
    protected AppServices application;
    /**
     * Corner radius in pixels from R.dimen.dimen_8, truncated to int. It is used both for the
     * cover image (top corners) and for the skin bitmap (all corners).
     */
    private int imageCornerRadius;
    /**
     * The item most recently passed to bindItem. The skin-load callback compares against it by
     * reference so it can ignore results for an item this recycled view no longer shows.
     */
    private MainPageItem boundItem;

    public BaseLiveItemLayout(Context context) {
        super(context);
        initViews(getLiveItemLayoutRes());
    }

    public BaseLiveItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(getLiveItemLayoutRes());
    }

    public BaseLiveItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(getLiveItemLayoutRes());
    }

    public BaseLiveItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(getLiveItemLayoutRes());
    }

    /**
     * Called from every constructor before any subclass constructor body runs, so an override must
     * not depend on subclass instance fields.
     */
    @LayoutRes
    protected int getLiveItemLayoutRes() {
        return R.layout.layout_live_item_base_internal;
    }

    /**
     * Assumes the application context implements AppServices, since it is cast without a check.
     * The inflated layout must contain every id looked up below; a missing id leaves its field
     * null, and bindItem dereferences all of these fields.
     */
    protected void initViews(@LayoutRes int liveItemLayoutRes) {
        imageCornerRadius = (int) getContext().getResources().getDimension(R.dimen.dimen_8);
        inflate(getContext(), liveItemLayoutRes, this);
        application = (AppServices) getContext().getApplicationContext();
        imageService = application.getImageService();

        cateDescView = (TextView) findViewById(R.id.tv_cate_desc);
        liveLabelView = (TextView) findViewById(R.id.tv_live_label);
        titleView = (TextView) findViewById(R.id.tv_title);
        nameView = (TextView) findViewById(R.id.tv_name);
        fansCountView = (TextView) findViewById(R.id.tv_fans_count);
        pkLabelView = (ImageView) findViewById(R.id.iv_label_pk);
        livePicView = (RatioImageView2) findViewById(R.id.iv_live_pic);
        liveSkinView = (ImageView) findViewById(R.id.iv_live_skin);
        topLabelsLayout = (RatioFrameLayout) findViewById(R.id.layout_labels_top);
        bottomLabelsLayout = findViewById(R.id.layout_labels_bottom);
        liveStatusLayout = findViewById(R.id.ll_live_item_is_live_layout);
        topShadowView = findViewById(R.id.iv_top_shadow);
    }

    /**
     * Applies the same datum mode and base dimensions to the cover image and to the top label
     * overlay, so the labels keep the same proportions as the picture.
     */
    protected void applyRatio(RatioDatumMode ratioDatumMode, float baseWidth, float baseHeight) {
        livePicView.setRatio(ratioDatumMode, baseWidth, baseHeight);
        topLabelsLayout.setRatio(ratioDatumMode, baseWidth, baseHeight);
    }

    @DrawableRes
    protected int getImagePlaceHolder() {
        return R.drawable.ic_placeholder_live;
    }

    /**
     * item.userinfo and item.room_activity are dereferenced without null checks, and
     * item.classification is dereferenced on click. When fragment is non-null it is passed to the
     * image service; otherwise the Context is passed.
     */
    public void bindItem(final Category category, final MainPageItem item, @Nullable final Fragment fragment) {
        //set item click listener
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CardClickTraceStat cardClickTraceStat = new CardClickTraceStat(category, item);
                String url = UrlBuilder.withReferer(item.url, cardClickTraceStat.getCompoundStatString(), item.classification.ename);
                UriRouter.routeUri(getContext(), Uri.parse(url));
                StatReporter.sendStat(application, cardClickTraceStat);
            }
        });
        // A non-empty show_label is shown with a leading '#', so "LOL" becomes "#LOL"; an empty or
        // null label gives blank text.
        cateDescView.setText(TextUtils.isEmpty(item.show_label) ? "" : "#" + item.show_label);
        titleView.setText(item.name);
        nameView.setText(item.userinfo.nickName);
        fansCountView.setText(NumberFormatUtils.formatCountWithWan(String.valueOf(item.person_num)));
        liveLabelView.setText(item.room_activity.value);
        if (TextUtils.isEmpty(item.room_activity.value)) {
            liveLabelView.setVisibility(INVISIBLE);
        } else {
            liveLabelView.setVisibility(VISIBLE);
        }
        // The top shadow is hidden only when both top texts are empty; if either has text, it is
        // visible.
        if (TextUtils.isEmpty(item.show_label) && TextUtils.isEmpty(item.room_activity.value)) {
            topShadowView.setVisibility(INVISIBLE);
        } else {
            topShadowView.setVisibility(VISIBLE);
        }
        // Each type "1" to "7" picks a matching background. Any other type hides the label even
        // when its text is non-empty, overriding the visibility set just above. A switch on a null
        // String throws, so type must be set.
        switch (item.room_activity.type) {
            case "1":
                liveLabelView.setBackgroundResource(R.drawable.bg_live_item_activity1);
                break;
            case "2":
                liveLabelView.setBackgroundResource(R.drawable.bg_live_item_activity2);
                break;
            case "3":
                liveLabelView.setBackgroundResource(R.drawable.bg_live_item_activity3);
                break;
            case "4":
                liveLabelView.setBackgroundResource(R.drawable.bg_live_item_activity4);
                break;
            case "5":
                liveLabelView.setBackgroundResource(R.drawable.bg_live_item_activity5);
                break;
            case "6":
                liveLabelView.setBackgroundResource(R.drawable.bg_live_item_activity6);
                break;
            case "7":
                liveLabelView.setBackgroundResource(R.drawable.bg_live_item_activity7);
                break;
            default:
                liveLabelView.setVisibility(INVISIBLE);
                break;
        }
        pkLabelView.setVisibility(item.hasPK() ? VISIBLE : GONE);
        // Without an image URL, the placeholder is set directly. Otherwise the placeholder shows
        // while the image loads with only its top corners rounded.
        if (!TextUtils.isEmpty(item.img)) {
            if (fragment != null) {
                imageService.loadRoundImage(fragment, livePicView, getImagePlaceHolder(), item.img, imageCornerRadius, CornerType.TOP);
            } else {
                imageService.loadRoundImage(getContext(), livePicView, getImagePlaceHolder(), item.img, imageCornerRadius, CornerType.TOP);
            }
        } else {
            livePicView.setImageResource(getImagePlaceHolder());
        }
        // Recorded before the skin request starts, so the callback can tell whether this view has
        // been rebound in the meantime.
        boundItem = item;
        // These reset to the non-skin look on every bind, because a recycled view may still carry
        // the white text, light icon and cleared bottom background of a previously skinned item.
        liveSkinView.setImageBitmap(null);
        titleView.setTextColor(getResources().getColor(R.color.color_33));
        nameView.setTextColor(getResources().getColor(R.color.grey_99));
        fansCountView.setTextColor(getResources().getColor(R.color.grey_99));
        fansCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_people_dark, 0, 0, 0);
        bottomLabelsLayout.setBackgroundResource(R.drawable.bg_liveitem_bottom_round);
        // Skins apply only to items whose opt_type is not "bigcard" and whose skininfo has a
        // non-empty imgList4; other items keep the defaults just set.
        if (!"bigcard".equals(item.opt_type)) {
            if (item.skininfo != null && !TextUtils.isEmpty(item.skininfo.imgList4)) {
                imageService.loadRoundBitmap(getContext(), item.skininfo.imgList4, imageCornerRadius, CornerType.ALL, new ImageService.ImageLoadCallback() {
                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // If bindItem has since been called with another item, this bitmap belongs
                        // to the old item and is discarded.
                        if (boundItem != item) {
                            return;
                        }
                        // Over a skin, the text turns white, the people icon switches to its light
                        // variant and the bottom label background is removed.
                        liveSkinView.setImageBitmap(bitmap);
                        titleView.setTextColor(getResources().getColor(R.color.white));
                        nameView.setTextColor(getResources().getColor(R.color.white));
                        fansCountView.setTextColor(getResources().getColor(R.color.white));
                        fansCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_people_light, 0, 0, 0);
                        bottomLabelsLayout.setBackgroundResource(0);
                    }
                });
            }
        }

    }

}
