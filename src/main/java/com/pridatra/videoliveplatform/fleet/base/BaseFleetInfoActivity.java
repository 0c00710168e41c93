/*
 * Handles changing a fleet avatar. showAvatarDialog offers two actions: a source the subclass
 * supplies through openImagePicker, and the system album picker under request code 272.
 * onActivityResult turns the picked Uri into a file path, accepts only existing png, jpg or jpeg
 * files, and sends them to a crop screen under request code 514. When the crop screen returns a
 * path, the image is uploaded through the FileUploadManager fetched in onCreate. The outcome goes
 * back to the subclass through onAvatarUploaded or onImageUploadFailed, and imagePath carries the
 * chosen file between the pick and the crop.
 */
package com.pridatra.videoliveplatform.fleet.base;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.BaseStatusBarMvpActivity;
import com.pridatra.videoliveplatform.activity.UserInfoActivity;
import com.pridatra.videoliveplatform.group.data.http.response.UploadImageResponse;
import com.pridatra.videoliveplatform.group.upload.UploadListener;
import com.pridatra.videoliveplatform.group.upload.FileUploadManager;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.pridatra.videoliveplatform.group.upload.resource.ImageResource;
import com.pridatra.videoliveplatform.timeline.data.model.UploadVideoResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpView;

public abstract class BaseFleetInfoActivity<V extends MvpView, P extends MvpPresenter<V>>
    extends BaseStatusBarMvpActivity<V, P> {

    /**
     * Path of the last image picked from the album. It is empty until a pick resolves and is
     * overwritten on each pick.
     */
    protected String imagePath = "";
    /**
     * Assigned in onCreate, so the 514 upload branch of onActivityResult depends on onCreate
     * having run first.
     */
    protected FileUploadManager imageUploader;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not RESULT_OK, such as a cancelled picker or crop, falls through with
        // nothing done.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 272: image picked from the album
            if (requestCode == 272) {
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        if (uri == null) {
                            Toast.makeText(this, R.string.get_image_notify_failed, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The DATA column of the media provider holds the file-system path behind
                        // a content Uri.
                        String[] proj = {MediaStore.Images.Media.DATA};

                        Cursor cursor = this.managedQuery(uri, proj, null, null, null);
                        if (cursor != null) {
                            int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                            // Only the first row is read; the path of the picked image is taken
                            // from it.
                            cursor.moveToFirst();
                            imagePath = cursor.getString(column_index);
                        } else {
                            imagePath = uri.getPath();
                        }

                        logService.debug("BaseFleetInfoActivity", "imagePath = " + imagePath);

                        // The path is lower-cased only for the extension check, so "IMG.JPG"
                        // passes as ".jpg" while imagePath keeps its original case.
                        String get_image_path = imagePath.toLowerCase();
                        if (get_image_path == null || !(get_image_path.endsWith(".png")
                            || get_image_path.endsWith(".jpg") || get_image_path.endsWith(".jpeg"))) {
                            Toast.makeText(this, R.string.get_image_notify_failed, Toast.LENGTH_LONG).show();
                            return;
                        }

                        File imgFile = new File(imagePath);
                        // The crop screen needs a real file, so a path that resolves but has no
                        // file behind it gets the same failure toast.
                        if (imgFile.exists()) {
                            // 514: result of the crop screen
                            UserInfoActivity.cropPicture(this, imagePath, 514);
                        } else {
                            Toast.makeText(this, R.string.get_image_notify_failed, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Every failure while resolving the image ends in the same toast, for
                        // example getColumnIndexOrThrow when the DATA column is absent.
                        Toast.makeText(this, R.string.get_image_notify_failed, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (514 == requestCode
                && Activity.RESULT_OK == resultCode && null != data) {
                try {
                    // The crop screen puts the cropped file's path in this extra. An empty or
                    // missing path uploads nothing and shows no toast.
                    String path = data.getStringExtra("crop_image_dir_path");
                    if (!TextUtils.isEmpty(path)) {
                        File imgFile = new File(path);
                        if (imgFile.exists()) {
                            ImageResource imageResource = new ImageResource(imgFile.getAbsolutePath());
                            // Only two callbacks are passed on to the subclass: image uploaded and
                            // error. Start, progress, video and cancel events are dropped.
                            imageUploader.upload(imageResource, new UploadListener() {
                                @Override
                                public void onStart(String s) { }

                                @Override
                                public void onProgress(String s, float v) { }

                                @Override
                                public void onImageUploaded(String s, UploadImageResponse uploadImageResponse) {
                                    BaseFleetInfoActivity.this.onAvatarUploaded(s, uploadImageResponse);
                                }

                                @Override
                                public void onVideoUploaded(String s, UploadVideoResponse uploadVideoResponse) { }

                                @Override
                                public void onError(String s, Throwable throwable) {
                                    BaseFleetInfoActivity.this.onImageUploadFailed(s, throwable);
                                }

                                @Override
                                public void onCancelled(String s) { }
                            });
                        }else {
                            Toast.makeText(this, R.string.modify_image_notify_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    // Failures here only print a stack trace, and the user sees no toast.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The uploader is fetched once per creation and later used by the crop-result branch.
        imageUploader = FileUploadManager.getInstance(pandaApp);
    }

    /**
     * Receives the upload id and the server response once the cropped avatar has been uploaded.
     */
    protected abstract void onAvatarUploaded(String id, UploadImageResponse response);
    protected abstract void onImageUploadFailed(String id, Throwable e);
    /**
     * The subclass's own image source, shown as the first dialog action.
     */
    protected abstract void openImagePicker();

    protected void showAvatarDialog() {
        // The order in which items are added sets their order in the dialog: the subclass action
        // first, then the album.
        List<BottomSheetDialog.ActionItem> mList = new ArrayList<>();

        mList.add(new BottomSheetDialog.ActionItem(R.string.dialog_fleet_item_mine_avatar,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImagePicker();
                }
            }
        ));

        mList.add(new BottomSheetDialog.ActionItem(R.string.dialog_fleet_item_select_album,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent getAlbum = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    getAlbum.setType("image/*");
                    // 272 matches the album branch in onActivityResult, which resolves the
                    // returned content Uri through MediaStore.
                    startActivityForResult(getAlbum, 272);
                }
            }
        ));
        BottomSheetDialog.showWithColor(this, mList, getString(R.string.dialog_fleet_avatar_title),
            R.color.black2, true);
    }
}
