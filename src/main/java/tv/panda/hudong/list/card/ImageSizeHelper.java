/*
 * Sizes an ImageView from dimensions embedded in an image URL and then loads the image with Glide.
 * The name must contain "_w<width>_h<height>.png". The two numbers, scaled by a third of the
 * screen density, become the view's layout width and height, while Glide decodes at the raw
 * numbers.
 */
package tv.panda.hudong.list.card;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

public class ImageSizeHelper {
    public static void loadSizedImage(String result, ImageView view) {
        if (result == null || view == null) {
            return;
        }
        // w_index and e_index point just past the "_w" and "_h" markers, h_index points at "_h"
        // and p_index at ".png". For example, "a_w90_h30.png" gives indexes 3, 5, 7 and 9, so
        // width is 90 and height is 30.
        int w_index = result.indexOf("_w") + 2;
        int h_index = result.indexOf("_h");
        int e_index = result.indexOf("_h") + 2;
        int p_index = result.indexOf(".png");
        // If both markers are not present in that order before ".png", nothing is resized or
        // loaded, nor is it when the text between the markers is not plain digits.
        if (result.indexOf("_w") >= 0 && h_index > w_index && p_index > e_index && h_index < result.length() && p_index < result.length()) {
            int width;
            int height;
            try {
                width = Integer.valueOf(result.substring(w_index, h_index));
                height = Integer.valueOf(result.substring(e_index, p_index));
            } catch (NumberFormatException e) {
                return;
            }
            float dx = 0;
            DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
            if (dm != null) {
                // At density 3.0, dx is about 1, so the example stays 90x30. At density 2.0 it
                // becomes 60x20. If the display metrics are null, dx stays 0 and the view is sized
                // 0x0.
                dx = 1f / 3 * dm.density;
            }

            int viewWidth = (int) (width * dx);
            int viewHeight = (int) (height * dx);
            ViewGroup.LayoutParams iconLp = view.getLayoutParams();
            // Layout-param types other than these three keep their size, but are still reassigned
            // below.
            if (iconLp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                mLayoutParams.width = viewWidth;
                mLayoutParams.height = viewHeight;
            } else if (iconLp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                mLayoutParams.width = viewWidth;
                mLayoutParams.height = viewHeight;
            } else if (iconLp instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                mLayoutParams.width = viewWidth;
                mLayoutParams.height = viewHeight;
            }
            view.setLayoutParams(iconLp);
            // override asks Glide for the unscaled width and height taken from the name,
            // independent of the view size set above.
            Glide.with(view.getContext()).load(result).override(width, height).into(view);
        }
    }
}
