/*
 * Connects the crop layout's views to CropperDialog's fields and sends taps on the back button and
 * the OK text to CropperDialog.onClick. The constructor looks each view up by id and fails if a
 * required one is missing. It keeps the two clickable views so unbind can detach their listeners.
 */
package tv.panda.live.crop;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.edmodo.cropper.CropImageView;

/**
 * 裁剪
 */

public class CropperDialog_ViewBinding implements Unbinder{
    /**
     * Kept only so unbind can remove the listeners set in the constructor.
     */
    private View ibtBackView, tvOkView;
    private CropperDialog target;

    @UiThread
    public CropperDialog_ViewBinding(final CropperDialog target, View source) {
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException naming the field if the id is absent
        // or the view has another type.
        target.mCropPhoto = Utils.findRequiredViewAsType(source, R.id.crop_image_album_photo, "field 'mCropPhoto'", CropImageView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_crop, "field 'mProgressBar'", ProgressBar.class);
        View ibtBackRes = Utils.findRequiredView(source, R.id.ibt_crop_back, "field 'mIbtBack'");
        target.mIbtBack = Utils.castView(ibtBackRes, R.id.ibt_crop_back, "field 'mIbtBack'", ImageButton.class);
        ibtBackView = ibtBackRes;
        // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
        // pending on the main thread, so a double tap on OK does not start two saves.
        ibtBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View tvOkRes = Utils.findRequiredView(source, R.id.tv_crop_ok, "field 'mTvOk'");
        target.mTvOk = Utils.castView(tvOkRes, R.id.tv_crop_ok, "field 'mTvOk'", TextView.class);
        tvOkView = tvOkRes;
        tvOkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mViewStatusBar = Utils.findRequiredView(source, R.id.fl_crop_status_bar_dummy, "field 'mViewStatusBar'");
    }

    /**
     * Drops the view fields and the click listeners; a second call throws.
     */
    @Override
    public void unbind() {
        CropperDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mCropPhoto = null;
        target.mProgressBar = null;
        target.mIbtBack = null;
        target.mTvOk = null;
        target.mViewStatusBar = null;
        ibtBackView.setOnClickListener(null);
        ibtBackView = null;
        tvOkView.setOnClickListener(null);
        tvOkView = null;
    }
}
