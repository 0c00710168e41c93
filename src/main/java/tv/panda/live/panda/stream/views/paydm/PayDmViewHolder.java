/*
 * Renders one paid barrage entry inside a high-energy slot. createView inflates the item, caches
 * the text view, converts the 16dp icon size and 1dp border to pixels and wires clicks; it must
 * run before bindView, which relies on that cached context and those views. bindView reads the
 * PayDmItem from the GiftMessage extras and builds a line of placeholder icon, owner icon, level
 * badge, name and emoticon-expanded content. It then loads the avatar asynchronously. When the
 * avatar arrives and the same item is still bound, it is cropped, clipped to a circle, scaled,
 * ringed and swapped in for the placeholder.
 */
package tv.panda.live.panda.stream.views.paydm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import tv.panda.highenergy.GiftMessage;
import tv.panda.highenergy.GiftViewHolder;
import tv.panda.live.emoji.span.EmoticonSpanner;
import tv.panda.live.emoji.view.ChatTextView;
import tv.panda.live.image.BitmapDecoder2;
import tv.panda.live.image.ImageLoadCallback;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.ChatMessageUtils;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.util.DrawableSpan;

/**
 * Description:
 * <br />付费弹幕条目
 * <p/>
 */

public class PayDmViewHolder extends GiftViewHolder {

    private static final String tag = PayDmViewHolder.class.getSimpleName();
    private LinearLayout infoLayout;
    private ChatTextView messageView;
    /**
     * The item bound last. PayDmClickForwarder reads it, and loadAvatar compares against it to
     * drop stale results.
     */
    PayDmItem message;
    ClickListener clickListener;

    /**
     * 消息item点击事件
     */
    public interface ClickListener {
        void onItemClick(String userId, String nickName, boolean isInfoVisible, String useLevel, String content);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Set in createView; bindView and the bitmap helpers use it, so they fail if createView has
     * not run.
     */
    private Context context;
    //文字高度
    private int spanHeight = 48;
    //文字替代图片宽高
    private int imageWidth, imageHeight;
    //圆形外边框粗细
    private int roundRadius = 3;

    @Override
    public View createView(Context context) {
        this.context = context;
        // Inflated with no parent; the returned view is placed by the gift framework.
        View itemView = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_pay_dm_item_layout, null);
        infoLayout = (LinearLayout) itemView.findViewById(R.id.rl_info);
        messageView = (ChatTextView) itemView.findViewById(R.id.panda_dan_mu_msg_item_tv);
        // The avatar and placeholder are 16dp square; at density 3 that is 48 by 48 pixels.
        imageWidth = (int) DensityUtils.dpToPx(this.context, 16f);
        imageHeight = (int) DensityUtils.dpToPx(this.context, 16f);
        // Replaces the default of 3 with 1dp, so the border ring is 3 pixels wide at density 3.
        roundRadius = (int) DensityUtils.dpToPx(this.context, 1f);
        // The whole item view is clickable, not just the info layout returned by getItemView.
        itemView.setOnClickListener(PayDmClickForwarder.create(this));
        return itemView;
    }

    @Override
    public View getItemView() {
        // Returns the info row, not the root view from createView.
        return infoLayout;
    }

    @Override
    public void bindView(Context context, GiftMessage highEnergyModel) {
        message = (PayDmItem) highEnergyModel.getExtras();
        if (message != null) {
            SpannableStringBuilder ssMsg = new SpannableStringBuilder("");
            // The icon span height is the text's font height minus 1dp. For example, a 60px font
            // height at density 3 gives 57.
            spanHeight = (int) (EmoticonSpanner.measureFontHeight(messageView) - DensityUtils.dpToPx(this.context, 1f));
            Logger.log(tag, "getFontHeight:" + EmoticonSpanner.measureFontHeight(messageView));
            Logger.log(tag, "mImageHeight:" + spanHeight);
            // The text is built with the placeholder first, so the line shows at once; the avatar
            // replaces the placeholder later.
            buildMessage(ssMsg, message);
            loadAvatar(ssMsg, message.avatar);
        }
    }

    /**
     * 加载头像并替换消息开头的图片
     */
    private void loadAvatar(final SpannableStringBuilder spanString, String url) {
        // Captures the item being bound now. If the holder is rebound before the image arrives,
        // the identity check below discards the result.
        final PayDmItem boundMessage = message;
        ImageLoader.getInstance().loadBitmap(url, imageWidth, imageHeight, new ImageLoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Uri uri, Bitmap resultBitmap) {
                Logger.log(tag, "uri--" + uri);
                // Skips empty text and results for an item that is no longer bound.
                if (spanString == null || spanString.length() <= 0 || boundMessage != message) {
                    return;
                } else {
                    // Example: a 200x120 avatar is cropped to 120x120, clipped to a circle, scaled
                    // to imageWidth by imageHeight, then grown by roundRadius on each side.
                    Bitmap bitmap = cropSquare(resultBitmap);
                    Bitmap dest = toCircleScaled(bitmap, imageWidth, imageHeight);
                    appendImageSpan(spanString, addCircleBorder(dest, roundRadius));
                    messageView.setText(spanString);
                }
            }

            // On failure or cancel the placeholder icon simply stays in the text.
            @Override
            public void onFailure(Uri uri, Throwable throwable) {

            }

            @Override
            public void onCancel(Uri uri) {

            }
        });
    }

    /**
     * Replaces the first character, where buildMessage put the placeholder, with a span showing
     * the new bitmap.
     */
    private void appendImageSpan(SpannableStringBuilder spanString, Bitmap bitmap) {
        SpannableString spanNames = new SpannableString(" ");
        Drawable d = new BitmapDrawable(context.getResources(), bitmap);
        // Keeps the bitmap's aspect ratio at spanHeight. A square 54x54 ringed avatar with
        // spanHeight 57 gets bounds of 57 by 57.
        float ratio = (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight();
        int width = (int) ((float) spanHeight * ratio);
        int height = spanHeight;
        d.setBounds(0, 0, width, height);
        DrawableSpan lineSpacingImageSpan = new DrawableSpan(d);
        spanNames.setSpan(lineSpacingImageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.delete(0, 1);
        spanString.insert(0, spanNames);
    }

    /**
     * <br />弹幕文字
     */
    private void buildMessage(SpannableStringBuilder ssMsg, PayDmItem message) {
        // The placeholder is decoded at the avatar size. If decoding fails or the bitmap is
        // recycled, the line starts with the owner icon or name instead.
        Bitmap bitmapPlaceHolder = BitmapDecoder2.decode(context, "pl_libpanda_panda_pay_dm_icon.png", imageWidth, imageHeight);
        if (bitmapPlaceHolder != null && !bitmapPlaceHolder.isRecycled()) {
            ChatMessageUtils.appendBitmap(context, spanHeight, ssMsg, addCircleBorder(toCircleScaled(bitmapPlaceHolder, imageWidth, imageHeight), roundRadius));
            Logger.log(tag, "bitmapPlaceHolder.height--" + bitmapPlaceHolder.getHeight());
            Logger.log(tag, "bitmapPlaceHolder.width--" + bitmapPlaceHolder.getWidth());
        }

        // Both helpers get receiverType and type, so which icon or badge appears depends on the
        // message's role and level.
        ChatMessageUtils.appendOwnerIcon(context, spanHeight, ssMsg, message.receiverType, message.type);
        ChatMessageUtils.appendUserLevelBadge(ssMsg, spanHeight, message.type, message.level, message.receiverType, context);
        // The name is followed by a full-width colon.
        String textUserName = message.name + "：";
        ChatMessageUtils.appendText(ssMsg, textUserName, ContextCompat.getColor(context, R.color.pl_libpanda_panda_dan_mu_nick_name_color));
        String text = message.content;
        // The content is built in its own builder so emoticons can be applied to it alone before
        // it is appended.
        SpannableStringBuilder content = new SpannableStringBuilder();
        ChatMessageUtils.appendText(content, text, ContextCompat.getColor(context, R.color.pl_libpanda_panda_dan_mu_nick_content_color));
        EmoticonSpanner.applyEmoticons(context, messageView, text, content, -2, -2);
        messageView.setText(ssMsg.append(content));
    }

    /**
     * Return a square bitmap from source.
     */
    public static Bitmap cropSquare(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        // The square side is the shorter edge, and the offset centres it on the longer one. For
        // 200x120: side 120, retX 40, retY 0. For 120x200: retX 0, retY 40.
        int wh = w > h ? h : w;// 裁剪后所取的正方形区域边长
        int retX = w > h ? (w - h) / 2 : 0;//基于原图，取正方形左上角x坐标
        int retY = w > h ? 0 : (h - w) / 2;
        return Bitmap.createBitmap(source, retX, retY, wh, wh, null, false);
    }

    /**
     * To circle scaled bitmap.
     */
    private Bitmap toCircleScaled(Bitmap source, float width, float height) {
        // Stays null when an exception occurs, so callers may receive null.
        Bitmap result = null;
        if (source == null || source.isRecycled()) {
            return null;
        }
        try {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source
                    .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(),
                    source.getHeight());
            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent, so everything outside the circle stays
            // clear.
            canvas.drawARGB(0, 0, 0, 0);
            // The grey colour never shows: SRC_IN replaces it with the source's pixels and keeps
            // only the circle's coverage.
            paint.setColor(0xff424242);
            // The radius is half the source width, so the source is expected to be square, as
            // cropSquare returns.
            canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2,
                    source.getWidth() / 2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);

            float bitmapOrgW = output.getWidth();
            float bitmapOrgH = output.getHeight();
            int bitmapNewW = (int) width;
            int bitmapNewH = (int) height;

            Matrix matrix = new Matrix();
            // Scale factors map the circle image to the requested size. A 120x120 source with a
            // 48x48 target scales by 0.4 on each axis.
            float scaleWidth = (float) bitmapNewW / bitmapOrgW;
            float scaleHeight = (float) bitmapNewH / bitmapOrgH;
            matrix.postScale(scaleWidth, scaleHeight);
            result = Bitmap.createBitmap(output, 0, 0, (int) bitmapOrgW,
                    (int) bitmapOrgH, matrix, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 圆形图片外边框
     */
    private Bitmap addCircleBorder(Bitmap bitmap, int round) {
        // Null is returned for a null or recycled input, and stays null if creating the output
        // fails.
        Bitmap output = null;
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            int widthO = bitmap.getWidth();
            int heightO = bitmap.getHeight();
            Logger.log(tag, "widthO:" + widthO);
            Logger.log(tag, "heightO:" + heightO);
            // The output is larger by round on every side. For example, 48x48 with round 3 gives
            // 54x54.
            int width = widthO + round * 2;
            int height = heightO + round * 2;
            Logger.log(tag, "width:" + width);
            Logger.log(tag, "height:" + height);
            //画笔颜色
            int color = ContextCompat.getColor(context, R.color.pl_libpanda_panda_dan_mu_nick_name_color);
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            // The source rect and destination rect are the same size, so the bitmap is drawn
            // unscaled, shifted inward by round pixels.
            Rect rectSrc = new Rect(-round, -round, width - round, height - round);
            Rect rect = new Rect(0, 0, width, height);
            RectF rectF = new RectF(0, 0, width, height);
            paint.setAntiAlias(true);
            paint.setColor(color);
            // A filled oval in the nick-name colour covers the whole output and becomes the ring.
            canvas.drawOval(rectF, paint);
            // SRC_ATOP draws the avatar only where the oval already exists. The oval shows through
            // the avatar's transparent corners and around its edge as a border.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(bitmap, rectSrc, rect, paint);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return output;
    }

}
