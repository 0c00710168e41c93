/*
 * Builds a centered, non-dimming text dialog that lists a host's debug info; the constructor
 * stores the context and DebugInfo and builds the dialog at once. fillInfo reads every public
 * field of DebugInfo, and one level into its device_info object, by reflection into a
 * name-to-string map. It then walks the fixed label table from index 0 to 28 and prints each label
 * whose map value is non-empty. show only displays the dialog when it is not already on screen.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import tv.panda.hudong.library.model.DebugInfo;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.xingyan.R;

public class HostDevInfoDialog {

    private Context context;
    private Dialog dialog;
    private TextView devInfoText;
    private DebugInfo debugInfo;
    /**
     * Each index gives a row's position and each string is both the printed label and the lookup
     * key, so a row appears only when a reflected field name, or its SerializedName value, equals
     * the string exactly. Labels repeated at several indexes share one map entry, so every one of
     * those rows prints the same value.
     */
    private SparseArray<String> fieldNames = new SparseArray<String>() {
        {
            put(0, "cdn");
            put(1, "延迟");
            put(2, "丢帧率");
            put(3, "丢帧次数");
            put(4, "----流信息");
            put(5, "时间");
            put(6, "节点IP");
            put(7, "用户IP");
            put(8, "分辨率");
            put(9, "帧率");
            put(10, "码率");
            put(11, "----客户端");
            put(12, "码率");
            put(13, "帧率");
            put(14, "宽");
            put(15, "高");
            put(16, "----设备");
            put(17, "纬度");
            put(18, "经度");
            put(19, "位置");
            put(20, "运营商");
            put(21, "手机型号");
            put(22, "系统");
            put(23, "用户IP");
            put(24, "网络类型");
            put(25, "上传速度");
            put(26, "APP版本");
            put(27, "开播设备");
            put(28, "最后开播");
        }
    };

    public HostDevInfoDialog(Context context, DebugInfo debugInfo) {
        this.context = context;
        this.debugInfo = debugInfo;
        initDialog();
    }

    private void initDialog() {
        View layout = LayoutInflater.from(context).inflate(R.layout.xy_layout_host_dev_info, null);
        devInfoText = (TextView) layout.findViewById(R.id.tv_devinfo);

        // Runs before the Dialog exists; it only needs devInfoText, which is assigned just above.
        fillInfo();

        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialog_view_theme);
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //设置dialog样式
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // 307 dp is converted for the screen density, so a density of 2.0 gives about 614 px.
        attributes.width = PxUtil.dip2px(context, 307.0f);
        window.setAttributes(attributes);
    }

    private void fillInfo() {
        try {
            // Collect the public fields of the debug info by reflection, flattening device_info
            Field[] fields = debugInfo.getClass().getFields();
            Map<String, String> values = new HashMap<>();
            for (Field f : fields) {
                String fieldName = f.getName();
                // A field with this Java name is keyed by its SerializedName value instead;
                // without that annotation, name is null and the exception ends up in the outer
                // catch, so no text is set.
                if ("流信息".equals(fieldName)) {
                    SerializedName name = f.getAnnotation(SerializedName.class);
                    fieldName = name.value();
                }
                if (!isFieldNamed("device_info", f)) {
                    // String.valueOf turns a null field into the text "null", which is non-empty
                    // and so is printed as a row.
                    values.put(fieldName, String.valueOf(f.get(debugInfo)));
                } else {
                    // device_info is unpacked instead of printed; its fields go into the same map,
                    // so a device field whose name matches a top-level one replaces it or is
                    // replaced, depending on getFields order.
                    DebugInfo.DeviceInfo deviceInfo = (DebugInfo.DeviceInfo) f.get(debugInfo);
                    Class<? extends DebugInfo.DeviceInfo> deviceClass = deviceInfo.getClass();
                    Field[] deviceFields = deviceClass.getFields();
                    for (Field df : deviceFields) {
                        String name = df.getName();
                        if (isFieldNamed("客户端", df) || isFieldNamed("设备", df)) {
                            SerializedName serializedName = df.getAnnotation(SerializedName.class);
                            name = serializedName.value();
                        }
                        values.put(name, String.valueOf(df.get(debugInfo.device_info)));
                    }
                }
            }

            StringBuilder sb = new StringBuilder();
            // The bound 28 must match the highest key in fieldNames; a label added past it is
            // never printed.
            for (int i = 0; i <= 28; i++) {
                String key = fieldNames.get(i);
                String value = values.get(key);
                // Skips labels with no matching field (null) as well as fields whose string is
                // empty.
                if (!TextUtils.isEmpty(value)) {
                    appendLine(sb, key, value);
                }
            }

            if (devInfoText != null) {
                devInfoText.setText(sb.toString());
            }
        } catch (IllegalAccessException e) {
            Log.e("HostDevInfoDialog", "forMatJson: ", e);
        } catch (Exception e) {
            Log.e("HostDevInfoDialog", "forMatJson: ", e);
        }
    }

    private boolean isFieldNamed(String name, Field f) {
        return name.equals(f.getName());
    }

    private void appendLine(StringBuilder sb, String key, String value) {
        // Each row has the form "cdn : value" followed by a newline.
        sb.append(key).append(" : ").append(value).append("\n");
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

}
