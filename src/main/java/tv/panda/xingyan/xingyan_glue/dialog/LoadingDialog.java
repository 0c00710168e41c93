/*
 * Wraps a centred, full-width DialogView that holds an inflated loading layout. The view is built
 * once in the constructor, and show, dismiss and isShowing all delegate to that same DialogView.
 */
package tv.panda.xingyan.xingyan_glue.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import tv.panda.xingyan.xingyan_glue.XyResources;

public class LoadingDialog {

    private static final String TAG = "LoadingDialog";
    private DialogView mDialogView;
    private Context mContext;

    public LoadingDialog(Context context){
        mContext = context;
        initDialog();
    }

    private void initDialog() {
        // The layout is inflated through the application context, while the DialogView itself
        // receives the context passed in by the caller.
        LayoutInflater inflate = LayoutInflater.from(mContext.getApplicationContext());
        View dialogView = inflate.inflate(XyResources.Layout2.xy_dialog_loading, null);
        mDialogView = new DialogView(mContext, dialogView);
        mDialogView.setGravity(Gravity.CENTER);
        mDialogView.setFullWidth(true);
    }

    public void show(){
        mDialogView.showDialog();
    }

    public void dissMissDialog(){
        mDialogView.dismissDialog();
    }

    public boolean isShowing(){
       return mDialogView.isShowing();
    }

    public DialogView getDialogView() {
        return mDialogView;
    }

}
