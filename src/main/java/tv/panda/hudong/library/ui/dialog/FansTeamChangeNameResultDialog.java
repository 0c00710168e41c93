/*
 * A confirmation dialog that shows a fan-team rename result message and closes when its sure
 * button is tapped. The type given to the constructor drives two things: initView uses it to
 * choose between the two button styles, and initDialogAttribute uses it to dim the background only
 * for the xx style.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.Utils;

public class FansTeamChangeNameResultDialog extends BaseDialog implements View.OnClickListener {

    private String result;
    // type 为 1 时使用 xx 样式，为 0 时使用 xy 样式
    private int type;

    public FansTeamChangeNameResultDialog(Context context, String result,int type) {
        super(context);
        this.result = result;
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_fans_team_change_name_result_dialog;
    }

    @Override
    protected void initView(View view) {
        TextView changeNameResultDesTv = (TextView) view.findViewById(R.id.change_name_result_des);
        changeNameResultDesTv.setText(result);
        TextView xxChangeNameSureTv = (TextView) view.findViewById(R.id.xx_change_name_sure_tv);
        View xxSureLine = view.findViewById(R.id.xx_sure_line);
        TextView xyChangeNameSureTv = (TextView) view.findViewById(R.id.xy_change_name_sure_tv);
        // Only 1 and 0 are handled. For any other type neither branch runs, so the buttons keep
        // their layout visibility and get no click listener.
        if (type == 1){
            xxChangeNameSureTv.setVisibility(View.VISIBLE);
            xxChangeNameSureTv.setOnClickListener(this);
            xxSureLine.setVisibility(View.VISIBLE);
            xyChangeNameSureTv.setVisibility(View.GONE);
            xyChangeNameSureTv.setOnClickListener(this);
        }else if (type == 0){
            xxChangeNameSureTv.setVisibility(View.GONE);
            xxSureLine.setVisibility(View.GONE);
            xyChangeNameSureTv.setVisibility(View.VISIBLE);
            xyChangeNameSureTv.setOnClickListener(this);
        }

    }

    @Override
    protected void initDialogAttribute(DialogView container) {
        super.initDialogAttribute(container);
        container.setGravity(Gravity.CENTER);
        // 288 dp is converted to pixels for the current screen density before it becomes the
        // dialog width.
        container.setWidth(Utils.d2p(mContext, 288));
        if (type == 1){
            container.setDimBehind(true);
            container.setDimAmount(0.3f);
        }
    }

    @Override
    public void onClick(View view) {
        // Both sure buttons do the same thing: whichever style is visible, a tap just closes the
        // dialog.
        if (view.getId() == R.id.xx_change_name_sure_tv){
            dismissDialog();
        }else if (view.getId() == R.id.xy_change_name_sure_tv){
            dismissDialog();
        }

    }
}
