/*
 * A RelativeLayout that shows a two-team PK score bar with vote buttons, and runs a free-gift
 * timer for the logged-in user. Requests go through a CongShowController created with this view as
 * its listener, and each reply reaches onResponse, where the returned context string picks the
 * branch. Call setup first: it stores the room id and listener, loads the config list after 1000
 * ms and asks for free task info after 1200 ms. A task-info reply schedules a delayed
 * acquireFreeGift, and that reply schedules the next one, while onGiftSent schedules a count
 * update. updatePk sets visibility from the PK status and redraws names, values, progress weights,
 * the lead mark and the value-change flashes.
 */
package com.pridatra.videoliveplatform.pgc.congshow.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.congshow.CongShowCallback;
import com.pridatra.videoliveplatform.pgc.congshow.GiftListener;
import com.pridatra.videoliveplatform.pgc.congshow.api.CongShowController;
import com.pridatra.videoliveplatform.pgc.congshow.api.CongShowHelper;
import com.pridatra.videoliveplatform.pgc.congshow.model.CongConfigPackage;
import com.pridatra.videoliveplatform.pgc.congshow.model.FreeTaskInfo;
import com.pridatra.videoliveplatform.pgc.congshow.model.PkInfo;
import com.pridatra.videoliveplatform.pgc.congshow.model.PkMessage;
import com.pridatra.videoliveplatform.pgc.congshow.ui.dialog.CongVoteDialog;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.network.http.NetworkResponseListener;
import tv.panda.network.http.ResultParser;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppContext;
import tv.panda.videoliveplatform.account.LoginChecker;

public class CongShowPKLayout extends RelativeLayout implements View.OnClickListener, CongShowCallback, NetworkResponseListener {

    private Context context;

    /**
     * Bound to the looper of the thread that builds the view, and it holds every delayed post made
     * here, so onDetachedFromWindow can drop them all with a single call.
     */
    private Handler handler = new Handler();

    private AppContext app;
    private LoginChecker userManager;

    private String roomId;
    private TextView valueLeftText;
    private TextView valueRightText;

    private TextView nameLeftText;
    private TextView nameRightText;


    private TextView voteLeftButton;
    private TextView voteRightButton;

    private ImageView entryButton;
    private ImageView markImage;

    private ImageView lightLeft;
    private ImageView lightRight;

    private Animation leftToRightAnim;
    private Animation rightToLeftAnim;
    private View pkContainer;
    private GiftListener giftListener;
    private View progressA;
    private View progressB;
    private CongVoteDialog voteDialog;
    private PkInfo pkInfo;
    private PkInfo.PkTeam teamA;
    private PkInfo.PkTeam teamB;

    /**
     * The team values from the last full redraw, after negatives are clamped to 0. updatePk
     * compares new values with them to decide which side flashes.
     */
    private long lastTeamAValue;
    private long lastTeamBValue;

    private CongConfigPackage congPackage;
    private CongShowController controller = null;
    /**
     * The four context keys passed to the controller with each request. onResponse compares the
     * returned context against them to route the reply.
     */
    private final String taskInfoKey = "getFreeTaskInfo";
    private final String giftKey = "acquireFreeGift";
    private final String configKey = "getCongConfigList";
    private final String updateKey = "updateFreeCong";

    /**
     * Stays null until the first task-info reply with error 0 arrives. Until then
     * scheduleFreeUpdate and scheduleFreeGift post nothing.
     */
    private FreeTaskInfo freeTaskInfo = null;
    /**
     * Created once and then reused, so handler.removeCallbacks can find and cancel the earlier
     * post before a new one is queued.
     */
    private Runnable freeTaskRunnable = null;

    public CongShowPKLayout(Context context) {
        super(context);
        initViews(context);
    }

    public CongShowPKLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CongShowPKLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(21)
    public CongShowPKLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Only requests the task info again, and only when the user is logged in. The config list is
     * not reloaded.
     */
    public void refresh() {
        getFreeTaskInfo();
    }

    /**
     * Stops both flash animations and removes every pending handler post, so a delayed request
     * cannot fire after the view leaves the window. It also cancels the controller's requests.
     */
    @Override
    protected void onDetachedFromWindow() {
        lightLeft.clearAnimation();
        lightRight.clearAnimation();
        handler.removeCallbacksAndMessages(null);
        if (controller != null) {
            controller.cancel();
        }
        super.onDetachedFromWindow();
    }


    /**
     * The view lookups must come after the inflate call, because the ids belong to the inflated
     * layout. The two light animations are loaded once here and reused on every flash.
     */
    private void initViews(Context context) {
        this.context = context;
        app = (AppContext) context.getApplicationContext();
        userManager = app.getLoginChecker();
        controller = new CongShowController(app, this);
        View.inflate(getContext(), R.layout.layout_congshow_pk_internal, this);
        voteLeftButton = (TextView) findViewById(R.id.tv_pk_vote_left);
        voteRightButton = (TextView) findViewById(R.id.tv_pk_vote_right);

        valueLeftText = (TextView) findViewById(R.id.tv_pk_value_left);
        valueRightText = (TextView) findViewById(R.id.tv_pk_value_right);
        entryButton = (ImageView) findViewById(R.id.iv_pk_entry);
        nameLeftText = (TextView) findViewById(R.id.iv_pk_a);
        nameRightText = (TextView) findViewById(R.id.iv_pk_b);
        markImage = (ImageView) findViewById(R.id.iv_pk_mark);

        pkContainer = findViewById(R.id.fl_pk);
        lightLeft = (ImageView) findViewById(R.id.iv_pk_light_left);
        lightRight = (ImageView) findViewById(R.id.iv_pk_light_right);
        progressA = findViewById(R.id.fl_progress_a);
        progressB = findViewById(R.id.fl_progress_b);

        voteLeftButton.setOnClickListener(this);
        voteRightButton.setOnClickListener(this);
        entryButton.setOnClickListener(this);
        leftToRightAnim = AnimationUtils.loadAnimation(context, R.anim.anim_left_to_right_light);
        rightToLeftAnim = AnimationUtils.loadAnimation(context, R.anim.anim_right_to_left_light);
    }


    /**
     * Runs only when logged in and task info exists. It asks for an update 1200 ms later, and the
     * reply only refreshes freeCount on the stored info.
     */
    private void scheduleFreeUpdate() {
        if (userManager.isLogin() && freeTaskInfo != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.requestFreeTask(app, updateKey, roomId);
                }
            }, 1200);
        }
    }

    private void getFreeTaskInfo() {
        if (userManager.isLogin()) {
            controller.requestFreeTask(app, taskInfoKey, roomId);
        }
    }


    private void acquireFreeGift(String taskid) {
        if (userManager.isLogin()) {
            controller.acquireFreeGift(app, giftKey, taskid, roomId);
        }
    }

    /**
     * Each branch acts only when bResult is true and the payload parses. A failed reply leaves the
     * stored state unchanged, and the method always returns false.
     */
    @Override
    public boolean onResponse(boolean bResult, String strResponse, String strContext) {
        if (taskInfoKey == strContext) {
            if (bResult) {
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                resultMsgInfo.read(strResponse);
                if (resultMsgInfo.error == 0) {
                    // Here the new FreeTaskInfo is stored before parsing, so it replaces the old
                    // one even if the JSON fails to parse. The gift branch below instead keeps the
                    // previous info in that case.
                    freeTaskInfo = new FreeTaskInfo();
                    try {
                        freeTaskInfo.read(new JSONObject(resultMsgInfo.data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Re-arms the acquire timer from the new delay, then tints the buttons red
                    // while free votes remain.
                    scheduleFreeGift();
                    updateTheme(freeTaskInfo.freeCount > 0);
                }
            }
        } else if (giftKey == strContext) {
            if (bResult) {
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                resultMsgInfo.read(strResponse);
                if (resultMsgInfo.error == 0) {
                    FreeTaskInfo fti = new FreeTaskInfo();
                    try {
                        fti.read(new JSONObject(resultMsgInfo.data));
                        // Stored only once read has returned without throwing. On a JSONException,
                        // scheduling and theming below use the previous info.
                        freeTaskInfo = fti;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    scheduleFreeGift();
                    updateTheme(freeTaskInfo.freeCount > 0);
                }
            }
        } else if (configKey == strContext) {
            if (bResult) {
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                CongConfigPackage congPackage = new CongConfigPackage();
                // The config package is replaced only when parsing succeeds. onClick needs it to
                // hold at least 4 entries before it opens the vote dialog.
                if (ResultParser.parse(strResponse, resultMsgInfo, congPackage)) {
                    this.congPackage = congPackage;
                }
            }
        } else if (updateKey == strContext) {
            if (bResult) {
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                FreeTaskInfo fti = new FreeTaskInfo();
                if (ResultParser.parse(strResponse, resultMsgInfo, fti)) {
                    // Copies only freeCount into the info already stored. If no task info exists
                    // yet, the reply is dropped.
                    if (freeTaskInfo != null) {
                        freeTaskInfo.freeCount = fti.freeCount;
                        updateTheme(freeTaskInfo.freeCount > 0);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Posts an acquire request after delaySeconds, unless status is 2 or the delay is negative,
     * and returns true when it posts. For example, a delaySeconds of 30 posts after 30 * 1000 =
     * 30000 ms, and 0 runs on the next loop pass. Removing the earlier post first keeps at most
     * one acquire pending.
     */
    private boolean scheduleFreeGift() {
        boolean res = false;
        if (freeTaskInfo != null && freeTaskInfo.status != 2 && freeTaskInfo.delaySeconds >= 0) {
            if (freeTaskRunnable == null) {
                freeTaskRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The runnable reads freeTaskInfo at run time, so it uses whichever task
                        // id was stored last.
                        acquireFreeGift(freeTaskInfo.taskId);
                    }
                };
            }
            handler.removeCallbacks(freeTaskRunnable);
            handler.postDelayed(freeTaskRunnable, freeTaskInfo.delaySeconds * 1000);
            res = true;
        }
        return res;
    }

    /**
     * In red mode the entry button is tinted only while the PK panel is not VISIBLE, because
     * togglePk gives the open panel the plain entry background. The vote buttons follow the mode
     * either way.
     */
    public void updateTheme(boolean red) {
        if (red) {
            if (pkContainer.getVisibility() != VISIBLE) {
                entryButton.setBackgroundResource(R.drawable.bg_cong_pk_red);
            }
            voteLeftButton.setBackgroundResource(R.drawable.bg_cong_vote_left_red);
            voteRightButton.setBackgroundResource(R.drawable.bg_cong_vote_right_red);
        } else {
            entryButton.setBackgroundResource(R.drawable.bg_cong_pk);
            voteLeftButton.setBackgroundResource(R.drawable.bg_cong_vote_left);
            voteRightButton.setBackgroundResource(R.drawable.bg_cong_vote_right);
        }
    }

    private void setVoteVisible(boolean isVote) {
        if (isVote) {
            voteLeftButton.setVisibility(VISIBLE);
            voteRightButton.setVisibility(VISIBLE);
        } else {
            voteLeftButton.setVisibility(GONE);
            voteRightButton.setVisibility(GONE);
        }
    }

    /**
     * Live score push. It matches teamId against the first two teams, ignores negative values,
     * then redraws with isValue true so visibility is left alone. It does nothing until updatePk
     * has stored a PkInfo with at least two teams.
     */
    public void updatePkValue(PkMessage.PkData pkData) {
        if (pkData != null) {
            if (pkInfo != null && pkInfo.teams.size() >= 2) {
                PkInfo.PkTeam ta = pkInfo.teams.get(0);
                PkInfo.PkTeam tb = pkInfo.teams.get(1);
                long currentValue = pkData.getValue();
                if (pkData.teamId.equals(ta.id)) {
                    if (currentValue >= 0) {
                        ta.value = currentValue;
                        updatePk(pkInfo, false, true);
                    }
                } else if (pkData.teamId.equals(tb.id)) {
                    if (currentValue >= 0) {
                        tb.value = currentValue;
                        updatePk(pkInfo, false, true);
                    }
                }
            }
        }
    }

    /**
     * When isValue is false, status sets visibility. "0" or "3" hides the whole layout and closes
     * the dialog. "1" shows the panel with vote buttons. "2" shows it without them and closes the
     * dialog. Any other status leaves visibility as it is. The PkInfo is stored in every case, but
     * names and values are drawn only for exactly two teams.
     */
    public void updatePk(PkInfo pkInfo, boolean isFirst, boolean isValue) {
        if (pkInfo != null) {
            this.pkInfo = pkInfo;
            if (!isValue) {
                if ("0".equals(this.pkInfo.status) || "3".equals(this.pkInfo.status)) {
                    setVisibility(GONE);
                    dismissVoteDialog();
                } else {
                    if ("1".equals(this.pkInfo.status)) {
                        setVisibility(VISIBLE);
                        pkContainer.setVisibility(VISIBLE);
                        setVoteVisible(true);
                    } else if ("2".equals(this.pkInfo.status)) {
                        setVisibility(VISIBLE);
                        pkContainer.setVisibility(VISIBLE);
                        setVoteVisible(false);
                        dismissVoteDialog();
                    }
                }
            }
            if (pkInfo.teams.size() == 2) {
                teamA = pkInfo.teams.get(0);
                nameLeftText.setText(teamA.name);
                long valueA = teamA.value;
                // The text shows the raw value, while the clamp below applies only to the weights,
                // the flash check and the lead comparison. So a negative value is displayed but
                // counts as 0.
                valueLeftText.setText(String.valueOf(valueA));
                teamB = pkInfo.teams.get(1);
                nameRightText.setText(teamB.name);
                long valueB = teamB.value;
                valueRightText.setText(String.valueOf(valueB));

                LinearLayout.LayoutParams la = (LinearLayout.LayoutParams) progressA.getLayoutParams();
                LinearLayout.LayoutParams lb = (LinearLayout.LayoutParams) progressB.getLayoutParams();
                if (valueA < 0) {
                    valueA = 0;
                }
                if (valueB < 0) {
                    valueB = 0;
                }
                // The weights are the team values themselves. For example, A = 30 and B = 10 give
                // weights 30 and 10. When both are 0 the sum is 0, and the previous weights stay
                // in place.
                long sum = valueA + valueB;
                if (sum > 0) {
                    la.weight = valueA;
                    lb.weight = valueB;
                    progressA.setLayoutParams(la);
                    progressB.setLayoutParams(lb);
                }
                // Flashes only on later updates while the panel is visible. The last values are
                // still saved below, so a change made while the panel is hidden never flashes
                // later.
                if (!isFirst && pkContainer.getVisibility() == VISIBLE) {
                    if (Math.abs(valueA - lastTeamAValue) > 0) {
                        startLeftLightAnimation();
                    }
                    if (Math.abs(valueB - lastTeamBValue) > 0) {
                        startRightLightAnimation();
                    }
                }

                // The mark is the tie image unless one side leads. The cast needs the view to have
                // been created with an Activity context.
                String mark = pkInfo.marks.tieMark;
                if (valueA > valueB) {
                    mark = pkInfo.marks.leftLeadMark;
                } else if (valueA < valueB) {
                    mark = pkInfo.marks.rightLeadMark;
                }
                app.getImageService().loadImage((Activity) getContext(), markImage, 0, mark, false);

                lastTeamAValue = valueA;
                lastTeamBValue = valueB;
            }
        }
    }

    /**
     * Clearing first restarts the shared animation from its beginning, even if a flash is already
     * running.
     */
    private void startLeftLightAnimation() {
        lightLeft.clearAnimation();
        lightLeft.startAnimation(leftToRightAnim);
    }

    private void startRightLightAnimation() {
        lightRight.clearAnimation();
        lightRight.startAnimation(rightToLeftAnim);
    }

    /**
     * Reads pkInfo.status without a null check, so updatePk must have run before the entry is
     * tapped. When collapsing, the vote buttons go INVISIBLE in status "1", keeping their space
     * for reopening, and GONE otherwise.
     */
    private void togglePk() {
        if (pkContainer.getVisibility() == VISIBLE) {
            if (freeTaskInfo != null && freeTaskInfo.freeCount > 0) {
                entryButton.setBackgroundResource(R.drawable.bg_cong_pk_red);
            } else {
                entryButton.setBackgroundResource(R.drawable.bg_cong_pk);
            }
            pkContainer.setVisibility(INVISIBLE);
            if (!("1".equals(pkInfo.status))) {
                voteLeftButton.setVisibility(GONE);
                voteRightButton.setVisibility(GONE);
            } else {
                voteLeftButton.setVisibility(INVISIBLE);
                voteRightButton.setVisibility(INVISIBLE);
            }
        } else {
            entryButton.setBackgroundResource(R.drawable.bg_cong_pk);
            pkContainer.setVisibility(VISIBLE);
            if ("1".equals(pkInfo.status)) {
                voteLeftButton.setVisibility(VISIBLE);
                voteRightButton.setVisibility(VISIBLE);
            } else {
                voteLeftButton.setVisibility(GONE);
                voteRightButton.setVisibility(GONE);
            }
        }
    }

    private void dismissVoteDialog() {
        if (voteDialog != null && voteDialog.isShowing()) {
            voteDialog.dismiss();
        }
    }

    /**
     * The dialog is built once on first use, and the anchor view passed then is kept for all later
     * votes. Every call updates the free count, the config and the team.
     */
    private void showVoteDialog(View anchor, int freeCong, CongConfigPackage congPackage, PkInfo.PkTeam pkTeam) {
        if (voteDialog == null) {
            voteDialog = new CongVoteDialog(anchor, getContext(), giftListener, this);
        }
        voteDialog.showVote(freeCong, congPackage, pkTeam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pk_entry:
                togglePk();
                break;
            case R.id.tv_pk_vote_left:
                if (userManager.isLogin()) {
                    // Votes need a login and a config list with at least 4 entries. Otherwise a
                    // toast shows and the config is requested again. The team passed on may be
                    // null if no PkInfo with two teams has arrived yet.
                    if (congPackage != null && congPackage.congList.size() >= 4) {
                        PkInfo.PkTeam ta = null;
                        if (pkInfo != null && pkInfo.teams.size() >= 2) {
                            ta = pkInfo.teams.get(0);
                        }
                        showVoteDialog(v, freeTaskInfo != null ? freeTaskInfo.freeCount : 0, congPackage, ta);
                    } else {
                        ToastUtil.show(getContext().getApplicationContext(), R.string.vote_config_list_err);
                        loadCongConfig(roomId);
                    }
                } else {
                    ToastUtil.show(getContext().getApplicationContext(), R.string.login_first);
                }
                break;
            case R.id.tv_pk_vote_right:
                if (userManager.isLogin()) {
                    if (congPackage != null && congPackage.congList.size() >= 4) {
                        PkInfo.PkTeam tb = null;
                        if (pkInfo != null && pkInfo.teams.size() >= 2) {
                            tb = pkInfo.teams.get(1);
                        }
                        showVoteDialog(v, freeTaskInfo != null ? freeTaskInfo.freeCount : 0, congPackage, tb);
                    } else {
                        ToastUtil.show(getContext().getApplicationContext(), R.string.vote_config_list_err);
                        loadCongConfig(roomId);
                    }
                } else {
                    ToastUtil.show(getContext().getApplicationContext(), R.string.login_first);
                }
                break;
            default:
                break;
        }

    }

    /**
     * The 1000 ms and 1200 ms delays put the config request before the task-info request. Both
     * posts are dropped if the view detaches first.
     */
    public void setup(final String roomid, GiftListener listener) {
        roomId = roomid;
        giftListener = listener;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCongConfig(roomid);
            }
        }, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFreeTaskInfo();
            }
        }, 1200);
    }

    /**
     * Calls CongShowHelper.prepareCongConfig, then requests the list. The reply is stored by the
     * configKey branch of onResponse.
     */
    public void loadCongConfig(String roomId) {
        CongShowHelper.prepareCongConfig(app, roomId);
        controller.requestCongConfigList(app, configKey, roomId);
    }

    /**
     * Each gift sent through the callback triggers a delayed free-count update, as long as the
     * user is logged in and task info exists.
     */
    @Override
    public void onGiftSent(String number) {
        scheduleFreeUpdate();
    }
}
