/*
 * Shows one vote side's top supporter as a vertical pair of text views, a name and a ticket count,
 * inflated from a layout resource and cleared on creation. Callers fill it through the setters and
 * clear it with reset. The int ticket setter clamps and stores the count, while the string setter
 * only changes the displayed text. setParams switches between a square box built from a remembered
 * width and a wrap-content box with text 1.25 times larger. A configuration change picks the mode
 * from the current orientation.
 */
package tv.panda.uikit.views.vote;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.uikit.R;

public class RoomTyrantLayout extends LinearLayout {

    private TextView tyrantName;
    private TextView ticketsText;

    /**
     * Holds what the int setter last stored, with negatives clamped to 0, or 0 after reset; the
     * string setter leaves it unchanged.
     */
    private int tickets = 0;
    /**
     * -1 until a width is captured; the square branch uses it for both sides.
     */
    private int savedWidth = -1;
    /**
     * Base size passed to setTextSize(float), which takes scaled-pixel units; it is multiplied by
     * screen density, and also by 1.25 in full-screen.
     */
    private float nameTextSize = 2.5f;
    private float ticketsTextSize = 3f;
    private boolean pending = false;

    public RoomTyrantLayout(Context context) {
        super(context);
        initView(context);
    }

    public RoomTyrantLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomTyrantLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        View v = LayoutInflater.from(context).inflate(R.layout.room_vote_tyrant, this, true);
        tyrantName = (TextView) v.findViewById(R.id.tv_vote_tyrant_name);
        ticketsText = (TextView) v.findViewById(R.id.tv_vote_tyrant_tickets);
        reset();
    }

    public void setTyrant(String name) {
        if (TextUtils.isEmpty(name)) {
            // Null or empty names show "--", whereas reset leaves the name blank.
            tyrantName.setText("--");
        } else {
            tyrantName.setText(name);
        }
    }

    public CharSequence getTyrant() {
        return tyrantName.getText();
    }

    public void setTickets(int t) {
        // Negative counts show as 0, so -5 displays "0票".
        tickets = t < 0 ? 0 : t;
        ticketsText.setText(tickets + "票");
    }

    public void setTickets(String t) {
        // Any non-empty string, numeric or not, is shown as given with the suffix appended.
        if (TextUtils.isEmpty(t)) {
            ticketsText.setText("0票");
        } else {
            ticketsText.setText(t + "票");
        }
    }

    public int getTickets() {
        return tickets;
    }

    public void reset() {
        tyrantName.setText("");
        tickets = 0;
        ticketsText.setText("0票");
    }

    /**
     * Needs layout params, so call it only once the view has a parent. Each full-screen call
     * captures the width current at that moment unless it is already wrap-content, and the other
     * branch gives height the same value as width.
     */
    public void setParams(boolean isFullScreem) {
        ViewGroup.LayoutParams params = getLayoutParams();
        float density = getContext().getResources().getDisplayMetrics().density;
        if (isFullScreem) {
            if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                savedWidth = params.width;
            }
            if (ticketsTextSize == -1) {
                ticketsTextSize = ticketsText.getTextSize();
            }
            if (nameTextSize == -1) {
                nameTextSize = tyrantName.getTextSize();
            }

            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            // With density 2, the name size becomes 2.5 × 2 × 1.25 = 6.25 and the ticket size 3 ×
            // 2 × 1.25 = 7.5.
            tyrantName.setTextSize(nameTextSize * density * 1.25f);
            ticketsText.setTextSize(ticketsTextSize * density * 1.25f);
        } else {
            if (ticketsTextSize == -1) {
                ticketsTextSize = ticketsText.getTextSize();
            }
            if (nameTextSize == -1) {
                nameTextSize = tyrantName.getTextSize();
            }

            if (savedWidth == -1) {
                savedWidth = params.width;
            }
            // If no width was remembered before, the current width is taken, so a first call on a
            // 60 px wide box makes it 60 × 60.
            params.height = savedWidth;
            params.width = savedWidth;

            tyrantName.setTextSize(nameTextSize * density);
            ticketsText.setTextSize(ticketsTextSize * density);
        }
        setLayoutParams(params);
    }

    // Listen for screen orientation changes, and update the size of this layout
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the view's resources, not from newConfig; portrait gives the
        // square box, and any other orientation gives the full-screen one.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setParams(false);
        } else {
            setParams(true);
        }
    }
}
