/*
 * When the back key is released before the input method handles it, this EditText calls the gift
 * dialog's onCustomCountDone 150 ms later.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import tv.panda.hudong.xingyan.liveroom.dialog.GiftChooseDialog;

public class ListenBackKeyEditText extends EditText {
    private Context context;
    private GiftChooseDialog container;

    public ListenBackKeyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setContainer(GiftChooseDialog container) {
        this.container = container;
    }

    /**
     * Returning false leaves the back key to normal handling, so the input method still gets it. A
     * null container turns the delayed call into a no-op.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Only the up event posts onCustomCountDone, 150 ms later on the current thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (container != null) {
                        container.onCustomCountDone();
                    }
                }
            }, 150);
        }
        return false;
    }
}
