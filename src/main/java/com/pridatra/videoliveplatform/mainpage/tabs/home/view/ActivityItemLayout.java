/*
 * A vertical row view for one activity: its title, its date text and a rounded cover image. Setup
 * runs once from every constructor: it inflates the inner layout, keeps the child views and takes
 * the image service from the application. bind then fills those views from an ActivityInfo.
 * Tapping the row opens the item's URL through UriRouter, unless the tap counts as a double click.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.ActivityInfo;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.UriRouter;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.model.CornerType;

public class ActivityItemLayout extends LinearLayout {

    private TextView titleView;

    private TextView stateDescView;

    private ImageView pictureView;

    /**
     * Taken from the application object, so the application class must implement AppServices, or
     * the cast in initView throws.
     */
    private AppServices app;

    private ImageService imageService;

    /**
     * Corner radius in pixels for the cover image, read once from radius_8.
     */
    private int cornerRadius;

    public ActivityItemLayout(Context context) {
        super(context);
        initView();
    }

    public ActivityItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ActivityItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActivityItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Shared by all four constructors, so each way of creating the view ends up with the same
     * children and services.
     */
    private void initView() {

        app = (AppServices) getContext().getApplicationContext();
        imageService = app.getImageService();

        this.setOrientation(VERTICAL);
        // Passing this as the root attaches the inflated children straight to this LinearLayout.
        inflate(getContext(), R.layout.layout_activity_item_internal, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        stateDescView = (TextView) findViewById(R.id.tv_state_desc);
        pictureView = (ImageView) findViewById(R.id.iv_pic);

        // getDimension returns pixels as a float; the cast drops the fraction.
        cornerRadius = (int) getResources().getDimension(R.dimen.radius_8);
    }


    /**
     * Meant to be called again when a recycled row shows a new item. Every view and the click
     * listener are overwritten, so nothing from the previous item stays behind.
     */
    public void bind(final ActivityInfo item) {
        titleView.setText(item.title);
        stateDescView.setText(item.date);
        // home_list_item_bg is the placeholder; all four corners are rounded to cornerRadius.
        imageService.loadRoundedImage(getContext(), pictureView, R.drawable.home_list_item_bg, item.big_img, cornerRadius, CornerType.ALL);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeated taps are ignored, so the same route is not opened twice.
                if (!LiveRoomNavigator.isDoubleClick()) {
                    UriRouter.routeUri(getContext(), Uri.parse(item.url));
                }

            }
        });
    }
}
