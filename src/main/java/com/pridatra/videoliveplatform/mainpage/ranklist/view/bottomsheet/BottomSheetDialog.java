/*
 * Builds a menu of plain text rows in code and shows it at the bottom of the screen. The static
 * show factory is the only way in: it creates the dialog, sets its window to full width and
 * content height at the screen bottom, and shows it, which triggers onCreate. onCreate fills the
 * option_container LinearLayout in this order: an optional title with a divider, one row and one
 * divider per action, then a cancel row. Every action row and the cancel row dismiss the dialog
 * when tapped.
 */
package com.pridatra.videoliveplatform.mainpage.ranklist.view.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import java.util.ArrayList;
import java.util.List;

import tv.panda.utils.DisplayUtils;

/**
 * 底部弹框，只支持普通字体，不支持添加Icon
 */

public class BottomSheetDialog extends Dialog {

    private CharSequence title;
    /**
     * Read as a color resource id, not a color value; 0 falls back to grey_99.
     */
    private int textColor;
    private List<ActionItem> actions = new ArrayList<>();
    private LinearLayout optionContainer;
    private boolean showCancel = true;
    private Context context;

    /**
     * One menu row: a label, a string resource id used only when the label is empty, and a click
     * handler that may be null and runs before the dialog closes.
     */
    public static class ActionItem {
        private CharSequence text;

        private int type;

        private final View.OnClickListener clickListener;

        public ActionItem(CharSequence text, View.OnClickListener onClickListener) {
            this.text = text;
            this.clickListener = onClickListener;
        }
    }

    /**
     * Private, so callers must go through show, which sets up the window. The action list is
     * stored as given, not copied.
     */
    private BottomSheetDialog(Context context, List<ActionItem> actionList) {
        super(context, R.style.CampusBottomSheetDialog);
        this.context = context;
        this.actions = actionList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_campus_bottom_sheet);
        optionContainer = (LinearLayout) findViewById(R.id.option_container);
        // Tapping outside the dialog or pressing back closes it without running any action.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        //add title
        if (title != null) {
            addTitle(title);
        }
        //add actions
        addActions(textColor);
        //add tail button
        if (showCancel) {
            addCancel();
        }
    }

    private void addTitle(CharSequence title) {
        TextView titleTextView = new TextView(context);
        titleTextView.setText(title);
        titleTextView.setTextColor(ContextCompat.getColor(context, R.color.grey_99));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_text_size));
        // Title and cancel rows are the screen width minus the side margin on both sides, while
        // action rows use MATCH_PARENT. For example, a 1080 px screen with a 30 px margin gives
        // 1020 px.
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(DisplayUtils.getScreenSize(context).x - context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_margin) * 2, context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_item_height));
        optionContainer.addView(titleTextView, textLp);

        View line = new View(context);
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ee));
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_line_height));
        lineLp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_line_margin);
        lineLp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_line_margin);
        optionContainer.addView(line, lineLp);
    }

    private void addActions(int textColor) {
        for (final ActionItem actionItem : actions) {

            TextView textView = new TextView(context);
            // A null or empty label falls back to type, which setText(int) treats as a string
            // resource id.
            if (!TextUtils.isEmpty(actionItem.text)) {
                textView.setText(actionItem.text);
            } else {
                textView.setText(actionItem.type);
            }
            // textColor goes to ContextCompat.getColor as a resource id, and 0 selects grey_99.
            textView.setTextColor(ContextCompat.getColor(context, textColor == 0 ? R.color.grey_99 : textColor));
            //noinspection ResourceType
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_text_size));
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_item_height));
            optionContainer.addView(textView, textLp);
            // The caller's handler runs before dismiss. A null handler just closes the dialog.
            textView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionItem.clickListener != null) {
                        actionItem.clickListener.onClick(v);
                    }
                    dismiss();
                }
            });

            // A divider follows every action, including the last one, so the last action is
            // separated from the cancel row.
            View line = new View(context);
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ee));
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_line_height));
            lineLp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_line_margin);
            lineLp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_line_margin);
            optionContainer.addView(line, lineLp);
        }
    }

    private void addCancel() {
        TextView cancelTextView = new TextView(context);
        cancelTextView.setText(R.string.button_cancel);
        cancelTextView.setTextColor(ContextCompat.getColor(context, R.color.text_green));
        cancelTextView.setGravity(Gravity.CENTER);
        cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_text_size));
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(DisplayUtils.getScreenSize(context).x - context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_margin) * 2, context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_item_height));
        optionContainer.addView(cancelTextView, textLp);
        // Cancel only dismisses the dialog; it runs no action handler.
        cancelTextView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Window size and gravity are set before show, so the first layout already places the sheet
     * full-width at the bottom. The shown dialog is returned so the caller can dismiss it later.
     */
    public static BottomSheetDialog show(Context context, List<ActionItem> actionList) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, actionList);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }
}
