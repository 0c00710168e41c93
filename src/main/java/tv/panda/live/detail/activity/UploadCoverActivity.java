/*
 * Lets the user pick a local image from the media store as a cover, passes it to the presenter for
 * cropping, and shows the cover's audit state. onCreate binds the views, registers with EventBus,
 * then creates and starts the presenter and attaches the keyboard listener. The public show
 * methods decide which buttons, mask and texts are visible. showCover records the path that the
 * confirm button later uploads, so it has to run before uploadCover has anything to send. Each
 * audit-state method also posts a SucceedResult with its own code: 0 for passed, 2 for auditing
 * and 1 for rejected.
 */
package tv.panda.live.detail.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.panda.live.detail.R;
import tv.panda.live.detail.activity.cover.CoverUploadPresenter;
import tv.panda.live.detail.model.CoverAuditStatusBean;
import tv.panda.live.detail.result.SucceedResult;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.image.ImageUtils;
import tv.panda.live.log.Logger;
import tv.panda.live.util.ActivityUtils;
import tv.panda.live.util.KeyboardVisibilityListener;
import tv.panda.live.view.BaseActivity;

/**
 * 上传封面视图界面
 */

public class UploadCoverActivity extends BaseActivity implements View.OnClickListener, KeyboardVisibilityListener.OnKeyboardShowListener {
    private static final String TAG = UploadCoverActivity.class.getSimpleName();

    /**
     * Path of the cover last previewed through showCover, and the only value uploadCover sends. It
     * stays null until showCover runs. The local variable of the same name in onActivityResult
     * does not write to it.
     */
    private String imagePath;

    /**
     * Created and started in onCreate; it receives the picked path for cropping and the path to
     * upload.
     */
    private CoverUploadPresenter presenter;
    /**
     * Attached to the root layout's global layout events in onCreate and removed in onDestroy.
     */
    private KeyboardVisibilityListener keyboardListener;

    /**
     * Bound in initViews. The show methods switch these views between VISIBLE and GONE to reflect
     * the current cover state.
     */
    RelativeLayout rootLayout;
    SimpleDraweeView coverImage;
    Button selectButton;
    Button reselectButton;
    Button confirmButton;
    Button auditButton;
    ImageView translucentMask;
    TextView auditResultText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libdetail_activity_upload_cover);
        getWindow().setBackgroundDrawableResource(R.drawable.pl_libdetail_uploadcover_bg);
        initViews();
        EventBus.getDefault().register(this);
        TextView titleTv = getToolbarTitle();
        titleTv.setTextColor(Color.parseColor("#FFFFFF"));
        presenter = new CoverUploadPresenter(this);
        presenter.start();
        keyboardListener = new KeyboardVisibilityListener(this);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        keyboardListener.setKeyboardShowListener(this);
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_upload_cover_root);
        coverImage = (SimpleDraweeView) findViewById(R.id.sdv_cover);
        selectButton = (Button) findViewById(R.id.btn_cover_selector_picture);
        reselectButton = (Button) findViewById(R.id.btn_cover_reelect_picture);
        confirmButton = (Button) findViewById(R.id.btn_cover_confirm);
        auditButton = (Button) findViewById(R.id.btn_cover_audit);
        translucentMask = (ImageView) findViewById(R.id.iv_cover_translucent);
        auditResultText = (TextView) findViewById(R.id.tv_cover_audit_result);

        // Only these three buttons are routed to onClick; auditButton gets no listener here.
        selectButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        reselectButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Makes both the toolbar and the common status bar view transparent, so the window background
     * set in onCreate shows behind them.
     */
    @Override
    public void showBack() {
        Toolbar toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }
        toolbar.setBackgroundColor(0x00000000);
        findViewById(tv.panda.live.util.R.id.view_common_status_bar).setBackgroundColor(0x00000000);
        toolbar.setNavigationIcon(R.drawable.pl_libdetail_icon_back);
        // The back listener is installed only when isChangeToolbarBackEvent is false. It hides the
        // soft input before going back.
        if (!isChangeToolbarBackEvent()) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.hideSoftInput(UploadCoverActivity.this);
                    UploadCoverActivity.this.onBackPressed();
                }
            });
        }
    }

    @Override
    public void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarView(findViewById(R.id.view_common_status_bar)).init();
    }

    /**
     * Without a window token (the root is not attached), there is nothing to hide from, so the
     * call is skipped.
     */
    private void hideKeyboard() {
        if (rootLayout.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
            }
        }
    }

    @Override
    public boolean isShowToolbarBottomLine() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            // Select and reselect both open the same picker; the result arrives in
            // onActivityResult.
            if (id == R.id.btn_cover_selector_picture || id == R.id.btn_cover_reelect_picture) {
                pickImage();
            } else if (id == R.id.btn_cover_confirm) {
                uploadCover();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(SucceedResult event) {

    }

    /**
     * Handles any OK result that carries a URI, whatever the request code. It resolves the URI to
     * a file path, rejects empty paths, unsupported types and missing files with a toast, and
     * passes a valid path to presenter.cropCoverImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri originalUri = data.getData();

            // Projection with only the file-path column, which is read back by name below.
            String[] photo = {MediaStore.Images.ImageColumns.DATA};

            String imagePath = null;
            Cursor cursor = getContentResolver().query(originalUri, photo, null, null, null);
            if (cursor != null) {
                // An empty cursor leaves the picked path null, so the empty-path error is shown
                // below; the field keeps the cover that is shown.
                if (cursor.getCount() >= 1 && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(photo[0]);
                    imagePath = cursor.getString(columnIndex);
                }
                cursor.close();
            } else {
                imagePath = originalUri.getPath();
            }

            if (TextUtils.isEmpty(imagePath)) {
                Logger.info(TAG, "选择图片文件出错");
                Toast.makeText(this, R.string.pl_libdetail_my_detail_image_error, Toast.LENGTH_LONG).show();
                return;
            } else {
                // Lowercased only for type detection, so the check does not depend on the case of
                // the path; the original path is kept for the File and the presenter.
                String low_path = imagePath.toLowerCase();
                String imgType = ImageUtils.getImageType(low_path);

                if (ImageUtils.isSupportedImageType(imgType)) {
                    File file = new File(imagePath);
                    if (file.exists()) {
                        presenter.cropCoverImage(imagePath);
                    } else {
                        Logger.info(TAG, "选择图片文件出错");
                        Toast.makeText(this, R.string.pl_libdetail_my_detail_image_error, Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(this, R.string.pl_libdetail_my_detail_image_type_error, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }

    /**
     * Sends the field set by showCover; if no cover has been previewed yet, this passes null.
     */
    private void uploadCover() {
        presenter.uploadAvatar(imagePath);
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // onActivityResult does not check this request code.
        startActivityForResult(intent, 4353);
    }

    /**
     * Passed state: hides the mask, the result text and the confirm and reselect buttons, relabels
     * the select button to change the cover, and loads the audited photo into the 200dp by 300dp
     * dimension resources.
     */
    public void showAuditPassed(CoverAuditStatusBean coverAuditStatusBean) {
        EventBus.getDefault().post(new SucceedResult(0));
        auditResultText.setVisibility(View.GONE);
        translucentMask.setVisibility(View.GONE);
        selectButton.setVisibility(View.VISIBLE);
        selectButton.setText("更改封面");
        confirmButton.setVisibility(View.GONE);
        reselectButton.setVisibility(View.GONE);
        ImageLoader.getInstance().loadImage(coverImage,
                R.dimen.pl_libutil_common_dimen_200dp, R.dimen.pl_libutil_common_dimen_300dp,
                coverAuditStatusBean.photo);
    }

    /**
     * Auditing state: among the controls, only the audit button and the mask are shown, so the
     * user cannot pick a new image.
     */
    public void showAuditing(CoverAuditStatusBean coverAuditStatusBean) {
        EventBus.getDefault().post(new SucceedResult(2));
        selectButton.setVisibility(View.GONE);
        auditResultText.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        reselectButton.setVisibility(View.GONE);
        auditButton.setVisibility(View.VISIBLE);
        translucentMask.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(coverImage,
                R.dimen.pl_libutil_common_dimen_200dp, R.dimen.pl_libutil_common_dimen_300dp,
                coverAuditStatusBean.photo);
    }

    /**
     * Rejected state: shows the result text over the masked photo and offers the select button
     * again to pick a replacement.
     */
    public void showAuditRejected(CoverAuditStatusBean coverAuditStatusBean) {
        EventBus.getDefault().post(new SucceedResult(1));
        auditResultText.setVisibility(View.VISIBLE);
        translucentMask.setVisibility(View.VISIBLE);
        selectButton.setVisibility(View.VISIBLE);
        selectButton.setText("选择图片");
        confirmButton.setVisibility(View.GONE);
        reselectButton.setVisibility(View.GONE);
        ImageLoader.getInstance().loadImage(coverImage,
                R.dimen.pl_libutil_common_dimen_200dp, R.dimen.pl_libutil_common_dimen_300dp,
                coverAuditStatusBean.photo);
    }

    /**
     * This is the only shown state that hides the cover image itself; showCover makes it visible
     * again.
     */
    public void showDefaultCover() {
        selectButton.setVisibility(View.VISIBLE);
        selectButton.setText("选择图片");
        auditResultText.setVisibility(View.GONE);
        reselectButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        translucentMask.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
    }

    /**
     * Previews a local file and stores its path for uploadCover. Confirm and reselect replace the
     * select button until an audit state resets them.
     */
    public void showCover(String imagePath) {
        this.imagePath = imagePath;
        ImageLoader.getInstance().loadLocalImage(coverImage, R.dimen.pl_libutil_common_dimen_200dp,
                R.dimen.pl_libutil_common_dimen_300dp, imagePath);
        coverImage.setVisibility(View.VISIBLE);
        selectButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        reselectButton.setVisibility(View.VISIBLE);
        translucentMask.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard keeps unregister from running when the activity is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removes the listener added in onCreate. Each reference is checked first, since onDestroy
        // can run after a partial onCreate.
        if (rootLayout != null && rootLayout.getViewTreeObserver() != null && keyboardListener != null) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
    }

    // The soft keyboard is not used on this screen, so it is hidden as soon as it shows up
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        hideKeyboard();
    }

    /**
     * Nothing needs to happen when the keyboard closes, because this screen only reacts to it
     * opening.
     */
    @Override
    public void onKeyboardHidden() {

    }
}
