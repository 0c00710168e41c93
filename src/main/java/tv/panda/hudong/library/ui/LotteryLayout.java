/*
 * Shows a compact lottery entry for a room: a background image that reflects the lottery state and
 * a join count, with a tap that opens a LotteryDialog. Each constructor builds its own
 * LotteryPresenter, registers this view with it and forwards window attach and detach to it. The
 * host sets the type, ids, activity and the two HLottery records through setters, then calls
 * setup. Setup creates the dialog and, when the matching record is active and shown, asks the
 * presenter for the anchor's lottery status. Updates then arrive through the LotteryView
 * callbacks, which switch between the doing, waiting and auditing looks, or hide the entry on a
 * cancel or a win.
 */
package tv.panda.hudong.library.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.model.LotteryAnchorShow;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.presenter.LotteryPresenter;
import tv.panda.hudong.library.ui.dialog.LotteryDialog;
import tv.panda.hudong.library.ui.dialog.LotteryResultWinDialog;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.view.LotteryView;

public class LotteryLayout extends LinearLayout implements View.OnClickListener,LotteryDialog.OnDialogChangedListener,LotteryView {

    private Context mContext;

    private Activity mActivity;

    private FrameLayout fltRoot;

    private TextView txtJoinNum;

    private LotteryDialog mLotteryDialog;

    private LotteryPresenter mLotteryPresenter;

    private LotteryResultWinDialog mLotteryResultWinDialog;

    private String mXType;

    private String mHostId;

    private String mXid;

    private RoomTempStatusInfo.HLottery mLotteryXy;

    private RoomTempStatusInfo.HLottery mLotteryXx;

    /**
     * Set by a status-0 entry in fillStatus and raised by changeJoin; decides which of the two
     * doing looks is drawn.
     */
    private int mJoinNumber;

    public LotteryLayout(Context context) {
        super(context);
        init(context);
    }

    public LotteryLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LotteryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setXType(String xType) {
        this.mXType = xType;
    }

    public void setXid(String xid){
        this.mXid = xid;
    }

    public void setHostId(String hostId){
        this.mHostId = hostId;
    }

    public void setLotteryXy(RoomTempStatusInfo.HLottery lotteryXy){
        this.mLotteryXy = lotteryXy;
    }

    public void setLotteryXx(RoomTempStatusInfo.HLottery lotteryXx){
        this.mLotteryXx = lotteryXx;
    }

    public void setActivity(Activity activity){this.mActivity = activity;}

    /**
     * Must run after the setters, because the dialog captures mXid and mHostId here and the switch
     * reads mXType and the lottery records; each call builds a new dialog. Type "1" checks
     * mLotteryXx and type "2" checks mLotteryXy. A request is sent only when that record has
     * status 1 and show 1; any other or empty type sends nothing.
     */
    public void setup() {
        mLotteryDialog = new LotteryDialog(mContext,mLotteryPresenter,mXid,mHostId,this);

        if(!TextUtils.isEmpty(mXType)){

            switch(mXType){
                case "1":
                    if(mLotteryXx != null) {
                        if(mLotteryXx != null
                                && mLotteryXx.status == 1
                                && mLotteryXx.show == 1){
                            mLotteryPresenter.requestAnchorShow(mXType,mHostId);
                        }
                    }


                    break;
                case "2":
                    if(mLotteryXy != null){
                        if(mLotteryXy != null
                                && mLotteryXy.status == 1
                                && mLotteryXy.show == 1){
                            mLotteryPresenter.requestAnchorShow(mXType,mHostId);
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onChanged(boolean visible) {

    }

    /**
     *  填充状态数据
     * @param dataList
     */
    @Override
    public void fillStatus(List<LotteryAnchorShow> dataList) {
        // Only the first entry of a non-empty list is read. Status 0 means in progress and also
        // stores join_num, 1 means waiting and 10 means auditing. Any other value leaves the
        // visibility and the look unchanged.
        if(!CommonUtil.isEmptyList(dataList)){
            LotteryAnchorShow lotteryAnchorShow = dataList.get(0);
            if(lotteryAnchorShow != null){
                switch(lotteryAnchorShow.status){
                    case 0:
                        setVisibility(VISIBLE);
                        mJoinNumber = lotteryAnchorShow.join_num;
                        fillDoingStatus();
                        break;
                    case 1:
                        setVisibility(VISIBLE);
                        fillWaitingStatus();
                        break;
                    case 10:
                        setVisibility(VISIBLE);
                        fillAuditingStatus();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The title, gift-button, reset and balance callbacks are empty here; only status, join,
     * cancel and win callbacks change this view.
     */
    @Override
    public void fillStatusTitle(String timeStr) {

    }

    @Override
    public void setSendGiftEnable(boolean isEnable) {

    }

    @Override
    public void setSendGiftBackground(int mipmapId) {

    }

    @Override
    public void setSendGiftImageAlpha(float alpha) {

    }

    @Override
    public void fillJoinListTitle(String timeStr) {

    }

    @Override
    public void changeWaitingStatus() {
        fillWaitingStatus();
    }

    @Override
    public void changeJoin(XYMsg.LotteryJoinMsg msgInfo) {
        // Lower counts are ignored, so an older message can't shrink the figure. With mJoinNumber
        // at 5, a message with 3 is dropped, while one with 7 stores 7 and redraws.
        if(msgInfo != null
                && msgInfo.join_num>= mJoinNumber){
            this.mJoinNumber = msgInfo.join_num;
            fillDoingStatus();
        }
    }

    @Override
    public void cancel(String reason) {
        // Hides the whole entry; the reason is not displayed.
        setVisibility(GONE);
    }

    @Override
    public void reset() {

    }

    @Override
    public void showMaobiLessDialog() {

    }

    @Override
    public void showWinDialog(XYMsg.LotteryBingoMsg msgInfo) {
        // The entry is hidden before the winner check, so it disappears even when bingo_rid is
        // empty and no dialog opens.
        setVisibility(GONE);
        if(!TextUtils.isEmpty(msgInfo.bingo_rid)){
            // The result dialog is built once and reused. Each win overwrites its type and
            // nickname, and also its gift image and name when prize_gift is present.
            if(mLotteryResultWinDialog == null){
                mLotteryResultWinDialog = new LotteryResultWinDialog(mContext,mActivity);
            }

            if(msgInfo != null){
                mLotteryResultWinDialog.setType(msgInfo.type);
                if(msgInfo.prize_gift != null){
                    mLotteryResultWinDialog.setGiftImg(msgInfo.prize_gift.mobile_img);
                    mLotteryResultWinDialog.setGiftName(msgInfo.prize_gift.name);
                }

                mLotteryResultWinDialog.setNickname(msgInfo.bingo_name);

            }

            mLotteryResultWinDialog.show();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter's lifecycle follows the window, and the presenter exists from construction
        // onward.
        if(mLotteryPresenter != null){
            mLotteryPresenter.attachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mLotteryPresenter != null){
            mLotteryPresenter.detachedFromWindow();
        }
    }

    private void init(Context context){
        this.mContext = context;

        initData();
        initView();
    }

    private void initData(){
        // Runs for every constructor, before the views are inflated, so this view is registered
        // with the presenter from the start.
        mLotteryPresenter = new LotteryPresenter(mContext);
        mLotteryPresenter.addView(this);
    }

    private void initView(){
        LayoutInflater.from(mContext).inflate(R.layout.hd_layout_lottery,this);
        fltRoot = (FrameLayout) findViewById(R.id.flt_root);
        txtJoinNum = (TextView) findViewById(R.id.txt_join_num);
        // Only the root frame listens; onClick picks it out by id.
        fltRoot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.flt_root){
            showLotteryDialog();
        }
    }

    private void showLotteryDialog() {
        // The dialog exists only after setup, so a tap before setup does nothing.
        if(mLotteryDialog != null){
            mLotteryDialog.show();
        }
    }

    /**
     *  审核状态
     */
    private void fillAuditingStatus(){

        // The count is hidden and reset to "0" so no stale figure is left behind for the next
        // doing state.
        fltRoot.setBackgroundResource(R.drawable.hd_lottery_status_audit);
        txtJoinNum.setVisibility(GONE);
        txtJoinNum.setText("0");
    }

    /**
     *  进行中状态,两个状态
     *  1.参与人数为空,按钮状态
     *  2.参与人数有值,正在进行中状态
     */
    private void fillDoingStatus() {

        // With 0 joiners the "do" background shows and the count is hidden. With, for example,
        // 1234 joiners the "doing" background shows and the text comes from
        // CommonUtil.getReadableNumber.
        fltRoot.setBackgroundResource(mJoinNumber > 0 ?
                R.drawable.hd_lottery_status_doing :  R.drawable.hd_lottery_status_do);
        txtJoinNum.setVisibility(mJoinNumber > 0 ? VISIBLE : GONE);
        String tempNum = CommonUtil.getReadableNumber(mJoinNumber);
        txtJoinNum.setText(tempNum);
    }

    /**
     *  等待状态
     */
    private void fillWaitingStatus(){
        // Like the auditing look, this hides the count and resets it to "0".
        fltRoot.setBackgroundResource(R.drawable.hd_lottery_status_waiting);
        txtJoinNum.setVisibility(GONE);
        txtJoinNum.setText("0");
    }
}
