/*
 * Resolves where pictures live on the device and moves them between the network, the cache, a view
 * and the gallery. All paths hang off getStorageDir under a Panda folder. Remote images are cached
 * in .Image under the name getCacheFileName builds, and saved copies go to export. loadPicture
 * shows an http image from that cache or downloads it there first. savePicture copies the local or
 * cached file into export on an io thread and reports the outcome on the main thread.
 */
package com.pridatra.videoliveplatform.group.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.pridatra.videoliveplatform.PandaApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.http.BaseFileCallback;
import com.pridatra.videoliveplatform.group.http.HttpManager;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.pridatra.videoliveplatform.group.view.widget.PictureBrowsePageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import pl.droidsonroids.gif.GifDrawable;

import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;

import tv.panda.utils.FileUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.utils.UriUtils;

public class PictureUtils {

    /**
     * Holds the path computed by the most recent isCached call; it is static, so every caller
     * shares and overwrites it.
     */
    private static String currentPath;

    //判断指定uri是否已缓存
    public static boolean isCached(final String str) {
        currentPath = getCachePath(str);
        // A zero-length file counts as not cached, so loadPicture downloads it again instead of
        // showing an empty file.
        return FileUtils.exists(currentPath) && new File(currentPath).length() != 0;
    }

    //获取缓存路径
    public static String getCachePath(String uriStr) {
        // The file is named from a hash of the whole URI plus its last segment, e.g. ".../img/1.jpg"
        // becomes "<root>/Panda/.Image/<hash>_1.jpg".
        return getImageCacheDir() + File.separator + getCacheFileName(uriStr);
    }

    private static String getCacheFileName(String uriStr) {
        // Integer.toHexString prints a negative hash in its unsigned 8-digit form, so the prefix
        // has no minus sign. The hash keeps two URIs that end in the same file name apart, unless
        // their hashes collide.
        return Integer.toHexString(uriStr.hashCode()) + "_" + getFileName(uriStr);
    }

    //获取文件名
    public static String getFileName(String str) {
        // With no slash, lastIndexOf returns -1 and the whole string comes back. For example,
        // "a/b/c.png" gives "c.png", while "a/b/" gives an empty string.
        return str.substring(str.lastIndexOf('/') + 1);
    }

    //图片保存路径
    public static File getExportDir() {
        File root = getStorageDir(PandaApplication.getAppContext());
        File cacheDir = new File(root.getPath() + File.separator + "Panda" + File.separator + "export");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static File getPandaSubDir(String dirNameInPanda) {
        File root = getStorageDir(PandaApplication.getAppContext());
        File cacheDir = new File(root.getPath() + File.separator + "Panda" + File.separator + dirNameInPanda);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    //图片缓存路径
    public static String getImageCacheDir() {
        File root = getStorageDir(PandaApplication.getAppContext());
        // ensureDirectory tests isDirectory rather than exists, so mkdirs is also attempted when a
        // plain file sits at this path.
        File dir = ensureDirectory(root.getPath() + File.separator + "Panda" + File.separator + ".Image");
        return dir.getAbsolutePath();
    }

    private static File ensureDirectory(String pathStr) {
        File dir = new File(pathStr);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    //获取存储路径
    public static File getStorageDir(Context context) {
        File appCacheDir;

        //首先尝试获取外部存储区
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
            File externalCacheDir;
            externalCacheDir = Environment.getExternalStorageDirectory();
            appCacheDir = externalCacheDir;
        } else {
            //如果外部存储区有问题再尝试去获取内部存储区
            appCacheDir = context.getApplicationContext().getFilesDir();
        }

        return appCacheDir;
    }

    //设置透明度
    public static int applyAlpha(int color, float alpha) {
        // Only the existing alpha channel is scaled. For example, 0x80FF0000 with alpha 0.5 gives
        // round(128 * 0.5) = 64, which is 0x40FF0000.
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    //保存图片
    public static void savePicture(final Activity act, final CompositeSubscription cs, final Uri uri) {
        // Without a subscription container nothing runs and no toast is shown.
        if (cs == null) {
            return;
        }
        // File work runs on the io scheduler and the toasts run on the Android main thread. The
        // subscription is added to cs so its owner can cancel it.
        cs.add(rx.Observable.create(new rx.Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    // For an http uri the path part, such as "/img/1.jpg", is normally not a local
                    // file, so the copy falls back to the cache file that loadPicture downloaded.
                    File readFile = new File(uri.getPath());
                    if (!readFile.exists()) {
                        readFile = new File(getCachePath(uri.toString()));
                    }
                    File saveFile = new File(getExportDir(), readFile.getName());
                    // An export that already holds data is kept as it is and is not added to the
                    // gallery again, but it still counts as a successful save below.
                    if (!saveFile.exists() || saveFile.length() == 0) {
                        FileUtils.copy(readFile, saveFile);
                        insertToGallery(act, saveFile.getAbsolutePath(), saveFile.getName());
                    }

                    // The length is checked again after copying, so a copy that produced an empty
                    // file reports failure through onError.
                    if (saveFile.length() == 0) {
                        subscriber.onError(new Throwable());
                    } else {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(act, R.string.campus_picture_save_failed);
            }

            @Override
            public void onNext(Void v) {
                String message = act.getString(R.string.campus_picture_save_success, getExportDir().getPath());
                ToastUtil.show(act, message);
            }
        }));
    }

    //插入照片至图库
    public static void insertToGallery(Activity act, String absolutePath, String name) {
        try {
            // Any Throwable from the media store insert is swallowed, so the scan broadcast below
            // is still sent.
            MediaStore.Images.Media.insertImage(act.getContentResolver(), absolutePath, name, null);
        } catch (Throwable e) {
        }
        act.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + absolutePath)));
    }

    //如果是gif则走另一套加载流程并返回true。
    public static boolean showGifIfNeeded(Uri uri, File localPicFile, PictureBrowsePageView view) {
        boolean isGif = false;
        // A gif uri returns true even if GifDrawable throws, so callers skip the still-image path
        // and the view gets no image from this call.
        if (UriUtils.isGifUri(uri)) {
            isGif = true;
            try {
                GifDrawable d = new GifDrawable(localPicFile);
                view.setGifImage(d);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isGif;
    }

    //保存对话框
    public static void showSaveDialog(final Activity act, final CompositeSubscription cs, final Uri uri) {
        List<BottomSheetDialog.ActionItem> actionItems = new ArrayList<>();
        actionItems.add(new BottomSheetDialog.ActionItem(R.string.campus_picture_save_picture, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty uri string leaves the save action as a no-op.
                if (!TextUtils.isEmpty(uri.toString())) {
                    savePicture(act, cs, uri);
                }
            }
        }));

        BottomSheetDialog.show(act, actionItems);
    }

    //加载图片
    public static void loadPicture(final Activity act, final PictureBrowsePageView view, final Uri uri) {
        if (UriUtils.isHttpUri(uri)) {
            //已缓存
            final String uriStr = uri.toString();
            if (isCached(uriStr)) {
                File localPicFile = new File(getCachePath(uriStr));
                if (!showGifIfNeeded(uri, localPicFile, view)) {
                    view.setNormalImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(localPicFile.getAbsolutePath()));
                }
            } else {//未缓存则从网络下载
                // The download is written into the image cache dir under the same name that
                // getCachePath builds, so a later isCached, loadPicture or savePicture finds it
                // there.
                HttpManager.newBuilder().url(uriStr).build().enqueue(new BaseFileCallback(getImageCacheDir(), getCacheFileName(uriStr)) {
                    @Override
                    public void onError(Call call, Exception e, int statusCode) {
                        view.showPlaceholder();
                    }

                    @Override
                    public void onResponse(File response, int statusCode) {
                        // The callback can arrive after the page is gone, so nothing is drawn if
                        // the activity is finishing or the view no longer has a parent.
                        if (act.isFinishing() || view.getParent() == null) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }

                        //如果是gif则走另一套加载流程
                        if (!showGifIfNeeded(uri, response, view)) {
                            view.setNormalImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(response.getAbsolutePath()));
                        }
                    }
                });
            }
        } else {//如果是本地图片，则已经保存在本地。
            // Non-http uris are read straight from their path, with no cache lookup.
            File localPicFile = new File(uri.getPath());
            if (!showGifIfNeeded(uri, localPicFile, view)) {
                view.setNormalImage(com.davemorrissey.labs.subscaleview.ImageSource.uri(localPicFile.getAbsolutePath()));
            }
        }
    }
}
