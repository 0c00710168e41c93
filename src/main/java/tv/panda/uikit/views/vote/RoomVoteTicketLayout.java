/*
 * Builds a horizontal row of equally wide buttons, one per ticket amount, each labelled with its
 * amount and the 猫币 suffix. Amounts come from the constructor or from setTickets, and fall back to
 * 1, 100, 500 and 1000 when none are given. Tapping a button passes its amount, kept in the
 * button's tag, to the registered listener. A touch listener recolours the label as the finger
 * presses, leaves or lifts. Turning the selector off makes the row take all touches itself, so no
 * button receives them.
 */
package tv.panda.uikit.views.vote;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.uikit.R;

public class RoomVoteTicketLayout extends LinearLayout {

    private static final int normalColor = Color.parseColor("#7F7F7F");
    private static final int highlightColor = Color.parseColor("#1AA277");

    /**
     * Null for the XML constructors until buildTicketViews fills in the defaults.
     */
    private int [] tickets;

    public interface OnTicketSelectListener {
        void onTicketSelected(RoomVoteTicketLayout ticketLayout, int tickets);
    }

    private OnTicketSelectListener ticketListener;
    private boolean selectorEnabled = true;

    public RoomVoteTicketLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public RoomVoteTicketLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RoomVoteTicketLayout(Context context, int[] tickets) {
        super(context);
        this.tickets = tickets;
        initView(context);
    }

    public RoomVoteTicketLayout(Context context) {
        // Delegates so the default amounts go through the same path as custom ones.
        this(context, new int[]{1, 100, 500, 1000});
    }

    private void initView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3 this gives 36 px of top and bottom padding.
        int dp_10 = (int) (12 * density);
        int dp_0 = (int) (0 * density);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(dp_0, dp_10, dp_0, dp_10);
        buildTicketViews(context);
    }

    private void buildTicketViews(Context context) {

        float density = context.getResources().getDisplayMetrics().density;
        // Removing the old views first lets setTickets rebuild the row without duplicates.
        removeAllViews();

        if (tickets == null || tickets.length == 0) {
            tickets = new int[] {1, 100, 500, 1000};
        }

        for (int i = 0; i < tickets.length; i++) {
            TextView tv = new TextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            tv.setTextColor(context.getResources().getColor(R.color.room_vote_tickets_content));
            tv.setText(String.valueOf(tickets[i]) + "猫币");
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 0, 0, 0);
            tv.setBackgroundResource(R.drawable.room_vote_selector_tickets);
            // The amount is boxed into an Integer here and unboxed by the click listener.
            tv.setTag(tickets[i]);
            tv.setMaxLines(1);
            tv.setOnClickListener(clickListener);
            tv.setOnTouchListener(touchListener);

            // Width 0 with weight 1 splits the row evenly; each button after the first gets an 8
            // dp left gap, which is 24 px at density 3.
            LayoutParams params = new LayoutParams(
                    0, LayoutParams.MATCH_PARENT, 1);
            if (i != 0) {
                params.leftMargin = (int) (8 * density);
            }
            addView(tv, params);
        }
    }

    /**
     * Field initializers run before any constructor body calls initView, so both listeners exist
     * when the buttons are built.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((TextView)v).setTextColor(getContext().getResources().getColor(R.color.room_vote_tickets_item_stroke));
                    break;

                case MotionEvent.ACTION_MOVE:
                    int w = v.getWidth();
                    int h = v.getHeight();

                    float eventX = event.getX();
                    float eventY = event.getY();

                    // Leaving the button's bounds while still pressed restores the normal colour,
                    // and moving back inside highlights it again.
                    if (eventX < 0 || eventX > w || eventY < 0 || eventY > h) {
                        ((TextView)v).setTextColor(getContext().getResources().getColor(R.color.room_vote_tickets_content));
                    } else {
                        ((TextView)v).setTextColor(getContext().getResources().getColor(R.color.room_vote_tickets_item_stroke));
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    ((TextView)v).setTextColor(getContext().getResources().getColor(R.color.room_vote_tickets_content));
                    break;
            }
            // Returning false leaves the event to the button's own handling, so clicks and the
            // pressed background still work.
            return false;
        }
    };

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int t = (int) v.getTag();
            // Taps made before a listener is set are ignored.
            if (ticketListener != null) {
                ticketListener.onTicketSelected(RoomVoteTicketLayout.this, t);
            }
        }
    };

    public void setTicketSelectedListener(OnTicketSelectListener l){
        ticketListener = l;
    }

    public void setSelectorEnable(boolean enable) {
        selectorEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (selectorEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // Returning true takes the gesture away from the buttons, so none of them is pressed or
        // clicked while the selector is disabled.
        return true;
    }

    public void setTickets(int[] tickets) {
        // Null or empty arrays are ignored, leaving the current buttons in place.
        if (tickets != null && tickets.length > 0) {
            this.tickets = tickets;
            buildTicketViews(getContext());
        }
    }
}
