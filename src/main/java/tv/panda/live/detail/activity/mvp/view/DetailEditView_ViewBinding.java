/*
 * Binds DetailEditView to its layout. Fifteen required views are assigned to its fields. Seven of
 * them (the four rows and the camera, photo and cancel buttons) get a debounced listener that
 * calls DetailEditView.onClick, which tells them apart by identity. unbind nulls every field, then
 * detaches and drops the seven listener views.
 */
package tv.panda.live.detail.activity.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.detail.R;

public class DetailEditView_ViewBinding implements Unbinder {
    private DetailEditView target;
    /**
     * Each of these seven holds a view that carries a listener, so unbind can remove the listeners
     * after the target's fields are nulled.
     */
    private View avatorView;
    private View nicknameView;
    private View roomNameView;
    private View addressView;
    private View cameraView;
    private View phoneView;
    private View cancelView;

    @UiThread
    public DetailEditView_ViewBinding(DetailEditView target, View source) {
        this.target = target;
        // findRequiredView fails with an error naming the description if the id is absent, so
        // every view bound here must exist in the layout.
        target.mBottomSheet = Utils.findRequiredView(source, R.id.ll_bottom_sheet, "field 'mBottomSheet'");
        target.mDarkView = Utils.findRequiredView(source, R.id.view_dark, "field 'mDarkView'");
        target.sdv_anchorAvator = Utils.findRequiredViewAsType(source, R.id.sdv_avator, "field 'sdv_anchorAvator'", SimpleDraweeView.class);
        target.tv_nickName = Utils.findRequiredViewAsType(source, R.id.tv_nickname_value, "field 'tv_nickName'", AppCompatTextView.class);
        target.tv_roomId = Utils.findRequiredViewAsType(source, R.id.tv_room_id_value, "field 'tv_roomId'", AppCompatTextView.class);
        target.tv_roomName = Utils.findRequiredViewAsType(source, R.id.tv_room_name_value, "field 'tv_roomName'", AppCompatTextView.class);
        target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email_value, "field 'tv_email'", AppCompatTextView.class);
        // A missing view is reported under the field name only, because the description does not
        // name onClick.
        View view = Utils.findRequiredView(source, R.id.rl_avator, "field 'rl_avator'");
        target.rl_avator = Utils.castView(view, R.id.rl_avator, "field 'rl_avator'", RelativeLayout.class);
        this.avatorView = view;
        // setOnClickListener also makes the row clickable. DetailEditView turns the nickname row
        // back off after binding, but this listener stays attached.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.rl_nickname, "field 'rl_nickname'");
        target.rl_nickname = Utils.castView(view2, R.id.rl_nickname, "field 'rl_nickname'", RelativeLayout.class);
        this.nicknameView = view2;
        // The nickname row delivers clicks here only while the view has left it clickable.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.rl_room_name, "field 'rl_roomName'");
        target.rl_roomName = Utils.castView(view3, R.id.rl_room_name, "field 'rl_roomName'", RelativeLayout.class);
        this.roomNameView = view3;
        // The room name row's click reaches onClick, which passes it on to the presenter.
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.rl_address, "field 'rl_address'");
        target.rl_address = Utils.castView(view4, R.id.rl_address, "field 'rl_address'", RelativeLayout.class);
        this.addressView = view4;
        // The address row's click reaches onClick, which passes it on to the presenter.
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The arrow gets no listener here; only its visibility is changed later by
        // setNicknameVisible.
        target.iv_nickname_more = Utils.findRequiredViewAsType(source, R.id.iv_nickname_more, "field 'iv_nickname_more'", AppCompatImageView.class);
        View view5 = Utils.findRequiredView(source, R.id.btn_my_detail_edit_camera, "field 'btn_camera'");
        target.btn_camera = Utils.castView(view5, R.id.btn_my_detail_edit_camera, "field 'btn_camera'", AppCompatButton.class);
        this.cameraView = view5;
        // The three sheet buttons use the same routing as the rows; onClick also collapses the
        // sheet for them.
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.btn_my_detail_edit_phone_photos, "field 'btn_phone'");
        target.btn_phone = Utils.castView(view6, R.id.btn_my_detail_edit_phone_photos, "field 'btn_phone'", AppCompatButton.class);
        this.phoneView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.btn_my_detail_edit_cancel, "field 'btn_cancel'");
        target.btn_cancel = Utils.castView(view7, R.id.btn_my_detail_edit_cancel, "field 'btn_cancel'", AppCompatButton.class);
        this.cancelView = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DetailEditView target = this.target;
        if (target == null) {
            // A second unbind finds target null and throws, so the binding is released only once.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled first so a repeated call fails fast before any listener is touched
        // again.
        this.target = null;
        target.mBottomSheet = null;
        target.mDarkView = null;
        target.sdv_anchorAvator = null;
        target.tv_nickName = null;
        target.tv_roomId = null;
        target.tv_roomName = null;
        target.tv_email = null;
        target.rl_avator = null;
        target.rl_nickname = null;
        target.rl_roomName = null;
        target.rl_address = null;
        target.iv_nickname_more = null;
        target.btn_camera = null;
        target.btn_phone = null;
        target.btn_cancel = null;
        // Detaching listeners drops the anonymous classes that hold target, so the bound views no
        // longer reference the edit view.
        this.avatorView.setOnClickListener(null);
        this.avatorView = null;
        this.nicknameView.setOnClickListener(null);
        this.nicknameView = null;
        this.roomNameView.setOnClickListener(null);
        this.roomNameView = null;
        this.addressView.setOnClickListener(null);
        this.addressView = null;
        this.cameraView.setOnClickListener(null);
        this.cameraView = null;
        this.phoneView.setOnClickListener(null);
        this.phoneView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
    }
}
