/*
 * Shows a non-full-width dialog with a single message saying a week card has been used. The view
 * and the DialogView are built in the constructor, so setData can write the text at once. The
 * caller then calls show. A tap outside the dialog dismisses it.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.hudong.library.R;

public class UseWeekCardUsedDialog {

    private static final String TAG = "UseWeekCardUsedDialog";

    private Context mContext;

    private DialogView mDialogView;

    private TextView txtMessage;

    private String mMessage;

    public UseWeekCardUsedDialog(Context context) {
        mContext = context;

        init();
    }

    /**
     * setData may be called before or after show, because txtMessage already exists once the
     * constructor returns.
     */
    public void setData(String message) {
        mMessage = message;

        fillData();
    }

    public void show() {
        if (mDialogView != null) {
            mDialogView.showDialog();
        }
    }

    public void dismissDialog() {
        if (mDialogView != null) {
            mDialogView.dismissDialog();
        }
    }

    private void init() {
        if (mDialogView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.xy_dialog_use_week_card_used, null);

            initData();
            initView(view);

            mDialogView = new DialogView(mContext, view);
            mDialogView.setFullWidth(false);
            mDialogView.setCanceledOnTouchOutside(true);
            mDialogView.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dismissDialog();
                }
            });
        }
    }

    private void initData() {

    }

    private void initView(View mRootView) {
        txtMessage = (TextView) mRootView.findViewById(R.id.txt_message);
    }

    private void fillData() {
        // A null or empty message falls back to the default string. For example, setData("") shows
        // the xy_use_week_card_used text, while setData("Done") shows "Done".
        txtMessage.setText(TextUtils.isEmpty(mMessage) ? mContext.getString(R.string.xy_use_week_card_used) : mMessage);
    }
}
