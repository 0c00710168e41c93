/*
 * Shows a blue-versus-red guess as a compound view inflated from a layout, and redraws it for four
 * status codes. Status "1" shows clickable coloured cards, "2" grey cards that take no clicks, "0"
 * grey cards with their own status image, and "3" hides both cards and shows one result card for
 * the winning side. State lives in fields (guess id, status, rates, support counts, winner) that
 * setGuessData fills first. Later bus events are parsed from JSON with GsonUtil and dropped unless
 * their gid matches the stored one; a matching event updates the fields and calls the view method
 * for its status. Blue maps to option "a" and winResult 1, red to option "b" and winResult 2.
 */
package tv.panda.hudong.library.biz.guess;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.Utils;

/**
 * <pre>
 *     desc  : 竞猜模块
 * </pre>
 */

public class GuessLayout extends RelativeLayout {

    private ImageView mLayoutGuessClose;
    private TextView mLayoutGuessStatue;
    private TextView mLayoutGuessTitle;
    private TextView mLayoutGuessDetailOrLog;
    private RelativeLayout mLayoutGuessVote;
    private GuessShowView mLayoutGuessBlue;
    private GuessShowView mLayoutGuessRed;
    private ImageView mLayoutGuessVsTipImg;
    private GuessShowView mLayoutGuessResult;

    /**
     * Defaults shown until setGuessData or a rate change supplies real values: both rates 1.0 and
     * both support counts 0.
     */
    private float blueRate = 1.0f;
    private float redRate = 1.0f;
    private long blueSupportLong = 0L;
    private long redSupportLong = 0L;
    /**
     * Status code read by syncGuess to pick the view; handleGuess also reads it to decide whether
     * to derive winResult, so it must be assigned before handleGuess runs.
     */
    private String status;//竞猜状态
    /**
     * 1 means blue/option a and 2 means red/option b; while it is 0 the result card gets no
     * side-specific colours, numbers or title.
     */
    private int winResult; //盈利方
    /**
     * Every event handler compares the incoming gid with this one and returns on a mismatch; while
     * this is still null, equals returns false, so every event is dropped.
     */
    private String gid; //竞猜ID
    /**
     * Raw result string from GuessBean; only handleGuess reads it, and only when status is "3".
     */
    private String guessresult;

    /**
     * Every constructor ends in init, so the child views are looked up before any setter can be
     * called.
     */
    public GuessLayout(Context context) {
        super(context);
        init();
    }

    public GuessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuessLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GuessLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * layout初始化
     */
    private void init() {
        // Inflates with this layout as root and attaches the result, so the lookups below search
        // its new children; findViewById returns null for an id absent from that layout, which is
        // why later methods null-check each view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hd_layout_guess, this, true);
        mLayoutGuessTitle = (TextView) view.findViewById(R.id.hd_layout_guess_title);
        mLayoutGuessClose = (ImageView) view.findViewById(R.id.hd_layout_guess_close);
        mLayoutGuessVote = (RelativeLayout) view.findViewById(R.id.hd_layout_guess_vote);
        mLayoutGuessBlue = (GuessShowView) view.findViewById(R.id.hd_layout_guess_blue);
        mLayoutGuessRed = (GuessShowView) view.findViewById(R.id.hd_layout_guess_red);
        mLayoutGuessResult = (GuessShowView) view.findViewById(R.id.hd_layout_guess_result);
        mLayoutGuessVsTipImg = (ImageView) view.findViewById(R.id.hd_layout_guess_vs_tip_img);
        mLayoutGuessStatue = (TextView) view.findViewById(R.id.hd_layout_guess_statue);
        mLayoutGuessDetailOrLog = (TextView) view.findViewById(R.id.hd_layout_guess_detail_or_log);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration on attach and unregistration on detach mean the onEventMainThread handlers
        // below are meant to run only while this view sits in a window.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HDLogger.d("onDetachedFromWindow");
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * 赔率改变
     *
     * @param event 事件消息
     */
    public void onEventMainThread(GuessRateChangeEvent event) {
        // Null events and empty payloads are dropped before any parsing.
        if (event == null || TextUtils.isEmpty(event.msgBody)) {
            return;
        }
        GuessRateChange rateChange = (GuessRateChange) GsonUtil.fromJson(event.msgBody, GuessRateChange.class);
        HDLogger.d("GuessRateChangeEvent");
        setGuessRateChange(rateChange);
    }

    /**
     * Ignores a null parse, another gid or a payload missing either option. Otherwise a rate
     * change always forces status "1", so handleGuess never takes its winner branch here, and the
     * open view is redrawn with the new rates and support counts.
     */
    private void setGuessRateChange(GuessRateChange rateChange) {
        // 校验是否同一直播间内容
        if (rateChange == null || !rateChange.gid.equals(gid) || rateChange.options.a == null || rateChange.options.b == null) {
            return;
        }
        status = "1";
        // Must follow the status assignment, because handleGuess reads status.
        handleGuess(rateChange.options);
        setGuessIngView();
    }

    /**
     * 竞猜结束
     *
     * @param event 事件消息
     */
    public void onEventMainThread(GuessEdEvent event) {
        if (event == null || TextUtils.isEmpty(event.msgBody)) {
            return;
        }
        GuessEdBean guessEdBean = (GuessEdBean) GsonUtil.fromJson(event.msgBody, GuessEdBean.class);
        // Same filter as a rate change: a wrong gid or a missing option ends handling without
        // touching any field.
        if (guessEdBean == null || !guessEdBean.gid.equals(gid)
                || guessEdBean.options.a == null || guessEdBean.options.b == null) { //判断是否是同一个直播间内容
            return;
        }
        HDLogger.d("GuessEdEvent");
        // Status "2" is set before handleGuess, so the final rates and support are stored but
        // winResult is not derived; the cards then turn grey and stop taking clicks.
        status = "2";
        handleGuess(guessEdBean.options);
        setGuessEdView();
    }

    /**
     * 竞猜结果公布
     *
     * @param event 事件消息
     */
    public void onEventMainThread(GuessOpenEvent event) {
        if (event == null || TextUtils.isEmpty(event.msgBody)) {
            return;
        }
        // The open message never reaches handleGuess, so the result card shows the rates and
        // support stored by the last earlier update.
        GuessOpenBean guessBean = (GuessOpenBean) GsonUtil.fromJson(event.msgBody, GuessOpenBean.class);
        //校验对应竞猜场次
        if (guessBean == null || !guessBean.gid.equals(gid)) {
            return;
        }
        HDLogger.d("GuessOpenEvent ");
        status = "3";
        // Only "a" and "b" change winResult; any other value keeps the previous winner, whereas
        // handleGuess treats every non-"a" result as red.
        if (guessBean.guessresult.equals("a")) {
            winResult = 1;
        } else if (guessBean.guessresult.equals("b")) {
            winResult = 2;
        }
        setGuessResultWinView();
    }

    /**
     * 竞猜流盘
     *
     * @param event 事件消息
     */
    public void onEventMainThread(GuessStreamEvent event) {
        if (event == null || TextUtils.isEmpty(event.msgBody)) {
            return;
        }
        GuessStreamBean guessBean = (GuessStreamBean) GsonUtil.fromJson(event.msgBody, GuessStreamBean.class);
        //校验对应竞猜场次
        if (guessBean == null || !guessBean.gid.equals(gid)) {
            return;
        }
        HDLogger.d("GuessOpenEvent ");
        // Status "0" keeps the stored rates and support and only restyles the cards; no winner is
        // derived.
        status = "0";
        setGuessResultStreamView();
    }

    /**
     * 设置竞猜控件点击监听(实际上就是BlueView,RedView)
     *
     * @param clickListener view响应
     */
    public void setGuessClickListener(OnClickListener clickListener) {
        // One listener serves both cards, so it must tell them apart by the clicked view.
        // Android's setOnClickListener also marks a view clickable, so calling this after a closed
        // or status-"0" view has been drawn makes the grey cards clickable again until the next
        // redraw.
        if (mLayoutGuessRed != null) {
            mLayoutGuessRed.setOnClickListener(clickListener);
        }
        if (mLayoutGuessBlue != null) {
            mLayoutGuessBlue.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置详情或者竞猜记录点击监听
     *
     * @param clickListener view响应
     */
    public void setGuessDeatilClickListener(OnClickListener clickListener) {
        // The same text view serves both the detail and the log action; setGuessLogTip decides
        // which label it shows.
        if (mLayoutGuessDetailOrLog != null) {
            mLayoutGuessDetailOrLog.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置竞猜关闭点击监听
     *
     * @param clickListener view响应
     */
    public void setGuessCloseClickListener(OnClickListener clickListener) {
        if (mLayoutGuessClose != null) {
            mLayoutGuessClose.setOnClickListener(clickListener);
        }
    }

    /**
     * 得到蓝方赔率
     *
     * @return 返回蓝方赔率值
     */
    public float getBlueRate() {
        // Latest ratio of option a, written by setGuessData or handleGuess; 1.0 before either has
        // run.
        return blueRate;
    }

    /**
     * 得到红方赔率
     *
     * @return 返回红方赔率值
     */
    public float getRedRate() {
        // Latest ratio of option b, kept the same way as the blue one.
        return redRate;
    }

    /**
     * 设置当前竞猜所有参数
     *
     * @param gid             竞猜ID
     * @param status          竞猜状态
     * @param winResult       竞猜胜利方
     * @param blueRate        蓝方赔率
     * @param redRate         红方赔率
     * @param blueSupportLong 蓝方助威力量
     * @param redSupportLong  红方助威力量
     */
    public void setGuessData(String gid, String status, int winResult, float blueRate, float redRate
            , long blueSupportLong, long redSupportLong) {
        // Stores every argument as given, overwriting anything handleGuess derived, then redraws
        // for the status; only the four known codes change what is on screen.
        this.gid = gid;
        this.winResult = winResult;
        this.status = status;
        this.blueRate = blueRate;
        this.redRate = redRate;
        this.blueSupportLong = blueSupportLong;
        this.redSupportLong = redSupportLong;
        syncGuess(status);
    }

    /**
     * 校验状态属于哪个阶段
     *
     * @param status 竞猜状态
     */
    private void syncGuess(String status) {
        // Java's switch on a String requires a non-null status. Unknown codes only log an error
        // and leave the current view unchanged.
        switch (status) {
            case "1":
                setGuessIngView();
                break;
            case "2":
                setGuessEdView();
                break;
            case "3":
                setGuessResultWinView();
                break;
            case "0":
                setGuessResultStreamView();
                break;
            default:
                HDLogger.e("status is no support");
                break;
        }
    }

    /**
     * 竞猜界面中
     */
    private void setGuessIngView() {
        // The three card states hide the result card; setGuessResultWinView is the only path that
        // shows it and hides the cards and VS image instead.
        if (mLayoutGuessResult != null) {
            mLayoutGuessResult.setVisibility(GONE);
        }

        if (mLayoutGuessVote != null) {
            //元素被移除，重新设置布局
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mLayoutGuessVote.getLayoutParams();
            // Mutates the existing LayoutParams in place: Utils.d2p with 18.33 in the card states
            // and with 10 in the result state.
            marginLayoutParams.bottomMargin = Utils.d2p(getContext(), 18.33f);
        }

        // Blue
        if (mLayoutGuessBlue != null) {
            //竞猜未结束元素需要重新调整
            mLayoutGuessBlue.setVisibility(VISIBLE);
            // Cards are clickable only in status "1"; the closed and status-"0" views set false,
            // so taps on the cards produce no click.
            mLayoutGuessBlue.setClickable(true);
            //Title
            mLayoutGuessBlue.setGuessShowTitleColor(getContext().getResources().getColor(R.color.white));
            mLayoutGuessBlue.setGuessShowTitleBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.hd_layout_guess_blue_title_bg));
            //Rate
            mLayoutGuessBlue.setGuessShowRateColor(getContext().getResources().getColor(R.color.blue15));
            mLayoutGuessBlue.setGuessShowRateNumber(blueRate);
            // Cards use rate text size 17 in every card state, while the result card uses 35 for
            // the rate and 17 for the title.
            mLayoutGuessBlue.setGuessRateSize(17);
            //Support
            mLayoutGuessBlue.setGuessShowSupportNumber(blueSupportLong);
            mLayoutGuessBlue.setBackgroundResource(R.drawable.hd_layout_guess_vote_blue_bg);
        }

        // Red
        if (mLayoutGuessRed != null) {
            //竞猜未结束元素需要重新调整
            mLayoutGuessRed.setVisibility(VISIBLE);
            mLayoutGuessRed.setClickable(true);
            //Title
            mLayoutGuessRed.setGuessShowTitleColor(getContext().getResources().getColor(R.color.white));
            mLayoutGuessRed.setGuessShowTitleBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.hd_layout_guess_red_title_bg));
            //Rate
            mLayoutGuessRed.setGuessShowRateColor(getContext().getResources().getColor(R.color.red25));
            mLayoutGuessRed.setGuessShowRateNumber(redRate);
            mLayoutGuessRed.setGuessRateSize(17);
            //Support
            mLayoutGuessRed.setGuessShowSupportNumber(redSupportLong);
            mLayoutGuessRed.setBackgroundResource(R.drawable.hd_layout_guess_vote_red_bg);
        }

        //VS状态栏
        if (mLayoutGuessVsTipImg != null) {
            mLayoutGuessVsTipImg.setVisibility(VISIBLE);
            mLayoutGuessVsTipImg.setImageResource(R.drawable.hd_layout_guess_vs_ing);
        }

        //更改明亮文本框以及字体
        if (mLayoutGuessStatue != null) {
            mLayoutGuessStatue.setBackgroundResource(R.drawable.hd_layout_guess_status_ing);
            mLayoutGuessStatue.setText(R.string.hd_layout_guess_status_ing);
        }
    }

    /**
     * 竞猜界面停止
     */
    private void setGuessEdView() {
        // Differs from the open view only in non-clickable cards, grey title and card backgrounds,
        // and the status text; the rate numbers keep their blue and red colours.
        if (mLayoutGuessResult != null) {
            mLayoutGuessResult.setVisibility(GONE);
        }

        if (mLayoutGuessVote != null) {
            //元素被移除，重新设置布局
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mLayoutGuessVote.getLayoutParams();
            marginLayoutParams.bottomMargin = Utils.d2p(getContext(), 18.33f);
        }

        // Blue
        if (mLayoutGuessBlue != null) {
            //竞猜未结束元素需要重新调整
            mLayoutGuessBlue.setVisibility(VISIBLE);
            mLayoutGuessBlue.setClickable(false);
            //Title
            mLayoutGuessBlue.setGuessShowTitleColor(getContext().getResources().getColor(R.color.white));
            mLayoutGuessBlue.setGuessShowTitleBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.hd_layout_guess_grey_title_bg));
            //Rate
            mLayoutGuessBlue.setGuessShowRateColor(getContext().getResources().getColor(R.color.blue15));
            mLayoutGuessBlue.setGuessShowRateNumber(blueRate);
            mLayoutGuessBlue.setGuessRateSize(17);
            //Support
            mLayoutGuessBlue.setGuessShowSupportNumber(blueSupportLong);
            mLayoutGuessBlue.setBackgroundResource(R.drawable.hd_layout_guess_vote_grey_bg);
        }

        // Red
        if (mLayoutGuessRed != null) {
            //竞猜未结束元素需要重新调整
            mLayoutGuessRed.setVisibility(VISIBLE);
            mLayoutGuessRed.setClickable(false);
            //Title
            mLayoutGuessRed.setGuessShowTitleColor(getContext().getResources().getColor(R.color.white));
            mLayoutGuessRed.setGuessShowTitleBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.hd_layout_guess_grey_title_bg));
            //Rate
            mLayoutGuessRed.setGuessShowRateColor(getContext().getResources().getColor(R.color.red25));
            mLayoutGuessRed.setGuessShowRateNumber(redRate);
            mLayoutGuessRed.setGuessRateSize(17);
            //Support
            mLayoutGuessRed.setGuessShowSupportNumber(redSupportLong);
            mLayoutGuessRed.setBackgroundResource(R.drawable.hd_layout_guess_vote_grey_bg);
        }

        //VS状态栏
        if (mLayoutGuessVsTipImg != null) {
            mLayoutGuessVsTipImg.setVisibility(VISIBLE);
            mLayoutGuessVsTipImg.setImageResource(R.drawable.hd_layout_guess_vs_ing);
        }

        //更改明亮文本框以及字体
        if (mLayoutGuessStatue != null) {
            // Status label switches to the closed background and text, while the VS image stays
            // the same as in the open state.
            mLayoutGuessStatue.setBackgroundResource(R.drawable.hd_layout_guess_status_ed);
            mLayoutGuessStatue.setText(R.string.hd_layout_guess_status_ed);
        }
    }

    /**
     * 竞猜界面流盘
     */
    private void setGuessResultStreamView() {
        // Like the closed view, but both rate numbers turn grey40 and the VS image and status
        // label use their own status-"0" resources.
        if (mLayoutGuessResult != null) {
            mLayoutGuessResult.setVisibility(GONE);
        }

        if (mLayoutGuessVote != null) {
            //元素被移除，重新设置布局
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mLayoutGuessVote.getLayoutParams();
            marginLayoutParams.bottomMargin = Utils.d2p(getContext(), 18.33f);
        }

        // Blue
        if (mLayoutGuessBlue != null) {
            //竞猜未结束元素需要重新调整
            mLayoutGuessBlue.setVisibility(VISIBLE);
            mLayoutGuessBlue.setClickable(false);
            //Rate
            mLayoutGuessBlue.setGuessShowRateNumber(blueRate);
            //Title
            mLayoutGuessBlue.setGuessShowTitleColor(getContext().getResources().getColor(R.color.white));
            mLayoutGuessBlue.setGuessShowTitleBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.hd_layout_guess_grey_title_bg));
            mLayoutGuessBlue.setGuessShowRateColor(getContext().getResources().getColor(R.color.grey40));
            //Support
            mLayoutGuessBlue.setGuessShowSupportNumber(blueSupportLong);
            mLayoutGuessBlue.setGuessRateSize(17);
            mLayoutGuessBlue.setBackgroundResource(R.drawable.hd_layout_guess_vote_grey_bg);
        }

        // Red
        if (mLayoutGuessRed != null) {
            //竞猜未结束元素需要重新调整
            mLayoutGuessRed.setVisibility(VISIBLE);
            mLayoutGuessRed.setClickable(false);
            //Rate
            mLayoutGuessRed.setGuessShowRateNumber(redRate);
            mLayoutGuessRed.setGuessShowTitleColor(getContext().getResources().getColor(R.color.white));
            mLayoutGuessRed.setGuessShowTitleBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.hd_layout_guess_grey_title_bg));
            mLayoutGuessRed.setGuessShowRateColor(getContext().getResources().getColor(R.color.grey40));
            //Support
            mLayoutGuessRed.setGuessShowSupportNumber(redSupportLong);
            mLayoutGuessRed.setGuessRateSize(17);
            mLayoutGuessRed.setBackgroundResource(R.drawable.hd_layout_guess_vote_grey_bg);
        }

        //VS状态栏
        if (mLayoutGuessVsTipImg != null) {
            mLayoutGuessVsTipImg.setVisibility(VISIBLE);
            mLayoutGuessVsTipImg.setImageResource(R.drawable.hd_layout_guess_vs_result_stream);
        }

        //更改明亮文本框以及字体
        if (mLayoutGuessStatue != null) {
            mLayoutGuessStatue.setBackgroundResource(R.drawable.hd_layout_guess_result_stream_bg);
            mLayoutGuessStatue.setText(R.string.hd_layout_guess_status_result_stream_tip);
        }
    }

    /**
     * 竞猜界面结果初始
     */
    private void setGuessResultWinView() {
        // Hides both cards and the VS image and shrinks the vote margin to 10 before showing the
        // single result card. Example: winResult 2 with redRate 1.8 and redSupportLong 500 shows
        // 1.8 and 500 in red25 under the red title.
        if (mLayoutGuessRed != null) {
            mLayoutGuessRed.setVisibility(GONE);
        }

        if (mLayoutGuessBlue != null) {
            mLayoutGuessBlue.setVisibility(GONE);
        }

        if (mLayoutGuessVsTipImg != null) {
            mLayoutGuessVsTipImg.setVisibility(GONE);
        }

        if (mLayoutGuessVote != null) {
            //元素被移除，重新设置布局
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mLayoutGuessVote.getLayoutParams();
            marginLayoutParams.bottomMargin = Utils.d2p(getContext(), 10f);
        }

        // Result
        if (mLayoutGuessResult != null) {
            mLayoutGuessResult.setVisibility(VISIBLE);
            // Clears the card background and title background so the result card does not carry a
            // vote card's styling.
            mLayoutGuessResult.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            mLayoutGuessResult.setGuessShowTitleBackgroundDrawable(null);
            mLayoutGuessResult.setGuessShowTitleSize(17);
            mLayoutGuessResult.setGuessRateSize(35);
            // With winResult neither 1 nor 2, the card keeps its earlier colours, numbers and
            // title and gets only the common styling above.
            if (winResult == 1) {
                // 蓝方
                mLayoutGuessResult.setGuessShowTitleColor(getContext().getResources().getColor(R.color.blue16));
                mLayoutGuessResult.setGuessShowRateColor(getContext().getResources().getColor(R.color.blue16));
                mLayoutGuessResult.setGuessShowRateNumber(blueRate);
                mLayoutGuessResult.setGuessShowSupportNumber(blueSupportLong);
                mLayoutGuessResult.setGuessShowTitleText(getContext().getResources().getString(R.string.hd_layout_guess_blue_tip));
            } else if (winResult == 2) {
                // 红方
                mLayoutGuessResult.setGuessShowTitleColor(getContext().getResources().getColor(R.color.red25));
                mLayoutGuessResult.setGuessShowRateColor(getContext().getResources().getColor(R.color.red25));
                mLayoutGuessResult.setGuessShowRateNumber(redRate);
                mLayoutGuessResult.setGuessShowSupportNumber(redSupportLong);
                mLayoutGuessResult.setGuessShowTitleText(getContext().getResources().getString(R.string.hd_layout_guess_red_tip));
            }
        }

        //更改明亮文本框以及字体
        if (mLayoutGuessStatue != null) {
            // Shares its status background with the status-"0" view and differs only in the text.
            mLayoutGuessStatue.setBackgroundResource(R.drawable.hd_layout_guess_result_stream_bg);
            mLayoutGuessStatue.setText(R.string.hd_layout_guess_status_result_win_tip);
        }
    }

    /**
     * 设置日志提示文字
     *
     * @param isNecessary true:竞猜详情;false:竞猜记录
     */
    public void setGuessLogTip(boolean isNecessary) {
        if (mLayoutGuessDetailOrLog != null) {
            // True selects the detail label and false the log label; the click listener set by
            // setGuessDeatilClickListener is not changed.
            mLayoutGuessDetailOrLog.setText(isNecessary ? getContext().getString(R.string.hd_layout_guess_detail_tip) : getContext().getString(R.string.hd_layout_guess_log_tip));
        }
    }

    /**
     * 设置当前竞猜场次simple参数
     *
     * @param gid      竞猜ID
     * @param guessRet 竞猜详情内容
     */
    public void setGuessData(String gid, GuessBean guessRet) {
        // status and guessresult are stored first because handleGuess reads both. The values
        // handleGuess writes are passed straight back to the full setGuessData, which stores them
        // again with gid and redraws; winResult keeps its old value unless status is "3". Example:
        // gstatus "3", guessresult "b", ratios 1.5 and 2.0 give winResult 2 and a red result card
        // showing 2.0.
        this.status = guessRet.gstatus;
        this.guessresult = guessRet.guessresult;
        handleGuess(guessRet.options);
        setGuessData(gid, status, winResult, blueRate, redRate, blueSupportLong, redSupportLong);
    }

    /**
     * Reads options.a for blue and options.b for red, so both must be non-null, and copies their
     * ratios into the rate fields before any parsing.
     */
    private void handleGuess(OptionBean options) {
        String optionABox = options.a.support; //蓝方助威
        String optionBBox = options.b.support; //红方助威
        blueRate = options.a.ratio;
        redRate = options.b.ratio;

        // Only status "3" derives a winner: "a" gives 1 and any other result gives 2.
        if (status.equals("3")) {
            if (guessresult.equals("a")) {
                winResult = 1;

            } else {
                winResult = 2;
            }
        }
        // Support counts arrive as strings, e.g. "1200" becomes 1200. Blue is parsed first, so if
        // its string is not a number neither count changes; if only red's fails, blue is already
        // updated. A failure still leaves the rates assigned above in place.
        try {
            blueSupportLong = Long.parseLong(optionABox);
            redSupportLong = Long.parseLong(optionBBox);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }
}
