/*
 * Wraps an Android Toast built from one of three library layouts and adds positioning and a second
 * way of showing it. makeToast inflates the layout for the chosen type, fills in the text and
 * builds the instance. Types other than 2 are shown by the system Toast. Type 2 is added straight
 * to the WindowManager with its own LayoutParams, and a delayed Runnable on a Handler removes it.
 * setPosition returns the instance so it can be chained before show.
 */
package tv.panda.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 自定义 Toast
 * 在 Toast 的基础上封装了一层用于提供更多的定制功能
 */

public class CustomToast {

    private static final String TAG = CustomToast.class.getSimpleName();
    private View.OnClickListener clickListener = null;
    @NonNull private final Context context;
    @NonNull private final Toast toast;
    @NonNull private final String text;
    /**
     * Selects the layout and the display path: 1 is the centered emphasized form, 2 is the
     * window-based form, and any other value uses the universal layout through the system Toast.
     */
    private final int type;

    /**
     * Display time in milliseconds for type 2; this field and the ones below it are set only for
     * type 2 and stay null or zero otherwise.
     */
    private int duration;
    private WindowManager windowManager;
    private View view;
    private Handler handler;
    private WindowManager.LayoutParams layoutParams;

    private CustomToast(@NonNull Context context, @NonNull Toast toast, @NonNull String text, int type) {
        this.context = context;
        this.toast = toast;
        this.text = text;
        this.type = type;

        // type 2: clickable toast, shown directly through the WindowManager
        if (type == 2) {
            this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            this.view = toast.getView();
            // Maps the Toast length to a delay: LENGTH_LONG gives 3500 ms, and any other value,
            // such as LENGTH_SHORT, gives 2000 ms.
            this.duration = toast.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000;

            this.layoutParams = new WindowManager.LayoutParams();
            this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.format = PixelFormat.TRANSLUCENT;
            this.layoutParams.windowAnimations = android.R.style.Animation_Toast;

            // Window type depends on API level: 26 and above use TYPE_APPLICATION_OVERLAY, 24 and
            // 25 use TYPE_PHONE, and 23 and below use TYPE_TOAST.
            if (Build.VERSION.SDK_INT >= 26) {
                this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                if (Build.VERSION.SDK_INT > 23 && Build.VERSION.SDK_INT < 26) {
                    this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }

            this.layoutParams.setTitle("Toast");
            // FLAG_NOT_TOUCHABLE is left out, so touches reach the toast view, unlike a normal
            // system toast.
            this.layoutParams.flags =
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

            // Bound to the constructing thread's Looper, so makeToast with type 2 must run on a
            // thread that has one, normally the main thread.
            this.handler = new Handler();
        }
    }

    /**
     * The duration goes to Toast.makeText; only type 2 reads it back to choose its own delay.
     */
    @SuppressLint("ShowToast")
    public static CustomToast makeToast(@NonNull Context context, @NonNull String text,
                                        int duration, int type) {
        Toast toast = Toast.makeText(context, text, duration);
        // Default layout for any type other than 1 or 2.
        int layout = R.layout.pl_libtoast_toast_universal;

        switch (type) {
            case 1:
                layout = R.layout.pl_libtoast_toast_emphasize;
                // Only type 1 is centered here; setPosition can still replace this gravity later.
                toast.setGravity(Gravity.CENTER, 0, 0);
                break;

            case 2:
                layout = R.layout.pl_libtoast_toast_clickable;
                break;

            default:
        }

        // Inflated without a parent; every layout must contain a TextView with id
        // tv_universal_toast_content, or the next line gets a null view.
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) (view.findViewById(R.id.tv_universal_toast_content))).setText(text);
        // For type 2 this same view is read back through toast.getView() in the constructor and
        // added to the window directly.
        toast.setView(view);

        // Only system-shown toasts below API 26 get the wrapped context; type 2 never uses the
        // Toast's own window.
        if (Build.VERSION.SDK_INT < 26 && type != 2) {
            setViewContext(view, new ToastContextWrapper(context));
        }

        return new CustomToast(context, toast, text, type);
    }

    // Swaps the view's context via reflection so the toast uses the wrapped WindowManager
    private static void setViewContext(@NonNull View view, @NonNull Context context) {
        // If the lookup or write fails, the stack trace is printed and the view keeps its original
        // context.
        try {
            Field contextField = View.class.getDeclaredField("mContext");
            contextField.setAccessible(true);
            contextField.set(view, context);
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For type 2 the gravity is first resolved against the view's layout direction, so START and
     * END become LEFT or RIGHT, then stored in layoutParams; other types pass the values straight
     * to Toast.setGravity.
     */
    public CustomToast setPosition(int gravity, int x, int y) {
        if (type == 2) {
            Configuration config = view.getContext().getResources().getConfiguration();
            gravity = Gravity.getAbsoluteGravity(gravity, config.getLayoutDirection());

            layoutParams.gravity = gravity;
            // A fill gravity on an axis sets that axis's weight to 1 so the window stretches along
            // it.
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                layoutParams.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                layoutParams.verticalWeight = 1.0f;
            }
            layoutParams.x = x;
            layoutParams.y = y;
        } else {
            toast.setGravity(gravity, x, y);
        }

        return this;
    }

    /**
     * For type 2, calling show while the toast is visible removes and re-adds the view and
     * restarts the timer, so the display time counts from the latest call.
     */
    public void show() {
        if (type != 2) {
            toast.show();
            return;
        }

        // A view can have only one parent, so a still-attached view must be removed before
        // addView.
        if (view.getParent() != null) {
            windowManager.removeView(view);
        }

        windowManager.addView(view, layoutParams);

        // Clears any earlier pending dismiss so an older timer cannot remove the newly added
        // window early.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, duration);
    }

    /**
     * Removes the window; the window references are kept so the toast can be shown again.
     */
    private void dismiss() {
        // Runs from the handler after duration ms; system toasts of other types are dismissed by
        // the Toast itself.
        if (type == 2) {
            windowManager.removeView(view);
            clickListener = null;
        }
    }
}
