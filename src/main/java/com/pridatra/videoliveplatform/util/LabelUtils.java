/*
 * Shows a corner label on a TextView with a downloaded background image, or hides and clears it.
 * isTagSwitchVisible decides from logoIconTag and onlyList whether the label applies.
 * bindCornerLabel then loads the image with Glide as a bitmap and fills the view only if the view
 * still expects that image.
 */
package com.pridatra.videoliveplatform.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.config.ConfigManager;

import tv.panda.videoliveplatform.AppServices;

public class LabelUtils {

    /**
     * @param pandaApp      主站app
     * @param label         标签view
     * @param labelMsg      标签content
     * @param logoIconUrl   标签背景(放在view的tag中)
     * @param logoIconTag   标签开关
     * @param onlyList      是否只显示列表标签
     * @return 是否开始加载标签背景
     */
    public static boolean bindCornerLabel(final AppServices pandaApp, final TextView label,
                                              final String labelMsg, final String logoIconUrl, final String logoIconTag,
                                              final boolean onlyList) {
        // A missing app, view, url or tag hides and clears the label and returns false.
        boolean result = false;
        // 判断空
        if (pandaApp == null || label == null || TextUtils.isEmpty(logoIconUrl) || TextUtils.isEmpty(logoIconTag)) {
            if (label != null) {
                label.setVisibility(View.GONE);
                label.setBackgroundDrawable(null);
                label.setText("");
            }
        } else if (isTagSwitchVisible(logoIconTag, onlyList)){
            // The url is stored in the view's tag before loading. If a recycled view is rebound to
            // another url first, the late bitmap no longer matches and is dropped.
            label.setTag(logoIconUrl);
            com.bumptech.glide.request.target.SimpleTarget target = new com.bumptech.glide.request.target.SimpleTarget() {
                @Override
                public void onResourceReady(Object drawable, com.bumptech.glide.request.animation.GlideAnimation anim) {
                    // asBitmap below makes the delivered resource a Bitmap.
                    Bitmap bitmap = (Bitmap) drawable;
                    applyBitmap(bitmap, anim);
                }

                public void applyBitmap(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                    try {
                        if (label.getTag() instanceof String) {
                            String tagUrl = (String) label.getTag();
                            if (tagUrl.equals(logoIconUrl)) {
                                BitmapDrawable bd = new BitmapDrawable(
                                        pandaApp.getApplication().getResources(), bitmap);
                                label.setBackgroundDrawable(bd);
                                label.setText(labelMsg);
                                label.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while applying hides and clears the label, just like the
                        // empty-input case.
                        if (label != null) {
                            label.setVisibility(View.GONE);
                            label.setBackgroundDrawable(null);
                            label.setText("");
                        }
                    }
                }
            };
            com.bumptech.glide.Glide.with(pandaApp.getApplication().getApplicationContext())
                    .load(ConfigManager.getStringConfig(logoIconUrl)).asBitmap().into(target);
            // true means the load was started, not that the image has arrived.
            result = true;
        } else {
            label.setVisibility(View.GONE);
            label.setBackgroundDrawable(null);
            label.setText("");
        }
        return result;
    }

    /**
     * Tags "3" and "4" show in both modes; "6" and "7" show only when onlyList is false. For
     * example, tag "6" with onlyList true gives false, and any other tag gives false. logoIconTag
     * must not be null.
     */
    public static boolean isTagSwitchVisible(String logoIconTag, boolean onlyList){
        return (!onlyList && (logoIconTag.equals("3") || logoIconTag.equals("4")) ||
                (onlyList && (logoIconTag.equals("3") || logoIconTag.equals("4"))) ||
                (!onlyList && (logoIconTag.equals("6") || logoIconTag.equals("7"))));
    }
}
