/*
 * Subclass of BaseHeadlineLickPackDialog that supplies the success header and content layout. It
 * then fills the content's gift icon, count and name from the RichBoxOpenResult given at
 * construction.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.model.RichBoxOpenResult;
import tv.panda.imagelib.ImageHelper;

/**
 * Description: 抢到头条红包
 */
public class HeadlineLickPackSuccessDialog extends BaseHeadlineLickPackDialog {

    private final RichBoxOpenResult mPresent;

    public HeadlineLickPackSuccessDialog(Context context, RichBoxOpenResult present) {
        super(context);
        mPresent = present;
    }

    @Override
    protected int getHeaderId() {
        return R.drawable.hd_headline_luck_pack_success;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.hd_headline_luck_pack_success_content;
    }

    @Override
    protected void initContentView(View root) {
        ImageView ivPresent = root.findViewById(R.id.iv_dialog_headline_luck_pack_success_present);
        TextView tvNum = root.findViewById(R.id.tv_dialog_headline_luck_pack_success_present_num);
        TextView tvName = root.findViewById(R.id.tv_dialog_headline_luck_pack_success_present_name);
        // With a null result the three views keep whatever the layout defines.
        if (mPresent != null) {
            // The same default gift drawable fills both drawable arguments of loadPlainImage.
            ImageHelper.loadPlainImage(ivPresent, R.drawable.xy_gift_send_item_default_gift,
                    R.drawable.xy_gift_send_item_default_gift, mPresent.getIcon());
            // A number of 3 displays as "X3".
            tvNum.setText("X" + mPresent.getNumber());
            tvName.setText(mPresent.getName());
        }
    }
}
