/*
 * Shows a notice bubble as vertical text inside a framed background. showDanmu either loads the
 * bubble's image with Glide and turns it into a stretchable nine-patch background, or uses a
 * bundled drawable when no image address is given. Both paths call setLayoutText, which writes the
 * text one character per line and applies the bubble's colour. setDanmuVisible(false) goes through
 * reset, which hides the view and clears text and background, so hasText then reports false.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.model.NoticeBubbles;

import tv.panda.utils.DisplayUtils;
import tv.panda.utils.NinePatchUtils;

/**
 * 显示过程气泡弹幕的组件
 */

public class ProcessDanmuLayout extends RelativeLayout {

    private TextView contentText;

    private FrameLayout danmuLayout;

    public ProcessDanmuLayout(Context context) {
        super(context);
        initViews();
    }

    public ProcessDanmuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProcessDanmuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProcessDanmuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor calls this, so both child views exist before any other method runs; the
     * layout is inflated into this view itself.
     */
    private void initViews() {
        inflate(getContext(), R.layout.room_layout_process_danmu, this);
        contentText = (TextView) findViewById(R.id.contents);
        danmuLayout = (FrameLayout) findViewById(R.id.danmu_layout);
    }

    /**
     * Clearing the text here is what makes hasText return false after the bubble is hidden;
     * resource id 0 removes the background.
     */
    private void reset() {
        setVisibility(GONE);
        contentText.setText(null);
        danmuLayout.setBackgroundResource(0);
    }

    public void showDanmu(final NoticeBubbles.NoticeBubble content) {
        // content must be non-null. With an image, text and background are applied only inside the
        // Glide callback, so they appear once the bitmap arrives.
        if (!TextUtils.isEmpty(content.resMobile)) {
            Glide.with(getContext()).load(content.resMobile).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    applyBitmap(resource, glideAnimation);
                }

                public void applyBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // A null bitmap leaves text and background untouched.
                    if (resource != null) {
                        boolean set = false;
                        try {
                            // Each bitmap dimension is halved before going through
                            // DisplayUtils.dpToPx, and the scaled copy is built at the resulting
                            // pixel size.
                            int width = DisplayUtils.dpToPx(getContext(), resource.getWidth() / 2);
                            int height = DisplayUtils.dpToPx(getContext(), resource.getHeight() / 2);
                            Bitmap scale_bitmap = Bitmap.createScaledBitmap(resource, width, height, true);
                            // 取图片水平居中、偏下的一个像素作为九宫格的拉伸区域
                            int nine_x = width / 2;
                            // Example: a scaled size of 300 by 150 gives nine_x 150 and nine_y
                            // (int) 100.95 = 100, so the stretch rect is the single pixel from
                            // (150,100) to (151,101).
                            int nine_y = (int) (height * 0.673f);
                            Rect rect = new Rect(nine_x, nine_y, nine_x + 1, nine_y + 1);
                            danmuLayout.setBackground(NinePatchUtils.createNinePatchDrawable(getContext(), scale_bitmap, rect));
                            danmuLayout.setPadding(0, 0, 0, 0);
                            // Reached only if scaling and nine-patch creation did not throw;
                            // otherwise it stays false.
                            set = true;
                        } catch (Exception ignored) {

                        } finally {
                            // The text is set whether or not the nine-patch worked, and any
                            // failure falls back to the bundled background.
                            setLayoutText(content);
                            if (!set) {
                                danmuLayout.setBackgroundResource(R.drawable.progress_danmu_bg);
                                danmuLayout.setPadding(0, 0, 0, 0);
                            }
                        }
                    }
                }
            });
        } else {
            setLayoutText(content);
            danmuLayout.setBackgroundResource(R.drawable.progress_danmu_bg);
            danmuLayout.setPadding(0, 0, 0, 0);
        }
    }


    private void setLayoutText(NoticeBubbles.NoticeBubble content) {
        // content.text must be non-null, since toVerticalText reads its length.
        contentText.setText(toVerticalText(content.text));
        try {
            if (!TextUtils.isEmpty(content.textColor)) {
                String text_color = content.textColor;
                // A colour given without a leading '#' gets one, so "ff0000" becomes "#ff0000"; a
                // value parseColor rejects throws and falls to white in the catch.
                if (text_color.charAt(0) != '#') {
                    text_color = "#" + text_color;
                }
                contentText.setTextColor(Color.parseColor(text_color));
            } else {
                contentText.setTextColor(getContext().getResources().getColor(R.color.white));
            }
        } catch (Exception ignored) {
            contentText.setTextColor(getContext().getResources().getColor(R.color.white));
        }
    }

    /**
     * Puts a newline between characters but not after the last: "abc" becomes "a\nb\nc", and an
     * empty string stays empty.
     */
    private String toVerticalText(String str) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            result.append(str.charAt(i));
            if (i < (str.length() - 1))
                result.append("\n");
        }
        return result.toString();
    }

    /**
     * Showing only changes visibility and keeps the current text and background; hiding also
     * clears them.
     */
    public void setDanmuVisible(boolean show) {
        if (show) {
            setVisibility(VISIBLE);
        } else {
            reset();
        }
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(contentText.getText());
    }
}
