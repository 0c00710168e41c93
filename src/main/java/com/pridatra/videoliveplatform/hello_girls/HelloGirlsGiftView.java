/*
 * Lists gift groups as tabs and, for the selected group, one detail row with a progress bar per
 * gift; tapping a detail row sends that gift through RequestHelper. onFinishInflate binds the
 * child views and draws the maobi balance. setHelloGirlsListInfo supplies the data and rebuilds
 * both lists, and setEnterRoomState must be called before taps can send anything. selectedIndex is
 * shared by the tab listeners and the detail rebuild, and giftItemIcons keeps one overlay per tab
 * so a tap can restyle the tabs without rebuilding them; send results come back to onResponse,
 * matched by the fixed tag.
 */
package com.pridatra.videoliveplatform.hello_girls;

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

import com.pridatra.videolivecore.data.EnterRoomState;
import com.pridatra.videolivecore.net.NumberUtils;
import com.pridatra.videolivecore.net.info.HelloGirlsGiftInfo;
import com.pridatra.videolivecore.net.info.HelloGirlsGroupInfo;
import com.pridatra.videolivecore.net.info.HelloGirlsListInfo;
import com.pridatra.videolivecore.net.info.ResultInfo;
import com.pridatra.videolivecore.utils.DensityUtils;
import com.pridatra.videolivecore.utils.ErrorCodeUtils;
import com.pridatra.videolivecore.utils.ToastUtils;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.PayActivity;
import com.pridatra.videoliveplatform.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class HelloGirlsGiftView extends RelativeLayout implements com.pridatra.videolivecore.net.callback.OnResponseListener {

    /**
     * Passed with every send request and compared in onResponse, so responses with any other tag
     * are ignored.
     */
    private final String tag = "HelloGirlsSendGift";
    private TextView maobiText;
    Context context;
    private LinearLayout giftListLayout;
    private LinearLayout detailLayout;
    private TextView titleText;
    private TextView descText;
    EnterRoomState enterRoomState;

    private HelloGirlsListInfo listInfo;
    /**
     * Index into listInfo.groups. New data does not reset it, and refreshSelectedGift draws no
     * rows when it falls outside the list.
     */
    int selectedIndex = 0;
    /**
     * One overlay per tab in tab order, so entry j matches group j; cleared and refilled by every
     * refreshGiftList.
     */
    List<View> giftItemIcons = new ArrayList<>(4);

    /**
     * Built with this view as its response listener, which is how send results reach onResponse.
     */
    com.pridatra.videolivecore.net.RequestHelper requestHelper = new com.pridatra.videolivecore.net.RequestHelper(this);


    public HelloGirlsGiftView(Context context) {
        super(context);
        // None of the constructors binds views; that waits for onFinishInflate.
        this.context = context;
    }

    public HelloGirlsGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HelloGirlsGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Clears any running animation before hiding, so setProgressAnimation starts each blink from a
     * stopped view.
     */
    private void hideLayout(LinearLayout layout) {
        layout.clearAnimation();
        layout.setVisibility(View.GONE);
    }

    /**
     * Scales a full width of 233 dp by ratio and caps it there: ratio 0.6 gives 139.8 dp, ratio
     * 1.2 gives 233 dp, then dip2px converts it for the screen density.
     */
    private void setLayoutWidthRatio(LinearLayout layout, float ratio) {
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.width = DensityUtils.dip2px(context, Math.min(233.0F, 233.0F * ratio));
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Adds an empty LinearLayout with the given height in dp as vertical spacing between rows.
     */
    private void addSpacer(LinearLayout layout, int height) {
        LinearLayout spacer = new LinearLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = DensityUtils.dip2px(context, height);
        layout.addView(spacer, layoutParams);
    }

    private void initViews() {
        giftListLayout = (LinearLayout) findViewById(R.id.hellogirlGiftListLayout);
        detailLayout = (LinearLayout) findViewById(R.id.hellogirlGiftDetailLayout);
        titleText = (TextView) findViewById(R.id.hellogirlGiftTitle);
        descText = (TextView) findViewById(R.id.hellogirlGiftDesc);
        maobiText = (TextView) findViewById(R.id.inputbox_maobi_text);

        // Shows the balance as soon as the view is inflated, read from the account manager.
        updateMaobiText();


        // No result is awaited, so the balance changes only when updateMaobiText is called again.
        findViewById(R.id.inputbox_maobi_charge).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PayActivity.class));
            }
        });
    }

    /**
     * Tabs are rebuilt before details, and both read selectedIndex.
     */
    private void refreshAll() {
        refreshGiftList();
        refreshSelectedGift();
    }

    private void refreshGiftList() {
        // Every tab view and overlay is discarded first; with null listInfo the list stays empty.
        giftListLayout.removeAllViews();
        giftItemIcons.clear();
        if (listInfo != null) {

            for (int i = 0; i < listInfo.groups.size(); i++) {
                HelloGirlsGroupInfo groupInfo = listInfo.groups.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.hellogirls_gift_list_item, null);
                ImageView icon = (ImageView) view.findViewById(R.id.hellogirls_giftitem_icon);
                TextView title = (TextView) view.findViewById(R.id.hellogirls_giftitem_title);
                ImageLoaderUtils.load(icon, R.drawable.player_bulletin_avatar, R.drawable.player_bulletin_avatar, groupInfo.image);
                // The tab caption is the count of the first gift of type "1" in the group plus a
                // unit suffix; with no such gift the title keeps its layout text.
                for (HelloGirlsGiftInfo giftInfo : groupInfo.gifts) {
                    if (giftInfo.type.equals("1")) {
                        title.setText(NumberUtils.formatNumber(giftInfo.count) + "票");
                        break;
                    }
                }
                // Spacing is 10 dp before the first tab, 30 dp between tabs and 10 dp after the
                // last. With one group, i is both first and last, so it gets 10 dp above and 10 dp
                // below.
                if (i == 0) {
                    addSpacer(giftListLayout, 10);
                }

                ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.height = DensityUtils.dip2px(context, 53.0F);
                giftListLayout.addView(view, layoutParams1);


                if (i < listInfo.groups.size() - 1) {
                    addSpacer(giftListLayout, 30);
                } else if (i == listInfo.groups.size() - 1) {
                    addSpacer(giftListLayout, 10);
                }
                ImageView selectedBg = (ImageView) view.findViewById(R.id.hellogirls_giftitem_bg_selected);

                // The overlay is hidden on the selected tab and shown on every other one.
                selectedBg.setVisibility(selectedIndex == i ? View.GONE : View.VISIBLE);

                giftItemIcons.add(selectedBg);

                final int tabIndex = i;
                view.findViewById(R.id.inputbox_gift_selected_view).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab that is already selected does nothing; otherwise the
                        // overlays are toggled in place and only the detail list is rebuilt.
                        if (selectedIndex != tabIndex) {
                            selectedIndex = tabIndex;
                            for (int j = 0; j < giftItemIcons.size(); j++) {
                                giftItemIcons.get(j).setVisibility(j == tabIndex ? View.GONE : View.VISIBLE);
                            }
                            refreshSelectedGift();
                        }
                    }
                });
            }
        }
    }

    /**
     * Gifts of type "1" only give the tab its caption and get no detail row. With null data or an
     * out-of-range index the detail list is left empty and the title and description keep their
     * previous text.
     */
    final void refreshSelectedGift() {
        detailLayout.removeAllViews();
        if (listInfo != null && selectedIndex >= 0 && selectedIndex < listInfo.groups.size()) {
            final HelloGirlsGroupInfo groupInfo = listInfo.groups.get(selectedIndex);
            titleText.setText(groupInfo.title);
            descText.setText(groupInfo.desc);

            for (int i = 0; i < groupInfo.gifts.size(); i++) {
                final HelloGirlsGiftInfo giftInfo = groupInfo.gifts.get(i);
                if (!giftInfo.type.equals("1")) {
                    View view = LayoutInflater.from(context).inflate(R.layout.hellogirls_gift_detail_layout, null);
                    ImageLoaderUtils.load((ImageView) view.findViewById(R.id.hellogirls_giftdetail_icon), R.drawable.player_gift_img_purple, R.drawable.player_gift_img_purple, giftInfo.icon);
                    ((TextView) view.findViewById(R.id.hellogirls_giftdetail_title)).setText(giftInfo.name);
                    ((TextView) view.findViewById(R.id.hellogirls_giftdetail_item_desc)).setText(giftInfo.desc);

                    TextView progress = (TextView) view.findViewById(R.id.hellogirls_giftdetail_progress);

                    // the target is the first level above the current count, or the top level if none is
                    int maxProgress = giftInfo.levels.size() > 0 ? NumberUtils.parseInt(giftInfo.levels.get(giftInfo.levels.size() - 1), 0) : 0;
                    // Example: levels ["10","50","100"] with count 30 shows "30/50" and ratio 0.6.
                    // Count 120 passes all levels, so it shows "120/100" and the bar is capped.
                    // Unparsable values count as 0.
                    for (String conditionItem : giftInfo.levels) {
                        int own = NumberUtils.parseInt(giftInfo.count, 0);
                        int condition = NumberUtils.parseInt(conditionItem, 0);
                        if (own < condition) {
                            maxProgress = condition;
                            break;
                        }
                    }
                    // The text shows the raw count string, so a count that does not parse is shown
                    // as written while the ratio below treats it as 0.
                    progress.setText(giftInfo.count + "/" + maxProgress);

                    LinearLayout progressBg = (LinearLayout) view.findViewById(R.id.hellogirls_giftdetail_progress_bg);
                    // A target of 0, as with an empty levels list, gives ratio 0 instead of
                    // dividing by zero.
                    float ratio = 0 == maxProgress ? 0 : NumberUtils.parseInt(giftInfo.count, 0) / (float) maxProgress;
                    LinearLayout progressView = (LinearLayout) view.findViewById(R.id.hellogirls_giftdetail_progress_view);
                    // Background and fill get the same width, so the background is only as wide as
                    // the fill.
                    setLayoutWidthRatio(progressBg, ratio);
                    setLayoutWidthRatio(progressView, ratio);
                    // Any status other than "0" gets the blinking fill.
                    if (!giftInfo.status.equals("0")) {
                        setProgressAnimation(progressView);
                    }
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = DensityUtils.dip2px(context, 319.0F);
                    layoutParams.height = DensityUtils.dip2px(context, 40.0F);
                    detailLayout.addView(view, layoutParams);

                    // An 18 dp spacer follows every row except the group's last gift; when that
                    // last gift is of type "1" it draws no row, so the row before it keeps its
                    // spacer.
                    if (i < groupInfo.gifts.size() - 1) {
                        addSpacer(detailLayout, 18);
                    }

                    view.findViewById(R.id.inputbox_gift_selecedt_view).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps before setEnterRoomState do nothing; each row's listener sends
                            // the group and gift that row was built from.
                            if (enterRoomState != null) {
                                requestHelper.sendHelloGirlsGift(groupInfo, giftInfo, enterRoomState, tag);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Fades the fill from opaque to transparent over 300 ms on a linear curve and restarts
     * forever, so the bar blinks until its animation is cleared. Hiding first stops any earlier
     * animation, and the view is made visible again once the new one starts.
     */
    private void setProgressAnimation(LinearLayout view) {

        hideLayout(view);
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                return t;
            }
        });
        animation.setDuration(300);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing before initViews has bound the text view; requestLayout lets the view resize to
     * the new text.
     */
    public void updateMaobiText() {
        if (maobiText != null) {
            maobiText.setText(context.getString(R.string.label_maobi) + ":" + MyApplication.getInstance().getAccountManager().getUserInfo().maobi);
            maobiText.requestLayout();
        }
    }

    public void setEnterRoomState(EnterRoomState state) {
        this.enterRoomState = state;
    }

    /**
     * Child views from the XML exist only once inflation finishes, so initViews has to run here
     * rather than in a constructor.
     */
    @Override
    protected void onFinishInflate() {
        initViews();
        super.onFinishInflate();
    }

    /**
     * A false ok means the request itself failed and shows a generic message. A true ok still
     * needs parseResponse to succeed: on success the account manager refreshes user info, and on
     * failure the errno is mapped to a message, falling back to the send-failed text when the
     * mapping is empty. The tag is compared by reference with the field passed to
     * sendHelloGirlsGift.
     */
    @Override
    public boolean onResponse(boolean ok, String info, String tag) {
        if (this.tag == tag) {
            if (ok) {
                ResultInfo responseInfo = new ResultInfo();
                HelloGirlsListInfo giftInfo = new HelloGirlsListInfo();
                if (com.pridatra.videolivecore.net.RequestHelper.parseResponse(info, responseInfo, giftInfo)) {
                    MyApplication.getInstance().getAccountManager().refreshUserInfo();
                    ToastUtils.show(context, getResources().getString(R.string.prompt_sendgift_success));
                } else {
                    String str = ErrorCodeUtils.getErrorMessage(responseInfo.errno);
                    if (!TextUtils.isEmpty(str)) {
                        ToastUtils.show(context, str);
                    } else {
                        ToastUtils.show(context, getResources().getString(R.string.prompt_sendgift_failed));
                    }
                }
            } else {
                ToastUtils.show(context, context.getString(R.string.msg_failed));
            }
        }
        return false;
    }


    /**
     * Must come after inflation, because refreshAll writes to the bound layouts; selectedIndex
     * carries over from the previous data.
     */
    public void setHelloGirlsListInfo(HelloGirlsListInfo listInfo) {
        this.listInfo = listInfo;
        refreshAll();
    }
}
