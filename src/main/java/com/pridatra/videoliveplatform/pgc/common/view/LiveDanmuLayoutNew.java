/*
 * Shows a closable host notice whose background can come from a remote image. setDanmu either
 * loads the bubble's resMobile image with Glide and turns it into a nine-patch background for the
 * host panel, or uses the bundled background at once. Both paths then set the texts, the colours
 * and the close icon. hide runs from the close button or setShown(false) and clears the texts and
 * both backgrounds, so hasContent returns false until the next notice.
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.model.NoticeBubbles;

import tv.panda.utils.DisplayUtils;
import tv.panda.utils.NinePatchUtils;

public class LiveDanmuLayoutNew extends RelativeLayout {
    private TextView titleView;
    private TextView contentView;
    private FrameLayout hostDanmuLayout;
    private ImageView closeButton;

    public LiveDanmuLayoutNew(Context context) {
        super(context);
        init();
    }

    public LiveDanmuLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveDanmuLayoutNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveDanmuLayoutNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor runs this, so the four child views are found before use.
     */
    private void init() {
        inflate(getContext(), R.layout.room_layout_live_danmu_new, this);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.contents);
        hostDanmuLayout = (FrameLayout) findViewById(R.id.host_danmu_layout);
        closeButton = (ImageView)findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * Resource id 0 removes the backgrounds, so the next setDanmu must set them again.
     */
    private void hide() {
        setVisibility(GONE);
        titleView.setText(null);
        contentView.setText(null);
        hostDanmuLayout.setBackgroundResource(0);
        closeButton.setBackgroundResource(0);
    }

    /**
     * content must not be null, because its fields are read without a check.
     */
    public void setDanmu(final NoticeBubbles.NoticeBubble content) {
        if (!TextUtils.isEmpty(content.resMobile)) {

            // The load is asynchronous: texts, colours and backgrounds are applied only inside the
            // callback once the bitmap arrives, which Glide delivers on the main thread.
            Glide.with(getContext())
                    .load(content.resMobile)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> c) {
                            onBitmapReady(bitmap, c);
                        }
                           public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> c) {
                               if (bitmap != null) {
                                   boolean loadSuc = false;
                                   try {
                                       // Each side is halved, treated as dp and converted to
                                       // pixels; for example, a 200x100 image at density 2 gives
                                       // 100 dp and 50 dp, so 200x100 px.
                                       int bitmap_width = DisplayUtils.dpToPx(getContext(), bitmap.getWidth() / 2);
                                       int bitmap_height = DisplayUtils.dpToPx(getContext(), bitmap.getHeight() / 2);

                                       Bitmap scale_bitmap = Bitmap.createScaledBitmap(bitmap, bitmap_width, bitmap_height, true);

                                       // With the 200x100 px example, nine_x is 100 and nine_y is
                                       // (int)(100*0.8935) = 89.
                                       int nine_x = bitmap_width / 2;
                                       int nine_y = (int) (bitmap_height * 0.8935f);

                                       Rect nine = new Rect(nine_x, nine_y, nine_x + 1, nine_y + 1);//九宫分割点
                                       hostDanmuLayout.setBackground(NinePatchUtils.createNinePatchDrawable(getContext(), scale_bitmap, nine));
                                       // Padding is reset to zero because a nine-patch background
                                       // can set its own padding on the view.
                                       hostDanmuLayout.setPadding(0,0,0,0);
                                       loadSuc = true;
                                   } catch (Exception e) {
                                       // 失败时在 finally 中使用默认背景
                                   } finally {
                                       // finally runs on success and failure alike, so the texts
                                       // and close icon are set even when scaling or building the
                                       // nine-patch throws.
                                       setLayoutText(content);
                                       // On failure the bundled background replaces the image.
                                       if(!loadSuc){
                                           hostDanmuLayout.setBackgroundResource(R.drawable.new_host_danmu_bg);
                                           hostDanmuLayout.setPadding(0,0,0,0);
                                       }
                                       closeButton.setBackgroundResource(R.drawable.new_host_danmu_close);
                                   }
                               }
                           }
                    });
        } else {
            // Without an image url everything is applied at once, using the bundled background.
            setLayoutText(content);
            hostDanmuLayout.setBackgroundResource(R.drawable.new_host_danmu_bg);
            hostDanmuLayout.setPadding(0,0,0,0);
            closeButton.setBackgroundResource(R.drawable.new_host_danmu_close);
        }
    }

    /**
     * Sets both texts, then each colour from the bubble; the title falls back to green_1c and the
     * body falls back to white.
     */
    private void setLayoutText(NoticeBubbles.NoticeBubble content) {
        titleView.setText(content.title);
        contentView.setText(content.text);
        try {
            if (!TextUtils.isEmpty(content.titleColor)) {
                String title_color = content.titleColor;
                // A missing leading # is added, so "ff0000" becomes "#ff0000" before parsing.
                if(title_color.charAt(0) != '#'){
                    title_color = "#" + title_color;
                }
                titleView.setTextColor(Color.parseColor(title_color));
            } else {
                titleView.setTextColor(getContext().getResources().getColor(R.color.green_1c));
            }
        } catch (Exception e) {
            // Color.parseColor throws on a malformed value such as "#12", and the fallback colour
            // is used instead.
            titleView.setTextColor(getContext().getResources().getColor(R.color.green_1c));
        }
        try {
            if (!TextUtils.isEmpty(content.textColor)) {
                String text_color = content.textColor;
                if(text_color.charAt(0) != '#'){
                    text_color = "#" + text_color;
                }
                contentView.setTextColor(Color.parseColor(text_color));
            } else {
                contentView.setTextColor(getContext().getResources().getColor(R.color.white));
            }
        } catch (Exception e) {
            contentView.setTextColor(getContext().getResources().getColor(R.color.white));
        }
    }

    /**
     * Showing only changes visibility, so the texts and backgrounds must already have been set by
     * setDanmu.
     */
    public void setShown(boolean show) {
        if (show) {
            setVisibility(VISIBLE);
        } else {
            hide();
        }

    }

    /**
     * Only the message text counts, as in LiveDanmuLayout.
     */
    public boolean hasContent() {
        return !TextUtils.isEmpty(contentView.getText());
    }
}
