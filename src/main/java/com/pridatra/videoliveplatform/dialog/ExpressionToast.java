/*
 * Builds a centered toast whose content is a row of images spelling out a positive number. The
 * constructor inflates the toast layout, and `bindLayout` passes its `LinearLayout` to
 * `addDigitImages`, which adds one image per part. The row reads as a plus sign, then one drawable
 * per digit, then two fixed bamboo images. `makeExpressionToast` wraps the constructor and adds
 * the duration and center gravity.
 */
package com.pridatra.videoliveplatform.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;

public class ExpressionToast extends Toast {
    /**
     * Indexed by digit value, so `digitDrawables[d]` is the image for digit `d`; only indices 0 to
     * 9 exist.
     */
    public static int[] digitDrawables = new int[]{
            R.drawable.exp_numer_0,
            R.drawable.exp_numer_1,
            R.drawable.exp_numer_2,
            R.drawable.exp_numer_3,
            R.drawable.exp_numer_4,
            R.drawable.exp_numer_5,
            R.drawable.exp_numer_6,
            R.drawable.exp_numer_7,
            R.drawable.exp_numer_8,
            R.drawable.exp_numer_9};

    public ExpressionToast(Context context, String numer) {
        super(context);
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_exp_dialog, null);
        bindLayout(v, numer);
        setView(v);
    }

    private void bindLayout(View v, String numer) {
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_exp);
        addDigitImages(layout, numer);
    }

    public static Toast makeExpressionToast(Context context, String numer, int duration) {
        ExpressionToast result = new ExpressionToast(context, numer);
        result.setDuration(duration);
        result.setGravity(Gravity.CENTER, 0, 0);

        return result;
    }

    private void addDigitImages(LinearLayout layout, String numer) {
        // With no layout or an empty string, the toast shows the inflated layout with nothing
        // added to it.
        if (layout == null || TextUtils.isEmpty(numer)) {
            return;
        }
        try {
            // Parsing the whole string first limits the row to strings that form an int.
            // Non-numeric or overflowing text throws into the catch below, and zero or negative
            // values add no images. For "12", five images are added in order: plus, 1, 2, bamboo,
            // bamboo gift.
            int value = Integer.parseInt(numer);
            if (value > 0) {
                ImageView add_img_view = new ImageView(layout.getContext());
                add_img_view.setImageResource(R.drawable.exp_numer_add);
                ViewGroup.LayoutParams add_lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.addView(add_img_view, add_lp);
                // Digits come from the original characters, not from `value`, so leading zeros are
                // kept. For example, "007" draws 0, 0, 7 even though it parses to 7.
                for (int i = 0; i < numer.length(); i++) {
                    ImageView img_view = new ImageView(layout.getContext());
                    img_view.setImageResource(digitDrawables[Integer.parseInt(numer.substring(i, i + 1))]);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout.addView(img_view, lp);
                }
                ImageView bamboo_img_view = new ImageView(layout.getContext());
                bamboo_img_view.setImageResource(R.drawable.exp_bamboo);
                ViewGroup.LayoutParams bamboo_lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.addView(bamboo_img_view, bamboo_lp);
                ImageView bamboo_gift_img_view = new ImageView(layout.getContext());
                bamboo_gift_img_view.setImageResource(R.drawable.exp_numer_bamboo);
                ViewGroup.LayoutParams bamboo_gift_lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.addView(bamboo_gift_img_view, bamboo_gift_lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
