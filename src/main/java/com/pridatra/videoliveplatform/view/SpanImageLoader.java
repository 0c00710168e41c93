/*
 * Attaches network images to SpannableStringBuilder text as centered image spans, and redraws a
 * TextView when each image arrives. Glide decodes each URL into a Bitmap asynchronously. The
 * callback scales the bitmap to a fixed height, keeping its aspect ratio, sets a CenteredImageSpan
 * over a placeholder range in the caller's builder, and then pushes the whole builder back into
 * the TextView. The TextView is held through a WeakReference, so a callback whose view has been
 * collected does nothing. loadSpanImage works on a range the caller already reserved;
 * loadSpanImageWithOptions appends its own placeholder and can add a local drawable, source disk
 * caching and circular cropping.
 */
package com.pridatra.videoliveplatform.view;

import tv.panda.hudong.xingyan.playback.view.component.CenteredImageSpan;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;

import java.lang.ref.WeakReference;

import tv.panda.imagelib.CircleTransform;

/**
 * 富文本span加载网络图片
 */
public class SpanImageLoader {

    /**
     * Lazily created shared instance; the loader keeps no per-call state in fields, so every
     * caller uses this one object.
     */
    private static SpanImageLoader instance = null;

    /**
     * The outer null check skips the lock once the instance exists, and the inner check stops two
     * threads that both passed the outer check from each creating one.
     */
    public static SpanImageLoader getInstance() {
        if (instance == null) {
            synchronized (SpanImageLoader.class) {
                if (instance == null) {
                    instance = new SpanImageLoader();
                }
            }
        }
        return instance;
    }

    private SpanImageLoader() {
    }

    /**
     * 加载富文本span网络图片
     *
     * @param imageUrl     图片地址
     * @param builder      需要修改的span
     * @param start        builder中占位字符的起始位置
     * @param end          结束
     * @param imageW       显示图片高度
     */
    public void loadSpanImage(final Context context, String imageUrl, final SpannableStringBuilder builder, final int start, final int end, final WeakReference<TextView> weakTextView, final int imageW) {

        // Loading through the application context keeps the request off the calling screen's
        // lifecycle. The result arrives later, so the caller's builder and start/end must still
        // describe the same text when it does.
        Glide.with(context.getApplicationContext()).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                onBitmapLoaded(resource, glideAnimation);
            }

            public void onBitmapLoaded(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // If the TextView has been garbage collected, there is nothing to redraw and the
                // builder is left untouched.
                final TextView targetView = weakTextView.get();
                if (targetView == null) {
                    return;
                }
                if (resource != null) {
                    // The aspect ratio scales the width. For example, a 200x100 bitmap with imageW
                    // 40 gives a ratio of 2.0 and bounds of 80x40, so imageW acts as the displayed
                    // height.
                    float w_h = ((float) resource.getWidth() / resource.getHeight());
                    BitmapDrawable drawable = new BitmapDrawable(resource);
                    drawable.setBounds(0, 0, (int) (imageW * w_h), imageW);
                    attachImageSpan(builder, drawable, start, end, targetView);
                } else {
                    //置为空白占位符
                    builder.replace(start, end, "  ");
                    targetView.setText(builder);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                final TextView targetView = weakTextView.get();
                if (targetView != null) {
                    // On failure the reserved characters become two spaces, which shifts any later
                    // offsets in the builder by 2 minus (end - start).
                    builder.replace(start, end, "  ");
                    targetView.setText(builder);
                }
            }
        });
    }

    /**
     * 显示图片，可处理是否原图加载，是否圆形处理，是否作为占位
     *
     * @param imageUrl             图片地址
     * @param defaultSpaceResId    占位图(在文字之前，图片加载未成功作为占位符与文字组合)
     * @param builder              需要修改的span
     * @param imageHeight          显示高度
     * @param isLoadOriginCache    是否缓存原图
     * @param imageW               需要容器显示大小
     */
    public void loadSpanImageWithOptions(final Context context, String imageUrl, @DrawableRes int defaultSpaceResId, final SpannableStringBuilder builder,
                                         final WeakReference<TextView> textView, final int imageHeight, final boolean isRound, int imageW, int imageH, boolean isLoadOriginCache) {
        // Two spaces are appended, but the span covers only the first one (start to start + 1);
        // the second stays as a gap after the image. For example, an empty builder gives start 0,
        // end 1 and length 2.
        SpannableString mDefaultSpanImg = new SpannableString("  ");
        final int start = builder.length();
        final int end = start + 1;
        builder.append(mDefaultSpanImg);
        //设置默认占位图,网络图片加载失败直接使用
        if (defaultSpaceResId > 0) {
            // The placeholder is set only on the builder; this method never calls setText for it,
            // so the caller must put the builder into its TextView for the placeholder to show
            // before the network image arrives.
            attachPlaceholderSpan(context, builder, defaultSpaceResId, start, end, imageHeight);
        }
        // A null or empty URL stops here, leaving only the placeholder span, if any, and the two
        // appended spaces.
        if (!TextUtils.isEmpty(imageUrl)) {
            BitmapRequestBuilder request = Glide.with(context.getApplicationContext()).load(imageUrl).asBitmap();
            //如果需要加载原图
            if (isLoadOriginCache) {
                // SOURCE makes Glide's disk cache keep the downloaded original data rather than
                // the transformed, resized bitmap.
                request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            }
            //圆形处理
            if (isRound) {
                request.transform(new CircleTransform(context));
            }
            // imageW and imageH size the Glide target and so the decode size; the span's drawn
            // size comes separately from imageHeight below.
            request.into(new SimpleTarget<Bitmap>(imageW, imageH) {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    onBitmapLoaded(resource, glideAnimation);
                }

                public void onBitmapLoaded(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    final TextView targetView = textView.get();
                    // A missing view or a null bitmap leaves the builder and any placeholder span
                    // as they are.
                    if (targetView != null && resource != null) {
                        float w_h = ((float) resource.getWidth() / resource.getHeight());
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        drawable.setBounds(0, 0, (int) (imageHeight * w_h), imageHeight);
                        attachImageSpan(builder, drawable, start, end, targetView);
                    }
                }

                // A failed load changes nothing, so the local placeholder, or the blank space when
                // there is none, stays in place.
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);

                }
            });
        }
    }

    /**
     * 显示图片，可处理是否圆形处理，是否作为占位，不缓存原图
     *
     * @param imageUrl             图片地址
     * @param defaultSpaceResId    占位图(在文字之前，图片加载未成功作为占位符与文字组合)
     * @param builder              需要修改的span
     * @param imageHeight          显示高度
     * @param imageW               需要容器显示大小
     */
    public void loadSpanImageWithPlaceholder(final Context context, String imageUrl, @DrawableRes int defaultSpaceResId, final SpannableStringBuilder builder,
                                             final WeakReference<TextView> textView, final int imageHeight, final boolean isRound, int imageW, int imageH) {
        // Same as loadSpanImageWithOptions with isLoadOriginCache false, so Glide keeps its
        // default disk caching.
        loadSpanImageWithOptions(context, imageUrl, defaultSpaceResId, builder, textView, imageHeight, isRound, imageW, imageH, false);
    }

    /**
     * 富文本添加Drawable
     *
     * @param builder    被添加的文本内容
     * @param drawable   需要添加的图片
     * @param start      图片开始位置（在图片需要加入的字符串中所在位置）
     * @param end        图片结束位置
     * @param targetView 显示添加图片的view
     */
    private void attachImageSpan(SpannableStringBuilder builder, Drawable drawable, int start, int end, TextView targetView) {
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span, so the image
        // covers only the reserved characters. setText then pushes the whole builder again,
        // redrawing all text in the view.
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        builder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        targetView.setText(builder);
    }

    /**
     * 绘制占位图
     */
    private void attachPlaceholderSpan(Context context, SpannableStringBuilder builder, @DrawableRes int defaultSpaceResId, int start, int end, int imageHeight) {
        // The width follows the drawable's intrinsic aspect ratio at the requested height; for
        // example, a 60x30 intrinsic drawable at imageHeight 20 gets bounds of 40x20.
        Drawable drawable = context.getResources().getDrawable(defaultSpaceResId);
        float w_h = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, (int) (imageHeight * w_h), imageHeight);
        CenteredImageSpan lineSpan = new CenteredImageSpan(drawable);
        builder.setSpan(lineSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
