package tv.panda.hudong.library.biz.enterani;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ShareDelegate;

/**
 * Shows one gift marquee at a time inside mContainer. Messages arrive through mXYMsgLooper, and
 * every dispatch first removes whatever marquee is showing, then adds its own view and slides it
 * in from the right edge.
 */
public class GiftMarqueeLayout extends HorizontalScrollView implements XYMsgHandler<GiftMarqueeLayout.GiftMarqueeMsg> {
    private ViewGroup mContainer;
    private TextView mTvFoTiaoqiangContent;
    private View mFoTiaoqiangMarqueeView;
    private TextureResFrameAnimView mFoTiaoqiangFrameHead;
    private TextView mTvChampagneContent;
    private View mChampagneMarqueeView;
    private TextureResFrameAnimView mChampagneFrameHead;
    /**
     * Together with mSpacing this sets the width one marquee line may use: mScreenWidth -
     * mSpacing. For example, 1080 - 40 gives 1040 px.
     */
    private int mScreenWidth;
    private int mSpacing;
    private XYMsgLooperEx<GiftMarqueeMsg> mXYMsgLooper;
    private TextView tvredPacketTitle;
    private TextView tvredPacketContent;
    private TextView tvLuckyTitle;
    private TextView tvLuckyContent;
    private TextView tvWorldCupPacketTitle;
    private TextView tvWorldCupPacketContent;

    /**
     * Measures the champagne view straight away instead of in a posted Runnable, so it must only
     * run after that view has been laid out. An unmeasured view takes the width <= 0 path and is
     * dropped.
     */
    final void animateChampagneMarquee() {
        mChampagneMarqueeView.setVisibility(View.VISIBLE);
        int dstX = (getWidth() - mChampagneMarqueeView.getWidth()) / 2;//最终停留位置
        int startX = getWidth(); //起始位置
        int width = mChampagneMarqueeView.getWidth();
        // A zero width means the view was never laid out, so no animation would run. Remove it and
        // pull the next message here so the queue does not stall on this entry.
        if (width <= 0) {//出错，需要删除掉，防止没有动画再laodnext时被删除
            removeMarqueeView();
            mXYMsgLooper.handleNextMsg();
            return;
        }

        // 如果文字过长超出屏幕一行则缩短layou宽度
        int scrollWidth = width - (mScreenWidth - mSpacing);
        // scrollWidth is how far the marquee overflows one line. With width 1200, mScreenWidth
        // 1080 and mSpacing 40 it is 1200 - 1040 = 160, so the content box is narrowed by 160 px.
        // The new LayoutParams only apply on the next layout pass; width and dstX below still use
        // the size measured before the narrowing.
        if (scrollWidth > 0) {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_champagne_marquee_content);
            if (rl != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                params.width = rl.getWidth() - scrollWidth;
                rl.setLayoutParams(params);
            }
        }


        // The view is wider than this layout, so centring would give a negative x. With getWidth()
        // 1080, width 1200 and mSpacing 40: (1080 - 1200 + 40) / 2 = -40, which is clamped to 0.
        if (dstX < 0) {
            dstX = (startX - width + mSpacing) / 2;
            if (dstX < 0) {
                dstX = 0;
            }
        }

        ChampagneOutSoftAnimatorListener animatorListener = new ChampagneOutSoftAnimatorListener(this);

        // Slides from x = getWidth(), just past the right edge, to the resting x over 2500 ms at
        // constant speed.
        final ObjectAnimator oa = ObjectAnimator.ofFloat(mChampagneMarqueeView, "translationX", startX, dstX).setDuration(2500);
        oa.setInterpolator(new LinearInterpolator());
        animatorListener.init(mXYMsgLooper, mChampagneMarqueeView, dstX);
        // The text scroll amount is only handed over when the content overflowed one line.
        if (scrollWidth > 0) {
            animatorListener.putScrollParam(mTvChampagneContent, scrollWidth);
        }
        oa.addListener(animatorListener);
        oa.start();
    }

    /**
     * Returns false without touching the current marquee when the message or its data is null.
     * Otherwise it replaces the current marquee and returns true, before any animation has run.
     */
    private boolean dispatchFoTiaoQiangMsg(final XYMsg<XYMsg.SiteGiftMsg> siteGiftMsg) {
        if (siteGiftMsg == null) {
            return false;
        }
        XYMsg.SiteGiftMsg giftMsg = siteGiftMsg.data;
        if (giftMsg == null) {
            return false;
        }
        // The sender may be absent; the view is then built with a null nick.
        String nick = null;
        if (siteGiftMsg.from != null) {
            nick = siteGiftMsg.from.nick;
        }

        removeMarqueeView();
        addFoTiaoQiangMarqueeView(giftMsg, nick);


        // Calls equals on xid, so xid must be set before any message is dispatched. A marquee for
        // the current room gets no click handler at all.
        if (!xid.equals(siteGiftMsg.to)) {  //自己房间不能点击
            mFoTiaoqiangMarqueeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String roomId = siteGiftMsg.to;
                    ShareDelegate delegate = ((AppServices) getContext().getApplicationContext()).getAppUtils();
                    // Only style_type "1" jumps, and only when the app exposes a ShareDelegate.
                    // The current Activity is finished before the jump.
                    if ("1".equals(siteGiftMsg.style_type) && delegate != null) {
                        Context context = getContext();
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        delegate.jumpToRoom(getContext(), roomId, siteGiftMsg.style_type, "1");
                    }
                }
            });
        }
        // Posted so the measurement runs after the freshly added view has been laid out. Run
        // directly, getWidth() would still be 0.
        post(new Runnable() {
            @Override
            public void run() {
                mFoTiaoqiangMarqueeView.setVisibility(View.VISIBLE);
                int dstX = (getWidth() - mFoTiaoqiangMarqueeView.getWidth()) / 2;//最终停留位置
                int startX = getWidth(); //起始位置
                int width = mFoTiaoqiangMarqueeView.getWidth();
                if (width <= 0) {//出错，需要删除掉，防止没有动画再laodnext时被删除
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                }

                // 如果文字过长超出屏幕一行则缩短layou宽度
                int scrollWidth = width - (mScreenWidth - mSpacing);
                if (scrollWidth > 0) {
                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_fo_tiao_qiang_marquee_content);
                    if (rl != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                        params.width = rl.getWidth() - scrollWidth;
                        rl.setLayoutParams(params);
                    }
                }


                if (dstX < 0) {
                    dstX = (startX - width + mSpacing) / 2;
                    if (dstX < 0) {
                        dstX = 0;
                    }
                }

                FoTiaoQiangOutSoftAnimatorListener animatorListener = new FoTiaoQiangOutSoftAnimatorListener(GiftMarqueeLayout.this);

                final ObjectAnimator oa = ObjectAnimator.ofFloat(mFoTiaoqiangMarqueeView, "translationX", startX, dstX).setDuration(2500);
                oa.setInterpolator(new LinearInterpolator());
                animatorListener.init(mXYMsgLooper, mFoTiaoqiangMarqueeView, dstX);
                if (scrollWidth > 0) {
                    animatorListener.putScrollParam(mTvFoTiaoqiangContent, scrollWidth);
                }
                oa.addListener(animatorListener);
                oa.start();
            }
        });
        return true;
    }

    /**
     * Copies a plain gift message into the site-gift shape so both can use the same marquee code.
     * Returns null for a null message, but msg.data must be non-null because it is read without a
     * check.
     */
    private XYMsg<XYMsg.SiteGiftMsg> giftMsgToSiteGiftMsg(XYMsg<XYMsg.GiftMsg> msg) {
        if (msg == null) {
            return null;
        }

        XYMsg<XYMsg.SiteGiftMsg> siteGiftMsg = new XYMsg<>();
        siteGiftMsg.from = msg.from;
        siteGiftMsg.type = msg.type;
        siteGiftMsg.isLocalSend = msg.isLocalSend;
        siteGiftMsg.plat = msg.plat;
        siteGiftMsg.style_type = msg.style_type;
        siteGiftMsg.to = msg.to;
        XYMsg.SiteGiftMsg siteGift = new XYMsg.SiteGiftMsg();
        XYMsg.GiftMsg giftMsg = msg.data;
        siteGift.gift_name = giftMsg.gift_name;
        // combo is numeric here and stored as text, e.g. 5 becomes "5".
        siteGift.combo = giftMsg.combo + "";
        siteGift.gift_id = giftMsg.gift_id;
        siteGift.host_nick = giftMsg.host_nick;
        // Plain gifts have no subtitle or weight time, so both are set to empty and zero.
        siteGift.subtitle_content = "";
        siteGift.weighttime = 0;
        siteGift.xtype = giftMsg.xtype;
        siteGiftMsg.data = siteGift;


        return siteGiftMsg;
    }

    /**
     * Picks the marquee by data.style: "redpack" gives the red packet view and "guoqing" the world
     * cup packet view. Any other value, including null or empty, falls through to the lucky
     * marquee.
     */
    private boolean handleLuckMsg(XYMsg<XYMsg.LuckyMsg> msg) {
        if (msg == null) {
            return false;
        }
        XYMsg.LuckyMsg data = msg.data;
        if (data == null) {
            return false;
        }
        if (!TextUtils.isEmpty(data.style) && "redpack".equals(data.style)) {
            return dispatchRedPacketMsg(msg);
        } else if (!TextUtils.isEmpty(data.style) && "guoqing".equals(data.style)) {
            return dispatchWorldCupPacketMsg(msg);
        } else {
            return dispatchLuckyMsg(msg);
        }
    }

    /**
     * Removes every marquee kind, because only one may be on screen and the caller does not track
     * which one is showing. Nothing is removed when mContainer is null.
     */
    private void removeMarqueeView() {
        if (super_marquee_view != null && mContainer != null) {
            mContainer.removeView(super_marquee_view);
        }
        if (buy_guard_view != null && mContainer != null) {
            mContainer.removeView(buy_guard_view);
        }
        if (luckyMarqueeView != null && mContainer != null) {
            mContainer.removeView(luckyMarqueeView);
        }
        if (redPacketMarqueeView != null && mContainer != null) {
            mContainer.removeView(redPacketMarqueeView);
        }
        if (worldCupPacketMarqueeView != null && mContainer != null) {
            mContainer.removeView(worldCupPacketMarqueeView);
        }
        if (combo_marquee_view != null && mContainer != null) {
            mContainer.removeView(combo_marquee_view);
        }
        if (cjMarqueeView != null && mContainer != null) {
            mContainer.removeView(cjMarqueeView);
            // The frame animation heads are stopped along with their views so they do not keep
            // running after being detached.
            if (frame_view_marquee_motor_head != null) {
                frame_view_marquee_motor_head.stopFrameAnim();
            }
        }
        if (mFoTiaoqiangMarqueeView != null && mContainer != null) {
            mContainer.removeView(mFoTiaoqiangMarqueeView);
            if (mFoTiaoqiangFrameHead != null) {
                mFoTiaoqiangFrameHead.stopFrameAnim();
            }
        }
        if (mChampagneMarqueeView != null && mContainer != null) {
            mContainer.removeView(mChampagneMarqueeView);
            if (mChampagneFrameHead != null) {
                mChampagneFrameHead.stopFrameAnim();
            }
        }
        if (mRainBowMarqueeView != null && mContainer != null) {
            mContainer.removeView(mRainBowMarqueeView);
            if (mRainBowFrameHead != null) {
                mRainBowFrameHead.stopFrameAnim();
            }
        }
        if (mWarriorMarqueeView != null && mContainer != null) {
            mContainer.removeView(mWarriorMarqueeView);
            if (mWarriorFrameHead != null) {
                mWarriorFrameHead.stopFrameAnim();
            }
        }
        if (mMageMarqueeView != null && mContainer != null) {
            mContainer.removeView(mMageMarqueeView);
            if (mMageFrameHead != null) {
                mMageFrameHead.stopFrameAnim();
            }
        }
        if (mPreistMarqueeView != null && mContainer != null) {
            mContainer.removeView(mPreistMarqueeView);
            if (mPreistFrameHead != null) {
                mPreistFrameHead.stopFrameAnim();
            }
        }

        if (mFlLuckGfitLayout != null && mContainer != null) {
            mContainer.removeView(mFlLuckGfitLayout);
            if (mTfaLuckyGiftAnim != null) {
                mTfaLuckyGiftAnim.startFrameAnim();
            }
            // These references are cleared so the next lucky-gift marquee builds fresh views; most
            // other views are kept and only detached.
            mFlLuckGfitLayout = null;
            mTfaLuckyGiftAnim = null;
            mTvLuckyGiftContent = null;
        }

        if (mHeroJazzMarqueeView != null && mContainer != null) {
            mContainer.removeView(mHeroJazzMarqueeView);
            if (mJazzFrameHead != null) {
                mJazzFrameHead.stopFrameAnim();
                // The jazz head is dropped after stopping, while its marquee view reference is
                // kept.
                mJazzFrameHead = null;
            }
        }

        if (mGlobalMarqueeView != null && mContainer != null) {
            mContainer.removeView(mGlobalMarqueeView);
        }

        if (mLevelSevenMarqueeView != null && mContainer != null) {
            mContainer.removeView(mLevelSevenMarqueeView);
        }
    }

    private boolean dispatchRedPacketMsg(final XYMsg<XYMsg.LuckyMsg> msg) {
        if (msg == null) {
            return false;
        }
        final XYMsg.LuckyMsg data = msg.data;
        if (data == null) {
            return false;
        }
        removeMarqueeView();
        addRedPacketMarqueeView();

        if (!TextUtils.isEmpty(data.title)) {
            tvredPacketTitle.setText(data.title);
        }
        if (!TextUtils.isEmpty(data.text)) {
            // Tabs and line breaks are removed before HTML parsing so the text stays on one
            // marquee line. This rewrites data.text on the message object itself.
            Matcher m = Pattern.compile("\t|\r|\n").matcher(data.text);
            data.text = m.replaceAll("");
            tvredPacketContent.setText(Html.fromHtml(data.text.trim()));
        }

        // Color.parseColor throws on an unknown colour string; the title then keeps its default
        // colour.
        try {
            if (!TextUtils.isEmpty(data.colortitle)) {
                tvredPacketTitle.setTextColor(Color.parseColor(data.colortitle));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        redPacketMarqueeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No jump when the packet belongs to the room already open. Otherwise the current
                // Activity is finished before moving to the target room.
                if (!xid.equals(data.xid)) {
                    String roomId = msg.to;
                    String xtype = data.xtype;
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    gotoRoom(context, roomId, xtype);
                }
            }
        });

        post(new Runnable() {
            @Override
            public void run() {
                redPacketMarqueeView.setVisibility(VISIBLE);
                int dstX = (getWidth() - redPacketMarqueeView.getWidth()) / 2;//最终停留位置
                // Clamped here already. In the overflow branch below this clamped centre value
                // stays the resting x.
                if (dstX < 0) {
                    dstX = 0;
                }
                int startX = getWidth(); //起始位置
                int width = redPacketMarqueeView.getWidth();
                if (width <= 0) {//出错，需要删除掉，防止没有动画再laodnext时被删除
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                }

                int scrollWidth = width - (mScreenWidth - mSpacing);

                // Only the overflowing case narrows the content box; the fitting case recomputes
                // the resting x instead.
                if (scrollWidth > 0) {
                    if (redPacketMarqueeView != null) {
                        RelativeLayout rl = (RelativeLayout) redPacketMarqueeView.findViewById(R.id.rl_red_packet_lucky_marquee_content);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                        params.width = rl.getWidth() - scrollWidth;
                        rl.setLayoutParams(params);
                    }
                } else {
                    dstX = (startX - width + mSpacing) / 2;
                    if (dstX < 0) {
                        dstX = 0;
                    }
                }

                RedpackeAnimatorListener animatorListener = new RedpackeAnimatorListener(GiftMarqueeLayout.this);

                final ObjectAnimator oa = ObjectAnimator.ofFloat(redPacketMarqueeView, "translationX", startX, dstX).setDuration(2500);
                oa.setInterpolator(new LinearInterpolator());
                animatorListener.init(mXYMsgLooper, redPacketMarqueeView, dstX);
                if (scrollWidth > 0) {
                    animatorListener.putScrollParam(tvredPacketTitle, tvredPacketContent, scrollWidth);
                }
                oa.addListener(animatorListener);
                oa.start();
            }
        });

        return true;
    }

    private boolean dispatchWorldCupPacketMsg(final XYMsg<XYMsg.LuckyMsg> msg) {
        if (msg == null) {
            return false;
        }
        final XYMsg.LuckyMsg data = msg.data;
        if (data == null) {
            return false;
        }
        removeMarqueeView();
        addWorldCupPacketMarqueeView();

        // Only the content text is filled in for this style; the title is left as laid out.
        if (!TextUtils.isEmpty(data.text)) {
            Matcher m = Pattern.compile("\t|\r|\n").matcher(data.text);
            data.text = m.replaceAll("");
            tvWorldCupPacketContent.setText(Html.fromHtml(data.text.trim()));
        }

        worldCupPacketMarqueeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!xid.equals(data.xid)) {
                    String roomId = msg.to;
                    String xtype = data.xtype;
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    gotoRoom(context, roomId, xtype);
                }
            }
        });

        post(new Runnable() {
            @Override
            public void run() {
                worldCupPacketMarqueeView.setVisibility(VISIBLE);
                int dstX = (getWidth() - worldCupPacketMarqueeView.getWidth()) / 2;//最终停留位置
                if (dstX < 0) {
                    dstX = 0;
                }
                int startX = getWidth(); //起始位置
                int width = worldCupPacketMarqueeView.getWidth();
                if (width <= 0) {//出错，需要删除掉，防止没有动画再laodnext时被删除
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                }

                int scrollWidth = width - (mScreenWidth - mSpacing);

                if (scrollWidth > 0) {
                    if (worldCupPacketMarqueeView != null) {
                        RelativeLayout rl = (RelativeLayout) worldCupPacketMarqueeView.findViewById(R.id.rl_world_cup_packet_lucky_marquee_content);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                        params.width = rl.getWidth() - scrollWidth;
                        rl.setLayoutParams(params);
                    }
                } else {
                    dstX = (startX - width + mSpacing) / 2;
                    if (dstX < 0) {
                        dstX = 0;
                    }
                }

                RedpackeAnimatorListener animatorListener = new RedpackeAnimatorListener(GiftMarqueeLayout.this);

                final ObjectAnimator oa = ObjectAnimator.ofFloat(worldCupPacketMarqueeView, "translationX", startX, dstX).setDuration(2500);
                oa.setInterpolator(new LinearInterpolator());
                animatorListener.init(mXYMsgLooper, worldCupPacketMarqueeView, dstX);
                if (scrollWidth > 0) {
                    animatorListener.putScrollParam(tvWorldCupPacketTitle, tvWorldCupPacketContent, scrollWidth);
                }
                oa.addListener(animatorListener);
                oa.start();
            }
        });

        return true;
    }

    /**
     * Same flow as the red packet marquee, with the lucky marquee views.
     */
    private boolean dispatchLuckyMsg(final XYMsg<XYMsg.LuckyMsg> msg) {
        if (msg == null) {
            return false;
        }
        final XYMsg.LuckyMsg data = msg.data;
        if (data == null) {
            return false;
        }
        removeMarqueeView();
        addLuckyMarqueeView();
        if (!TextUtils.isEmpty(data.title)) {
            tvLuckyTitle.setText(data.title);
        }
        if (!TextUtils.isEmpty(data.text)) {
            Matcher m = Pattern.compile("\t|\r|\n").matcher(data.text);
            data.text = m.replaceAll("");
            tvLuckyContent.setText(Html.fromHtml(data.text.trim()));
        }

        try {
            if (!TextUtils.isEmpty(data.colortitle)) {
                tvLuckyTitle.setTextColor(Color.parseColor(data.colortitle));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        luckyMarqueeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!xid.equals(data.xid)) {
                    String roomId = msg.to;
                    String xtype = data.xtype;
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    gotoRoom(context, roomId, xtype);
                }
            }
        });

        post(new Runnable() {
            @Override
            public void run() {
                luckyMarqueeView.setVisibility(VISIBLE);
                int dstX = (getWidth() - luckyMarqueeView.getWidth()) / 2;//最终停留位置
                if (dstX < 0) {
                    dstX = 0;
                }
                int startX = getWidth(); //起始位置
                int width = luckyMarqueeView.getWidth();
                if (width <= 0) {//出错，需要删除掉，防止没有动画再laodnext时被删除
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                }

                int scrollWidth = width - (mScreenWidth - mSpacing);

                // Unlike the red packet and world cup views, the lucky content box is never
                // narrowed. An overflow only passes the scroll amount to the listener, and dstX
                // stays at the clamped centre.
                if (scrollWidth <= 0) {
                    dstX = (startX - width + mSpacing) / 2;
                    if (dstX < 0) {
                        dstX = 0;
                    }
                }

                RedpackeAnimatorListener animatorListener = new RedpackeAnimatorListener(GiftMarqueeLayout.this);

                final ObjectAnimator oa = ObjectAnimator.ofFloat(luckyMarqueeView, "translationX", startX, dstX).setDuration(2500);
                oa.setInterpolator(new LinearInterpolator());
                animatorListener.init(mXYMsgLooper, luckyMarqueeView, dstX);
                if (scrollWidth > 0) {
                    animatorListener.putScrollParam(tvLuckyTitle, tvLuckyContent, scrollWidth);
                }
                oa.addListener(animatorListener);
                oa.start();
            }
        });
        return true;
    }

    private FrameLayout mFlLuckGfitLayout;
    private TextureResFrameAnimView mTfaLuckyGiftAnim;
    private TextView mTvLuckyGiftContent;
    /**
     * Id of the room currently open. Compared against message targets to suppress jumps into the
     * same room.
     */
    private String xid;
    private View cjMarqueeView;
    private TextureResFrameAnimView frame_view_marquee_motor_head;
    private View super_marquee_view, buy_guard_view, luckyMarqueeView, redPacketMarqueeView, worldCupPacketMarqueeView, combo_marquee_view;
    private View mHeroJazzMarqueeView, mGlobalMarqueeView;
    private View mLevelSevenMarqueeView;
    private View mRainBowMarqueeView, mWarriorMarqueeView, mMageMarqueeView, mPreistMarqueeView;
    private TextureResFrameAnimView mRainBowFrameHead, mWarriorFrameHead, mMageFrameHead, mPreistFrameHead;

    private TextureResFrameAnimView mJazzFrameHead;
}
