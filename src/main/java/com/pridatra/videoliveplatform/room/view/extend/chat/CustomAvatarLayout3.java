/*
 * Shows a collapsible custom-avatar card with title, intro and icon, plus a nickname and a
 * separate avatar image. The constructors inflate the layout and cache every child view. setData
 * fills the texts, fetches the icon through a callback, wires the header toggle, and loads the
 * avatar with a default drawable. The expanded flag lives on the instance and is not reset by
 * later setData calls.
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

public class CustomAvatarLayout3 extends LinearLayout {
    private View contentLayout;
    private View toggleView;
    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private TextView nicknameView;
    private ImageView avatarView;
    /**
     * Read before it is inverted on each header click. Starting at true, click one shows the
     * content with the up arrow, click two hides it with the down arrow, and so on.
     */
    private AtomicBoolean expanded = new AtomicBoolean(true);

    public CustomAvatarLayout3(Context context) {
        super(context);
        initViews();
    }

    public CustomAvatarLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomAvatarLayout3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Must run before setData because setData uses every field assigned here; an id the layout
     * lacks leaves that field null.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_custom_avatar3, this);
        contentLayout = findViewById(R.id.ll_content);
        toggleView = findViewById(R.id.tv_toggle);
        titleView = (TextView) findViewById(R.id.tv_title);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        descView = (TextView) findViewById(R.id.tv_desc);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
    }

    public void setData(CustomAvatarInfo data) {
        // The application object has to implement AppServices, or this cast throws
        // ClassCastException.
        AppServices pandaApp = (AppServices) getContext().getApplicationContext();
        titleView.setText(data.title);
        descView.setText(data.intro);
        // The icon is made visible only from the success callback; a failed load leaves it as the
        // layout defined it.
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

        // Each setData call swaps in a fresh listener that works on the same expanded flag.
        findViewById(R.id.ll_header).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView.setBackgroundResource(expanded.get() ? R.drawable.arrow_up_host : R.drawable.arrow_down_host);
                contentLayout.setVisibility(expanded.get() ? VISIBLE : GONE);
                expanded.set(!expanded.get());
            }
        });

        nicknameView.setText(data.nickName);

        // ic_avatar_default is the placeholder drawable for the avatar, which is loaded directly
        // into the view rather than through a callback like the icon.
        pandaApp.getImageService().loadImage(avatarView, R.drawable.ic_avatar_default, data.avatar, true);
    }
}
