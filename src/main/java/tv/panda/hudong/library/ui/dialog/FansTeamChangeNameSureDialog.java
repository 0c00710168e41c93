/*
 * Asks the user to confirm a new fan-team group name, sends it to the fans-team API, and replaces
 * itself with a result dialog. initView registers the dialog on the event bus and dismissDialog
 * unregisters it, so the subscription lasts while this dialog is open. A confirm tap calls
 * updateGroupName, which reads the stored time and token and posts the name; in every outcome it
 * closes this dialog before reacting. The result dialog is kept in a field so a login event can
 * close it.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.LoginEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.FansTeamApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.utils.ToastUtil;

public class FansTeamChangeNameSureDialog extends BaseDialog implements View.OnClickListener {

    private String groupName;
    private FansTeamChangeNameResultDialog dialog;
    // type 为 1 时使用 xx 样式，为 0 时使用 xy 样式
    private int type;

    public FansTeamChangeNameSureDialog(Context context,String groupName,int type) {
        super(context);
        this.groupName = groupName;
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_fans_team_change_name_sure_dialog;
    }

    @Override
    protected void initView(View view) {
        // This registration is paired with the unregister in dismissDialog. It lets
        // onEventMainThread receive login events.
        XYEventBus.getEventBus().register(this);

        ViewStub sureCancelLayout = (ViewStub) view.findViewById(R.id.sure_cancel_layout);
        // The stub's layout and top margin must be set before the inflate() call below, which
        // swaps the stub for the chosen layout. The xx style gets a 38 dp margin and the xy style
        // gets 35 dp.
        if (type == 1){
            sureCancelLayout.setLayoutResource(R.layout.hd_xx_fans_team_sure_cancel_layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sureCancelLayout.getLayoutParams();
            layoutParams.topMargin = Utils.d2p(mContext,38);
        }else if (type == 0){
            sureCancelLayout.setLayoutResource(R.layout.hd_xy_fans_team_sure_cancel_layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sureCancelLayout.getLayoutParams();
            layoutParams.topMargin = Utils.d2p(mContext,35);
        }
        sureCancelLayout.inflate();
        view.findViewById(R.id.change_name_sure_tv).setOnClickListener(this);
        view.findViewById(R.id.change_name_cancel_tv).setOnClickListener(this);
        TextView changeNameSureDesTv = (TextView) view.findViewById(R.id.change_name_sure_des);
        // The group name is formatted into a string resource and the result is parsed as HTML, so
        // markup in the resource styles the prompt.
        changeNameSureDesTv.setText(Html.fromHtml(mContext.getResources().getString(R.string.hd_fans_team_change_name_sure, groupName)));
    }

    @Override
    protected void initDialogAttribute(DialogView container) {
        super.initDialogAttribute(container);
        container.setGravity(Gravity.CENTER);
        container.setWidth(Utils.d2p(mContext, 288));
        // Only the xx style dims the window behind the dialog, to 30 percent.
        if (type == 1){
            container.setDimBehind(true);
            container.setDimAmount(0.3f);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.change_name_sure_tv) {
            updateGroupName();
        } else if (view.getId() == R.id.change_name_cancel_tv) {
            dismissDialog();
        }

    }

    private void updateGroupName() {
        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(FansTeamApi.class).requestFansTeamFansSetName(groupName, time, token)
                .startSub(new XYObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        dismissDialog();
                        // The result dialog reuses this dialog's type, so both share the same
                        // button style.
                        dialog = new FansTeamChangeNameResultDialog(mContext,"新的名称已提交审核，审核通过后自动显示",type);
                        dialog.show();
                    }

                    @Override
                    public void onApiError(int code, String msg, String data) {
                        super.onApiError(code, msg, data);
                        dismissDialog();
                        // Code 200 only shows the server message as a toast. Code 801 asks for a
                        // token refresh through the event bus and shows no dialog. Any other code
                        // shows the server message in a result dialog.
                        if (code == 200) {
                            ToastUtil.show(mContext, msg);
                        } else if (code == 801) {
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        } else {
                            dialog = new FansTeamChangeNameResultDialog(mContext,msg,type);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        dismissDialog();
                        // Failures reported through onFailure show a fixed retry message rather
                        // than any server text.
                        dialog = new FansTeamChangeNameResultDialog(mContext,"修改失败，请稍后重试",type);
                        dialog.show();
                    }
                });
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * Called on the main thread for each LoginEvent while this dialog is registered. It closes the
     * result dialog if one is showing.
     */
    public void onEventMainThread(LoginEvent event){
        if (dialog != null && dialog.isShowing()){
            dialog.dismissDialog();
        }
    }
}
