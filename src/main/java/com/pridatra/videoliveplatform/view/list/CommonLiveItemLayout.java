/*
 * Renders one live-room card from a HotCardItemInfo. bindItem fills the title, the subtitle, the
 * person_num count and the cover, then chooses between a category label and a corner tag, shows
 * the cover badges listed in rollinfo and a PK badge, and resets colors, icon and padding to the
 * dark default look. When the item carries a skin of type "1", a bitmap loads asynchronously, and
 * the light skinned look replaces the defaults only if the card is still bound to that same item.
 * getSubTitle sets recommendShown as a side effect, and bindItem reads it afterwards to hide the
 * count.
 */
package com.pridatra.videoliveplatform.view.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.LabelUtils;
import com.pridatra.videoliveplatform.model.list.HotCardItemInfo;

import tv.panda.utils.DisplayUtils;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

/**
 * Every bindItem call rewrites the views it touches, so the same instance can be rebound to a
 * different item without keeping the last item's labels or styling.
 */
public class CommonLiveItemLayout extends FrameLayout {
    private AppServices appContext;
    private View statusLabelPadding;
    private TextView liveStatusLabel;
    private TextView tagLabel;
    private ImageView coverImage;
    private ImageView liveSkinImage;

    private LinearLayout contentLayout;

    private TextView titleView;
    private TextView nameView;
    private TextView fansCountView;

    private LinearLayout coverLogoLayout;
    private ImageView choujiangLabel;
    private ImageView jingcaiLabel;
    private ImageView fudaiLabel;
    private ImageView pkLabel;

    /**
     * When true, a non-empty category name takes the corner slot in place of the tag label.
     */
    private boolean showCategoryLabel = true;
    /**
     * When true, getSubTitle prefers the item's recommend text over the user nickname.
     */
    private boolean useRecommend = true;
    /**
     * getSubTitle writes this on every call and bindItem reads it right after, so it only
     * describes the item last passed to getSubTitle.
     */
    private boolean recommendShown = false;


    public CommonLiveItemLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CommonLiveItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonLiveItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CommonLiveItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The application context must implement AppServices, or the cast throws at construction. All
     * four constructors call this method, so every view field is set before bindItem can run.
     */
    private void initViews() {
        this.appContext = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_live_item_internal_common, this);
        statusLabelPadding = findViewById(R.id.live_status_label_padding);
        liveStatusLabel = (TextView) findViewById(R.id.live_status_label);
        tagLabel = (TextView) findViewById(R.id.label);
        coverImage = (ImageView) findViewById(R.id.iv_pic);
        liveSkinImage = (ImageView) findViewById(R.id.iv_live_skin);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        nameView = (TextView) findViewById(R.id.tv_name);
        fansCountView = (TextView) findViewById(R.id.tv_fans_count);

        coverLogoLayout = (LinearLayout) findViewById(R.id.layout_cover_logo_label);
        choujiangLabel = (ImageView) findViewById(R.id.cover_logo_label_choujiang);
        jingcaiLabel = (ImageView) findViewById(R.id.cover_logo_label_jingcai);
        fudaiLabel = (ImageView) findViewById(R.id.cover_logo_label_fudai);

        pkLabel = (ImageView) findViewById(R.id.iv_label_pk);
    }

    /**
     * A null item leaves the previous content untouched. On each non-null path every visibility,
     * color and padding is written explicitly, because the card may still show a previous item.
     */
    public void bindItem(final HotCardItemInfo item) {
        if (item != null) {
            titleView.setText(item.title);
            // This must run before the count visibility is set below, because getSubTitle is what
            // updates recommendShown.
            nameView.setText(getSubTitle(item));
            fansCountView.setText(NumberFormatUtils.formatCountWithUnit(item.person_num));
            // Without an image URL the placeholder is set directly. The same drawable is passed as
            // the placeholder while a URL loads.
            if (!TextUtils.isEmpty(item.img)) {
                appContext.getImageService().loadImage(coverImage, R.drawable.home_list_item_bg, item.img, false);
            } else {
                coverImage.setImageResource(R.drawable.home_list_item_bg);
            }

            if (showCategoryLabel) {
                // A null classification and an empty cname both fall through to the tag label.
                String cateName = item.classification != null ? item.classification.cname : null;
                if (!TextUtils.isEmpty(cateName)) {
                    liveStatusLabel.setText(cateName);
                    liveStatusLabel.setVisibility(View.VISIBLE);
                    statusLabelPadding.setVisibility(View.VISIBLE);
                    // The tag is hidden and its background and text are cleared, so a rebound card
                    // cannot show an old tag next to the category.
                    tagLabel.setVisibility(GONE);
                    tagLabel.setBackgroundResource(0);
                    tagLabel.setText("");
                } else {
                    // The tag label is drawn by LabelUtils. The category label and its padding
                    // view are hidden so that only one corner label is shown.
                    LabelUtils.bindCornerLabel(this.appContext, tagLabel, item.tag, item.tag_color, item.tag_switch, true);
                    liveStatusLabel.setVisibility(GONE);
                    statusLabelPadding.setVisibility(GONE);
                }
            } else {
                LabelUtils.bindCornerLabel(this.appContext, tagLabel, item.tag, item.tag_color, item.tag_switch, true);
                liveStatusLabel.setVisibility(GONE);
                statusLabelPadding.setVisibility(GONE);
            }

            // The count is hidden whenever the recommend text replaced the nickname. For example,
            // recommend "abc" makes recommendShown true, so the count view becomes GONE.
            fansCountView.setVisibility(recommendShown ? View.GONE : View.VISIBLE);

            // All three badges are hidden first, then each one is shown if rollinfo contains its
            // key, so several can show at once. A non-empty rollinfo with none of the three keys
            // leaves the container visible but with no badge.
            if (item.rollinfo != null && !item.rollinfo.isEmpty()) {
                coverLogoLayout.setVisibility(View.VISIBLE);
                choujiangLabel.setVisibility(View.GONE);
                jingcaiLabel.setVisibility(View.GONE);
                fudaiLabel.setVisibility(View.GONE);
                if (item.rollinfo.contains("meepo")) {
                    choujiangLabel.setVisibility(View.VISIBLE);
                }
                if (item.rollinfo.contains("quiz")) {
                    jingcaiLabel.setVisibility(View.VISIBLE);
                }
                if (item.rollinfo.contains("mallbsw")) {
                    fudaiLabel.setVisibility(View.VISIBLE);
                }
            } else {
                coverLogoLayout.setVisibility(GONE);
            }

            if (item.hasPK()) {
                pkLabel.setVisibility(VISIBLE);
            } else {
                pkLabel.setVisibility(GONE);
            }

            // The default dark text is reapplied on every bind, which undoes any light styling
            // that onSuccess applied for a previous item.
            titleView.setTextColor(getResources().getColor(R.color.columnitem_name));
            nameView.setTextColor(getResources().getColor(R.color.grey_99));
            fansCountView.setTextColor(getResources().getColor(R.color.grey_99));

            Drawable drawable = getResources().getDrawable(R.drawable.ico_people_dark);
            // setCompoundDrawables draws only with explicit bounds, so they are taken from the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            fansCountView.setCompoundDrawables(drawable, null, null, null);

            contentLayout.setPadding(0, 0, 0, 0);

            // The current item is stored as a tag on contentLayout. The async callback compares
            // against this tag to drop bitmaps that belong to an item replaced by a later bindItem
            // call.
            liveSkinImage.setVisibility(GONE);
            contentLayout.setTag(R.id.iv_live_skin, item);

            if (item.skininfo != null && !TextUtils.isEmpty(item.skininfo.img_list)) {
                // Only skin_type "1" loads a skin. Any other type, or an empty img_list, keeps the
                // default look.
                if ("1".equals(item.skininfo.skin_type)) {
                    appContext.getImageService().loadBitmap(getContext(), item.skininfo.img_list, false, new ImageService.ImageLoadCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // This is an identity check. If the card was rebound while the bitmap
                            // was loading, the result is discarded and the newer item's state
                            // stays.
                            if (contentLayout.getTag(R.id.iv_live_skin) != item) {
                                return;
                            }
                            liveSkinImage.setVisibility(View.VISIBLE);
                            liveSkinImage.setImageBitmap(bitmap);
                            titleView.setTextColor(getResources().getColor(R.color.white));
                            nameView.setTextColor(getResources().getColor(R.color.white));
                            fansCountView.setTextColor(getResources().getColor(R.color.white));

                            Drawable drawable = getResources().getDrawable(R.drawable.ico_people_light);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            fansCountView.setCompoundDrawables(drawable, null, null, null);

                            // The 3dp side padding appears only in the skinned state. The default
                            // path resets it to zero.
                            int paddingV = DisplayUtils.dip2px(getContext(), 3);
                            contentLayout.setPadding(paddingV, 0, paddingV, 0);
                        }

                        // A failed load leaves the default look that bindItem already applied.
                        @Override
                        public void onFailure(Exception ex) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Returns an empty string when userinfo is null; otherwise nickName is returned as it is.
     */
    private String getUserNickName(HotCardItemInfo liveItemInfo) {
        return (liveItemInfo.userinfo != null ? liveItemInfo.userinfo.nickName : "");
    }

    /**
     * Resetting recommendShown first makes it true only when the recommend text is actually used.
     * A null item yields an empty subtitle.
     */
    private String getSubTitle(HotCardItemInfo liveItemInfo) {
        String subtitle = "";
        recommendShown = false;
        if (liveItemInfo != null) {
            if (useRecommend && !TextUtils.isEmpty(liveItemInfo.recommend)) {
                subtitle = liveItemInfo.recommend;
                recommendShown = true;
            } else {
                subtitle = getUserNickName(liveItemInfo);
            }
        }

        return subtitle;
    }
}
