/*
 * Keeps four bitmap caches for barrage bubbles, one each for the icon, left, center and right
 * image, all keyed by bubble ID. parseBarrageBubbles saves the raw "barrage_bubble" JSON to
 * ConfigStore and starts one Glide download per image of each bubble. loadBubbleData replays the
 * same downloads from the saved text. Each bitmap reaches its cache only when Glide delivers it,
 * so the getters return null until then, after a failed load or after eviction.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import tv.panda.live.util.BitmapLruCache;

/**
 * 弹幕气泡ID,数据管理类。
 */
public class BarrageBubbleCache {

    /**
     * Each image part has its own cache and limit, so a bubble's icon can be evicted while its
     * left piece remains; callers must handle null from any single getter.
     */
    private static BitmapLruCache iconCache = new BitmapLruCache(128 * 1024); //128k
    private static BitmapLruCache leftImageCache = new BitmapLruCache(1 * 1024 * 1024); //1M
    private static BitmapLruCache centerImageCache = new BitmapLruCache(768 * 1024); //0.75M
    private static BitmapLruCache rightImageCache = new BitmapLruCache(1536 * 1024); //1.5M

    /**
     * Holds the four image URLs of one bubble; the fields start empty.
     */
    public static class BubbleItem {
        public String iconUrl = "";
        public String leftImageUrl = "";
        public String centerImageUrl = "";
        public String rightImageUrl = "";

        /**
         * optString yields "" for a missing key, so a bubble without "img_c" gets an empty center
         * URL rather than an exception.
         */
        public void parseJson(JSONObject jsonConf) {
            try {
                iconUrl = jsonConf.optString("icon");
                leftImageUrl = jsonConf.optString("img_l");
                centerImageUrl = jsonConf.optString("img_c");
                rightImageUrl = jsonConf.optString("img_r");
            } catch (Exception eg) {

            }
        }
    }

    /**
     * Returns true once every download has been requested, not when the images arrive. Returns
     * false if nothing was saved or the saved text fails to parse.
     */
    public static boolean loadBubbleData(final Context context, String curSign) {
        boolean bLoad = false;
        try {
            // The key read here must match the key parseBarrageBubbles writes, or nothing is found
            // and false is returned.
            String strJsonDanmuColor = ConfigStore.getString("barrage_bulle_data", "");
            if (TextUtils.isEmpty(strJsonDanmuColor)) {
                return bLoad;
            }
            // Each top-level key is a bubble ID whose value is an object with icon, img_l, img_c
            // and img_r. For example, {"7":{"icon":"u1"}} puts the icon bitmap under "7" in
            // iconCache.
            JSONObject jsonAvatar = new JSONObject(strJsonDanmuColor);
            Iterator<String> ite = jsonAvatar.keys();
            while (ite != null && ite.hasNext()) {
                final String key = ite.next();
                if (!TextUtils.isEmpty(key)) {
                    // optString returns an object value as its JSON text, which is parsed again. A
                    // non-object value makes new JSONObject throw, which ends the loop and returns
                    // false, though downloads for earlier keys are already running.
                    String jsonItem = jsonAvatar.optString(key, "");
                    BubbleItem barrageBubbleItem = new BubbleItem();
                    barrageBubbleItem.parseJson(new JSONObject(jsonItem));
                    // key is final so the callback can use it later; the put runs only when Glide
                    // delivers the decoded bitmap.
                    Glide.with(context).load(barrageBubbleItem.iconUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BarrageBubbleCache.iconCache.put(key, resource);
                        }

                        // onLoadFailed only defers to SimpleTarget, so a failed part stays absent
                        // from its cache.
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });
                    Glide.with(context).load(barrageBubbleItem.leftImageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BarrageBubbleCache.leftImageCache.put(key, resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });
                    Glide.with(context).load(barrageBubbleItem.centerImageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BarrageBubbleCache.centerImageCache.put(key, resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });
                    Glide.with(context).load(barrageBubbleItem.rightImageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BarrageBubbleCache.rightImageCache.put(key, resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });
                }
            }
            // Reached only after every key has been walked without an exception.
            bLoad = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bLoad;
    }

    /**
     * Reads "barrage_bubble" twice: once as text to persist and once as an object to iterate. On
     * Android's org.json, getString returns an object value as its JSON text. If the field is
     * missing, getString throws, so nothing is saved or downloaded and the previously saved data
     * stays.
     */
    public static void parseBarrageBubbles(final Context context, JSONObject jsonConf, final String confMd5) {
        try {
            String strJsonDanmuColor = jsonConf.getString("barrage_bubble");
            // The data is saved before the downloads start, so a later failure on one item still
            // leaves the full JSON for loadBubbleData.
            ConfigStore.putString("barrage_bulle_data", strJsonDanmuColor);
            JSONObject jsonAvatar = jsonConf.getJSONObject("barrage_bubble");
            Iterator<String> ite = jsonAvatar.keys();
            // JSONObject key order is not defined and the downloads run in parallel, so bitmaps
            // can arrive in any order.
            while (ite != null && ite.hasNext()) {
                final String key = ite.next();
                if (!TextUtils.isEmpty(key)) {
                    String jsonItem = jsonAvatar.optString(key, "");
                    BubbleItem barrageBubbleItem = new BubbleItem();
                    barrageBubbleItem.parseJson(new JSONObject(jsonItem));
                    // Same per-part download as in loadBubbleData; each part is cached under the
                    // bubble ID.
                    Glide.with(context).load(barrageBubbleItem.iconUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BarrageBubbleCache.iconCache.put(key, resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });
                    Glide.with(context).load(barrageBubbleItem.leftImageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BarrageBubbleCache.leftImageCache.put(key, resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });
                    Glide.with(context).load(barrageBubbleItem.centerImageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BarrageBubbleCache.centerImageCache.put(key, resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });
                    Glide.with(context).load(barrageBubbleItem.rightImageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BarrageBubbleCache.rightImageCache.put(key, resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });

                }
            }
        } catch (Exception eg) {

        }
    }

    /**
     * Returns null when the ID has no entry yet, its download failed or the bitmap was evicted.
     * Exceptions are printed and also yield null.
     */
    public static Bitmap getBubbleIcon(String bubbleID) {
        Bitmap bitmap = null;
        try {
            // bubbleID must equal the top-level key of the barrage_bubble JSON, because the load
            // callbacks cache under that key.
            bitmap = iconCache.getBitmap(bubbleID);
        } catch (Exception eg) {
            eg.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Same lookup against the left-image cache.
     */
    public static Bitmap getBubbleLeft(String bubbleID) {
        Bitmap bitmap = null;
        try {
            bitmap = leftImageCache.getBitmap(bubbleID);
        } catch (Exception eg) {
            eg.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Same lookup against the center-image cache.
     */
    public static Bitmap getBubbleCenter(String bubbleID) {
        Bitmap bitmap = null;
        try {
            bitmap = centerImageCache.getBitmap(bubbleID);
        } catch (Exception eg) {
            eg.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Same lookup against the right-image cache.
     */
    public static Bitmap getBubbleRight(String bubbleID) {
        Bitmap bitmap = null;
        try {
            bitmap = rightImageCache.getBitmap(bubbleID);
        } catch (Exception eg) {
            eg.printStackTrace();
        }
        return bitmap;
    }

}
