/*
 * Shows a 42 dp popup carrying a line of text below an anchor view while an OpenBoxDialog is open,
 * and closes it on its own after a timer. Each call to show replaces the text and closes any tip
 * already showing. It also cancels the pending timer before scheduling the popup 200 ms later and
 * a new dismiss 3000 ms after the call. Unlike the entrance tip, no preference is written when it
 * closes.
 */
package tv.panda.hudong.library.biz.openbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.PxUtil;

public class OpenBoxOpenTipPopWindow {

    private Context mContext;
    private PopupWindow openBoxOpenTipPopWindow;

    private TipHandler tipHandler;

    private TextView tvContent;

    /**
     * Builds the popup once. The same content view and TextView are reused on every show.
     */
    public OpenBoxOpenTipPopWindow(Context context) {
        this.mContext = context;
        tipHandler = new TipHandler(this);
        View makeView = LayoutInflater.from(mContext).inflate(R.layout.hd_open_box_open_tip_layout, null);
        tvContent = (TextView) makeView.findViewById(R.id.tv_content);
        openBoxOpenTipPopWindow = new PopupWindow(mContext);
        openBoxOpenTipPopWindow.setContentView(makeView);
        openBoxOpenTipPopWindow.setOutsideTouchable(true);
        openBoxOpenTipPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        openBoxOpenTipPopWindow.setHeight(PxUtil.dip2px(mContext, 42));
        openBoxOpenTipPopWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * A null view makes the whole call do nothing. A null content keeps the text from the previous
     * call.
     */
    public void show(final View view, String content, final OpenBoxDialog boxDialog) {
        if (view != null) {
            if (tvContent != null && content != null) {
                tvContent.setText(content);
            }

            // Closing a visible tip and removing pending message 0 restarts the display. Without
            // this, a quick second call would be cut short by the first call's timer.
            if (isShowing()) {
                dismiss();
            }

            if (tipHandler != null) {
                tipHandler.removeMessages(0);
            }

            // The popup appears after 200 ms, and only if boxDialog is still showing at that
            // moment, so a dialog closed in the meantime gets no tip.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null && boxDialog != null && boxDialog.isShowing()) {
                        openBoxOpenTipPopWindow.showAsDropDown(view);
                    }
                }
            },200);
            // The timer starts at the call, not when the popup appears. With the 200 ms delay, the
            // tip stays visible for about 3000 − 200 = 2800 ms.
            tipHandler.sendEmptyMessageDelayed(0,3000);
        }
    }

    public boolean isShowing() {
        return openBoxOpenTipPopWindow != null ? openBoxOpenTipPopWindow.isShowing() : false;
    }

    /**
     * Returns true for any context that is not an Activity, which blocks dismiss and the timed
     * close.
     */
    private boolean isFinishing() {
        return !(mContext instanceof Activity) || ((Activity) mContext).isFinishing();
    }

    /**
     * Leaves the pending timer queued. When it fires, the handler finds the window hidden and does
     * nothing.
     */
    public void dismiss() {
        if(openBoxOpenTipPopWindow != null && openBoxOpenTipPopWindow.isShowing() && !isFinishing()) {
            openBoxOpenTipPopWindow.dismiss();
        }
    }

    // Dismisses the tip after a delay; holds the window only softly
    private static class TipHandler extends Handler {
        private SoftReference<OpenBoxOpenTipPopWindow> presenterSoftReference;

        public TipHandler(OpenBoxOpenTipPopWindow presenter) {
            presenterSoftReference = new SoftReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OpenBoxOpenTipPopWindow presenter = null;
            if (presenterSoftReference.get() != null) {
                presenter = presenterSoftReference.get();
            }
            // Closes the popup only if the window is still reachable, still showing, and its
            // Activity is not finishing.
            if (presenter != null && msg != null && presenter.openBoxOpenTipPopWindow != null
                    && presenter.tipHandler != null
                    && presenter.openBoxOpenTipPopWindow.isShowing()
                    && !presenter.isFinishing()) {
                presenter.openBoxOpenTipPopWindow.dismiss();
            }
        }
    }

}
