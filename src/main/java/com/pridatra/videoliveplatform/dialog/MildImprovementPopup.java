/*
 * Shows a non-focusable, full-width notice with a text and a close button, centred vertically on
 * the anchor, and closes it after a timeout. show() inflates the layout, positions the window and
 * starts a Handler that posts dismissTask. dismiss() clears that Handler, so no timer outlives the
 * window. A layout listener compares the current screen rect with the last one seen. When the rect
 * changes, it swaps the header and close images, margins, text bounds and font size between a
 * portrait set and a landscape set, then moves the window so it stays centred.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import tv.panda.utils.ScreenUtils;

public class MildImprovementPopup extends PopupWindow {

    private Handler handler;

    private Context context;
    private View anchor;

    private ImageView headerImage;
    private ImageView closeButton;
    private LinearLayout textLayout;
    private TextView descText;

    /**
     * In seconds. show() turns it into milliseconds and replaces values outside 1 to 86400 with
     * three minutes.
     */
    private int timeout;
    private String text;

    /**
     * The last screen rect the layout listener applied sizes for. Resetting it in show() makes the
     * first layout pass always apply one of the two sets.
     */
    private Rect lastScreenRect = new Rect();

    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public MildImprovementPopup(View root, Context context, String text, int timeout) {
        super(context);

        this.anchor = root;
        this.context = context;
        this.text = text;
        this.timeout = timeout;
    }

    public void show() {
        // Not focusable, so key input stays with the window behind the popup.
        this.setFocusable(false);
        this.setBackgroundDrawable(null);

        View layout = LayoutInflater.from(this.context).inflate(R.layout.mild_improvement, null);
        lastScreenRect = new Rect();

        headerImage = (ImageView)layout.findViewById(R.id.header);
        closeButton = (ImageView)layout.findViewById(R.id.close_btn);
        textLayout = (LinearLayout)layout.findViewById(R.id.txt_layout);
        descText = (TextView)layout.findViewById(R.id.txtDesc);
        descText.setText(this.text);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Casting context to Activity throws ClassCastException for any other context, so
                // the popup must be built with an Activity.
                Rect rc = ScreenUtils.getScreenRect((Activity)context);
                if (!lastScreenRect.equals(rc)) {
                    lastScreenRect = rc;
                    // A square screen counts as landscape, because only a width strictly less than
                    // the height picks the portrait set.
                    boolean vertical = rc.width() < rc.height();
                    MarginLayoutParams txt_lp = (MarginLayoutParams)textLayout.getLayoutParams();
                    Resources r = context.getResources();
                    if (vertical) {
                        headerImage.setImageResource(R.drawable.mild_improvement_header_v);
                        closeButton.setImageResource(R.drawable.mild_improvement_colse_v);

                        txt_lp.topMargin = r.getDimensionPixelSize(R.dimen.mild_improvement_close_margin_top_v);
                        txt_lp.leftMargin = r.getDimensionPixelSize(R.dimen.mild_improvement_font_xoffset_v);
                        txt_lp.rightMargin = r.getDimensionPixelSize(R.dimen.mild_improvement_close_margin_right_v);

                        descText.setMinimumWidth(r.getDimensionPixelSize(R.dimen.mild_improvement_v_width));
                        descText.setMinimumHeight(r.getDimensionPixelSize(R.dimen.mild_improvement_v_height));
                        descText.setMaxWidth(r.getDimensionPixelSize(R.dimen.mild_improvement_v_max_width));
                        descText.setMaxHeight(r.getDimensionPixelSize(R.dimen.mild_improvement_v_max_height));

                        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimensionPixelSize(R.dimen.mild_improvement_font_size_v));
                    } else {
                        headerImage.setImageResource(R.drawable.mild_improvement_header_h);
                        closeButton.setImageResource(R.drawable.mild_improvement_colse_h);

                        txt_lp.topMargin = r.getDimensionPixelSize(R.dimen.mild_improvement_close_margin_top_h);
                        txt_lp.leftMargin = r.getDimensionPixelSize(R.dimen.mild_improvement_font_xoffset_h);
                        txt_lp.rightMargin = r.getDimensionPixelSize(R.dimen.mild_improvement_close_margin_right_h);

                        descText.setMinimumWidth(r.getDimensionPixelSize(R.dimen.mild_improvement_h_width));
                        descText.setMinimumHeight(r.getDimensionPixelSize(R.dimen.mild_improvement_h_height));
                        descText.setMaxWidth(r.getDimensionPixelSize(R.dimen.mild_improvement_h_max_width));
                        descText.setMaxHeight(r.getDimensionPixelSize(R.dimen.mild_improvement_h_max_height));

                        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimensionPixelSize(R.dimen.mild_improvement_font_size_h));
                    }
                    textLayout.setLayoutParams(txt_lp);
                    v.postInvalidate();

                    // Re-measures and moves the window that is already shown with update(), rather
                    // than showing it again, so it stays centred on the anchor at its new size.
                    updateLocation(false);
                }
            }
        });

        this.setContentView(layout);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The window is shown before the timer starts. If the Activity is finishing, the window is
        // not shown, but the timer is still posted.
        this.updateLocation(true);

        // A Handler left from an earlier show() has its pending dismissTask removed, so only one
        // timer runs. dismiss() sets the handler to null, so after a dismissal a new one is
        // created here.
        if (this.handler == null) {
            this.handler = new Handler();
        } else {
            this.handler.removeCallbacks(this.dismissTask);
        }
        if (this.timeout <= 0 || this.timeout > (24 * 60 * 60)) {
            // 不超过一天
            this.handler.postDelayed(this.dismissTask, 3 * 60 * 1000);
        } else {
            // A timeout of 10 posts the dismiss after 10000 ms, while 0 or 100000 falls back to
            // 180000 ms.
            this.handler.postDelayed(this.dismissTask, this.timeout * 1000);
        }
    }

    @Override
    public void dismiss() {
        if (this.handler != null) {
            // A null token removes every pending callback, which cancels dismissTask before the
            // window closes.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

        super.dismiss();
    }

    private void updateLocation(boolean showAtLocation) {
        View view = this.getContentView();
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = view.getMeasuredHeight();

        int[] location = new int[2];
        this.anchor.getLocationOnScreen(location);
        // Centres the popup vertically on the anchor: with the anchor top at 100, an anchor height
        // of 600 and a measured popup height of 200, y is 100 + (600 - 200) / 2 = 300.
        int y = location[1] + (this.anchor.getHeight() - height) / 2;

        if (showAtLocation) {
            // Showing is skipped when the context is not an Activity or when the Activity is
            // finishing.
            if (this.context instanceof Activity && this.context != null && !((Activity)this.context).isFinishing()) {
                this.showAtLocation(this.anchor, Gravity.NO_GRAVITY, 0,y);
            }
        } else {
            // -1 keeps the current width and height
            this.update(0, y, -1, -1);
        }
    }
}
