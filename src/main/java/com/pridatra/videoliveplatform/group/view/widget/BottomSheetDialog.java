/*
 * A dialog pinned to the bottom of the screen that lists tappable text actions, with an optional
 * title row above them and an optional cancel row below. Each static show method builds the dialog
 * through a private constructor, sets its window to full width and wrap-content height at the
 * bottom, and shows it. Showing triggers onCreate, which inflates the container and appends rows
 * in a fixed order: title and divider, then each action and its divider, then cancel. Tapping an
 * action runs its listener and then dismisses the dialog. setTitleMaxLines only has an effect once
 * onCreate has built the title view.
 */
package com.pridatra.videoliveplatform.group.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import java.util.ArrayList;
import java.util.List;

import tv.panda.utils.DisplayUtils;

public class BottomSheetDialog extends Dialog {

    /**
     * Vertical container from the inflated layout; every row and divider is appended to it in
     * onCreate.
     */
    private LinearLayout optionContainer;

    private Context context;
    /**
     * When null, no title row or title divider is added.
     */
    private CharSequence title;

    private List<ActionItem> actionItems = new ArrayList<>();
    private boolean showCancel = true;
    /**
     * Color resource id for action text; 0 means grey_99, and an item's own nonzero color
     * overrides it.
     */
    private int itemTextColor;

    /**
     * Created only in addTitleView, so it is null before onCreate and whenever no title was given.
     */
    TextView titleView;

    /**
     * With this constructor showCancel keeps its default true and itemTextColor stays 0. A null
     * list makes addActionViews throw when it iterates.
     */
    private BottomSheetDialog(Context context, List<ActionItem> actions) {
        super(context, R.style.CampusBottomSheetDialog);
        this.context = context;
        this.actionItems = actions;

    }

    /**
     * Used by showWithTitle; no item color is passed, so each item uses its own color or grey_99.
     */
    private BottomSheetDialog(Context context, List<ActionItem> actions, CharSequence title, boolean showCancel) {
        this(context, actions);
        this.title = title;
        this.showCancel = showCancel;
        this.itemTextColor = itemTextColor;
    }

    /**
     * Used by showWithColor; itemTextColor is a color resource id, not a resolved color.
     */
    private BottomSheetDialog(Context context, List<ActionItem> actions, int itemTextColor, CharSequence title, boolean showCancel) {
        this(context, actions);
        this.title = title;
        this.showCancel = showCancel;
        this.itemTextColor = itemTextColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are built here rather than in the constructor because the container exists only
        // after setContentView.
        setContentView(R.layout.layout_campus_bottom_sheet);
        optionContainer = (LinearLayout) findViewById(R.id.option_container);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        if (title != null) {
            addTitleView(title);
        }

        addActionViews(itemTextColor);

        if (showCancel) {
            addCancelButton();
        }
    }

    private void addTitleView(CharSequence title) {
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.grey_99));
        titleView.setGravity(Gravity.CENTER);
        // Pixel units are used because getDimensionPixelSize has already converted the dimension.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_text_size));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width is the screen width minus the margin on both sides, e.g. a 1080 px screen with a
        // 30 px margin gives 1020 px; the height matches one action row.
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(DisplayUtils.getScreenSize(context).x - context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_margin) * 2,
                context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_item_height));
        // This 5 dp side padding applies to the whole container, so it is set only when a title
        // exists.
        optionContainer.setPadding(DisplayUtils.dp2px(getContext(), 5), 0, DisplayUtils.dp2px(getContext(), 5), 0);
        optionContainer.addView(titleView, textLp);
        View line = new View(context);
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ee));
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_line_height));
        // The title divider is inset by publish_topic_image_padding, unlike the action dividers,
        // which use campus_bottom_sheet_line_margin.
        lineLp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.publish_topic_image_padding);
        lineLp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.publish_topic_image_padding);
        optionContainer.addView(line, lineLp);
    }

    /**
     * Does nothing before the dialog is shown or when there is no title; showWithTitle calls it
     * after show for that reason.
     */
    public void setTitleMaxLines(int maxLines) {
        if (titleView != null) {
            titleView.setMaxLines(maxLines);
        }
    }

    private void addActionViews(int itemTextColor) {
        for (final ActionItem actionItem : actionItems) {
            TextView textView = new TextView(context);
            // Spannable text takes precedence, and textResId is used only when text is null.
            if (actionItem.text == null) {
                textView.setText(actionItem.textResId);
            } else {
                textView.setText(actionItem.text);
            }

            // Color trace: a nonzero item color wins; otherwise a nonzero itemTextColor; otherwise
            // grey_99. For example, item color 0 with itemTextColor R.color.text_green gives green
            // text.
            textView.setTextColor(actionItem.textColor == 0 ? ContextCompat.getColor(context, itemTextColor == 0 ? R.color.grey_99 : itemTextColor)
                                          : ContextCompat.getColor(context, actionItem.textColor));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_text_size));
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_item_height));
            optionContainer.addView(textView, textLp);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionItem.listener != null) {
                        actionItem.listener.onClick(v);
                    }
                    // The dialog dismisses after any listener runs, and also when the item has no
                    // listener.
                    dismiss();
                }
            });

            // A divider follows every action, including the last one, so the cancel row sits below
            // a divider.
            View line = new View(context);
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ee));
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_line_height));
            lineLp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_line_margin);
            lineLp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_line_margin);
            optionContainer.addView(line, lineLp);
        }
    }

    private void addCancelButton() {
        TextView cancelTextView = new TextView(context);
        cancelTextView.setText(R.string.button_cancel);
        cancelTextView.setTextColor(ContextCompat.getColor(context, R.color.text_green));
        cancelTextView.setGravity(Gravity.CENTER);
        cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_text_size));
        // Uses the same screen-minus-margins width as the title row.
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(DisplayUtils.getScreenSize(context).x - context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_margin) * 2,
                context.getResources().getDimensionPixelSize(R.dimen.campus_bottom_sheet_item_height));
        optionContainer.addView(cancelTextView, textLp);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Window size and gravity are set before show so the sheet opens full width at the bottom.
     * onCreate runs inside show(), so the returned dialog already has its rows.
     */
    public static BottomSheetDialog show(Context context, List<ActionItem> actions) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, actions);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }

    /**
     * Pass a null title to skip the title row, and 0 as itemTextColor to use the grey default.
     */
    public static BottomSheetDialog showWithColor(Context context, List<ActionItem> actions, CharSequence title, int itemTextColor, boolean showCancel) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, actions, itemTextColor, title, showCancel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }

    public static BottomSheetDialog showWithTitle(Context context, List<ActionItem> actions, CharSequence title, boolean showCancel) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, actions, title, showCancel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        // Must follow show(), because titleView exists only after onCreate; this limits the title
        // to one line, cut at the end with an ellipsis.
        dialog.setTitleMaxLines(1);
        return dialog;
    }

    /**
     * One action row: its label is text when set, otherwise textResId. A textColor of 0 falls back
     * to the dialog's color.
     */
    public static class ActionItem {

        /**
         * Package-private and set only by the spannable constructor; when non-null it wins over
         * textResId.
         */
        SpannableStringBuilder text;

        @StringRes
        private int textResId;

        /**
         * May be null; tapping the row still dismisses the dialog.
         */
        private final View.OnClickListener listener;

        @ColorRes
        private int textColor;

        public ActionItem(@StringRes int textResId, @ColorRes int textColor, View.OnClickListener listener) {
            this.textResId = textResId;
            this.listener = listener;
            this.textColor = textColor;
        }

        public ActionItem(@StringRes int textResId, View.OnClickListener listener) {
            this.textResId = textResId;
            this.listener = listener;
        }

        public ActionItem(SpannableStringBuilder text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

}
