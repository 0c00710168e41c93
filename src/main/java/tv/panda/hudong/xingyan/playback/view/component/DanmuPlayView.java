/*
 * A danmaku overlay for video playback. It turns incoming comments into spannable text with an
 * optional round avatar and animated emotion icons, then passes them to an injected DanmakuPlayer.
 * Spans are built on the calling thread and sent as messages to a HandlerThread that exists only
 * while the view is attached, and that thread hands them to the player. Room messages are sorted
 * by type: avatar notices, plain chat, and gifts, which are forwarded on another event bus. While
 * attached, the view also gets toast events from EventBus and shows them with StyledToast.
 */
package tv.panda.hudong.xingyan.playback.view.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import de.greenrobot.event.EventBus;
import pl.droidsonroids.gif.GifDrawable;
import tv.panda.hudong.library.biz.helper.EmotionHelper;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.playback.danmaku.DanmakuPlayer;
import tv.panda.hudong.xingyan.playback.di.component.DanmuPlayViewComponentImpl;
import tv.panda.hudong.xingyan.playback.di.module.DanmuPlayViewModule;
import tv.panda.hudong.xingyan.playback.entity.TextBox;
import tv.panda.hudong.xingyan.playback.entity.TextHolder;
import tv.panda.hudong.xingyan.playback.model.DanmuModel;
import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class DanmuPlayView extends FrameLayout {

    @Inject
    @Named("context")
    DanmakuPlayer danmuPresenter;
    /**
     * Used for inflating, resources, assets, Glide and the application context; code that uses it
     * must cope with get() returning null once the reference is cleared.
     */
    private SoftReference<Context> contextRef;
    /**
     * Matches an emotion code: "[:" followed by any characters other than "]", then "]", such as
     * "[:smile]".
     */
    private final Pattern emotionPattern = Pattern.compile("\\[:[^\\]]*\\]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    private HandlerThread danmakuThread;
    private DanmuHandler handler;
    /**
     * Given in dp and turned into pixels by setSize, which happens once in initView; after that
     * these fields hold pixels.
     */
    private int emojiWidth = 24;
    private int emojiHeight = 24;
    private float textSize = 12f;
    private final String separator = " ";

    public DanmuPlayView(@NonNull Context context) {
        this(context, null);
    }

    public DanmuPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmuPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DanmuPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        contextRef = new SoftReference<Context>(context);
        // Injection has to come before initView, because initView calls into danmuPresenter.
        DanmuPlayViewComponentImpl.builder().module(new DanmuPlayViewModule(this)).build().inject(this);

        initView();
    }

    private void initView() {
        LayoutInflater.from(contextRef.get()).inflate(R.layout.xyplayback_view_danmu, this);
        setSize(contextRef.get());
        // The player is bound to this view and to the playback_danmu child of the layout just
        // inflated, so inflation must come first.
        danmuPresenter.init(this, null, R.id.playback_danmu, null);
        danmuPresenter.show();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new thread and handler are made on every attach; until the first attach, handler is
        // null and showDanmu drops its messages.
        danmakuThread = new HandlerThread("danmaku-handler");
        danmakuThread.start();
        handler = new DanmuHandler(danmakuThread.getLooper(), this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        StyledToast.cancel();
        if (danmakuThread != null) {
            // Pending spans are cleared first, then the handler's view reference, then the looper
            // is stopped, so any message still running sees no view and does nothing.
            handler.removeCallbacksAndMessages(null);
            handler.release();
            danmakuThread.quit();
        }
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this view's own onTouchEvent, so child views,
        // including the danmaku view, never get touches.
        return true;
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread; a TextBox toast is shown with
     * an empty host image.
     */
    public void onEventMainThread(TextBox textBox) {
        String text = textBox.getText();

        String hostImageUrl = "";

        StyledToast.show(contextRef.get(), text, hostImageUrl);
    }

    public void onEventMainThread(TextHolder textHolder) {
        String text = textHolder.getText();

        String hostImageUrl = "";

        // The application context must implement AppServices, or this cast throws.
        PlayerService playerService = ((AppServices) contextRef.get().getApplicationContext()).getAccountService();

        // A TextHolder toast is shown only when an account is present, and it uses that account's
        // avatar.
        if (playerService.getAccount() != null) {
            hostImageUrl = playerService.getAccount().avatar;
            StyledToast.show(contextRef.get(), text, hostImageUrl);
        }
    }

    /**
     * Types are matched exactly: "conmsg" becomes a system danmaku with an avatar, "chat" becomes
     * plain text, and "gift" is posted as JSON on XYEventBus. Chat and gift need non-null data,
     * and any other type is ignored.
     */
    public void handleDanmuModel(String roomId, DanmuModel danmaku, int videoDuration) {
        if (danmaku != null) {
            String roomDanmuType = danmaku.getType();
            if (TextUtils.isEmpty(roomDanmuType)) {
                return;
            }

            if (roomDanmuType.equals("conmsg")) {
                addAvatarDanmu(danmaku.getMessage(), danmaku.getAvatar(), true, videoDuration);
            } else if (danmaku.getData() != null) {
                if (roomDanmuType.equals("chat")) {
                    showDanmu(danmaku.getData().getText(), null, false, videoDuration);
                } else if (danmaku.getType().equals("gift")) {
                    XYEventBus.getEventBus().post(new GiftMsgEvent(roomId, GsonUtils.toJson(danmaku)));
                }
            }
        }
    }

    public void addAvatarDanmu(final String danmuText, final String avatarUrl,
                               final boolean isSystem, final int videoDuration) {
        if (TextUtils.isEmpty(danmuText)) {
            return;
        }

        final Context context = contextRef.get();
        // Activity.isDestroyed exists from API 17 on, so below that only a null context stops the
        // load.
        if (null == context || (Build.VERSION.SDK_INT >= 17 && context instanceof Activity && ((Activity) context).isDestroyed())) {
            return;
        }

        Glide.with(contextRef.get())
                .load(avatarUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(emojiWidth, emojiHeight) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        showBitmap(resource, glideAnimation);
                    }

                    public void showBitmap(Bitmap avatar, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The weak reference is read back at once while the local result still
                        // holds the bitmap, so get() returns the scaled avatar.
                        WeakReference<Bitmap> refs = new WeakReference<Bitmap>(scaleBitmap(avatar));
                        showDanmu(danmuText, refs.get(), isSystem, videoDuration);
                    }

                    @Override
                    public void onDestroy() {
                        super.onDestroy();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // If the avatar fails to load, the default avatar drawable is scaled
                        // instead, so the danmaku still shows with a picture.
                        WeakReference<Bitmap> refs = new WeakReference<Bitmap>(loadScaledResource(R.drawable.xy_default_user_avatar));
                        showDanmu(danmuText, refs.get(), isSystem, videoDuration);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

    }

    private void setSize(Context context) {
        emojiWidth = Utils.d2p(context, emojiWidth);
        emojiHeight = Utils.d2p(context, emojiHeight);
        // 12sp becomes pixels through the display's scaled density; at a density of 2 it is 24px.
        textSize = spToPx(context, textSize);
    }

    public static float spToPx(Context context, float spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources()
                .getDisplayMetrics());
    }

    private Bitmap loadScaledResource(int res) {
        Bitmap bitmap = BitmapFactory.decodeResource(contextRef.get().getResources(), res);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // 计算缩放比例
            float scaleWidth = ((float) emojiWidth) / width;
            float scaleHeight = ((float) emojiHeight) / height;

            // 缩放图片操作
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            return resizeBmp;
        }
        return null;
    }

    /**
     * Works like loadScaledResource but on a bitmap already in memory; a null bitmap gives null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleWidth = ((float) emojiWidth) / width;
            float scaleHeight = ((float) emojiHeight) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return null;
    }

    public void showDanmu(String danmuText, Bitmap avatar,
                          boolean isSystem, int videoDuration) {
        SpannableStringBuilder spanString = new SpannableStringBuilder();

        // Without an avatar the text starts at offset 0; with one it follows a 6-character
        // placeholder that an image span covers.
        if (avatar == null) {
            appendText(danmuText, spanString);
        } else {
            spanString.append("bitmap");
            WeakReference<CircleBitmapDrawable> refs = new WeakReference<CircleBitmapDrawable>(new CircleBitmapDrawable(avatar));
            Drawable drawable = refs.get();

            int width = emojiWidth;
            int height = emojiHeight;
            // The round avatar drawable is sized to the emoji box, and the span covers the
            // characters 0 to 6 of "bitmap".
            drawable.setBounds(0, 0, width, height);
            spanString.setSpan(new CenteredImageSpan(drawable), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.append(" ").append(" "); // 加空格
            spanString.append(danmuText);
            // The text starts after "bitmap" plus two spaces, 6 + 2 = 8 characters in, so emotion
            // matches in the text are moved by 8 to land on the right characters in the span.
            appendEmotions(danmuText, 6 + 2 * 1, spanString);
        }
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = spanString;
            // arg1 carries the system flag as 1 or 0 and arg2 the video duration; DanmuHandler
            // reads them back in the same way.
            msg.arg1 = isSystem ? 1 : 0;
            msg.arg2 = videoDuration;
            handler.sendMessage(msg);
        }
    }

    public void appendText(String text, SpannableStringBuilder span) {

        span.append(text);
        appendEmotions(text, 0, span);
    }

    private void appendEmotions(String text, int offset,
                                SpannableStringBuilder span) {
        Matcher matcher = emotionPattern.matcher(text);
        // Emotion icons are drawn 23dp high, turned into pixels.
        replaceEmotions(matcher, offset, span, Utils.d2p(contextRef.get(), 23.0F));
    }

    private Drawable loadGif(String filename) {
        GifDrawable gifFromAssets = null;
        try {
            gifFromAssets = new GifDrawable(contextRef.get().getAssets(), filename);
            // In this GIF library a loop count of 0 means the animation loops forever; it starts
            // at once, so it plays inside the danmaku.
            gifFromAssets.setLoopCount(0);
            gifFromAssets.start(); // 开启动画
        } catch (IOException e) {
            e.printStackTrace();
            gifFromAssets = null;
        }
        return gifFromAssets;
    }

    private void replaceEmotions(Matcher matcher, int offset,
                                 SpannableStringBuilder span, int size) {
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String key = matcher.group();
            String iconName = null;

            // Codes without a known file name are left as plain text.
            iconName = EmotionHelper.getInstance().findEmotionFileNameByText(key);
            if (TextUtils.isEmpty(iconName)) {
                continue;
            }

            try {
                // Emotion names are stored as .png but loaded as the .gif of the same name from
                // assets.
                iconName = iconName.replace(".png", ".gif");
                WeakReference<Drawable> refs = new WeakReference<Drawable>(loadGif(iconName));
                Drawable drawable = refs.get();

                int height = size;
                // The width keeps the GIF's proportions at the fixed height; a 60x40 GIF at a size
                // of 46 gives a width of 46 * 60 / 40 = 69.
                int width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                drawable.setBounds(0, 0, width, height);
                span.setSpan(new CenteredImageSpan(drawable), start + offset,
                        end + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
                // When any icon fails, for example when loadGif returns null, the loop stops and
                // later codes stay as text.
                break;
            }
        }
    }

    private static class DanmuHandler extends Handler {
        /**
         * A soft reference, so the handler does not keep the view alive; release sets it to null
         * so that later messages are ignored.
         */
        private SoftReference<DanmuPlayView> danmuView;

        private DanmuHandler(Looper looper, DanmuPlayView view) {
            super(looper);
            danmuView = new SoftReference<DanmuPlayView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Messages arrive on the danmaku thread, and anything other than a
                // SpannableStringBuilder is ignored.
                if (danmuView != null && danmuView.get() != null && msg != null && msg.obj != null) {
                    if (msg.obj instanceof SpannableStringBuilder) {
                        SpannableStringBuilder span = (SpannableStringBuilder) msg.obj;
                        if (danmuView.get().danmuPresenter != null) {
                            if (danmuView.get().danmuPresenter.getView() != null) {
                                // arg1 == 1 restores the system flag that showDanmu packed into
                                // the message.
                                danmuView.get().danmuPresenter.addDanmaku(span, msg.arg1 == 1, msg.arg2);
                            }else {
                                HDLogger.t("DanmuPlayView").d("view 为空");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void release() {
            danmuView = null;
        }
    }

    public View getView() {
        return danmuPresenter != null ? danmuPresenter.getView() : null;

    }

    public void startDanmu() {
        if (danmuPresenter != null) {
            danmuPresenter.pause();
        }
    }

    public void pauseDanmu() {
        if (danmuPresenter != null) {
            danmuPresenter.resume();
        }
    }

    public void resumeDanmu() {
        if (danmuPresenter != null) {
            danmuPresenter.release();
        }
    }

    public void stopDanmu() {
        if (danmuPresenter != null) {
            danmuPresenter.clearDanmakus();
        }
    }
}
