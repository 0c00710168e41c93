/*
 * Binds the upload-cover screen to its layout. The constructor finds eight required views in the
 * source view and assigns them to the activity's fields. Three of them are the selector, reelect
 * and confirm buttons. Their debounced clicks all go to the same activity onClick, which must tell
 * them apart by the view passed in. unbind clears the activity fields first, then detaches and
 * drops the three kept button views.
 */
package tv.panda.live.detail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.detail.R;

public class UploadCoverActivity_ViewBinding implements Unbinder {
    private UploadCoverActivity target;
    /**
     * The three button views are kept here only so unbind can detach their click listeners after
     * the activity's fields are nulled.
     */
    private View confirmView;
    private View reelectView;
    private View selectorView;

    @UiThread
    public UploadCoverActivity_ViewBinding(UploadCoverActivity target, View source) {
        this.target = target;
        target.mRootRl = Utils.findRequiredViewAsType(source, R.id.rl_upload_cover_root, "field 'mRootRl'", RelativeLayout.class);
        target.mSdvCover = Utils.findRequiredViewAsType(source, R.id.sdv_cover, "field 'mSdvCover'", SimpleDraweeView.class);
        // The description names both the field and onClick, so a missing layout id produces an
        // error naming both.
        View view = Utils.findRequiredView(source, R.id.btn_cover_selector_picture, "field 'mBtnSelector' and method 'onClick'");
        // castView checks that the view found above is a Button before it is assigned.
        target.mBtnSelector = Utils.castView(view, R.id.btn_cover_selector_picture, "field 'mBtnSelector'", Button.class);
        this.selectorView = view;
        // The debouncing wrapper drops a click that arrives right after another, before
        // target.onClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.btn_cover_reelect_picture, "field 'mBtnReelect' and method 'onClick'");
        target.mBtnReelect = Utils.castView(view2, R.id.btn_cover_reelect_picture, "field 'mBtnReelect'", Button.class);
        this.reelectView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.btn_cover_confirm, "field 'mBtnConfirm' and method 'onClick'");
        target.mBtnConfirm = Utils.castView(view3, R.id.btn_cover_confirm, "field 'mBtnConfirm'", Button.class);
        this.confirmView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The audit button, translucent image and result text get no listener here, so their
        // clicks are not routed to onClick.
        target.mBtnAudit = Utils.findRequiredViewAsType(source, R.id.btn_cover_audit, "field 'mBtnAudit'", Button.class);
        target.mIvTranslucent = Utils.findRequiredViewAsType(source, R.id.iv_cover_translucent, "field 'mIvTranslucent'", ImageView.class);
        target.mTvAuditResult = Utils.findRequiredViewAsType(source, R.id.tv_cover_audit_result, "field 'mTvAuditResult'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UploadCoverActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before the fields makes a repeated unbind hit the IllegalStateException
        // above.
        this.target = null;
        target.mRootRl = null;
        target.mSdvCover = null;
        target.mBtnSelector = null;
        target.mBtnReelect = null;
        target.mBtnConfirm = null;
        target.mBtnAudit = null;
        target.mIvTranslucent = null;
        target.mTvAuditResult = null;
        // Removing the listeners releases the anonymous classes that still hold target, so the
        // views no longer reach the activity.
        this.selectorView.setOnClickListener(null);
        this.selectorView = null;
        this.reelectView.setOnClickListener(null);
        this.reelectView = null;
        this.confirmView.setOnClickListener(null);
        this.confirmView = null;
    }
}
