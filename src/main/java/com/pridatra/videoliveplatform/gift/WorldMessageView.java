/*
 * Shows world messages one at a time in a banner assembled from head, middle and end background
 * pieces. A static, reference-counted WorldMessageQueue is acquired by each attached view and
 * released on detach. enqueue stores DMMessages, and a Timer firing every 8 s posts a dispatch
 * onto the main handler. Each dispatch polls one message and posts a WorldMessageEvent through
 * EventBus. Every attached view gets the event on the main thread and binds it, with a flip
 * animation for every message after the first, or hides when the queue is empty. Style background
 * images come from a file cache, which the queue fills by downloading on a single-thread executor.
 */
package com.pridatra.videoliveplatform.gift;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.EmojiDataManager;
import com.pridatra.videoliveplatform.chat.EmoticonSpanUtils;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.giftdisplay.GiftImageCache;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.StringFormatter;
import com.pridatra.videoliveplatform.util.UriRouter;
import tv.panda.hudong.xingyan.playback.view.component.CenteredImageSpan;
import com.pridatra.videoliveplatform.model.chat.WorldMessage;
import com.pridatra.videoliveplatform.model.userpackage.ImageConfWorldMsgInfo;

import java.util.ArrayList;
import java.util.Deque;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.BitmapUtils;
import tv.panda.utils.ColorUtils;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import de.greenrobot.event.EventBus;

public class WorldMessageView extends FrameLayout {

	private AppServices app;
	private View containerView;
	private ImageView headBgView;
	private View middleBgView;
	private ImageView endBgView;
	private ImageView avatarView;
	private TextView nameView;
	private TextView contentView;
    private Context context;
    private String roomId = "";
	public WorldMessageView(Context context) {
		super(context);
        this.context = context;
		init();
	}

	public WorldMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
		init();
	}

	public WorldMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context = context;
		init();
	}
	/**
	 * The head and end views' original layout params are saved here so default and link-style
	 * backgrounds can restore them after a styled message resized those views.
	 */
	protected void onFinishInflate() {
		this.containerView = findViewById(R.id.view_containor);
		this.headBgView = (ImageView)findViewById(R.id.iv_head_bg);
		this.middleBgView =  findViewById(R.id.view_middle_bg);
		this.endBgView = (ImageView)findViewById(R.id.iv_end_bg);
		this.headBgParams = headBgView.getLayoutParams();
		this.endBgParams = endBgView.getLayoutParams();
		this.avatarView = (ImageView) findViewById(R.id.iv_avatar);
		this.nameView = (TextView)findViewById(R.id.tv_name);
		this.contentView = (TextView)findViewById(R.id.tv_content);
        // Font height of the name text sets the height of the level badge drawn inside the name.
        this.emojiSize = EmoticonSpanUtils.measureFontHeight(nameView);
		// The banner stays hidden until the first ENQUEUE event arrives.
		containerView.setVisibility(View.GONE);
		super.onFinishInflate();
	}

    private void init(){
       // The application context must be an AppServices, or this cast throws during construction.
       this.app = (AppServices)context.getApplicationContext();
       this.chatItems = EmojiDataManager.getAllFaces();
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach adds one reference to the shared queue, so attach and detach must stay
        // paired for the queue to be released.
        EventBus.getDefault().register(this);
        WorldMessageQueue.acquire(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing before unregistering lets this view still receive the ACTION_REMOVE that
        // clearQueue posts on the main thread when the last reference goes.
        WorldMessageQueue.release();
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(WorldMessageEvent data) {
        handleEvent(data);
    }

    public void setRoomId(String roomId){
        this.roomId = roomId;
    }
    /**
     * Events arriving before inflation are ignored because containerView is still null. Any action
     * other than ACTION_ENQUEUE hides the banner.
     */
    private void handleEvent(WorldMessageEvent data) {
        if (containerView != null) {
            if (data.action == WorldMessageEvent.ACTION_ENQUEUE) {
                containerView.setVisibility(View.VISIBLE);
                if(data.showAnim){
                    animateFlip(data, 180);
                }else{
                    bindMessage(data);
                }
            } else {
                containerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-empty url selects the fixed green background set and reports a statistic. Otherwise
     * the message style is looked up and its three cached images are decoded. All three bitmaps
     * must decode, or the default set is used instead.
     */
    private void bindMessage(WorldMessageEvent data) {
		try {
			String avatar = data.avatar;
			String name = data.nickname;
			String level = data.level;
			String text = data.content;
            int nicknamecolor =  context.getResources().getColor(R.color.white);
            contentView.setTextColor( context.getResources().getColor(R.color.white));
            if(!TextUtils.isEmpty(data.url)){
                headBgView.setImageResource(R.drawable.world_message_head_green_bg);
                middleBgView.setBackgroundResource(R.drawable.world_message_middle_green_bg);
                endBgView.setImageResource(R.drawable.world_message_end_green_bg);
                headBgView.setLayoutParams(headBgParams);
                endBgView.setLayoutParams(endBgParams);
                app.getStatisticService().reportEvent(app,"-1", "10195", "", "");
            }else {
                ImageConfWorldMsgInfo.ImageConfWorldMsgItem worldMsgItem = ImageConfWorldMsgInfo.findWorldMsgItem(data.style);
                if (worldMsgItem != null) {
                    String headImagePath = GiftImageCache.getGiftImagePath(context, StringFormatter.getFileName(worldMsgItem.head));
                    String middleImagePath = GiftImageCache.getGiftImagePath(context, StringFormatter.getFileName(worldMsgItem.background));
                    String endImagePath = GiftImageCache.getGiftImagePath(context, StringFormatter.getFileName(worldMsgItem.stern));
                    Bitmap headBM = BitmapFactory.decodeFile(headImagePath);
                    Bitmap middleBM = BitmapFactory.decodeFile(middleImagePath);
                    Bitmap endBM = BitmapFactory.decodeFile(endImagePath);
                    if (headBM != null && middleBM != null && endBM != null) {
                        String nicknamecolorconf = ColorUtils.normalizeColor(worldMsgItem.nickname_color);
                        if (!TextUtils.isEmpty(nicknamecolorconf)) {
                            nicknamecolor = Color.parseColor(nicknamecolorconf);
                        }
                        String textcolor = ColorUtils.normalizeColor(worldMsgItem.text_color);
                        if (!TextUtils.isEmpty(textcolor)) {
                            contentView.setTextColor(Color.parseColor(textcolor));
                        }
                        headBgView.setImageBitmap(headBM);
                        // The width is half the bitmap's pixel width taken as dp, and the height
                        // is 45 dp. A head image 120 px wide becomes dip2px(60) by dip2px(45).
                        headBgView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, headBM.getWidth() / 2),
                                DisplayUtils.dip2px(context, 45.0F)));
                        middleBgView.setBackgroundDrawable(new BitmapDrawable(middleBM));
                        // The middle piece keeps its existing params object and only its height
                        // changes to 45 dp. The cast requires its parent to be a RelativeLayout.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) middleBgView.getLayoutParams();
                        lp.height = DisplayUtils.dip2px(context, 45.0F);
                        endBgView.setImageBitmap(endBM);
                        endBgView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, endBM.getWidth() / 2),
                                DisplayUtils.dip2px(context, 45.0F)));

                    } else {
                        setDefaultBackground();
                    }
                } else {
                    setDefaultBackground();
                }
            }
			SpannableStringBuilder spanString = new SpannableStringBuilder();
            SpannableString userName =  new SpannableString(name);
            userName.setSpan(new ForegroundColorSpan(nicknamecolor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.append(userName);
            spanString.append(" ");
			// A level that does not parse leaves userExp at -1, so the badge lookup gets -2. A
			// level of "5" looks up badge 4, and a null bitmap adds no badge.
			int userExp = -1;
			try{
				 userExp = Integer.parseInt(level);
			}catch(NumberFormatException ex){}
			Bitmap bitmap = ConfigManager.getAccountBadge(userExp-1);
			if (null != bitmap) {
                // The "$" is only a placeholder that the image span draws over. Width keeps the
                // badge's aspect ratio: a 60×30 badge with emojiSize 40 is drawn 80×40.
                SpannableString span = new SpannableString( "$" );
				Drawable d1 = new BitmapDrawable(context.getResources(), bitmap);
				float ratio = (float) d1.getIntrinsicWidth() / (float) d1.getIntrinsicHeight();
				d1.setBounds(0, 0,  (int)(emojiSize * ratio) , emojiSize);
                CenteredImageSpan ispan = new CenteredImageSpan(d1);
                span.setSpan(ispan, 0, 1 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.append( span );
                spanString.append(" ");
			}

			nameView.setText(spanString);
            SpannableStringBuilder content = new SpannableStringBuilder(text);
            EmoticonSpanUtils.applyEmoticonSpans(app.getApplication(), chatItems, contentView, text, content, -2, -2);
            contentView.setText( content );
            contentView.setSelected(true);
            final String eventRoomId = data.roomId;
            // The listener is replaced on every bind and captures this event. A url routes through
            // UriRouter and reports a statistic, and anything else goes to handleJump.
            containerView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View view) {
                    if(!TextUtils.isEmpty(data.url)){
                        try {
                            UriRouter.routeUri(context, Uri.parse(data.url));
                            app.getStatisticService().reportEvent(app,"-1", "10192", "", "");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        handleJump(data.jumpType, data.jumpValue);
                    }
                }
            });
		} catch (Exception ex) {
			// Any failure while binding hides the whole banner rather than leaving it half filled.
			ex.printStackTrace();
			containerView.setVisibility(View.GONE);

		}
    }

    /**
     * Restoring the saved params undoes the bitmap-sized params a previous styled message set.
     */
    private void setDefaultBackground() {
        headBgView.setImageResource(R.drawable.world_message_head_default_bg);
        middleBgView.setBackgroundResource(R.drawable.world_message_middle_default_bg);
        endBgView.setImageResource(R.drawable.world_message_end_default_bg);
        headBgView.setLayoutParams(headBgParams);
        endBgView.setLayoutParams(endBgParams);
    }

    private int emojiSize = 0;
    private ViewGroup.LayoutParams headBgParams;
    private ViewGroup.LayoutParams endBgParams;
	/**
	 * Both animators are created once per view on the first flip and then reused.
	 */
	private ObjectAnimator showAnimator;
	private ObjectAnimator hideAnimator;
    private ArrayList<EmojiInfo> chatItems = null;

	/**
	 * Flips in two halves of duration ms each. showAnimator turns the banner edge-on (0 to 90
	 * degrees), and its end listener binds the new message while nothing is visible. hideAnimator
	 * then turns it from -90 back to 0 with an overshoot.
	 */
	private void animateFlip(final WorldMessageEvent data, final long duration) {
		if (this.showAnimator == null)
			this.showAnimator = ObjectAnimator.ofFloat(containerView, "rotationX", new float[] { 0, 90 });
		if (this.hideAnimator == null) {
			this.hideAnimator = ObjectAnimator.ofFloat(containerView, "rotationX", new float[] { -90, 0 });
            final OvershootInterpolator interpolator = new OvershootInterpolator(2);
            this.hideAnimator.setInterpolator(interpolator);
        }
		// drop the listener of the previous flip so only the current message gets bound
		this.showAnimator.removeAllListeners();
		this.showAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
                bindMessage(data);
                hideAnimator.setDuration(duration).start();
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationStart(Animator animator) {
			}
		});

		this.showAnimator.setDuration(duration).start();
	}


    /**
     * One instance is shared by all attached views. It exists only while refCount is above zero,
     * so static calls made with no view attached do nothing.
     */
    public static class WorldMessageQueue {
        private volatile boolean enabled = true;
        private static WorldMessageQueue instance = null;
        private static AtomicLong refCount = new AtomicLong(0);
        /**
         * Tail inserts stop at 2000 messages, while head inserts are always accepted.
         */
        private Deque<DMMessage> messages = new LinkedBlockingDeque<>();
        private Handler handler;
        private Timer timer;
        private Runnable dispatchTask;

        /**
         * Reset to 0 whenever the timer starts, so the first message after an idle period shows
         * without a flip.
         */
        private int sentCount = 0;
        /**
         * Maps each image URL's hashCode to a flag that is true while that URL is downloading.
         */
        private SparseArray<AtomicBoolean> loadingStates;
        private Executor executor;

        private Context context;


        public WorldMessageQueue() {
            this.handler  = SpeedDotReporter.getMainHandler();
            this.timer = null;
            this.dispatchTask = new Runnable() {
                @Override public void run(){
                    dispatchNext();
                }
            };
            this.loadingStates = new SparseArray<AtomicBoolean>(3);
            // A single thread runs downloads one at a time, in submission order.
            this.executor = Executors.newSingleThreadExecutor();
        }
        /**
         * The first acquire creates the instance, and every acquire stores the latest caller's
         * context and adds one reference.
         */
        private synchronized static WorldMessageQueue acquire(Context context){
            if(instance == null){
                instance = new WorldMessageQueue();
            }
            instance.context = context;
            refCount.incrementAndGet();
            return instance;
        }
        /**
         * The last release clears the queue and drops the instance, so a later acquire starts with
         * a fresh, empty queue.
         */
        private synchronized static void release(){
            if(refCount.decrementAndGet() == 0){
                instance.clearQueue();
                instance = null;
            }
        }

        private void clearQueue(){
            // Hides every attached banner, then stops the timer, removes any dispatch already
            // posted to the handler, and empties the messages.
            EventBus.getDefault().post(new WorldMessageEvent(WorldMessageEvent.ACTION_REMOVE));
            this.stopTimer();
            this.handler.removeCallbacks(dispatchTask);
            this.messages.clear();
        }

        public static void enqueue(DMMessage message,boolean atHead){
            if(instance != null){
                // Images are preloaded before queueing so the download may finish before the
                // message's turn comes.
                instance.preloadImages(message);
                instance.enqueueAndStart(message,atHead);
            }
        }

        public static void setQueueEnabled(boolean enabled){
            if(instance != null){
                instance.setEnabled(enabled);
            }
        }

        /**
         * Disabling clears everything already queued. Re-enabling only allows new messages and
         * does not bring old ones back.
         */
        private void setEnabled(boolean enabled){
            this.enabled = enabled;
            if(!this.enabled){
                this.clearQueue();
            }
        }

        private void enqueueAndStart(DMMessage message, boolean atHead){
            if(this.enabled){
                if (offer(message, atHead))
                    startIfNeeded();
            }
        }

        private boolean offer(DMMessage dmMessage, boolean atHead) {
            boolean quened = true;
            // For example, with 2000 messages queued a tail offer returns false and the timer is
            // not started for it.
            if (atHead) messages.addFirst(dmMessage);
            else {
                if (messages.size() < 2000) messages.addLast(dmMessage);
                else quened = false;
            }
            return quened;
        }

        private void startIfNeeded() {
            if (!messages.isEmpty()) {
                startTimer();
            }
        }

        /**
         * The first run fires immediately, then every 8000 ms. An existing timer is kept, so a new
         * message waits for the next tick. TimerTask runs on the Timer's thread, so it posts to
         * the main handler and dispatch and EventBus delivery happen on the main thread.
         */
        private void startTimer() {
            if (timer == null) {
                timer = new Timer();
                sentCount = 0;
                TimerTask task = new TimerTask() {
                    @Override public void run(){
                        handler.post(dispatchTask);
                    }
                };
                timer.schedule(task, 0, 8000);
            }
        }

        private void stopTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        /**
         * Shows the head message on each tick. When the queue is empty it hides the banner and
         * stops the timer, so the last message stays up one full 8 s period. sentCount above 0
         * requests the flip, so only the first dispatch after a start appears without it.
         */
        private void dispatchNext() {
            DMMessage dm = null;
            if (messages.size() > 0) {
                dm = messages.pollFirst();
            }
            if (dm != null) {
                EventBus.getDefault().post(new WorldMessageEvent(WorldMessageEvent.ACTION_ENQUEUE,dm, sentCount > 0));
            } else {
                EventBus.getDefault().post(new WorldMessageEvent(WorldMessageEvent.ACTION_REMOVE));
                this.stopTimer();
            }
            sentCount++;
        }

        private void preloadImages(DMMessage message){
            // Only WorldMessage content has a style, and context is set only after an acquire.
            if(message.data.content instanceof WorldMessage) {
                WorldMessage data = (WorldMessage) message.data.content;
                if(data != null && context != null){
                    ImageConfWorldMsgInfo.ImageConfWorldMsgItem worldMsgItem = ImageConfWorldMsgInfo.findWorldMsgItem(data.style);
                    if (worldMsgItem != null) {
                        String headImagePath = GiftImageCache.getGiftImagePath(context, StringFormatter.getFileName(worldMsgItem.head));
                        String middleImagePath = GiftImageCache.getGiftImagePath(context, StringFormatter.getFileName(worldMsgItem.background));
                        String endImagePath = GiftImageCache.getGiftImagePath(context, StringFormatter.getFileName(worldMsgItem.stern));
                        preloadImage(headImagePath,worldMsgItem.head);
                        preloadImage(middleImagePath,worldMsgItem.background);
                        preloadImage(endImagePath,worldMsgItem.stern);
                    }
                }
            }
        }

        private void preloadImage(String headImagePath,String headImageUrl) {
            // A download starts only when the cache path for the image comes back empty. The
            // per-URL flag keeps a second request for the same URL from queueing while one is in
            // flight.
            if(TextUtils.isEmpty(headImagePath)){
                synchronized (loadingStates) {
                AtomicBoolean atomicBoolean = loadingStates.get(headImageUrl.hashCode());
                if(atomicBoolean == null){
                    atomicBoolean = new AtomicBoolean();
                    loadingStates.put(headImageUrl.hashCode(), atomicBoolean);
                }
                if(!atomicBoolean.get()){
                    setLoading(headImageUrl.hashCode(), true);
                    executor.execute(new ImageLoadTask(headImageUrl, context));
                }
                }
            }
        }
        /**
         * Does nothing for keys that have no flag yet.
         */
        private void setLoading(int key, boolean whether) {
            synchronized (loadingStates) {
            AtomicBoolean atomicBoolean = this.loadingStates.get(key);
            if (atomicBoolean != null) atomicBoolean.set(whether);
            }
        }

        /**
         * Runs on the executor thread and saves the bitmap under the file name taken from the URL.
         * The flag is cleared on success and on failure, so a later preload can retry.
         */
        private class ImageLoadTask implements Runnable {
            public Context context;
            public String url;

            public ImageLoadTask(String url, Context context) {
                this.context = context;
                this.url = url;
            }

            @Override
            public void run() {
                try {
                    Bitmap bitmap = BitmapUtils.downloadBitmap(url);
                    if (bitmap != null) {
                        String fileName = StringFormatter.getFileName(url);
                        if(!TextUtils.isEmpty(fileName)){
                            GiftImageCache.saveGiftImage(context, fileName, bitmap);
                        }
                    }
                    setLoading(url.hashCode(), false);
                } catch (Exception e) {
                    setLoading(url.hashCode(), false);
                }
            }
        }
    }

    /**
     * Does nothing on a double click or for jump types other than "url" and "urlBrowser". "url"
     * opens the page inside the app and "urlBrowser" hands it to a browser. Both cast the context
     * to Activity, so the view must be created with an Activity context.
     */
    protected void handleJump(String jumpType, String jumpValue) {
        if(!LiveRoomNavigator.isDoubleClick()){
            if("url".equals(jumpType)){
                if(!TextUtils.isEmpty(jumpValue))
                    LiveRoomNavigator.openWebPage((Activity)context, jumpValue, "");
            }else  if("urlBrowser".equals(jumpType)) {
                if(!TextUtils.isEmpty(jumpValue))
                    LiveRoomNavigator.openUrlInBrowser((Activity) context, jumpValue,0);
            }
        }
    }


    /**
     * Event that shows a queued world message or hides the view.
     */
    protected static class WorldMessageEvent {
        protected static final int ACTION_REMOVE = -1;
        protected static final int ACTION_ENQUEUE = 0;
        public int action = 0;
        public String avatar = "";
        public String nickname = "";
        public String level = "";
        public String content = "";
        public String roomId = "";
        public String url = "";
        public boolean showAnim = false;
        public String style = "";
        public String jumpType = "";
        public String jumpValue = "";
        /**
         * A remove event carries only the action, and every text field stays empty.
         */
        public WorldMessageEvent(int action) {
            this.action = action;
        }

        /**
         * Copies the sender's avatar, nickname and level. Type 9004 takes its text, url, style and
         * jump fields from a WorldMessage. Type 1 takes plain string content, and any other type
         * leaves content empty. roomId falls back to toroom when roomid is empty.
         */
        public WorldMessageEvent(int action, DMMessage data, boolean showAnim) {
            this.action = action;
            this.avatar = data.data.from.avatar;
            this.nickname = data.data.from.nickName;
            this.level = data.data.from.level;
            if(data.type == 9004){
                WorldMessage wm = (WorldMessage)data.data.content;
                content = wm.custommsg;
                url = wm.url;
                style = wm.style;
                jumpType = wm.jumpType;
                jumpValue = wm.jumpValue;
            }else if(data.type == 1) {
                content = (String) data.data.content;
            }
            this.roomId = data.data.to.roomid;
            if(TextUtils.isEmpty(roomId)) {
                this.roomId = data.data.to.toroom;
            }
            this.showAnim = showAnim;
        }

    }
}
