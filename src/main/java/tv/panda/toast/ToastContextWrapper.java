/*
 * Context wrapper that makes window-service lookups through getApplicationContext return a
 * WindowManager whose addView does not throw. getApplicationContext returns a ToastServiceContext.
 * Its getSystemService answers WINDOW_SERVICE with a new WindowManagerWrapper around the real
 * manager and passes other names through. The wrapper forwards every call unchanged except
 * addView.
 */
package tv.panda.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 用 ContextWrapper 拦截 Toast 里的 Context 的一些方法
 */

final class ToastContextWrapper extends ContextWrapper {
    public ToastContextWrapper(@NonNull Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        // Builds a new ToastServiceContext on every call, wrapping the base context's application
        // context.
        return new ToastServiceContext(getBaseContext().getApplicationContext());
    }

    private final class WindowManagerWrapper implements WindowManager {
        @NonNull private final WindowManager windowManager;

        private WindowManagerWrapper(@NonNull WindowManager windowManager) {
            this.windowManager = windowManager;
        }

        @Override
        public Display getDefaultDisplay() {
            return windowManager.getDefaultDisplay();
        }

        @Override
        public void removeViewImmediate(View view) {
            windowManager.removeViewImmediate(view);
        }

        /**
         * A BadTokenException ends the add silently, and any other Throwable only has its stack
         * trace printed, so a failed add never reaches the caller and the view simply stays
         * unattached.
         */
        @Override
        public void addView(View view, ViewGroup.LayoutParams layoutParams) {
            try {
                windowManager.addView(view, layoutParams);
            } catch (WindowManager.BadTokenException e) {
                // ignored
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
            windowManager.updateViewLayout(view, layoutParams);
        }

        @Override
        public void removeView(View view) {
            windowManager.removeView(view);
        }

        @Override
        public void requestAppKeyboardShortcuts(WindowManager.KeyboardShortcutsReceiver receiver, int deviceId) {
            windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        @Override
        public android.graphics.Region getCurrentImeTouchRegion() {
            return windowManager.getCurrentImeTouchRegion();
        }
    }

    private final class ToastServiceContext extends ContextWrapper {
        private ToastServiceContext(@NonNull Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(@NonNull String name) {
            // A new WindowManagerWrapper is created for each lookup, so two lookups never return
            // the same object.
            return Context.WINDOW_SERVICE.equals(name)
                    ? new WindowManagerWrapper((WindowManager) getBaseContext().getSystemService(name))
                    : super.getSystemService(name);
        }
    }
}
