/*
 * Shows one custom toast at a time near the top of the screen, with a message and an optional
 * round avatar. show cancels whatever toast the shared static field holds, builds a new one with
 * createToast, and stores it so a later show or cancel can dismiss it. createToast inflates the
 * layout and sets the text margins according to whether an avatar URL is given. It loads that
 * avatar through Glide with CircleBorderTransformation and uses ViewUtils to swap "[:...]" emotion
 * tokens in the text for image spans. Text color, typeface and size come from static fields shared
 * by every toast.
 */
package tv.panda.hudong.xingyan.playback.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.CheckResult;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.panda.hudong.library.biz.helper.EmotionHelper;
import tv.panda.hudong.library.ui.span.GifImageGetter;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;

@SuppressLint("InflateParams")
public class StyledToast {
    @ColorInt
    private static int textColor = Color.parseColor("#FF6D8A");
    private static final Typeface condensedTypeface = Typeface.create("sans-serif-condensed", 0);
    private static Typeface typeface = condensedTypeface;
    /**
     * Size in sp, because createToast applies it with COMPLEX_UNIT_SP.
     */
    private static int textSize = 17;
    private static boolean enabled = true;
    /**
     * The last toast shown, kept so the next show or cancel can dismiss it; null before any show
     * and after cancel.
     */
    private static Toast currentToast;

    /**
     * Cancelling first makes a quick second call replace the message on screen rather than queue
     * behind it.
     */
    public static void show(Context context, @NonNull CharSequence text, String avatar) {
        if (currentToast != null) {
            currentToast.cancel();
        }

        currentToast = createToast(context, text, avatar);
        currentToast.show();
    }

    /**
     * Clearing the field makes a repeated cancel do nothing.
     */
    public static void cancel() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    @CheckResult
    private static Toast createToast(@NonNull Context context, @NonNull CharSequence text, String avatar) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout attributes from XML are not applied; the
        // toast provides the window.
        View layout = inflater.inflate(R.layout.toast_layout, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.toast_icon);
        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        ViewUtils.setBackgroundCompat(layout, ViewUtils.getDrawableCompat(context, R.drawable.xyplayback_local_danmu_bg));
        // The cast needs the text view's parent in toast_layout to be a LinearLayout; margins
        // written here take effect through setLayoutParams after the branch.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // With no avatar the icon is GONE and the text gets a 21dp left margin; with an avatar the
        // icon takes that space and the text starts 8dp after it.
        if (TextUtils.isEmpty(avatar)) {
            imageView.setVisibility(View.GONE);
            lp.leftMargin = Utils.d2p(context, 21f);
            lp.rightMargin = Utils.d2p(context, 19f);
        } else {
            lp.leftMargin = Utils.d2p(context, 8f);
            lp.rightMargin = Utils.d2p(context, 19f);
            imageView.setVisibility(View.VISIBLE);
            // Glide loads asynchronously and shows the default avatar while loading and on
            // failure. The transformation crops to a circle with a 1dp white ring, and SOURCE
            // keeps the original download on disk.
            Glide.with(context)
                    .load(avatar)
                    .asBitmap()
                    .placeholder(R.drawable.xy_default_user_avatar)
                    .error(R.drawable.xy_default_user_avatar)
                    .transform(new CircleBorderTransformation(context, 1, context.getResources().getColor(R.color.white)))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }
        textView.setLayoutParams(lp);
        textView.setTextColor(textColor);
        // A mutable spannable copy lets emotion spans be attached without changing the caller's
        // text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // Emotion images are scaled to 32dp high whatever textSize is.
        ViewUtils.addEmotionSpans(textView, spannableStringBuilder, Utils.d2p(context, 32f));
        textView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        // Places the toast 86dp below the top edge.
        int offsetY = Utils.d2p(context, 86f);
        toast.setGravity(Gravity.TOP, 0, offsetY);
        return toast;
    }

    /**
     * Version-dependent view helpers and the emotion span builder used by createToast.
     */
    static final class ViewUtils {
        static void setBackgroundCompat(@NonNull View view, Drawable drawable) {
            // setBackground exists from API 16; older versions need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }

        static Drawable getDrawableCompat(@NonNull Context context, @DrawableRes int id) {
            // Context.getDrawable exists from API 21; earlier versions use Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= 21) {
                return context.getDrawable(id);
            } else {
                return context.getResources().getDrawable(id);
            }
        }

        static void addEmotionSpans(TextView textView, SpannableStringBuilder spannableStringBuilder, int textHeight) {
            // Matches emotion tokens of the form "[:...]"
            Pattern pattern = Pattern.compile("\\[:[^\\]]*\\]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            // Matching runs on a String snapshot; setting spans does not change the text, so match
            // offsets stay valid for the builder.
            Matcher matcher = pattern.matcher(spannableStringBuilder.toString());
            appendEmotionSpan(textView, matcher, spannableStringBuilder, 0, textHeight);
        }

        /**
         * Handles one match per call and then recurses from its end, so tokens are handled left to
         * right. For "hi[:a][:b]" it finds "[:a]" at 2..6, searches from 6, finds "[:b]" at 6..10,
         * then stops when find fails.
         */
        static void appendEmotionSpan(TextView textView, Matcher matcher, final SpannableStringBuilder spannableStringBuilder, int offsetStart, int textHeight) {
            if (matcher.find(offsetStart)) {
                int start = matcher.start();
                int end = matcher.end();
                String group = matcher.group();
                String emotionFileName = EmotionHelper.getInstance().findEmotionFileNameByText(group);
                // Tokens EmotionHelper doesn't know stay as plain text.
                if (!TextUtils.isEmpty(emotionFileName)) {
                    try {
                        // The name is found as a .png and loaded as the .gif of the same name.
                        Drawable cachedDrawable = loadGifDrawable(emotionFileName.replace(".png", ".gif"), textView);
                        // Keeps the aspect ratio at the target height: a 40x20 image at textHeight
                        // 64 becomes 128x64. A zero intrinsic height throws in this integer
                        // division and lands in the catch.
                        cachedDrawable.setBounds(0, 0, cachedDrawable.getIntrinsicWidth() * textHeight / cachedDrawable.getIntrinsicHeight(), textHeight);
                        CenteredImageSpan span = new CenteredImageSpan(cachedDrawable);
                        spannableStringBuilder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Resumes from this match's end whether or not a span was set.
                appendEmotionSpan(textView, matcher, spannableStringBuilder, end, textHeight);
            }
        }

        static Drawable loadGifDrawable(String gifFileName, TextView textView) {
            return GifImageGetter.get(textView.getContext(), textView).getDrawable(gifFileName);
        }
    }

    /**
     * Glide transformation that crops to a centered square, draws it as a circle and strokes a
     * ring on its edge.
     */
    public static class CircleBorderTransformation extends BitmapTransformation {
        private float mBorderWidth;
        private Paint mBorderPaint;

        public CircleBorderTransformation(Context context, int borderWidth, int borderColor) {
            super(context);
            // The width is in dp, converted with the system display density rather than the
            // context's.
            mBorderWidth = borderWidth * Resources.getSystem().getDisplayMetrics().density;
            mBorderPaint = new Paint();
            mBorderPaint.setDither(true);
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setColor(borderColor);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(mBorderWidth);
        }

        /**
         * The requested output size is ignored; the result's size follows from the source bitmap
         * alone.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return createCircleBitmap(pool, toTransform);
        }

        private Bitmap createCircleBitmap(@NonNull BitmapPool pool, Bitmap toTransform) {
            if (toTransform == null) {
                return null;
            }
            // Example: a 100x80 source with a 2px border gives targetSize (int)(80 - 1) = 79,
            // xOffset (100 - 79) / 2 = 10, yOffset 0.
            int targetSize = (int) (Math.min(toTransform.getWidth(), toTransform.getHeight()) - (mBorderWidth / 2));
            int xOffset = (toTransform.getWidth() - targetSize) / 2;
            int yOffset = (toTransform.getHeight() - targetSize) / 2;
            Bitmap squaredBitmap = Bitmap.createBitmap(toTransform, xOffset, yOffset, targetSize, targetSize);
            // Reuses a pooled bitmap of that size if there is one, otherwise allocates a new one.
            Bitmap result = pool.get(targetSize, targetSize, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The circle spans the square exactly, so only the cropped pixels are painted and the
            // corners outside it are not drawn.
            BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            float r = targetSize / 2f;
            canvas.drawCircle(r, r, r, paint);
            if (mBorderPaint != null) {
                // Pulled in by half the stroke so the ring stays inside the bitmap: r 39.5 and
                // width 2 give radius 38.5, covering 37.5 to 39.5.
                float borderRadius = r - mBorderWidth / 2;
                canvas.drawCircle(r, r, borderRadius, mBorderPaint);
            }
            return result;
        }

        /**
         * A fixed id makes Glide treat every instance as the same transformation in cache keys,
         * whatever the border width or color.
         */
        @Override
        public String getId() {
            return getClass().getName();
        }
    }
}
