/*
 * Hosts the profile edit screen, pairing a ProfileEditView with an EditDetailPresenterImpl and
 * redrawing the profile on every onStart. Activity results are routed by request code: 1 to the
 * presenter's camera handler, 2 to its album handler, and 50000 back to the view to repeat a
 * permission request. An ACTION_DOWN that the view uses to dismiss something on an outside touch
 * is swallowed. The view is released in onDestroy.
 */
package tv.panda.live.detail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import tv.panda.live.detail.R;
import tv.panda.live.detail.activity.contract.ProfileEditContract;
import tv.panda.live.detail.activity.cover.EditDetailPresenterImpl;
import tv.panda.live.detail.activity.profile.ProfileEditView;
import tv.panda.live.view.BaseActivity;

/**
 * 编辑我的资料
 */
public class AnchorDetailEditActivity extends BaseActivity {

    private ProfileEditContract.ProfileEditPresenter mPresenter;
    private ProfileEditContract.ProfileEditUi mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libdetail_activity_my_detail_edit);

        mView = new ProfileEditView(this);
        mPresenter = new EditDetailPresenterImpl(this, mView);

        mView.setPresenter(mPresenter);
        mPresenter.start();
    }

    @Override
    public boolean isShowToolbarBottomLine() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mView.showProfile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes with no case here are ignored after the superclass handles them.
        switch (requestCode) {
            case 1:
                mPresenter.onCameraResult(resultCode, data);
                break;
            case 2:
                mPresenter.onAlbumResult(resultCode, data);
                break;
            case 50000:
                // The null check guards the case where the result is delivered when mView was
                // never set.
                if (mView != null) {
                    mView.emitPermissionRequest();
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial ACTION_DOWN is tested. Returning true consumes it, so child views never
        // see that gesture start.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mView.dismissOnOutsideTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mView != null) {
            mView.release();
        }
    }
}
