/*
 * Shows a centred, dimmed dialog after a lottery win, with the prize icon and a count taken from a
 * BlessingBagItem. Call setData before show. show copies the item into the views only when the
 * dialog is not already visible, so data set while it is open appears at the next show. The OK
 * button dismisses the dialog; touching outside does not.
 */
package tv.panda.hudong.library.biz.luckpack;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.BlessingBagData;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.imagelib.ImageHelper;

/**
 * 抽奖成功弹框
 *
 */
class LuckPackLotteryWinDialog implements View.OnClickListener {

    private Context mContext;
    private DialogView mDialogView;

    private ImageView imgAssign;
    private TextView txtCount;
    private TextView txtOk;

    /**
     * Item shown at the next show; when it is null the views keep their previous contents.
     */
    private BlessingBagData.BlessingBagItem mBlessingBagItem;

    public LuckPackLotteryWinDialog(Context context) {
        mContext = context;
        init();
    }

    public void setData(BlessingBagData.BlessingBagItem blessingBagItem) {
        mBlessingBagItem = blessingBagItem;
    }

    public void show() {
        if (mDialogView != null) {
            if (!mDialogView.isShowing()) {
                // Filled just before showing, so the latest setData is what appears.
                fillData();
                mDialogView.showDialog();
            }
        }
    }

    public void dismiss() {
        if (mDialogView != null) {
            if (mDialogView.isShowing()) {
                mDialogView.dismissDialog();
            }
        }
    }

    private void init() {
        initData();
        initView();
    }

    private void initData() {

    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.hd_dialog_luck_pack_lottery_win, null);
        mDialogView = new DialogView(mContext, contentView);
        mDialogView.setGravity(Gravity.CENTER);
        mDialogView.setCanceledOnTouchOutside(false);
        mDialogView.setDimBehind(true);
        findView(contentView);
    }

    private void findView(View view) {
        imgAssign = (ImageView) view.findViewById(R.id.img_assign);
        txtCount = (TextView) view.findViewById(R.id.txt_count);
        txtOk = (TextView) view.findViewById(R.id.txt_ok);
        txtOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_ok) {
            dismiss();
        }
    }

    private void fillData() {
        if (mBlessingBagItem != null) {
            // Loads the item's icon into imgAssign, passing the default gift drawable for both
            // drawable arguments.
            ImageHelper.loadPlainImage(imgAssign,
                    R.drawable.xy_gift_send_item_default_gift,
                    R.drawable.xy_gift_send_item_default_gift,
                    mBlessingBagItem.icon);
            // The string resource is a format pattern filled with the item's total, so its
            // placeholder must match the type of total or String.format throws.
            String text = mContext.getString(R.string.hd_luck_pack_lottery_win_gift_count);
            text = String.format(text, mBlessingBagItem.total);
            txtCount.setText(text);
        }
    }
}
