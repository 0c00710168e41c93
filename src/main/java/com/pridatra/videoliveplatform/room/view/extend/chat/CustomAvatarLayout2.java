/*
 * Shows a collapsible custom-avatar card that adds an achievement line to the title, intro and
 * icon. The constructors inflate the layout and cache the child views. setData fills the texts,
 * fetches the icon through a callback, and makes the header toggle the content area. The expanded
 * flag lives on the instance and persists across setData calls.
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

public class CustomAvatarLayout2 extends LinearLayout {
    private View contentLayout;
    private View toggleView;
    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private TextView achieveView;
    /**
     * True until the first header click. Each click acts on the current value and then inverts it:
     * true leads to the up arrow with visible content, and false leads to the down arrow with the
     * content gone.
     */
    private AtomicBoolean expanded = new AtomicBoolean(true);

    public CustomAvatarLayout2(Context context) {
        super(context);
        initViews();
    }

    public CustomAvatarLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomAvatarLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Any view id absent from the inflated layout leaves its field null, and setData would then
     * fail on it.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_custom_avatar2, this);
        contentLayout = findViewById(R.id.ll_content);
        toggleView = findViewById(R.id.tv_toggle);
        titleView = (TextView) findViewById(R.id.tv_title);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        descView = (TextView) findViewById(R.id.tv_desc);
        achieveView = (TextView) findViewById(R.id.tv_achieve);
    }

    public void setData(CustomAvatarInfo data) {
        // Throws ClassCastException unless the application class implements AppServices.
        AppServices pandaApp = (AppServices) getContext().getApplicationContext();
        titleView.setText(data.title);
        descView.setText(data.intro);
        // Only a successful load reveals the icon; the failure callback does nothing.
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
        // Set right after the icon request is issued. It does not wait for that request, because
        // the bitmap arrives separately through the callback.
        achieveView.setText(data.achieve);

        // Replaces any listener from an earlier setData call; the expanded state is kept.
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
