package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.Utils;

/**
 * 直播间红包dialog基类
 */
public abstract class BaseHeadlineLickPackDialog extends BaseDialog {

    private ImageView mIvHeader;

    public BaseHeadlineLickPackDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hd_dialog_headline_luck_pack_base;
    }

    @Override
    protected void initView(View contentView) {
        mIvHeader = (ImageView) contentView.findViewById(R.id.iv_dialog_headline_luck_pack_base_header);
        mIvHeader.setImageResource(getHeaderId());

        FrameLayout flContent = (FrameLayout) contentView
                .findViewById(R.id.fl_dialog_headline_luck_pack_base_content);
        // Passing the frame with attachToRoot false applies the frame's layout params, but the
        // view is only added after initContentView has configured it.
        View view = LayoutInflater.from(mContext).inflate(getContentLayoutId(), flContent, false);
        initContentView(view);
        flContent.addView(view);

        contentView.findViewById(R.id.btn_dialog_headline_luck_pack_base_know).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        super.initDialogAttribute(dialogView);
        // This relies on initView having already set mIvHeader, as BaseDialog.init guarantees. The
        // screen width is an upper bound for both dimensions: on a 1080-pixel screen, an image
        // wider than that is measured at no more than 1080.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(Utils.getScreenWidth(mContext),
                View.MeasureSpec.AT_MOST);
        mIvHeader.measure(measureSpec, measureSpec);
        dialogView.setWidth(mIvHeader.getMeasuredWidth());
        dialogView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogView.setGravity(Gravity.CENTER);
        // This replaces the true set by the parent, so only the button or the back key can close
        // it.
        dialogView.setCanceledOnTouchOutside(false);
    }

    @DrawableRes
    protected abstract int getHeaderId();

    @LayoutRes
    protected abstract int getContentLayoutId();

    protected abstract void initContentView(View contentView);
}
