/*
 * Shows a timed three-option quiz in a dialog whose layout and behaviour depend on the RoomType
 * passed in. In XINGXIU_LIVE_ROOM and XINGYAN_LIVE_ROOM, show() asks the presenter for a question.
 * userShowQuestion then renders it and starts a one-second countdown. A tapped option goes out
 * through presenter.datiAnwser, and selectOption colours the result and schedules the next fetch
 * three seconds later. In the other rooms, show() calls presenter.datiInfo instead, and
 * anchorShowQuestion pages through a question list with each answer already marked, driven by the
 * previous and next buttons. Both timers are messages on one Handler that holds the dialog through
 * a soft reference, and they are cleared whenever a new question arrives or the dialog is
 * dismissed.
 */
package tv.panda.hudong.library.biz.three_year;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.HalfScreenWebViewDialog;
import tv.panda.hudong.library.ui.dialog.WebViewDialog;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.TextSpanUtils;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * Implements ThreeYearContract.View and passes itself to the presenter, so presenter calls reach
 * back into the public methods below.
 */
public class ThreeYearAnwserDialog extends BaseDialog implements DialogInterface.OnDismissListener, View.OnClickListener, ThreeYearContract.View {

    //进度条最大时长
    private int COUNT_DOWN_MAX_VALUE=15;
    /**
     * Delay in milliseconds between countdown ticks.
     */
    private final int HANDLER_COUNT_DOWN_INTERVAL = 1000;
    /**
     * Delay in milliseconds between showing an answer's result and fetching the next question.
     */
    private final int HANDLER_NEXT_QUESTION_DELAY = 3000;
    private final String THREE_YEAR_ACTIVE_DETAIL = "https://event.example/hd/2109newyear.html";

    /**
     * Style codes for changeOptionViewStatus. INIT, RIGHT and WRONG restyle one TextView, while
     * CLICKED locks all three options.
     */
    private final int OPTION_STATUS_INIT = 0;
    private final int OPTION_STATUS_RIGHT = 1;
    private final int OPTION_STATUS_WRONG = 2;
    private final int OPTION_STATUS_CLICKED = 3;

    /**
     * Letters kept in currentOption and compared with server answers. They must stay final with
     * literal values, because anchorShowQuestion uses them as switch case labels.
     */
    private final String OPTION_A = "A";
    private final String OPTION_B = "B";
    private final String OPTION_C = "C";

    /**
     * Message "what" codes for CountDowHandler. They are static so the static handler class can
     * read them.
     */
    private static final int ANWSER_COUNT_DWON = 1;
    private static final int REQUEST_NEXT_QUESTION = 2;

    private RelativeLayout rl_anwser_over;
    private RelativeLayout rl_anwsering_status;
    private TextView tv_read_detail;
    private TextView tv_question_num;
    private TextView tv_question_title;
    private TextView tv_option_a;
    private TextView tv_option_b;
    private TextView tv_option_c;
    private RelativeLayout rl_content;
    private TextView tv_next_question_time;
    private LinearLayout ll_anchor_control_question;
    private Button bt_previous_question;
    private Button bt_next_question;
    private DialogView dialogView;

    /**
     * Seconds left on the current question, counted down by refreshProgress until it passes below
     * zero.
     */
    private int mProgress;
    private CircularProgressView progressView;
    private ThreeYearPresenter presenter;
    /**
     * Letter of the option the viewer tapped for the current question, or "" when nothing has been
     * chosen yet.
     */
    private String currentOption = "";
    private CountDowHandler countDowHandler;

    private ThreeYearDatiGetModel currentDatiGetModel;
    private Context mContext;

    private String hostId;

    /**
     * One-based position in anchorCurrentQuestionList. show() resets it to 1 and onDismiss sets it
     * to 0.
     */
    private int anchorCurrentQuestionNo ;
    private List<ThreeYearDatiInfoModel> anchorCurrentQuestionList;

    private RoomType roomType; // 用于判断dialog是主播端 观众端 还是星宴直播间；

    private RelativeLayout rl_failure;
    /**
     * The presenter and handler are created once per dialog instance and reused across every show
     * and dismiss.
     */
    public ThreeYearAnwserDialog(Context context,RoomType roomType) {
        super(context);
        this.mContext = context;
        this.roomType = roomType;
        this.presenter = new ThreeYearPresenter(this,mContext);
        countDowHandler = new CountDowHandler(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hd_three_year_anwser_dialog_layout;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.ib_close).setOnClickListener(this);
        this.progressView = (CircularProgressView) view.findViewById(R.id.progressView);
        this.rl_anwser_over = (RelativeLayout)view.findViewById(R.id.rl_anwser_over);
        this.rl_anwsering_status = (RelativeLayout)view.findViewById(R.id.rl_anwsering_status);
        this.tv_read_detail = (TextView)view.findViewById(R.id.tv_read_detail);
        tv_read_detail.setOnClickListener(this);
        this.tv_question_num = (TextView)view.findViewById(R.id.tv_question_num);
        this.tv_question_title = (TextView)view.findViewById(R.id.tv_question_title);
        this.tv_option_a = (TextView)view.findViewById(R.id.tv_option_a);
        tv_option_a.setOnClickListener(this);
        this.tv_option_b = (TextView)view.findViewById(R.id.tv_option_b);
        tv_option_b.setOnClickListener(this);
        this.tv_option_c = (TextView)view.findViewById(R.id.tv_option_c);
        tv_option_c.setOnClickListener(this);
        rl_content = (RelativeLayout)view.findViewById(R.id.rl_content);
        tv_next_question_time = (TextView)view.findViewById(R.id.tv_next_question_time);
        ll_anchor_control_question = (LinearLayout)view.findViewById(R.id.ll_anchor_control_question);
        bt_previous_question = (Button)view.findViewById(R.id.bt_previous_question);
        bt_previous_question.setOnClickListener(this);
        bt_next_question = (Button)view.findViewById(R.id.bt_next_question);
        bt_next_question.setOnClickListener(this);
        rl_failure = (RelativeLayout) view.findViewById(R.id.rl_failure);
    }

    @Override
    protected void initDialogAttribute(DialogView dialog) {
        // This method reads rl_content, so it needs initView to have bound the views first.
        super.initDialogAttribute(dialog);
        dialogView = dialog;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDialogDismissListener(this);
        dialog.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rl_content.getLayoutParams();
        // Anchor room: adds a small bottom margin and makes the window fullscreen. XINGYAN rooms
        // get a large margin, and every other room pins the content to the bottom with a medium
        // margin.
        if(roomType == RoomType.XINGXIU_LIVE_ANCHOR_ROOM){  // 主播端的问答
            lp.bottomMargin = PxUtil.dip2px(mContext,20.0f);
            Window window = dialogView.getDialog().getWindow();
            if(window != null){
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }else if(roomType == RoomType.XINGYAN_ANCHOR_ROOM || roomType == RoomType.XINGYAN_LIVE_ROOM){
            lp.bottomMargin = PxUtil.dip2px(mContext,182.0f);
        } else{
            // The -1 is RelativeLayout.TRUE, which turns the ALIGN_PARENT_BOTTOM rule on.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
            lp.bottomMargin = PxUtil.dip2px(mContext,72.0f);
        }
        rl_content.setLayoutParams(lp);
    }

    /**
     * hostId is stored for later answer submissions. The position is reset to 1 so paging always
     * starts at the first question.
     */
    public void show( String hostId) {
        super.show();
        this.hostId = hostId;
        this.anchorCurrentQuestionNo = 1;
        // Viewer rooms fetch one question at a time. All other rooms ask the presenter for the
        // full question list instead.
        if(roomType == RoomType.XINGXIU_LIVE_ROOM || roomType == RoomType.XINGYAN_LIVE_ROOM){
            requestQuestion();
        }else {
            presenter.datiInfo();
        }
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ib_close){
            dismissDialog();
        }else if(v.getId() == R.id.tv_read_detail){
            // A timestamp query parameter makes each open a distinct URL.
            String url = THREE_YEAR_ACTIVE_DETAIL + "?t=" + System.currentTimeMillis();
            if(roomType == RoomType.XINGXIU_LIVE_ANCHOR_ROOM){
                new HalfScreenWebViewDialog(mContext,5).showLoadWebView(url);
            }else if(roomType == RoomType.XINGYAN_ANCHOR_ROOM){
                new WebViewDialog(mContext,(AppServices) mContext.getApplicationContext(),url).show();
            }else{
                WebViewUtil.openPandaWebViewActivity(mContext,url);
            }
        }else if(v.getId() == R.id.tv_option_a){
            // Each option handler first checks that the current question has at least that many
            // options, so a missing or short list ignores the tap. It then sends the option's own
            // "no" value, not the letter, and records the letter so selectOption can compare it.
            // Finally, CLICKED locks all three options so the viewer cannot answer twice while the
            // reply is pending.
            if(currentDatiGetModel == null || currentDatiGetModel.getOption() == null || currentDatiGetModel.getOption().size() < 1){
                return;
            }
            currentOption = OPTION_A;
            List<ThreeYearDatiGetModel.OptionBean> optionList = currentDatiGetModel.getOption();
            presenter.datiAnwser(currentDatiGetModel.getQid(),optionList.get(0).getNo(),hostId);
            changeOptionViewStatus(OPTION_STATUS_CLICKED,null);
        }else if(v.getId() == R.id.tv_option_b){
            if(currentDatiGetModel == null || currentDatiGetModel.getOption() == null || currentDatiGetModel.getOption().size() < 2){
                return;
            }
            currentOption = OPTION_B;

            List<ThreeYearDatiGetModel.OptionBean> optionList = currentDatiGetModel.getOption();
            presenter.datiAnwser(currentDatiGetModel.getQid(),optionList.get(1).getNo(),hostId);
            changeOptionViewStatus(OPTION_STATUS_CLICKED,null);
        }else if(v.getId() == R.id.tv_option_c){
            if(currentDatiGetModel == null || currentDatiGetModel.getOption() == null || currentDatiGetModel.getOption().size() < 3){
                return;
            }
            currentOption = OPTION_C;
            List<ThreeYearDatiGetModel.OptionBean> optionList = currentDatiGetModel.getOption();
            presenter.datiAnwser(currentDatiGetModel.getQid(),optionList.get(2).getNo(),hostId);
            changeOptionViewStatus(OPTION_STATUS_CLICKED,null);
        }else if(v.getId() == R.id.bt_previous_question){
            // Paging stays within 1..list size, so taps at either end do nothing.
            if(anchorCurrentQuestionNo > 1){
                anchorCurrentQuestionNo--;
                anchorShowQuestion(anchorCurrentQuestionList);
            }
        }else if(v.getId() == R.id.bt_next_question){
            if(anchorCurrentQuestionList != null && anchorCurrentQuestionList.size() > anchorCurrentQuestionNo){
                anchorCurrentQuestionNo++;
                anchorShowQuestion(anchorCurrentQuestionList);
            }
        }
    }

    /**
     * 显示答题结束界面
     */
    @Override
    public void anwserOver() {
        changeIsAnwserViewStatus(false);
        XYEventBus.getEventBus().post(new ThreeYearAnwserOverEvent(1));
    }

    /**
     * 主播显示答案
     */
    @Override
    public void anchorShowQuestion(List<ThreeYearDatiInfoModel> anchorCurrentQuestionList) {
        // The list is stored before the empty check, so the previous and next handlers always see
        // the latest list, even an empty one.
        this.anchorCurrentQuestionList = anchorCurrentQuestionList;
        if(anchorCurrentQuestionList == null || anchorCurrentQuestionList.size() == 0){
            return;
        }
        changeOptionViewStatus(OPTION_STATUS_CLICKED,null);
        changeIsAnwserViewStatus(true);

        // Guards against a stale position after a shorter list arrives. Question 3 of a two-item
        // list shows nothing new.
        if(anchorCurrentQuestionList.size() >= anchorCurrentQuestionNo){
            ThreeYearDatiInfoModel datiInfoModel = anchorCurrentQuestionList.get(anchorCurrentQuestionNo - 1);
            // The counter is set as plain text and then restyled. For question 3 of 10, "3/" is
            // drawn black and "10" grey.
            this.tv_question_num.setText(anchorCurrentQuestionNo +"/" + anchorCurrentQuestionList.size());
            TextSpanUtils.setTextWithSpan(tv_question_num,
                    TextSpanUtils.TextSpan.holder(anchorCurrentQuestionNo + "/",new ForegroundColorSpan(Color.parseColor("#000000"))),
                    TextSpanUtils.TextSpan.holder(anchorCurrentQuestionList.size() + "",new ForegroundColorSpan(Color.parseColor("#D8D8D8")))
        );

            // The first position is tested before the last, so previous looks disabled on question
            // 1 and next looks disabled on the final question.
            if(anchorCurrentQuestionNo == 1){
                this.bt_previous_question.setBackgroundResource(R.drawable.hd_dialog_three_year_unable_click_bg);
                this.bt_next_question.setBackgroundResource(R.drawable.hd_dialog_three_year_enable_click_bg);
            }else if(anchorCurrentQuestionList.size() == anchorCurrentQuestionNo){
                this.bt_previous_question.setBackgroundResource(R.drawable.hd_dialog_three_year_enable_click_bg);
                this.bt_next_question.setBackgroundResource(R.drawable.hd_dialog_three_year_unable_click_bg);
            }else{
                this.bt_previous_question.setBackgroundResource(R.drawable.hd_dialog_three_year_enable_click_bg);
                this.bt_next_question.setBackgroundResource(R.drawable.hd_dialog_three_year_enable_click_bg);
            }

            // A null title, or the literal text "null", shows only the number. Question 2 titled
            // "X" shows as "2.X".
            if(datiInfoModel.getTitle() == null || "null".equals(datiInfoModel.getTitle())){
                this.tv_question_title.setText(anchorCurrentQuestionNo + ".");
            }else{
                this.tv_question_title.setText(anchorCurrentQuestionNo +"." + datiInfoModel.getTitle());
            }
            List<ThreeYearDatiInfoModel.OptionBean> options  = datiInfoModel.getOption();
            // Each option shows as its number, a dot and its text. Slots beyond the list size keep
            // whatever text they had before.
            if(options != null){
                if(options.size() >= 1){
                    String strA = options.get(0).getNo() + "."+ options.get(0).getText();
                    this.tv_option_a.setText(strA);
                }
                if(options.size() >= 2){
                    String strB = options.get(1).getNo() + "."+ options.get(1).getText();
                    this.tv_option_b.setText(strB);
                }
                if(options.size() >= 3){
                    String strC = options.get(2).getNo() + "."+ options.get(2).getText();
                    this.tv_option_c.setText(strC);
                }
            }

            // Only the option matching the answer letter is marked right. An unknown letter leaves
            // all three in their plain state.
            switch (datiInfoModel.getAnswer()){
                case OPTION_A:
                    changeOptionViewStatus(OPTION_STATUS_RIGHT,tv_option_a);
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_b);
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_c);
                    break;
                case OPTION_B:
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_a);
                    changeOptionViewStatus(OPTION_STATUS_RIGHT,tv_option_b);
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_c);
                    break;
                case OPTION_C:
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_a);
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_b);
                    changeOptionViewStatus(OPTION_STATUS_RIGHT,tv_option_c);
                    break;
                default:
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_a);
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_b);
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_c);
                    break;
            }

        }

    }

    @Override
    public void dismiss() {
        dismissDialog();
    }


    @Override
    public void userShowQuestion(ThreeYearDatiGetModel datiGetModel) {
        // Clears any pending tick or delayed fetch from the previous question, so an old timer
        // cannot fire against the new one.
        removeCountdownMessage(ANWSER_COUNT_DWON);
        removeCountdownMessage(REQUEST_NEXT_QUESTION);
        this.currentDatiGetModel = datiGetModel;
        this.currentOption = "";
        if(datiGetModel != null){
            changeIsAnwserViewStatus(true);

            // The server's timeout becomes both the ring's maximum and the starting count. With a
            // timeout of 15, the ring shows 15, 14, … 0 at one-second steps, and the next fetch is
            // requested one tick after 0.
            COUNT_DOWN_MAX_VALUE = datiGetModel.getTimeout();
            progressView.setMaxVlue(COUNT_DOWN_MAX_VALUE);
            mProgress =  COUNT_DOWN_MAX_VALUE;
            refreshProgress();
            // The counter shows "current/total", for example "4/10".
            this.tv_question_num.setText(datiGetModel.getCurrent() +"/" +datiGetModel.getTotal() );
            if(datiGetModel.getTitle() == null || "null".equals( datiGetModel.getTitle())){
                this.tv_question_title.setText(datiGetModel.getCurrent() +".");
            }else{
                this.tv_question_title.setText(datiGetModel.getCurrent() +"." + datiGetModel.getTitle());
            }
            List<ThreeYearDatiGetModel.OptionBean> options  = datiGetModel.getOption();
            if(options != null){
                if(options.size() >= 1){
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_a);
                    String strA = options.get(0).getNo() + "."+ options.get(0).getText();
                    this.tv_option_a.setText(strA);
                }
                if(options.size() >= 2){
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_a);
                    String strB = options.get(1).getNo() + "."+ options.get(1).getText();
                    this.tv_option_b.setText(strB);
                }
                if(options.size() >= 3){
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_a);
                    String strC = options.get(2).getNo() + "."+ options.get(2).getText();
                    this.tv_option_c.setText(strC);
                }
            }
        }

    }

    @Override
    public void requestQuestion() {
        // Drops a pending countdown tick, so the old question's timer stops while the new one is
        // fetched.
        removeCountdownMessage(ANWSER_COUNT_DWON);
        presenter.datiGet();
    }

    @Override
    public void requestFail() {
        // Hides both the quiz and the finished panel, leaving only the failure panel visible.
        this.rl_anwser_over.setVisibility(View.GONE);
        this.rl_anwsering_status.setVisibility(View.GONE);
        this.rl_failure.setVisibility(View.VISIBLE);
    }

    @Override
    public void initOption() {
        // Unlocks and restyles all three options, undoing a CLICKED lock.
        tv_option_a.setClickable(true);
        tv_option_b.setClickable(true);
        tv_option_c.setClickable(true);
        changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_a);
        changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_b);
        changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_c);
    }

    /**
     * 此题选项回复
     */
    @Override
    public void selectOption(ThreeYearDatiAnwserModel datiAnwserModel) {
        if(datiAnwserModel == null){
            return ;
        }

        // The comparison ignores case and picks which toast to show. With no option chosen,
        // currentOption is "" and the "wrong" toast appears.
        if(currentOption != null && currentOption.equalsIgnoreCase(datiAnwserModel.getAnswer())){
            ToastUtil.show(mContext,mContext.getResources().getString(R.string.hd_three_year_anwser_right_get_ten));
        }else{
            ToastUtil.show(mContext,mContext.getResources().getString(R.string.hd_three_year_anwser_wrong_not_lose_heart));
        }


        // Colours the options after an answer. A right choice turns green with the other two
        // plain. A wrong choice is marked wrong, the correct letter is marked right, and the third
        // is reset. For example, choosing B when the answer is "a" marks B wrong, A right and C
        // plain. If the answer is not A, B or C, only the chosen option is marked wrong.
        if(OPTION_A.equals(currentOption) ){
            if(OPTION_A.equals(datiAnwserModel.getAnswer().toUpperCase())){
                changeOptionViewStatus(OPTION_STATUS_RIGHT,tv_option_a);
                changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_b);
                changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_c);
            }else {
                changeOptionViewStatus(OPTION_STATUS_WRONG,tv_option_a);
                if(OPTION_B.equals(datiAnwserModel.getAnswer().toUpperCase())){
                    changeOptionViewStatus(OPTION_STATUS_RIGHT,tv_option_b);
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_c);
                }else if(OPTION_C.equals(datiAnwserModel.getAnswer().toUpperCase())){
                    changeOptionViewStatus(OPTION_STATUS_RIGHT,tv_option_c);
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_b);
                }
            }
        }else if(OPTION_B.equals(currentOption)){
            if(OPTION_B.equals(datiAnwserModel.getAnswer().toUpperCase())){
                changeOptionViewStatus(OPTION_STATUS_RIGHT,tv_option_b);
                changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_a);
                changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_c);
            }else {
                changeOptionViewStatus(OPTION_STATUS_WRONG,tv_option_b);
                if(OPTION_A.equals(datiAnwserModel.getAnswer().toUpperCase())){
                    changeOptionViewStatus(OPTION_STATUS_RIGHT,tv_option_a);
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_c);
                }else if(OPTION_C.equals(datiAnwserModel.getAnswer().toUpperCase())){
                    changeOptionViewStatus(OPTION_STATUS_RIGHT,tv_option_c);
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_a);
                }
            }
        }else if(OPTION_C.equals(currentOption)){
            if(OPTION_C.equals(datiAnwserModel.getAnswer().toUpperCase())){
                changeOptionViewStatus(OPTION_STATUS_RIGHT,tv_option_c);
                changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_b);
                changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_a);
            }else {
                changeOptionViewStatus(OPTION_STATUS_WRONG,tv_option_c);
                if(OPTION_A.equals(datiAnwserModel.getAnswer().toUpperCase())){
                    changeOptionViewStatus(OPTION_STATUS_RIGHT,tv_option_a);
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_b);
                }else if(OPTION_B.equals(datiAnwserModel.getAnswer().toUpperCase())){
                    changeOptionViewStatus(OPTION_STATUS_RIGHT,tv_option_b);
                    changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_a);
                }
            }
        }
        // Fetches the next question three seconds after the result is shown, whether or not the
        // countdown has run out.
        countDowHandler.sendEmptyMessageDelayed(REQUEST_NEXT_QUESTION,HANDLER_NEXT_QUESTION_DELAY);
    }

    /**
     * INIT, RIGHT and WRONG restyle the given view and need it to be non-null. CLICKED ignores the
     * view, which is why callers pass null for it.
     */
    private void changeOptionViewStatus(int status,TextView v){
        switch(status){
            case OPTION_STATUS_INIT:
                v.setBackgroundResource(R.drawable.hd_three_year_anwser_init_bg);
                v.setTextColor(mContext.getResources().getColor(R.color.black21));
                v.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                break;
            case OPTION_STATUS_RIGHT:
                v.setBackgroundResource(R.drawable.hd_three_year_anwser_right_bg);
                v.setTextColor(mContext.getResources().getColor(R.color.white));
                v.setCompoundDrawablesWithIntrinsicBounds(null,null,mContext.getResources().getDrawable(R.drawable.hd_three_year_anwser_right),null);
                break;
            case OPTION_STATUS_WRONG:
                v.setBackgroundResource(R.drawable.hd_three_year_anwser_wrong_bg);
                v.setTextColor(mContext.getResources().getColor(R.color.white));
                v.setCompoundDrawablesWithIntrinsicBounds(null,null,mContext.getResources().getDrawable(R.drawable.hd_three_year_anwser_wrong),null);
                break;
            case OPTION_STATUS_CLICKED:
                tv_option_a.setClickable(false);
                tv_option_b.setClickable(false);
                tv_option_c.setClickable(false);
                break;
            default:
                break;
        }
    }


    /**
     * 答题中，答题结束状态切换
     */
    private void changeIsAnwserViewStatus(boolean isDati){
        if(isDati){
            this.rl_anwser_over.setVisibility(View.GONE);
            this.rl_anwsering_status.setVisibility(View.VISIBLE);
            this.rl_failure.setVisibility(View.GONE);

            // The countdown ring is shown only in viewer rooms, and the paging buttons only in
            // anchor rooms.
            if(roomType == RoomType.XINGYAN_LIVE_ROOM || roomType == RoomType.XINGXIU_LIVE_ROOM){
                progressView.setVisibility(View.VISIBLE);
            } else{
                progressView.setVisibility(View.GONE);
            }

            if(roomType == RoomType.XINGXIU_LIVE_ANCHOR_ROOM || roomType == RoomType.XINGYAN_ANCHOR_ROOM){
                ll_anchor_control_question.setVisibility(View.VISIBLE);
            }else{
                ll_anchor_control_question.setVisibility(View.GONE);
            }
            // Entering the answering state always unlocks and resets all three options.
            tv_option_a.setClickable(true);
            tv_option_b.setClickable(true);
            tv_option_c.setClickable(true);
            changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_a);
            changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_b);
            changeOptionViewStatus(OPTION_STATUS_INIT,tv_option_c);

        }else{
            this.rl_anwser_over.setVisibility(View.VISIBLE);
            this.rl_anwsering_status.setVisibility(View.GONE);
            this.progressView.setVisibility(View.GONE);
            this.ll_anchor_control_question.setVisibility(View.GONE);
            this.rl_failure.setVisibility(View.GONE);
            // Shows the start of the next hour as the next question time. Hour 23 becomes
            // "00:00:00" and hour 9 becomes "10:00:00", with no zero padding, so hour 8 gives
            // "9:00:00".
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if(hour == 23){
                tv_next_question_time.setText("00:00:00");
            }else{
                tv_next_question_time.setText(String.valueOf(hour+1) +":00:00");
            }
        }

    }
    /**
     * Each tick draws the current count, schedules the next tick and then decrements, so a count
     * of 15 produces 16 draws down to 0. Once the count drops below zero, the next question is
     * requested while current ≤ total. Otherwise ticking stops.
     */
    private void refreshProgress(){

        if(countDowHandler != null && mProgress >= 0){
            progressView.setProgress(mProgress);
            countDowHandler.sendEmptyMessageDelayed(ANWSER_COUNT_DWON,HANDLER_COUNT_DOWN_INTERVAL);
            mProgress--;
        }else{
            if(currentDatiGetModel != null && currentDatiGetModel.getCurrent() <= currentDatiGetModel.getTotal()){
                requestQuestion();
            }else{
                removeCountdownMessage(ANWSER_COUNT_DWON);
            }
        }
    }

    /**
     * 释放此handler 的资源
     */
    private void removeCountdownMessage(int what){
        // Removes only queued messages with the given code and leaves the other timer in place.
        if(countDowHandler != null){
            if(countDowHandler.hasMessages(what)){
                countDowHandler.removeMessages(what);
            }
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops both timers and clears question state, so reopening the dialog starts fresh and
        // late messages find nothing to act on.
        removeCountdownMessage(ANWSER_COUNT_DWON);
        removeCountdownMessage(REQUEST_NEXT_QUESTION);
        currentOption = "";
        currentDatiGetModel = null;
        anchorCurrentQuestionList = null;
        anchorCurrentQuestionNo = 0;
        rl_anwser_over.setVisibility(View.GONE);
        rl_anwsering_status.setVisibility(View.GONE);
        ll_anchor_control_question.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * The handler is static and reaches the dialog only through a SoftReference, so queued
     * messages do not hold the dialog strongly. It is bound to the looper of the thread that
     * builds the dialog.
     */
    private static class CountDowHandler extends Handler {
        private SoftReference<ThreeYearAnwserDialog> softReference;

        public CountDowHandler(ThreeYearAnwserDialog dialog) {
            softReference = new SoftReference<ThreeYearAnwserDialog>(dialog);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the dialog has been reclaimed, the message is dropped. Otherwise a tick message
            // advances the countdown and a fetch message requests the next question.
            ThreeYearAnwserDialog dialog = softReference.get() != null ? softReference.get():null;
            if(dialog != null && msg != null){
                if(msg.what == ANWSER_COUNT_DWON ){
                    softReference.get().refreshProgress();
                }else if(msg.what == REQUEST_NEXT_QUESTION){
                    softReference.get().requestQuestion();
                }
            }
        }
    }

}
