/*
 * An edit text that sees the Back key before the input method handles it. When Back is released,
 * it asks its ContainerDialog to handle Back after a 150 ms delay. The dialog is supplied through
 * setContainer; without one, Back is ignored here.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import tv.panda.xingyan.xingyan_glue.dialog.ContainerDialog;

public class ListenBackKeyEditText extends EditText {

    private Context context;
    private ContainerDialog container;

    public ListenBackKeyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public void setContainer(ContainerDialog container) {
        this.container = container;
    }

    /**
     * 重写OnKeyPreIme事件,捕获Back键按下事件
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the key release acts, so one press triggers handleBackKey once and not also
                // on key down.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    break;
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The container is checked when the delayed task runs, so a container that
                        // is still unset at that moment is skipped.
                        if (container != null) {
                            container.handleBackKey();
                        }
                    }
                }, 150);
                break;
        }
        // Always returns false, so the key event continues to normal handling and is never
        // consumed here.
        return false;
    }
}
