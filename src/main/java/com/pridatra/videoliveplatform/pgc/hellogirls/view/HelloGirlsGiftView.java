/*
 * Shows a gift panel for a list of hosts: a row of host portraits, each with a vote count, and
 * below it the gift rows of the selected host, each with a progress bar toward its next threshold.
 * setHelloGirlsListInfo stores the data and rebuilds both parts. Clicking a portrait changes
 * selectedIndex, rebuilds only the gift rows and updates the portrait masks so that only the
 * selected host is uncovered. The child views are bound in onFinishInflate, so the list must be
 * set after inflation. The class also listens for the replies of the GiftSender it creates,
 * turning a send-gift reply into a toast and a refresh of the user's balance.
 */
package com.pridatra.videoliveplatform.pgc.hellogirls.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.sender.GiftSender;
import com.pridatra.videoliveplatform.navigation.ChargeRouter;
import com.pridatra.videoliveplatform.pgc.hellogirls.data.model.HelloGirlsListInfo;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.imagelib.ImageLoaderUtils;
import tv.panda.network.callback.ResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.utils.DensityUtils;
import tv.panda.utils.NumberUtils;
import tv.panda.utils.StringUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.user.UserManager;

public class HelloGirlsGiftView extends RelativeLayout implements ResponseListener {
    private Context context;
    private VideoLiveApplication app;
    private UserManager userSession;
    private GiftSender giftSender;

    private LinearLayout hostLayout;
    private LinearLayout hostGiftLayout;
    private TextView hostNumber;
    private TextView hostName;
    private TextView maobiText;

    private HelloGirlsListInfo listInfo;
    /**
     * Index into listInfo.hosts of the host whose gifts are shown. It starts at 0 and is not reset
     * when new list info arrives, so renderGifts range-checks it.
     */
    private int selectedIndex = 0;
    /**
     * Holds one mask per rendered host, in hosts order, so mask i belongs to host i. renderHosts
     * clears and refills it, and the portrait click handler reads it.
     */
    private List<View> portraitMasks = new ArrayList<>(4);

    private String helloGirlStage = "";

    public HelloGirlsGiftView(Context context) {
        super(context);
        this.context = context;
        initDependencies();
    }

    public HelloGirlsGiftView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initDependencies();
    }

    public HelloGirlsGiftView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initDependencies();
    }

    /**
     * Called from every constructor. The cast requires the application object to be a
     * VideoLiveApplication. The GiftSender gets this view as its listener, so its replies arrive
     * in onResponse.
     */
    private void initDependencies() {
        app = (VideoLiveApplication) context.getApplicationContext();
        userSession = app.getUserManager();
        giftSender = new GiftSender(app, this);
    }

    public void setHelloGirlStage(String stage) {
        helloGirlStage = stage;
    }

    /**
     * The null check lets this run before inflation. It is public so callers can refresh the label
     * after the balance changes, and it rebuilds the text from the current user info each time.
     */
    public void updateMaobi() {
        if (maobiText != null) {
            maobiText.setText(context.getString(R.string.my_maobi) + ":" + userSession.getUserInfo().maobi);
            maobiText.requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        bindViews();
        super.onFinishInflate();
    }

    private void bindViews() {
        hostLayout = (LinearLayout) findViewById(R.id.host_layout);
        hostGiftLayout = (LinearLayout) findViewById(R.id.host_gift_layout);
        hostNumber = (TextView) findViewById(R.id.host_number);
        hostName = (TextView) findViewById(R.id.host_name);
        maobiText = (TextView) findViewById(R.id.maobi_text);
        updateMaobi();
        findViewById(R.id.charge_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The charge screen opens only when showLoginIfNeeded returns false. The cast
                // requires the view's context to be an Activity.
                if (!WebLoginActivity.showLoginIfNeeded(userSession, ((Activity)context), false)) {
                    Intent intent = new Intent();
                    intent.setClass(context, ChargeRouter.getChargeActivityClass());
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * A null list clears both the portrait row and the gift rows, but the host number and name
     * texts keep their last values.
     */
    public void setHelloGirlsListInfo(HelloGirlsListInfo listInfo) {
        this.listInfo = listInfo;
        refreshList();
    }

    private void refreshList() {
        renderHosts();
        renderGifts();
    }

    /**
     * Builds the row as 10dp spacer, host, 30dp spacer, host, …, host, 10dp spacer. With three
     * hosts the row is 10, h0, 30, h1, 30, h2, 10. The vote text comes from the host's first gift
     * of type "1"; without one, the text keeps the layout's default.
     */
    private void renderHosts() {
        hostLayout.removeAllViews();
        portraitMasks.clear();
        if (listInfo != null) {
            for (int i = 0; i < listInfo.hosts.size(); i++) {
                // A final copy of the index so that the click listener can read it.
                final int position = i;
                HelloGirlsListInfo.HostInfo2 hostInfo = listInfo.hosts.get(i);
                View host = LayoutInflater.from(context).inflate(R.layout.hello_girls_gift_host, null);
                ImageView portrait = (ImageView) host.findViewById(R.id.portrait);
                TextView desc = (TextView) host.findViewById(R.id.txt_desc);
                ImageLoaderUtils.loadImage(portrait,
                        R.drawable.ic_avatar_default,
                        R.drawable.ic_avatar_default, hostInfo.avatar);
                for (HelloGirlsListInfo.GiftInfo2 giftInfo : hostInfo.gifts) {
                    if (giftInfo.type.equals("1")) {
                        desc.setText(NumberUtils.formatNumber(giftInfo.progress) + "票");
                        break;
                    }
                }
                if (i == 0) {
                    addSpacer(hostLayout, 10);
                }
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = DensityUtils.dpToPx(context, 53);
                hostLayout.addView(host, params);
                if (i < listInfo.hosts.size() - 1) {
                    addSpacer(hostLayout, 30);
                } else if (i == listInfo.hosts.size() - 1) {
                    addSpacer(hostLayout, 10);
                }

                ImageView portraitMask = (ImageView) host.findViewById(R.id.portrait_mask);
                // Uncovers the currently selected host and covers all the others.
                portraitMask.setVisibility(selectedIndex == i ? View.GONE : View.VISIBLE);
                portraitMasks.add(portraitMask);
                host.findViewById(R.id.portrait_layout).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking the host that is already selected does nothing. Otherwise the
                        // portrait row is left in place and only the gift rows and the masks
                        // change.
                        if (selectedIndex != position) {
                            selectedIndex = position;
                            renderGifts();
                            //更新蒙层显示与否
                            for (int i = 0; i < portraitMasks.size(); i++) {
                                portraitMasks.get(i).setVisibility(selectedIndex == i ? View.GONE : View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Adds an empty LinearLayout of the given dp height as a vertical gap between rows.
     */
    private void addSpacer(LinearLayout parent, int height) {
        LinearLayout spacer = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = DensityUtils.dpToPx(context, height);
        parent.addView(spacer, params);
    }

    /**
     * Rebuilds the gift rows of the selected host. The range check leaves the rows empty when
     * selectedIndex is beyond a shorter list. Each row is 319dp by 40dp.
     */
    private void renderGifts() {
        hostGiftLayout.removeAllViews();
        if (listInfo != null && selectedIndex >= 0 && selectedIndex < listInfo.hosts.size()) {
            HelloGirlsListInfo.HostInfo2 hostInfo = listInfo.hosts.get(selectedIndex);
            hostNumber.setText(hostInfo.number);
            hostName.setText(hostInfo.name);
            for (int i = 0; i < hostInfo.gifts.size(); i++) {
                HelloGirlsListInfo.GiftInfo2 giftInfo = hostInfo.gifts.get(i);
                if (giftInfo.type.equals("1")) {//礼物不应该包含当前名次
                    continue;
                }
                View giftView = LayoutInflater.from(context).inflate(R.layout.hello_girls_gift_item, null);
                ImageView giftIcon = (ImageView) giftView.findViewById(R.id.gift_icon);
                ImageLoaderUtils.loadImage(giftIcon, R.drawable.hello_girls_gift_default_icon, R.drawable.hello_girls_gift_default_icon,
                        giftInfo.icon);//礼物icon地址
                TextView giftDesc = ((TextView) giftView.findViewById(R.id.gift_desc));
                giftDesc.setText(giftInfo.desc);//礼物描述
                TextView giftNum = ((TextView) giftView.findViewById(R.id.gift_num));
                giftNum.setText(giftInfo.num);
                TextView progressDesc = ((TextView) giftView.findViewById(R.id.progress_desc));
                // The last threshold is the fallback when no threshold is above the progress.
                // Empty or unparsable values give 0.
                int progressMax = 0;
                if (giftInfo.thresholds.size() > 0) {
                    progressMax = NumberUtils.parseInt(giftInfo.thresholds.get(giftInfo.thresholds.size() - 1), 0);
                }
                // With thresholds [100, 500, 1000] and progress 620, the target is 1000 and the
                // text reads "620/1000". With progress 1200, no threshold is larger, so the target
                // stays at 1000.
                for (String item : giftInfo.thresholds) {//取第一个大于当前进度的档位
                    // Parsed again on each pass. An unparsable progress counts as 0, so any
                    // positive threshold is then taken as the target.
                    int originValue = NumberUtils.parseInt(giftInfo.progress, 0);
                    int newValue = NumberUtils.parseInt(item, 0);
                    if (originValue < newValue) {
                        progressMax = newValue;
                        break;
                    }
                }
                progressDesc.setText(giftInfo.progress + "/" + progressMax);
                LinearLayout progress = (LinearLayout) giftView.findViewById(R.id.progress_layout);
                // A target of 0 would divide by zero, so the ratio is forced to 0. The ratio can
                // go above 1, as in 1200/1000 = 1.2, and setProgressWidth caps it.
                float progressRatio = progressMax == 0 ? 0 : (float) (NumberUtils.parseInt(giftInfo.progress, 0)) / progressMax;//进度信息
                LinearLayout boomProgress = (LinearLayout) giftView.findViewById(R.id.boom_progress_layout);//获取爆点的进度条
                setProgressWidth(progress, progressRatio);
                setProgressWidth(boomProgress, progressRatio);
                // Any boomState other than "0" makes the boom bar blink. With "0", the bar keeps
                // the visibility set in the layout.
                if (!giftInfo.boomState.equals("0")) {//是否达到爆点
                    setProgressAnimation(boomProgress);
                }

                //设置间距
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = DensityUtils.dpToPx(context, 319);
                params.height = DensityUtils.dpToPx(context, 40);
                hostGiftLayout.addView(giftView, params);
                // The check uses the index in the full gifts list. When the last entry is a
                // skipped type "1" gift, the row before it still gets a trailing 18dp spacer.
                if (i < hostInfo.gifts.size() - 1) {
                    addSpacer(hostGiftLayout, 18);
                }

                giftView.findViewById(R.id.gift_send).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }
    }

    /**
     * 设置进度的大小
     */
    private void setProgressWidth(LinearLayout progress, float ratio) {
        // The width is min(233, ratio × 233) dp. A ratio of 0.62 gives about 144dp, and a ratio of
        // 1.2 is capped at 233dp. This needs the view to already have layout params from the
        // inflated layout.
        ViewGroup.LayoutParams layoutParams = progress.getLayoutParams();
        layoutParams.width = DensityUtils.dpToPx(context, Math.min(233, ratio * 233));
        progress.setLayoutParams(layoutParams);
    }

    /**
     * 设置进度条动画
     */
    private void setProgressAnimation(LinearLayout progress) {
        //添加闪烁动画
        hideProgress(progress);
        // Any earlier animation is cleared and the bar hidden first, then an alpha animation from
        // 1 to 0 starts. The interpolator maps the first half of each 300ms cycle from 0 to 1 and
        // the second half back to 0. The bar therefore fades out and back in, repeating until
        // clearAnimation is called.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return input < 0.5 ? input * 2 : (1 - input) * 2;
            }
        });
        animation.setDuration(300);
        animation.setRepeatCount(Animation.INFINITE);
        progress.startAnimation(animation);
        progress.setVisibility(VISIBLE);
    }

    /**
     * 隐藏进度条
     */
    private void hideProgress(LinearLayout progress) {
        progress.clearAnimation();
        progress.setVisibility(GONE);
    }

    @Override
    public boolean onResponse(boolean success, String content, String tag) {
        // Only replies tagged sendGiftTag are handled; any other tag is ignored.
        if (sendGiftTag == tag) {//发送礼物请求回调
            if (success) {
                final ResultMsgInfo resultInfo = new ResultMsgInfo(userSession);
                // The parse writes into resultInfo and a fresh HelloGirlsListInfo; the latter is
                // not kept.
                boolean isSendSuccess = GiftSender.parseSendGiftResult(content, resultInfo, new HelloGirlsListInfo());
                if (isSendSuccess) {
                    userSession.refreshUserInfo();
                    userSession.refreshBalance();
                    ToastUtils.show(context, getResources().getString(R.string.notify_text_send_gift_sucess));
                } else {
                    // A non-empty formatted error message from the reply is shown. Otherwise a
                    // generic failure text is shown.
                    String errorMsg = StringUtils.formatMessage(resultInfo.errmsg);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show(context, errorMsg);
                    } else {
                        ToastUtils.show(context, getResources().getString(R.string.notify_text_send_gift_failed));
                    }
                }
            } else {
                ToastUtils.show(context, context.getString(R.string.fail_for_network_error));
            }
        }
        // Returns false for every reply, handled or not.
        return false;
    }

    private final String sendGiftTag = "HelloGirlsSendGift";
}
