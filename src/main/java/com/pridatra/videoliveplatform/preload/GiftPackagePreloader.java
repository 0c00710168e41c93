/*
 * Queues downloads of zipped effect packages and triggers caching of in-room images, using the
 * static gift and in-room config lists as input. Each public method picks entries that carry both
 * a download URL and an MD5, wraps them in a PackageDownloadTask and hands them to one shared
 * single-thread executor. Packages therefore download one at a time, in the order they were
 * queued. The task itself only builds a ZipPackageDownloader, whose constructor checks, fetches,
 * verifies and unpacks the archive. Any exception while scanning a list is caught and dropped, so
 * a bad entry silently ends that scan.
 */
package com.pridatra.videoliveplatform.preload;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.giftdisplay.GiftImageCache;
import com.pridatra.videoliveplatform.model.userpackage.ImageConfInRoomInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsImageInfo;
import com.pridatra.videoliveplatform.room.view.extend.chat.notice.NoticeFactory;
import com.pridatra.videoliveplatform.util.StringFormatter;

import tv.panda.videoliveplatform.AppServices;

public class GiftPackagePreloader {
    /**
     * Single worker thread shared by every method here. Tasks queued from different callers never
     * run in parallel, so two downloads queued through this class never write into the same
     * package folder at once.
     */
    public static final java.util.concurrent.Executor executor;

    static
    {
    	executor = java.util.concurrent.Executors.newSingleThreadExecutor();
    }

    public static void preloadAllGiftImages(Context context) {
        try {
            // The whole list is scanned. Entries lacking an Android URL or MD5 are skipped rather
            // than failing, since the downloader needs the MD5 to verify the file.
            for (PackageGoodsImageInfo.PackageGoodsImage image : PackageGoodsImageInfo.allData) {
                if (image != null && image.resource != null && !TextUtils.isEmpty(image.resource.android) && !TextUtils.isEmpty(image.resource.androidMd5)) {
                    executor.execute(new PackageDownloadTask(context, "/gifteffectpackage/", image.resource.android, image.resource.androidMd5));
                }
            }
        } catch (Exception e) {
        }
    }

    public static void preloadGiftImage(Context context, String giftid) {
        try {
            int goodsImageCount = PackageGoodsImageInfo.allData.size();
            for (int index = 0; index < goodsImageCount; index++) {
                PackageGoodsImageInfo.PackageGoodsImage imageTemp = PackageGoodsImageInfo.allData.get(index);
                // Only the first entry whose id equals giftid is queued. A null giftid throws
                // inside the try, and nothing is queued.
                if (imageTemp != null && giftid.equals(imageTemp.id) && imageTemp.resource != null && !TextUtils.isEmpty(imageTemp.resource.android) && !TextUtils.isEmpty(imageTemp.resource.androidMd5)) {//找到相应的道具特效
                    executor.execute(new PackageDownloadTask(context, "/gifteffectpackage/", imageTemp.resource.android, imageTemp.resource.androidMd5));
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    public static void preloadInRoomAnimations(Context context) {
        try {
            // The context must be the object implementing AppServices. Otherwise the cast throws,
            // and the catch below turns the whole call into a no-op.
            NoticeFactory matcher = new NoticeFactory((AppServices) context);
            for (ImageConfInRoomInfo.ImageConfInRoomItem tempItem : ImageConfInRoomInfo.mInRoomList) {
                if (tempItem != null) {
                    // Each of the three item images maps to a local path built from the file-name
                    // part of its URL, and ensureImageCached gets both that path and the remote
                    // URL. These calls run on the calling thread, unlike the package download
                    // below.
                    final String imgUrl0 = GiftImageCache.getGiftImagePath(context, StringFormatter.getFileName(tempItem.head_img));
                    matcher.ensureImageCached(imgUrl0, tempItem.head_img);

                    final String imgUrl1 = GiftImageCache.getGiftImagePath(context, StringFormatter.getFileName(tempItem.middle_img));
                    matcher.ensureImageCached(imgUrl1, tempItem.middle_img);

                    final String imgUrl2 = GiftImageCache.getGiftImagePath(context, StringFormatter.getFileName(tempItem.end_img));
                    matcher.ensureImageCached(imgUrl2, tempItem.end_img);

                    // The animation package is queued only when both URL and MD5 are present, and
                    // it goes to a different folder from gift packages.
                    if (!TextUtils.isEmpty(tempItem.animate_md5) && !TextUtils.isEmpty(tempItem.animate_url)) {
                        executor.execute(new PackageDownloadTask(context, "/inroomanimatepackage/", tempItem.animate_url, tempItem.animate_md5));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void preloadAnimation(Context context, String animationUrl, String animationMd5) {
        try {
            if (!TextUtils.isEmpty(animationUrl) && !TextUtils.isEmpty(animationMd5)) {
                executor.execute(new PackageDownloadTask(context, "/inroomanimatepackage/", animationUrl, animationMd5));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runnable carrying one download job; its fields are read only by run.
     */
    public static class PackageDownloadTask implements Runnable {
        public Context context;
        public String dirPath;
        public String url;
        public String md5;

        public PackageDownloadTask(Context context, String dirPath, String url, String md5) {
            this.context = context;
            this.dirPath = dirPath;
            this.url = url;
            this.md5 = md5;
        }

        @Override
        public void run() {
            try {
                // PackageDownloadTask is public and its constructor does not validate, so the
                // check is repeated here. The constructor call on the next line alone performs the
                // whole download and unpack.
                if (!TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(this.md5)) {
                    new ZipPackageDownloader(this.context, this.dirPath, this.url, this.md5);
                }
            } catch (Exception e) {
            }
        }
    }
}
