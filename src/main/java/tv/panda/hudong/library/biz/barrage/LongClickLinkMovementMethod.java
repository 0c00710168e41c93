/*
 * Adds long-press handling on top of normal link clicks in a TextView. ACTION_DOWN marks the press
 * and posts a CheckForLongPress after the system long-press timeout. If the finger is still down
 * when that runs, it flags a long click and calls onLongClick on each LongClickSpan in the buffer.
 * ACTION_UP removes the pending check, and after a long click the release is not passed to
 * LinkMovementMethod, so no link click follows it. The pressed and long-clicked flags are shared
 * between the touch handler and the runnable, which the widget runs on its UI thread.
 */
package tv.panda.hudong.library.biz.barrage;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.logger.HDLogger;

public class LongClickLinkMovementMethod extends LinkMovementMethod {
    private static final String TAG = "LongClickLinkMovementMethod";
    private CheckForLongPress mPendingCheckForLongPress;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and read by the runnable to decide
     * whether the press still counts.
     */
    private boolean isPressed;
    /**
     * Reset on each ACTION_DOWN and set only by the runnable, so it tells ACTION_UP whether the
     * current press became a long click.
     */
    private boolean isLongClicked;

    private void setPressed(boolean isPressed) {
        this.isPressed = isPressed;
    }

    private boolean isPressed() {
        return this.isPressed;
    }

    public void setLongClicked(boolean isLongClicked) {
        this.isLongClicked = isLongClicked;
    }

    public boolean isLongClicked() {
        return this.isLongClicked;
    }

    @Override public boolean onTouchEvent(TextView widget, Spannable buffer,MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                HDLogger.t(TAG).e("onTouchEvent ACTION_DOWN");
                setPressed(true);
                setLongClicked(false);
                checkForLongClick(widget, buffer);
                ret = false;
                break;
            // The pending check is not removed here, but with isPressed false it does nothing when
            // it fires.
            case MotionEvent.ACTION_CANCEL:
                HDLogger.t(TAG).e("onTouchEvent ACTION_CANCEL");
                setPressed(false);
                Selection.removeSelection(buffer);
                break;
            case MotionEvent.ACTION_UP:
                HDLogger.t(TAG).e("onTouchEvent ACTION_UP");
                setPressed(false);
                // The pending check is removed here so it cannot fire during a later press.
                if (mPendingCheckForLongPress != null) {
                    widget.removeCallbacks(mPendingCheckForLongPress);
                }
                // ret is true only when the runnable has already fired for this press.
                ret = isLongClicked ? true : false;
                Selection.removeSelection(buffer);
                break;
            // Moving does not clear the pressed state, so a press that moves can still become a
            // long click.
            case MotionEvent.ACTION_MOVE:
                HDLogger.t(TAG).e("onTouchEvent ACTION_MOVE");
                ret = false;
                break;
        }
        // After a long click the release is not passed on to the link handling
        return ret ? false : super.onTouchEvent(widget, buffer,event);
    }

    /**
     * The runnable is made for each press, so it keeps the widget and buffer of that press.
     */
    private void checkForLongClick(TextView widget, Spannable buffer) {
        // Only one check is pending at a time, so an earlier press cannot fire for this one.
        if (mPendingCheckForLongPress != null) {
            widget.removeCallbacks(mPendingCheckForLongPress);
        }
        mPendingCheckForLongPress = new CheckForLongPress(widget, buffer, this);
        widget.postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    private final static class CheckForLongPress implements Runnable {

        /**
         * These are soft references, so each may be cleared by the collector before run(), which
         * checks every one for null before using it.
         */
        private SoftReference<TextView> softWidget;
        private SoftReference<Spannable> softBuffer;
        private SoftReference<LongClickLinkMovementMethod> softMovementMethod;

        CheckForLongPress(TextView widget, Spannable buffer,
                                 LongClickLinkMovementMethod movementMethod) {
            this.softWidget = new SoftReference<>(widget);
            this.softBuffer = new SoftReference<>(buffer);
            this.softMovementMethod = new SoftReference<>(movementMethod);
        }

        @Override
        public void run() {
            LongClickLinkMovementMethod movementMethod = softMovementMethod.get();
            if (movementMethod != null && movementMethod.isPressed()) {
                movementMethod.setLongClicked(true);
                Spannable buffer = softBuffer.get();
                if (buffer != null) {
                    // Every LongClickSpan in the whole buffer gets onLongClick, not only one under
                    // the finger.
                    LongClickSpan[] links = buffer.getSpans(0, buffer.length(), LongClickSpan.class);
                    if (links != null && links.length > 0) {
                        for (LongClickSpan span : links) {
                            TextView widget = softWidget.get();
                            if (widget != null) {
                                // Stops the parent from intercepting the rest of this gesture once
                                // a long click has fired.
                                widget.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            span.onLongClick();
                        }
                    }
                }
            }
        }
    }
}
