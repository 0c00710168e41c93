/*
 * Shows up to eight lottery box slots taken from its inflated layout, runs one shared per-second
 * countdown for them, and makes the network calls that open a box and then show a win or fail
 * panel. Boxes arrive through showLotteryBatch or showLottery, and addLottery either refreshes the
 * slot already showing the same event id or fills a free one. A self-reposting runnable sends
 * MSG_TICK to the handler each second, so tickCountdown decrements every visible slot on the
 * handler's thread. An ordinary box becomes clickable at zero; a click asks for the server time,
 * and onResponse then sends the roll request, whose reply fills a result panel and closes the
 * slot. LPL boxes start in a claim state: a click joins the event and restarts the countdown, and
 * when that ends the result is fetched. Each request's context is a tag and an event id joined by
 * '&', which onResponse splits to route the reply, and slot scans are synchronized on
 * dropBoxItems.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.RoomRequest;
import com.pridatra.videoliveplatform.model.room.RollResultInfo;
import com.pridatra.videoliveplatform.room.data.entity.roll.LottoryItem;
import com.pridatra.videoliveplatform.room.data.entity.roll.LottoryItem.BOX_TYPE;
import com.pridatra.videoliveplatform.room.data.entity.roll.LottoryListResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class DropBoxView extends FrameLayout implements HttpResponseListener{
	
	/**
	 * The 'what' code the countdown runnable sends; the handler answers it by calling
	 * tickCountdown.
	 */
	private final int MSG_TICK = 1;
	
	private Context viewContext;
	
	
	/**
	 * The application context cast in init; it supplies the account service and is passed to every
	 * RoomRequest call.
	 */
	private AppServices app;
	
	/**
	 * Tags put before '&' in request contexts; onResponse compares arrContext[0] with them to
	 * route a reply. onResponse has no branch for REQ_LPL_LOTTERY_JOIN.
	 */
	private final String REQ_LPL_LOTTERY_JOIN = "LplLotteryJoin";
	private final String REQ_GET_SERVER_TIME = "GetServerTime";
	private final String REQ_GET_ROLL = "GetRoll";
	private final String REQ_LPL_LOTTERY_RESULT = "LplLotteryResult";
	
	/**
	 * Built in init with this view as listener, so every reply from these requests arrives in
	 * onResponse.
	 */
	private RoomRequest lotteryApi;
	
	/**
	 * Current layout mode; addLottery compares it with the caller's flag to decide whether
	 * setFullscreen must run before a box is placed.
	 */
	private boolean isFullscreen = false;//是否是全屏模式的布局
	/**
	 * True once the runnable has rescheduled itself; startCountdown reposts only while it is
	 * false, and closeItem and onDetachedFromWindow clear it.
	 */
	private boolean countdownRunning = false;
	/**
	 * Passed unchanged to joinRollEvent by requestRoll.
	 */
	private boolean isGoddess = false;
	
	/**
	 * The eight slots in layout id order, filled once in onFinishInflate; the list is never
	 * reordered, only slot contents move. It is also the lock object for every slot scan.
	 */
	private List<DropBoxItem> dropBoxItems = new ArrayList<>();
	
	
	private LinearLayout baseLayout;
	
	/**
	 * Kept apart from the list so setFullscreen can reach each slot's layout params directly.
	 */
	private View item1View, item2View, item3View, item4View, item5View, item6View, item7View, item8View;
	
	/**
	 * Created lazily by startCountdown; once non-null, onAttachedToWindow uses it as the sign that
	 * a countdown had been started.
	 */
	private Runnable countdownRunnable = null;
	
	private PlayerService accountService;
	
	//倒计时的缩放动画
	private Animation countdownAnimation;
	
	private View winResultLayout;//获奖结果布局
	private TextView winInfoText;
	private TextView winResultText;
	
	private View failResultLayout;//失败布局
	private TextView failErrMsgText;
	
	private String roomId;//房间ID
	
	/**
	 * Max of display width and height in pixels, read once in onFinishInflate.
	 */
	private int screenLongSide;//屏幕的长边
	
	/**
	 * 4dp and 6dp converted to pixels in init; setFullscreen uses them as bottom margins in the
	 * vertical layout and left margins in the horizontal one.
	 */
	private int verticalSpacing;//vertical 的间隙
	private int horizontalSpacing;//horizontal的间隙
	
	/**
	 * Ties one slot view to the LottoryItem it shows and that box's countdown state; swapItems and
	 * restoreState move this state between slots without moving the views.
	 */
	public class DropBoxItem {
		public LottoryItem lottoryItem;
		/**
		 * False means an LPL box is still waiting for a claim click; tickCountdown then leaves the
		 * countdown text alone and counts lplWaitTime instead.
		 */
		public boolean lotteryJoined = true;
		/**
		 * Ticks an unclaimed LPL box has spent with its countdown above zero; once it passes 3 the
		 * slot is closed.
		 */
		public long lplWaitTime = 0;
		/**
		 * Seconds left, decremented before each tick's checks; ordinary boxes keep counting below
		 * zero and close after it drops under -3.
		 */
		private long countdown = 0;
		
		private View rootView;
		private TextView countDownText;//倒计时
		private TextView countDownTitleText;//倒计时标题
		private TextView countDownFinishText;//点击后可开启
		private TextView comboText;// Combo
		private View comboLayout;//宝箱背景
		private ImageView closeButton;//关闭按钮
		
		/**
		 * Finds the slot's child views and wires the close button to closeItem and the slot body
		 * to onItemClicked. A body click only acts while the finish text is visible, that is after
		 * showClaimButton.
		 */
		public DropBoxItem(View root)
		{
			rootView = root;
			countDownText = (TextView) rootView.findViewById(R.id.txt_count_down_time);
			countDownTitleText = (TextView) rootView.findViewById(R.id.txt_count_down_time_title);
			countDownFinishText = (TextView) rootView.findViewById(R.id.txt_count_down_time_finish);
			comboText = (TextView) rootView.findViewById(R.id.txt_combo_info);
			comboLayout = rootView.findViewById(R.id.fl_combo_info);
			closeButton = (ImageView) rootView.findViewById(R.id.iv_count_down_item_close);
			// The layout may lack a close button, so it is wired only if found.
			if(closeButton != null){
				closeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						closeItem(DropBoxItem.this);
					}
				});
			}
			rootView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(countDownFinishText.getVisibility() == View.VISIBLE){
						onItemClicked(DropBoxItem.this);
					}
				}
			});
			// setOnClickListener makes a view clickable, so clickability is switched off again
			// until showClaimButton turns it on.
			rootView.setClickable(false);
		}
		
		/**
		 * Resets the slot for its current lottoryItem: countdown shown and reparsed, combo text
		 * set and background chosen by box type. LPL boxes go straight to the claim state with
		 * lotteryJoined false and lplWaitTime reset. Returns early if the item or any text view is
		 * missing.
		 */
		public void bindItem()
		{
			if(rootView==null || lottoryItem==null){
				return;
			}
			
			if(comboText==null || countDownText==null || countDownFinishText==null || countDownTitleText==null){
				return;
			}
			
			lotteryJoined = true;
			countDownText.setVisibility(View.VISIBLE);
			countDownTitleText.setVisibility(View.VISIBLE);
			countDownFinishText.setText("点击\n开启");
			countDownFinishText.setVisibility(View.GONE);
			
			// Pop-in plays only for a slot that was hidden, so refreshing a showing box by event
			// id does not replay it; the scale grows from 0 to 1.1 about the centre with a bounce
			// over 500 ms.
			if(rootView.getVisibility() != View.VISIBLE){
				rootView.setVisibility(View.VISIBLE);
				ScaleAnimation showAction = new ScaleAnimation(0, 1.1f, 0, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				showAction.setDuration(500);
				showAction.setInterpolator(new BounceInterpolator());
				rootView.startAnimation(showAction);
			}
			
			// Background is picked by comparing boxType with each known BOX_TYPE constant; any
			// other type gets the blue background.
			if(BOX_TYPE.LOTTERY_MALL.equals(lottoryItem.boxType))
			{
				comboLayout.setBackgroundResource(R.drawable.drop_box_gold_bg);
			}
			else if(BOX_TYPE.LOTTERY_LPL.equals(lottoryItem.boxType))
			{
				// LPL boxes show the claim button at once, before any countdown, and must be
				// clicked to join.
				countDownFinishText.setText("点击\n领取");
				showClaimButton(this);
				comboLayout.setBackgroundResource(R.drawable.drop_box_silver_bg);
				lotteryJoined = false;
				lplWaitTime = 0;
			}
			else if(BOX_TYPE.LOTTERY_HERO_BAMBOO.equals(lottoryItem.boxType))
			{
				comboLayout.setBackgroundResource(R.drawable.drop_box_bg_bamboo);
			}
			else if(BOX_TYPE.LOTTERY_HERO_PALADIN.equals(lottoryItem.boxType))
			{
				comboLayout.setBackgroundResource(R.drawable.drop_box_bg_paladin);
			}
			else if(BOX_TYPE.LOTTERY_HERO_MAGES.equals(lottoryItem.boxType))
			{
				comboLayout.setBackgroundResource(R.drawable.drop_box_bg_mages);
			}
			else if(BOX_TYPE.LOTTERY_HERO_PRIESTS.equals(lottoryItem.boxType))
			{
				comboLayout.setBackgroundResource(R.drawable.drop_box_bg_priests);
			}
			else if(BOX_TYPE.LOTTERY_HERO_JUESHI.equals(lottoryItem.boxType))
			{
				comboLayout.setBackgroundResource(R.drawable.drop_box_bg_jueshi);
			}
			else if(BOX_TYPE.LOTTERY_HERO_YNGXIONGWANG.equals(lottoryItem.boxType)){
				comboLayout.setBackgroundResource(R.drawable.drop_box_bg_yingxiongwang);
			}
			else
			{
				comboLayout.setBackgroundResource(R.drawable.drop_box_blue_bg);
			}
			
			// Combo text is 'x' plus times only when times parses above 1: '3' gives 'x3', while
			// '1' or an empty string leaves it blank.
			String sCombo = "";
			if(!"".equals(lottoryItem.times))
			{
				if(Integer.valueOf(lottoryItem.times)>1)
				{
					sCombo = "x" + lottoryItem.times;
				}
			}
			comboText.setText(sCombo);
			
			// A countdown that falls back to 0 reaches -1 on the first tick, so an ordinary box
			// shows its claim button straight away.
			try {
				countdown = NumberFormatUtils.parseIntOrDefault(lottoryItem.countdown, 0);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				countdown = 0;
			}
			countDownText.setText(String.valueOf(countdown));
		}
		
		/**
		 * Applies state copied from another slot by swapItems: visibility, countdown, join flag,
		 * wait ticks and finish-text visibility. Unlike bindItem it plays no pop-in and keeps the
		 * given countdown instead of reparsing. A visible slot reads lottoryItem.boxType, so the
		 * caller sets lottoryItem first; hidden slots, whose item closeItem may have cleared, stop
		 * after the visibility.
		 */
		public void restoreState(int visibility, long countdown,
				boolean lplLotteryJoin, long lplWaitTime, int countDownFinishvisibility)
		{
			if(rootView==null){
				return;
			}
			
			rootView.setVisibility(visibility);
			
			if(visibility==View.VISIBLE && comboText != null && countDownText != null && countDownFinishText != null && countDownTitleText != null
					)
			{
				lotteryJoined = true;
				countDownText.setVisibility(View.VISIBLE);
				countDownTitleText.setVisibility(View.VISIBLE);
				countDownFinishText.setText("点击\n开启");
				// The finish text keeps the source slot's visibility, so a box that was already in
				// its claim state stays there.
				countDownFinishText.setVisibility(countDownFinishvisibility);
				if(BOX_TYPE.LOTTERY_MALL.equals(lottoryItem.boxType))
				{
					comboLayout.setBackgroundResource(R.drawable.drop_box_gold_bg);
				}
				else if(BOX_TYPE.LOTTERY_LPL.equals(lottoryItem.boxType))
				{
					countDownFinishText.setText("点击\n领取");
					
					lotteryJoined = lplLotteryJoin;
					this.lplWaitTime = lplWaitTime;
					comboLayout.setBackgroundResource(R.drawable.drop_box_silver_bg);
					// The claim view and clickability are restored only if the source slot was
					// showing them; a joined LPL box keeps its countdown view.
					if(countDownFinishText.getVisibility() == View.VISIBLE){
						showClaimButton(this);
					}
				}
				else if(BOX_TYPE.LOTTERY_HERO_BAMBOO.equals(lottoryItem.boxType))
				{
					comboLayout.setBackgroundResource(R.drawable.drop_box_bg_bamboo);
				}
				else if(BOX_TYPE.LOTTERY_HERO_PALADIN.equals(lottoryItem.boxType))
				{
					comboLayout.setBackgroundResource(R.drawable.drop_box_bg_paladin);
				}
				else if(BOX_TYPE.LOTTERY_HERO_MAGES.equals(lottoryItem.boxType))
				{
					comboLayout.setBackgroundResource(R.drawable.drop_box_bg_mages);
				}
				else if(BOX_TYPE.LOTTERY_HERO_PRIESTS.equals(lottoryItem.boxType))
				{
					comboLayout.setBackgroundResource(R.drawable.drop_box_bg_priests);
				}
				else if(BOX_TYPE.LOTTERY_HERO_JUESHI.equals(lottoryItem.boxType))
				{
					comboLayout.setBackgroundResource(R.drawable.drop_box_bg_jueshi);
				}
				else if(BOX_TYPE.LOTTERY_HERO_YNGXIONGWANG.equals(lottoryItem.boxType)){
					comboLayout.setBackgroundResource(R.drawable.drop_box_bg_yingxiongwang);
				}
				else
				{
					comboLayout.setBackgroundResource(R.drawable.drop_box_blue_bg);
				}
				
				String sCombo = "";
				if(!"".equals(lottoryItem.times))
				{
					if(Integer.valueOf(lottoryItem.times)>1)
					{
						sCombo = "x" + lottoryItem.times;
					}
				}
				comboText.setText(sCombo);
				
				this.countdown = countdown;
				countDownText.setText(String.valueOf(this.countdown));
			}
		}
	}
	
	
	
	/**
	 * 构造方法
	 * @param context
	 */
	public DropBoxView(Context context) {
		super(context);
		// Each constructor stores the context before init, which reads it.
		this.viewContext = context;
		init();
	}
	
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 */
	public DropBoxView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.viewContext = context;
		init();
	}
	
	public DropBoxView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.viewContext = context;
		init();
	}
	
	/**
	 * Gets the account service and request helper from the application context and converts the
	 * slot gaps from dp to pixels.
	 */
	private void init()
	{
		app = (AppServices) viewContext.getApplicationContext();
		accountService = app.getAccountService();
		lotteryApi = new RoomRequest(app, this);
		verticalSpacing = DisplayUtils.dip2px(viewContext, 4.0f);
		horizontalSpacing = DisplayUtils.dip2px(viewContext, 6.0f);
	}
	
	@Override
	protected void onFinishInflate() {
		// Runs once the layout's children exist: builds the eight slots in id order 1 to 8, caches
		// the result panels and wires their close buttons. Index order matters, since addLottery
		// fills from index 0 in the vertical mode and from index 7 in fullscreen.
		super.onFinishInflate();
		
		if(dropBoxItems==null){
			dropBoxItems = new ArrayList<>();
		}
		
		item1View = findViewById(R.id.view_drop_box_item_1);
		dropBoxItems.add(new DropBoxItem(item1View));
		
		item2View = findViewById(R.id.view_drop_box_item_2);
		dropBoxItems.add(new DropBoxItem(item2View));
		
		item3View = findViewById(R.id.view_drop_box_item_3);
		dropBoxItems.add(new DropBoxItem(item3View));
		
		item4View = findViewById(R.id.view_drop_box_item_4);
		dropBoxItems.add(new DropBoxItem(item4View));
		
		item5View = findViewById(R.id.view_drop_box_item_5);
		dropBoxItems.add(new DropBoxItem(item5View));
		
		item6View = findViewById(R.id.view_drop_box_item_6);
		dropBoxItems.add(new DropBoxItem(item6View));
		
		item7View = findViewById(R.id.view_drop_box_item_7);
		dropBoxItems.add(new DropBoxItem(item7View));
		
		item8View = findViewById(R.id.view_drop_box_item_8);
		dropBoxItems.add(new DropBoxItem(item8View));
		
		baseLayout = (LinearLayout) findViewById(R.id.layout_drop_base);
		
		winResultLayout = findViewById(R.id.win_result_layout);
		findViewById(R.id.bt_win_result_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				winResultLayout.setVisibility(View.GONE);
			}
		});
		winInfoText = (TextView) findViewById(R.id.txt_result_win_info);
		
		winResultText = (TextView) findViewById(R.id.drop_box_win_result_text);
		
		failResultLayout = findViewById(R.id.fail_result_layout);
		findViewById(R.id.bt_fail_result_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				failResultLayout.setVisibility(View.GONE);
			}
		});
		failErrMsgText = (TextView) findViewById(R.id.txt_fail_result_errmsg);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		// Keeps the larger of the two display dimensions, which is the same in either orientation.
		screenLongSide = height>width?height:width ;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes the countdown of boxes still showing after a detach dropped its ticks.
		if(countdownRunnable!=null)
			startCountdown();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Drops every pending tick and repost; clearing countdownRunning lets startCountdown,
		// called from onAttachedToWindow, post the runnable again.
		handler.removeCallbacksAndMessages(null);
		countdownRunning = false;
		super.onDetachedFromWindow();
	}
	
	//首尾对称地交换各Item的内容
	private void swapMirroredItems()
	{
		// Exchanges contents between slot pairs 0 and 7, 1 and 6, 2 and 5, 3 and 4, which
		// setFullscreen does on each mode change; it needs all eight slots.
		if(dropBoxItems==null || dropBoxItems.size()<7){
			return;
		}
		
		DropBoxItem olda = dropBoxItems.get(0);
		DropBoxItem oldb = dropBoxItems.get(1);
		DropBoxItem oldc = dropBoxItems.get(2);
		DropBoxItem oldd = dropBoxItems.get(3);
		
		DropBoxItem olde = dropBoxItems.get(4);
		DropBoxItem oldf = dropBoxItems.get(5);
		DropBoxItem oldg = dropBoxItems.get(6);
		DropBoxItem oldh = dropBoxItems.get(7);
		
		DropBoxItem dbi_0 = olda;
		DropBoxItem dbi_1 = oldb;
		DropBoxItem dbi_2 = oldc;
		DropBoxItem dbi_3 = oldd;
		
		DropBoxItem dbi_4 = olde;
		DropBoxItem dbi_5 = oldf;
		DropBoxItem dbi_6= oldg;
		DropBoxItem dbi_7 = oldh;
	
		swapItems(dbi_0, dbi_7);
		swapItems(dbi_1, dbi_6);
		swapItems(dbi_2, dbi_5);
		swapItems(dbi_3, dbi_4);
	}
	
	private void swapItems(DropBoxItem dbit0, DropBoxItem dbit1)
	{
		// Exchanges item, countdown, join flag, wait ticks, root visibility and finish-text
		// visibility between two slots; the views themselves stay in place. dbit0's values are
		// saved first because restoring into dbit0 overwrites them before dbit1 receives them.
		synchronized (dropBoxItems) {
			if(dbit0==null || dbit1==null){
				return;
			}
			View vi0 = dbit0.rootView;
			View vi1 = dbit1.rootView;
			if(vi0==null || vi1==null){
				return;
			}
			//Item数据
			LottoryItem ri0 = dbit0.lottoryItem;
			long rl0 = dbit0.countdown;
			boolean rb0 = dbit0.lotteryJoined;
			long rc0 = dbit0.lplWaitTime;
			//显示状态
			int vi0_visibility = vi0.getVisibility();
			int vi1_visibility = vi1.getVisibility();

			// Both finish-text visibilities are read before either restore, since restoreState
			// changes them.
			int vh0_visibility = dbit0.countDownFinishText.getVisibility();
			int th_visibility = dbit1.countDownFinishText.getVisibility();
			
			//交换两个Item的数据与显示状态
			dbit0.lottoryItem = dbit1.lottoryItem;
			dbit0.restoreState(vi1_visibility, dbit1.countdown, dbit1.lotteryJoined, dbit1.lplWaitTime, th_visibility);
			dbit1.lottoryItem = ri0;
			dbit1.restoreState(vi0_visibility, rl0, rb0, rc0, vh0_visibility);
		}
	}
	
	public void setFullscreen(boolean isFullScreen)
	{
		// Stores the mode, mirrors the slot contents and rearranges the eight slot views:
		// horizontal with left gaps in fullscreen, vertical with bottom gaps otherwise. Before
		// inflation only the flag is stored. Each call mirrors again, which is why addLottery
		// calls it only when the mode differs.
		isFullscreen = isFullScreen;
		
		if(viewContext==null || baseLayout==null){
			return;
		}
		
		try {
			//互换位置
			swapMirroredItems();
			
			if(isFullScreen)
			{
				//横排   
				baseLayout.setOrientation(LinearLayout.HORIZONTAL);
				//-----------------------------------------------------------
				//间隙设置
				LinearLayout.LayoutParams v_List = (LinearLayout.LayoutParams) item8View.getLayoutParams();
				// item8View gets no left margin and the other seven get horizontalSpacing; bottom
				// margins from the vertical layout are cleared.
				v_List.leftMargin = 0;
				v_List.bottomMargin = 0;
				item8View.setLayoutParams(v_List);
				
				v_List = (LinearLayout.LayoutParams) item7View.getLayoutParams();
				v_List.leftMargin = horizontalSpacing;
				v_List.bottomMargin = 0;
				item7View.setLayoutParams(v_List);
				
				v_List = (LinearLayout.LayoutParams) item6View.getLayoutParams();
				v_List.leftMargin = horizontalSpacing;
				v_List.bottomMargin = 0;
				item6View.setLayoutParams(v_List);
				
				v_List = (LinearLayout.LayoutParams) item5View.getLayoutParams();
				v_List.leftMargin = horizontalSpacing;
				v_List.bottomMargin = 0;
				item5View.setLayoutParams(v_List);
				
				v_List = (LinearLayout.LayoutParams) item4View.getLayoutParams();
				v_List.leftMargin = horizontalSpacing;
				v_List.bottomMargin = 0;
				item4View.setLayoutParams(v_List);
				
				v_List = (LinearLayout.LayoutParams) item3View.getLayoutParams();
				v_List.leftMargin = horizontalSpacing;
				v_List.bottomMargin = 0;
				item3View.setLayoutParams(v_List);
				
				v_List = (LinearLayout.LayoutParams) item2View.getLayoutParams();
				v_List.leftMargin = horizontalSpacing;
				v_List.bottomMargin = 0;
				item2View.setLayoutParams(v_List);
				
				v_List = (LinearLayout.LayoutParams) item1View.getLayoutParams();
				v_List.leftMargin = horizontalSpacing;
				v_List.bottomMargin = 0;
				item1View.setLayoutParams(v_List);
				
			}
			else
			{
				//竖排
				baseLayout.setOrientation(LinearLayout.VERTICAL);
				//-----------------------------------------------------------
				//间隙设置
				LinearLayout.LayoutParams v_List = (LinearLayout.LayoutParams) item8View.getLayoutParams();
				// item8View through item2View get verticalSpacing below them.
				v_List.leftMargin = 0;
				v_List.bottomMargin = verticalSpacing;
				item8View.setLayoutParams(v_List);
				
				v_List = (LinearLayout.LayoutParams) item7View.getLayoutParams();
				v_List.leftMargin = 0;
				v_List.bottomMargin = verticalSpacing;
				item7View.setLayoutParams(v_List);
				
				v_List = (LinearLayout.LayoutParams) item6View.getLayoutParams();
				v_List.leftMargin = 0;
				v_List.bottomMargin = verticalSpacing;
				item6View.setLayoutParams(v_List);
				
				v_List = (LinearLayout.LayoutParams) item5View.getLayoutParams();
				v_List.leftMargin = 0;
				v_List.bottomMargin = verticalSpacing;
				item5View.setLayoutParams(v_List);
				
				v_List = (LinearLayout.LayoutParams) item4View.getLayoutParams();
				v_List.leftMargin = 0;
				v_List.bottomMargin = verticalSpacing;
				item4View.setLayoutParams(v_List);
				
				v_List = (LinearLayout.LayoutParams) item3View.getLayoutParams();
				v_List.leftMargin = 0;
				v_List.bottomMargin = verticalSpacing;
				item3View.setLayoutParams(v_List);
				
				v_List = (LinearLayout.LayoutParams) item2View.getLayoutParams();
				v_List.leftMargin = 0;
				v_List.bottomMargin = verticalSpacing;
				item2View.setLayoutParams(v_List);
				
				v_List = (LinearLayout.LayoutParams) item1View.getLayoutParams();
				v_List.leftMargin = 0;
				// item1View alone gets no bottom gap.
				v_List.bottomMargin = 0;
				item1View.setLayoutParams(v_List);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void showLotteryBatch(String roomid, LottoryListResponse lottoryResponse, boolean isFullscreen)
	{
		// Adds each available item of the response except those whose eventId is 'redbag'; each
		// add may first switch the layout mode through addLottery.
		roomId = roomid;
		
		for(LottoryItem lottoryItem : lottoryResponse.data)
		{
			if(lottoryItem.isAvailable() && !"redbag".equals(lottoryItem.eventId)){
				addLottery(lottoryItem, isFullscreen);
			}
		}
	}
	
	public void showLottery(String roomid, LottoryItem lottoryItem, boolean isFullscreen)
	{
		// Adds one box, switching the layout mode first if the flag differs from the current one.
		roomId = roomid;
		addLottery(lottoryItem, isFullscreen);
	}
	
	/**
	 * 设置是否为女神房间
	 * @param isGoddess
	 */
	public void setGoddessDropBox(boolean isGoddess) {
		this.isGoddess = isGoddess;
	}
	
	private boolean isNotLplBox(DropBoxItem dbi)
	{
		// True only for a non-null slot holding an item whose boxType is not LPL; an empty slot
		// gives false, the same as an LPL box.
		return dbi!=null && dbi.lottoryItem!=null && !dbi.lottoryItem.boxType.equals(LottoryItem.BOX_TYPE.LOTTERY_LPL);
	}
	
	/**
	 * 开始倒计时
	 */
	private void startCountdown()
	{
		// On first use it creates the runnable and posts it; because that copy has not run yet,
		// countdownRunning is still false and the block below removes it and posts it again,
		// leaving one. Later calls repost only when the countdown has stopped, with
		// removeCallbacks first so two copies never tick at once.
		if(countdownRunnable==null)
		{
			// The runnable reposts itself every 1000 ms while any slot is visible and stops
			// rescheduling once none is. countdownRunning is cleared by closeItem when no slot is
			// left visible, and by onDetachedFromWindow.
			countdownRunnable = new Runnable() {
				
				@Override
				public void run() {
					try {
						//先发消息让UI线程执行tickCountdown()
						Message message = new Message();
						message.what = MSG_TICK;
						handler.sendMessage(message);
						
						// Visibility is checked before the queued tick runs, so after a tick hides
						// the last slot, one more run sends a tick that finds nothing and then
						// stops rescheduling.
						synchronized (dropBoxItems) {
							//循环判断是否还有可见的item，如果有则延时1秒再执行一次自己
							for(int i=0; i<dropBoxItems.size(); i++)
							{
								DropBoxItem dbi = dropBoxItems.get(i);
								if(dbi!=null)
								{
									View vi = dbi.rootView;
									if(vi!=null && vi.getVisibility()==View.VISIBLE)
									{
										handler.postDelayed(countdownRunnable, 1000);
										countdownRunning = true;
										return;
									}
								}
							}
						}
					} catch (Exception e) {
						// ignore
					}
				}
			};
			
			handler.post(countdownRunnable);
		}
		
		if(!countdownRunning)
		{
			handler.removeCallbacks(countdownRunnable);
			handler.post(countdownRunnable);
		}
	}
	
	/**
	 * Swaps the countdown for the finish text and makes the slot clickable; the slot's click
	 * handler acts only while the finish text is visible.
	 */
	private void showClaimButton(DropBoxItem dbi)
	{
		if(dbi==null || dbi.rootView==null || dbi.countDownText==null || dbi.countDownTitleText==null || dbi.countDownFinishText==null){
			return;
		}
		
		dbi.countDownText.setVisibility(View.GONE);
		dbi.countDownTitleText.setVisibility(View.GONE);
		dbi.countDownFinishText.setVisibility(View.VISIBLE);
		
		dbi.rootView.setClickable(true);
	}
	
	private void closeItem(DropBoxItem dbi)
	{
		// Hides the slot as INVISIBLE, which keeps its space in the layout, makes it unclickable
		// and clears its item so findItemByEvent no longer matches it. If no slot stays visible,
		// countdownRunning is cleared so the next startCountdown posts the runnable again.
		if(dbi==null || dbi.rootView==null || dbi.countDownText==null){
			return;
		}
		
		dbi.countDownText.clearAnimation();
		dbi.rootView.setVisibility(View.INVISIBLE);
		dbi.rootView.setClickable(false);
		dbi.lottoryItem = null;
		
		synchronized (dropBoxItems) {
			boolean hasItemShow = false;
			for(int i=0; i<dropBoxItems.size(); i++)
			{
				DropBoxItem dbi_Item = dropBoxItems.get(i);
				if(dbi_Item!=null)
				{
					View vi = dbi_Item.rootView;
					if(vi!=null && vi.getVisibility()==View.VISIBLE)
					{
						hasItemShow = true;
						break;
					}
				}
			}
			if(!hasItemShow){
				countdownRunning = false;
			}
		}
	}
	
	private void onItemClicked(DropBoxItem dbi)
	{
		// Requires a logged-in account, otherwise only a toast shows. Ordinary boxes start the
		// two-step open: server time first, then onResponse sends the roll. LPL boxes join the
		// event, show the countdown again and reparse it, so the result is requested once it runs
		// out.
		if(dbi==null || dbi.lottoryItem==null || dbi.countDownText==null || dbi.countDownTitleText==null || dbi.countDownFinishText==null){
			return;
		}
		
		if(!accountService.isLoggedIn()){
			ToastUtil.showCenter(viewContext, R.string.login_first);
			return;
		}
		
		//非LPL宝箱需要两步：先获取服务器时间，再请求抽奖
		if(isNotLplBox(dbi))
		{
			//Step 1：先请求服务器时间
			requestServerTime(dbi.lottoryItem.eventId);
		}
		else
		{
			//重新显示倒计时
			dbi.countDownText.setVisibility(View.VISIBLE);
			dbi.countDownTitleText.setVisibility(View.VISIBLE);
			dbi.countDownFinishText.setVisibility(View.GONE);
			
			dbi.lotteryJoined = true;
			try {
				// The countdown restarts from the item's full value: '30' gives 30 more ticks
				// before requestLplResult is sent.
				dbi.countdown = NumberFormatUtils.parseIntOrDefault(dbi.lottoryItem.countdown, 0);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				dbi.countdown = 0;
			}
			lotteryApi.requestEvent(app, REQ_LPL_LOTTERY_JOIN, dbi.lottoryItem.eventId);
		}
	}
	
	private void requestServerTime(String eventid)
	{
		// Context 'GetServerTime&' plus the event id lets onResponse find the slot again when the
		// timestamp arrives.
		String strContent = REQ_GET_SERVER_TIME + "&" + eventid;
		lotteryApi.requestCurrentRoom(app, strContent);
	}
	
	private void requestRoll(String t, DropBoxItem dbi)
	{
		if(dbi==null || dbi.lottoryItem==null){
			return;
		}
		
		// The context carries the event id so the roll reply can close the right slot.
		String strContent = REQ_GET_ROLL + "&" + dbi.lottoryItem.eventId;
		lotteryApi.joinRollEvent(app, strContent, dbi.lottoryItem.eventId, roomId, dbi.lottoryItem.beginTime, t, isGoddess);
	}
	
	private void requestLplResult(DropBoxItem dbi)
	{
		// Called from tickCountdown on each tick while a joined LPL box sits at or below zero,
		// until the reply closes the slot.
		if(dbi==null || dbi.lottoryItem==null){
			return;
		}
		
		String strContent = REQ_LPL_LOTTERY_RESULT + "&" + dbi.lottoryItem.eventId;
		lotteryApi.requestEventForCurrentRoom(app, strContent, dbi.lottoryItem.eventId);
	}
	
	/**
	 * @param result - whether the request succeeded
	 * @param response - response string
	 * @param context - user context from request
	 * @return always false
	 */
	@Override
	public boolean onResponse(boolean result, String response, String context) {
		
		// For a context such as 'GetRoll&' plus an id, arrContext[0] picks the branch and
		// arrContext[1] finds the slot; a context with no '&' matches no branch and the reply is
		// ignored.
		String arrContext[] = context.split("&");
		
		if(arrContext.length >= 2)
		{
			// Step 2 of the ordinary open: the server timestamp is parsed and passed to the roll
			// request; a failed call only shows a toast and the slot is left to its countdown.
			if(REQ_GET_SERVER_TIME.equals(arrContext[0]))
			{
				if(result)
				{
					ResultMsgInfo resultMsgInfo = new ResultMsgInfo(accountService);
					String timestamp = RoomRequest.parseTimestamp(response, resultMsgInfo);
					
					//获取服务器时间戳后再请求抽奖
                    requestRoll(timestamp, findItemByEvent(arrContext[1]));
				}
				else
				{
					ToastUtil.show(viewContext, viewContext.getString(R.string.fail_for_network_error));
				}
			}
			else if(REQ_GET_ROLL.equals(arrContext[0]))
			{
				if(result)
				{
					// The extra error line is hidden first so text from an earlier 1453 failure
					// does not linger on a later result.
					if(failErrMsgText!=null){
						failErrMsgText.setVisibility(View.GONE);
					}
					ResultMsgInfo resultMsgInfo = new ResultMsgInfo(accountService);
					resultMsgInfo.read(response);
					// Error 0 means data holds a JSON array parsed into RollResultInfo; malformed
					// data shows the fail panel.
					if(resultMsgInfo.error==0)
					{
						try {
							JSONArray jsonData = new JSONArray(resultMsgInfo.data);
							RollResultInfo rollResultInfo = new RollResultInfo();
							rollResultInfo.read(jsonData);
							
							// A non-empty tips string means at least one gift was won; an empty
							// one shows the fail panel only if canShowErrorTips allows it.
							String sGiftTips = rollResultInfo.getArrayTips();
							//服务器返回的礼物信息包含至少一个礼物物品
							if(!TextUtils.isEmpty(sGiftTips) && winInfoText!=null)
							{
								winInfoText.setText("恭喜获得" + sGiftTips);
								winResultText.setText(R.string.drop_box_win_result_text);
								showWinResult();
								
								//获得竹子时刷新竹子数
								if("5".equals(rollResultInfo.cate))
								{
									// Refreshes the cached bamboo count after such a win; cate
									// '15' refreshes the property count instead.
									accountService.refreshBambooCount();
								}
								else if("15".equals(rollResultInfo.cate))
								{
									accountService.refreshPropertyCount();
								}
							}
							else if(resultMsgInfo.canShowErrorTips())
							{
								showFailResult();
							}
						} catch (JSONException e1) {
							showFailResult();
							e1.printStackTrace();
						}
					}
					else
					{
						if(resultMsgInfo.canShowErrorTips())
						{
							// Only error 1453 also shows the server's errmsg in the fail panel;
							// other codes show the panel alone.
							if(1453==resultMsgInfo.error && failErrMsgText!=null){
								failErrMsgText.setVisibility(View.VISIBLE);
								failErrMsgText.setText(resultMsgInfo.errmsg);
							}
							showFailResult();
						}
					}
					
					// The slot closes after any successful reply, win or fail; on a network
					// failure only a toast shows and the countdown still closes it later.
					closeItem(findItemByEvent(arrContext[1]));
				}
				else
				{
					ToastUtil.show(viewContext, viewContext.getString(R.string.fail_for_network_error));
				}
			}
			else if(REQ_LPL_LOTTERY_RESULT.equals(arrContext[0]))
			{
				// Handled whether or not the call succeeded: parseGiftMessage fills resultMsgInfo
				// and returns the gift text, empty when nothing was won.
				ResultMsgInfo resultMsgInfo = new ResultMsgInfo(accountService);
				String sGiftTips = RoomRequest.parseGiftMessage(app, response, resultMsgInfo);
				//服务器返回的礼物信息包含至少一个礼物物品
				if(!TextUtils.isEmpty(sGiftTips) && winInfoText!=null)
				{
					if(failErrMsgText!=null){
						failErrMsgText.setVisibility(View.GONE);
					}
					winInfoText.setText("恭喜获得" + sGiftTips);
					winResultText.setText(R.string.drop_box_lpl_win_result_text);
					showWinResult();
					
					// The bamboo count is refreshed when the gift text contains the localized
					// bamboo string.
					if(sGiftTips.indexOf(viewContext.getString(R.string.bamboo)) != -1){
						accountService.refreshBambooCount();
					}
				}
				else if(resultMsgInfo.canShowErrorTips())
				{
					showFailResult();
				}

				// Closing the slot here is what stops tickCountdown from sending requestLplResult
				// again on the next tick.
				closeItem(findItemByEvent(arrContext[1]));
			}
		}
		
		return false;
	}
	
	private void showWinResult()
	{
		// The win and fail panels are exclusive: showing one hides the other, and each has its own
		// close button.
		try {
			if(failResultLayout!=null){
				failResultLayout.setVisibility(View.GONE);
			}
			if(winResultLayout!=null){
				winResultLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			//ignore
		}
	}
	
	private void showFailResult()
	{
		try {
			if(winResultLayout!=null){
				winResultLayout.setVisibility(View.GONE);
			}
			if(failResultLayout!=null){
				failResultLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			//ignore
		}
	}
	
	/**
	 * Created without a Looper, so it binds to the thread that builds the view; ticks, reposts and
	 * delayed startCountdown calls all run there, and onDetachedFromWindow clears them together.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what) {
			case MSG_TICK:
				tickCountdown();
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
        }
	};
	
	private void tickCountdown()
	{
		// Runs once per second over visible slots that hold an item. An ordinary box bound with 2
		// shows 1, then reaches 0 and gets its claim button and a shake; it shakes at -1, -2 and
		// -3 and closes at -4, giving about four seconds to click.
		try {
			if(dropBoxItems==null){
				return;
			}
			
			if(countdownAnimation == null)
			{
				// Loaded once and shared by every slot's countdown text.
				countdownAnimation = AnimationUtils.loadAnimation(viewContext, R.anim.anim_drop_box_countdown_scale);
			}
			
			synchronized (dropBoxItems) {
				for(int i=0; i<dropBoxItems.size(); i++)
				{
					DropBoxItem dbi = dropBoxItems.get(i);
					if(dbi==null){
						continue;
					}
					
					//DropBox是否打开（显示）
					if(dbi.rootView==null || dbi.rootView.getVisibility()!=View.VISIBLE){
						continue;
					}
					
					if(dbi.countDownText==null || dbi.lottoryItem == null){
						continue;
					}
					
					// Decrement comes before the checks, so a box bound with 5 shows 4 after its
					// first tick.
					dbi.countdown--;
					//倒计时结束
					if(0 >= dbi.countdown)
					{
						if(isNotLplBox(dbi))
						{
							showClaimButton(dbi);
							// -countdown passes 3 only at -4, so the claim window is the four
							// ticks from 0 to -3.
							if(-dbi.countdown>3)
							{
								closeItem(dbi);
							}
							else
							{
								playShakeAnimation(dbi.comboLayout, 1.0f, 1.0f, 2, 200);
							}
						}
						else
						{
							//已点击领取，请求LPL结果
							if(dbi.lotteryJoined)
							{
								// A joined LPL box at or below zero requests its result on every
								// tick until the reply's closeItem hides it.
								requestLplResult(dbi);
							}
						}
					}
					else
					{
						if(dbi.lotteryJoined)
						{
							// The number and its scale pulse update only for joined boxes; an
							// unclaimed LPL box has its countdown text hidden by showClaimButton.
							dbi.countDownText.setText(String.valueOf(dbi.countdown));
							dbi.countDownText.startAnimation(countdownAnimation);
						}
						
						// An unclaimed LPL box shakes on four ticks while lplWaitTime goes from 0
						// to 4, and closes on the fifth, provided its countdown is still above
						// zero.
						if(!isNotLplBox(dbi) && !dbi.lotteryJoined)
						{
							//多次不领就关闭
							if(dbi.lplWaitTime>3){
								closeItem(dbi);
							}
							//多次不领就提示快领
							else{
								dbi.lplWaitTime = dbi.lplWaitTime + 1;
								playShakeAnimation(dbi.comboLayout, 1.0f, 1.0f, 2, 200);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			//ignore
		}
	}
	
	private DropBoxItem findItemByEvent(String event_id)
	{
		// Returns the first slot whose item has this event id, or null; every caller passes the
		// result to a method that returns early on null.
		DropBoxItem dbi = null;
		
		synchronized (dropBoxItems) {
			for(int i=0; i<dropBoxItems.size(); i++)
			{
				DropBoxItem dbi_find = dropBoxItems.get(i);
				if(dbi_find!=null)
				{
					LottoryItem lottoryItem = dbi_find.lottoryItem;
					if(lottoryItem!=null && lottoryItem.eventId.equals(event_id))
					{
						dbi = dbi_find;
						break;
					}
				}
			}
		}
		
		return dbi;
	}
	
	/**
	 * 本地添加新的宝箱显示，先遍历搜索是否有存在的，有就刷新，没有就放入空闲的位置
	 * @param lottoryItem
	 * @param isFullscreen
	 * @return 是否添加成功或刷新成功
	 */
	private boolean addLottery(LottoryItem lottoryItem, boolean isFullscreen)
	{
		// A null item returns false without touching the layout or the countdown.
		if(null == lottoryItem){
			return false;
		}
		
		//转屏状态时
		if(isFullscreen!=this.isFullscreen)
		{
			//Handle Change status
			setFullscreen(isFullscreen);
		}
		
		// If the mode changed, setFullscreen has updated this.isFullscreen and mirrored the
		// contents, so the search below uses the current mode.
		boolean addSuccess = false;
		
		synchronized (dropBoxItems) {
			// Index 0 upward in the vertical mode and index 7 downward in fullscreen, so the first
			// box lands in slot 0 or slot 7, the pair swapMirroredItems exchanges.
			if(!this.isFullscreen)
			{
				for(int i=0; i<dropBoxItems.size(); i++)
				{
					DropBoxItem dbi = dropBoxItems.get(i);
					if(dbi!=null)
					{
						View vi = dbi.rootView;
						//出现的Item才去判断相等
						if(vi!=null && vi.getVisibility()==View.VISIBLE)
						{
							LottoryItem lottoryItem_Item = dbi.lottoryItem;
							// Only visible slots are matched by event id; a hit replaces the item
							// and rebinds, resetting the countdown without a pop-in.
							if(lottoryItem_Item!=null && lottoryItem.eventId.equals(lottoryItem_Item.eventId))
							{
								//覆盖旧值，使新宝箱替代旧宝箱的位置
								dropBoxItems.get(i).lottoryItem = lottoryItem;
								dropBoxItems.get(i).bindItem();
								addSuccess = true;
								break;
							}
						}
					}
				}
				
				//竖屏时从前往后找空闲的位置
				if(!addSuccess)
				{
					for(int i=0; i<dropBoxItems.size(); i++)
					{
						DropBoxItem dbi = dropBoxItems.get(i);
						if(dbi!=null)
						{
							View vi = dbi.rootView;
							// The first hidden slot, whether never shown or INVISIBLE after
							// closeItem, takes the box; when all eight show, nothing is added and
							// false is returned.
							if(vi!=null && vi.getVisibility()!=View.VISIBLE)
							{
								dropBoxItems.get(i).lottoryItem = lottoryItem;
								dropBoxItems.get(i).bindItem();
								addSuccess = true;
                                break;
							}
						}
					}
				}
			}
			else
			{
				//全屏时从后往前找
				for(int i=dropBoxItems.size()-1; i>=0; i--)
				{
					DropBoxItem dbi = dropBoxItems.get(i);
					if(dbi!=null)
					{
						View vi = dbi.rootView;
						//出现的Item才去判断相等
						if(vi!=null && vi.getVisibility()==View.VISIBLE)
						{
							LottoryItem ri = dbi.lottoryItem;
							if(ri!=null && lottoryItem.eventId.equals(ri.eventId))
							{
								//覆盖旧值，使新宝箱替代旧宝箱的位置
								dropBoxItems.get(i).lottoryItem = lottoryItem;
								dropBoxItems.get(i).bindItem();
								addSuccess = true;
								break;
							}
						}
					}
				}
				
				//全屏时从后往前找空闲的位置
				if(!addSuccess)
				{
					for(int i=dropBoxItems.size()-1; i>=0; i--)
					{
						DropBoxItem dbi = dropBoxItems.get(i);
						if(dbi!=null)
						{
							View vi = dbi.rootView;
							if(vi!=null && vi.getVisibility()!=View.VISIBLE)
							{
								dropBoxItems.get(i).lottoryItem = lottoryItem;
								dropBoxItems.get(i).bindItem();
								addSuccess = true;
								break;
							}
						}
					}
				}
			}
		}
		
		if(addSuccess)
		{
			// The countdown starts 500 ms later; startCountdown reposts the runnable only if it is
			// not already running.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startCountdown();
				}
			}, 500);
		}
		
		return addSuccess;
	}
	
	/**
	 *  播放摇摆动画
	 * @param v - View
	 * @param f_start - min range
	 * @param f_end - max range
	 * @param i_degree - degree value
	 * @param i_duration - duration time
	 */
	private void playShakeAnimation(View v, float f_start, float f_end, float i_degree, long i_duration)
	{
		// Both calls here pass 1.0 for start and end scale, so the visible effect is the rotation:
		// plus and minus 2 degrees about the centre, 20 ms per swing, repeated 10 times in
		// reverse, about 220 ms in total.
		if(v!=null)
		{
			//摇动
			Animation myScale = new ScaleAnimation(f_start, f_end, f_start, f_end);
			RotateAnimation rotateAnimation = new RotateAnimation(-i_degree, i_degree, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5); //从50%位置摆动
			//设置动画时间
			myScale.setDuration(i_duration);
			rotateAnimation.setDuration(i_duration/10);
			rotateAnimation.setRepeatMode(Animation.REVERSE);
			rotateAnimation.setRepeatCount(10);
			//组合两个动画
			AnimationSet smallAnimationSet= new AnimationSet(false);
			smallAnimationSet.addAnimation(myScale);
			smallAnimationSet.addAnimation(rotateAnimation);
			
			v.startAnimation(smallAnimationSet);
		}
	}
	
}
