package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.logger.HDLogger;

/**
 * 幸运礼物模块dialog基类
 */
public abstract class BaseLotteryTitleDialog extends BaseDialog {

    private final String mTitle;
    protected ImageView mIvBack;
    protected TextView mTvTitle;
    /** 上级dialog */
    protected BaseDialog mPreviousDialog;

    public BaseLotteryTitleDialog(Context context, String title, BaseDialog previousDialog) {
        super(context);
        mTitle = title;
        mPreviousDialog = previousDialog;
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        // The parent method is not called, so the keyboard leaves the window size unchanged here
        // instead of resizing it.
        dialogView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialogView.setCanceledOnTouchOutside(true);
        dialogView.setOnKeyBackClickListener(() -> {
            toBackPreviousDialog();
        });
    }

    @Override
    protected void initView(View view) {
        mIvBack = (ImageView) view.findViewById(R.id.iv_dialog_lottery_base_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_dialog_lottery_base_title);
        mTvTitle.setText(mTitle);
        mIvBack.setOnClickListener((View view1) -> {
            toBackPreviousDialog();
        });

        mTvTitle.setOnClickListener((View src) -> {
            toBackPreviousDialog();
        });

        FrameLayout flContent = (FrameLayout) view.findViewById(R.id.fl_dialog_lottery_content);
        setContentView(getContentViewId(), flContent);
    }

    private void setContentView(@LayoutRes int resourceId, ViewGroup viewGroup) {
        // With attachToRoot true, the inflated views are added directly to the frame and nothing
        // is returned for further setup.
        LayoutInflater.from(mContext).inflate(resourceId, viewGroup, true);
    }

    /**
     * 获取内容view的id
     */
    protected abstract int getContentViewId();

    /**
     * 回退上级dialog
     */
    protected void toBackPreviousDialog() {
        // The previous dialog is optional; when it is null, this call only dismisses the current
        // one.
        HDLogger.d("toBackPreviousDialog()" + mPreviousDialog);
        dismissDialog();

        if (null != mPreviousDialog) {
            // Posting through a Handler bound to the calling thread's looper defers show() until
            // after the current dismissal has been handled.
            new Handler().post((Runnable) mPreviousDialog::show);
        }
    }
}
