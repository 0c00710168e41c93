/*
 * Provides a styled dialog whose title, message, progress bar, item list and buttons all come from
 * one layout. Builder only collects settings into a CommonDialogParams object. create() builds a
 * fresh CommonDialog, which binds its views, and then apply() shows or hides each area depending
 * on which settings were given. Button and list clicks call the listener the caller supplied and
 * then always dismiss the dialog. setProgress can update the bar after the dialog is shown.
 */
package tv.panda.xingyan.xingyan_glue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.panda.xingyan.xingyan_glue.XyResources;

/**
 * 通用样式对话框
 *
 */
public class CommonDialog extends Dialog {

    /**
     * 标题
     */
    private LinearLayout areaTitle;

    private TextView txtTitle;

    /**
     * 主体内容
     */
    private LinearLayout areaContent;

    /**
     * 提示内容
     */
    private TextView txtContentText;

    private LinearLayout areaContentProgress;

    private ProgressBar progressBar;

    private TextView txtProgressPercent;

    private ListView listView;

    /**
     * 按钮
     */
    private LinearLayout areaBottom;

    private Button btnPositive;

    private Button btnNegative;

    private View viewDivideLine;


    /**
     * Every view is looked up once from the fixed layout. apply() later reaches these private
     * fields directly, so the layout must contain each id or the matching field stays null.
     */
    public CommonDialog(Context context) {
        super(context, XyResources.Style.common_dialog);
        this.setContentView(XyResources.Layout2.xy_view_common_dialog);
        this.areaTitle = (LinearLayout) findViewById(XyResources.Id.areaTitle);
        this.txtTitle = (TextView) findViewById(XyResources.Id.txtTitle);

        this.areaContent = (LinearLayout) findViewById(XyResources.Id.areaContent);
        this.txtContentText = (TextView) findViewById(XyResources.Id.txtContentText);
        this.areaContentProgress = (LinearLayout) findViewById(XyResources.Id.areaContentProgress);
        this.progressBar = (ProgressBar) findViewById(XyResources.Id.progressBar);
        this.txtProgressPercent = (TextView) findViewById(XyResources.Id.txtProgressPercent);
        this.listView = (ListView) findViewById(XyResources.Id.listView);

        this.areaBottom = (LinearLayout) findViewById(XyResources.Id.areaBottom);
        this.btnPositive = (Button) findViewById(XyResources.Id.btnPositive);
        this.btnNegative = (Button) findViewById(XyResources.Id.btnNegative);
        this.viewDivideLine = (View) findViewById(XyResources.Id.viewDivideLine);
    }


    /**
     * Updates both the bar and the label, so 42 shows as "42%". The value is not clamped here, and
     * it is only visible when the dialog was built with showProgress.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        txtProgressPercent.setText(progress + "%");
    }


    /**
     * Parameter object for {@link CommonDialog}.
     */
    private static class CommonDialogParams {
        /**
         * Fixed at construction. It resolves the resource-id overloads in Builder and supplies the
         * inflater.
         */
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public OnClickListener positiveListener;
        public CharSequence negativeText;
        public OnClickListener negativeListener;
        /**
         * When an adapter is set, items is ignored for display. When only items is set,
         * setupListView wraps them in a generated adapter.
         */
        public CharSequence[] items;
        public ListAdapter adapter;
        /**
         * Shared by setItems and setAdapter, so whichever of them is called last decides the
         * listener.
         */
        public OnClickListener itemClickListener;
        public OnCancelListener cancelListener;
        public boolean showProgress = false;
        /**
         * Both default to true, so the dialog can be cancelled with back or by touching outside
         * unless the caller turns this off.
         */
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;


        /**
         * Used only by the generated item adapter to inflate rows.
         */
        LayoutInflater inflater;

        public CommonDialogParams(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Apply the parameters to the dialog
         *
         * @param dialog
         */
        public void apply(final CommonDialog dialog) {
            if (title != null) {
                dialog.areaTitle.setVisibility(View.VISIBLE);
                dialog.txtTitle.setText(title);
            } else {
                dialog.areaTitle.setVisibility(View.GONE);
            }

            if (message != null) {
                dialog.txtContentText.setText(message);
                dialog.txtContentText.setVisibility(View.VISIBLE);
                // The line count is known only after layout, so it is checked just before drawing.
                // A one-line message is centred, while longer text keeps the layout's gravity. The
                // listener stays registered and returns true, so it runs before every draw without
                // blocking it.
                dialog.txtContentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        int lineCount = dialog.txtContentText.getLineCount();
                        if (lineCount == 1) {
                            dialog.txtContentText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        }
                        return true;
                    }
                });
            } else {
                dialog.txtContentText.setVisibility(View.GONE);
            }

            if (showProgress) {
                dialog.areaContentProgress.setVisibility(View.VISIBLE);
            } else {
                dialog.areaContentProgress.setVisibility(View.GONE);
            }

            // The list is shown when either source is present. An explicit adapter takes
            // precedence inside setupListView.
            if (items != null || adapter != null) {
                setupListView(dialog);
                dialog.listView.setVisibility(View.VISIBLE);
            } else {
                dialog.listView.setVisibility(View.GONE);
            }

            // Click handlers are attached even to buttons that end up hidden. The caller's
            // listener runs first, and then the dialog is dismissed whether or not a listener was
            // given.
            dialog.btnPositive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });

            dialog.btnNegative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });

            // Exactly one of these three blocks runs when at least one button text is set. A
            // single button gets the middle background and no divider, while two buttons get left
            // and right backgrounds with the divider. With neither text set, no block runs and the
            // buttons keep their layout defaults.
            if (positiveText != null && negativeText == null) {
                dialog.viewDivideLine.setVisibility(View.GONE);
                dialog.btnPositive.setVisibility(View.VISIBLE);
                dialog.btnPositive.setText(positiveText);
                dialog.btnPositive.setBackgroundResource(XyResources.Drawable2.xy_selector_common_dailog_btn_m);
                dialog.btnNegative.setVisibility(View.GONE);
            }
            if (positiveText == null && negativeText != null) {
                dialog.viewDivideLine.setVisibility(View.GONE);
                dialog.btnNegative.setVisibility(View.VISIBLE);
                dialog.btnNegative.setText(negativeText);
                dialog.btnNegative.setBackgroundResource(XyResources.Drawable2.xy_selector_common_dailog_btn_m);
                dialog.btnPositive.setVisibility(View.GONE);
            }
            if (positiveText != null && negativeText != null) {
                dialog.viewDivideLine.setVisibility(View.VISIBLE);
                dialog.btnPositive.setVisibility(View.VISIBLE);
                dialog.btnPositive.setText(positiveText);
                dialog.btnPositive.setBackgroundResource(XyResources.Drawable2.xy_selector_common_dailog_btn_r);
                dialog.btnNegative.setVisibility(View.VISIBLE);
                dialog.btnNegative.setText(negativeText);
                dialog.btnNegative.setBackgroundResource(XyResources.Drawable2.xy_selector_common_dailog_btn_l);
            }

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Skipped for null, so a listener already on the dialog is not cleared.
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
        }

        /**
         * A generated adapter is stored back into the adapter field. A later create() from the
         * same Builder therefore reuses it instead of building another.
         */
        private void setupListView(final CommonDialog dialog) {
            final ListView lv = dialog.listView;
            if (adapter == null) {
                adapter = new BaseAdapter() {
                    // Caches the row's TextView in the view tag so recycled rows skip
                    // findViewById.
                    class ItemViewHolder {
                        TextView textView;
                    }

                    @Override
                    public int getCount() {
                        // Reads the items array each time it is called, so it always reflects
                        // whatever array P.items holds.
                        return items.length;
                    }

                    @Override
                    public Object getItem(int position) {
                        return items[position];
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view;
                        ItemViewHolder holder;
                        // A null convertView means a new row is inflated and tagged. Otherwise the
                        // recycled row and its tagged holder are reused.
                        if (convertView == null) {
                            view = inflater.inflate(XyResources.Layout2.xy_view_common_dialog_item, parent, false);
                            holder = new ItemViewHolder();
                            holder.textView = (TextView) view.findViewById(XyResources.Id.txtItem);
                            view.setTag(holder);
                        } else {
                            view = convertView;
                            holder = (ItemViewHolder) view.getTag();
                        }
                        // A null entry skips setText, so the row keeps the text its view already
                        // had.
                        if (items[position] != null)
                            holder.textView.setText(items[position]);

                        return view;
                    }
                };

            }
            lv.setAdapter(adapter);
            // The clicked position is passed as the "which" argument. The dialog then closes,
            // whether or not a listener is set.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(dialog, position);
                    }
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Every setter writes into one shared params object and returns the builder for chaining.
     * Nothing touches a dialog until create() or show().
     */
    public static class Builder {
        private final CommonDialogParams P;

        public Builder(Context context) {
            P = new CommonDialogParams(context);
        }

        public Builder setTitle(CharSequence title) {
            P.title = title;
            return this;
        }

        /**
         * Resource-id overloads resolve the text at the moment they are called, through the params
         * context.
         */
        public Builder setTitle(int titleId) {
            P.title = P.context.getText(titleId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            P.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            P.message = P.context.getText(messageId);
            return this;
        }

        /**
         * The array is loaded from resources right away. Like the other setItems, it replaces any
         * earlier item listener.
         */
        public Builder setItems(int itemsId, final OnClickListener listener) {
            P.items = P.context.getResources().getTextArray(itemsId);
            P.itemClickListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, final OnClickListener listener) {
            P.items = items;
            P.itemClickListener = listener;
            return this;
        }

        /**
         * An adapter given here is used as is, and it also takes over the item click listener.
         */
        public Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
            P.adapter = adapter;
            P.itemClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, final OnClickListener listener) {
            P.positiveText = P.context.getText(textId);
            P.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            P.positiveText = text;
            P.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, final OnClickListener listener) {
            P.negativeText = P.context.getText(textId);
            P.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            P.negativeText = text;
            P.negativeListener = listener;
            return this;
        }

        public Builder setShowProgress(boolean showProgress) {
            P.showProgress = showProgress;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            P.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            P.cancelListener = onCancelListener;
            return this;
        }

        /**
         * Each call constructs a new dialog and applies the same params to it. Several dialogs
         * from one builder therefore share the listeners and any generated adapter.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(P.context);
            P.apply(dialog);
            return dialog;
        }

        /**
         * Builds and displays in one step and returns the dialog so the caller can dismiss it or
         * update its progress later.
         */
        public CommonDialog show() {
            CommonDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

}
