/*
 * Shows the result of claiming welfare rewards: a grid of reward items, a header image and a close
 * button. The artwork for the header and button depends on whether the type is 0. The dialog view
 * is built once in the constructor. setWelfareInfo only stores the list and type, and these reach
 * the adapter each time show runs, so it must be called before show to take effect.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.adapter.ReceiveWelfareResultAdapter;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.model.WelfareInfo;

public class ReceiveWelfareResultDialog implements View.OnClickListener{
    private static final String TAG = ReceiveWelfareResultDialog.class.getSimpleName();
    private Context mContext;
    private List<WelfareInfo> mWelfareInfos;
    private int mType;
    private DialogView mDialogView;

    private ImageView imgGuard;
    private RecyclerView rcvWelfare;
    private ReceiveWelfareResultAdapter mReceiveWelfareResultAdapter;
    private GiftTemplateController mGiftTemplateController;
    private TextView txtClose;
    private GridLayoutManager mGridLayoutManager;

    /**
     * Upper limit on grid columns. fillData narrows the grid to the item count when there are
     * fewer items.
     */
    private static final int MAX_COLUMN = 3;

    public ReceiveWelfareResultDialog(Context context,GiftTemplateController giftTemplateController) {
        this.mContext = context;
        this.mGiftTemplateController = giftTemplateController;
        init();
    }

    public void setWelfareInfo(List<WelfareInfo> welfareInfos, int type) {
        this.mWelfareInfos = welfareInfos;
        this.mType = type;
    }

    private void init() {
        // The view is only inflated and wired when none exists yet.
        if (mDialogView == null) {
            View contentView = (LayoutInflater.from(mContext)
                    .inflate(R.layout.xy_dialog_receive_welfare_result, null));
            initData();
            initView(contentView);
            mDialogView = new DialogView(mContext, contentView);
            mDialogView.setFullWidth(false);
            mDialogView.setCanceledOnTouchOutside(true);
            // Dismissal by touching outside also goes through dismissDialog.
            mDialogView.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissDialog();
                }
            });
        }
    }

    private void initData() {
    }

    private void initView(View view) {
        imgGuard = (ImageView) view.findViewById(R.id.img_guard);
        rcvWelfare = (RecyclerView) view.findViewById(R.id.rcv_welfare);
        mReceiveWelfareResultAdapter = new ReceiveWelfareResultAdapter(mContext,mGiftTemplateController);
        mGridLayoutManager = new GridLayoutManager(mContext, MAX_COLUMN);
        rcvWelfare.setLayoutManager(mGridLayoutManager);
        rcvWelfare.setAdapter(mReceiveWelfareResultAdapter);

        txtClose = (TextView) view.findViewById(R.id.txt_close);
        txtClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_close) {
            dismissDialog();
        }
    }

    /**
     * Data is refilled on every show, so a list set between two shows appears on the second one.
     */
    public void show() {
        if(null != mDialogView) {
            mDialogView.showDialog();
            fillData();
        }
    }

    public void dismissDialog(){
        if(null != mDialogView) {
            mDialogView.dismissDialog();
        }
    }

    private void fillData() {
        // type 0 is the monthly guard, anything else the yearly one
        imgGuard.setImageResource(mType == 0 ? R.drawable.xy_receive_welfare_result_guard_month : R.drawable.xy_receive_welfare_result_guard_year);
        mReceiveWelfareResultAdapter.setWelfareInfo(mWelfareInfos);
        mReceiveWelfareResultAdapter.setType(mType);
        int count = mReceiveWelfareResultAdapter.getItemCount();
        // Uses the item count as the column count, capped at three and never below one, since a
        // grid needs at least one span. For example, 5 items give 3 columns, 2 give 2, and 0 give
        // 1.
        int spanCount = count > MAX_COLUMN ? MAX_COLUMN : Math.max(count, 1);
        mGridLayoutManager.setSpanCount(spanCount);
        mReceiveWelfareResultAdapter.notifyDataSetChanged();
        // The close button background follows the same rule as the header: type 0 gets the monthly
        // artwork, any other type the yearly one.
        txtClose.setBackgroundResource(mType == 0 ? R.drawable.xy_shape_receive_welfare_result_close_guard_month : R.drawable.xy_shape_receive_welfare_result_close_guard_year);
    }
}
