/*
 * Styles a gift broadcast banner view from a package image config and fills it with colored text
 * and combo digit images. Three cached image paths (head, background, tail) are looked up in
 * GiftImageCache and checked through checkImageReady. The cached bitmaps are used only when all
 * three are ready; otherwise bundled default drawables are shown. The config's text list is then
 * walked in order. Each entry becomes a span taken from the broadcast info, the config map or its
 * own content, and every span is appended to one builder that is set on the content text view.
 */
package com.pridatra.videoliveplatform.giftdisplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.BroadcastBanner;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsImageInfo;
import com.pridatra.videoliveplatform.util.StringFormatter;
import tv.panda.videoliveplatform.AppServices;

public class GiftBannerHelper extends GiftAnimationHelper {

    /**
     * Does nothing when packageGoodsImage is null. Otherwise informationLayout needs tv_head,
     * tv_tail and tv_content, and the config's streamer, pic and textList are dereferenced without
     * null checks.
     */
    public static void bindGiftBanner(AppServices pandaApp, Activity activity, PackageGoodsImageInfo.PackageGoodsImage packageGoodsImage, GiftBroadcastInfo giftBroadcastInfo, View informationLayout) {
        Context context   = pandaApp.getApplication();
        if (packageGoodsImage!=null){
            ImageView head = (ImageView) informationLayout.findViewById(R.id.tv_head);
            ImageView tail = (ImageView) informationLayout.findViewById(R.id.tv_tail);
            TextView  content = (TextView) informationLayout.findViewById(R.id.tv_content);

            // getGiftImagePath returns "" for a file that is not cached, so an empty path here
            // means that piece is missing.
            String headImagePath = GiftImageCache.getGiftImagePath(context, StringFormatter.getFileName(packageGoodsImage.streamer.pic.head));
            String contentImagePath = GiftImageCache.getGiftImagePath(context, StringFormatter.getFileName(packageGoodsImage.streamer.pic.background));
            String tailImagePath = GiftImageCache.getGiftImagePath(context, StringFormatter.getFileName(packageGoodsImage.streamer.pic.stern));
            //通过判断缓存图片是否都存在 判断需不需要去下载图片
            boolean headAllReady = checkImageReady(pandaApp,activity,headImagePath,packageGoodsImage.streamer.pic.head);
            boolean contentAllReady = checkImageReady(pandaApp,activity,contentImagePath,packageGoodsImage.streamer.pic.background);
            boolean tailAllReady = checkImageReady(pandaApp,activity,tailImagePath,packageGoodsImage.streamer.pic.stern);
            // One missing piece switches the whole banner to the default drawables, so cached and
            // default pieces are never mixed.
            if (headAllReady && contentAllReady && tailAllReady){
                Bitmap head_bm = BitmapFactory.decodeFile(headImagePath);
                if (head_bm!=null){
                    // The bitmap's pixel size is halved and the halves are passed to dpToPx as dp;
                    // a 120x60 bitmap gives 60 and 30 dp before conversion.
                    int head_width = tv.panda.utils.DisplayUtils.dpToPx(context, head_bm.getWidth()/2);
                    int head_height = tv.panda.utils.DisplayUtils.dpToPx(context, head_bm.getHeight()/2);
                    head.setImageBitmap(head_bm);
                    head.setLayoutParams(new LinearLayout.LayoutParams(head_width,head_height));
                }
                Bitmap bottom_bm = BitmapFactory.decodeFile(tailImagePath);
                if (bottom_bm!=null){
                    int bottom_width = tv.panda.utils.DisplayUtils.dpToPx(context, bottom_bm.getWidth()/2);
                    int bottom_height = tv.panda.utils.DisplayUtils.dpToPx(context, bottom_bm.getHeight()/2);
                    tail.setImageBitmap(bottom_bm);
                    tail.setLayoutParams(new LinearLayout.LayoutParams(bottom_width,bottom_height));
                }
                // The background bitmap fills the content view, so its drawn size follows the text
                // view rather than the image.
                content.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(contentImagePath)));
            }else{
                head.setImageResource(R.drawable.gift_common_banner_head_bg);
                tail.setImageResource(R.drawable.gift_common_banner_tail_bg);
                content.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gift_common_banner_content_bg));
            }
            //样式加载完成 加载文案
            SpannableStringBuilder spanBuilderString = new SpannableStringBuilder();
            // Each entry yields at most one colored span, or digit images for localImage, appended
            // in list order; unknown types add nothing.
            for (PackageGoodsImageInfo.Text text : packageGoodsImage.streamer.textList) {
                // These defaults are reset for each entry: an empty message and white.
                String  msg = "";
                String  msgColor = "#FFFFFF";
                SpannableString spStr = null;
                if ("remoteText".equals(text.type)){
                    // from.nickName and to.nickName select the sender or receiver name; any other
                    // content leaves the message empty, so the entry adds nothing.
                    if ("from.nickName".equals(text.content)){
                        msg = giftBroadcastInfo.fromNickName;
                    }else if ("to.nickName".equals(text.content)){
                        msg = giftBroadcastInfo.toNickName;
                    }
                    if (!TextUtils.isEmpty(msg)){
                        msgColor = tv.panda.utils.ColorUtils.normalizeColor(text.color);
                        if (TextUtils.isEmpty(msgColor)){
                            msgColor = "#FFFFFF";
                        }
                        spStr = new SpannableString(msg);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(msgColor));
                        spStr.setSpan(colorSpan, 0, spStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }else if ("flexibleText".equals(text.type)){
                    // Uses the entry's content as a key into the broadcast's banner config map.
                    // The item's own color is used first, then the entry's color, and white if
                    // normalizing yields nothing.
                    if (giftBroadcastInfo.mBannerConfItemMap!=null&&giftBroadcastInfo.mBannerConfItemMap.containsKey(text.content)){
                        GiftBroadcastInfo.BannerConfItem bannerConfItem = giftBroadcastInfo.mBannerConfItemMap.get(text.content);
                        if (bannerConfItem!=null){
                            msg = bannerConfItem.value;
                            msgColor = bannerConfItem.color;
                        }
                        if (!TextUtils.isEmpty(msg)){
                            if (TextUtils.isEmpty(msgColor)){
                                msgColor = text.color;
                            }
                            msgColor = tv.panda.utils.ColorUtils.normalizeColor(msgColor);
                            if (TextUtils.isEmpty(msgColor)){
                                msgColor = "#FFFFFF";
                            }
                            spStr = new SpannableString(msg);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(msgColor));
                            spStr.setSpan(colorSpan, 0, spStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }else if ("localText".equals(text.type)){
                    // The content is taken as given. The color is normalized and falls back to
                    // white.
                    msgColor = tv.panda.utils.ColorUtils.normalizeColor(text.color);
                    if (TextUtils.isEmpty(msgColor)){
                        msgColor = "#FFFFFF";
                    }
                    spStr = new SpannableString(text.content);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(msgColor));
                    spStr.setSpan(colorSpan, 0, spStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else if ("localImage".equals(text.type)){
                    try {
                        // Digits are drawn only for a combo count above zero. A null or
                        // non-numeric usercombo throws into the empty catch and skips the images,
                        // keeping whatever was already appended. Each character indexes
                        // digitImages, so "12" appends the combo prefix and then image spans for 1
                        // and 2, each laid over its own digit character.
                        if (Integer.parseInt(giftBroadcastInfo.usercombo)>0){
                            spanBuilderString.append(getComboPrefix(context));
                            for (int i = 0; i < giftBroadcastInfo.usercombo.length(); i++) {
                                String indexNum = giftBroadcastInfo.usercombo.substring(i, i + 1);
                                int id = BroadcastBanner.digitImages[Integer.parseInt(indexNum)];
                                SpannableString spannableString = new SpannableString(indexNum);
                                ImageSpan ims = new ImageSpan(content.getContext(), id);
                                spannableString.setSpan(ims, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spanBuilderString.append(spannableString);
                            }
                        }
                    }catch (Exception e){
                    }
                }
                // Text spans get a trailing space as a separator; localImage entries leave spStr
                // null and add none.
                if (spStr!=null){
                    spanBuilderString.append(spStr);
                    spanBuilderString.append(" ");
                }
                // The builder is set on the view after every entry, so the view shows the text
                // built so far and ends with the full banner text.
                content.setText(spanBuilderString);
            }

        }

    }

}
