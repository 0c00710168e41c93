/*
 * Yes-or-no voting panel in the activities area: it asks its YesOrNoActivitiesPresenter for the
 * current vote task on room updates and on chat pushes, gets the task back through setVoteList,
 * and shows its title, status label and up to four options in a RecyclerView. A tapped option must
 * pass login and status checks before a VoteSubmitRequest is sent, and results come back through
 * setVoteResultInfo. Live count pushes and vote results both change the held voteInfo options in
 * place and then redraw with updateTaskView(false), so the list's open or closed state, kept in
 * taskListOpen and toggled by the task button, stays as the user left it.
 */
package com.pridatra.videoliveplatform.pgc.yesorno.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.model.message.ChatMessage;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.yesorno.adapter.VoteOptionAdapter;
import com.pridatra.videoliveplatform.pgc.yesorno.contract.YesOrNoVoteView;
import com.pridatra.videoliveplatform.pgc.yesorno.data.api.request.VoteSubmitRequest;
import com.pridatra.videoliveplatform.pgc.yesorno.data.api.request.VoteTaskListRequest;
import com.pridatra.videoliveplatform.pgc.yesorno.data.model.VoteResultInfo;
import com.pridatra.videoliveplatform.pgc.yesorno.data.model.VoteTaskInfo;
import com.pridatra.videoliveplatform.pgc.yesorno.message.model.VoteCountChangeInfo;
import com.pridatra.videoliveplatform.pgc.yesorno.presenter.YesOrNoActivitiesPresenter;
import com.pridatra.videoliveplatform.room.contract.LivePresenterContract;
import com.pridatra.videoliveplatform.room.view.player.ActivitiesControlLayout;

import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.NumberUtils;
import tv.panda.utils.ToastUtils;

public class YesOrNoActivitiesControlLayout extends ActivitiesControlLayout implements YesOrNoVoteView.YesOrNoVoteViewCallback {

    private ImageView taskButton;
    private FrameLayout taskLayout;
    private ImageView statusLabel;
    private TextView titleView;
    private VoteOptionAdapter voteAdapter;
    /**
     * Last task received through setVoteList; it is null until then, and while it is null every
     * room update sends a new task request.
     */
    private VoteTaskInfo voteInfo;
    /**
     * Starts true so the first task that arrives opens the list; after that it mirrors the user's
     * last toggle of the task button.
     */
    private boolean taskListOpen = true;
    private RecyclerView voteListView;

    /**
     * Delegates to createActivitiesPresenter, which returns the YesOrNoActivitiesPresenter that
     * getPresenter casts back to.
     */
    @Override
    public MvpPresenter createPresenter() {
        return createActivitiesPresenter();
    }

    public YesOrNoActivitiesControlLayout(Context context) {
        super(context);
    }

    public YesOrNoActivitiesControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YesOrNoActivitiesControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_activities_control_yes_or_no;
    }

    @Override
    public void initView(@LayoutRes int layoutResId) {
        super.initView(layoutResId);
        inflate(getContext(), layoutResId, this);
        this.taskButton = (ImageView) findViewById(R.id.task_btn);
        this.taskLayout = (FrameLayout) findViewById(R.id.task_layout);
        this.statusLabel = (ImageView) findViewById(R.id.status_label);
        this.titleView = (TextView) findViewById(R.id.title);
        this.voteListView = (RecyclerView) findViewById(R.id.rv_list);
        // Everything starts hidden until a valid task arrives; this must come after the
        // findViewById calls because it touches taskLayout and taskButton.
        this.setTaskListAndBtnVisible(false);
        this.voteAdapter = new VoteOptionAdapter(getContext());
        this.voteAdapter.setOnOptionClickListener(new VoteOptionAdapter.OnOptionClickListener() {
            @Override
            public void onClick(int pos) {
                YesOrNoActivitiesControlLayout.this.onVoteOptionClicked(pos);
            }
        });
        this.voteListView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.voteListView.setAdapter(this.voteAdapter);
        this.taskButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Flips the list between VISIBLE and GONE, records the result in taskListOpen so
                // later setVoteList calls keep it, and swaps the icon to match.
                int visible = taskLayout.getVisibility();
                taskLayout.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
                taskListOpen = (taskLayout.getVisibility() == View.VISIBLE);
                taskButton.setImageResource(taskListOpen ? R.drawable.yes_or_no_vote_btn_open : R.drawable.yes_or_no_vote_btn_close);
            }
        });
    }

    /**
     * Votes only when the user is logged in, the task status is "2", pos lies inside options, room
     * state exists and the chosen option's status is "1". pos indexes the full options list, which
     * lines up with the adapter because the adapter shows the first four entries in order. For
     * status "3" or "4" a finished toast is shown instead, and any other case does nothing.
     */
    private void onVoteOptionClicked(int pos) {
        if (!pandaApp.getAccountService().isLogin()) {
            ToastUtils.show(getContext(), R.string.login_first);
        } else {
            if (voteInfo != null) {
                if ("2".equals(voteInfo.status) && pos < voteInfo.options.size() && enterRoomState != null) {
                    VoteTaskInfo.VoteOption option = voteInfo.options.get(pos);
                    if ("1".equals(option.status)) {
                        VoteSubmitRequest request = new VoteSubmitRequest(option.optionId, voteInfo.taskId, "1", enterRoomState.getRoomId());
                        getPresenter().requestVote(request);
                    }
                } else if ("3".equals(voteInfo.status) || "4".equals(voteInfo.status)) {
                    ToastUtils.show(getContext(), R.string.vote_finish);
                }
            }
        }
    }

    @Override
    public LivePresenterContract.LivePresenterView createActivitiesPresenter() {
        return new YesOrNoActivitiesPresenter(getContext(), pandaApp);
    }

    @Override
    public YesOrNoActivitiesPresenter getPresenter() {
        return (YesOrNoActivitiesPresenter) super.getPresenter();
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        if (isFullscreen) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onChatMessage(ChatMessage msg) {
        super.onChatMessage(msg);
        handleChatMessage(msg);
    }

    /**
     * Handles only basic type 5. Type 2011 carries a String that becomes the second argument of a
     * VoteTaskListRequest for the current room. Type 2012 carries a VoteCountChangeInfo for the
     * held task, and the matching option's count is replaced only if the new value parses higher:
     * a shown "10" with a pushed "12" becomes "12", while a pushed "9" is ignored, and unparsable
     * strings count as 0.
     */
    private void handleChatMessage(ChatMessage msg) {
        int msgType = msg.type;
        int basketType = msg.basicType;
        if (5 == basketType) {
            if (msgType == 2011) {
                if (enterRoomState != null) {
                    String roomId = (String) msg.content.data;
                    VoteTaskListRequest request = new VoteTaskListRequest(enterRoomState.getRoomId(), roomId);
                    getPresenter().requestVoteTask(request);
                }
            } else if (msgType == 2012) {
                VoteCountChangeInfo info = (VoteCountChangeInfo) msg.content.data;
                if (info != null && voteInfo != null && voteInfo.taskId.equals(info.taskId)) {
                    for (VoteTaskInfo.VoteOption option : voteInfo.options) {
                        if (option != null && option.optionId.equals(info.optionId)) {
                            long old = NumberUtils.parseLong(option.count, 0L);
                            long newCount = NumberUtils.parseLong(info.count, 0L);
                            if (newCount > old) {
                                option.count = info.count;
                                // Redraws without forcing the list open, and returns because only
                                // one option needs the change.
                                updateTaskView(false);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        super.updateRoomInfo(roomInfo, firstLoad, stateOnly);
        // Requests the task with an empty second argument only while no task is held, so later
        // room updates don't fetch it again.
        if (voteInfo == null) {
            if (enterRoomState != null) {
                VoteTaskListRequest request = new VoteTaskListRequest(enterRoomState.getRoomId(), "");
                getPresenter().requestVoteTask(request);
            }
        }
    }

    public void setTaskListAndBtnVisible(boolean visible) {
        if (visible) {
            this.taskLayout.setVisibility(View.VISIBLE);
            setTaskBtnVisible(true);
        } else {
            this.taskLayout.setVisibility(View.GONE);
            setTaskBtnVisible(false);
        }
    }

    /**
     * The icon must be chosen after taskLayout's visibility is set, because it reflects that
     * visibility: the open icon when visible, the closed one otherwise.
     */
    private void setTaskBtnVisible(boolean visible) {
        taskButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.taskButton.setImageResource(taskLayout.getVisibility() == View.VISIBLE ? R.drawable.yes_or_no_vote_btn_open : R.drawable.yes_or_no_vote_btn_close);
    }

    @Override
    public void setVoteList(VoteTaskInfo info) {
        this.voteInfo = info;
        updateTaskView(this.taskListOpen);
    }

    /**
     * Hides the panel when there is no task or adapter, or when the task is not valid. Otherwise
     * the status label shows the selecting image for status "2" or "3" and the over image for any
     * other status, and voting is enabled only for status "2" with no vote cast yet. At most four
     * options are shown, so six options give indices 0 to 3. When open is false the list keeps its
     * current visibility while the button is still shown.
     */
    private void updateTaskView(boolean open) {
        if (this.voteInfo == null || this.voteAdapter == null) {
            setTaskListAndBtnVisible(false);
            return;
        }
        if (this.voteInfo.isValid()) {
            if ("2".equals(this.voteInfo.status) || "3".equals(this.voteInfo.status)) {
                this.statusLabel.setImageResource(R.drawable.yes_or_no_task_status_selecting);
            } else {
                this.statusLabel.setImageResource(R.drawable.yes_or_no_task_status_over);
            }
            this.titleView.setText(this.voteInfo.title);
            List<VoteTaskInfo.VoteOption> items = this.voteInfo.options;
            if (this.voteInfo.options.size() > 4) {
                items = this.voteInfo.options.subList(0, 4);
            }
            this.voteAdapter.setVoteEnabled("2".equals(this.voteInfo.status) && !this.voteInfo.isVoted());
            this.voteAdapter.setData(items);
            if (open) {
                this.taskLayout.setVisibility(View.VISIBLE);
            }
            setTaskBtnVisible(true);
        } else {
            setTaskListAndBtnVisible(false);
        }
    }

    @Override
    public void setVoteResultInfo(VoteResultInfo info) {
        // Copies count, status and voteState from each result item onto the option with the same
        // optionId, and redraws only when at least one option matched.
        if (info != null && voteInfo != null && info.taskId.equals(voteInfo.taskId)) {
            boolean updated = false;
            for (VoteResultInfo.VoteResultItem newItem : info.items) {
                if (newItem != null) {
                    for (VoteTaskInfo.VoteOption option : voteInfo.options) {
                        if (option != null && newItem.optionId.equals(option.optionId)) {
                            option.count = newItem.count;
                            option.status = newItem.status;
                            option.voteState = newItem.voteState;
                            updated = true;
                        }
                    }
                }
            }
            if (updated) {
                updateTaskView(false);
            }
        }
        // Shown on every call, whether or not the result matched the held task.
        ToastUtils.show(getContext(), R.string.vote_success);
    }

}
