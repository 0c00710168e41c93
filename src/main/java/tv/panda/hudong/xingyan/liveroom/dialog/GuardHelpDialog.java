/*
 * Shows a centred help dialog whose title and lines come from a guard-config request, with back
 * and close actions and an optional privilege link. Construction creates a LiveRoomRequest that
 * reports back to this object, inflates the views and sets the privilege link's visibility. show
 * displays a spinner and sends the request tagged req_guard_config. The dialog itself appears only
 * in bindGuardConfig, once onResponse gets an answer for that tag, whether or not it succeeded.
 * Parsing problems become toasts with a reason number, and the dialog stays up with its texts
 * unchanged.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import tv.panda.hudong.library.model.GuardConfigResult;
import tv.panda.hudong.library.model.ResultBase;
import tv.panda.hudong.library.net.NetApplication;
import tv.panda.hudong.library.net_old.LiveRoomRequest;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LoadingDialog;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.videoliveplatform.AppServices;

public class GuardHelpDialog implements HttpResponseListener {
    private Context context;

    private AppServices app;

    /**
     * Passed to HttpClient.buildUrl to form the privilege page URL.
     */
    private String pageParam;

    private GuardDialog parentDialog;

    private TextView backText;

    private TextView closeText;

    private TextView titleText;

    private TextView contentText;

    private TextView privilegeText;

    private LoadingDialog loadingDialog;

    /**
     * Whether txt_privilege is shown; it is fixed at construction.
     */
    private boolean showPrivilege;
    
    private DialogView dialogView;

    private LiveRoomRequest liveRoomRequest;

    /**
     * Created by a field initializer, so it exists before setup attaches it; clicks on other ids
     * are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.txt_back) {
                onBackClicked();
            } else if (id == R.id.txt_close) {
                dismiss();
            } else if (id == R.id.txt_privilege) {
                onPrivilegeClicked();
            }
        }
    };

    public GuardHelpDialog(Context context, AppServices app, String pageParam, GuardDialog parent, boolean showPrivilege) {
        this.context = context;
        this.app = app;
        this.pageParam = pageParam;
        this.parentDialog = parent;
        this.showPrivilege = showPrivilege;
        // This object is the response listener, so replies come back through onResponse.
        this.liveRoomRequest = new LiveRoomRequest(this.app, this);
        setup();
    }

    public static void open(Context context, AppServices app, String pageParam, GuardDialog parent, boolean showPrivilege) {
        GuardHelpDialog dialog = new GuardHelpDialog(context, app, pageParam, parent, showPrivilege);
        dialog.show();
    }

    private void setup() {
        createDialog();
        // Must follow createDialog, which finds privilegeText.
        updatePrivilegeVisibility();
    }

    private void createDialog() {
        // The guard keeps the views from being built twice.
        if (dialogView == null) {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.xy_dialog_guard_help, null);
            this.backText = (TextView) contentView.findViewById(R.id.txt_back);
            this.closeText = (TextView) contentView.findViewById(R.id.txt_close);
            this.titleText = (TextView) contentView.findViewById(R.id.txt_title);
            this.contentText = (TextView) contentView.findViewById(R.id.txt_content);
            this.privilegeText = (TextView) contentView.findViewById(R.id.txt_privilege);

            this.backText.setOnClickListener(this.clickListener);
            this.closeText.setOnClickListener(this.clickListener);
            this.privilegeText.setOnClickListener(this.clickListener);

            dialogView = new DialogView(this.context, contentView);
            dialogView.setGravity(Gravity.CENTER);
            dialogView.setFullWidth(false);
            // Dismissal from the window side is routed to dismiss.
            dialogView.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismiss();
                }
            });
        }
    }

    private void updatePrivilegeVisibility() {
        this.privilegeText.setVisibility(this.showPrivilege ? View.VISIBLE : View.GONE);
    }

    public DialogView show() {
        // Created lazily and reused, so repeated show calls share one spinner.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this.context);
        }

        this.loadingDialog.show();
        // The dialog is not displayed here; bindGuardConfig shows it once the response arrives.
        requestConfig();
        return this.dialogView;
    }

    public void dismiss() {
        this.dialogView.dismissDialog();
    }
    
    private void requestConfig() { 
        // This tag must match the one onResponse checks, or the reply is ignored and the spinner
        // stays up.
        this.liveRoomRequest.requestGuardConfig(this.app, "req_guard_config");
    }

    @Override
    public boolean onResponse(boolean success, String result, String tag) {
        if (success) {
            switch (tag) { 
                case "req_guard_config":
                    bindGuardConfig(result);
                break;
                default:
            }
        } else if ("req_guard_config".equals(tag)) {
            bindGuardConfig(null);
        }
        return true;
    }

    /**
     * The spinner is hidden and the dialog shown before any check, so even an empty or broken
     * reply leaves the dialog visible.
     */
    private void bindGuardConfig(String responseString) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dissMissDialog();
        }
    
        this.dialogView.showDialog();
    
        if (TextUtils.isEmpty(responseString)) {
            return;
        }
    
        // First parse only the envelope to check the error code
        Type type = new TypeToken<ResultBase<Object>>() {
        }.getType();
    
        ResultBase<Object> resultBase = (ResultBase<Object>) GsonUtil.fromJson(responseString, type);
        // A null envelope gives reason 100; a non-zero errno shows the server message, or reason
        // 200 when that message is empty.
        if (resultBase == null) {
            tv.panda.utils.ToastUtil.show(this.context, this.context.getString(R.string.xy_guard_anchor_help_error) + ", reason:100");
        } else if (resultBase.getErrno() != 0) {
            String message = resultBase.getErrmsg();
            if (TextUtils.isEmpty(message)) {
                message = this.context.getString(R.string.xy_guard_anchor_help_error) + ", reason:200";
            }
            tv.panda.utils.ToastUtil.show(this.context, message);
        } else {
            // The same string is parsed a second time with the concrete data type; a null result
            // gives reason 300 and null data gives reason 400.
            Type modelType = new TypeToken<ResultBase<GuardConfigResult>>() {
            }.getType();
            ResultBase<GuardConfigResult> configResultBase = (ResultBase<GuardConfigResult>) GsonUtil.fromJson(responseString, modelType);
            if (configResultBase == null) {
                tv.panda.utils.ToastUtil.show(this.context, this.context.getString(R.string.xy_guard_anchor_help_error) + ", reason:300");
                return;
            }
            GuardConfigResult guardConfigResult = configResultBase.getData();
            if (guardConfigResult == null) {
                tv.panda.utils.ToastUtil.show(this.context, this.context.getString(R.string.xy_guard_anchor_help_error) + ", reason:400");
                return;
            }
    
            this.titleText.setText(guardConfigResult.title);
            List<String> items = guardConfigResult.items;
            // Items are joined with a newline between them and none at the end, so ["a", "b", "c"]
            // gives "a\nb\nc". An empty or null list leaves the content text as it was.
            if (!CommonUtil.isEmptyList(items)) {
                StringBuffer contentString = new StringBuffer();
                for (int i = 0; i < items.size(); i++) {
                    contentString.append(items.get(i));
                    if (i < items.size() - 1) {
                        contentString.append("\n");
                    }
                }
                this.contentText.setText(contentString.toString());
            }
        }
    }

    private void onBackClicked() {
        // Closes this dialog first, then reopens the parent if one was given.
        dismiss();
        if (this.parentDialog != null) {
            this.parentDialog.show();
        }
    }

    private void onPrivilegeClicked() {
        String url = HttpClient.buildUrl(NetApplication.getPandaApp(), this.pageParam, true);
        // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an Activity; this dialog
        // stays open.
        WebViewUtil.openPandaWebViewActivity(this.context, url, Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
