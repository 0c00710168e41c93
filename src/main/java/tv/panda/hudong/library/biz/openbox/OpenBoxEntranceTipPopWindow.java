/*
 * Shows a full-width, 38 dp popup tip below an anchor view and closes it on its own 5 seconds
 * later. The bubble inside the popup is aligned to the right or the left edge depending on the
 * type passed to show. When the tip closes through the timer, or through dismiss(true), false is
 * written to one of two preference keys, chosen by xtype. Both showing and dismissing are skipped
 * unless the context is an Activity that is not finishing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.PxUtil;

public class OpenBoxEntranceTipPopWindow {

    private TextView tvContent;

    private Context mContext;
    private PopupWindow openBoxEntranceTipPopWindow;

    /**
     * Posts the delayed auto-dismiss message. It is created with the no-argument Handler
     * constructor, so messages run on the looper of the thread that constructs this window.
     */
    private TipHandler tipHandler;
    /**
     * Chooses the preference key that setTipVisiable writes: "2" selects the _xy key, and any
     * other value, including null, selects the _xx key.
     */
    private String xtype;

    public OpenBoxEntranceTipPopWindow(Context context,String xtype) {
        this.mContext = context;
        this.xtype = xtype;
        tipHandler = new TipHandler(this);
        // The layout is inflated with a null parent, so the root's layout_ attributes are ignored.
        // The popup's own width and height, set below, size it.
        View makeView = LayoutInflater.from(mContext).inflate(R.layout.hd_open_box_entrance_tip_layout, null);
        tvContent = (TextView) makeView.findViewById(R.id.tv_content);
        openBoxEntranceTipPopWindow = new PopupWindow(mContext);
        openBoxEntranceTipPopWindow.setContentView(makeView);
        openBoxEntranceTipPopWindow.setOutsideTouchable(true);
        openBoxEntranceTipPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        openBoxEntranceTipPopWindow.setHeight(PxUtil.dip2px(mContext, 38));
        // A non-null background is required for outside touches to close the popup on older
        // platform versions. Colour 0 keeps the background fully transparent.
        openBoxEntranceTipPopWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(View view,String type) {
        // The cast requires tv_content to sit directly in a RelativeLayout. The params are
        // modified in place and then reapplied below.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)tvContent.getLayoutParams();
        // Type "1" places the bubble 90 dp from the right edge with the _xx background. Any other
        // type, including null, places it 53 dp from the left edge with the _xy background.
        if (type != null && "1".equals(type)){
            param.leftMargin = PxUtil.dip2px(mContext,0);
            param.rightMargin = PxUtil.dip2px(mContext,90);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            tvContent.setBackgroundResource(R.drawable.hd_open_box_first_tip_bg_xx);

        }else{
            param.leftMargin = PxUtil.dip2px(mContext,53);
            param.rightMargin = PxUtil.dip2px(mContext,0);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            tvContent.setBackgroundResource(R.drawable.hd_open_box_first_tip_bg_xy);
        }
        tvContent.setLayoutParams(param);
        // The 5000 ms auto-dismiss is queued only when the popup is actually shown. No earlier
        // message is removed, so each successful show queues one more.
        if (!isFinishing()) {
            openBoxEntranceTipPopWindow.showAsDropDown(view);
            tipHandler.sendEmptyMessageDelayed(0,5000);
        }

    }

    public boolean isShowing() {
        return openBoxEntranceTipPopWindow != null ? openBoxEntranceTipPopWindow.isShowing() : false;
    }

    /**
     * Returns true for any context that is not an Activity, so with such a context this window is
     * never shown or dismissed here.
     */
    private boolean isFinishing() {
        return !(mContext instanceof Activity) || ((Activity) mContext).isFinishing();
    }

    /**
     * The preference is written only when this call really closes the popup. A popup that is
     * already hidden, or an Activity that is finishing, leaves the preference untouched.
     */
    public void dismiss(boolean isChangeTipVisiable) {
        if(openBoxEntranceTipPopWindow != null && openBoxEntranceTipPopWindow.isShowing() && !isFinishing()) {
            openBoxEntranceTipPopWindow.dismiss();
            if (isChangeTipVisiable){
                setTipVisiable(false);
            }
        }
    }

    /**
     * Callers in this class always pass false, whether the tip was closed by the timer or by
     * dismiss(true).
     */
    private void setTipVisiable(boolean visiable){
        if (xtype != null && "2".equals(xtype)){
            DataPreferences.saveBooleanValue(mContext,"is_first_show_open_box_with_live_room_more_xy",visiable);
        }else{
            DataPreferences.saveBooleanValue(mContext,"is_first_show_open_box_with_live_room_more_xx",visiable);
        }
    }

    // Dismisses the tip after a delay; holds the window only softly
    private static class TipHandler extends Handler {
        private SoftReference<OpenBoxEntranceTipPopWindow> presenterSoftReference;

        public TipHandler(OpenBoxEntranceTipPopWindow presenter) {
            presenterSoftReference = new SoftReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OpenBoxEntranceTipPopWindow presenter = null;
            if (presenterSoftReference.get() != null) {
                presenter = presenterSoftReference.get();
            }
            // Every guard must hold: the window is still reachable, still showing, and its
            // Activity is not finishing. Only then is it closed and false written to the
            // preference key.
            if (presenter != null && msg != null && presenter.openBoxEntranceTipPopWindow != null
                    && presenter.tipHandler != null
                    && presenter.openBoxEntranceTipPopWindow.isShowing()
                    && !presenter.isFinishing()) {
                presenter.openBoxEntranceTipPopWindow.dismiss();
                presenter.setTipVisiable(false);
            }
        }
    }

}
