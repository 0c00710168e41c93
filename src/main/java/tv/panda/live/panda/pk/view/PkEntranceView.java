/*
 * Shows the PK entry overlay with a video start button and a gift start button, forwarding each
 * tap to an EntranceListener. Tapping the outer root area hides the overlay and closes the soft
 * keyboard, and a back press hides it while it is visible.
 */
package tv.panda.live.panda.pk.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import tv.panda.live.panda.R;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;

public class PkEntranceView extends FrameLayout implements View.OnClickListener, ItemEnabledCheck {
    private EntranceListener listener;

    public PkEntranceView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PkEntranceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PkEntranceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_pk_entrance_view, this, true);
        root.findViewById(R.id.fl_entrance_root).setOnClickListener(this);
        // The default area gets a listener but has no branch in onClick, so taps on it are
        // consumed without closing the overlay.
        root.findViewById(R.id.fl_entrance_view_default).setOnClickListener(this);
        root.findViewById(R.id.btn_pk_video_start).setOnClickListener(this);
        root.findViewById(R.id.btn_pk_gift_start).setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.fl_entrance_root) {
            setVisibility(GONE);
            // The keyboard is hidden only while the view is attached and so has a window token.
            if (getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } else if (i == R.id.btn_pk_video_start) {
            startVideo();
        } else if (i == R.id.btn_pk_gift_start) {
            startGift();
        }
    }

    private void startVideo() {
        // Taps are ignored until setOnClickPkEventListener supplies a listener.
        if (listener != null) {
            listener.onVideoStart();
        }
    }

    private void startGift() {
        if (listener != null) {
            listener.onGiftStart();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return true;
        }
        return false;
    }

    public void setOnClickPkEventListener(EntranceListener listener) {
        this.listener = listener;
    }

    /**
     * Receives which PK mode the user chose to start; the overlay stays visible after either call.
     */
    public interface EntranceListener {

        void onVideoStart();

        void onGiftStart();
    }
}
