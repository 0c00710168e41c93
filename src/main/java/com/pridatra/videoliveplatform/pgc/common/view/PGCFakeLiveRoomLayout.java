/*
 * Abstract room layout that asks for a room password through a PasswordDialog and keeps the room
 * id, the last room state and the entered password for subclasses. onSendGiftResult drives the
 * dialog: show with code 4001 opens it, show with 4002 passes the message to an open dialog, and
 * show false closes it. Hiding the progress indicator and receiving a room state both close the
 * dialog through that path. A confirmed password is stored and then handed to the subclass through
 * onPasswordConfirmed.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.dialog.PasswordDialog;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.view.FakeLiveRoomLayout;

public abstract class PGCFakeLiveRoomLayout extends FakeLiveRoomLayout {

    private View contentView;
    private PasswordDialog passwordDialog;

    protected String roomId = "";
    protected EnterRoomState roomState;
    protected String password = "";
    /**
     * Set once any room state arrives; it decides whether closing the dialog also finishes the
     * activity.
     */
    protected boolean roomStateLoaded = false;

    public PGCFakeLiveRoomLayout(Context context) {
        super(context);
    }

    public PGCFakeLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PGCFakeLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Takes the first child of the activity's content frame and passes it to the
        // PasswordDialog when the dialog is built.
        contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // Hiding the progress indicator also closes any open password dialog.
        onSendGiftResult(false, 0, null);
    }

    @Override
    public void openPage(String roomId, Bundle bundle) {
        super.openPage(roomId, bundle);
        this.roomId = roomId;
    }

    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        super.showRoomState(roomInfo, firstLoad, stateOnly);
        roomState = roomInfo;
        roomStateLoaded = true;
        // Closing through the show false branch clears the dismiss listener first, so this close
        // never finishes the activity.
        onSendGiftResult(false, 0, null);
    }

    @Override
    public void onSendGiftResult(final boolean show, int errno, final String msg) {
        if (show) {
            if (errno == 4001) {
                // An existing dialog is reused, so repeated 4001 results do not stack dialogs.
                if (passwordDialog == null) {
                    passwordDialog = new PasswordDialog(contentView, activity, new PasswordDialog.PasswordListener() {
                        @Override
                        public void onConfirm(String pwd) {
                            // The password is stored before the subclass is notified, so
                            // onPasswordConfirmed can read it.
                            PGCFakeLiveRoomLayout.this.password = pwd;
                            onPasswordConfirmed();
                        }

                        @Override
                        public void onCancel() {
                            if (passwordDialog != null) {
                                passwordDialog.dismiss();
                                passwordDialog = null;
                            }
                        }
                    });
                }
                // Set again on every 4001 result. Because show is always true here, the check
                // below depends only on roomStateLoaded: dismissing before any room state has
                // arrived finishes the activity.
                passwordDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        passwordDialog = null;
                        if (show && !roomStateLoaded) {
                            activity.finish();
                        }
                    }
                });
                if (!passwordDialog.isShowing()) {
                    passwordDialog.show();
                }
                // Keeps the keyboard from resizing the layout while the dialog is up; both close
                // paths restore ADJUST_RESIZE.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            } else if (errno == 4002) {
                // A 4002 result is dropped when no dialog is open.
                if (passwordDialog != null) {
                    passwordDialog.showError(msg);
                }
            }
        } else {
            if (passwordDialog != null) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // The listener is cleared before dismissing so that this programmatic close skips
                // the finish-activity path.
                passwordDialog.setOnDismissListener(null);
                passwordDialog.dismiss();
                passwordDialog = null;
            }
        }
    }

    protected abstract void onPasswordConfirmed();
}
