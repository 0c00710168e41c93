/*
 * Crops a user-picked image to a fixed 5:4 area and returns the saved file's path to the caller.
 * The source path arrives in the "crop_image_dir_path" extra and is decoded no larger than the
 * display, then scaled up to screen width and shown in the cropper. Confirming crops the image,
 * shrinks wide results and saves them through AvatarStorage, returning the new path under the same
 * extra key with RESULT_OK. Back, or a failed save, returns RESULT_CANCELED, and a missing or
 * undecodable image shows a toast and closes the screen.
 */
package com.pridatra.videoliveplatform.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.edmodo.cropper.CropImageView;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.AvatarStorage;

import tv.panda.core.util.Logger;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.utils.BitmapDecoder;
import tv.panda.utils.ToastUtil;

public class HostCropperActivity extends BaseNoFragmentActivity {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);

        initViews();
        loadCropImage();
    }

    private void loadCropImage() {
        String imgPath = "";
        Bitmap bitmap = null;

        try {
            Intent intent = getIntent();
            imgPath = intent.getStringExtra("crop_image_dir_path");
        } catch (Exception e) {
            Logger.error("HostCropperActivity", e.toString());
        }

        // A missing extra gives null, which TextUtils.isEmpty treats like an empty string, leading
        // to the failure toast.
        if (!TextUtils.isEmpty(imgPath)) {
            bitmap = this.decodeBitmap(imgPath);
        }

        if (bitmap != null) {
            bitmap = scaleToDisplayWidth(bitmap);
            cropImageView.setImageBitmap(bitmap);

            AvatarStorage.deleteAvatar(this);
        } else {
            ToastUtil.show(this, getString(R.string.get_image_notify_failed));
            this.finish();
        }
    }

    private Bitmap decodeBitmap(String imgPath) {
        String path = imgPath;
        path = path.replaceAll("file://", "");

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int displayWidth = dm.widthPixels;
        int displayHeight = dm.heightPixels;
        // The display size is the target the decoder fits the image into, after it applies
        // rotation.
        BitmapDecoder.ImageSize size = new BitmapDecoder.ImageSize(displayWidth, displayHeight);
        Bitmap bitmap = new BitmapDecoder().decodeRotatedBitmap(path, size);
        return bitmap;
    }

    private void initViews() {
        cropImageView = (CropImageView) findViewById(R.id.cropimage_alumb_photo);
        // Fixed 5:4 matches the 550 by 440 output size used when saving.
        cropImageView.setAspectRatio(5, 4);
        cropImageView.setFixedAspectRatio(true);

        setToolbarNavigationIcon(R.drawable.btn_title_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                HostCropperActivity.this.setResult(RESULT_CANCELED, i);
                HostCropperActivity.this.finish();
            }
        });

        findViewById(R.id.toolbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bitmap crop_bitmap = cropImageView.getCroppedImage();
                // Example: a 1000 by 800 crop becomes 550 by 440; crops 550 wide or narrower are
                // saved unchanged.
                if(crop_bitmap.getWidth() > 550){
                    crop_bitmap = Bitmap.createScaledBitmap(crop_bitmap, 550, 440, true);
                }
                String imgPath = AvatarStorage.saveBitmap(HostCropperActivity.this, crop_bitmap);
                // An empty path means the save failed, so the caller gets RESULT_CANCELED with no
                // extra.
                if (TextUtils.isEmpty(imgPath)) {
                    ToastUtil.show(HostCropperActivity.this, HostCropperActivity.this.getResources().getString(R.string.update_shenfen_id_error));
                    HostCropperActivity.this.setResult(RESULT_CANCELED);
                    HostCropperActivity.this.finish();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("crop_image_dir_path", imgPath);
                HostCropperActivity.this.setResult(RESULT_OK, intent);
                HostCropperActivity.this.finish();
            }
        });
    }

    private Bitmap scaleToDisplayWidth(Bitmap bitmap) {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        float scaleWidth = 1;
        float scaleHeight = 1;
        // Only enlarges: a 540 by 400 bitmap on a 1080 wide screen gets factor 2.0 and becomes
        // 1080 by 800, while wider bitmaps keep factor 1.
        if (bitmap.getWidth() < width) {
            scaleWidth = (float) width / bitmap.getWidth();
            scaleHeight = scaleWidth;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

}
