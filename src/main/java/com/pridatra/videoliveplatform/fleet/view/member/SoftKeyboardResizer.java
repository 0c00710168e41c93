package com.pridatra.videoliveplatform.fleet.view.member;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the activity's content view when the soft keyboard is shown or hidden,
 * reserving space for the keyboard.
 */
public class SoftKeyboardResizer {

    //Usable height of the window at the last resize.
    private int prevUsableHeight;
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    //Height of the content view at its first layout.
    private int fullHeight;
    private boolean firstLayout = true;
    private int statusBarHeight;


    /**
     * Call this only after setContentView. It reads the first child of android.R.id.content and
     * expects its layout params to be FrameLayout.LayoutParams.
     */
    private SoftKeyboardResizer(Activity activity){
        statusBarHeight = getStatusBarHeight(activity);

        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Records the height once, on the first layout before any keyboard shows. This
                // height is restored when the keyboard hides.
                if(firstLayout){
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }

                possiblyResizeContent();
            }
        });

        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * No reference is returned. The instance stays reachable only through the layout listener
     * registered on the content view.
     */
    public static void assistActivity(Activity activity){
        new SoftKeyboardResizer(activity);
    }


    //Resizes the content when the usable height has changed. While the keyboard
    //is showing, the status bar height is added on API 19 and above.
    private void possiblyResizeContent(){
        int usableHeightNow = computeUsableHeight();

        // Acting only on a change matters because requestLayout triggers another global layout
        // pass, which calls back in here.
        if(usableHeightNow != prevUsableHeight){
            //Height covered by the keyboard is the root view height minus the usable height.
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            // A drop of more than a quarter of the root height is treated as a keyboard. For
            // example, with root 1920 and visible 1000, the difference of 920 exceeds 480, so the
            // height becomes 1000, plus the status bar on API 19 and above.
            if(heightDifference > (usableHeightSansKeyboard/4)){
                if(Build.VERSION.SDK_INT >= 19)
                    contentLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight;
                else
                    contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            }else{
                //keyboard probably just became hidden
                contentLayoutParams.height = fullHeight;
            }

            contentView.requestLayout();
            prevUsableHeight = usableHeightNow;
        }
    }

    //Compute the usable height of the screen from the visible display frame.
    private int computeUsableHeight(){
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    //Get the height of the status bar.
    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        // getIdentifier returns 0 when the resource is missing, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = activity.getResources().getDimensionPixelSize(resId);

        return result;
    }
}
