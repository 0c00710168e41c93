/*
 * Displays one hot card item: a cover image, a title and a formatted viewer count. initViews
 * inflates the internal layout and looks up the three views, and bind fills them from a
 * HotCardItemInfo.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.list.HotCardItemInfo;

import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;

public class UfoItemLayout extends FrameLayout {
    private VideoLiveApplication app;
    private ImageView coverImage;
    private TextView titleText;
    private TextView personNumText;

    public UfoItemLayout(Context context) {
        super(context);
        this.initViews();
    }

    public UfoItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public UfoItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UfoItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initViews();
    }

    private void initViews() {
        this.app = (VideoLiveApplication) getContext().getApplicationContext();

        inflate(getContext(), R.layout.layout_ufo_item_internal, this);
        coverImage = (ImageView)findViewById(R.id.iv_image);
        titleText = (TextView)findViewById(R.id.tv_title);
        personNumText = (TextView)findViewById(R.id.tv_personnum);
    }

    public void bind(HotCardItemInfo item) {
        // A null item leaves whatever was bound before on screen.
        if (item == null) {
            return;
        }

        titleText.setText(item.title);
        // The raw count is formatted by NumberFormatUtils.formatCountWithUnit rather than shown as
        // is.
        personNumText.setText(NumberFormatUtils.formatCountWithUnit(item.person_num));

        // An empty or null image URL shows the placeholder drawable directly. Otherwise the image
        // service loads the URL with that same drawable as the default.
        if (!TextUtils.isEmpty(item.img)) {
            this.app.getImageService().loadImage(coverImage, R.drawable.home_list_item_bg, item.img, false);
        }else {
            coverImage.setImageResource(R.drawable.home_list_item_bg);
        }

    }
}
