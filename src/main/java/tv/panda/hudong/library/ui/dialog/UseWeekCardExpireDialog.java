/*
 * Shows a warning dialog about a week card that has expired or is about to expire, with a buy
 * button that opens a mall web page. The constructor inflates the layout and wraps it in a
 * DialogView once. setData only stores the status, day count and type. show displays the dialog
 * and then builds the message from those stored values, so setData must come before show for the
 * text to match. Cancel dismisses the dialog, and so does a tap outside it. Buy dismisses the
 * dialog and then opens the mall URL built from the stored type.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.net_old.RoomUrlConst;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.videoliveplatform.AppServices;

public class UseWeekCardExpireDialog implements View.OnClickListener {

    private static final String TAG = "UseWeekCardExpireDialog";

    private Context mContext;

    private DialogView mDialogView;

    private TextView txtMessage, txtCancel, txtBuy;

    /**
     * Only -1 (expired) and 1 (expiring, with day count) change the message. Any other value
     * leaves whatever text the view already holds.
     */
    private int mStatus;
    private int mExpireDay;
    private String mXtype;

    public UseWeekCardExpireDialog(Context context) {
        mContext = context;

        init();
    }

    public void setData(int status,int expireDay,String xtype) {
        mStatus = status;
        mExpireDay = expireDay;
        mXtype = xtype;
    }

    public void show() {
        if (mDialogView != null) {
            mDialogView.showDialog();

            // The text is filled after showDialog on every call, so a later setData shows up on
            // the next show.
            fillData();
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
            View view = inflater.inflate(R.layout.xy_dialog_use_week_card_expire, null);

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
        txtCancel = (TextView) mRootView.findViewById(R.id.txt_cancel);
        txtBuy = (TextView) mRootView.findViewById(R.id.txt_buy);

        txtCancel.setOnClickListener(this);
        txtBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_cancel) {
            dismissDialog();
        } else if (id == R.id.txt_buy) {
            startMall();
        }
    }

    private void fillData() {
        switch (mStatus) {
            case -1:
                txtMessage.setText(R.string.xy_use_week_card_expired_message);
                break;
            // For example, status 1 with expireDay 3 gives part 1, then "3" in dark red, then part
            // 2, rendered through Html.fromHtml.
            case 1:
                String prompt1 = mContext.getString(R.string.xy_use_week_card_will_expire_message_1_part_1);
                String prompt2 = mContext.getString(R.string.xy_use_week_card_will_expire_message_1_part_2);
                txtMessage.setText(Html.fromHtml(prompt1 + "<font color='#911C1F'>" + mExpireDay + "</font>" + prompt2));
                break;
        }
    }

    private void startMall() {
        // The dialog is closed before the web page opens, so it is not left behind the new screen.
        dismissDialog();

        // The application context must implement AppServices, or this cast throws
        // ClassCastException.
        AppServices appServices = (AppServices) mContext.getApplicationContext();
        WebViewUtil.openPandaWebViewActivity(
                mContext,
                RoomUrlConst.getMallUrl(appServices, mXtype)
        );
    }

}
