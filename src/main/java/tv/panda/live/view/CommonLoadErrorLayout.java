/*
 * Vertical, centred container that inflates a shared load-error layout and shows an error image
 * chosen for a light or dark background. Each constructor runs init, which loads the
 * white-background image by default, and visibility changes are passed on to the image view.
 */
package tv.panda.live.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.util.R;

public class CommonLoadErrorLayout extends LinearLayout {

    private SimpleDraweeView errorIcon;

    public CommonLoadErrorLayout(Context context) {
        super(context);
        init();
    }

    public CommonLoadErrorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonLoadErrorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonLoadErrorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.pl_libutil_common_load_error_layout, this);
        errorIcon = (SimpleDraweeView) findViewById(R.id.iv_common_load_error_layout);
        // Starting in mode 1 means a freshly built layout always has an image loaded.
        setErrorIconMode(1);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Keeps the inner image's visibility matched to this layout's.
        errorIcon.setVisibility(visibility);
    }

    /**
     * 设置ErrorLayout的背景颜色
     *
     * @param mode 1：白色背景 16：黑色背景
     */
    public void setErrorIconMode(int mode) {
        switch (mode) {
            // default sits above case 1 with no break, so any mode other than 16, for example 0 or
            // 5, falls through to the white-background image.
            default:
            case 1:
                //白色背景
                ImageLoader.getInstance().loadResource(errorIcon, R.dimen.pl_libutil_common_dimen_134dp, R.dimen.pl_libutil_common_dimen_134dp, R.drawable.pl_libutil_common_load_error_white);
                break;
            case 16:
                //黑色背景
                ImageLoader.getInstance().loadResource(errorIcon, R.dimen.pl_libutil_common_dimen_134dp, R.dimen.pl_libutil_common_dimen_134dp, R.drawable.pl_libutil_common_load_error_black);
                break;
        }

    }
}
