/*
 * Shows a set of week cards in a grid inside a DialogView, with a close button that also notifies
 * a caller-supplied listener. The constructor inflates the layout and wires the RecyclerView and
 * close button once. The caller then passes the cards with setWeekCardInfo and calls show. show
 * displays the dialog, and only then hands the list to the adapter and sizes the grid.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.model.WeekCardInfo;
import tv.panda.hudong.library.view.adapter.UseWeekCardAdapter;

/**
 * 使用周卡
 */
public class UseWeekCardDialog implements View.OnClickListener {
    private static final String TAG = "UseWeekCardDialog";
    /**最大列数**/
    private static final int MAX_COLUMN = 3;
    private Context mContext;
    private GiftTemplateController mGiftTemplateController;
    private DialogView mDialogView;

    //礼物信息
    private List<WeekCardInfo> mWeekCardInfos;
    //设置Adapter
    private RecyclerView rcvWeekCard;
    private UseWeekCardAdapter mUseWeekCardAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**关闭**/
    private TextView txtClose;

    /**使用周卡回调**/
    public interface OnUseWeekCardClickListener{
        void onClick();
    }
    /**
     * Optional; when set, it fires after the dialog is closed through the close button, not when
     * it is dismissed by touching outside.
     */
    private OnUseWeekCardClickListener onUseWeekCardClickListener;

    public UseWeekCardDialog(Context context, GiftTemplateController giftTemplateController){
        this.mContext = context;
        this.mGiftTemplateController = giftTemplateController;
        init();
    }

    public void setWeekCardInfo(List<WeekCardInfo> weekCardInfo) {
        this.mWeekCardInfos = weekCardInfo;
    }

    public void show(){
        if(mDialogView != null){
            mDialogView.showDialog();
            // The list is read at show time, so a list passed to setWeekCardInfo after show
            // appears only on the next show.
            fillData();
        }
    }

    public void dismissDialog(){
        if(mDialogView != null){
            mDialogView.dismissDialog();
        }
    }

    private void init() {
        // The null check makes init build the view tree and DialogView at most once per instance.
        if(mDialogView==null){
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.xy_dialog_use_week_card_result, null);
            initData();
            initView(rootView);

            mDialogView = new DialogView(mContext,rootView);
            mDialogView.setFullWidth(false);
            mDialogView.setCanceledOnTouchOutside(true);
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

    private void initView(View rootView) {
        rcvWeekCard = (RecyclerView) rootView.findViewById(R.id.rcv_week_card);
        mUseWeekCardAdapter = new UseWeekCardAdapter(mContext, mGiftTemplateController);
        // The grid starts with three columns and fillData narrows it to the number of cards.
        mGridLayoutManager = new GridLayoutManager(mContext, MAX_COLUMN);
        rcvWeekCard.setLayoutManager(mGridLayoutManager);
        rcvWeekCard.setAdapter(mUseWeekCardAdapter);

        txtClose = (TextView) rootView.findViewById(R.id.txt_close);
        txtClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.txt_close){
            // The dialog is closed before the listener runs, so the listener sees it already
            // dismissed.
            dismissDialog();
            if(onUseWeekCardClickListener!=null) {
                onUseWeekCardClickListener.onClick();
            }
        }
    }

    private void fillData() {
        mUseWeekCardAdapter.setWeekCard(mWeekCardInfos);
        // Reads the count back from the adapter after setWeekCard, so it reflects what the adapter
        // will display: 2 cards give 2 columns, 5 give 3, and 0 falls back to 1.
        int itemCount = mUseWeekCardAdapter.getItemCount();
        // GridLayoutManager needs at least one span
        mGridLayoutManager.setSpanCount(Math.max(1, itemCount > MAX_COLUMN ? MAX_COLUMN : itemCount));
        mUseWeekCardAdapter.notifyDataSetChanged();
    }

    public void setOnUseWeekCardClickListener(OnUseWeekCardClickListener listener) {
        this.onUseWeekCardClickListener = listener;
    }
}
