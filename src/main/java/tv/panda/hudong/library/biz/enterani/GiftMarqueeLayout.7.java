package tv.panda.hudong.library.biz.enterani;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.i;

import java.io.File;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.giftanim.model.ParcelInfo;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.model.GlobalMsg;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ShareDelegate;

/**
 * Horizontal scroller that shows one gift marquee at a time, fed by an XYMsgLooperEx. Each
 * dispatch method removes the current marquee before adding its own. It returns true when a
 * marquee was started and false when the message is skipped.
 */
public class GiftMarqueeLayout extends HorizontalScrollView implements XYMsgHandler<GiftMarqueeLayout.GiftMarqueeMsg> {
    private ViewGroup mContainer;
    private View cjMarqueeView;
    private View combo_marquee_view;
    private TextView combo_gift_marquee_sender_content;
    private TextView combo_gift_marquee_host_content;
    private TextView combo_gift_marquee_subtitle_content;
    private TextView combo_gift_marquee_combo_numbo;
    private ImageView combo_gift_marquee_gift_ico;
    private TextView tvCjContent;

    private View super_marquee_view;

    private ImageView super_gift_marquee_tail;
    private ImageView super_gift_marquee_avatar_bg;
    private GiftPlayPanelView super_gift_marquee_avatar_iv;
    private TextView super_gift_marquee_content_tv;

    private FrameLayout mFlYearEndFestivalLayout;
    private TextureResFrameAnimView mTfaYearEndFestivalAnim;
    private TextView mTvYearEndFestivalContent;

    private FrameLayout mFlYearEndFestivalResultLayout;
    private TextView mTvYearEndFestivalResultContent;

    private FrameLayout mFlYearFotiaoqiangGfitLayout;
    private TextView mTvYearFotiaoqiangGiftContent;
    private TextureResFrameAnimView mTfaYearFotiaoqiangGiftAnim;

    private GiftTemplateController mGiftTemplateController;

    /**
     * mScreenWidth minus mSpacing is the width a marquee may take before its content is narrowed
     * and scrolled.
     */
    private int mScreenWidth;
    private int mSpacing;

    private String xid;

    /**
     * The looper must be set before any layout pass runs. A marquee that measures zero width calls
     * handleNextMsg on it directly.
     */
    private XYMsgLooperEx<GiftMarqueeMsg> mXYMsgLooper;

    /**
     * Inflated with attachToRoot false so the layout params come from this view, then added to
     * mContainer. bringToFront draws the frame animation above the text in the FrameLayout.
     */
    private void addYearEndFestivalMarqueeView() {
        mFlYearEndFestivalLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.hd_marquee_site_year_end_festival_gift_layout, this, false);
        mTvYearEndFestivalContent = (TextView) mFlYearEndFestivalLayout.findViewById(R.id.tv_marquee_year_end_festival_gift_content);
        mTfaYearEndFestivalAnim = (TextureResFrameAnimView) mFlYearEndFestivalLayout.findViewById(R.id.tfa_marquee_year_end_festival_gift_anim);
        int[] files = getMarqueeLuckyGiftAnimIds();
        mTfaYearEndFestivalAnim.setFiles(files, 0);
        mTfaYearEndFestivalAnim.startFrameAnim();
        mTfaYearEndFestivalAnim.bringToFront();
        mContainer.addView(mFlYearEndFestivalLayout);
    }

    private void addYearEndFestivalResultMarqueeView() {
        mFlYearEndFestivalResultLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.hd_marquee_site_year_end_festival_gift_result_layout, this, false);
        mTvYearEndFestivalResultContent = (TextView) mFlYearEndFestivalResultLayout.findViewById(R.id.tv_marquee_year_end_festival_gift_result_content);
        mContainer.addView(mFlYearEndFestivalResultLayout);
    }

    private void addYearFotiaoqiangGiftMarqueeView() {
        mFlYearFotiaoqiangGfitLayout = (FrameLayout) LayoutInflater.from(getContext()).
                inflate(R.layout.hd_marquee_site_year_fotiaoqiang_gift_layout, this, false);
        mTvYearFotiaoqiangGiftContent = (TextView) mFlYearFotiaoqiangGfitLayout.findViewById(R.id.tv_marquee_year_fotiaoqiang_gift_content);
        mTfaYearFotiaoqiangGiftAnim = (TextureResFrameAnimView) mFlYearFotiaoqiangGfitLayout.findViewById(R.id.tfa_marquee_year_fotiaoqiang_gift_anim);
        int[] files = getMarqueeYearFotiaoqiangGiftAnimIds();
        mTfaYearFotiaoqiangGiftAnim.setFiles(files, 0);
        mTfaYearFotiaoqiangGiftAnim.startFrameAnim();
        mTfaYearFotiaoqiangGiftAnim.bringToFront();
        mContainer.addView(mFlYearFotiaoqiangGfitLayout);
    }

    /**
     * xid must be set before a site message arrives, because it is compared with msg.to without a
     * null check.
     */
    private boolean dispatchCJSiteMsg(XYMsg<XYMsg.SiteGiftMsg> siteGiftMsgXYMsg) {

        if (siteGiftMsgXYMsg == null || siteGiftMsgXYMsg.data == null) {
            return false;
        }
        XYMsg.SiteGiftMsg giftMsg = siteGiftMsgXYMsg.data;
        // these gifts are not shown in the room they were sent to
        if (("5b28c7e4839017265f5e82f2".equals(giftMsg.gift_id)
                || "5b28c5cf8390171ab80e1705".equals(giftMsg.gift_id)
                || "000000000000000000000005".equals(giftMsg.gift_id))
                && xid.equals(siteGiftMsgXYMsg.to)) {
            // Returning false tells the caller that nothing was shown for this message.
            return false;
        }
        final XYMsg.SiteGiftMsg msg = giftMsg;
        XYMsg.RoomMsgUser from = siteGiftMsgXYMsg.from;
        String userNickName = null;
        if (from != null) {
            userNickName = from.nick;
        }
        removeMarqueeView();
        addSiteMarqueeView(msg, userNickName);
        // Selecting a TextView starts its marquee scrolling. The 2500 ms delay matches the
        // slide-in duration below, so the text scrolls only once the view has stopped.
        tvCjContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvCjContent.setSelected(true);
            }
        }, 2500L);

        // This set covers the three ids skipped above plus two more. The click listener below is
        // only added when the message targets another room.
        boolean isNewYearGift =
                "000000000000000000000005".equals(giftMsg.gift_id)
                        || "5b28c5cf8390171ab80e1705".equals(giftMsg.gift_id)
                        || "5b28c7e4839017265f5e82f2".equals(giftMsg.gift_id)
                        || "000000000000000000000001".equals(giftMsg.gift_id)
                        || "000000000000000000000002".equals(giftMsg.gift_id);
        if (!xid.equals(siteGiftMsgXYMsg.to) && isNewYearGift) {
            cjMarqueeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToRoom(siteGiftMsgXYMsg);
                }
            });
        }
        // Widths are only valid after layout, so measuring and animating waits until the freshly
        // added view has been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                cjMarqueeView.setVisibility(View.VISIBLE);
                int initLeft = (getWidth() - cjMarqueeView.getWidth()) / 2;
                int disLeft = getWidth();
                int len = cjMarqueeView.getWidth();
                // No animator, and so no listener, is started for an unmeasured view. The looper
                // is advanced here so the queue keeps moving.
                if (len <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                }
                // Overflow beyond the allowed width. With mScreenWidth 1080, mSpacing 40 and len
                // 1200, diffLen is 160.
                int diffLen = len - (mScreenWidth - mSpacing);
                int finalLeft;
                int duration = 2500;
                if (diffLen > 0) {
                    finalLeft = initLeft;
                    // narrow the content so it fits; the overflow is scrolled by the listener
                    RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.rl_cj_marquee_content);
                    if (contentLayout != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                        // The content shrinks by exactly the overflow. The listener then gets
                        // diffLen so the hidden part can be scrolled.
                        layoutParams.width = contentLayout.getWidth() - diffLen;
                        contentLayout.setLayoutParams(layoutParams);
                    }
                } else {
                    // A short view slides in from the right edge and stops roughly centred. With
                    // width 1080, len 800 and spacing 40: (1080 - 800 + 40) / 2 = 160.
                    finalLeft = (disLeft - len + mSpacing) / 2;
                    if (finalLeft < 0) {
                        finalLeft = 0;
                    }
                }
                CJOutSoftAnimatorListener listener = new CJOutSoftAnimatorListener(GiftMarqueeLayout.this);
                // The view starts at disLeft, just past the right edge, and moves linearly to
                // finalLeft.
                ObjectAnimator animator = ObjectAnimator.ofFloat(cjMarqueeView, "translationX", disLeft, finalLeft).setDuration(duration);
                animator.setInterpolator(new LinearInterpolator());
                listener.init(mXYMsgLooper, cjMarqueeView, finalLeft);
                if (diffLen > 0) {
                    listener.putScrollParam(tvCjContent, diffLen);
                }
                animator.addListener(listener);

                animator.start();
            }
        });

        return true;
    }
    /**
     * Style 301, 303 or an empty style finishes the current activity first. A null style falls
     * back to the gift's xtype.
     */
    private void gotoByDisplayStyle(XYMsg<XYMsg.SiteGiftMsg> siteGiftMsgXYMsg){

        String zid = siteGiftMsgXYMsg.to;
        String displayType = siteGiftMsgXYMsg.style_type;

            if(!TextUtils.isEmpty(zid)) {
                Context context = getContext();
                if ("301".equals(displayType) || "303".equals(displayType) ||TextUtils.isEmpty(displayType)) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    if(displayType == null){
                        gotoRoom(context,zid,siteGiftMsgXYMsg.data.xtype);
                    }else {
                        gotoRoomByStyleType(context, zid,displayType);
                    }
                } else  {
                    gotoRoomByDisplayType(context,zid,displayType);
                }
            }
    }

    /**
     * Navigation only happens when the target differs from the current room and both ids are
     * non-empty.
     */
    private void openNewRoom(GlobalMsg msg){
        String zid = msg.to;
        if(!TextUtils.isEmpty(xid)
                && !TextUtils.isEmpty(zid)
                && !xid.equals(zid)){
            String msgType = msg.type;
            String displayType = msg.style_type;
            switch (msgType){
                case "site":
                    gotoRoomByDisplayType(getContext(),zid,displayType);
                    break;
                // 303 opens with xtype "1" and 301 with xtype "2". Any other style under "xingyan"
                // does nothing.
                case "xingyan":
                    if("303".equals(displayType)){
                        if (getContext() instanceof Activity) {
                            ((Activity)getContext()).finish();
                        }
                        gotoRoom(getContext(), zid,"1");
                    }else if("301".equals(displayType)){
                        if (getContext() instanceof Activity) {
                            ((Activity)getContext()).finish();
                        }
                        gotoRoom(getContext(), zid,"2");
                    }
                    break;
                // For the url types, msg.to carries the address to open rather than a room id.
                case "appurl":
                    WebViewUtil.openPandaWebViewActivity(getContext(),zid);
                    break;
                case "threeurl":
                    WebViewUtil.openSystemWebViewActivity(getContext(),zid);
                    break;
                case "notice":
                    break;
                default:
            }

        }
    }
    /**
     * In the delegate branch, the activity is finished only when a ShareDelegate exists, so it
     * stays open if none is available.
     */
    private void goToRoom(XYMsg<XYMsg.SiteGiftMsg> siteGiftMsgXYMsg){
        String zid = siteGiftMsgXYMsg.to;
        AppServices applicationContext = (AppServices) getContext().getApplicationContext();
        Context context = getContext();
        if ("301".equals(siteGiftMsgXYMsg.style_type) || "303".equals(siteGiftMsgXYMsg.style_type) ||TextUtils.isEmpty(siteGiftMsgXYMsg.style_type)) {
            String displayType = siteGiftMsgXYMsg.style_type;
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
            if(displayType != null){
                gotoRoomByStyleType(context,zid,displayType);
            }else{
                gotoRoom(getContext(),zid,siteGiftMsgXYMsg.data.xtype);
            }
        } else {
            ShareDelegate appUtils = applicationContext.getAppUtils();
            if(appUtils != null){
                if (getContext() instanceof Activity) {
                    ((Activity)getContext()).finish();
                }
                appUtils.openRoom(getContext(), zid, siteGiftMsgXYMsg.style_type, "1");
            }
        }
    }

    /**
     * Only 303 and 301 navigate. Any other value is a no-op.
     */
    private void gotoRoomByStyleType(Context context,String zid,String displayType){
        boolean using_xy_list = RoomInfoHelper.getInstance().isToXingYanList();
        if ("303".equals(displayType)) {
            GotoUtil.goXingxiuRoom(context, zid);
        } else if ("301".equals(displayType)) {
            GotoUtil.goRoom(context, zid,using_xy_list,1);
        }
    }

    private void gotoRoomByDisplayType(Context context,String zid,String displayType){
        ShareDelegate appUtils = ((AppServices )context.getApplicationContext()).getAppUtils();
        if(appUtils != null){
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
            appUtils.openRoom(context, zid, displayType, "1");
        }
    }

    private boolean dispatchComboGiftMsg(XYMsg<XYMsg.GiftComboMsg> comboGiftMsgXYmsg) {
        if (comboGiftMsgXYmsg == null || comboGiftMsgXYmsg.data == null) {
            return false;
        }
        final XYMsg.GiftComboMsg data = comboGiftMsgXYmsg.data;
        String userNickName = null;
        XYMsg.RoomMsgUser from = comboGiftMsgXYmsg.from;
        if (from != null) {
            userNickName = from.nick;
        }

        removeMarqueeView();
        addComboMarqueeView();
        // add click listener
        combo_marquee_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isXingxiuLiveRoom()){
                    // The same dot key is sent with 1 on click and with 0 when the marquee is
                    // shown below.
                    DotUtil.dot(getContext(),"xxzbj0006", 1);
                }
                if (getContext() instanceof Activity) {
                    ((Activity)getContext()).finish();
                }
                gotoRoom(getContext(), comboGiftMsgXYmsg.to, data.xtype);
            }
        });

        combo_gift_marquee_sender_content.setText(userNickName);
        combo_gift_marquee_host_content.setText(data.host_nick + " ");
        if (mGiftTemplateController != null) {
            // The gift template is tried first, then the parcel catalogue. If neither has the id,
            // the icon is left as it was.
            GiftInfo.IconBean.AndroidBean giftById = mGiftTemplateController.getGiftById(data.gift_id);
            if (giftById != null) {
                String effect3_icon_chat = giftById.getChat();
                i.c(getContext().getApplicationContext())
                        .a(effect3_icon_chat)
                        .j()
                        .a(R.drawable.xy_gift_img)
                        .b(R.drawable.xy_gift_img)
                        .a(combo_gift_marquee_gift_ico);
            } else {
                ParcelInfo.Icon.Android androidById = mGiftTemplateController.getParcelInfoIconAndroidById(data.gift_id);
                if (androidById != null) {
                    String effect3_icon_chat = androidById.chat;
                    i.c(getContext().getApplicationContext())
                            .a(effect3_icon_chat)
                            .j()
                            .a(R.drawable.xy_gift_img)
                            .b(R.drawable.xy_gift_img)
                            .a(combo_gift_marquee_gift_ico);
                }
            }
        }

        // Padded on both sides. A combo of 10 shows as " X10 ".
        combo_gift_marquee_combo_numbo.setText(" X" + data.combo + " ");

        // The default subtitle is used when subtitle_content is null or empty.
        String subtitle = "快来围观啦！";
        if (!(data.subtitle_content == null || "".equals(data.subtitle_content))) {
            subtitle = data.subtitle_content;
        }

        combo_gift_marquee_subtitle_content.setText(subtitle);

        post(new Runnable() {
            @Override
            public void run() {

                if(isXingxiuLiveRoom()){
                    DotUtil.dot(getContext(),"xxzbj0006", 0);
                }
                combo_marquee_view.setVisibility(View.VISIBLE);
                int initLeft = (getWidth() - combo_marquee_view.getWidth()) / 2;
                // Clamped to 0 here. When content overflows, finalLeft takes this value, so a view
                // wider than this scroller stops at the left edge.
                if (initLeft < 0) {
                    initLeft = 0;
                }

                int disLeft = getWidth();
                int len = combo_marquee_view.getWidth();
                if (len <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                }
                int diffLen = len - (mScreenWidth - mSpacing);
                int finalLeft;
                int duration = 2500;
                if (diffLen > 0) {
                    finalLeft = initLeft;
                    // narrow the content so it fits; the overflow is scrolled by the listener
                    RelativeLayout scrollLayout = (RelativeLayout) findViewById(R.id.layout_combo_send_scroll);
                    if (scrollLayout != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollLayout.getLayoutParams();
                        layoutParams.width = scrollLayout.getWidth() - diffLen;
                        scrollLayout.setLayoutParams(layoutParams);
                    }
                } else {
                    finalLeft = (disLeft - len + mSpacing) / 2;
                    if (finalLeft < 0) {
                        finalLeft = 0;
                    }
                }

                ComboOutSoftAnimatorListener listener = new ComboOutSoftAnimatorListener(GiftMarqueeLayout.this);
                ObjectAnimator animator = ObjectAnimator.ofFloat(combo_marquee_view, "translationX", disLeft, finalLeft).setDuration(duration);
                animator.setInterpolator(new LinearInterpolator());
                listener.init(mXYMsgLooper, combo_marquee_view, finalLeft);
                if (diffLen > 0) {
                    listener.putScrollParam(combo_gift_marquee_host_content, combo_gift_marquee_gift_ico,
                            combo_gift_marquee_combo_numbo, combo_gift_marquee_subtitle_content, diffLen);
                }
                animator.addListener(listener);

                animator.start();
            }
        });

        return true;
    }

    private boolean dispatchSuperGiftMsg(XYMsg<XYMsg.GiftMsg> msgXYMsg) {
        if (msgXYMsg == null || msgXYMsg.data == null) {
            return false;
        }
        removeMarqueeView();
        addSuperGiftMarqueeView();
        XYMsg.GiftMsg giftMsg = msgXYMsg.data;
        String sendNick = null;
        XYMsg.RoomMsgUser from = msgXYMsg.from;
        if (from != null) {
            sendNick = from.nick;
        }
        // Despite its name, giftId holds the host nickname. It is the second highlighted name in
        // the text.
        String giftId = giftMsg.host_nick;
        String effect3Content = "";
        String richText = "";
        String gift_name = giftMsg.gift_name;
        String[] split = splitGiftInfo("", gift_name);
        if (mGiftTemplateController != null) {
            GiftInfo.IconBean.AndroidBean giftById = mGiftTemplateController.getGiftById(giftMsg.gift_id);
            if (giftById != null) {
                effect3Content = giftById.getEffect3_content();
                String effect3Roll = giftById.getEffect3_roll();
                GlideUtil.loadImageWithoutScaleType(super_gift_marquee_avatar_bg, R.drawable.xy_super_gift_marquee_bg, R.drawable.xy_super_gift_marquee_bg,
                        effect3Roll);
                String effect3Tail = giftById.getEffect3_tail();
                GlideUtil.loadImage(super_gift_marquee_tail, R.drawable.xy_super_gift_star, R.drawable.xy_super_gift_star, effect3Tail);
                File[] effect3ById = mGiftTemplateController.getEffect3ById(giftMsg.gift_id);
                super_gift_marquee_avatar_iv.setFiles(effect3ById);
                super_gift_marquee_avatar_iv.setSelected(true);
            } else {    //parcel info gift
                ParcelInfo.Icon.Android androidById = mGiftTemplateController.getParcelInfoIconAndroidById(giftMsg.gift_id);
                if (androidById != null) {
                    effect3Content = androidById.effect3_content;
                    String effect3Roll = androidById.effect3_roll;
                    GlideUtil.loadImageWithoutScaleType(super_gift_marquee_avatar_bg, R.drawable.xy_super_gift_marquee_bg, R.drawable.xy_super_gift_marquee_bg,
                            effect3Roll);
                    String effect3Tail = androidById.effect3_tail;
                    GlideUtil.loadImage(super_gift_marquee_tail, R.drawable.xy_super_gift_star, R.drawable.xy_super_gift_star, effect3Tail);
                    File[] effect3ById = mGiftTemplateController.getParcelEffectById(giftMsg.gift_id);
                    super_gift_marquee_avatar_iv.setFiles(effect3ById);
                    super_gift_marquee_avatar_iv.setSelected(true);
                } else {
                    removeMarqueeView();
                    return false;
                }
            }
        }

        super_marquee_view.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity)getContext()).finish();
            }
            gotoRoom(getContext(), msgXYMsg.to, giftMsg.xtype);
        });

        StringBuilder sb = new StringBuilder();
        // The default text is "sender 陪 host effect3Content". When split has at least two parts it
        // becomes "sender 陪 host split[0] gift_name split[1]".
        sb.append(sendNick).append(" 陪 ").append(giftId).append(" ").append(effect3Content);
        if (split != null && split.length >= 2) {
            richText = split[0];
            sb.setLength(0);
            sb.append(sendNick).append(" 陪 ").append(giftId).append(" ").append(richText).append(gift_name).append(split[1]);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());
        // Span offsets come from the same concatenations used to build the text, so they stay
        // aligned even when sendNick is null and prints as "null". For sender "Ann" and host
        // "Bob", the host span covers offsets 6 to 9.
        if (!TextUtils.isEmpty(sendNick)) {
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FADE84")), 0, sendNick.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FADE84")), (sendNick + " 陪 ").length(),
                (sendNick + " 陪 " + giftId).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // richText is only non-empty after the split branch ran, so split is non-null whenever
        // split[0] is read here.
        if (!richText.equals("")) {
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FADE84")),
                    (sendNick + " 陪 " + giftId + " " + split[0]).length(),
                    (sendNick + " 陪 " + giftId + " " + split[0] + gift_name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super_gift_marquee_content_tv.setText(ssb);

        // Unlike the other marquees, this one moves by scrolling the view itself. It is reset to
        // 0, centred once visible, and then smooth-scrolled past its own right edge after 100 ms
        // so it leaves the screen.
        post(() -> {
            scrollTo(0, 0);
            super_marquee_view.setVisibility(View.VISIBLE);
            scrollTo((getWidth() - super_marquee_view.getWidth()) / 2, 0);
            postDelayed(() -> {
                smoothScrollTo(super_marquee_view.getWidth() + getWidth(), 0);
            }, 100);

        });
        return true;
    }

}
