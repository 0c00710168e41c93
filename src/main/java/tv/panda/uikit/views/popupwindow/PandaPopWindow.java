/*
 * Popup menu whose content is a vertical LinearLayout of PopButtonItem buttons, shown at the
 * bottom of the activity's decor view. While it is shown, a mask is set as the decor view's
 * foreground. Setters return this so calls can be chained. Items are only collected until show,
 * which rebuilds the container from the list and wires each button to the PopItemClickListener.
 * The menu closes when that listener returns true. The activity is held weakly, and every use
 * checks that it is still alive.
 */
package tv.panda.uikit.views.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.uikit.R;
import tv.panda.utils.DisplayUtils;

public class PandaPopWindow extends PopupWindow {
    /**
     * Weak so the popup does not keep the activity alive. Callers must handle get() returning
     * null.
     */
    protected WeakReference<Activity> activityRef;
    private LinearLayout container;
    /**
     * Shared by the container and the window size. Its BOTTOM gravity is also the gravity passed
     * to showAtLocation.
     */
    private FrameLayout.LayoutParams contentParams;
    private Context appContext;
    private List<PopButtonItem> items = new ArrayList<>();
    private PopItemClickListener itemClickListener;
    /**
     * Fully transparent until setMaskColor is called.
     */
    private Drawable maskDrawable = new ColorDrawable(Color.parseColor("#00000000"));
    private boolean animated = true;
    private int animStyle = R.style.Panda_PopupWindow_anim_style;

    public PandaPopWindow(Activity activity) {
        activityRef = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();

        container = new LinearLayout(appContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        contentParams = layoutParams;
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(layoutParams);
        container.setBackgroundColor(Color.parseColor("#ecf0f1"));
        // Focusable lets the popup take key input, such as back, ahead of the activity.
        setOutsideTouchable(false);
        setFocusable(true);
    }

    public PandaPopWindow setContentWidth(int width) {
        ViewGroup.LayoutParams layoutParams = contentParams;
        layoutParams.width = width;
        container.setLayoutParams(layoutParams);
        return this;
    }

    public PandaPopWindow setContentHeight(int height) {
        ViewGroup.LayoutParams layoutParams = contentParams;
        layoutParams.height = height;
        container.setLayoutParams(layoutParams);
        return this;
    }

    public PandaPopWindow setMaskColor(int parseColor) {
        maskDrawable = new ColorDrawable(parseColor);
        return this;
    }

    public PandaPopWindow addItem(PopButtonItem item) {
        // Appends at the end. The indexed form follows List.add and throws for an index outside 0
        // to size.
        return addItem(items.size(), item);
    }

    public PandaPopWindow addItem(int index, PopButtonItem item) {
        items.add(index, item);
        return this;
    }

    public PandaPopWindow setItemClickListener(PopItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public PandaPopWindow show() {
        // Clearing first lets show be called again without adding buttons that already have a
        // parent.
        container.removeAllViews();
        View.OnClickListener listener = new View.OnClickListener() {

            @Override public void onClick(View v) {
                // The clicked view is the PopButtonItem itself. A true result from the listener
                // dismisses the menu.
                if (itemClickListener != null && v != null && itemClickListener.onItemClick((PopButtonItem) v)) {
                    dismiss();
                }
            }
        };
        for (PopButtonItem popItem : items) {
            container.addView(popItem);
            popItem.setOnClickListener(listener);
        }

        Activity activity = this.activityRef.get();
        // When the activity is gone or finishing, the menu dismisses instead of showing.
        if (activity == null || activity.isFinishing()) {
            dismiss();
        }
        else {
            if (animated) {
                setAnimationStyle(animStyle);
            }
            else {
                setAnimationStyle(0);
            }
            ((FrameLayout) activity.getWindow().getDecorView()).setForeground(this.maskDrawable);
            container.setLayoutParams(contentParams);
            this.setContentView(container);
            // The window takes the content size; CameraAlbumPopWindow, for example, uses
            // MATCH_PARENT width and WRAP_CONTENT height.
            this.setWidth(container.getLayoutParams().width);
            this.setHeight((container.getLayoutParams().height));
            // BOTTOM gravity with zero offsets pins the menu to the bottom edge of the decor view.
            this.showAtLocation(activity.getWindow().getDecorView(), ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity, 0, 0);
        }
        return this;
    }

    @Override
    public void dismiss() {
        // Every dismiss, including the one in show, resets the mask to transparent while the
        // activity is still reachable.
        super.dismiss();

        Activity activity = activityRef.get();
        if (activity != null) {
            ((FrameLayout) activity.getWindow().getDecorView()).setForeground(
            new ColorDrawable(Color.parseColor("#00000000")));
        }
    }

    public interface PopItemClickListener {
        boolean onItemClick(PopButtonItem item);
    }

    public static class PopButtonItem extends AppCompatButton {
        String itemId = "";
        /**
         * -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The setters change this one object and
         * apply it again.
         */
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        List<PopItemClickListener> clickListeners = new ArrayList<>();

        public PopButtonItem(Context context, String itemName, String buttonName) {
            super(context);
            itemId = itemName;
            // 这里设置默认样式
            setItemText(buttonName);
            setItemTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            setItemWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // setHeight fixes the button at an exact pixel height, converted from 42dp.
            setHeight(DisplayUtils.dpToPx(context, 42.0f));
            setItemBackground(Color.parseColor("#ffffff"));
            setItemTextColor(Color.parseColor("#2b2b2b"));
            // The default 0.5dp top margin lets the container's grey background show as a thin
            // divider between the white buttons.
            setItemMargins(0, DisplayUtils.dpToPx(context, 0.5f), 0, 0);
        }

        @Override protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Reapplies the item's own params once attached, so widths and margins set earlier
            // hold inside the container.
            setLayoutParams(layoutParams);
        }

        public PopButtonItem setItemWidth(int width) {
            layoutParams.width = width;
            setLayoutParams(layoutParams);
            return this;
        }

        public PopButtonItem setItemBackground(int parseColor) {
            this.setBackgroundColor(parseColor);
            return this;
        }

        public PopButtonItem setItemText(CharSequence charSequence) {
            this.setText(charSequence);
            return this;
        }

        public PopButtonItem setItemTextSize(int unit, float size) {
            this.setTextSize(unit, size);
            return this;
        }

        public PopButtonItem setItemTextColor(int color) {
            this.setTextColor(color);
            return this;
        }

        public PopButtonItem setItemMargins(int left, int top, int right, int bottom) {
            layoutParams.setMargins(left, top, right, bottom);
            setLayoutParams(layoutParams);
            return this;
        }

        @Override
        public void setOnClickListener(@Nullable final OnClickListener l) {
            super.setOnClickListener(new OnClickListener() {

                @Override public void onClick(View v) {
                    if (l != null) {
                        l.onClick(v);
                    }
                    for (PopItemClickListener itemClick : clickListeners) {
                        itemClick.onItemClick(PopButtonItem.this);
                    }
                }
            });
        }

        public String getItemId() {
            return itemId;
        }
    }
}
