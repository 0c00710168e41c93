/*
 * Checks an unpacked skin directory, reads its manifest into colors and image paths, then loads
 * the tab icons and other images in the background and announces when all of them are ready.
 * loadSkin calls prepareSkin, which finds SkinManifest.xml, parses it into skinConfig and checks
 * that every image it names exists in the directory. It then calls parseSkinConfig, which fills
 * the path and color fields. loadSkinResources must run after that: it adds up the expected images
 * in expectedCount, then starts Glide loads. Each success calls onImageLoaded, and when
 * loadedCount reaches expectedCount, finishLoading marks the state FINISHED and posts
 * BooleanResult(true) on the default EventBus.
 */
package com.pridatra.videoliveplatform.mainpage.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.blankj.utilcode.util.FileIOUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.pridatra.videoliveplatform.mainpage.skin.model.BooleanResult;
import com.pridatra.videoliveplatform.mainpage.skin.model.SkinConfig;
import com.pridatra.videoliveplatform.mainpage.skin.runtime.SkinFiles;
import com.pridatra.videoliveplatform.mainpage.skin.runtime.SkinParser;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tv.panda.utils.DisplayUtils;
import tv.panda.utils.FileUtils;

/**
 * 皮肤模块，所有皮肤UI信息都是从SkinConfig解析出来的
 */
public abstract class AppSkinImpl {
    /**默认字体颜色**/
    protected ColorStateList defaultTextColor = null;

    //四个TAB字体颜色
    protected ColorStateList homeTextColor = null;
    protected ColorStateList gameTextColor = null;
    protected ColorStateList funTextColor = null;
    protected ColorStateList followTextColor = null;

    //五个TAB的图标
    protected StateListDrawable homeIconDrawable = null;
    protected StateListDrawable gameIconDrawable = null;
    protected StateListDrawable xingyanIconDrawable = null;
    protected StateListDrawable funIconDrawable = null;
    protected StateListDrawable followIconDrawable = null;

    //皮肤图片的路径
    protected String sideBgPath = "";
    protected String searchIconPath = "";
    protected String tabhostBgPath = "";
    protected String onboardSmallPath = "";
    protected String onboardBigPath = "";
    protected String homeBgPath = "";
    protected String gameBgPath = "";
    protected String funBgPath = "";
    protected String followBgPath = "";

    /**
     * TAB字体的颜色，包括选中和未选中
     **/
    @ColorInt
    protected int normalTextColor = 0;
    /**
     * Filled from the sub text color of the text color section, not from a field called selected.
     */
    @ColorInt
    protected int selectedTextColor = 0;

    //searchIcon颜色
    @ColorInt
    protected int searchIconColor = 0;

    /**
     * Stays 0 until the onboard text color is parsed.
     */
    @ColorInt
    protected int onboardColor = 0;

    /**
     * Full paths of the onboard pendant images, built by initPaths; stays null when the manifest
     * lists no items.
     */
    protected List<String> itemPaths = null;

    //五个图标选中与未选中的高度是否不一致
    protected boolean homeHeightDiffers = false;
    /**
     * Each of these flags is set by setTabIconDrawables and is true when the selected and normal
     * icons of that tab have different intrinsic heights.
     */
    protected boolean gameHeightDiffers = false;
    protected boolean xingyanHeightDiffers = false;
    protected boolean funHeightDiffers = false;
    protected boolean followHeightDiffers = false;

    //皮肤数据是否加载完成
    protected boolean loadFinished = false;

    /**
     * Set by prepareSkin when a manifest is found. Every later step reads it without a null check,
     * so it must only be used after prepareSkin has returned true.
     */
    protected SkinConfig skinConfig = null;

    //设备屏幕密度
    protected float density = 0.0F;
    //解析完成后相应图片加载完成的数量
    protected AtomicInteger loadedCount = new AtomicInteger(0);
    //期望加载完成的图片数量
    protected AtomicInteger expectedCount = new AtomicInteger(0);

    /**
     * 获取设备的density
     *
     * @param context 上下文
     * @return 返回density，未获取到默认0.0f
     */
    protected static float getScreenDensity(Context context) {
        // If there is no window manager or default display, the fresh DisplayMetrics is returned
        // unfilled, so the caller gets its default density instead of the real one.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        // This value belongs in the density field before icons load. With 0, scaleBitmapDrawable
        // returns null and no tab icon pair is stored.
        return dm.density;
    }

    /**
     * Directory that holds the manifest, ending in a separator. It is put in front of every
     * relative image name from the manifest.
     */
    protected String skinDir = "";

    /**
     * Parsing runs only after the checks pass, because it needs skinDir and skinConfig, which
     * prepareSkin sets. On failure, the cache for the given path is cleared through SkinFiles and
     * false is returned.
     */
    protected boolean loadSkin(String zipPath) {
        //如果皮肤资源准备失败，需要清空掉缓存文件
        if (prepareSkin(zipPath)) {
            parseSkinConfig();
            return true;
        }
        SkinFiles.clearSkinCache(zipPath);
        return false;
    }

    //皮肤加载状态
    protected LoadSkinState loadState = LoadSkinState.NONE;

    /**
     * 根据skinConfig解析皮肤信息
     */
    private void parseSkinConfig() {
        // Paths are built before the colors. The color steps below do not depend on them.
        initPaths();
        setDefaultTextColor(skinConfig.tabhost.getTextColor(), skinConfig.tabhost.getTextColorSel());
        setTabTextColor(skinConfig.homeTab.getTextColor(), skinConfig.homeTab.getTextColorSel(), "home");
        setTabTextColor(skinConfig.gameTab.getTextColor(), skinConfig.gameTab.getTextColorSel(), "game");
        setTabTextColor(skinConfig.funTab.getTextColor(), skinConfig.funTab.getTextColorSel(), "fun");
        setTabTextColor(skinConfig.followTab.getTextColor(), skinConfig.followTab.getTextColorSel(), "follow");
        // All four colors share one try block. A malformed earlier value makes Color.parseColor
        // throw and skips the later ones, which keep their previous values. For example, a bad
        // text color leaves searchIconColor and onboardColor untouched.
        try {
            if (!TextUtils.isEmpty(skinConfig.textColor.getTextColor())) {
                normalTextColor = Color.parseColor(skinConfig.textColor.getTextColor());
            }
            if (!TextUtils.isEmpty(skinConfig.textColor.getSubTextColor())) {
                selectedTextColor = Color.parseColor(skinConfig.textColor.getSubTextColor());
            }
            if (!TextUtils.isEmpty(skinConfig.search.getTextColor())) {
                searchIconColor = Color.parseColor(skinConfig.search.getTextColor());
            }
            if (!TextUtils.isEmpty(skinConfig.onboard.getTextColor())) {
                onboardColor = Color.parseColor(skinConfig.onboard.getTextColor());
            }


        } catch (Exception e) {
        }
    }

    /**
     * 校验皮肤包是否合法：
     * 1.需要解析出皮肤配置文件
     * 2.配置中出现的图片都必须存在对应的静态资源
     *
     * @param zipPath 皮肤包路径
     * @return 皮肤包是否合法
     */
    protected boolean prepareSkin(String zipPath) {
        // The argument must already be a directory, not an archive file; anything else fails at
        // once.
        if (!FileUtils.isDir(zipPath)) {
            return false;
        }
        // Lists files recursively. The same list serves every existence check below.
        List<File> files = FileUtils.listFilesInDir(zipPath, true);
        for (File file : files) {
            String name = file.getName();
            //找到XML字节流
            if (name.equals("SkinManifest.xml")) {
                // The first file named SkinManifest.xml that the listing returns is used, and the
                // loop stops there.
                byte[] bytes = FileIOUtils.readFile2BytesByStream(file.getAbsolutePath());
                String absolutePath = file.getAbsolutePath();
                // Cuts the manifest path at its last slash. For example,
                // /a/skin/res/SkinManifest.xml gives /a/skin/res/ as the directory.
                skinDir = absolutePath.substring(0, absolutePath.lastIndexOf("/")) + File.separator;
                skinConfig = SkinParser.parseSkinConfig(new ByteArrayInputStream(bytes));
                break;
            }
        }
        // With no manifest found, skinConfig is not set here and the package is rejected.
        if (skinConfig == null) return false;

        // 开始严格校验各种情况不可能展示的皮肤
        String home_Icon = skinConfig.home.getIcon();
        String home_Icon_sel = skinConfig.home.getIconSel();
        String game_Icon = skinConfig.game.getIcon();
        String game_Icon_sel = skinConfig.game.getIconSel();
        String xingyan_Icon = skinConfig.xingyan.getIcon();
        String xingyan_Icon_sel = skinConfig.xingyan.getIconSel();
        String fun_Icon = skinConfig.fun.getIcon();
        String fun_Icon_sel = skinConfig.fun.getIconSel();
        String follow_Icon = skinConfig.follow.getIcon();
        String follow_Icon_sel = skinConfig.follow.getIconSel();

        String search_icon = skinConfig.search.getSearchIcon();
        String bg_side = skinConfig.sidebar.getBackground();
        String bg_home = skinConfig.homeTab.getBackground();
        String bg_game = skinConfig.gameTab.getBackground();
        String bg_fun = skinConfig.funTab.getBackground();
        String bg_follow = skinConfig.followTab.getBackground();
        String bg_onboard_s = skinConfig.onboard.getBgSmall();
        String bg_onboard_b = skinConfig.onboard.getBgBig();
        List<SkinConfig.ItemSkin> items = skinConfig.onboard.items;
        // The onboard item list must exist and hold exactly 0, 1 or 6 entries. For example, a list
        // of 3 items rejects the whole package before any image is checked.
        if (items != null && (items.size() == 1 || items.size() == 6 || items.size() == 0)) {
            for (SkinConfig.ItemSkin item : items) {
                // A blank pendant is allowed, but a named one must exist in the listing.
                if (!isIconValid(item.getPendant(), files)) {
                    //如果存在这些配置，需要相应的静态资源
                    return false;
                }
            }
        } else {
            return false;
        }
        // Each single image is optional, but a named one must be present, or the package is
        // rejected.
        if (!isIconValid(search_icon, files)) return false;
        if (!isIconValid(bg_side, files)) return false;
        if (!isIconValid(skinConfig.tabhost.getBackground(), files)) return false;

        if (!isIconValid(bg_home, files)) return false;
        if (!isIconValid(bg_game, files)) return false;
        if (!isIconValid(bg_fun, files)) return false;
        if (!isIconValid(bg_follow, files)) return false;
        if (!isIconValid(bg_onboard_s, files)) return false;
        if (!isIconValid(bg_onboard_b, files)) return false;

        //TAB图标，缺一不可，允许都为空
        if (!isIconPairValid(home_Icon, home_Icon_sel, files)) return false;
        if (!isIconPairValid(game_Icon, game_Icon_sel, files)) return false;
        if (!isIconPairValid(xingyan_Icon, xingyan_Icon_sel, files)) return false;
        if (!isIconPairValid(fun_Icon, fun_Icon_sel, files)) return false;
        if (!isIconPairValid(follow_Icon, follow_Icon_sel, files)) return false;

        return true;
    }

    /**
     * 图标校验，允许不存在，但是一旦存在，需要和normal同时存在
     */
    protected boolean isIconPairValid(String normalIcon, String selIcon, List<File> files) {
        // Both names empty is valid, and so is both named and both found by
        // SkinFiles.containsFile. One name without the other is invalid, and so is a named file
        // that is missing.
        if ((!TextUtils.isEmpty(normalIcon) || !TextUtils.isEmpty(selIcon))) {
            if (!TextUtils.isEmpty(normalIcon) && !TextUtils.isEmpty(selIcon)) {
                if (SkinFiles.containsFile(normalIcon, files) && SkinFiles.containsFile(selIcon, files)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 图标校验，允许不存在，但是一旦存在，需要静态资源存在
     */
    protected boolean isIconValid(String icon, List<File> files) {
        // An empty or null name means the image is not used, so it passes. The second empty check
        // below can then only be true.
        if (TextUtils.isEmpty(icon)) return true;
        if (!TextUtils.isEmpty(icon)) {
            if (SkinFiles.containsFile(icon, files)) return true;
        }
        return false;
    }

    /**
     * Counting runs in full before any load starts, so onImageLoaded always compares against the
     * complete total. For example, two complete icon pairs, six named items and a tab host
     * background give 2 + 6 + 1 = 9 expected loads.
     */
    protected void loadSkinResources(Context context) {
        String home_Icon = skinConfig.home.getIcon();
        String home_Icon_sel = skinConfig.home.getIconSel();
        String game_Icon = skinConfig.game.getIcon();
        String game_Icon_sel = skinConfig.game.getIconSel();
        String xingyan_Icon = skinConfig.xingyan.getIcon();
        String xingyan_Icon_sel = skinConfig.xingyan.getIconSel();
        String fun_Icon = skinConfig.fun.getIcon();
        String fun_Icon_sel = skinConfig.fun.getIconSel();
        String follow_Icon = skinConfig.follow.getIcon();
        String follow_Icon_sel = skinConfig.follow.getIconSel();

        countIconPair(home_Icon, home_Icon_sel);
        countIconPair(game_Icon, game_Icon_sel);
        countIconPair(xingyan_Icon, xingyan_Icon_sel);
        countIconPair(fun_Icon, fun_Icon_sel);
        countIconPair(follow_Icon, follow_Icon_sel);

        if (itemPaths != null) {
            for (String item : itemPaths) {
                if (!TextUtils.isEmpty(item)) {
                    expectedCount.getAndAdd(1);
                }
            }
        }

        // This counts from the same config value that initPaths used for tabhostBgPath, so the
        // load started below happens exactly when it was counted.
        if (!TextUtils.isEmpty(skinConfig.tabhost.getBackground())) {
            expectedCount.getAndAdd(1);
        }

        // With nothing to load, finishing happens here, because no callback would ever reach the
        // total.
        if (expectedCount.get() == 0) {
            //无需加载任何图片
            finishLoading();
        }

        if (itemPaths != null) {
            for (String item : itemPaths) {
                if (!TextUtils.isEmpty(item)) {
                    loadOnboardItem(context, item);
                }
            }
        }
        // Returns without loading when tabhostBgPath is empty, matching the count above.
        loadTabHostBg(context, tabhostBgPath);

        if (!TextUtils.isEmpty(home_Icon) && !TextUtils.isEmpty(home_Icon_sel)) {
            loadTabIcons(context, home_Icon, home_Icon_sel, "home");
        }
        if (!TextUtils.isEmpty(game_Icon) && !TextUtils.isEmpty(game_Icon_sel)) {
            loadTabIcons(context, game_Icon, game_Icon_sel, "game");
        }
        if (!TextUtils.isEmpty(xingyan_Icon) && !TextUtils.isEmpty(xingyan_Icon_sel)) {
            // The key "xinyan" must match the case label in setTabIconDrawables, which stores the
            // xingyan icon.
            loadTabIcons(context, xingyan_Icon, xingyan_Icon_sel, "xinyan");
        }
        if (!TextUtils.isEmpty(fun_Icon) && !TextUtils.isEmpty(fun_Icon_sel)) {
            loadTabIcons(context, fun_Icon, fun_Icon_sel, "fun");
        }
        if (!TextUtils.isEmpty(follow_Icon) && !TextUtils.isEmpty(follow_Icon_sel)) {
            loadTabIcons(context, follow_Icon, follow_Icon_sel, "follow");
        }
    }

    /**
     * TAB的两个icon都存在时，期望加载的图片数量加一
     */
    private void countIconPair(String normalIcon, String selIcon) {
        // One per complete pair. loadTabIcons reports a single load only after both images
        // succeed.
        if (!TextUtils.isEmpty(normalIcon) && !TextUtils.isEmpty(selIcon)) {
            expectedCount.getAndAdd(1);
        }
    }

    /**
     * 先后加载TAB的未选中和选中图标，两张都加载并缩放成功后保存
     *
     * @param normal 未选中图标
     * @param sel    选中图标
     * @param type   TAB类型
     */
    protected void loadTabIcons(final Context context, final String normal, final String sel, final String type) {
        // The selected image is requested only after the normal one has loaded and scaled. If
        // either load fails or scaling returns null, nothing is stored for this tab and no load is
        // recorded.
        Glide.with(context).load(skinDir + normal).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (bitmap != null) {
                            final BitmapDrawable normalDrawable = scaleBitmapDrawable(bitmap);
                            if (normalDrawable != null) {
                                Glide.with(context).load(skinDir + sel).asBitmap()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                                if (bitmap != null) {
                                                    BitmapDrawable selDrawable = scaleBitmapDrawable(bitmap);
                                                    if (selDrawable != null) {
                                                        // The selected drawable goes first, in the order
                                                        // setTabIconDrawables expects.
                                                        setTabIconDrawables(selDrawable, normalDrawable, type);
                                                        onImageLoaded();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onLoadFailed(Exception e, Drawable errorDrawable) {

                                            }
                                        });
                            }
                        }

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    }
                });
    }

    //记录加载数量，全部加载完成后结束加载
    private synchronized void onImageLoaded() {
        // The method is synchronized, so the increment and the comparison happen together and only
        // the call that reaches the total finishes. With 9 expected, the ninth success does it.
        loadedCount.getAndAdd(1);
        if (loadedCount.get() == expectedCount.get()) {
            finishLoading();
        }
    }

    //加载完成后更新状态并发送通知
    private void finishLoading() {
        // Subscribers to BooleanResult on the default EventBus learn from this post that the skin
        // is ready to apply.
        loadFinished = true;
        setLoadState(LoadSkinState.FINISHED);
        EventBus.getDefault().post(new BooleanResult(true));
    }

    protected void setLoadState(LoadSkinState state) {
        this.loadState = state;
    }

    /**
     * 48px或90px的正方形图标按屏幕密度缩放，其他尺寸返回null
     */
    protected BitmapDrawable scaleBitmapDrawable(Bitmap bitmap) {
        // Only 48x48 or 90x90 images are accepted. The size is halved, then multiplied by density.
        // For example, 90 px at density 3 gives 45 * 3 = 135 px, a scale of 1.5, while 48 px at
        // density 2 gives 48 px, a scale of 1.0. Halving is exact for both sizes.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float targetW = 0;
        float targetH = 0;
        if ((w == 48 && h == 48) || (w == 90 && h == 90)) {
            targetW = (w / 2) * density;
            targetH = (h / 2) * density;
        }

        // A target of zero means the size is not supported or density is 0, and both lead to null.
        if (targetW != 0.0F && targetH != 0.0F) {
            float scaleWidth = targetW / w;
            float scaleHeight = targetH / h;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap scaleImage = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            BitmapDrawable normalDrawable = new BitmapDrawable(scaleImage);
            return normalDrawable;
        }
        return null;
    }

    /**
     * 保存TAB图标，同时记录normal和selected的高度是否不一致
     *
     * @param selectDrawable 选中图标
     * @param normalDrawable 没有选中的图标
     * @param type           TAB类型
     */
    protected synchronized void setTabIconDrawables(Drawable selectDrawable, Drawable normalDrawable, String type) {
        // StateListDrawable uses the first entry that matches. The selected entry must come before
        // the empty set, which matches every state; in the other order the selected icon would
        // never show.
        StateListDrawable stateListDrawable = new StateListDrawable();
        //高亮的图标
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectDrawable);
        //默认的图标
        stateListDrawable.addState(new int[]{}, normalDrawable);
        // When either drawable is null, both heights stay 0 and the flag becomes false.
        int selHeight = 0, normalHeight = 0;
        if (selectDrawable != null && normalDrawable != null) {
            selHeight = selectDrawable.getIntrinsicHeight();
            normalHeight = normalDrawable.getIntrinsicHeight();
        }
        // A type with no case leaves every field unchanged. The "xinyan" case fills the xingyan
        // fields.
        switch (type) {
            case "home":
                homeIconDrawable = stateListDrawable;
                if (selHeight != normalHeight) {
                    homeHeightDiffers = true;
                } else {
                    homeHeightDiffers = false;
                }
                break;
            case "game":
                gameIconDrawable = stateListDrawable;
                if (selHeight != normalHeight) {
                    gameHeightDiffers = true;
                } else {
                    gameHeightDiffers = false;
                }
                break;
            case "xinyan":
                xingyanIconDrawable = stateListDrawable;
                if (selHeight != normalHeight) {
                    xingyanHeightDiffers = true;
                } else {
                    xingyanHeightDiffers = false;
                }
                break;
            case "fun":
                funIconDrawable = stateListDrawable;
                if (selHeight != normalHeight) {
                    funHeightDiffers = true;
                } else {
                    funHeightDiffers = false;
                }
                break;
            case "follow":
                followIconDrawable = stateListDrawable;
                if (selHeight != normalHeight) {
                    followHeightDiffers = true;
                } else {
                    followHeightDiffers = false;
                }
                break;
        }
    }

    protected void initPaths() {
        // Each path is either empty, when the manifest leaves it out, or skinDir plus the manifest
        // name, so callers can test it with TextUtils.isEmpty.
        sideBgPath = TextUtils.isEmpty(skinConfig.sidebar.getBackground()) ? "" : skinDir + skinConfig.sidebar.getBackground();
        tabhostBgPath = TextUtils.isEmpty(skinConfig.tabhost.getBackground()) ? "" : skinDir + skinConfig.tabhost.getBackground();
        onboardBigPath = TextUtils.isEmpty(skinConfig.onboard.getBgBig()) ? "" : skinDir + skinConfig.onboard.getBgBig();
        onboardSmallPath = TextUtils.isEmpty(skinConfig.onboard.getBgSmall()) ? "" : skinDir + skinConfig.onboard.getBgSmall();
        homeBgPath = TextUtils.isEmpty(skinConfig.homeTab.getBackground()) ? "" : skinDir + skinConfig.homeTab.getBackground();
        gameBgPath = TextUtils.isEmpty(skinConfig.gameTab.getBackground()) ? "" : skinDir + skinConfig.gameTab.getBackground();
        funBgPath = TextUtils.isEmpty(skinConfig.funTab.getBackground()) ? "" : skinDir + skinConfig.funTab.getBackground();
        followBgPath = TextUtils.isEmpty(skinConfig.followTab.getBackground()) ? "" : skinDir + skinConfig.followTab.getBackground();
        searchIconPath = TextUtils.isEmpty(skinConfig.search.getSearchIcon()) ? "" : skinDir + skinConfig.search.getSearchIcon();

        List<SkinConfig.ItemSkin> items = skinConfig.onboard.items;
        // With no items, itemPaths keeps its earlier value, which is null on a fresh instance.
        if (items != null && items.size() > 0) {
            itemPaths = new ArrayList<>(1);
            for (SkinConfig.ItemSkin item : items) {
                // The pendant name is added without an empty check. Only the full path is tested
                // later in loadSkinResources.
                itemPaths.add(skinDir + item.getPendant());
            }
        }
    }

    /**
     * Both colors are required. The selected color maps to the selected state and the plain color
     * to every other state. A parse failure leaves defaultTextColor as it was.
     */
    protected void setDefaultTextColor(String color, String selColor) {
        if (TextUtils.isEmpty(color) || TextUtils.isEmpty(selColor)) {
            return;
        }
        try {
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{},
            };
            int[] colors = new int[]{
                    Color.parseColor(selColor),
                    Color.parseColor(color)
            };
            defaultTextColor = new ColorStateList(states, colors);
        } catch (Exception e) {
        }
    }


    protected void setTabTextColor(String normalColor, String selectColor, String type) {
        if (TextUtils.isEmpty(normalColor) || TextUtils.isEmpty(selectColor)) {
            return;
        }
        try {
            // Selected, checked, activated and pressed all take the selected color, and they come
            // before the empty catch-all. For example, a tab that is pressed but not selected
            // still shows the selected color.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{android.R.attr.state_checked},
                    new int[]{android.R.attr.state_activated},
                    new int[]{android.R.attr.state_pressed},
                    new int[]{},
            };
            int[] colors = new int[]{
                    Color.parseColor(selectColor),
                    Color.parseColor(selectColor),
                    Color.parseColor(selectColor),
                    Color.parseColor(selectColor),
                    Color.parseColor(normalColor)
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            // Only home, game, fun and follow have text colors. Any other type builds the list and
            // then discards it.
            switch (type) {
                case "home":
                    homeTextColor = colorStateList;
                    break;
                case "game":
                    gameTextColor = colorStateList;
                    break;
                case "fun":
                    funTextColor = colorStateList;
                    break;
                case "follow":
                    followTextColor = colorStateList;
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the pendant center-cropped to a square of 55 dp. The bitmap itself is not stored; a
     * success only counts toward the total.
     */
    protected void loadOnboardItem(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            int size = DisplayUtils.dp2px(context, 55.0F);
            Glide.with(context).load(path).asBitmap().centerCrop()
                    .override(size, size)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (bitmap != null) {
                                onImageLoaded();
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {

                        }
                    });
        }
    }

    protected void loadTabHostBg(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            // Loaded center-cropped to the screen width and a height of 50 dp. A success only
            // counts toward the total.
            Glide.with(context).load(path).asBitmap().centerCrop()
                    .override(DisplayUtils.getScreenWidth(context), DisplayUtils.dp2px(context, 50.0F))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (bitmap != null) {
                                onImageLoaded();
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {

                        }
                    });
        }
    }

    /**
     * Starts as NONE. finishLoading sets FINISHED, and subclasses may set other states through
     * setLoadState.
     */
    public LoadSkinState getLoadState() {
        return loadState;
    }

    public enum LoadSkinState {
        LOADING, FINISHED, NONE
    }
}
