/*
 * Applies the current skin to Android views: background images, app bar images and text colours,
 * each chosen by a string key. Every method first asks the shared SkinManager whether the skin is
 * ready, then maps the key to one of its getters. Images are loaded with Glide after the view's
 * next global layout, so the measured size can be used for decoding; the layout listener removes
 * itself after its first call. applyAppbarSkin also posts a SkinTypeInfo, carrying the key and a
 * boolean, on the default EventBus.
 */
package com.pridatra.videoliveplatform.mainpage.skin.runtime;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.pridatra.videoliveplatform.mainpage.skin.model.SkinTypeInfo;

/**
 * Skin feature, view
 */
public class SkinViews {

    /**
     * apply background to a view.
     *
     * @param view     target view to apply background.
     * @param bgPikKey key for parseing basic skin.
     */
    public static void applyBackgroundSkin(final View view, final String bgPikKey) {
        // A null view or key returns at once.
        if (view == null || bgPikKey == null) {
            return;
        }

        // Readiness is checked once here, and the getters below check it again; if it changed in
        // between, they return an empty string.
        boolean isSkinReady = SkinManager.parseSkinConfig().isSkinReady();
        if (isSkinReady) {
            String path = "";
            // Only tab_host_bg, home_navigation_view_b, home_navigation_view_s and side_bar_bg are
            // handled; any other key leaves path empty.
            switch (bgPikKey) {
                case "tab_host_bg":
                    path = SkinManager.parseSkinConfig().getTabHostBackground();
                    break;
                case "home_navigation_view_b":
                    path = SkinManager.parseSkinConfig().getHomeNavigationBackground();
                    break;
                case "home_navigation_view_s":
                    path = SkinManager.parseSkinConfig().getHomeNavigationSelectedBackground();
                    break;
                case "side_bar_bg":
                    path = SkinManager.parseSkinConfig().getSideBarBackground();
                    break;
            }
            // An empty path means there is no image for this key, so the view keeps its current
            // background.
            if (!TextUtils.isEmpty(path)) {
                final String finalPath = path;
                // Waits for a global layout pass so the view's measured size is known before the
                // image is requested.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = view.getMeasuredWidth();
                        int height = view.getMeasuredHeight();

                        // With a measured size, override makes Glide decode and centre-crop to
                        // exactly that size; a 1080 by 150 view gets a 1080 by 150 bitmap.
                        if (width > 0 && height > 0) {
                            Glide.with(view.getContext())
                                    .load(finalPath)
                                    .asBitmap()
                                    .centerCrop()
                                    .override(width, height)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            applyBitmap(resource, glideAnimation);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            // A failed load only runs the default handling, and
                                            // the background stays as it was.
                                            super.onLoadFailed(e, errorDrawable);
                                        }

                                        public void applyBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            view.setBackgroundDrawable(new BitmapDrawable(resource));
                                        }

                                    });
                        } else {
                            // A view still measured at 0 in either dimension gets the same request
                            // without override.
                            Glide.with(view.getContext())
                                    .load(finalPath)
                                    .asBitmap()
                                    .centerCrop()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            applyBitmap(resource, glideAnimation);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                        }

                                        public void applyBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            view.setBackgroundDrawable(new BitmapDrawable(resource));
                                        }

                                    });
                        }

                        // Removing the listener makes each applyBackgroundSkin call load the image
                        // once. removeOnGlobalLayoutListener exists only from JELLY_BEAN on, which
                        // is why older versions use removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }
    }


    /**
     * apply background to a view.
     * delay like tasks, use asynchronous
     *
     * @param view     target view to apply background.
     * @param bgPikKey key for parseing basic skin.
     */
    public static void applyAppbarSkin(final View view, final String bgPikKey) {
        // Same null guard as applyBackgroundSkin; no event is posted for a null view or key.
        if (view == null || bgPikKey == null) {
            return;
        }
        boolean isSkinReady = SkinManager.parseSkinConfig().isSkinReady();
        // When the skin is not ready, the event is posted at once with false, and no listener is
        // added.
        if (!isSkinReady) {
            //换肤对象无效
            de.greenrobot.event.EventBus.getDefault().post(new SkinTypeInfo(bgPikKey, false));
        } else {
            // path stays null for an unknown key, while getAppbarPath gives an empty string for a
            // known key that has no image.
            String path = null;
            switch (bgPikKey) {
                case "home_appbar_color":
                    path = SkinManager.parseSkinConfig().getAppbarPath("home");
                    break;
                case "game_appbar_color":
                    path = SkinManager.parseSkinConfig().getAppbarPath("game");
                    break;
                case "fun_appbar_color":
                    path = SkinManager.parseSkinConfig().getAppbarPath("fun");
                    break;
                case "follow_appbar_color":
                    path = SkinManager.parseSkinConfig().getAppbarPath("follow");
                    break;
            }
            // path is reassigned in the switch, so a final copy is needed for the anonymous
            // listener to capture it.
            final String finalPath = path;
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // A null or empty path posts true without loading anything, so an unknown key
                    // and a missing app bar image are both reported as true.
                    if (TextUtils.isEmpty(finalPath)) {
                        de.greenrobot.event.EventBus.getDefault()
                                .post(new SkinTypeInfo(bgPikKey, true));
                    } else {
                        // Sizes are read inside the callback, after layout, not when the listener
                        // is added.
                        int width = view.getMeasuredWidth();
                        int height = view.getMeasuredHeight();

                        // Same sizing rule as applyBackgroundSkin: override to the measured size
                        // only when both are above 0.
                        if (width > 0 && height > 0) {
                            Glide.with(view.getContext())
                                    .load(finalPath)
                                    .asBitmap()
                                    .centerCrop()
                                    .override(width, height)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            applyBitmap(resource, glideAnimation);
                                        }

                                        // Each finished request posts one event: false here, or
                                        // true once the bitmap is set.
                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                            de.greenrobot.event.EventBus.getDefault()
                                                    .post(new SkinTypeInfo(bgPikKey, false));
                                        }

                                        public void applyBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            // The event is posted after the background is set, so
                                            // a listener receiving true finds the new background
                                            // already on the view.
                                            view.setBackgroundDrawable(new BitmapDrawable(resource));
                                            de.greenrobot.event.EventBus.getDefault()
                                                    .post(new SkinTypeInfo(bgPikKey, true));
                                        }

                                    });
                        } else {
                            Glide.with(view.getContext())
                                    .load(finalPath)
                                    .asBitmap()
                                    .centerCrop()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            applyBitmap(resource, glideAnimation);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                            de.greenrobot.event.EventBus.getDefault()
                                                    .post(new SkinTypeInfo(bgPikKey, false));
                                        }

                                        public void applyBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            view.setBackgroundDrawable(new BitmapDrawable(resource));
                                            de.greenrobot.event.EventBus.getDefault()
                                                    .post(new SkinTypeInfo(bgPikKey, true));
                                        }

                                    });
                        }
                    }

                    // Removal runs after whichever branch was taken, including the empty-path
                    // case, so one layout pass leads to at most one event.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * apply text-color to a text-view
     *
     * @param view        target view to apply text-color.
     * @param colorPikKey key for parsing basic skin.
     * @param isSingle    is single color, or mutil-color.
     */
    public static void applyTextColor(TextView view, String colorPikKey, boolean isSingle) {
        if (view == null || colorPikKey == null) {
            return;
        }

        // Unlike the image methods, colours are set at once, with no layout listener.
        boolean isSkinReady = SkinManager.parseSkinConfig().isSkinReady();
        if (isSkinReady) {
            // isSingle chooses between the ColorStateList keys and the single-colour keys. A key
            // from the other group matches no case and leaves the text colour unchanged; for
            // example, entry_color with isSingle false does nothing.
            if (!isSingle) {
                //color state list render
                ColorStateList list = null;
                // home_appbar_color returns homeTextColor through getTabTextColors, and
                // tab_host_color returns defaultTextColor.
                switch (colorPikKey) {
                    case "home_appbar_color":
                        list = SkinManager.parseSkinConfig().getTabTextColors();
                        break;
                    case "game_appbar_color":
                        list = SkinManager.parseSkinConfig().getGameTextColors();
                        break;
                    case "fun_appbar_color":
                        list = SkinManager.parseSkinConfig().getFunTextColors();
                        break;
                    case "follow_appbar_color":
                        list = SkinManager.parseSkinConfig().getFollowTextColors();
                        break;
                    case "tab_host_color":
                        list = SkinManager.parseSkinConfig().getTabHostTextColors();
                        break;
                }
                // A null list means the skin is not ready or the key is unknown, so the current
                // colours are kept.
                if (list != null) {
                    view.setTextColor(list);
                }
            } else {
                int color = 0;
                switch (colorPikKey) {
                    case "entry_color":
                        color = SkinManager.parseSkinConfig().getEntryColor();
                        break;
                    case "entry_sub_color":
                        color = SkinManager.parseSkinConfig().getEntrySubColor();
                        break;
                    case "search_color":
                        color = SkinManager.parseSkinConfig().getSearchColor();
                        break;
                    case "onboard_color":
                        color = SkinManager.parseSkinConfig().getOnboardColor();
                        break;
                }
                // 0 stands for no colour, so a skinned colour of 0 is never applied; any other
                // ARGB int, such as 0xFFFF0000, is set as it is.
                if (color != 0) {
                    view.setTextColor(color);
                }
            }
        }
    }
}
