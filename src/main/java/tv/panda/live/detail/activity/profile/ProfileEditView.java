/*
 * Controls the profile edit screen. It looks up and fills the avatar, nickname, room and email
 * fields, forwards row taps to the presenter, and runs a bottom sheet for choosing camera or
 * album, fading a dimming overlay along with it. The camera choice goes through a runtime
 * permission check built on RxPermissions. A PublishSubject is the trigger, a subscription kept in
 * disposables reacts to each Permission result, and a denial opens a dialog that either opens
 * settings or drops the subscription. setPresenter must be called before any tap or permission
 * result arrives, since those paths call the presenter directly.
 */
package tv.panda.live.detail.activity.profile;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import tv.panda.live.detail.R;
import tv.panda.live.detail.activity.AnchorDetailEditActivity;
import tv.panda.live.detail.activity.contract.ProfileEditContract;
import tv.panda.live.detail.model.AnchorDetailStore;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.permission.VendorPermissionHelper;
import tv.panda.live.permission.host.ContextPermissionHost;
import tv.panda.live.res.view.MessageDialog;
import tv.panda.live.util.FastClickUtil;

public class ProfileEditView implements View.OnClickListener, ProfileEditContract.ProfileEditUi {
    SimpleDraweeView avatarView;
    AppCompatTextView nicknameView;
    AppCompatTextView roomIdView;
    AppCompatTextView roomNameView;
    AppCompatTextView emailView;
    RelativeLayout avatarLayout;
    RelativeLayout nicknameLayout;
    RelativeLayout roomNameLayout;
    RelativeLayout addressLayout;
    AppCompatImageView nicknameMoreIcon;
    View bottomSheet;
    View darkView;
    AppCompatButton cameraButton;
    AppCompatButton phonePhotosButton;
    AppCompatButton cancelButton;
    private ProfileEditContract.ProfileEditPresenter presenter;
    private BottomSheetBehavior bottomSheetBehavior;
    private Activity activity;
    /**
     * The emitted value is never read. Only the act of emitting makes ensureEach run the camera
     * check.
     */
    private final Object permissionTrigger = new Object();
    /**
     * As a PublishSubject it hands each emission only to subscribers attached at that moment and
     * keeps nothing for later ones.
     */
    private io.reactivex.subjects.PublishSubject<Object> permissionSubject = io.reactivex.subjects.PublishSubject.create();
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * initViews must run first, since BottomSheetBehavior.from needs the sheet view it looks up.
     * The nickname row starts untappable until setNicknameEditable(1) turns it on.
     */
    public ProfileEditView(Activity a) {
        activity = a;
        initViews();
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        nicknameLayout.setClickable(false);
    }

    private void initViews() {
        bottomSheet = activity.findViewById(R.id.ll_bottom_sheet);
        darkView = activity.findViewById(R.id.view_dark);
        avatarView = (SimpleDraweeView) activity.findViewById(R.id.sdv_avator);
        nicknameView = (AppCompatTextView) activity.findViewById(R.id.tv_nickname_value);
        roomIdView = (AppCompatTextView) activity.findViewById(R.id.tv_room_id_value);
        roomNameView = (AppCompatTextView) activity.findViewById(R.id.tv_room_name_value);
        emailView = (AppCompatTextView) activity.findViewById(R.id.tv_email_value);
        avatarLayout = (RelativeLayout) activity.findViewById(R.id.rl_avator);
        nicknameLayout = (RelativeLayout) activity.findViewById(R.id.rl_nickname);
        roomNameLayout = (RelativeLayout) activity.findViewById(R.id.rl_room_name);
        addressLayout = (RelativeLayout) activity.findViewById(R.id.rl_address);
        nicknameMoreIcon = (AppCompatImageView) activity.findViewById(R.id.iv_nickname_more);
        cameraButton = (AppCompatButton) activity.findViewById(R.id.btn_my_detail_edit_camera);
        phonePhotosButton = (AppCompatButton) activity.findViewById(R.id.btn_my_detail_edit_phone_photos);
        cancelButton = (AppCompatButton) activity.findViewById(R.id.btn_my_detail_edit_cancel);

        avatarLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        roomNameLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        phonePhotosButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null view or a tap inside FastClickUtil's fast-click window is ignored.
        if (null == v || FastClickUtil.isFastClick()) {
            return;
        }
        if (v == avatarLayout) {
            // Toggles the sheet. Any state other than expanded counts as closed, so it expands and
            // fades the overlay from 0 to 0.2 alpha. When expanded it collapses and fades back to
            // 0.
            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                animateDarkView(0f, 0.2f);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                animateDarkView(0.2f, 0f);
            }
            return;
        }
        if (v == nicknameLayout) {
            presenter.openNicknameEdit();
            return;
        }
        if (v == roomNameLayout) {
            presenter.openRoomRename();
            return;
        }
        if (v == addressLayout) {
            presenter.openAddressEdit();
            return;
        }
        // The sheet stays open here and collapses only after the permission is granted. A denial
        // leaves it open behind the dialog.
        if (v == cameraButton) {
            requestCameraPermission();
            return;
        }
        // The album path asks for no permission in this class and closes the sheet right away.
        if (v == phonePhotosButton) {
            presenter.openAlbum();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            animateDarkView(0.2f, 0f);
            return;
        }
        if (v == cancelButton) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            animateDarkView(0.2f, 0f);
        }
    }

    @Override
    public void showProfile() {
        setAvatar(AnchorDetailStore.avatar);
        setNickname(AnchorDetailStore.email);
        setRoomId(AnchorDetailStore.roomId);
        setRoomName(AnchorDetailStore.roomName);
        setEmail(AnchorDetailStore.nickName);
    }

    @Override
    public void setAvatar(String avator) {
        // An empty or null address leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(avator)) {
            ImageLoader.getInstance().loadImage(avatarView, R.dimen.pl_libdetail_my_detail_icon_width,
                    R.dimen.pl_libdetail_my_detail_icon_height, avator);
        }
    }

    @Override
    public void setNickname(String nickname) {
        // Null leaves the old text, while an empty string clears it. The room id and room name
        // setters follow the same rule.
        if (nickname != null) {
            nicknameView.setText(nickname);
        }
    }

    @Override
    public void setNicknameEditable(int editable) {
        // Only 1 makes the row tappable and shows its arrow. Any other value hides the arrow with
        // INVISIBLE, which keeps its space in the layout, and stops the row from reacting to taps.
        if (editable == 1) {
            nicknameMoreIcon.setVisibility(View.VISIBLE);
            nicknameLayout.setClickable(true);
        } else {
            nicknameMoreIcon.setVisibility(View.INVISIBLE);
            nicknameLayout.setClickable(false);
        }
    }

    @Override
    public void setRoomId(String roomId) {
        if (roomId != null) {
            roomIdView.setText(roomId);
        }
    }

    @Override
    public void setRoomName(String roomName) {
        if (roomName != null) {
            roomNameView.setText(roomName);
        }
    }

    @Override
    public void setEmail(String email) {
        // Null or empty falls back to the placeholder string resource instead of leaving the field
        // blank.
        if (!TextUtils.isEmpty(email)) {
            emailView.setText(email);
        } else {
            emailView.setText(activity.getString(R.string.pl_libdetail_my_detail_default_email_empty));
        }
    }

    @Override
    public void setPresenter(ProfileEditContract.ProfileEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean dismissOnOutsideTouch(MotionEvent event) {
        // A touch counts as outside when its raw screen coordinates miss the sheet's global
        // visible rect. Returns true only when such a touch collapsed an expanded sheet. Touches
        // inside the sheet, or any touch while it is not expanded, return false.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            Rect rect = new Rect();
            bottomSheet.getGlobalVisibleRect(rect);
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                animateDarkView(0.2f, 0f);
                return true;
            }
        }
        return false;
    }

    @Override
    public void release() {
        // Clearing disposes the camera permission subscription, so later emitPermissionRequest
        // calls reach nobody.
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Runs a 300 ms fade of the overlay's alpha. Callers use 0 to 0.2 when the sheet opens and 0.2
     * to 0 when it closes.
     */
    protected void animateDarkView(final float begin, final float end) {
        ValueAnimator animator = ValueAnimator.ofFloat(begin, end);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                darkView.setAlpha((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void requestCameraPermission() {
        // The cast needs the hosting activity to be an AnchorDetailEditActivity, otherwise it
        // throws ClassCastException.
        RxPermissions rxPermissions = new RxPermissions((AnchorDetailEditActivity) activity);
        rxPermissions.setLogging(true);
        // Each camera click replaces the previous subscription to the same subject, then emits.
        // Subscriptions go into disposables so release() and the dialog can clear them.
        disposables.clear();
        // ensureEach turns each item from the subject into one Permission result for CAMERA,
        // asking the user when it is not yet granted.
        disposables.add(permissionSubject
                .compose(rxPermissions.ensureEach(Manifest.permission.CAMERA))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onPermissionResult((Permission) o);
                    }

                    public void onPermissionResult(Permission permission) throws Exception {
                        // Granted opens the camera through the presenter and then closes the
                        // sheet. A denial of any kind shows the settings dialog.
                        if (permission.granted) {
                            presenter.openCamera();
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            animateDarkView(0.2f, 0f);

                        } else {
                            showPermissionDeniedDialog();
                        }
                    }
                }));
        // Emission has to follow the subscribe call above, because the subject drops an item sent
        // before anyone listens.
        emitPermissionRequest();
    }

    @Override
    public void emitPermissionRequest() {
        // Re-runs the camera check on the current subscription, as long as release() or the
        // dialog's cancel choice has not cleared it.
        permissionSubject.onNext(permissionTrigger);
    }

    private void showPermissionDeniedDialog() {
        // A two-button dialog whose result field is read when it closes.
        final MessageDialog dlg = new MessageDialog(activity);
        dlg.setContent("\u793a\u4f8b\u5e94\u7528\u65e0\u6cd5\u83b7\u53d6\u76f8\u673a\u6743\u9650\uff0c\u8bf7\u524d\u5f80\u5e94\u7528\u8bbe\u7f6e\u5f00\u542f\u6743\u9650",
                MessageDialog.TYPE_DOUBLE_BUTTON);
        dlg.setOkText("\u53bb\u5f00\u542f");
        dlg.setCancelText("\u9000\u51fa");
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A result of 1 opens settings through VendorPermissionHelper and keeps the
                // subscription, so a later emitPermissionRequest can check again. Any other result
                // clears it, and the next camera tap subscribes afresh.
                if (dlg.result == 1) {
                    VendorPermissionHelper helper = new VendorPermissionHelper(new ContextPermissionHost(activity));
                    helper.openSettings(50000);
                } else {
                    disposables.clear();
                }
            }
        });
        dlg.show();
    }
}
