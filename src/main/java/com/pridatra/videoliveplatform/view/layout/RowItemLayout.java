/*
 * A fixed-ratio card that shows one RowItem's title, user nickname, viewer count and picture.
 * initView sets the ratio and inflates the internal layout once, and setData fills the views on
 * each bind.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.dynamictab.RowItem;

import tv.panda.uikit.views.ratiolayout.RatioDatumMode;
import tv.panda.uikit.views.ratiolayout.layout.RatioRelativeLayout;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.AppServices;

public class RowItemLayout extends RatioRelativeLayout {
    private TextView titleView;
    private TextView nameView;
    private TextView fansView;
    private ImageView picView;
    private View rootView;

    public RowItemLayout(Context context) {
        super(context);
        initView();
    }

    public RowItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RowItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Keeps width to height at 350:199, with width as the datum, so the card's height follows
        // its width.
        setRatio(RatioDatumMode.DATUM_WIDTH, 350, 199);
        // With this as root, inflate returns this layout itself, so rootView refers to this view.
        rootView = inflate(this.getContext(), R.layout.layout_live_item_internal, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        nameView = (TextView) findViewById(R.id.tv_name);
        fansView = (TextView) findViewById(R.id.tv_fans_count);
        picView = (ImageView) findViewById(R.id.iv_pic);
    }

    /**
     * A null item leaves every view as it was. The context must be an Activity for the image load
     * below.
     */
    public void setData(AppServices app, RowItem item) {
        if (item != null) {
            titleView.setText(item.name);
            if (item.userinfo != null) {
                nameView.setText(item.userinfo.nickName);
            } else {
                // Cleared when userinfo is missing so a recycled card does not keep the last
                // nickname.
                nameView.setText(null);
            }
            // The person count is formatted with a unit by NumberFormatUtils, then followed by the
            // fixed viewer suffix.
            fansView.setText(NumberFormatUtils.formatCountWithUnit(item.person_num) + "观众");
            if (item.pictures != null && !TextUtils.isEmpty(item.pictures.img)) {
                app.getImageService().loadActivityImage((Activity) getContext(), picView, R.drawable.defaultlivebg,
                        item.pictures.img, false);
            } else {
                // With no pictures or an empty image URL, the default live background is set
                // directly and no load is requested.
                picView.setImageResource(R.drawable.defaultlivebg);
            }
        }
    }
}
