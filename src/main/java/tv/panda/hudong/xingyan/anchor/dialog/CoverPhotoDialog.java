/*
 * Bottom sheet offering photo, album and cancel choices for a cover image, each routed by view id.
 * Both picture paths first close the camera of a LiveRecorderActivity host, then start an external
 * activity for a result. That result returns to the host under REQ_TAKE_PHOTO or REQ_PICK_ALBUM.
 * Every click, cancel included, dismisses the sheet afterwards.
 */
package tv.panda.hudong.xingyan.anchor.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.LiveRecorderActivity;

public class CoverPhotoDialog implements View.OnClickListener {
    private Activity activity;
    private DialogView dialog;
    private View contentView;
    private TextView photoText, albumText, cancelText;

    public CoverPhotoDialog(Activity activity) {
        this.activity = activity;

        initDialog();
    }

    /**
     * 初始化弹窗
     */
    private void initDialog() {
        contentView = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.xy_anchor_dialog_cover_photo, null);

        dialog = new DialogView(activity, contentView);

        dialog.setGravity(Gravity.BOTTOM);
        dialog.setFullWidth(true);
        dialog.setHeight(Utils.d2p(activity, 150.0F));
        dialog.setCancelable(true);

        initViews();
    }

    private void initViews() {
        photoText = (TextView) contentView.findViewById(R.id.tv_photo);
        albumText = (TextView) contentView.findViewById(R.id.tv_album);
        cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);

        photoText.setOnClickListener(this);
        albumText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_photo) {
            takePhoto();
        } else if (id == R.id.tv_album) {
            pickAlbum();
        }

        // Runs for every button, so cancel needs no branch of its own; the null and isShowing
        // checks skip dismissing a sheet that is not showing.
        if (dialog != null && dialog.isShowing())
            dialog.dismissDialog();
    }

    public void show() {
        if (dialog != null && !dialog.isShowing())
            dialog.showDialog();

        // Creates the panda/xingyan folder on external storage each time the sheet is shown, so
        // the camera output file used by takePhoto has a parent folder.
        String targetDir = Environment.getExternalStorageDirectory() + File
                .separator + "panda" + File.separator + "xingyan" + File
                .separator;
        File fileDir = new File(targetDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

    }

    /**
     * Request codes passed to startActivityForResult, by which the host activity tells camera and
     * gallery results apart.
     */
    private static final int REQ_TAKE_PHOTO = 10000;
    private static final int REQ_PICK_ALBUM = 30000;

    /**
     * 打开相机拍照
     */
    private void takePhoto() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File outPutFile = new File(Environment
                    .getExternalStorageDirectory() + File.separator + "panda"
                        + File.separator + "xingyan" + File.separator +
                        "photo_abc" + ".jpg");
            // The authority is the package name plus .file.path.share and must match a
            // FileProvider configured for the app, or getUriForFile throws.
            String authority = String.format("%s.file.path.share",activity
                    .getApplication().getPackageName());
            Log.d("AuthorityName", "startPhoto: "+authority);
            uri = FileProvider.getUriForFile(activity, authority,
                    outPutFile);
        } else {
            uri = Uri.parse("file:///" + Environment
                    .getExternalStorageDirectory() +File.separator + "panda"
                    + File.separator + "xingyan" + File.separator + "photo_abc"
                    + ".jpg");
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        closeCamera2();

        Log.d("Brand", "startPhoto: "+Build.BRAND);

        // Posting to a main-looper Handler runs startActivity on the UI thread at least 300 ms
        // later, after this click handler and the dismiss that follows it have finished.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(StartActivityRunnable.create(this, intent), 300);
    }

    void startActivity(final Intent intent) {
        activity.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    /**
     * 打开相册
     */
    private void pickAlbum() {
        closeCamera2();
        this.startPick(REQ_PICK_ALBUM);
    }

    private void startPick(int requestCode) {
        Intent intent = new Intent("android.intent.action.PICK", MediaStore
                .Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照或选图前临时关闭直播页的相机
     */
    private void closeCamera2() {
        if (activity instanceof LiveRecorderActivity) {
            ((LiveRecorderActivity) activity).closeCamera();
        }
    }
}
