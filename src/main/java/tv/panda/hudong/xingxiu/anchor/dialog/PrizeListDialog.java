/*
 * Prize inventory list for the lottery: it lays out rows with a divider and a footer, docks itself
 * with DialogStyles, and opens a PrizeBuyDialog with itself as previous dialog. That link lets the
 * buy dialog call getStartupDialog after a purchase and return the bought prize to the startup
 * dialog this list came from.
 */
package tv.panda.hudong.xingxiu.anchor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.model.LotteryInventory;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.ui.MyRecyclerViewDivider;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LotteryPresentDialog;
import tv.panda.hudong.library.ui.dialog.LotterySecondaryDialog;
import tv.panda.hudong.library.ui.dialog.LotteryStartupDialog;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.xingxiu.R;

public class PrizeListDialog extends LotteryPresentDialog {

    public PrizeListDialog(Context context, BaseDialog previousDialog, XYObservable<List<LotteryInventory>> api, LotterySecondaryDialog.OnItemClickListener<LotteryInventory> onItemClickListener, LotteryInventory currentInventory) {
        super(context, previousDialog, api, onItemClickListener, currentInventory);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.xx_lottery_base_title;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.xx_lottery_recycler;
    }

    @Override
    protected int getItemId() {
        return R.layout.xx_item_lottery_secondary_list;
    }

    @Override
    protected void showBuyDialog() {
        new PrizeBuyDialog(mContext, this).show();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // A horizontal-orientation divider from the package drawable separates the list rows.
        mRecyclerView.addItemDecoration(new MyRecyclerViewDivider(mContext, LinearLayout.HORIZONTAL,R.drawable.xx_anchor_lottery_divider));
    }

    @Override
    protected View getFooterView() {
        // The footer is a full-width frame holding one centered label that offers to buy other
        // gifts, with 33.3 dp of space above and below.
        FrameLayout layout = new FrameLayout(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = PxUtil.dip2px(mContext,33.3f);
        layoutParams.bottomMargin = PxUtil.dip2px(mContext,33.3f);
        TextView textView = new TextView(mContext);
        // The size comes from PxUtil.sp2px and is applied as raw pixels, so setTextSize does not
        // scale it again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PxUtil.sp2px(mContext,11f));
        textView.setTextColor(Color.parseColor("#1CD39B"));
        textView.setText("购买其他礼物");
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView,layoutParams);
        return layout;
    }

    public LotteryStartupMainDialog getStartupDialog() {
        // Returns the previous dialog as the startup dialog only when it is a
        // LotteryStartupDialog; otherwise returns null.
        if (mPreviousDialog instanceof LotteryStartupDialog) {
            return (LotteryStartupMainDialog) mPreviousDialog;
        }
        return null;
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        super.initDialogAttribute(dialogView);
        // Base attributes first, then DialogStyles overrides size and gravity.
        DialogStyles.apply(mContext, dialogView);
    }
}
