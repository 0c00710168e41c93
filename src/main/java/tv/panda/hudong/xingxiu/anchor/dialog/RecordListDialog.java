/*
 * Lottery record list dialog with its own layouts, docked with DialogStyles. Its rows get a
 * divider, and a custom edge-effect factory recolors its overscroll glow.
 */
package tv.panda.hudong.xingxiu.anchor.dialog;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.LinearLayout;

import tv.panda.hudong.library.ui.MyRecyclerViewDivider;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LotteryRecordDialog;
import tv.panda.hudong.xingxiu.R;

public class RecordListDialog extends LotteryRecordDialog {
    public RecordListDialog(Context context, BaseDialog previousDialog) {
        super(context, previousDialog);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.xx_lottery_base_title;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.xx_lottery_record_recycler;
    }

    @Override
    protected int getItemId() {
        return R.layout.xx_item_lottery_record_list;
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        super.initDialogAttribute(dialogView);
        DialogStyles.apply(mContext, dialogView);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView.addItemDecoration(new MyRecyclerViewDivider(mContext,LinearLayout.HORIZONTAL,R.drawable.xx_anchor_lottery_divider));
        // The RecyclerView asks this factory whenever it creates an edge effect, so it replaces
        // the default glow on each edge.
        mRecyclerView.setEdgeEffectFactory(new ColorEdgeEffectFactory());
    }

    /**
     * Static nested class so it keeps no reference to the dialog.
     */
    private static class ColorEdgeEffectFactory extends RecyclerView.EdgeEffectFactory {

        @NonNull
        @Override
        protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
            EdgeEffect effect = super.createEdgeEffect(view, direction);
            // EdgeEffect.setColor exists from API 21, so older devices keep the default glow
            // color; on newer ones it is opaque black.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                effect.setColor(0xff000000);
            }
            return effect;
        }
    }

}
