/*
 * Renders live-room bullet comments (danmaku) in two stacked danmaku views, a main one and a
 * special one, and applies the viewer's display settings to them. Construction inflates the layout
 * and prepares both views with an empty parser, so each view starts itself once it is prepared. It
 * then applies the saved transparency, font size, speed and position from AccountPrefs. Messages
 * arrive through addDanmuSpan, addDanmuSpanTop, addDanmuSpanBottom or setSpecialDanmuListener.
 * They become library danmaku only while the layout is fullscreen, danmu is visible and the target
 * view is not paused. Settings-dialog callbacks route into the same setters, which share the font
 * size, Duration and position state used when each danmaku is built.
 */
package com.pridatra.videoliveplatform.room.view.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.DanmuMsgConf;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.RoomInNoticeInfo;
import com.pridatra.videoliveplatform.room.contract.DanmuContract;
import com.pridatra.videoliveplatform.room.presenter.SettingTogglePresenter;
import com.pridatra.videoliveplatform.room.view.player.danmaku.ViewStyleDanmakuStuffer;
import com.pridatra.videoliveplatform.room.view.player.danmaku.MultiViewDanmakuStuffer;
import com.pridatra.videoliveplatform.room.view.player.danmaku.RainbowGradientStyle;
import com.pridatra.videoliveplatform.room.view.player.danmaku.DanmakuViewHolder;
import com.pridatra.videoliveplatform.room.view.player.danmaku.DanmakuViewFactory;
import com.pridatra.videoliveplatform.room.view.player.dialog.DanmuSettingsDialog;
import com.pridatra.videoliveplatform.view.SpecialDanmuView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.utils.DisplayUtils;

/**
 * Implements the MVP danmu view and is itself the settings-dialog listener, since
 * getDanmuSettingsListener returns this, so dialog changes apply straight to these views.
 */
public class DanmuLayout extends MvpFrameLayout<DanmuContract.DanmuView, DanmuContract.DanmuPresenter> implements DanmuContract.DanmuView, DanmuSettingsDialog.DanmuSettingsListener {


    /**
     * Main danmaku view, found by id in the inflated layout; it carries ordinary danmaku, type 2
     * notices and bottom-style danmaku.
     */
    protected IDanmakuView danmakuView;
    /**
     * Second danmaku view, drawn through the multi-view stuffer; it carries top-style bubbles and
     * type 3 and 4 notices, each with a DanmakuViewHolder in its tag.
     */
    protected IDanmakuView specialDanmakuView;
    private DanmakuContext danmakuContext;
    private DanmakuContext specialDanmakuContext;
    private BaseDanmakuParser danmakuParser;
    private BaseDanmakuParser specialDanmakuParser;

    /**
     * Unscaled size in the 12 to 48 range set by setDanmuFontSize; getDanmuFontSize converts it
     * with the screen density before use.
     */
    private float danmuFontSize = 18;

    /**
     * One Duration object passed to every danmaku added here; setDanmuSpeed changes its value in
     * place.
     */
    private Duration danmuDuration;
    protected boolean isFullscreen;
    /**
     * Starts false to match the hidden state both views are put in during init, so the first
     * setDanmuVisible(true) really shows them.
     */
    protected boolean danmuVisible;
    /**
     * Last position applied by setDanmuPos; because it starts at 0, a saved position of 0 causes
     * no margin change at init.
     */
    private int danmuPos = 0;
    protected Context context;
    private ContentResolver contentResolver;
    private ViewStyleDanmakuStuffer viewStyleStuffer = new ViewStyleDanmakuStuffer();
    private MultiViewDanmakuStuffer multiViewStuffer = new MultiViewDanmakuStuffer();
    private Random random = new Random();
    /**
     * Fixed text size for bottom-style danmaku, computed from 56 by dpToPx at the end of
     * initLayout.
     */
    private float specialTextSize;

    @Override
    public DanmuContract.DanmuPresenter createPresenter() {
        // Routed through createDanmuPresenter so a subclass can supply another presenter.
        return createDanmuPresenter();
    }

    public DanmuLayout(Context context) {
        super(context);
        this.context = context;
        // Every constructor ends in initLayout, so both danmaku views exist as soon as the object
        // does.
        initLayout(getLayoutResId());
    }

    public DanmuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout(getLayoutResId());
    }

    public DanmuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout(getLayoutResId());
    }

    /**
     * Called from the constructors; a layout returned by a subclass must still hold views with ids
     * layout_danmaku and layout_specialdanmaku that implement IDanmakuView, or the casts in the
     * init methods fail.
     */
    public int getLayoutResId() {
        return R.layout.room_layout_danmu;
    }

    public void initLayout(@LayoutRes int res) {
        contentResolver = getContext().getContentResolver();
        // Inflation must come first because both init methods look their views up by id.
        inflate(getContext(), res, this);
        // The Duration must exist before setDanmuSpeed below writes into it; its 6000 ms value is
        // overwritten at once by the saved speed.
        danmuDuration = new Duration(6000);
        // Views are set up before the saved settings are applied, since setDanmuPos reads their
        // layout params.
        initDanmakuView();
        initSpecialDanmakuView();
        setDanmuAlpha(AccountPrefs.getDanmuTransparency());
        setDanmuFontSize(AccountPrefs.getDanmuFontSize());
        setDanmuSpeed(AccountPrefs.getDanmuSpeed());

        // 只接受有效的位置值
        int pos = AccountPrefs.getDanmuPosition();
        if(pos == 1 || pos == 2 || pos == 0) {
            setDanmuPos(pos);
        }

        // Example: at density 3.0 this is (int)(56 × 2.4) = 134.
        specialTextSize = dpToPx(56);
    }

    @Override
    public void onTransparencyChanged(int progress) {
        // The dialog callbacks pass their values straight to the same setters used at init.
        setDanmuAlpha(progress);
    }

    @Override
    public void onFontSizeChanged(int progress) {
        setDanmuFontSize(progress);
    }

    @Override
    public void onSpeedChanged(int progress) {
        setDanmuSpeed(progress);
    }

    @Override
    public void onScreenLightChanged(int progress) {
        setScreenLightness(progress);
    }

    @Override
    public void onPositionChanged(int position) {
        setDanmuPos(position);
    }

    private void initDanmakuView() {
        danmakuContext = DanmakuContext.create();
        // The main view keeps at most 200 danmaku on screen and draws them through the view-style
        // stuffer.
        danmakuContext.setDanmakuStyle(1, 10)
                .setMaximumVisibleSizeInScreen(200)
                .setCacheStuffer(viewStyleStuffer, null);

        danmakuView = (IDanmakuView) findViewById(R.id.layout_danmaku);
        // Stays hidden until setDanmuVisible(true).
        danmakuView.hide();
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                // Playback starts only once the library reports the parser prepared.
                danmakuView.start();
            }
        });

        danmakuView.enableDanmakuDrawingCache(true);

        try {
            // The parser is fed an XML document holding only a maxlimit of 800 and no comments, so
            // the view starts empty and every danmaku arrives later through addDanmaku.
            danmakuParser = createParser(this.toInputStream("<?xml version=\"1.0\" encoding=\"UTF-8\"?><i><maxlimit>" + 800 + "</maxlimit></i>"));
        } catch (Exception e) {
        }

        // If building the parser threw, the exception is swallowed above and prepare is skipped,
        // so this code never starts the view.
        if (danmakuParser != null) {
            danmakuView.prepare(danmakuParser, danmakuContext);
        }
    }

    private void initSpecialDanmakuView() {
        specialDanmakuContext = DanmakuContext.create();
        // The special view allows 100 danmaku on screen and draws through the multi-view stuffer.
        specialDanmakuContext.setDanmakuStyle(1, 0)
                .setMaximumVisibleSizeInScreen(100)
                .setCacheStuffer(multiViewStuffer, null);

        specialDanmakuView = (IDanmakuView) findViewById(R.id.layout_specialdanmaku);
        specialDanmakuView.hide();
        specialDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                specialDanmakuView.start();
            }
        });

        specialDanmakuView.enableDanmakuDrawingCache(true);

        try {
            // Same empty document as the main view, with the same failure handling below.
            specialDanmakuParser = createParser(this.toInputStream("<?xml version=\"1.0\" encoding=\"UTF-8\"?><i><maxlimit>" + 800 + "</maxlimit></i>"));
        } catch (Exception e) {
        }

        if (specialDanmakuParser != null) {
            specialDanmakuView.prepare(specialDanmakuParser, specialDanmakuContext);
        }
    }

    @Override
    public int getScreenLightness() {
        // Falls back to 255 if the system setting cannot be read.
        int nowBrightnessValue = 255;
        try {
            nowBrightnessValue = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        try {
            // A window override takes precedence when it scales to a non-negative value; the
            // platform's -1 for no override gives -255 and is ignored, while 0.5 gives
            // Math.round(127.5) = 128. A context that is not an Activity throws here; the
            // exception is printed and the system value is returned.
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            float bf = params.screenBrightness;
            int sb = Math.round(bf * 255);
            if (sb >= 0 && bf <= 255) {
                nowBrightnessValue = sb;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return nowBrightnessValue;
    }

    public DanmuContract.DanmuPresenter createDanmuPresenter() {
        return new SettingTogglePresenter();
    }

    @Override
    public void showRoomState(EnterRoomState stateInfo, boolean isntReconnect, boolean clearBufferAndPause) {

    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
        // Danmu shows only in fullscreen, and then only if the saved preference has it open;
        // leaving fullscreen always hides it.
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            setDanmuVisible(AccountPrefs.isDanmuOpen());
        } else {
            setDanmuVisible(false);
        }
    }

    @Override
    public DanmuSettingsDialog.DanmuSettingsListener getDanmuSettingsListener() {
        return this;
    }

    @Override
    public void addDanmuSpan(SpannableStringBuilder message, DanmuMsgConf bullet) {
        // Messages are dropped unless danmu is shown in fullscreen; a null bullet config is
        // dropped too, since its fields drive type, size and color.
        if (danmuVisible && isFullscreen) {
            if (null != bullet) {
                addDanmuToMainView(message, bullet);
            }
        }
    }

    @Override
    public void addDanmuSpanTop(SpannableStringBuilder message, DanmuMsgConf bullet) {
        // Same gate as addDanmuSpan, but routes to the special view as a bubble.
        if (danmuVisible && isFullscreen) {
            if (null != bullet) {
                addDanmuToSpecialView(message, bullet);
            }
        }
    }

    @Override
    public void addDanmuSpanBottom(SpannableStringBuilder message, DanmuMsgConf bullet) {
        // Same gate, but builds a large fixed-size danmaku on the main view.
        if (danmuVisible && isFullscreen) {
            if (null != bullet) {
                addDanmuToMainViewAtBottom(message, bullet);
            }
        }
    }

    @Override
    public void setSpecialDanmuListener(SpecialDanmuView.NoticeItem data) {
        // Type 2 becomes a plain-text notice on the main view, using the text from
        // getHeroNoticeSimple. Types 3 and 4 become view-based danmaku on the special view, and
        // any other type is ignored.
        switch (data.type) {
            case 2:
                addNoticeDanmu(data.noticeInfo, data.noticeInfo.getHeroNoticeSimple(getResources(), true));
                break;
            case 3:
            case 4:
                addSpecialDanmu(data);
                break;
            default:
                break;
        }
    }

    private void addNoticeDanmu(RoomInNoticeInfo noticeInfo, CharSequence msg) {
        if (danmuVisible && isFullscreen) {
            // A null text means there is nothing to show.
            if (msg == null) return;
            // Nothing is queued while hideDanmuPanel has the view paused.
            if (!danmakuView.isPaused()) {
                BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
                if (null != danmaku) {
                    danmaku.isLive = false;
                    danmaku.text = msg;
                    danmaku.priority = 1;
                    danmaku.padding = 5;
                    // Start time is the view's current time plus a random 0 to 19 ms, so danmaku
                    // arriving together get slightly different times.
                    danmaku.setTime(danmakuView.getCurrentTime() + random.nextInt(20));
                    // Notices are drawn at 1.2 times the scaled user font size; at density 3.0
                    // with the default 18 this turns 43 into 51.6.
                    danmaku.textSize = 1.2f * getDanmuFontSize();
                    danmaku.setDuration(danmuDuration);
                    danmakuView.addDanmaku(danmaku);
                }
            }
        }
    }

    private void addSpecialDanmu(SpecialDanmuView.NoticeItem data) {
        if (danmuVisible && isFullscreen) {
            if (!specialDanmakuView.isPaused()) {
                BaseDanmaku danmaku = specialDanmakuContext.mDanmakuFactory.createDanmaku(1);
                if (null != danmaku) {
                    // The holder built from the notice carries the content while the text stays
                    // empty; if the factory returns null, no danmaku is added.
                    DanmakuViewHolder item = DanmakuViewFactory.createByNotice(getContext(), data);
                    if (item != null) {
                        danmaku.isLive = false;
                        danmaku.text = "";
                        danmaku.priority = 1;
                        danmaku.padding = 5;
                        danmaku.setTime(specialDanmakuView.getCurrentTime() + random.nextInt(20));
                        danmaku.setDuration(danmuDuration);
                        danmaku.tag = item;
                        specialDanmakuView.addDanmaku(danmaku);
                    }
                }
            }
        }
    }

    protected void addDanmuToMainView(SpannableStringBuilder msg, DanmuMsgConf bullet) {
        if (!danmakuView.isPaused()) {
            // Maps bullet.position to a library danmaku type: "2" gives 5, "3" gives 4 and "4"
            // gives 6. Anything else, including null, keeps 1.
            int danmuType = 1;
            if ("2".equals(bullet.position)) {
                danmuType = 5;
            } else if ("3".equals(bullet.position)) {
                danmuType = 4;
            } else if ("4".equals(bullet.position)) {
                danmuType = 6;
            }
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(danmuType);
            if (null != danmaku) {
                danmaku.isLive = false;
                // Extra "1" wraps a copy of the message in a new SpannableString and applies the
                // rainbow gradient over its full length, leaving the caller's builder unchanged.
                if ("1".equals(bullet.extra)) {
                    SpannableString spanString = new SpannableString(msg);
                    spanString.setSpan(new RainbowGradientStyle(getContext()), 0, msg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    danmaku.text = spanString;
                } else {
                    danmaku.text = msg;
                }
                danmaku.priority = 1;
                danmaku.padding = 5;
                danmaku.setTime(danmakuView.getCurrentTime() + random.nextInt(20));

                // Size "2" scales by 1.2 and "3" by 1.4; for example, a scaled font of 43 with
                // size "3" gives 60.2.
                float size = 1.0f;
                if ("2".equals(bullet.size)) {
                    size = (float) (size * 1.2);
                } else if ("3".equals(bullet.size)) {
                    size = (float) (size * 1.4);
                }
                danmaku.textSize = getDanmuFontSize() * size;
                // bullet.color is used as is for the text color.
                danmaku.textColor = bullet.color;
                danmaku.setDuration(danmuDuration);

                // A non-zero borderColor replaces the padding of 5 with 40 dp converted by
                // DisplayUtils.dip2px.
                if (bullet.borderColor != 0) {
                    danmaku.padding = DisplayUtils.dip2px(getContext(), 40);
                }

                danmakuView.addDanmaku(danmaku);
            }
        }
    }

    protected void addDanmuToSpecialView(SpannableStringBuilder msg, DanmuMsgConf bullet) {
        if (!specialDanmakuView.isPaused()) {
            // Uses the same position-to-type mapping as addDanmuToMainView.
            int danmuType = 1;
            if ("2".equals(bullet.position)) {
                danmuType = 5;
            } else if ("3".equals(bullet.position)) {
                danmuType = 4;
            } else if ("4".equals(bullet.position)) {
                danmuType = 6;
            }
            BaseDanmaku danmaku = specialDanmakuContext.mDanmakuFactory.createDanmaku(danmuType);
            if (null != danmaku) {
                // The bubble holder is built from the same message and config and travels in the
                // tag; text, size and color are still set on the danmaku itself.
                DanmakuViewHolder item = DanmakuViewFactory.createBubbleView(getContext(), msg, bullet);

                danmaku.isLive = false;
                danmaku.text = msg;
                danmaku.priority = 1;
                danmaku.padding = 5;
                danmaku.setTime(specialDanmakuView.getCurrentTime() + random.nextInt(20));

                float size = 1.0f;
                if ("2".equals(bullet.size)) {
                    size = (float) (size * 1.2);
                } else if ("3".equals(bullet.size)) {
                    size = (float) (size * 1.4);
                }
                danmaku.textSize = getDanmuFontSize() * size;
                danmaku.textColor = bullet.color;
                danmaku.setDuration(danmuDuration);
                danmaku.tag = item;
                specialDanmakuView.addDanmaku(danmaku);
            }
        }
    }

    protected void addDanmuToMainViewAtBottom(SpannableStringBuilder msg, DanmuMsgConf bullet) {
        if (!danmakuView.isPaused()) {
            // 只有位置 "4" 改为反向滚动，其余都按默认滚动
            int danmuType = 1;
            // Unlike addDanmuToMainView, positions "2" and "3" stay at type 1 here.
            if (!"2".equals(bullet.position) && !"3".equals(bullet.position)
                    && "4".equals(bullet.position)) {
                danmuType = 6;
            }
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(danmuType);
            if (null != danmaku) {
                danmaku.isLive = false;
                if ("1".equals(bullet.extra)) {
                    SpannableString spanString = new SpannableString(msg);
                    spanString.setSpan(new RainbowGradientStyle(getContext()), 0, msg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    danmaku.text = spanString;
                } else {
                    danmaku.text = msg;
                }
                danmaku.priority = 1;
                danmaku.padding = 5;
                danmaku.setTime(danmakuView.getCurrentTime() + random.nextInt(20));

                // The size ignores both the user font size and bullet.size; every bottom danmaku
                // uses specialTextSize, and the same value is passed to createGreatDanmu.
                danmaku.textSize = specialTextSize;
                danmaku.textColor = bullet.color;

                danmaku.setDuration(danmuDuration);
                DanmakuViewHolder item = DanmakuViewFactory.createGreatDanmu(getContext(), msg, bullet, specialTextSize);
                danmaku.tag = item;

                danmakuView.addDanmaku(danmaku);
            }
        }
    }

    @Override
    public void setDanmuVisible(boolean isShow) {
        // Acts only on a real change, so repeated calls with the same value neither re-show nor
        // re-hide; both views always switch together.
        if (danmuVisible != isShow) {
            danmuVisible = isShow;
            if (isShow) {
                danmakuView.show();
                specialDanmakuView.show();
            } else {
                danmakuView.hide();
                specialDanmakuView.hide();
            }
        }
    }


    /**
     * danmuPos
     * 0 默认，不留边距
     * 1 上方，底部留出40%的边距
     * 2 下方，顶部留出60%的边距
     *
     * @param pos
     */
    public void setDanmuPos(int pos) {
        // Margins are applied to both views before danmuPos is updated; a value outside 0 to 2
        // leaves the margins as they were but is still recorded.
        if (pos != danmuPos) {
            this.setDanmuViewPos(pos);
            this.setSpecialDanmuViewPos(pos);
            danmuPos = pos;
        }
    }

    private void setDanmuViewPos(int pos) {
        View view = danmakuView.getView();
        if (view != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int pxd;
            // Uses the shorter screen side, whatever the orientation.
            if (dm.widthPixels < dm.heightPixels) {
                pxd = dm.widthPixels;
            } else {
                pxd = dm.heightPixels;
            }
            // pxhalf is 40% of that side; for example, 1080 gives 432, so position 1 leaves a 432
            // px bottom margin and position 2 a 648 px top margin.
            int pxhalf = new Float(pxd * 0.4).intValue();
            // The view's params are cast to FrameLayout.LayoutParams, so it must sit directly in a
            // FrameLayout.
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) view.getLayoutParams();
            switch (pos) {
                case 0:
                    param.setMargins(0, 0, 0, 0);  //4个参数按顺序分别是左上右下
                    view.setLayoutParams(param);
                    break;
                case 1:
                    param.setMargins(0, 0, 0, pxhalf);  //4个参数按顺序分别是左上右下
                    view.setLayoutParams(param);
                    break;
                case 2:
                    param.setMargins(0, pxd - pxhalf, 0, 0);  //4个参数按顺序分别是左上右下
                    view.setLayoutParams(param);
                    break;
            }
        }
    }

    private void setSpecialDanmuViewPos(int pos) {
        // Mirrors setDanmuViewPos for the special view, so both regions get the same margins.
        View specialview = specialDanmakuView.getView();
        if (specialview != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int pxd;
            if (dm.widthPixels < dm.heightPixels) {
                pxd = dm.widthPixels;
            } else {
                pxd = dm.heightPixels;
            }
            int pxhalf = new Float(pxd * 0.4).intValue();
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) specialview.getLayoutParams();
            switch (pos) {
                case 0:
                    param.setMargins(0, 0, 0, 0);  //4个参数按顺序分别是左上右下
                    specialview.setLayoutParams(param);
                    break;
                case 1:
                    param.setMargins(0, 0, 0, pxhalf);  //4个参数按顺序分别是左上右下
                    specialview.setLayoutParams(param);
                    break;
                case 2:
                    param.setMargins(0, pxd - pxhalf, 0, 0);  //4个参数按顺序分别是左上右下
                    specialview.setLayoutParams(param);
                    break;
            }
        }
    }

    public void setDanmuAlpha(int progress) {
        // Higher progress means more transparent: alpha = (310 − 10 × progress) / 255. Progress 0
        // to 5 clamps to 1.0, 15 gives about 0.63, and 26 or more hits the 0.2 floor.
        float alpha = (255.0f - progress * 10.0f + (255 - 200)) / 255;
        if (alpha < 0.2f) {
            alpha = 0.2f;
        }
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        // Alpha is set on this whole layout, so it affects both danmaku views together.
        setAlpha(alpha);
    }

    public void setDanmuFontSize(int progress) {
        // For example, progress 6 gives 18, the field's default; negative progress floors at 12,
        // and 36 or more caps at 48.
        float fontSize = progress + 12;
        if (fontSize < 12) {
            fontSize = 12;
        }
        if (fontSize > 48) {
            fontSize = 48;
        }
        // 保存原始值，在getDanmuFontSize中按屏幕密度换算
        danmuFontSize = fontSize;
    }

    @Override
    public int getDanmuFontSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Multiplies by density minus 0.6 and truncates; 18 gives 43 at density 3.0 and 25 at
        // density 2.0.
        return (int) (danmuFontSize * (dm.density - 0.6f));
    }

    private int dpToPx(float dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Same density scaling as getDanmuFontSize.
        return (int) (dp * (dm.density - 0.6f));
    }

    public void setDanmuSpeed(long speed) {
        // Higher speed means shorter screen time: duration = max(24 − speed, 1) × 500 ms. Speed 0
        // gives 12000 ms, 12 gives 6000 ms, and 23 or more gives the 500 ms minimum.
        long muc = Math.max(24 - speed, 1) * 500;
        danmuDuration.setValue(muc);
    }

    public void setScreenLightness(int progress) {
        // Maps 0 to 255 onto the window's 0 to 1 brightness, so 128 gives about 0.502. Only this
        // Activity's window changes, not the system setting; a non-Activity context throws, and
        // the exception is printed.
        float bright = (float) progress / 255;
        try {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.screenBrightness = bright;
            ((Activity) context).getWindow().setAttributes(params);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    @Override
    public void setDanmuScrolling(boolean isClearDanmakusOnScreen) {
        // Clears both views; the flag is passed to the library unchanged.
        danmakuView.removeAllDanmakus(isClearDanmakusOnScreen);
        specialDanmakuView.removeAllDanmakus(isClearDanmakusOnScreen);
    }

    @Override
    public void showDanmuPanel() {
        // Resuming lets the add methods queue again, since each one checks isPaused first.
        danmakuView.resume();
        specialDanmakuView.resume();
    }

    @Override
    public void hideDanmuPanel() {
        danmakuView.pause();
        specialDanmakuView.pause();
    }

    @Override
    public void clearDanmuView() {
        // Releases both views; nothing in this class recreates them afterwards.
        danmakuView.release();
        specialDanmakuView.release();
    }

    private BaseDanmakuParser createParser(InputStream s) {
        BaseDanmakuParser parser;
        // A null stream yields a parser that returns an empty collection, without using the
        // loader.
        if (s == null) {
            parser = new BaseDanmakuParser() {
                @Override
                protected IDanmakus parse() {
                    return new Danmakus();
                }
            };
        } else {
            ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
            try {
                // A load error is printed, and the Bili parser is still built from whatever data
                // source the loader then returns.
                loader.load(s);
            } catch (IllegalDataException e) {
                e.printStackTrace();
            }
            parser = new BiliDanmukuParser();
            IDataSource<?> dataSource = loader.getDataSource();
            parser.load(dataSource);
        }
        return parser;
    }

    public static InputStream toInputStream(String str) throws Exception {
        // Encodes the string as UTF-8, matching the encoding declared in the XML header built by
        // the init methods.
        ByteArrayInputStream is = new ByteArrayInputStream(str.getBytes("UTF-8"));
        return is;
    }
}
