/*
 * Drives the profile edit screen. It loads room info, the profile detail and nickname editability,
 * opens the web edit pages and rename screen, and turns a camera or album image into a new avatar.
 * currentImagePath is shared state: openCamera sets it before launching the camera and
 * onCameraResult reads it back, while onAlbumResult overwrites it with the picked file. Either
 * path ends in cropAndUpload. That method chains crop, image upload, then avatar update, and only
 * after all three succeed does it save the result locally, post an event and refresh the view.
 */
package tv.panda.live.detail.activity.cover;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.biz.bean.EnterRoomInfo2;
import tv.panda.live.biz.c.PandaInfoBiz;
import tv.panda.live.crop.ImageCropDialog;
import tv.panda.live.crop.ImageSaver;
import tv.panda.live.detail.R;
import tv.panda.live.detail.activity.AnchorDetailRenameRoomActivity;
import tv.panda.live.detail.activity.SimpleWebViewActivity;
import tv.panda.live.detail.activity.contract.ProfileEditContract;
import tv.panda.live.detail.api.DetailBiz;
import tv.panda.live.detail.api.PageUrls;
import tv.panda.live.detail.model.AnchorDetailBean;
import tv.panda.live.detail.model.AnchorDetailStore;
import tv.panda.live.detail.model.NickNameEditableBean;
import tv.panda.live.detail.util.ImagePickUtils;
import tv.panda.live.image.ImageUtils;
import tv.panda.live.log.Logger;
import tv.panda.live.session.UserInfoStore;
import tv.panda.stream.LiveStreamManager;

public class EditDetailPresenterImpl implements ProfileEditContract.ProfileEditPresenter {
    private static final String TAG = EditDetailPresenterImpl.class.getSimpleName();
    /**
     * Written by openCamera and onAlbumResult. onCameraResult depends on the value openCamera set
     * before the camera launched.
     */
    private String currentImagePath = "";
    private ProfileEditContract.ProfileEditUi view;
    private Activity activity;

    public EditDetailPresenterImpl(Activity activity, ProfileEditContract.ProfileEditUi view) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Looks up the room for the live stream manager's current room id and caches the whole
     * response before pushing fields.
     */
    public void loadRoomInfo() {
        PandaInfoBiz.getInstance().getRoomBaseInfo(activity, "enterRoom", LiveStreamManager.getInstance().getRoomId(), new PandaInfoBiz.RoomInfoCallback() {
            @Override
            public void onSuccess(EnterRoomInfo2 data) {
                AnchorDetailStore.setEnterRoomInfo(data);
                // The room name and id are pushed only when present.
                if (data.room != null) {
                    if (data.room.name != null) {
                        // Also kept in the store so openRoomRename can prefill the rename screen.
                        AnchorDetailStore.roomName = data.room.name;
                        view.setRoomName(data.room.name);
                    }
                    if (data.room.id != null) {
                        view.setRoomId(data.room.id);
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Unlike the info presenter, the avatar here only has to be non-null, so an empty string is
     * still passed to the view.
     */
    public void loadDetail() {
        DetailBiz.getInstance().getHostInfo(activity, "getDetail", new DetailBiz.DataCallback<AnchorDetailBean>() {
            @Override
            public void onResult(AnchorDetailBean detailBean) {
                AnchorDetailStore.setDetail(detailBean);
                if (detailBean.getAvatar() != null) {
                    view.setAvatar(detailBean.getAvatar());
                }
                if (detailBean.getEmail() != null) {
                    view.setEmail(detailBean.getEmail());
                }
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * Passes the server's modify flag straight through; a failure leaves the view's current
     * setting unchanged.
     */
    public void loadNickname() {
        DetailBiz.getInstance().getModifyStatus(activity, "requestNicknameEditable", new DetailBiz.DataCallback<NickNameEditableBean>() {
            @Override
            public void onResult(NickNameEditableBean nickNameEditableBean) {
                view.setNicknameEditable(nickNameEditableBean.getModifyNick());
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    @Override
    public void onAlbumResult(int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Cancelled picks or results without a URI are ignored silently.
        if (resultCode == -1 && data != null && data.getData() != null) {
            // Any throw inside this block ends in the generic image-error toast. For example, a
            // null path from the cursor fails at toLowerCase below.
            try {
                Uri originalUri = data.getData();
                String[] photo = {MediaStore.Images.ImageColumns.DATA};

                Cursor cursor = activity.getContentResolver().query(originalUri, photo, null, null, null);
                if (cursor != null) {
                    try {
                        int columnIndex = cursor.getColumnIndexOrThrow(photo[0]);
                        cursor.moveToFirst();
                        currentImagePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                } else {
                    currentImagePath = originalUri.getPath();
                }

                // Lowercased only for type detection; the original path is used for the File and
                // for cropping.
                String low_path = currentImagePath.toLowerCase();
                String imgType = ImageUtils.getImageType(low_path);

                if (ImageUtils.isSupportedImageType(imgType)) {
                    File file = new File(currentImagePath);
                    if (file.exists()) {
                        cropAndUpload(currentImagePath);
                    } else {
                        Logger.info(TAG, "选择图片文件出错");
                        Toast.makeText(activity, R.string.pl_libdetail_my_detail_image_error, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, R.string.pl_libdetail_my_detail_image_type_error, Toast.LENGTH_LONG).show();
                }

            } catch (Throwable e) {
                Logger.info(TAG, e.toString());
                Logger.info(TAG, "选择图片文件出错");
                Toast.makeText(activity, R.string.pl_libdetail_my_detail_image_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCameraResult(int resultCode, Intent data) {
        // The intent data is not read; the file at the path recorded by openCamera is checked
        // instead.
        if (-1 == resultCode) {
            File file = new File(currentImagePath);
            if (file.exists()) {
                cropAndUpload(currentImagePath);
            } else {
                Toast.makeText(activity, R.string.pl_libdetail_my_detail_image_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void openNicknameEdit() {
        // Opens the shared web view screen with the nickname page URL and a localized title.
        Intent intent = new Intent();
        intent.putExtra("url", PageUrls.getNicknameUrl());
        intent.putExtra("title", activity.getString(R.string.pl_libdetail_my_detail_title_modify_nickname));
        intent.setClass(activity, SimpleWebViewActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void openRoomRename() {
        Intent intent = new Intent();

        // The room name cached by loadRoomInfo is passed only when it is non-empty; otherwise the
        // rename screen gets no extra.
        if (!TextUtils.isEmpty(AnchorDetailStore.roomName)) {
            intent.putExtra("room_name", AnchorDetailStore.roomName);
        }
        intent.setClass(activity, AnchorDetailRenameRoomActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void openAddressEdit() {
        Intent intent = new Intent();
        intent.putExtra("url", PageUrls.getAddressUrl());
        intent.putExtra("title", activity.getString(R.string.pl_libdetail_my_detail_title_modify_addresss));
        intent.setClass(activity, SimpleWebViewActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void openCamera() {
        // The capture path is recorded before launching, with request code 1, and stays set even
        // if the launch fails.
        currentImagePath = ImagePickUtils.createCaptureFile().getAbsolutePath();
        if (!ImagePickUtils.launchCamera(activity, currentImagePath, 1)) {
            Toast.makeText(activity, R.string.pl_libdetail_my_detail_camera_no_use_text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openAlbum() {
        // Request code 2; a false return from the picker means no album could be opened.
        if (!ImagePickUtils.pickImage(activity, 2)) {
            Toast.makeText(activity, R.string.pl_libdetail_my_detail_album_not_use_text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Crops the image in a dialog, then chains two requests: the cropped file is uploaded first,
     * and the returned URL is then set as the avatar. Local state changes only after both succeed.
     */
    public void cropAndUpload(String path) {

        if (activity == null || activity.isFinishing()) {
            return;
        }
        ImageCropDialog cropperDialog = new ImageCropDialog.Builder(activity).setTheme(R.style.pl_libutil_translucent_no_title)
                .setImageSaveName("head")
                .setImagePath(path)
                .setListener(new ImageCropDialog.CropResultListener() {
                    @Override
                    public void onImageCropped(String imagePath) {
                        try {
                            // An empty crop result and a missing file produce the same failure
                            // toast.
                            if (TextUtils.isEmpty(imagePath)) {
                                Toast.makeText(activity, R.string.pl_libdetail_my_detail_image_notify_failed, Toast.LENGTH_LONG).show();
                                return;
                            }
                            final File file = new File(imagePath);
                            if (!file.exists()) {
                                Toast.makeText(activity, R.string.pl_libdetail_my_detail_image_notify_failed, Toast.LENGTH_LONG).show();
                                return;
                            }
                            Logger.debug(TAG, "头像裁剪后本地路径 imagePath:" + imagePath);
                            // The avatar update is nested in the upload callback, so it runs only
                            // with a URL the upload returned.
                            DetailBiz.getInstance().uploadImage(activity, "uploadAvator", imagePath, new DetailBiz.DataCallback<String>() {
                                @Override
                                public void onResult(String uploadUrl) {
                                    DetailBiz.getInstance().updateAvatar(activity, "setUserAvator", uploadUrl, new DetailBiz.DataCallback<Boolean>() {
                                        @Override
                                        public void onResult(Boolean aBoolean) {
                                            // The locally saved crop path and the remote URL are
                                            // both persisted. The local path then goes out on
                                            // EventBus in a UserInfoStore object.
                                            String localPathImage = ImageSaver.getSavedFilePath(activity, "head");
                                            UserInfoStore.saveAvatarLocalPath(activity, localPathImage);
                                            UserInfoStore.saveAvatarUrl(activity, uploadUrl);
                                            EventBus.getDefault().post(new UserInfoStore(localPathImage, 4));
                                            Toast.makeText(activity, R.string.pl_libdetail_my_detail_text_upload_succeed, Toast.LENGTH_LONG).show();
                                            // The store and the view both get the remote URL, not
                                            // the local file.
                                            AnchorDetailStore.avatar = uploadUrl;
                                            view.setAvatar(uploadUrl);
                                        }

                                        @Override
                                        public void onFailure(String code, String msg) {
                                            // Falls back to the generic failure text when the
                                            // server sends no message; the upload failure below
                                            // does the same.
                                            String tips = TextUtils.isEmpty(msg) ?
                                                activity.getString(R.string.pl_libdetail_my_detail_image_notify_failed) : msg;
                                            Toast.makeText(activity, tips, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String code, String msg) {
                                    String tips = TextUtils.isEmpty(msg) ?
                                        activity.getString(R.string.pl_libdetail_my_detail_image_notify_failed) : msg;
                                    Toast.makeText(activity, tips, Toast.LENGTH_LONG).show();
                                }
                            });

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }).build();
        if (activity != null && !activity.isFinishing()) {
            cropperDialog.show();
        }
    }

    @Override
    public void start() {
        // Starts the three requests independently; each one fills different fields when it
        // returns.
        loadRoomInfo();
        loadDetail();
        loadNickname();
    }
}
