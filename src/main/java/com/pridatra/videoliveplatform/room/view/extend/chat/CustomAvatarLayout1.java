/*
 * Shows a collapsible custom-avatar card. Each constructor inflates a fixed layout and looks up
 * its child views once. setData then fills the title and intro, fetches the icon through a
 * callback, and makes the header row toggle the content area. The expanded flag belongs to the
 * instance, so its state carries over when setData runs again.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.CustomAvatarInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class CustomAvatarLayout1 extends LinearLayout {
    private View contentLayout;
    private View toggleView;
    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    /**
     * Starts true and is read before it is flipped. The first header click shows the content with
     * the up arrow and stores false; the second hides it with the down arrow and stores true
     * again.
     */
    private AtomicBoolean expanded = new AtomicBoolean(true);

    public CustomAvatarLayout1(Context context) {
        super(context);
        initViews();
    }

    public CustomAvatarLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomAvatarLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor runs this before setData can be called, because setData uses the views
     * found here. An id missing from the inflated layout makes its lookup return null.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_custom_avatar1, this);
        contentLayout = findViewById(R.id.ll_content);
        toggleView = findViewById(R.id.tv_toggle);
        titleView = (TextView) findViewById(R.id.tv_title);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        descView = (TextView) findViewById(R.id.tv_desc);
    }

    public void setData(CustomAvatarInfo data) {
        // Requires the application object to implement AppServices, or this cast throws
        // ClassCastException.
        AppServices pandaApp = (AppServices) getContext().getApplicationContext();
        titleView.setText(data.title);
        descView.setText(data.intro);
        // The icon is only made visible once a bitmap arrives; on failure nothing is changed, so
        // the icon keeps whatever state the layout gave it.
        pandaApp.getImageService().loadBitmap(getContext(), data.icon, false, new ImageService.ImageLoadCallback() {
            @Override
            public void onLoadFailed(Exception e) {

            }

            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                iconView.setVisibility(VISIBLE);
                iconView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        });

        // A second setData call replaces this listener instead of adding another, and it leaves
        // the expanded flag as it was.
        findViewById(R.id.ll_header).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView.setBackgroundResource(expanded.get() ? R.drawable.arrow_up_host : R.drawable.arrow_down_host);
                contentLayout.setVisibility(expanded.get() ? VISIBLE : GONE);
                expanded.set(!expanded.get());
            }
        });
    }
}
