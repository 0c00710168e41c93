/*
 * Bottom menu that lets the user take a photo or pick one from the gallery and then reports one
 * result through ImagePickCallback. The camera item launches ACTION_IMAGE_CAPTURE with request
 * 10001, and the photo goes to a timestamped DCIM file. The album item launches ACTION_PICK with
 * request 10000. The host activity must forward its onActivityResult to this window. Two flags
 * control the reporting: callbackSent lets only the first outcome through, and waitingForResult
 * holds back the failure that dismissing the menu would otherwise report while another activity is
 * open.
 */
package tv.panda.uikit.views.popupwindow;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.panda.utils.DisplayUtils;

public class CameraAlbumPopWindow extends PandaPopWindow {
    /**
     * Set just before the camera is launched, and returned as the success path for request 10001.
     */
    private String cameraImagePath = "";
    /**
     * Never reset, so each instance reports at most one success or failure.
     */
    private boolean callbackSent = false;
    private ImagePickCallback listener;
    /**
     * True from launching the camera or gallery until onActivityResult. It stops the dismiss that
     * follows the click from reporting a cancel.
     */
    private boolean waitingForResult = false;

    public CameraAlbumPopWindow(Activity activity, final ImagePickCallback listener) {
        super(activity);

        this.listener = listener;

        // Item ids are what the click listener compares. The cancel button gets an extra 3dp top
        // margin that separates it from the two choices.
        addItem(new PandaPopWindow.PopButtonItem(activity, "camera", "拍照"))
        .addItem(new PandaPopWindow.PopButtonItem(activity, "album", "从手机上获取"))
        .addItem(new PandaPopWindow.PopButtonItem(activity, "cancel", "取消").setItemMargins(0, DisplayUtils.dpToPx(activity, 3f), 0, 0))
        .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        .setMaskColor(Color.parseColor("#33000000"))
        .setItemClickListener(new PopItemClickListener() {
            // Returning true makes PandaPopWindow dismiss the menu, and returning false keeps it
            // open.
            @Override public boolean onItemClick(PopButtonItem item) {
                String itemId = item.getItemId();
                if ("album".equals(itemId)) { // 调用本地相册
                    Activity activity = activityRef.get();
                    if (activity != null && !activity.isFinishing()) {
                        Intent mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        mIntent.setType("image/*");
                        activity.startActivityForResult(mIntent, 10000);
                        // Set after the launch and before the dismiss caused by returning true, so
                        // the dismiss listener's failure report is suppressed.
                        waitingForResult = true;
                    }

                }
                else if ("camera".equals(itemId)) { // 调用摄像头
                    // 获取当前采集时本地图片路径
                    Activity activity = activityRef.get();
                    if (activity != null && !activity.isFinishing()) {
                        int havePermission = PermissionChecker.checkSelfPermission(activity,
                        Manifest.permission.CAMERA);
                        // Checked again at click time because the request made when the menu was
                        // shown may have been denied. A denial keeps the menu open and shows a
                        // toast.
                        if (havePermission != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(activity, "app已被禁用相机权限", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        else {
                            // File names have one-second precision, so two photos taken within the
                            // same second would get the same path.
                            cameraImagePath = createImageFile().getAbsolutePath();

                            // 调用系统的拍照功能
                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                            // 指定调用相机拍照后照片的储存路径
                            ContentValues contentValues = new ContentValues(1);
                            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                            // getUriForFile needs a FileProvider declared with this authority
                            // whose paths include the DCIM directory; otherwise it throws.
                            intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(activity, activity.getPackageName() + ".file.path.share",
                            new File(cameraImagePath)));
                            activity.startActivityForResult(intent, 10001);
                            waitingForResult = true;
                        }

                    }

                }
                else if ("cancel".equals(itemId)) {
                    // Reports code 0 directly. The dismiss that follows then finds callbackSent
                    // already true and adds nothing.
                    notifyFailure(0, new Throwable("用户点击了取消"));
                }
                return true;
            }
        });

        // Installs the wrapping listener even without a caller listener, so any plain dismiss is
        // reported as a user cancel.
        setOnDismissListener(null);

    }

    /**
     * Routes the plain show call through the permission requests.
     */
    @Override public PandaPopWindow show() {
        return showCameraAlbumMenu();
    }

    public CameraAlbumPopWindow showCameraAlbumMenu() {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            // Runtime permission requests exist only from Android M on. The menu is shown right
            // away, without waiting for the answers to requests 100000 and 100001.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int result = PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[] {
                    Manifest.permission.CAMERA
                    }, 100000);
                }
                result = PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 100001);
                }
            }
            super.show();
        }
        return this;
    }

    /**
     * Each call replaces the previous wrapper. The failure report always runs before the caller's
     * listener.
     */
    @Override public void setOnDismissListener(final PopupWindow.OnDismissListener onDismissListener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override public void onDismiss() {
                notifyFailure(0, new Throwable("用户取消了选择"));
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first so that the failures reported below are not held back.
        waitingForResult = false;
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            if (10000 == requestCode) {
                // A missing intent is treated as a cancel. resultCode is not checked for the
                // album.
                if(data == null){
                    notifyFailure(10000, new Exception("用户取消了选择"));
                    return;
                }
                Uri originalUri = data.getData();
                if (originalUri == null) {
                    notifyFailure(10000, new Exception("未获取到图片"));

                }
                else {
                    String[] proj = {
                        MediaStore.Images.Media.DATA
                    };
                    // 查询android多媒体数据库
                    Cursor cursor = activity.managedQuery(originalUri, proj, null, null, null);
                    String path;
                    // 获得用户选择的图片路径所在列的索引值
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                        // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                        cursor.moveToFirst();
                        // 最后根据索引值获取图片路径
                        path = cursor.getString(column_index);
                    }
                    else {
                        path = originalUri.getPath();
                    }
                    notifySuccess(10000, path);

                }
            }
            else if (10001 == requestCode) {
                // Only RESULT_OK counts as success. The returned intent is ignored because the
                // output path was fixed at launch.
                if (Activity.RESULT_OK == resultCode) {
                    notifySuccess(10001, cameraImagePath);
                }
                else {
                    notifyFailure(10001, new Exception("用户取消了拍照"));
                }

            }
        }
        else {
            // If the activity is gone, the failure is reported under whatever request code
            // arrived.
            notifyFailure(requestCode, new Exception("page is not exsit"));
        }
    }

    /**
     * Builds a DCIM path named with the current time in yyyyMMddHHmmss form plus .jpg. The file
     * itself is not created here.
     */
    private static File createImageFile() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String dateStr = sdf.format(curDate);
        File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(sdcard, dateStr + ".jpg");
    }

    /**
     * Success ignores waitingForResult and only checks that nothing has been reported yet.
     */
    private void notifySuccess(int from, String path) {
        if (!callbackSent) {
            callbackSent = true;
            if (listener != null) {
                listener.onSuccess(from, path);
            }
        }

    }

    /**
     * Failures are dropped after a result has been sent, or while an external activity is still
     * expected to answer.
     */
    private void notifyFailure(int from, Throwable e) {
        if (!callbackSent) {
            if (!waitingForResult) {
                callbackSent = true;
                if (listener != null) {
                    listener.onError(from, e);
                }
            }

        }

    }

    /**
     * from is 0 for cancel or dismiss, 10000 for the album, 10001 for the camera, or the raw
     * request code when the activity was gone.
     */
    public interface ImagePickCallback {
        void onSuccess(int from, String path);

        void onError(int from, Throwable e);
    }
}
