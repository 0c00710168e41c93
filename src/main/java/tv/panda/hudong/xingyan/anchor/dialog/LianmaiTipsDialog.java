/*
 * Builds a centred tips dialog with a title, one or two message lines, and either a single confirm
 * button or a cancel/confirm pair. Settings are collected in LianmaiTipsBuilder. build passes the
 * builder to the private constructor, which inflates the layout and binds the views at once.
 * Buttons run their listener and then dismiss, and dismissal events are passed on to the builder's
 * dismiss listener.
 */
package tv.panda.hudong.xingyan.anchor.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;

public class LianmaiTipsDialog {

    private LianmaiTipsBuilder builder;
    private DialogView dialog;
    private View contentView;

    private LianmaiTipsDialog(LianmaiTipsBuilder builder) {
        this.builder = builder;
        initDialog();
    }

    private void initDialog() {
        // Without a context nothing is built: dialog stays null and show does nothing.
        if(builder.context != null) {
            contentView = LayoutInflater.from(builder.context.getApplicationContext()).inflate(R.layout.xy_anchor_dialog_lianmai_tips, null);
            dialog = new DialogView(builder.context, contentView);
            dialog.setGravity(Gravity.CENTER);
            // The size starts at 288 by 165 passed through Utils.d2p; bindViews then sets the
            // height to match the number of messages.
            dialog.setWidth(Utils.d2p(contentView.getContext().getApplicationContext(), 288));
            dialog.setHeight(Utils.d2p(contentView.getContext().getApplicationContext(), 165));
            bindViews();
        }
    }

    private void bindViews() {
        TextView titleTextView = (TextView) contentView.findViewById(R.id.tv_title);
        TextView messageTextView1 = (TextView) contentView.findViewById(R.id.tv_message1);
        TextView messageTextView2 = (TextView) contentView.findViewById(R.id.tv_message2);
        Button doubleCancelButton = (Button) contentView.findViewById(R.id.bt_double_cancel);
        Button doubleSureButton = (Button) contentView.findViewById(R.id.bt_double_sure);
        LinearLayout llButton = (LinearLayout) contentView.findViewById(R.id.ll_button);
        Button singleSureButton = (Button) contentView.findViewById(R.id.bt_single_sure);
        if(builder != null) {
            titleTextView.setText(builder.title);
            // messages must be set before build, since its length is read here. One message hides
            // the second line and uses height 143; two fill both lines at height 165. Any other
            // count leaves the texts and the initial 165 height as they are.
            if(builder.messages.length == 1) {
                messageTextView1.setText(builder.messages[0]);
                messageTextView2.setVisibility(View.GONE);
                dialog.setHeight(Utils.d2p(contentView.getContext().getApplicationContext(), 143));
            } else if (builder.messages.length == 2) {
                messageTextView1.setText(builder.messages[0]);
                messageTextView2.setVisibility(View.VISIBLE);
                messageTextView2.setText(builder.messages[1]);
                dialog.setHeight(Utils.d2p(contentView.getContext().getApplicationContext(), 165));
            }
            // 按钮设置
            if (builder.doubleButton) {
                llButton.setVisibility(View.VISIBLE);
                singleSureButton.setVisibility(View.GONE);
                doubleCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button calls its listener before dismissing, so the listener runs
                        // while the dialog is still open; with no listener it just dismisses.
                        if(builder.cancelListener != null) {
                            builder.cancelListener.onClick(v);
                        }
                        dialog.dismissDialog();
                    }
                });
                doubleSureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (builder.confirmListener != null) {
                            builder.confirmListener.onClick(v);
                        }
                        dialog.dismissDialog();
                    }
                });

                // 设置确定按钮文字
                if (!TextUtils.isEmpty(builder.confirmText)) {
                    // A null or empty confirmText keeps the button text from the layout.
                    doubleSureButton.setText(builder.confirmText);
                }
            } else {
                singleSureButton.setVisibility(View.VISIBLE);
                llButton.setVisibility(View.GONE);
                singleSureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (builder.confirmListener != null) {
                            builder.confirmListener.onClick(v);
                        }
                        dialog.dismissDialog();
                    }
                });

                // 设置确定按钮文字
                if (!TextUtils.isEmpty(builder.confirmText)) {
                    singleSureButton.setText(builder.confirmText);
                }
            }

            // Forwards dismissal events from DialogView to the builder's dismiss listener, if one
            // is set.
            dialog.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (builder.dismissListener != null) {
                        builder.dismissListener.onDismiss(dialog);
                    }
                }
            });
            // Cancelable only when cancelable stays true and setNoCancel was never called. The
            // defaults give true, setNoCancel alone gives false, and setCancelable(true) after
            // setNoCancel still gives false.
            dialog.setCancelable(builder.cancelable && !builder.noCancel);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.showDialog();
        }
    }

    public static class LianmaiTipsBuilder {
        private String title;
        private CharSequence[] messages;
        private boolean noCancel;
        private boolean doubleButton;
        private String confirmText;
        private View.OnClickListener cancelListener;
        private View.OnClickListener confirmListener;
        private DialogInterface.OnDismissListener dismissListener;
        /**
         * Defaults to true, so the dialog can be cancelled unless setCancelable(false) or setNoCancel() is called.
         */
        private boolean cancelable = true;
        private Context context;

        public LianmaiTipsBuilder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new dialog with freshly inflated views, all reading this same
         * builder's fields.
         */
        public LianmaiTipsDialog build() {
            LianmaiTipsDialog dialog = new LianmaiTipsDialog(this);
            return dialog;
        }

        /**
         * 标题
         */
        public LianmaiTipsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 信息
         */
        public LianmaiTipsBuilder setMessages(CharSequence ... messages) {
            // The varargs array is kept as given; only lengths one and two are laid out.
            this.messages = messages;
            return this;
        }

        /**
         * 是否可以取消
         */
        public LianmaiTipsBuilder setNoCancel() {
            // No method clears noCancel, so once it is set, setCancelable cannot make the dialog
            // cancelable again.
            noCancel = true;
            return this;
        }

        public LianmaiTipsBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
