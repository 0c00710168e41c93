/*
 * Drives the profile-edit screen as the view half of EditContract. Views are bound from the
 * activity in the constructor. Clicks on rows go to the presenter set through setPresenter or
 * attachPresenter. A bottom sheet for choosing a camera or phone photo opens from the avatar row.
 * Each open or close of the sheet is paired with a fade of mDarkView between alpha 0 and 0.2.
 * handleOutsideTouch lets the host collapse the sheet when a touch lands outside it.
 */
package tv.panda.live.detail.activity.mvp.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.detail.R;
import tv.panda.live.detail.activity.mvp.EditContract;
import tv.panda.live.detail.data.DetailFieldIds;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.util.FastClickUtil;

public class DetailEditView implements EditContract.EditView {
    private Activity activity;
    @BindView
    AppCompatButton btn_camera;
    @BindView
    AppCompatButton btn_cancel;
    @BindView
    AppCompatButton btn_phone;
    @BindView
    AppCompatImageView iv_nickname_more;
    @BindView
    View mBottomSheet;
    /**
     * Created from mBottomSheet in the constructor, so mBottomSheet must already be bound at that
     * point.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    @BindView
    View mDarkView;
    @BindView
    RelativeLayout rl_address;
    @BindView
    RelativeLayout rl_avator;
    @BindView
    RelativeLayout rl_nickname;
    @BindView
    RelativeLayout rl_roomName;
    @BindView
    SimpleDraweeView sdv_anchorAvator;
    @BindView
    AppCompatTextView tv_email;
    @BindView
    AppCompatTextView tv_nickName;
    @BindView
    AppCompatTextView tv_roomId;
    @BindView
    AppCompatTextView tv_roomName;
    /**
     * Stays null until setPresenter or attachPresenter is called, and every row click except the
     * avatar row dereferences it.
     */
    private EditContract.EditPresenter presenter;

    /**
     * Fades mDarkView over 300 ms from one alpha to the other, for example 0.0 to 0.2 when the
     * sheet opens and 0.2 to 0.0 when it closes.
     */
    protected void animateDark(float from, float to) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(300L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                DetailEditView.this.mDarkView.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    @Override
    public void setPresenter(Object presenter) {
        // The cast throws ClassCastException if the object passed is not an
        // EditContract.EditPresenter.
        attachPresenter((EditContract.EditPresenter) presenter);
    }

    public DetailEditView(Activity activity) {
        this.activity = activity;
        // Binding must come before the next two lines, which read mBottomSheet and rl_nickname.
        ButterKnife.bind(this, activity);
        this.mBottomSheetBehavior = BottomSheetBehavior.from(this.mBottomSheet);
        // Setting the nickname row unclickable after bind keeps it disabled until
        // setNicknameVisible(1) enables it.
        this.rl_nickname.setClickable(false);
    }

    @OnClick
    @Optional
    public void onClick(View v) {
        // Null views and clicks that FastClickUtil reports as too fast are ignored.
        if (v != null && !FastClickUtil.isFastClick()) {
            // The avatar row toggles the sheet: from any state other than expanded it expands and
            // darkens; when already expanded it collapses and lightens.
            if (v == this.rl_avator) {
                // bottom sheet states: 3 = expanded, 4 = collapsed
                if (this.mBottomSheetBehavior.getState() != 3) {
                    this.mBottomSheetBehavior.setState(3);
                    animateDark(0.0f, 0.2f);
                    return;
                }
                this.mBottomSheetBehavior.setState(4);
                animateDark(0.2f, 0.0f);
            } else if (v == this.rl_nickname) {
                this.presenter.onNicknameClick();
            } else if (v == this.rl_roomName) {
                this.presenter.onRoomNameClick();
            } else if (v == this.rl_address) {
                this.presenter.onAddressClick();
            } else if (v == this.btn_camera) {
                // Camera, photo and cancel all collapse the sheet; camera and photo first tell the
                // presenter which source was picked.
                this.presenter.onCameraClick();
                this.mBottomSheetBehavior.setState(4);
                animateDark(0.2f, 0.0f);
            } else if (v == this.btn_phone) {
                this.presenter.onPhotosClick();
                this.mBottomSheetBehavior.setState(4);
                animateDark(0.2f, 0.0f);
            } else if (v == this.btn_cancel) {
                this.mBottomSheetBehavior.setState(4);
                animateDark(0.2f, 0.0f);
            }
        }
    }

    @Override
    public void loadTexts() {
        // Fills every field from DetailFieldIds in one call; each setter skips or substitutes its
        // own empty values.
        setAvatar(DetailFieldIds.avatarUrl);
        setNickname(DetailFieldIds.nickname);
        setRoomId(DetailFieldIds.roomId);
        setRoomName(DetailFieldIds.roomName);
        setEmail(DetailFieldIds.email);
    }

    @Override
    public void setAvatar(String url) {
        // An empty or null URL leaves the current avatar image in place instead of loading.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().loadImage(this.sdv_anchorAvator, R.dimen.pl_libdetail_my_detail_icon_width, R.dimen.pl_libdetail_my_detail_icon_height, url);
        }
    }

    @Override
    public void setNickname(String nickname) {
        // A null name leaves the previous text, but an empty string clears the label.
        if (nickname != null) {
            this.tv_nickName.setText(nickname);
        }
    }

    @Override
    public void setNicknameVisible(int visibility) {
        // Only the value 1 shows the arrow (0 is VISIBLE) and makes the row clickable. Any other
        // value hides the arrow with INVISIBLE (4), which keeps its space, and disables the row.
        if (1 == visibility) {
            this.iv_nickname_more.setVisibility(0);
            this.rl_nickname.setClickable(true);
            return;
        }
        this.iv_nickname_more.setVisibility(4);
        this.rl_nickname.setClickable(false);
    }

    @Override
    public void setRoomId(String roomId) {
        if (roomId != null) {
            this.tv_roomId.setText(roomId);
        }
    }

    @Override
    public void setRoomName(String roomName) {
        if (roomName != null) {
            this.tv_roomName.setText(roomName);
        }
    }

    @Override
    public void setEmail(String email) {
        // Unlike the other text setters, an empty or null email is replaced with a placeholder
        // string rather than skipped.
        if (!TextUtils.isEmpty(email)) {
            this.tv_email.setText(email);
        } else {
            this.tv_email.setText(this.activity.getString(R.string.pl_libdetail_my_detail_default_email_empty));
        }
    }

    public void attachPresenter(EditContract.EditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean handleOutsideTouch(MotionEvent event) {
        // Only an expanded sheet consumes touches; in any other state this returns false and the
        // event is left to the caller.
        if (this.mBottomSheetBehavior.getState() == 3) {
            Rect outRect = new Rect();
            this.mBottomSheet.getGlobalVisibleRect(outRect);
            // Raw coordinates are compared with the sheet's global visible rect, so both are in
            // screen space. A touch inside the sheet returns false.
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                this.mBottomSheetBehavior.setState(4);
                animateDark(0.2f, 0.0f);
                return true;
            }
        }
        return false;
    }
}
