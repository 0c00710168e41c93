/*
 * Small dialog for choosing horizontal or vertical screen recording. The choice lives in
 * SettingPrefs, and one of two text items shows it with a selected icon. The constructor can place
 * the window at a given screen position. onCreateView inflates and binds the items, and a click
 * stores the choice and closes the dialog.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.panda.live.panda.R;
import tv.panda.live.res.dialog.BaseDialog2;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.util.SettingPrefs;

/**
 * 准备页面选择横竖屏dialog
 */
public class PrepareOritationDialog extends BaseDialog2 {

    @BindView(R.id.pl_libpanda_horizontal)
    AppCompatTextView tvHorizontal;
    @BindView(R.id.pl_libpanda_vertical)
    AppCompatTextView tvVertical;

    public PrepareOritationDialog(Context context, int[] location) {
        super(context);
        Window dialogWindow = getDialog().getWindow();
        if (null != location) {
            // 按传入的位置显示在左上方
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // With START and TOP, x and y are offsets from the top-left; e.g. location {300, 120}
            // at density 2 gives x = 300 − 30 = 270 and y = 120. A non-null location needs at
            // least two entries; null keeps the style's placement.
            lp.gravity = Gravity.START | Gravity.TOP;
            lp.y = location[1];
            lp.x = location[0] - DensityUtils.dp2px(this.context, 15);
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    protected int getStyleRes() {
        return R.style.pl_libpanda_prepare_dialog_oritation_style;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_dialog_oritation_layout, null, false);
        ButterKnife.bind(this, view);
        // Each time the view is created, the icons are set from the stored choice.
        updateDrawables(SettingPrefs.getScreenRecordHorizontal());
        return view;
    }

    private void updateDrawables(boolean isHorizontal) {
        // Exactly one item gets the selected icon; the zeros leave top, right and bottom with no
        // drawable.
        tvHorizontal.setCompoundDrawablesWithIntrinsicBounds(isHorizontal ? R.drawable.pl_libpanda_ico_dialog_oritation_selected : R.drawable.pl_libpanda_ico_dialog_oritation_normal,
                0, 0, 0);
        tvVertical.setCompoundDrawablesWithIntrinsicBounds(isHorizontal ? R.drawable.pl_libpanda_ico_dialog_oritation_normal : R.drawable.pl_libpanda_ico_dialog_oritation_selected,
                0, 0, 0);
    }

    @OnClick({R.id.pl_libpanda_horizontal, R.id.pl_libpanda_vertical})
    public void onClick(View v) {
        if (v == tvHorizontal) {
            SettingPrefs.setScreenRecordHorizontal(true);
        } else if (v == tvVertical) {
            SettingPrefs.setScreenRecordHorizontal(false);
        }
        // Re-reads the preference, so a click from any other view only refreshes the icons from
        // storage.
        updateDrawables(SettingPrefs.getScreenRecordHorizontal());
        // 销毁自身
        dismiss();
    }

}
