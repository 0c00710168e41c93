/*
 * Shows the setting panel as a full-height dialog pinned to the end edge and reports choices
 * through toasts. show starts both count requests and opens the dialog, so the counts may not have
 * arrived when the user first taps a box. The check handler inspects those counts before
 * delegating to the base handler: checking high energy only adds a tip, while checking world is
 * undone on the spot and reported to the listener directly unless a positive card count and user
 * info are both present.
 */
package tv.panda.hudong.xingxiu.liveroom.danmusetting;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.widget.CompoundButton;

import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.danmu.Remain;
import tv.panda.hudong.library.danmu.WcNum;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingxiu.R;
import tv.panda.utils.ToastUtil;

public class LandscapeDanmuSettingPanel extends DanmuSettingPanel {
    private DialogView dialog;
    /**
     * Kept here because the base class field is private; used for the toasts.
     */
    private Context context;

    public LandscapeDanmuSettingPanel(Context context, DanmuMode mode, String key, String label) {
        super(context, mode, key, label);
        this.context = context;
        // Wraps the view the base constructor already inflated from getLayoutRes.
        dialog = new DialogView(context, getView());
        dialog.setGravity(Gravity.END);
        dialog.setFullHeight(true);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.xx_danmu_setting_landscape_layout;
    }


    public void show() {
        loadRemain();
        loadWcNum();
        dialog.showDialog();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDialogDismissListener(listener);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Set only when a world selection is refused and the box has been unchecked here.
        boolean done = false;
        if (isChecked) {
            if (buttonView.getId() == R.id.high_energy_rb) {
                Remain remain = getRemain2();
                // With no Remain loaded yet, no tip is shown, but the base handler still runs.
                if (remain != null) {
                    int remain1 = remain.getRemain();
                    // Example: remain 3 with user info known shows the occupation tip quoting 3;
                    // remain 0, or no user info, shows the general high-energy tip instead.
                    if (remain1 > 0) {
                        MyInfo mineInfo = RoomInfoHelper.getInstance().getMineInfo();
                        if (mineInfo != null) {
                            showOccupationTip(mineInfo.getHero().occupation_name, remain1);
                        } else {
                            showHighEnergyTip();
                        }
                    } else {
                        showHighEnergyTip();
                    }
                }
            } else if (buttonView.getId() == R.id.world_rb) {
                WcNum number = getWcNum();
                // Example: a null WcNum or num 0 refuses the selection; num 5 with user info shows
                // a tip quoting 5, while num 5 without user info is refused too.
                if (number != null && number.getNum() > 0) {
                    MyInfo mineInfo = RoomInfoHelper.getInstance().getMineInfo();
                    if (mineInfo != null) {
                        showWorldDanmuTip(number.getNum());
                    } else {
                        done = true;
                        // This setChecked(false) re-enters onCheckedChanged with isChecked false,
                        // which takes the base path and notifies the listener; the done branch
                        // below then notifies it again.
                        buttonView.setChecked(false);
                        showWorldCardEmpty();
                    }
                } else {
                    done = true;
                    buttonView.setChecked(false);
                    showWorldCardEmpty();
                }
            }
        }
        // A refused selection bypasses the base handler, so the other box is left as it was and
        // the listener gets the current mode.
        if (done) {
            DanmuSettingPanel.ModeChangeListener listener = getModeListener();
            if (listener != null) {
                listener.onModeChanged(getSelectedMode(), getRemain2());
            }
        } else {
            super.onCheckedChanged(buttonView, isChecked);
        }
    }

    /**
     * Like the other tip builders here, the pieces are joined and sent through toString, so the
     * toast shows plain text with no styling.
     */
    private void showOccupationTip(String occupationName, int remain) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("您当前职业为【" + occupationName + "】，");
        SpannableStringBuilder ssb2 = new SpannableStringBuilder("拥有免费发送高能弹幕权益，该权益本月还可使用");
        SpannableStringBuilder ssb3 = new SpannableStringBuilder("【" + remain + "】");
        SpannableStringBuilder ssb4 = new SpannableStringBuilder("次");
        SpannableStringBuilder finalSSB = new SpannableStringBuilder();
        finalSSB.append(ssb);
        finalSSB.append(ssb2);
        finalSSB.append(ssb3);
        finalSSB.append(ssb4);
        ToastUtil.showCenter(context, finalSSB.toString());
    }

    private void showWorldDanmuTip(int remain) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("世界弹幕会让全站直播间用户关注到你的发言，还剩");
        SpannableStringBuilder ssb2 = new SpannableStringBuilder("【" + remain + "】");
        SpannableStringBuilder ssb3 = new SpannableStringBuilder("张世界弹幕卡");
        SpannableStringBuilder finalSSB = new SpannableStringBuilder();
        finalSSB.append(ssb);
        finalSSB.append(ssb2);
        finalSSB.append(ssb3);
        ToastUtil.showCenter(context, finalSSB.toString());
    }

    private void showHighEnergyTip() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableStringBuilder ssb1 = new SpannableStringBuilder("高能弹幕");
        SpannableStringBuilder ssb2 = new SpannableStringBuilder("会让更多人关注到你的发言，每次发送消耗");
        SpannableStringBuilder ssb3 = new SpannableStringBuilder("20猫币");
        ssb.append(ssb1);
        ssb.append(ssb2);
        ssb.append(ssb3);
        ToastUtil.showCenter(context, ssb.toString());
    }

    private void showWorldCardEmpty() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("世界弹幕卡道具数量不足");
        ToastUtil.showCenter(context, ssb.toString());
    }
}
