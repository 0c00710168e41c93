/*
 * Shows a fixed-width, non-cancelable dialog where the user types a fans notify message of at most
 * 15 characters, then either sends it now or closes the dialog. onCreateView inflates the layout,
 * wires both buttons to onClick and appends a length filter that shows a toast when input would go
 * past the limit. Sending goes through FansNotifyManager, which gets the context as a lifecycle
 * owner when the context is one. A true status shows a toast, reports the statistic and closes the
 * dialog; any failure shows a toast and leaves the dialog open.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import tv.panda.live.biz2.fansnotify.FansNotifyManager;
import tv.panda.live.biz2.model.fansnotify.FansNotifyModel;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.NormalModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.res.dialog.BaseDialog2;
import tv.panda.live.res.statistics.StatisticsReporter;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.util.FastClickUtil;
import tv.panda.live.util.ToastUtil;
import tv.panda.stream.LiveStreamManager;

/**
 * 粉丝应援弹窗
 */
public class FansNotifyDialog extends BaseDialog2 implements View.OnClickListener {
    private EditText contentEdit;
    private TextView rightNowView;
    private TextView laterView;
    /**
     * Character limit used by the appended LengthFilter, both for cutting input short and for the
     * over-length toast.
     */
    private static int maxLength = 15;

    public FansNotifyDialog(Context context) {
        super(context);
        // Width is 272dp converted to pixels for this screen; height follows the content.
        setSize(DensityUtils.dp2px(context, 272.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_fans_notify_dialog, null);
        contentEdit = (EditText) view.findViewById(R.id.et_fans_notify_content);
        rightNowView = (TextView) view.findViewById(R.id.tv_fans_notify_right_now);
        laterView = (TextView) view.findViewById(R.id.tv_fans_notify_later);
        rightNowView.setOnClickListener(this);
        laterView.setOnClickListener(this);

        // Existing filters are copied first so limits already on the field stay in force; the new
        // array is one slot longer to hold the length filter at the end.
        InputFilter[] filters = contentEdit.getText().getFilters();
        int lengthOfArr = filters == null ? 1 : (filters.length + 1);
        InputFilter[] newFilters = new InputFilter[lengthOfArr];
        if (filters != null) {
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
        }
        // 在原有过滤器之后追加长度限制，超出时提示
        InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence old =  super.filter(source, start, end, dest, dstart, dend);
                // The check adds whole lengths, not just the replaced range. With 12 characters
                // present and 5 pasted, 17 > 15, so the toast shows while super keeps only the
                // first 3 pasted characters.
                if (source.length() + dest.length() > maxLength) {
                    ToastUtil.showToastRes(context, R.string.pl_libpanda_fans_notify_content_out_of_size);
                }
                return old;
            }
        };
        newFilters[filters == null ? 0 : filters.length] = lengthFilter;
        contentEdit.setFilters(newFilters);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Null views are ignored, and so are clicks for which FastClickUtil.isFastClick() returns
        // true, so rapid repeat taps are dropped rather than each sending.
        if (v != null && !FastClickUtil.isFastClick()) {
            if (v == rightNowView) {
                submitNotify();
            } else if (v == laterView) {
                dismiss();
            }
        }
    }

    private void submitNotify() {
        String notifyContent = contentEdit.getText().toString();
        // Empty text never reaches the request; the toast asks for content and the dialog stays
        // open.
        if (TextUtils.isEmpty(notifyContent)) {
            ToastUtil.showToastRes(context, R.string.pl_libpanda_fans_notify_content_empty);
        } else {
            // The lifecycle owner is passed only when the context is one; otherwise null is
            // passed.
            FansNotifyManager.getInstance().sendNotify((context instanceof android.arch.lifecycle.LifecycleOwner)?(android.arch.lifecycle.LifecycleOwner)context:null,notifyContent, new RequestListener() {
                @Override
                public void onSuccess(String reqid, BaseModel result) {
                    onResult(reqid, (NormalModel) result);
                }

                public void onResult(String reqId, NormalModel<FansNotifyModel> model) {
                    // A missing body is routed to onFailure with an empty message, which makes it
                    // show the default failure text.
                    if (model == null || model.rootDataSeg == null) {
                        onFailure(reqId, "", "");
                    } else {
                        ToastUtil.showToastRes(context
                                , model.rootDataSeg.status ? R.string.pl_libpanda_fans_notify_succeed : R.string.pl_libpanda_fans_notify_failure);
                        // Only a true status reports the event and closes the dialog; a false
                        // status shows the failure toast and keeps the text for another try.
                        if (model.rootDataSeg.status) {
                            StatisticsReporter.report(StatisticsReporter.EVENT_FANS_NOTIFY, "", LiveStreamManager.getInstance().getStreamInfo().rid);

                            dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(String reqid, String code, String error) {
                    // The server message is shown when present, and the default failure string
                    // otherwise; the same statistic event as on success is reported with the
                    // current stream rid.
                    ToastUtil.showToast(context, TextUtils.isEmpty(error)?context.getString(R.string.pl_libpanda_fans_notify_failure):error);
                    StatisticsReporter.report(StatisticsReporter.EVENT_FANS_NOTIFY, "", LiveStreamManager.getInstance().getStreamInfo().rid);
                }
            });
        }
    }
}
