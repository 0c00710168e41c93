/*
 * Shows a withdrawal prompt to the anchor once the coins earned during the stream cross thresholds
 * set by the server. Building the view starts a chain of three requests: the sign status, then the
 * threshold config (only when the status is "0"), then the guide totals. Each step starts the next
 * from its success callback, and a failure ends the chain silently. While the total is below the
 * second threshold, the view listens for combo push messages and adds their gift prices to a local
 * running sum. When that sum crosses a threshold, it fetches the guide again, and that fetch
 * decides which prompt to show.
 */
package tv.panda.live.panda.stream.views.anchorcash;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import tv.panda.live.biz2.model.anchorguide.AnchorcashConfModel;
import tv.panda.live.biz2.model.anchorguide.AnchorcashGuideModel;
import tv.panda.live.biz2.model.anchorguide.AnchorcashSignModel;
import tv.panda.live.biz2.anchorguide2.AnchorcashRepository;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.stream.LiveStreamManager;

public class AnchorCashView extends FrameLayout implements View.OnClickListener, PushManager.ComboMessageListener,ItemEnabledCheck {
    /**
     * Server thresholds: item1.count and item2.count are the first and second step coin counts,
     * and a non-empty item1 or item2 tips value replaces the built-in prompt text.
     */
    private AnchorcashConfModel confModel;
    private AnchorcashGuideModel guideModel;
    private AppCompatTextView cashText;
    private AppCompatTextView descText;
    private AppCompatTextView tipsText;
    private View finishButton;
    /**
     * Local running estimate that starts at the guide total and grows by each combo gift price;
     * refreshGuide never resets it, so it can run ahead of the server total.
     */
    private long cashAmount= 0;
    /**
     * Last coin total reported by the server; onComboMessage uses it to tell whether the first
     * threshold was already passed.
     */
    private long totalCoins = 0;

    public AnchorCashView(Context context) {
        super(context);
        initViews();
    }

    public AnchorCashView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AnchorCashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    void initViews() {
        // Inflates into this view with attach set to true, so the ids below resolve inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_anchor_withdraw_view, this, true);
        cashText = (AppCompatTextView) findViewById(R.id.tv_cash);
        descText = (AppCompatTextView) findViewById(R.id.dialog_desc);
        tipsText = (AppCompatTextView) findViewById(R.id.dialog_tips);
        finishButton = findViewById(R.id.dialog_btn_finish);
        finishButton.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        // The empty listener makes the dialog card clickable, so taps inside it are consumed
        // instead of passing through.
        findViewById(R.id.dialog_content_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Likewise, the full-size backdrop swallows taps, so views beneath the overlay cannot be
        // touched while it is shown.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Starts the request chain as soon as the view is built; the host info's tip value is
        // passed as the host id here and as the room id in the later calls.
        checkSign(LiveStreamManager.getInstance().getHostInfo().tip);
    }

    /**
     * 查询签约状态，结果为"0"时继续加载提现配置
     */
    void checkSign(String hostid){
        // The hosting context must implement LifecycleOwner or this cast throws; the same holds
        // for every fetch in this class.
        AnchorcashRepository.getInstance().fetchSign((LifecycleOwner) getContext(), hostid, new RequestListener(){

            @Override
            public void onSuccess(String requestID, BaseModel channelConfigResult) {
                onSignResult(requestID,(AnchorcashSignModel) channelConfigResult);
            }

            void onSignResult(String requestID, AnchorcashSignModel result){
                // Any sign value other than "0" stops the chain here, so the view is never shown.
                if(result.data.sign.equals("0")){
                    getAnchorcashConf();
                }
            }

            @Override
            public void onFailure(String requestId, String errCode, String errMsg) {

            }
        });
    }

    /**
     * 加载提现配置，成功后加载引导数据
     */
    void getAnchorcashConf() {
        AnchorcashRepository.getInstance().fetchConf((LifecycleOwner) getContext(), new RequestListener() {
            @Override
            public void onSuccess(String requestID, BaseModel channelConfigResult) {
                onConfResult(requestID, (AnchorcashConfModel) channelConfigResult);
            }

            void onConfResult(String requestID, AnchorcashConfModel result) {
                // Stored before the guide fetch because the guide and combo handlers read its step
                // counts.
                confModel = result;
                loadGuide(LiveStreamManager.getInstance().getHostInfo().tip);

            }

            @Override
            public void onFailure(String requestID, String errCode, String errMsg) {
            }
        });
    }


    /**
     * 加载提现引导数据，未达到第二档时监听连击消息
     */
    void loadGuide(String roomId) {
        AnchorcashRepository.getInstance().fetchGuide((LifecycleOwner) getContext(), roomId, new RequestListener() {
            @Override
            public void onSuccess(String requestID, BaseModel channelConfigResult) {
                onGuideResult(requestID, (AnchorcashGuideModel) channelConfigResult);
            }

            void onGuideResult(String requestID, AnchorcashGuideModel result) {
                guideModel = result;
                // Both counters start from the same server total; only cashAmount grows with combo
                // messages.
                totalCoins = guideModel.data.total;
                cashAmount = guideModel.data.total;
                // Example: with item2.count 5000, a total of 800 registers the listener, while a
                // total of 5000 or more tracks no combos. No prompt is shown here whatever the
                // total.
                if (totalCoins < confModel.data.steps.item2.count) {
                    PushManager.getInstance().addComboMessageListener(AnchorCashView.this);
                }
            }

            @Override
            public void onFailure(String requestID, String errCode, String errMsg) {
            }
        });

    }


    void refreshGuide(String roomId) {
        AnchorcashRepository.getInstance().fetchGuide((LifecycleOwner) getContext(), roomId, new RequestListener() {
            @Override
            public void onSuccess(String requestID, BaseModel channelConfigResult) {
                onGuideResult(requestID, (AnchorcashGuideModel) channelConfigResult);
            }

            void onGuideResult(String requestID, AnchorcashGuideModel result) {
                guideModel = result;
                // cashAmount is left as it is, so the local sum keeps the gift prices already
                // added.
                totalCoins = guideModel.data.total;
                // Between the thresholds (item1 <= total < item2) the progress prompt appears; at
                // or above item2 the withdraw prompt appears; below item1 nothing changes.
                if (guideModel.data.total >= confModel.data.steps.item1.count && guideModel.data.total < confModel.data.steps.item2.count) {
                    //达到第一档显示进度，达到第二档显示提现
                    showProgressTip();
                } else if (guideModel.data.total >= confModel.data.steps.item2.count) {
                    showWithdrawTip();
                }
                // Once the second threshold is reached on the server, combo messages stop
                // triggering fetches.
                if (totalCoins >= confModel.data.steps.item2.count) {
                    PushManager.getInstance().removeComboMessageListener(AnchorCashView.this);
                }
            }

            @Override
            public void onFailure(String requestID, String errCode, String errMsg) {
            }
        });

    }

    void showWithdrawTip() {
        // The rmb amount is shown as the server sends it, and the description repeats both the
        // coin total and that amount.
        cashText.setText(guideModel.data.rmb);
        String tips = "达到可提现金额，快去提现吧";
        if(!TextUtils.isEmpty(confModel.data.steps.item2.tips)){
            tips= confModel.data.steps.item2.tips;
        }
        tipsText.setText(tips);
        descText.setText("直播期间，共收获" + guideModel.data.total + "猫币，当前可提现金额为" + guideModel.data.rmb + "元，继续努力哦~");
        setVisibility(View.VISIBLE);
    }

    void showProgressTip() {
        cashText.setText(guideModel.data.rmb);
        String tips = "下播后可在主播手册中查看如何提现";
        if(!TextUtils.isEmpty(confModel.data.steps.item1.tips)){
            tips= confModel.data.steps.item1.tips;
        }
        tipsText.setText(tips);
        descText.setText("直播期间，共收获" + guideModel.data.total + "猫币，当前可提现金额为" + guideModel.data.rmb + "元，继续努力哦~");
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so combo messages no longer reach a view that has left the window;
        // refreshGuide may already have removed it.
        PushManager.getInstance().removeComboMessageListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 点了完成按钮
        if (id == R.id.dialog_btn_finish) {
            hide();
        // 点了关闭
        } else if (id == R.id.btn_close) {
            hide();
        }
    }


    void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the prompt was visible and is now hidden, telling the caller the
        // back press was consumed.
        if (getVisibility() == View.VISIBLE) {
            hide();
            return true;
        }
        return false;
    }

    @Override
    public void onComboMessage(PushMessage message) {
        int diff=0;
        // A missing or unparsable giftPrice counts as 0, so the message adds nothing instead of throwing.
        try {
            diff=Integer.parseInt(message.giftPrice);
        }catch (Exception e){

        }
        cashAmount= cashAmount+diff;
        // Example with item1 1000 and item2 5000: totalCoins 800 plus a 300-coin gift gives
        // cashAmount 1100. Since 800 is not above 1000, the else branch applies and the guide is
        // fetched again. After the server total passes item1, every combo fetches again once the
        // local sum reaches item2, until the server total reaches item2 and the listener is
        // removed.
        if (totalCoins > confModel.data.steps.item1.count) {
            if (cashAmount >=confModel.data.steps.item2.count) {
                refreshGuide(LiveStreamManager.getInstance().getHostInfo().tip);
            }
        } else if (cashAmount >=confModel.data.steps.item1.count) {
            refreshGuide(LiveStreamManager.getInstance().getHostInfo().tip);
        }
    }

}
