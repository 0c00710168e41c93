/*
 * Runs a red-envelope round in a live room as a series of stages, each redrawn on the same child
 * views that onFinishInflate looks up. show() starts a countdown timer, and the timer switches to
 * a taking stage in which tapping the background can open a code input. sendCode() passes the code
 * to the top-show listener, and onRollResult() then shows a success stage, an ended stage, or the
 * taking stage again with a retry hint. The taking flag is changed only through setIsTaking, which
 * reports each change to the room listener. The window's soft input mode is saved at construction
 * and put back in windowed layout and on close.
 */
package com.pridatra.videoliveplatform.room.view.topShow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.EmoticonsEditText;
import com.pridatra.videoliveplatform.model.room.RollResultDataItem;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.repository.DataItem;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class RedEnvelopeLayout extends RelativeLayout {
	
	/**
	 * Indexed by decimal digit: entry i is the image for digit i, so showMaobi can draw an amount
	 * one character at a time.
	 */
	public static int[] maobiDrawables = {R.drawable.red_envelope_maobi_0, R.drawable.red_envelope_maobi_1, R.drawable.red_envelope_maobi_2, R.drawable.red_envelope_maobi_3, R.drawable.red_envelope_maobi_4, R.drawable.red_envelope_maobi_5, R.drawable.red_envelope_maobi_6, R.drawable.red_envelope_maobi_7, R.drawable.red_envelope_maobi_8, R.drawable.red_envelope_maobi_9};
	
	private Context context;
	private AppServices app;
	private Activity activity;
	private LiveRoomLayout.RoomEventListener liveRoomListener;
	private TopShowLayout.TopShowEventListener topShowListener;
	
	private LinearLayout backgroundLayout;
	private LinearLayout closeLayout;
	private View timerLayout;
	private LinearLayout timerSecondLayout;
	private TextView timerSecondText;
	private ImageView timerTakeImage;
	private View maobiLayout;
	private LinearLayout maobiShowLayout;
	private View maobiUpperForTiming;
	private View maobiUpperForTaking;
	private ImageView hintImage;
	private View closeImage;
	private View upperForClose;
	private View inputLayout;
	private View inputBorder;
	private FrameLayout inputToolBox;
	private EmoticonsEditText inputEditText;
	private TextView sendText;
	
	private Handler handler;
	private String beginTime;
	private Runnable countdownRunnable;
	private AtomicBoolean taking = new AtomicBoolean(false); // whether the code input is showing
	
	/**
	 * Wall-clock millis at which the countdown ends, set by show() and read on every tick of
	 * countdownRunnable.
	 */
	private long endTime = 0L;
	private String totalMaobi = "";
	private String lastCode = ""; // last code sent, passed on after a successful take
	private boolean fullscreen = false;
	/**
	 * Captured in init before anything here changes the mode, and restored by the windowed layout
	 * and by close().
	 */
	private int originalSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;

	public RedEnvelopeLayout(Context context) {
		super(context);
		init(context);
	}

	public RedEnvelopeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RedEnvelopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The context must be an Activity and the application must implement AppServices, or these
		// casts throw ClassCastException.
		this.activity = (Activity) context;
		this.app = (AppServices) getContext().getApplicationContext();
		// Every countdown tick is posted to this handler, so the ticks must be removed from it
		// explicitly, as onDetachedFromWindow and close do.
		handler = SpeedDotReporter.getMainHandler();
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		this.originalSoftInputMode = params.softInputMode;
	}
	
	public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
		this.liveRoomListener = listener;
	}
	
	public void setTopShowEventListener(TopShowLayout.TopShowEventListener listener) {
		this.topShowListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		// Views are bound only here, so the stage methods and listeners below work only after
		// inflation.
		backgroundLayout = (LinearLayout) findViewById(R.id.ll_bg);
		closeLayout = (LinearLayout) findViewById(R.id.ll_close_layout);
		timerLayout = findViewById(R.id.rl_timer);
		timerSecondLayout = (LinearLayout) findViewById(R.id.ll_timer_second);
		timerSecondText = (TextView) findViewById(R.id.tv_timer_second);
		timerTakeImage = (ImageView) findViewById(R.id.iv_timer_take);
		maobiLayout = findViewById(R.id.ll_maobi);
		maobiShowLayout = (LinearLayout) findViewById(R.id.ll_maobi_show);
		maobiUpperForTiming = findViewById(R.id.view_maobi_upper_for_timing);
		maobiUpperForTaking = findViewById(R.id.view_maobi_upper_for_taking);
		hintImage = (ImageView) findViewById(R.id.iv_hint);
		closeImage = findViewById(R.id.iv_close);
		upperForClose = findViewById(R.id.view_upper_for_close);
		inputLayout = findViewById(R.id.ll_input);
		inputBorder = findViewById(R.id.tv_input_border);
		inputToolBox = (FrameLayout)findViewById(R.id.fl_inputToolBox);
		inputEditText = (EmoticonsEditText) findViewById(R.id.inputEditText);
		sendText = (TextView) findViewById(R.id.tv_send);
		
		inputEditText.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}
			
		});
		
		// A null event comes from the IME action button and sends at once. A hardware Enter sends
		// only on ACTION_DOWN, so one key press sends once.
		inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (event != null) {             
					if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						sendCode();
						handled = true;
					}
				} else {
					sendCode();
				}
				// For IME actions this returns false even though the code was sent, which lets the
				// default editor-action handling still run.
				return handled;
			}
		});
		inputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s != null && !"".equals(s.toString().trim())) {
				}
				// Any non-empty text switches the send box and button to their selected look and
				// makes the text bold. Empty text reverts all three.
				if(!TextUtils.isEmpty(s)){
					inputToolBox .setSelected(true);
					sendText.setSelected(true);
					inputEditText.setTypeface(Typeface.DEFAULT_BOLD);
				} else {
					inputToolBox.setSelected(false);
					sendText.setSelected(false);
					inputEditText.setTypeface(Typeface.DEFAULT);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		sendText.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
		
		closeImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
			}
		});
		super.onFinishInflate();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the tick chain so the runnable does not keep reposting itself after the view
		// leaves the window.
		if (countdownRunnable != null) {
			handler.removeCallbacks(countdownRunnable);
		}
		super.onDetachedFromWindow();
	}

	public void show(String beginTime, String countdown, String totalMaobi, String validtime, boolean fullscreen) {
		// Unparseable text falls back to 1 second. A value of 0 or less makes openTime not later
		// than now, so the call is ignored and the layout stays as it was. Example: "5" gives
		// openTime = now + 5000 ms.
		int countDown = NumberFormatUtils.parseIntOrDefault(countdown, 1);
		long openTime = System.currentTimeMillis() + countDown * 1000;
		if (openTime > System.currentTimeMillis()) {
			this.endTime = openTime;
			this.beginTime = beginTime;
			this.totalMaobi = totalMaobi;  
			this.fullscreen = fullscreen;
			applyFullscreenLayout(this.fullscreen);
			setVisibility(View.VISIBLE);
			showTimer();
			if (liveRoomListener != null) {
				// The room's message list is cleared each time a round starts.
				liveRoomListener.onMessageListClear();
			}
		}
	}

	// stage 1. timer
	private void showTimer() {
		// Shows the seconds counter over the total, removes all click handling, closes any open
		// input and starts the countdown that later calls showTaking.
		backgroundLayout.setBackgroundResource(R.drawable.red_envelope_bg_1);
		timerLayout.setVisibility(View.VISIBLE);
		timerSecondLayout.setVisibility(View.VISIBLE);
		timerTakeImage.setVisibility(View.GONE);
		timerSecondText.setVisibility(View.VISIBLE);
		timerSecondText.setText("");
		maobiLayout.setVisibility(View.VISIBLE);
		maobiUpperForTiming.setVisibility(View.VISIBLE);
		maobiUpperForTaking.setVisibility(View.GONE);
		showMaobi(totalMaobi);
		hintImage.setVisibility(View.GONE);
		upperForClose.setVisibility(View.VISIBLE);
		inputLayout.setVisibility(View.GONE);
		backgroundLayout.setOnClickListener(null);
		this.setOnClickListener(null);
		this.setClickable(false);
		setIsTaking(false);
		hideInput();
		startCountdown();
	}
	
	//stage 2. taking
	private void showTaking() {
		// Swaps the seconds counter for the take image and makes the background tappable. The tap
		// handler below decides whether the input opens.
		backgroundLayout.setBackgroundResource(R.drawable.red_envelope_bg_1);
		timerLayout.setVisibility(View.VISIBLE);
		timerSecondLayout.setVisibility(View.GONE);
		timerTakeImage.setVisibility(View.VISIBLE);
		timerSecondText.setVisibility(View.GONE);
		maobiLayout.setVisibility(View.VISIBLE);
		maobiUpperForTiming.setVisibility(View.GONE);
		maobiUpperForTaking.setVisibility(View.VISIBLE);
		showMaobi(totalMaobi);
		hintImage.setVisibility(View.VISIBLE);
		upperForClose.setVisibility(View.VISIBLE);
		inputLayout.setVisibility(View.GONE);
		backgroundLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the viewer is not logged in, a toast is shown and fullscreen stops there.
				// In windowed mode the login helper is still called, and the input opens only when
				// it returns false.
				if (!app.getAccountService().isLoggedIn()) {
					ToastUtil.show(getContext(), R.string.red_envelope_login_first);
					if (fullscreen) {
						return;
					}
				}
				if (!WebLoginActivity.launchLoginIfNeeded(app.getAccountService(), (Activity)context, false)) {
					showInput(false);
				}
			}
		});
		setIsTaking(false);
	}
	
	//stage 3a. ended without reward
	private void showEnded() {
		// Only the ended background stays: every child view is hidden and all click handling is
		// removed.
		backgroundLayout.setBackgroundResource(R.drawable.red_envelope_bg_2);
		timerLayout.setVisibility(View.GONE);
		timerSecondLayout.setVisibility(View.GONE);
		timerTakeImage.setVisibility(View.GONE);
		timerSecondText.setVisibility(View.GONE);
		maobiLayout.setVisibility(View.GONE);
		maobiUpperForTiming.setVisibility(View.GONE);
		maobiUpperForTaking.setVisibility(View.GONE);
		hintImage.setVisibility(View.GONE);
		upperForClose.setVisibility(View.GONE);
		inputLayout.setVisibility(View.GONE);
		backgroundLayout.setOnClickListener(null);
		this.setOnClickListener(null);
		this.setClickable(false);
		setIsTaking(false);
	}
	
	// stage 3b. show ended due to success
	private void showSuccess(String maobi) {
		// Uses the success background and draws the won amount passed in, instead of totalMaobi.
		backgroundLayout.setBackgroundResource(R.drawable.red_envelope_bg_3);
		timerLayout.setVisibility(View.GONE);
		timerSecondLayout.setVisibility(View.GONE);
		timerTakeImage.setVisibility(View.GONE);
		timerSecondText.setVisibility(View.GONE);
		maobiLayout.setVisibility(View.VISIBLE);
		maobiUpperForTiming.setVisibility(View.GONE);
		maobiUpperForTaking.setVisibility(View.GONE);
		showMaobi(maobi);
		hintImage.setVisibility(View.GONE);
		upperForClose.setVisibility(View.GONE);
		inputLayout.setVisibility(View.GONE);
		backgroundLayout.setOnClickListener(null);
		this.setOnClickListener(null);
		this.setClickable(false);
		setIsTaking(false);
	}
	
	private void showMaobi(String maobi) {
		// A null or empty amount leaves the previous digit images in place. Every character must
		// be a digit 0–9, because Integer.parseInt throws on anything else. For example, "305"
		// adds three images from maobiDrawables[3], [0] and [5], in that order.
		if (!TextUtils.isEmpty(maobi)) {
			maobiShowLayout.removeAllViews();
			for(int ci = 0;ci < maobi.length();ci++) {
				ImageView img_view= new ImageView(context);
				img_view.setImageResource(maobiDrawables[Integer.parseInt(maobi.substring(ci, ci + 1))]);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				maobiShowLayout.addView(img_view, lp);
			}
		}
	}
	
	public void setFullscreen(boolean fullscreen) {
		// While hidden, only the flag is stored. show() applies the layout for its own fullscreen
		// argument anyway.
		if (this.getVisibility() == View.VISIBLE) {
			applyFullscreenLayout(fullscreen);
		}
		this.fullscreen = fullscreen;
	}
	
	private void applyFullscreenLayout(boolean fullscreen) {
		if (fullscreen) {
			inputBorder.setVisibility(View.GONE);
			sendText.setBackgroundResource(R.drawable.input_send_horizontal);
			inputLayout.setBackgroundResource(R.drawable.horizontal_live_bottom_bg);
			// Fullscreen pans the window and starts with the keyboard hidden. Windowed mode
			// restores the activity's saved mode.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			RelativeLayout.LayoutParams llbgParam = (RelativeLayout.LayoutParams) backgroundLayout.getLayoutParams();
			// The close row stays 81 dp above the background's bottom margin in both modes: 191 −
			// 110 = 81 here and 135 − 54 = 81 below.
			llbgParam.setMargins(0, 0, DisplayUtils.dpToPx(context, 22), DisplayUtils.dpToPx(context, 110));
			backgroundLayout.setLayoutParams(llbgParam);
			RelativeLayout.LayoutParams llbgParam1 = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
			llbgParam1.setMargins(0, 0, DisplayUtils.dpToPx(context, 9), DisplayUtils.dpToPx(context, 191));
			closeLayout.setLayoutParams(llbgParam1);
		} else {
			inputBorder.setVisibility(View.VISIBLE);
			sendText.setBackgroundResource(R.drawable.input_send);
			inputLayout.setBackgroundResource(R.color.grey_f9);
			activity.getWindow().setSoftInputMode(originalSoftInputMode);
			RelativeLayout.LayoutParams llbgParam = (RelativeLayout.LayoutParams) backgroundLayout.getLayoutParams();
			llbgParam.setMargins(0, 0, DisplayUtils.dpToPx(context, 22), DisplayUtils.dpToPx(context, 54));
			backgroundLayout.setLayoutParams(llbgParam);
			RelativeLayout.LayoutParams llbgParam1 = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
			llbgParam1.setMargins(0, 0, DisplayUtils.dpToPx(context, 9), DisplayUtils.dpToPx(context, 135));
			closeLayout.setLayoutParams(llbgParam1);	        	
		}
	}
	
	private void startCountdown() {
		// The runnable is created once and reused so removeCallbacks can find it. Removing it
		// before posting keeps a single tick chain when show() is called again mid-countdown.
		if (countdownRunnable == null) {
			countdownRunnable = new Runnable() {
				
				@Override
				public void run() {
					// Integer division truncates, so 4999 ms left shows 4. With under 1000 ms left
					// the tick goes straight to showTaking, and 0 is never displayed.
					long elipse = (endTime - System.currentTimeMillis()) / 1000;
					if (elipse > 0) {
						timerSecondText.setText(String.valueOf(elipse));
						handler.postDelayed(countdownRunnable, 1000);
					} else {
						showTaking();
					}
				}
			};
		}
		handler.removeCallbacks(countdownRunnable);
		handler.post(countdownRunnable);
	}
	
	private void showInput(boolean isRetry) {
		inputLayout.setVisibility(View.VISIBLE);
		inputEditText.setText("");
		inputEditText.requestFocus();
		// isRetry selects the red retry hint, used by onRollResult's error path, or the normal
		// gray hint.
		if (isRetry) {
			inputEditText.setHint(R.string.red_envelope_input_hint_retry);
			inputEditText.setHintTextColor(context.getResources().getColor(R.color.text_hint_red));
		} else {
			inputEditText.setHint(R.string.red_envelope_input_hint);
			inputEditText.setHintTextColor(context.getResources().getColor(R.color.text_hint_gray));
		}
		KeyboardUtils.showSoftInput(context);
		// Tapping the outer layout while the input is open closes it, and hideInput removes this
		// listener again.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideInput();
			}
		});
		setIsTaking(true);
	}
	
	private void hideInput() {
		inputLayout.setVisibility(View.GONE);
		setOnClickListener(null);
		setClickable(false);
		KeyboardUtils.hideSoftInput(context);
		setIsTaking(false);
	}
	
	private void sendCode() {
		// A blank or whitespace-only code only shows a toast. Nothing is sent and lastCode stays
		// as it was.
		if("".equals(inputEditText.getText().toString().trim())) {
			Toast toast = Toast.makeText(getContext(), R.string.red_envelope_empty_code, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			// Sending needs the room listener to be set. The request itself goes through
			// topShowListener, which must be set as well.
			if (liveRoomListener != null) {
				String code = inputEditText.getText().toString().trim();
				KeyboardUtils.hideSoftInput(getContext());
				// lastCode is kept even when the request is not sent. The text is cleared only
				// when requestRedbag reports a send.
				boolean bSend = topShowListener.requestRedbag(code, this.beginTime);
				lastCode = code;
				if (bSend) {
					inputEditText.setText("");
				}
			}
		}
	}
	
	public void onRollResult(DataItem<List<RollResultDataItem>> listDataItem) {
		// With data, the first non-null item whose cate is "20" supplies the won amount. A
		// non-empty amount gives the success stage, and any other outcome ends the round.
		if (listDataItem.data != null) {
			String maobi = "";
			for (RollResultDataItem item : listDataItem.data) {
				if (item != null && "20".equals(item.cate)) {
					maobi = item.num;
					break;
				}
			}
			if (!TextUtils.isEmpty(maobi)) {
				showSuccess(maobi);
				// The barrage carries lastCode, the code most recently entered through sendCode.
				liveRoomListener.sendPaidBarrage(lastCode, fullscreen, false, true);
			} else {
				showEnded();
			}
		} else {
			// errno stays -1 unless the error is a FetcherException of CONTENT type, so any other
			// error ends the round.
			int errno = -1;
			if (listDataItem.error instanceof FetcherException) {
				FetcherException fe = (FetcherException) listDataItem.error;
				if (fe.getType() == FetcherException.Type.CONTENT) {
					errno = fe.getErrorCode();
				}
			}
			// Error code 1102 goes back to the taking stage and reopens the input with the retry
			// hint. showTaking must run first because it hides inputLayout, which showInput then
			// shows again.
			if (errno == 1102) {
				showTaking();
				showInput(true);
			} else {
				showEnded();
			}
		}
	}
	
	private void close() {
		// Stops the countdown and hides the keyboard and the layout. endTime, beginTime and
		// totalMaobi are overwritten by the next show().
		if (countdownRunnable != null) {
			handler.removeCallbacks(countdownRunnable);
		}
		KeyboardUtils.hideSoftInput(context);
		setVisibility(View.GONE);
		activity.getWindow().setSoftInputMode(originalSoftInputMode);
		setIsTaking(false);
	}

	private void setIsTaking(boolean isTaking) {
		// getAndSet returns the previous value, so the listener hears only real changes: false to
		// false is silent, while false to true reports true. The room listener must be set before
		// the first change.
		if (taking.getAndSet(isTaking) != isTaking) {
			liveRoomListener.onRecordStateChanged(isTaking);
		}
	}
}
