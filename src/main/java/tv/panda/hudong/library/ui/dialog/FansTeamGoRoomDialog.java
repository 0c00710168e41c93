/*
 * Asks whether to go to another room's live stream and, on confirm, passes the target type and id
 * to the listener's onGoRoom. It reuses the rename-confirm layout, filling its description and its
 * sure/cancel buttons. The constructor first sets fromXtype from the listener, and initView uses
 * that value to pick the button style. show() later overwrites fromXtype along with the target id
 * and type, and the click handlers read these fields only when tapped. Both buttons also record a
 * statistics event: 0 for confirm and 1 for cancel.
 */
package tv.panda.hudong.library.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.adapter.FansTeamBadgeListAdapter;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.Utils;

public class FansTeamGoRoomDialog extends BaseDialog {

    private TextView content;
    private TextView positive;
    private TextView negative;
    private Context context;
    private FansTeamBadgeListAdapter.OnChangeListener onChangeListener;
    private String xid;
    private String toXtype;
    private String fromXtype;

    public FansTeamGoRoomDialog(Context context,FansTeamBadgeListAdapter.OnChangeListener onChangeListener) {
        super(context);
        this.onChangeListener = onChangeListener;
        // With a null listener, fromXtype stays null until show() sets it.
        if (onChangeListener != null) {
            fromXtype = onChangeListener.getFromXtype();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_fans_team_change_name_sure_dialog;
    }

    @Override
    protected void initView(View view) {
        content = (TextView) view.findViewById(R.id.change_name_sure_des);

        ViewStub sureCancelLayout = (ViewStub) view.findViewById(R.id.sure_cancel_layout);
        // "1" picks the xx button layout with a 15 dp top margin, and "2" picks the xy layout with
        // 19 dp. Both must be set before inflate().
        if ("1".equals(fromXtype)) {
            sureCancelLayout.setLayoutResource(R.layout.hd_xx_fans_team_sure_cancel_layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sureCancelLayout.getLayoutParams();
            layoutParams.topMargin = Utils.d2p(mContext, 15);
        } else if ("2".equals(fromXtype)) {
            sureCancelLayout.setLayoutResource(R.layout.hd_xy_fans_team_sure_cancel_layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sureCancelLayout.getLayoutParams();
            layoutParams.topMargin = Utils.d2p(mContext, 19);
        }
        sureCancelLayout.inflate();

        positive = (TextView) view.findViewById(R.id.change_name_sure_tv);
        negative = (TextView) view.findViewById(R.id.change_name_cancel_tv);
        if (positive != null) {
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a listener, the confirm tap neither closes the dialog nor navigates,
                    // but the statistics event is still recorded.
                    if (onChangeListener != null) {
                        dismissDialog();
                        // The dialog is closed before handing off, and it passes toXtype and xid
                        // as set by the latest show() call.
                        onChangeListener.onGoRoom(toXtype, xid);
                    }
                    if ("1".equals(fromXtype)) {
                        DotUtil.dot(mContext, "fstxx0007", 0);
                    } else if ("2".equals(fromXtype)) {
                        DotUtil.dot(mContext, "fstxy0007", 0);
                    }
                }
            });
        }
        if (negative != null) {
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    if ("1".equals(fromXtype)) {
                        DotUtil.dot(mContext, "fstxx0007", 1);
                    } else if ("2".equals(fromXtype)) {
                        DotUtil.dot(mContext, "fstxy0007", 1);
                    }
                }
            });
        }
    }

    @Override
    protected void initDialogAttribute(DialogView container) {
        super.initDialogAttribute(container);
        container.setGravity(Gravity.CENTER);
        container.setDimBehind(true);
        container.setDimAmount(0.3f);
    }

    public void show(Context context, String toXid, String fromXtype, String toXtype, String roomName) {
        // The fields are set after super.show(), so both the prompt text and the values the click
        // handlers read come from this call.
        super.show();
        setDialogWidth();
        this.context = context;
        this.xid = toXid;
        this.toXtype = toXtype;
        this.fromXtype = fromXtype;
        content.setText("要前往" + roomName + "的直播间吗？");
    }

    /**
     * Forces the window width to 288 dp converted to pixels. It edits the dialog's window, so it
     * is called after super.show().
     */
    private void setDialogWidth() {
        Dialog dialog = getDialogView().getDialog();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = PxUtil.dip2px(mContext, 288);
        dialog.getWindow().setAttributes(layoutParams);
    }

}
