/*
 * Assembles the full vote panel from several parts: a title, left and right options each with text
 * and support, selected, yes and result icons, a ticket progress bar with a timer, a row of ticket
 * amount buttons, a top-supporter box for each side and a clean view. Almost every public method
 * forwards to one child view, so callers drive the whole panel through this class. reset runs once
 * at the end of construction and brings the panel to its idle state: plain support icons, empty
 * texts, hidden supporter boxes and clean view, and a finished progress bar. Dragging stays off
 * until setDragEnabled(true) attaches the touch handler.
 */
package tv.panda.uikit.views.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.uikit.R;

public class RoomVoteLayout extends RelativeLayout{

    private RoomVoteProgressLayout progressLayout;
    private RoomVoteTicketLayout ticketLayout;
    private RoomTyrantLayout leftTyrantLayout;
    private RoomTyrantLayout rightTyrantLayout;

    private ImageView leftSupportIcon;
    private ImageView leftSupportSelectedIcon;
    private ImageView rightSupportIcon;
    private ImageView rightSupportSelectedIcon;

    private ImageView leftYesIcon;
    private ImageView rightYesIcon;
    private ImageView leftResultIcon;
    private ImageView rightResultIcon;

    private TextView leftItemText;
    private TextView rightItemText;

    private TextView titleText;
    private View leftItemLayout;
    private View rightItemLayout;
    private View cleanView;
    /**
     * Field initializers run right after the superclass constructor returns and before initView,
     * so getContext() is already set; the handler receives this layout while it is still being
     * built.
     */
    private MiniViewTouchListener touchHandler = new MiniViewTouchListener(getContext(), this);

    public RoomVoteLayout(Context context) {
        super(context);
        initView(context);
    }
    public RoomVoteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomVoteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.room_vote_new_main, this, true);

        progressLayout = (RoomVoteProgressLayout) parentView.findViewById(R.id.rvp_vote_tickets_progress);

        leftSupportIcon = (ImageView) parentView.findViewById(R.id.iv_vote_support_left);
        leftSupportSelectedIcon = (ImageView) parentView.findViewById(R.id.iv_vote_support_left_selected);

        leftYesIcon = (ImageView) parentView.findViewById(R.id.iv_vote_yes_left);
        leftResultIcon = (ImageView) parentView.findViewById(R.id.iv_vote_pingju_left);

        leftItemText = (TextView) parentView.findViewById(R.id.tv_vote_item_left);

        rightSupportIcon = (ImageView) parentView.findViewById(R.id.iv_vote_support_right);
        rightSupportSelectedIcon = (ImageView) parentView.findViewById(R.id.iv_vote_support_right_selected);

        rightYesIcon = (ImageView) parentView.findViewById(R.id.iv_vote_yes_right);
        rightResultIcon = (ImageView) parentView.findViewById(R.id.iv_vote_pingju_right);

        rightItemText = (TextView) parentView.findViewById(R.id.tv_vote_item_right);
        leftItemLayout = parentView.findViewById(R.id.rl_vote_item_left);
        rightItemLayout = parentView.findViewById(R.id.rl_vote_item_right);
        titleText = (TextView) parentView.findViewById(R.id.vote_title);
        ticketLayout = (RoomVoteTicketLayout) parentView.findViewById(R.id.vote_roomvote_ticketlayout);
        leftTyrantLayout = (RoomTyrantLayout) parentView.findViewById(R.id.vote_roomtyrant_left);
        rightTyrantLayout = (RoomTyrantLayout) parentView.findViewById(R.id.vote_roomtyrant_right);
        // inflate with attachToRoot true returns this layout, so parentView and this search the
        // same tree.
        cleanView = findViewById(R.id.vote_clean);
        // Needs every field above to be found first, since it touches nearly all of them.
        reset();
    }

    public void setDragEnabled(boolean dragEnabled) {
        if (dragEnabled) {
            // Passing false removes the listener entirely, so touches fall back to the children
            // and the default handling.
            this.setOnTouchListener(touchHandler);
        } else {
            this.setOnTouchListener(null);
        }
    }

    public void setLeftSupportClickListener(View.OnClickListener listener) {
        leftItemLayout.setOnClickListener(listener);
    }

    public void setRightSupportClickListener(View.OnClickListener listener) {
        rightItemLayout.setOnClickListener(listener);
    }

    public void setLeftSupportVisible(boolean visible) {
        // GONE frees the icon's space in the layout, unlike INVISIBLE; the same holds for every
        // visibility setter below.
        leftSupportIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightSupportVisible(boolean visible) {
        rightSupportIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftSupportSelectedVisible(boolean visible) {
        leftSupportSelectedIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightSupportSelectedVisible(boolean visible) {
        rightSupportSelectedIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void setLeftYesVisible(boolean visible) {
        leftYesIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightYesVisible(boolean visible) {
        rightYesIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftResultVisible(boolean visible) {
        leftResultIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightResultVisible(boolean visible) {
        rightResultIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * tickets goes through the string overload, so null or empty shows "0票", and any other text is
     * shown as given with the suffix; an empty name shows "--".
     */
    public void setLeftTyrant(boolean show, String tickets, String name) {
        if (show) {
            leftTyrantLayout.setTickets(tickets);
            leftTyrantLayout.setTyrant(name);

            // Showing either supporter box also shows the clean view, but hiding both leaves it
            // visible; only reset hides it again.
            if (cleanView.getVisibility() != View.VISIBLE) {
                cleanView.setVisibility(View.VISIBLE);
            }
        } else {
            // Hiding clears the box to an empty name and zero tickets before it disappears.
            leftTyrantLayout.reset();
        }
        leftTyrantLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRightTyrant(boolean show, String tickets, String name) {
        if (show) {
            rightTyrantLayout.setTickets(tickets);
            rightTyrantLayout.setTyrant(name);
            if (cleanView.getVisibility() != View.VISIBLE) {
                cleanView.setVisibility(View.VISIBLE);
            }
        } else {
            rightTyrantLayout.reset();
        }
        rightTyrantLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLeftItemContent(CharSequence content) {
        leftItemText.setText(content);
    }

    public CharSequence getLeftVoteContent() {
        return leftItemText.getText();
    }

    public void setRightItemContent(CharSequence content) {
        rightItemText.setText(content);
    }

    public CharSequence getRightVoteContent() {
        return rightItemText.getText();
    }

    public void setLeftItemTickets(int ticket) {
        // The progress layout clamps negative counts to 0 and redraws the bar on each of these
        // calls.
        progressLayout.setLeftTickets(ticket);
    }

    public int getLeftTickets() {
        return progressLayout.getLeftTickets();
    }

    public void setRightItemTickets(int ticket) {
        progressLayout.setRightTickets(ticket);
    }

    public int getRightTickets() {
        return progressLayout.getRightTickets();
    }

    /**
     * 一次性同时设置左右两边的票
     */
    public void setTickets(int left, int right) {
        // Causes one redraw instead of the two that separate left and right calls would cause.
        progressLayout.setTickets(left, right);
    }

    public void setTimeProgressBarText(CharSequence text) {
        progressLayout.setTimerText(text);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setVisibilityRoomVoteTicketLayout(int visibility) {
        ticketLayout.setVisibility(visibility);
    }

    /**
     * Restores icons and texts, but not the item text backgrounds set by setLeftSelected and
     * setRightSelected.
     */
    public void reset() {
        leftSupportIcon.setVisibility(View.VISIBLE);
        leftSupportSelectedIcon.setVisibility(View.GONE);
        leftYesIcon.setVisibility(View.GONE);
        leftResultIcon.setVisibility(View.GONE);
        leftItemText.setText("");
        rightSupportIcon.setVisibility(View.VISIBLE);
        rightSupportSelectedIcon.setVisibility(View.GONE);
        rightYesIcon.setVisibility(View.GONE);
        rightResultIcon.setVisibility(View.GONE);
        rightItemText.setText("");
        cleanView.setVisibility(View.GONE);
        rightTyrantLayout.setVisibility(View.GONE);
        leftTyrantLayout.setVisibility(View.GONE);
        // finish zeroes both counts, which puts the bar at its even 50% state, and sets the timer
        // to its finished text.
        progressLayout.finish();
    }

    /**
     * View.setOnClickListener makes a view clickable again, so a support click listener set after
     * setItemClick(false) re-enables clicks on that item.
     */
    public void setItemClick(boolean isClick) {
        leftItemLayout.setClickable(isClick);
        rightItemLayout.setClickable(isClick);
    }

    /**
     * Selecting swaps the item background and shows the selected support icon in place of the
     * plain one; deselecting restores both.
     */
    public void setRightSelected(boolean isSelected) {
        if (isSelected) {
            rightItemText.setBackgroundResource(R.drawable.vote_item_right_bg_selected);
            rightSupportIcon.setVisibility(View.GONE);
            rightSupportSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            rightItemText.setBackgroundResource(R.drawable.vote_item_right_bg);
            rightSupportIcon.setVisibility(View.VISIBLE);
            rightSupportSelectedIcon.setVisibility(View.GONE);
        }
    }

    public void setLeftSelected(boolean isSelected) {
        if (isSelected) {
            leftItemText.setBackgroundResource(R.drawable.vote_item_left_bg_selected);
            leftSupportIcon.setVisibility(View.GONE);
            leftSupportSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            leftItemText.setBackgroundResource(R.drawable.vote_item_left_bg);
            leftSupportIcon.setVisibility(View.VISIBLE);
            leftSupportSelectedIcon.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setOnTicketSelectListener(RoomVoteTicketLayout.OnTicketSelectListener onTicketSelectListener) {
        // The ticket layout calls this listener with itself and the tapped amount.
        ticketLayout.setTicketSelectedListener(onTicketSelectListener);
    }

    public void setVotecleanListener(OnClickListener listener) {
        cleanView.setOnClickListener(listener);
    }

    public void setTyrantFullscreen(boolean isFullScreem) {
        // Each supporter box needs layout params at this point and keeps its own remembered width.
        leftTyrantLayout.setParams(isFullScreem);
        rightTyrantLayout.setParams(isFullScreem);
    }

    public void refreshProgressBar(boolean isFullScreem ) {
        // Always waits for the next layout pass and uses the ticket counts as they are now.
        progressLayout.updateProgressDeferred();
    }
}
