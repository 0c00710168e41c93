/*
 * Builds a styled Android dialog from one layout, with an optional title, message, progress row,
 * item list and up to two buttons. Builder setters only record choices in a private DialogParams
 * holder. create() constructs a CommonDialog, whose constructor sets the layout and looks up its
 * views, and then DialogParams.apply pushes each recorded choice onto those views. show() is
 * create() followed by Dialog.show(). Button and list-item clicks call the caller's
 * DialogInterface.OnClickListener and then dismiss the dialog; setProgress can update the progress
 * row after the dialog exists.
 */
package tv.panda.hudong.library.ui.dialog;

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

import tv.panda.hudong.library.R;

/**
 * Dialog subclass whose views are filled in by DialogParams.apply. It is normally built through
 * Builder rather than configured by hand after construction.
 */
public class CommonDialog extends Dialog {

    /**
     * View references looked up once in the constructor. The nested DialogParams reads these
     * private fields directly, and setProgress uses the progress bar and percent label.
     */
    private LinearLayout areaTitle;
    private TextView txtTitle;
    private LinearLayout areaContent;
    private TextView txtContentText;
    private LinearLayout areaContentProgress;
    private ProgressBar progressBar;
    private TextView txtProgressPercent;
    private ListView listView;
    private LinearLayout areaBottom;
    private Button btnPositive;
    private Button btnNegative;
    private View viewDivideLine;

    /**
     * setContentView must run before the findViewById calls, or the lookups would find nothing.
     * The dialog style is fixed here rather than chosen by the caller.
     */
    public CommonDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.hd_view_common_dialog);

        areaTitle = (LinearLayout) findViewById(R.id.areaTitle);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        areaContent = (LinearLayout) findViewById(R.id.areaContent);
        txtContentText = (TextView) findViewById(R.id.txtContentText);
        areaContentProgress = (LinearLayout) findViewById(R.id.areaContentProgress);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtProgressPercent = (TextView) findViewById(R.id.txtProgressPercent);
        listView = (ListView) findViewById(R.id.listView);
        areaBottom = (LinearLayout) findViewById(R.id.areaBottom);
        btnPositive = (Button) findViewById(R.id.btnPositive);
        btnNegative = (Button) findViewById(R.id.btnNegative);
        viewDivideLine = findViewById(R.id.viewDivideLine);
    }

    /**
     * Sets the bar and the label together, so the text is always the raw value plus a percent
     * sign; 42 gives "42%". The bar clamps the value to its range, but the label shows the value
     * as given. The row only shows if setShowProgress(true) was used.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        txtProgressPercent.setText(progress + "%");
    }

    /**
     * Mutable holder for everything the Builder records. It outlives any one dialog, so one
     * builder can create several dialogs from the same settings.
     */
    private static class DialogParams {
        LayoutInflater mInflater;
        public final Context mContext;
        /**
         * Defaults: no progress row, no forced centring, and the dialog can be cancelled by the
         * back key and by an outside touch unless the builder changes this.
         */
        public boolean showProgress = false;
        public boolean mCancelable = true;
        public boolean mCanceledOnTouchOutside = true;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public boolean center = false;
        public CharSequence txtPositiveButton;
        /**
         * A background of 0 means none was chosen; apply only uses values above 0 and otherwise
         * picks a built-in selector.
         */
        public int txtPositiveButtonBackground;
        public DialogInterface.OnClickListener onPositiveButtonClickListener;
        public CharSequence txtNegativeButton;
        public int txtNegativeButtonBackground;
        public DialogInterface.OnClickListener onNegativeButtonClickListener;
        /**
         * Either mItems or adapter turns on the list. onItemClickListener is shared by both, so
         * the last setItems or setAdapter call decides it.
         */
        public CharSequence[] mItems;
        public DialogInterface.OnClickListener onItemClickListener;
        public ListAdapter adapter;

        /**
         * The inflater is only used by the generated item adapter in createListView.
         */
        public DialogParams(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Applies each setting to a freshly built dialog: title, message, progress row, list,
         * buttons and then cancel behaviour. Each part is shown or hidden independently, so any
         * mix of them can appear together.
         */
        public void apply(final CommonDialog dialog) {
            if (mTitle != null) {
                dialog.areaTitle.setVisibility(View.VISIBLE);
                dialog.txtTitle.setText(mTitle);
            } else {
                dialog.areaTitle.setVisibility(View.GONE);
            }
            if (mMessage != null) {
                dialog.txtContentText.setText(mMessage);
                dialog.txtContentText.setVisibility(View.VISIBLE);

                // Gravity depends on getLineCount, which is only meaningful once the text has been
                // laid out. So the choice is made in a pre-draw callback rather than here, and it
                // runs on each pre-draw pass while the listener stays registered.
                dialog.txtContentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // setMessageCenter(true) always centres. Otherwise one line and several
                        // lines each pick their own gravity flags.
                        if (center) {
                            dialog.txtContentText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                        } else {
                            if (dialog.txtContentText.getLineCount() == 1) {
                                dialog.txtContentText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
                            } else {
                                dialog.txtContentText.setGravity(Gravity.CENTER);
                            }
                        }
                        // Returning true lets the current draw pass go ahead after the gravity
                        // change.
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

            // A supplied adapter or a plain item array is enough to show the list. Neither of them
            // hides it.
            if (mItems != null || adapter != null) {
                createListView(dialog);
                dialog.listView.setVisibility(View.VISIBLE);
            } else {
                dialog.listView.setVisibility(View.GONE);
            }

            // The click handlers read the params at click time, and they dismiss the dialog even
            // when no listener was given.
            dialog.btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPositiveButtonClickListener != null) {
                        onPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });
            dialog.btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNegativeButtonClickListener != null) {
                        onNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });
            // Exactly one of the three blocks runs when at least one button text is set. If
            // neither is set, none runs, and both buttons and the divider keep the visibility from
            // the layout.
            if (txtPositiveButton != null && txtNegativeButton == null) {
                dialog.viewDivideLine.setVisibility(View.GONE);
                dialog.btnPositive.setVisibility(View.VISIBLE);
                dialog.btnPositive.setText(txtPositiveButton);
                // The single button uses the middle selector unless a custom background was set;
                // the hidden button keeps its listener but cannot be clicked.
                if (txtPositiveButtonBackground > 0) {
                    dialog.btnPositive.setBackgroundResource(txtPositiveButtonBackground);
                } else {
                    dialog.btnPositive.setBackgroundResource(R.drawable.hd_selector_common_dailog_btn_m);
                }
                dialog.btnNegative.setVisibility(View.GONE);
            }
            if (txtPositiveButton == null && txtNegativeButton != null) {
                dialog.viewDivideLine.setVisibility(View.GONE);
                dialog.btnNegative.setVisibility(View.VISIBLE);
                dialog.btnNegative.setText(txtNegativeButton);
                if (txtNegativeButtonBackground > 0) {
                    dialog.btnNegative.setBackgroundResource(txtNegativeButtonBackground);
                } else {
                    dialog.btnNegative.setBackgroundResource(R.drawable.hd_selector_common_dailog_btn_m);
                }
                dialog.btnPositive.setVisibility(View.GONE);
            }
            // With two buttons the divider shows, and the default selectors differ by side:
            // positive uses the right-hand one and negative the left-hand one.
            if (txtPositiveButton != null && txtNegativeButton != null) {
                dialog.viewDivideLine.setVisibility(View.VISIBLE);
                dialog.btnPositive.setVisibility(View.VISIBLE);
                dialog.btnPositive.setText(txtPositiveButton);
                if (txtPositiveButtonBackground > 0) {
                    dialog.btnPositive.setBackgroundResource(txtPositiveButtonBackground);
                } else {
                    dialog.btnPositive.setBackgroundResource(R.drawable.hd_selector_common_dailog_btn_r);
                }
                dialog.btnNegative.setVisibility(View.VISIBLE);
                dialog.btnNegative.setText(txtNegativeButton);
                if (txtNegativeButtonBackground > 0) {
                    dialog.btnNegative.setBackgroundResource(txtNegativeButtonBackground);
                } else {
                    dialog.btnNegative.setBackgroundResource(R.drawable.hd_selector_common_dailog_btn_l);
                }
            }

            // setCancelable(false) also stops the back key from cancelling, while the
            // outside-touch flag is applied as given.
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            // A null listener is skipped, so the dialog keeps whatever cancel listener it already
            // had.
            if (mOnCancelListener != null) {
                dialog.setOnCancelListener(mOnCancelListener);
            }
        }

        /**
         * Fills the dialog's list and routes item clicks. A caller's adapter is used as is;
         * otherwise an adapter over mItems is generated.
         */
        private void createListView(final CommonDialog dialog) {
            ListView listView = dialog.listView;
            // When adapter is null, mItems must be non-null because apply only gets here if one of
            // them is set. The generated adapter is stored back in the params, so a later create()
            // reuses it.
            if (adapter == null) {
                adapter = new BaseAdapter() {
                    @Override
                    public Object getItem(int position) {
                        return mItems[position];
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public int getCount() {
                        return mItems.length;
                    }

                    // Rows are recycled. A new row is inflated only when convertView is null, and
                    // its TextView is cached in a ViewHolder tag so reused rows skip findViewById.
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        ViewHolder holder;
                        if (convertView == null) {
                            convertView = mInflater.inflate(R.layout.hd_view_common_dialog_item, parent, false);
                            holder = new ViewHolder();
                            holder.textView = (TextView) convertView.findViewById(R.id.txtItem);
                            convertView.setTag(holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }
                        // A null entry is not passed to setText; the row is still returned and
                        // counted by getCount.
                        if (mItems[position] != null) {
                            holder.textView.setText(mItems[position]);
                        }
                        return convertView;
                    }

                    class ViewHolder {
                        TextView textView;
                    }
                };
            }
            listView.setAdapter(adapter);
            // The list position is passed as the listener's which argument, for example 2 for the
            // third row. The dialog is dismissed after any item click.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(dialog, position);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Fluent builder: each setter stores one value in P and returns this, so calls can be chained
     * in any order before create() or show().
     */
    public static class Builder {
        private final DialogParams P;

        public Builder(Context context) {
            P = new DialogParams(context);
        }

        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        /**
         * Resource-id overloads resolve the text through the context right away and then delegate
         * to the CharSequence version.
         */
        public Builder setTitle(int titleId) {
            return setTitle(P.mContext.getText(titleId));
        }

        public Builder setMessage(int messageId) {
            return setMessage(P.mContext.getText(messageId));
        }

        /**
         * Replaces the item array and the shared item listener. If an adapter was also set, it
         * wins, because createListView only generates an adapter when none is present.
         */
        public Builder setItems(int itemsId, final DialogInterface.OnClickListener onItemClickListener) {
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.onItemClickListener = onItemClickListener;
            return this;
        }

        public Builder setItems(CharSequence[] items, final DialogInterface.OnClickListener onItemClickListener) {
            P.mItems = items;
            P.onItemClickListener = onItemClickListener;
            return this;
        }

        /**
         * The given adapter is used as is, so it must supply its own row views; the item array is
         * ignored while it is set.
         */
        public Builder setAdapter(ListAdapter adapter, final DialogInterface.OnClickListener onItemClickListener) {
            P.adapter = adapter;
            P.onItemClickListener = onItemClickListener;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            P.mMessage = message;
            return this;
        }

        public Builder setPositiveButtonBackground(int positiveButtonBackground) {
            P.txtPositiveButtonBackground = positiveButtonBackground;
            return this;
        }

        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            return setPositiveButton(P.mContext.getText(textId), listener);
        }

        /**
         * OnClickListener here resolves to DialogInterface.OnClickListener, which the class
         * inherits through Dialog. A null listener still leaves the button dismissing the dialog.
         */
        public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            P.txtPositiveButton = text;
            P.onPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButtonBackground(int negativeButtonBackground) {
            P.txtNegativeButtonBackground = negativeButtonBackground;
            return this;
        }

        public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            return setNegativeButton(P.mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            P.txtNegativeButton = text;
            P.onNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setShowProgress(boolean show) {
            P.showProgress = show;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            P.mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Only affects message gravity, and only when a message is set.
         */
        public Builder setMessageCenter(boolean center) {
            P.center = center;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            P.mOnCancelListener = onCancelListener;
            return this;
        }

        /**
         * Each call builds a new dialog but applies the same shared params, including any adapter
         * generated by an earlier call.
         */
        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(P.mContext);
            P.apply(dialog);
            return dialog;
        }

        /**
         * Returns the dialog after showing it, so callers can keep it for setProgress or dismiss.
         */
        public CommonDialog show() {
            final CommonDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
