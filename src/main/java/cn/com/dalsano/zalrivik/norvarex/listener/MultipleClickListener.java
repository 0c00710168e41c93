package cn.com.dalsano.zalrivik.norvarex.listener;

import android.os.Handler;
import android.view.View;

/**
 * Takes a burst of clicks as one: the response runs once, when no click has come for the interval.
 */
public class MultipleClickListener implements View.OnClickListener {

    public interface IClickResonpse {
        void doClick();
    }

    private final Handler handler;
    private final long interval;
    private IClickResonpse clickResonpse;
    private final Runnable response = new Runnable() {
        @Override
        public void run() {
            if (clickResonpse != null) {
                clickResonpse.doClick();
            }
        }
    };

    public MultipleClickListener(Handler handler, long interval) {
        this.handler = handler;
        this.interval = interval;
    }

    public void setClickResonpse(IClickResonpse clickResonpse) {
        this.clickResonpse = clickResonpse;
    }

    @Override
    public void onClick(View v) {
        handler.removeCallbacks(response);
        handler.postDelayed(response, interval);
    }
}
