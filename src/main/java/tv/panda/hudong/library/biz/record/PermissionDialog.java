/*
 * Shows a non-cancelable dialog explaining that a permission is needed, with title and text filled
 * from string resources, and tells a listener whether the settings or the cancel button was
 * chosen.
 */
package tv.panda.hudong.library.biz.record;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import tv.panda.hudong.library.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {

  private TextView permission_title;
  private TextView permission_content;
  private OnPermissionSettingListener mOnPermissionSettingListener;

  public PermissionDialog(@NonNull Context context, @NonNull String permission,
      OnPermissionSettingListener listener) {
    super(context, R.style.dialog_view_theme);
    mOnPermissionSettingListener = listener;
    setContentView(R.layout.hd_anchor_permission_dialog);
    permission_content = (TextView) findViewById(R.id.permission_content);
    permission_title = (TextView) findViewById(R.id.permission_title);
    findViewById(R.id.cancel_btn).setOnClickListener(this);
    findViewById(R.id.setting_btn).setOnClickListener(this);
    this.setCancelable(false);
    upatePermission(permission);
  }

  /**
   * Only the audio and camera permissions map to a label; any other string leaves the label empty
   * in both texts. The content resource takes the label twice, the title once.
   */
  public void upatePermission(@NonNull String permission){
    String permissionReason = "";
    switch (permission) {
      case "android.permission.RECORD_AUDIO":
        permissionReason = "麦克风";
        break;
      case "android.permission.CAMERA":
        permissionReason = "相机";
        break;
    }
    permission_content.setText(
        getContext().getString(R.string.xy_anchor_permission_content, permissionReason,
            permissionReason));
    permission_title.setText(
        getContext().getString(R.string.xy_anchor_permission_title, permissionReason));
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    // Cancel dismisses and notifies only when a listener is set; with none, the dialog stays open.
    if (id == R.id.cancel_btn) {
      if (mOnPermissionSettingListener != null){
        this.dismiss();
        mOnPermissionSettingListener.onCancelClick();
      }
    } else if (id == R.id.setting_btn) {
      // Dismissed whether or not a listener is set, and before the callback runs.
      this.dismiss();
      if (mOnPermissionSettingListener != null){
        mOnPermissionSettingListener.onSettingClick();
      }
    }
  }

  public interface OnPermissionSettingListener{
    void onSettingClick();
    void onCancelClick();
  }


}
