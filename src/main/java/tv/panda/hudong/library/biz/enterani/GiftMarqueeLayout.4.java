package tv.panda.hudong.library.biz.enterani;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AppUtils;

// Shows site-wide gift messages as marquees: each marquee type is built from a gift message,
// gets its click handling and is slid in from the right edge of the layout.
public class GiftMarqueeLayout extends HorizontalScrollView implements XYMsgHandler<GiftMarqueeLayout.GiftMarqueeMsg> {

    private View mChampagneMarqueeView;
    private View mLevelSevenMarqueeView;
    private View mHeroJazzMarqueeView;
    private View mWarriorMarqueeView;
    private View mMageMarqueeView;
    private View mPreistMarqueeView;

    private View mRainBowMarqueeView;

    private TextView mTvRainBowContent;
    private TextView mTvWarriorContent;
    private TextView mTvMageContent;
    private TextView mTvPreistContent;

    private TextView mTvLevelSevenMarqueeViewContent;
    private TextView mTvJazzContent;

    /**
     * Used only by the rainbow and champagne paths. While both are 0, the whole view width counts
     * as overflow.
     */
    private int mScreenWidth = 0;
    private int mSpacing = 0;

    /**
     * Advanced directly whenever a marquee cannot be shown.
     */
    private XYMsgLooperEx<GiftMarqueeMsg> mXYMsgLooper;

    /**
     * Compared against each message's to field with xid.equals, so it has to be set before any
     * message is dispatched.
     */
    private String xid;

    /**
     * Returns false and leaves the current marquee untouched when msg or its data is null.
     * Otherwise it replaces the current marquee and returns true, and the slide-in runs later on
     * the posted frame.
     */
    private boolean dispatchHeroSeven(final XYMsg<XYMsg.SiteGiftMsg> msg) {
        if (msg == null) return false;
        final XYMsg.SiteGiftMsg data = msg.data;
        if (data == null) return false;

        removeMarqueeView();
        addHeroSevenMarqueeView();
        if (!TextUtils.isEmpty(data.color_txt)) {
            // Tabs, carriage returns and newlines are removed before HTML parsing. The cleaned
            // text is written back into data.color_txt, so the message object itself is changed.
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(data.color_txt);
            data.color_txt = m.replaceAll("");
            // On API 24 and later the flag overload is used with FROM_HTML_MODE_LEGACY, which
            // keeps the same parsing as the older one-argument call used below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTvLevelSevenMarqueeViewContent.setText(Html.fromHtml(data.color_txt.trim(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTvLevelSevenMarqueeViewContent.setText(Html.fromHtml(data.color_txt.trim()));
            }
        }

        // A click handler is attached only when msg.to differs from xid. When they match, no
        // listener is set here.
        if (!xid.equals(msg.to)) {
            mLevelSevenMarqueeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoByDisplayStyle(msg);
                }
            });
        }
        // Posted so the sizes below are read after the newly added view has been through layout.
        // Read synchronously, getWidth() would still be 0.
        post(new Runnable() {
            @Override
            public void run() {
                // Guards against the field being cleared before the posted frame runs. In that
                // case this message is dropped and the next one is handled.
                if (mLevelSevenMarqueeView == null) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                }
                mLevelSevenMarqueeView.setVisibility(VISIBLE);
                int outstartX = getWidth();
                int outstopX = 0;
                int width = mLevelSevenMarqueeView.getWidth();

                // A width of zero or less means there is nothing to animate. The marquee is
                // removed and the looper is advanced right away so the queue does not stall on
                // this message.
                if (width <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                } else {
                    // Overflow is the amount by which the laid-out marquee is wider than 280dp.
                    // For example, a 330dp view gives 50dp of overflow. The content block is
                    // narrowed by that amount, and the same amount is handed to the listener as
                    // the text scroll distance. When the view fits, nothing is resized and no
                    // scroll is set up.
                    width = width - Utils.d2p(getContext(), 280.0f);
                    if (width > 0) {
                        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.rl_level_seven_marquee_content);
                        if (myLayout != null) {
                            RelativeLayout.LayoutParams mlLayoutParams = (RelativeLayout.LayoutParams) myLayout.getLayoutParams();
                            mlLayoutParams.width = myLayout.getWidth() - width;
                            myLayout.setLayoutParams(mlLayoutParams);
                        }
                    }
                    // The stop position centres a 356dp-wide box in this layout. For example, a
                    // 1080px parent at density 3 gives (1080 - 1068) / 2 = 6px. If the parent is
                    // narrower than 356dp, the result would be negative, so it is clamped to 0.
                    outstopX = (outstartX - Utils.d2p(getContext(), 356.0f)) / 2;
                    if (outstopX < 0) {
                        outstopX = 0;
                    }

                    OutSoftAnimatorListener listener = new OutSoftAnimatorListener();
                    // The view slides from the parent's right edge to outstopX at constant speed
                    // over 2.5 seconds.
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(mLevelSevenMarqueeView, "translationX",
                                    outstartX, outstopX).setDuration(2500L);
                    animator.setInterpolator(new LinearInterpolator());
                    // The looper is not advanced on this path. It is handed to the listener
                    // together with the view and the resting X it must hold.
                    listener.init(mXYMsgLooper, mLevelSevenMarqueeView, outstopX);
                    // A scroll distance is registered only when the content overflowed. Content
                    // that fits does not scroll.
                    if (width > 0) {
                        listener.putScrollParam(mTvLevelSevenMarqueeViewContent,
                                (int) (width));
                    }
                    animator.addListener(listener);
                    animator.start();
                }
            }
        });
        return true;
    }

    /**
     * Same flow as dispatchHeroSeven, using the jazz views and JazzOutSoftAnimatorListener.
     */
    private boolean dispatchJazzMsg(final XYMsg<XYMsg.SiteGiftMsg> msg) {
        if (msg == null) return false;
        final XYMsg.SiteGiftMsg data = msg.data;
        if (data == null) return false;

        removeMarqueeView();
        addJazzMarqueeView();
        if (!TextUtils.isEmpty(data.color_txt)) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(data.color_txt);
            data.color_txt = m.replaceAll("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTvJazzContent.setText(Html.fromHtml(data.color_txt.trim(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTvJazzContent.setText(Html.fromHtml(data.color_txt.trim()));
            }
        }

        if (!xid.equals(msg.to)) {
            mHeroJazzMarqueeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoByDisplayStyle(msg);
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                mHeroJazzMarqueeView.setVisibility(VISIBLE);
                int outstartX = getWidth();
                int outstopX = 0;
                int width = mHeroJazzMarqueeView.getWidth();

                if (width <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                } else {
                    width = width - Utils.d2p(getContext(), 280.0f);
                    if (width > 0) {
                        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.rl_jazz_marquee_content);
                        if (myLayout != null) {
                            RelativeLayout.LayoutParams mlLayoutParams = (RelativeLayout.LayoutParams) myLayout.getLayoutParams();
                            mlLayoutParams.width = myLayout.getWidth() - width;
                            myLayout.setLayoutParams(mlLayoutParams);
                        }
                    }
                    outstopX = (outstartX - Utils.d2p(getContext(), 356.0f)) / 2;
                    if (outstopX < 0) {
                        outstopX = 0;
                    }
                    JazzOutSoftAnimatorListener listener = new JazzOutSoftAnimatorListener();
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(mHeroJazzMarqueeView, "translationX",
                                    outstartX, outstopX).setDuration(2500L);
                    animator.setInterpolator(new LinearInterpolator());
                    listener.init(mXYMsgLooper, mHeroJazzMarqueeView, outstopX);
                    if (width > 0) {
                        listener.putScrollParam(mTvJazzContent,
                                (int) (width));
                    }
                    animator.addListener(listener);
                    animator.start();
                }
            }
        });
        return true;
    }

    /**
     * Same flow as dispatchHeroSeven, using the priest views and a listener that also receives
     * this layout.
     */
    private boolean dispatchPreistMsg(final XYMsg<XYMsg.SiteGiftMsg> msg) {
        if (msg == null) return false;
        final XYMsg.SiteGiftMsg data = msg.data;
        if (data == null) return false;

        removeMarqueeView();
        addPreistMarqueeView();
        if (!TextUtils.isEmpty(data.color_txt)) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(data.color_txt);
            data.color_txt = m.replaceAll("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTvPreistContent.setText(Html.fromHtml(data.color_txt.trim(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTvPreistContent.setText(Html.fromHtml(data.color_txt.trim()));
            }
        }
        if (!xid.equals(msg.to)) {
            mPreistMarqueeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoByDisplayStyle(msg);
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                mPreistMarqueeView.setVisibility(VISIBLE);
                int outstartX = getWidth();
                int outstopX = 0;
                int width = mPreistMarqueeView.getWidth();

                if (width <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                } else {
                    width = width - Utils.d2p(getContext(), 280.0f);
                    if (width > 0) {
                        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.rl_preist_marquee_content);
                        if (myLayout != null) {
                            RelativeLayout.LayoutParams mlLayoutParams = (RelativeLayout.LayoutParams) myLayout.getLayoutParams();
                            mlLayoutParams.width = myLayout.getWidth() - width;
                            myLayout.setLayoutParams(mlLayoutParams);
                        }
                    }
                    outstopX = (outstartX - Utils.d2p(getContext(), 356.0f)) / 2;
                    if (outstopX < 0) {
                        outstopX = 0;
                    }

                    PreistOutSoftAnimatorListener listener = new PreistOutSoftAnimatorListener(GiftMarqueeLayout.this);
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(mPreistMarqueeView, "translationX",
                                    outstartX, outstopX).setDuration(2500L);
                    animator.setInterpolator(new LinearInterpolator());
                    listener.init(mXYMsgLooper, mPreistMarqueeView, outstopX);
                    if (width > 0) {
                        listener.putScrollParam(mTvPreistContent,
                                (int) (width));
                    }
                    animator.addListener(listener);
                    animator.start();
                }
            }
        });

        return true;
    }

    /**
     * Same flow as dispatchHeroSeven, using the mage views and a listener that also receives this
     * layout.
     */
    private boolean dispatchMageMsg(final XYMsg<XYMsg.SiteGiftMsg> msg) {
        if (msg == null) return false;
        final XYMsg.SiteGiftMsg data = msg.data;
        if (data == null) return false;

        removeMarqueeView();
        addMageMarqueeView();
        if (!TextUtils.isEmpty(data.color_txt)) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(data.color_txt);
            data.color_txt = m.replaceAll("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTvMageContent.setText(Html.fromHtml(data.color_txt.trim(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTvMageContent.setText(Html.fromHtml(data.color_txt.trim()));
            }
        }
        if (!xid.equals(msg.to)) {
            mMageMarqueeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoByDisplayStyle(msg);
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                mMageMarqueeView.setVisibility(VISIBLE);
                int outstartX = getWidth();
                int outstopX = 0;
                int width = mMageMarqueeView.getWidth();

                if (width <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                } else {
                    width = width - Utils.d2p(getContext(), 280.0f);
                    if (width > 0) {
                        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.rl_mage_marquee_content);
                        if (myLayout != null) {
                            RelativeLayout.LayoutParams mlLayoutParams = (RelativeLayout.LayoutParams) myLayout.getLayoutParams();
                            mlLayoutParams.width = myLayout.getWidth() - width;
                            myLayout.setLayoutParams(mlLayoutParams);
                        }
                    }
                    outstopX = (outstartX - Utils.d2p(getContext(), 356.0f)) / 2;
                    if (outstopX < 0) {
                        outstopX = 0;
                    }

                    MageOutSoftAnimatorListener listener = new MageOutSoftAnimatorListener(GiftMarqueeLayout.this);
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(mMageMarqueeView, "translationX",
                                    outstartX, outstopX).setDuration(2500L);
                    animator.setInterpolator(new LinearInterpolator());
                    listener.init(mXYMsgLooper, mMageMarqueeView, outstopX);
                    if (width > 0) {
                        listener.putScrollParam(mTvMageContent,
                                (int) (width));
                    }
                    animator.addListener(listener);
                    animator.start();
                }
            }
        });

        return true;
    }

    /**
     * Same flow as dispatchHeroSeven, using the warrior views and a listener that also receives
     * this layout.
     */
    private boolean dispatchWarriorMsg(final XYMsg<XYMsg.SiteGiftMsg> msg) {
        if (msg == null) return false;
        final XYMsg.SiteGiftMsg data = msg.data;
        if (data == null) return false;

        removeMarqueeView();
        addWarriorMarqueeView();
        if (!TextUtils.isEmpty(data.color_txt)) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(data.color_txt);
            data.color_txt = m.replaceAll("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTvWarriorContent.setText(Html.fromHtml(data.color_txt.trim(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTvWarriorContent.setText(Html.fromHtml(data.color_txt.trim()));
            }
        }
        if (!xid.equals(msg.to)) {
            mWarriorMarqueeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoByDisplayStyle(msg);
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                mWarriorMarqueeView.setVisibility(VISIBLE);
                int outstartX = getWidth();
                int outstopX = 0;
                int width = mWarriorMarqueeView.getWidth();

                if (width <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;

                } else {
                    width = width - Utils.d2p(getContext(), 280.0f);
                    if (width > 0) {
                        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.rl_warrior_marquee_content);
                        if (myLayout != null) {
                            RelativeLayout.LayoutParams mlLayoutParams = (RelativeLayout.LayoutParams) myLayout.getLayoutParams();
                            mlLayoutParams.width = myLayout.getWidth() - width;
                            myLayout.setLayoutParams(mlLayoutParams);
                        }
                    }
                    outstopX = (outstartX - Utils.d2p(getContext(), 356.0f)) / 2;
                    if (outstopX < 0) {
                        outstopX = 0;
                    }
                    WarriorOutSoftAnimatorListener listener = new WarriorOutSoftAnimatorListener(GiftMarqueeLayout.this);
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(mWarriorMarqueeView, "translationX",
                                    outstartX, outstopX).setDuration(2500L);
                    animator.setInterpolator(new LinearInterpolator());
                    listener.init(mXYMsgLooper, mWarriorMarqueeView, outstopX);
                    if (width > 0) {
                        listener.putScrollParam(mTvWarriorContent,
                                (int) (width));
                    }
                    animator.addListener(listener);
                    animator.start();
                }
            }
        });

        return true;
    }


    /**
     * Builds the rainbow marquee from the message data and the sender's nick. It returns false
     * only when the message or its data is null.
     */
    private boolean dispatchRainBowMsg(final XYMsg<XYMsg.SiteGiftMsg> xyMsg) {
        if (xyMsg == null) return false;
        final XYMsg.SiteGiftMsg msg = xyMsg.data;
        if (msg == null) return false;

        // A message without a sender passes a null nick to the view builder.
        String nick = xyMsg.from != null ? xyMsg.from.nick : null;
        removeMarqueeView();
        addRainBowMarqueeView(msg, nick);

        if (!xid.equals(xyMsg.to)) {
            mRainBowMarqueeView.setOnClickListener(new OnClickListener() {//点击跳转

                @Override
                public void onClick(View v) {
                    String to = xyMsg.to;
                    // The application context must implement AppServices, otherwise this cast
                    // throws ClassCastException on click.
                    AppUtils appUtils = ((AppServices) (getContext().getApplicationContext())).getAppUtils();
                    // The click acts only when style_type is "1" and an AppUtils is available. The
                    // hosting Activity is finished first, and the jump then runs with that same
                    // context.
                    if ("1".equals(xyMsg.style_type)) {
                        if (appUtils != null) {
                            Context context = getContext();
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                            appUtils.jumpTo(getContext(), to, xyMsg.style_type, "1");
                        }
                    }
                }
            });
        }
        post(new Runnable() {//动画
            @Override
            public void run() {
                mRainBowMarqueeView.setVisibility(VISIBLE);
                // The resting X is read before the content block is narrowed below. A new width
                // only takes effect after the next layout pass, so this centring uses the full,
                // unshrunk width.
                int outstartX = (getWidth() - mRainBowMarqueeView.getWidth()) / 2;
                int outstopX = getWidth();
                int width = mRainBowMarqueeView.getWidth();

                if (width <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                } else {
                    // This path measures overflow against mScreenWidth - mSpacing instead of a
                    // fixed 280dp. For example, a 1080px screen with 60px spacing and an 1100px
                    // view gives 80px of overflow.
                    width = width - (mScreenWidth - mSpacing);
                    if (width > 0) {
                        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.rl_rainbow_marquee_content);
                        if (myLayout != null) {
                            RelativeLayout.LayoutParams mlLayoutParams = (RelativeLayout.LayoutParams) myLayout.getLayoutParams();
                            mlLayoutParams.width = myLayout.getWidth() - width;
                            myLayout.setLayoutParams(mlLayoutParams);
                        }
                    }
                    // When the view is wider than the parent, the first centring goes negative and
                    // is redone with the spacing added back. For example, a 1080px parent, a
                    // 1200px view and 60px spacing give (1080 - 1200 + 60) / 2 = -30, which is
                    // clamped to 0.
                    if (outstartX < 0) {
                        outstartX = (outstopX - mRainBowMarqueeView.getWidth() + mSpacing) / 2;
                        if (outstartX < 0) {
                            outstartX = 0;
                        }
                    }

                    RainBowOutSoftAnimatorListener listener = new RainBowOutSoftAnimatorListener(GiftMarqueeLayout.this);
                    // Unlike the hero, jazz, priest, mage and warrior paths, the start and end
                    // here are the parent width and the centred X. The view still slides in from
                    // the right edge, but it rests centred on its own width instead of on a fixed
                    // 356dp box.
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(mRainBowMarqueeView, "translationX",
                                    outstopX, outstartX).setDuration(2500L);
                    animator.setInterpolator(new LinearInterpolator());
                    // The listener is given the centred X as the position the view rests at.
                    listener.init(mXYMsgLooper, mRainBowMarqueeView, outstartX);
                    if (width > 0) {
                        listener.putScrollParam(mTvRainBowContent,
                                (int) (width));
                    }
                    animator.addListener(listener);
                    animator.start();
                }
            }
        });

        return true;
    }

    /**
     * Same flow as dispatchRainBowMsg, using the champagne views and an OutSoftAnimatorListener.
     */
    private boolean dispatchChampagneMsg(final XYMsg<XYMsg.SiteGiftMsg> xyMsg) {
        if (xyMsg == null) {
            return false;
        }
        final XYMsg.SiteGiftMsg msg = xyMsg.data;
        if (msg == null) {
            return false;
        }

        String nick = xyMsg.from != null ? xyMsg.from.nick : null;
        removeMarqueeView();
        addChampagneMarqueeView(msg, nick);

        if (!xid.equals(xyMsg.to)) {
            mChampagneMarqueeView.setOnClickListener(new OnClickListener() {//点击跳转

                @Override
                public void onClick(View v) {
                    String to = xyMsg.to;
                    AppUtils appUtils = ((AppServices) (getContext().getApplicationContext())).getAppUtils();
                    if ("1".equals(xyMsg.style_type)) {
                        if (appUtils != null) {
                            Context context = getContext();
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                            appUtils.jumpTo(getContext(), to, xyMsg.style_type, "1");
                        }
                    }
                }
            });
        }

        post(new Runnable() {//动画
            @Override
            public void run() {
                mChampagneMarqueeView.setVisibility(VISIBLE);
                int outstartX = (getWidth() - mChampagneMarqueeView.getWidth()) / 2;
                int outstopX = getWidth();
                int width = mChampagneMarqueeView.getWidth();

                if (width <= 0) {
                    removeMarqueeView();
                    mXYMsgLooper.handleNextMsg();
                    return;
                } else {
                    width = width - (mScreenWidth - mSpacing);
                    if (width > 0) {
                        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.rl_champagne_marquee_content);
                        if (myLayout != null) {
                            RelativeLayout.LayoutParams mlLayoutParams = (RelativeLayout.LayoutParams) myLayout.getLayoutParams();
                            mlLayoutParams.width = myLayout.getWidth() - width;
                            myLayout.setLayoutParams(mlLayoutParams);
                        }
                    }
                    if (outstartX < 0) {
                        outstartX = (outstopX - mChampagneMarqueeView.getWidth() + mSpacing) / 2;
                        if (outstartX < 0) {
                            outstartX = 0;
                        }
                    }

                    OutSoftAnimatorListener listener = new OutSoftAnimatorListener();
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(mChampagneMarqueeView, "translationX",
                                    outstopX, outstartX).setDuration(2500L);
                    animator.setInterpolator(new LinearInterpolator());
                    listener.init(mXYMsgLooper, mChampagneMarqueeView, outstartX);
                    if (width > 0) {
                        listener.putScrollParam(mTvRainBowContent,
                                (int) (width));
                    }
                    animator.addListener(listener);
                    animator.start();
                }
            }
        });

        return true;
    }
}
