/*
 * Base for fleet screens that let the user pick, crop and upload an avatar image. showAvatarDialog
 * offers a camera action, which subclasses provide through takePhoto, and a gallery pick with
 * request code 272. onActivityResult turns the picked URI into a file path and sends .png, .jpg or
 * .jpeg files to CropperActivity with request code 514. The cropped file is then uploaded through
 * the FileUploadManager obtained in onCreate. Upload success and errors are passed on to the
 * subclass's onImageUploaded and onImageUploadFailed.
 */
package com.pridatra.videoliveplatform.fleet.view.fragment;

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
import com.pridatra.videoliveplatform.activity.CropperActivity;
import com.pridatra.videoliveplatform.discovery.view.fragment.BaseMvpFragmentWithLoadStatus;
import com.pridatra.videoliveplatform.group.data.http.response.UploadImageResponse;
import com.pridatra.videoliveplatform.group.upload.FileUploadManager;
import com.pridatra.videoliveplatform.group.upload.UploadListener;
import com.pridatra.videoliveplatform.group.upload.resource.ImageResource;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.pridatra.videoliveplatform.timeline.data.model.UploadVideoResponse;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpView;

public abstract class BaseFleetInfoFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseMvpFragmentWithLoadStatus<V, P> {
    /**
     * Path of the last image picked from the gallery. It is set in onActivityResult and is visible
     * to subclasses.
     */
    protected String imagePath = "";
    /**
     * Assigned in onCreate, so an upload needs onCreate to have run first.
     */
    protected FileUploadManager uploadManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of either request that are not RESULT_OK are ignored without any message.
        if (resultCode == Activity.RESULT_OK) {
            // 从相册选图返回
            if (requestCode == 272) {
                if (data != null) {
                    try {
                        Uri originalUri;
                        originalUri = data.getData();
                        if (originalUri == null) {
                            Toast.makeText(getActivity(), R.string.get_image_notify_failed, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The media store DATA column gives the file path behind the content URI.
                        // When no cursor comes back, the URI's own path is used instead.
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor cursor = getActivity().managedQuery(originalUri, proj, null, null, null);
                        if (cursor != null) {
                            int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                            cursor.moveToFirst();
                            imagePath = cursor.getString(column_index);
                        } else {
                            imagePath = originalUri.getPath();
                        }

                        logService.debug("BaseFleetInfoActivity", "imagePath = " + imagePath);
                        // The extension check ignores case, so IMG.JPG passes. Any other type, or
                        // a path with no existing file behind it, gets the failure toast.
                        String low_path = imagePath.toLowerCase();
                        if (low_path != null
                                && (low_path.endsWith(".png") || low_path.endsWith(".jpg") || low_path.endsWith(".jpeg"))) {
                            File file = new File(imagePath);
                            if (file.exists()) {
                                // When isDoubleClick reports a repeat, the cropper is not opened.
                                if (LiveRoomNavigator.isDoubleClick()) {
                                    return;
                                }

                                Intent intent = new Intent(getActivity(), CropperActivity.class);
                                // The cropper reads the source path under "crop_image_dir_path"
                                // and returns the cropped path under the same key.
                                intent.putExtra("crop_image_dir_path", imagePath);
                                startActivityForResult(intent, 514);
                            } else {
                                Toast.makeText(getActivity(), R.string.get_image_notify_failed, Toast.LENGTH_LONG)
                                        .show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.get_image_notify_failed, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any exception while resolving the image, such as a missing column from
                        // getColumnIndexOrThrow, ends in the same failure toast.
                        Toast.makeText(getActivity(), R.string.get_image_notify_failed, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (514 == requestCode) {
                // 裁剪完成后上传图片
                if (-1 == resultCode && data != null) {
                    try {
                        String newFilePath = data.getStringExtra("crop_image_dir_path");
                        // An empty path from the cropper ends the flow with no message.
                        if (TextUtils.isEmpty(newFilePath)) {
                            return;
                        }

                        final File file = new File(newFilePath);
                        if (file.exists()) {
                            final ImageResource imageResource = new ImageResource(file.getAbsolutePath());
                            uploadManager.upload(imageResource, new UploadListener() {

                                @Override
                                public void onStart(String taskId) {

                                }

                                @Override
                                public void onProgress(String taskId, float progress) {

                                }

                                @Override
                                public void onImageUploaded(String taskId, UploadImageResponse response) {
                                    // Only success and errors are forwarded to the subclass;
                                    // start, progress, video and cancel events are ignored.
                                    BaseFleetInfoFragment.this.onImageUploaded(taskId, response);
                                }

                                @Override
                                public void onVideoUploaded(String taskId, UploadVideoResponse response) {

                                }

                                @Override
                                public void onError(String taskId, Throwable error) {
                                    BaseFleetInfoFragment.this.onImageUploadFailed(taskId, error);
                                }

                                @Override
                                public void onCancelled(String taskId) {

                                }
                            });

                        } else {
                            Toast.makeText(getActivity(), R.string.modify_image_notify_failed, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Errors while starting the upload are only printed as a stack trace; no
                        // toast is shown.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uploadManager = FileUploadManager.getInstance(appContext);
    }

    protected void showAvatarDialog() {
        List<BottomSheetDialog.ActionItem> actionItems = new ArrayList<>();
        actionItems.add(new BottomSheetDialog.ActionItem(R.string.dialog_fleet_item_mine_avatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        }));
        actionItems.add(new BottomSheetDialog.ActionItem(R.string.dialog_fleet_item_select_album, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getAlbum;
                // ACTION_PICK on the external images URI, limited to image types. The result comes
                // back as request 272.
                getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                getAlbum.setType("image/*");
                startActivityForResult(getAlbum, 272);
            }
        }));
        BottomSheetDialog.showWithColor(getActivity(), actionItems, getString(R.string.dialog_fleet_avatar_title), R.color.black2, true);
    }
    
    /**
     * Runs for the dialog's first action. How the photo is taken and returned is left to the
     * subclass.
     */
    protected abstract void takePhoto();

    /**
     * Receives the server response for the uploaded cropped image, together with the task ID from
     * FileUploadManager.
     */
    protected abstract void onImageUploaded(String taskId, UploadImageResponse response);

    protected abstract void onImageUploadFailed(String taskId, Throwable error);
}
