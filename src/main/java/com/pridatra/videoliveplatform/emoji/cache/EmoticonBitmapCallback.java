/*
 * Turns a ready PNG emoticon file into a Bitmap for subclasses. onFileCached decodes a freshly
 * downloaded PNG early. onPngFileReady then passes either that bitmap or a newly decoded one to
 * onBitmapLoaded, and stores it in EmoticonSpanUtils under the file's absolute path.
 */
package com.pridatra.videoliveplatform.emoji.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import com.pridatra.videoliveplatform.chat.EmoticonSpanUtils;
import tv.panda.utils.FileUtils;

public abstract class EmoticonBitmapCallback implements EmoticonLoadListener {

    /**
     * Set by onFileCached or by the first successful decode in onPngFileReady; once non-null it is
     * reused for every later ready call on this instance.
     */
    private Bitmap bitmap;

    public abstract void onBitmapLoaded(Bitmap bitmap);

    @Override
    public void onPngError(Exception e) {

    }

    @Override
    public void onOtherError(Exception e) {

    }

    @Override
    public void onPngFileReady(File file) {
        if (bitmap != null) {
            onBitmapLoaded(bitmap);
            EmoticonSpanUtils.cacheBitmap(file.getAbsolutePath(), bitmap);
        } else {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                onBitmapLoaded(bitmap);
                EmoticonSpanUtils.cacheBitmap(file.getAbsolutePath(), bitmap);
            } else {
                // the file could not be decoded, drop it
                try {
                    FileUtils.deleteFile(file);
                } catch (Exception e) {
                }
                // Reached only when decoding fails. The file is deleted first so a later request
                // finds no cached copy and downloads it again, and a failed delete is ignored.
                onPngError(new Exception());
            }
        }
    }

    @Override
    public void onOtherFileReady(File file) {

    }

    @Override
    public void onFileCached(File file) {
        if (file.getAbsolutePath().endsWith(".png")) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
    }
}
