/*
 * Wraps a centered DialogView built from the cancel-follow layout, sized through Utils.d2p, with
 * both buttons routed to onClick. The cancel button only closes the dialog. The sure button closes
 * it and then passes the click on to the listener given by setClickListener, if one was set.
 */
package tv.panda.hudong.xingyan.list.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;

public class CancelFollowDialog implements View.OnClickListener{
    private DialogView dialog;//提示窗口
    private Context context;
    private View.OnClickListener clickListener;

    public CancelFollowDialog(Context context){
        this.context = context;
        initView();
    }

    private void initView(){
        // The layout is inflated with the application context and no parent, while the DialogView
        // itself gets the context passed in.
        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.xylist_dialog_cancel_follow,null);
        dialog = new DialogView(context,v);
        dialog.setGravity(Gravity.CENTER);
        dialog.setHeight(Utils.d2p(context, 200f));
        dialog.setWidth(Utils.d2p(context, 270f));

        View bt_cancel = v.findViewById(R.id.bt_cancel);
        View bt_sure = v.findViewById(R.id.bt_sure);

        bt_cancel.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
    }

    public void show() {
        if(dialog != null) {
            dialog.showDialog();
        }
    }

    public void dismiss() {
        // A call while the dialog is not showing does nothing, so dismiss can be called more than
        // once.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismissDialog();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.bt_cancel) {
            dismiss();
        } else if(id == R.id.bt_sure) {
            // Closing comes before the callback, so the listener runs after the dialog is gone and
            // receives the sure button view. With no listener set, the sure button only closes the
            // dialog.
            dismiss();
            if(clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
