/*
 * Runs the room cover screen. start() fetches the current audit status, uploadAvatar() uploads a
 * file and then submits the returned string as the cover, and cropCoverImage() opens a crop dialog
 * whose output file is checked before the activity shows it. The status query and the cover
 * submission both pass their results to handleAuditStatus, which picks one activity view by status
 * code.
 */
package tv.panda.live.detail.activity.cover;

import android.text.TextUtils;

import java.io.File;

import tv.panda.live.crop.ImageCropDialog;
import tv.panda.live.detail.R;
import tv.panda.live.detail.activity.UploadCoverActivity;
import tv.panda.live.detail.api.DetailBiz;
import tv.panda.live.detail.model.CoverAuditStatusBean;
import tv.panda.live.util.BasePresenter;
import tv.panda.live.util.ToastUtil;

public class CoverUploadPresenter implements BasePresenter {
    private UploadCoverActivity activity;

    public CoverUploadPresenter(UploadCoverActivity view) {
        activity = view;
    }

    @Override
    public void start() {
        loadCoverAuditStatus();
    }

    /**
     * 查询上传直播间图片审核结果
     */
    private void loadCoverAuditStatus() {
        DetailBiz.getInstance().getCoverAuditStatus(activity, "checkCoverAuditStatus", new DetailBiz.DataCallback() {
            @Override
            public void onResult(Object result) {
                // The callback is raw, so the result arrives as Object and is cast. A null result
                // leaves the screen as it is.
                CoverAuditStatusBean bean = (CoverAuditStatusBean) result;
                if (null != bean) {
                    handleAuditStatus(bean);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // Failure code "4004" is handled as a normal case and shows the default cover
                // without a toast. Any other code shows a toast only when the message is
                // non-empty.
                if ("4004".equals(code)) {
                    activity.showDefaultCover();
                } else if (!msg.isEmpty()) {
                    ToastUtil.showToast(activity, msg);
                }
            }
        });
    }

    /**
     * 上传图片，成功后将返回的地址设为直播间封面
     *
     * @param path 图片文件路径
     */
    public void uploadAvatar(String path) {
        // Upload and cover submission are chained. uploadCover runs only with the string returned
        // by a successful upload, and a failed upload shows its message in a toast and stops
        // there.
        DetailBiz.getInstance().uploadImage(activity, "uploadAvator", path, new DetailBiz.DataCallback<String>() {
            @Override
            public void onResult(String result) {
                uploadCover(result);
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtil.showToast(activity, msg);
            }
        });

    }

    /**
     * 上传图片作为直播间封面
     */
    private void uploadCover(String path) {
        DetailBiz.getInstance().uploadCover(activity, "uploadCover", path, new DetailBiz.DataCallback() {
            @Override
            public void onResult(Object result) {
                // The submission response is also read as an audit status, so the screen switches
                // to the new state without a second status query.
                CoverAuditStatusBean bean = (CoverAuditStatusBean) result;
                if (null != bean)
                    handleAuditStatus(bean);

            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtil.showToast(activity, msg);
            }
        });
    }

    /**
     * 根据审核状态进行ui展示
     */
    private void handleAuditStatus(CoverAuditStatusBean auditStatusBean) {
        // Status 1 shows passed, 2 rejected and 3 auditing. Any other value falls through and
        // leaves the current view untouched.
        switch (auditStatusBean.status) {
            case 1:
                activity.showAuditPassed(auditStatusBean);
                break;
            case 2:
                activity.showAuditRejected(auditStatusBean);
                break;
            case 3:
                activity.showAuditing(auditStatusBean);
                break;
            default:
        }
    }

    /**
     * 对获取到的图片进行裁剪
     */
    public void cropCoverImage(String imagePath) {
        ImageCropDialog.Builder builder = new ImageCropDialog.Builder(activity);
        ImageCropDialog cropperDialog = builder
                .setTheme(R.style.pl_libutil_translucent_no_title)
                .setImageSaveName("room_cover")
                .setImagePath(imagePath)
                .setListener(new ImageCropDialog.CropResultListener() {
                    @Override
                    public void onImageCropped(String path) {
                        // Any Throwable from checking or showing the crop result is only printed,
                        // so it never escapes into the dialog's callback.
                        try {
                            handleImageCropped(path);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                })
                .build();
        cropperDialog.show();
    }

    /**
     * 检查裁剪结果，图片存在时交给页面更新封面
     */
    private void handleImageCropped(String imagePath) {

        // An empty path or a missing file shows a toast and returns, so showCover is reached only
        // with an existing file.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtil.showToast(activity, "imagePath is Empty");
            return;
        }
        File image = new File(imagePath);
        if (!image.exists()) {
            ToastUtil.showToast(activity, "image file does not exist");
            return;
        }
        activity.showCover(imagePath);
    }
}
