/*
 * Connects LivePrepareActivity's fields to views in its layout and sends clicks on most of those
 * views to the activity's single onClick method. The constructor looks up each id under source and
 * casts the view to the field's type; Utils fails with an exception naming the field if a view is
 * missing or has the wrong type. For each clickable view it keeps the View in a private field and
 * installs a debouncing listener. unbind clears the activity's fields, then removes those
 * listeners and drops the stored views; it may run only once.
 */
package tv.panda.live.panda.prepare;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.panda.R;

public class LivePrepareActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings are already cleared.
     */
    private LivePrepareActivity target;

    /**
     * Each view* field keeps one clickable view so that unbind can remove its listener after the
     * activity's matching field has been set to null.
     */
    private View viewIvHead;
    private View viewTvSetting;
    private View viewRoomName;
    private View viewRlLuPingLayout;
    private View viewRlLuPingLayoutShow;
    private View viewBtnCamera;
    private View viewBtnCameraShow;
    private View viewRlXingYanLayout;
    private View viewRlXingYanLayoutShow;
    private View viewFlRootLayout;
    private View viewLLSelectType;
    private View viewLLSelectTypeShow;
    private View viewEditParentLayout;
    private View viewTvBack;
    private View viewBtnStart;
    private View viewBtnStartShow;
    private View viewBtnTvOritation;
    private View viewBtnActive;
    private View viewBtnRecordHelp;
    private View viewRlUploadCover;

    /**
     * Must run on the main thread, because it reads the view hierarchy and sets click listeners on
     * it.
     */
    @UiThread
    public LivePrepareActivity_ViewBinding(final LivePrepareActivity target, View source) {
        this.target = target;

        View view;
        // Clickable views are found and cast in two steps, so the untyped View stays available
        // both for the listener and for the stored field.
        view = Utils.findRequiredView(source, R.id.iv_first_head, "field 'mIvHead'");
        target.mIvHead = Utils.castView(view, R.id.iv_first_head, "field 'mIvHead'", SimpleDraweeView.class);
        viewIvHead = view;
        // DebouncingOnClickListener drops repeated clicks arriving in quick succession, then calls
        // doClick. Every clickable view here forwards to the same target.onClick, which has to
        // tell views apart by their id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // Views without click handling use findRequiredViewAsType, which finds and casts in one
        // call. They are not stored here, so unbind only sets their activity field to null.
        target.mTvNickName = Utils.findRequiredViewAsType(source, R.id.tv_first_nick_name, "field " +
                "'mTvNickName'", AppCompatTextView.class);
        target.mTvRoomId = Utils.findRequiredViewAsType(source, R.id.tv_room_id, "field 'mTvRoomId'",
                AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.tv_first_setting, "field 'mTvSetting'");
        target.mTvSetting = Utils.castView(view, R.id.tv_first_setting, "field 'mTvSetting'",
                AppCompatTextView.class);
        viewTvSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The editable room title also gets a click listener, so taps on it reach onClick as well.
        view = Utils.findRequiredView(source, R.id.ed_first_room_title, "field 'mRoomName'");
        target.mRoomName = Utils.castView(view, R.id.ed_first_room_title, "field 'mRoomName'",
                AppCompatEditText.class);
        viewRoomName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // Several controls come as a hide and a show variant with separate ids. Both variants are
        // bound to separate fields, and both forward clicks to onClick.
        view = Utils.findRequiredView(source, R.id.rl_first_lu_ping_hide, "field 'mRlLuPingLayout'");
        target.mRlLuPingLayout = Utils.castView(view, R.id.rl_first_lu_ping_hide, "field 'mRlLuPingLayout'",
                LinearLayout.class);
        viewRlLuPingLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_first_lu_ping_show, "field 'mRlLuPingLayoutShow'");
        target.mRlLuPingLayoutShow = Utils.castView(view, R.id.rl_first_lu_ping_show,
                "field 'mRlLuPingLayoutShow'", LinearLayout.class);
        viewRlLuPingLayoutShow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The camera controls follow the same hide/show pairing, each with its own stored view and
        // listener.
        view = Utils.findRequiredView(source, R.id.btn_first_camera_hide, "field 'mBtnCamera'");
        target.mBtnCamera = Utils.castView(view, R.id.btn_first_camera_hide, "field 'mBtnCamera'",
                LinearLayout.class);
        viewBtnCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_first_camera_show, "field 'mBtnCameraShow'");
        target.mBtnCameraShow = Utils.castView(view, R.id.btn_first_camera_show, "field 'mBtnCameraShow'",
                LinearLayout.class);
        viewBtnCameraShow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_first_xing_yan_hide, "field 'mRlXingYanLayout'");
        target.mRlXingYanLayout = Utils.castView(view, R.id.rl_first_xing_yan_hide,
                "field 'mRlXingYanLayout'", LinearLayout.class);
        viewRlXingYanLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_first_xing_yan_show, "field 'mRlXingYanLayoutShow'");
        target.mRlXingYanLayoutShow = Utils.castView(view, R.id.rl_first_xing_yan_show,
                "field 'mRlXingYanLayoutShow'", LinearLayout.class);
        viewRlXingYanLayoutShow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The root layout is clickable too, so a tap outside the other clickable views also
        // reaches onClick with this view.
        view = Utils.findRequiredView(source, R.id.rl_first_root_layout, "field 'mFlRootLayout'");
        target.mFlRootLayout = Utils.castView(view, R.id.rl_first_root_layout, "field 'mFlRootLayout'",
                RelativeLayout.class);
        viewFlRootLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The type-selection rows use the hide/show pairing. The matching text views bound just
        // after them only receive the chosen type's text.
        view = Utils.findRequiredView(source, R.id.ll_select_type_hide, "field 'mLLSelectType'");
        target.mLLSelectType = Utils.castView(view, R.id.ll_select_type_hide, "field 'mLLSelectType'",
                LinearLayout.class);
        viewLLSelectType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_select_type_show, "field 'mLLSelectTypeShow'");
        target.mLLSelectTypeShow = Utils.castView(view, R.id.ll_select_type_show,
                "field 'mLLSelectTypeShow'", LinearLayout.class);
        viewLLSelectTypeShow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The bottom layouts are bound only as fields, without listeners.
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.rl_bottom_layout_hide, "field " +
                "'mBottomLayout'", LinearLayout.class);
        target.mBottomLayoutShow = Utils.findRequiredViewAsType(source, R.id.rl_bottom_layout_show,
                "field 'mBottomLayoutShow'", LinearLayout.class);

        target.mTvSelectedTypeShow = Utils.findRequiredViewAsType(source, R.id.tv_type_selected_show,
                "field 'mTvSelectedTypeShow'", AppCompatTextView.class);
        target.mTvSelectedType = Utils.findRequiredViewAsType(source, R.id.tv_type_selected_hide,
                "field 'mTvSelectedType'", AppCompatTextView.class);
        // The parent of the room title field is clickable separately from the field itself.
        view = Utils.findRequiredView(source, R.id.rl_room_title, "field 'mEditParentLayout'");
        target.mEditParentLayout = Utils.castView(view, R.id.rl_room_title,
                "field 'mEditParentLayout'", RelativeLayout.class);
        viewEditParentLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The back button is an image button bound under the toolbar id.
        view = Utils.findRequiredView(source, R.id.tv_app_common_tv_toolbar_back, "field 'mTvBack'");
        target.mTvBack = Utils.castView(view, R.id.tv_app_common_tv_toolbar_back, "field 'mTvBack'",
                AppCompatImageButton.class);
        viewTvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The start, start-show and orientation controls are text views that act as buttons
        // through onClick.
        view = Utils.findRequiredView(source, R.id.pl_libpanda_tv_start, "field 'btnStart'");
        target.btnStart = Utils.castView(view, R.id.pl_libpanda_tv_start, "field 'btnStart'",
                AppCompatTextView.class);
        viewBtnStart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.pl_libpanda_tv_start_show, "field 'btnStartShow'");
        target.btnStartShow = Utils.castView(view, R.id.pl_libpanda_tv_start_show, "field "
                + "'btnStartShow'", AppCompatTextView.class);
        viewBtnStartShow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.pl_libpanda_tv_oritation, "field 'btnTvOritation'");
        target.btnTvOritation = Utils.castView(view, R.id.pl_libpanda_tv_oritation, "field " +
                "'btnTvOritation'", AppCompatTextView.class);
        viewBtnTvOritation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // These two screen-record controls are plain TextView fields, unlike the AppCompat types
        // used for the other buttons.
        view = Utils.findRequiredView(source, R.id.tv_start_record_screen_record_activity,
                "field 'btnActive'");
        target.btnActive = Utils.castView(view, R.id.tv_start_record_screen_record_activity,
                "field 'btnActive'", TextView.class);
        viewBtnActive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_start_record_screen_record_help, "field " +
                "'btnRecordHelp'");
        target.btnRecordHelp = Utils.castView(view, R.id.tv_start_record_screen_record_help,
                "field 'btnRecordHelp'", TextView.class);
        viewBtnRecordHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The upload-cover area is clickable; the state text bound after it is not.
        view = Utils.findRequiredView(source, R.id.rl_upload_cover, "field 'mRlUploadCover'");
        target.mRlUploadCover = Utils.castView(view, R.id.rl_upload_cover, "field 'mRlUploadCover'",
                RelativeLayout.class);
        viewRlUploadCover = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The last lookup has no listener, so it adds no stored view for unbind to clean up.
        target.mTvUploadCoverState = Utils.findRequiredViewAsType(source, R.id.tv_upload_cover_state,
                "field 'mTvUploadCoverState'", TextView.class);
    }

    /**
     * Clearing happens in two passes: first the activity's fields, then the listeners on the
     * stored views.
     */
    public void unbind() {
        // A local copy keeps the activity reachable for the field clearing below after this.target
        // is set to null.
        LivePrepareActivity target = this.target;
        // A second unbind call hits this check and throws instead of clearing anything again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting each field to null removes the activity's references to the bound views.
        target.mIvHead = null;
        target.mTvNickName = null;
        target.mTvRoomId = null;
        target.mTvSetting = null;
        target.mRoomName = null;
        target.mRlLuPingLayout = null;
        target.mRlLuPingLayoutShow = null;
        target.mBtnCamera = null;
        target.mBtnCameraShow = null;
        target.mRlXingYanLayout = null;
        target.mRlXingYanLayoutShow = null;
        target.mFlRootLayout = null;
        target.mLLSelectType = null;
        target.mLLSelectTypeShow = null;
        target.mBottomLayout = null;
        target.mBottomLayoutShow = null;
        target.mEditParentLayout = null;
        target.mTvBack = null;
        target.btnStart = null;
        target.btnStartShow = null;
        target.btnTvOritation = null;
        target.btnActive = null;
        target.btnRecordHelp = null;
        target.mTvSelectedTypeShow = null;
        target.mTvSelectedType = null;
        target.mRlUploadCover = null;
        target.mTvUploadCoverState = null;

        // Each stored view is used without a null check. This relies on the constructor having set
        // every one of them, since a failed lookup there throws before any binding object exists.
        viewIvHead.setOnClickListener(null);
        viewIvHead = null;
        viewTvSetting.setOnClickListener(null);
        viewTvSetting = null;
        viewRoomName.setOnClickListener(null);
        viewRoomName = null;
        viewRlLuPingLayout.setOnClickListener(null);
        viewRlLuPingLayout = null;
        viewRlLuPingLayoutShow.setOnClickListener(null);
        viewRlLuPingLayoutShow = null;
        viewBtnCamera.setOnClickListener(null);
        viewBtnCamera = null;
        viewBtnCameraShow.setOnClickListener(null);
        viewBtnCameraShow = null;
        viewRlXingYanLayout.setOnClickListener(null);
        viewRlXingYanLayout = null;
        viewRlXingYanLayoutShow.setOnClickListener(null);
        viewRlXingYanLayoutShow = null;
        viewFlRootLayout.setOnClickListener(null);
        viewFlRootLayout = null;
        viewLLSelectType.setOnClickListener(null);
        viewLLSelectType = null;
        viewLLSelectTypeShow.setOnClickListener(null);
        viewLLSelectTypeShow = null;
        viewEditParentLayout.setOnClickListener(null);
        viewEditParentLayout = null;
        viewTvBack.setOnClickListener(null);
        viewTvBack = null;
        viewBtnStart.setOnClickListener(null);
        viewBtnStart = null;
        viewBtnStartShow.setOnClickListener(null);
        viewBtnStartShow = null;
        viewBtnTvOritation.setOnClickListener(null);
        viewBtnTvOritation = null;
        viewBtnActive.setOnClickListener(null);
        viewBtnActive = null;
        viewBtnRecordHelp.setOnClickListener(null);
        viewBtnRecordHelp = null;
        // Removing the listener matters because each anonymous listener holds the activity through
        // its captured target.
        viewRlUploadCover.setOnClickListener(null);
        viewRlUploadCover = null;
    }
}
