/*
 * Shows a bamboo icon, a login hint and a countdown text for one room. The view registers with the
 * BambooManager singleton when it is built, and with EventBusManager only while attached. When the
 * user is logged in, initData and login events ask the manager to prepare and to request init data
 * for xid/hostId. The reply arrives through onBambooInitChanged: status "1" selects the icon, and
 * any other status starts a countdown. The countdown uses a ScrollerCompat as a linear timer whose
 * x value is in milliseconds, and computeScroll redraws the mm:ss text about once a second. The
 * child views exist only after onFinishInflate, so this view must be inflated from XML before
 * initData or checkFirst is called.
 */
package tv.panda.xingyan.xingyan_glue.bamboo;

import android.content.Context;
import android.support.v4.widget.ScrollerCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.videoliveplatform.PandaApplication;
import tv.panda.xingyan.xingyan_glue.R;
import tv.panda.xingyan.xingyan_glue.eventbus.EventBusManager;
import tv.panda.xingyan.xingyan_glue.eventbus.LoginStateEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.PanelVisibilityEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ScreenShotEvent;
import tv.panda.xingyan.xingyan_glue.model.BambooInit;

public class BambooLayout extends RelativeLayout implements View.OnClickListener, BambooManager.BambooListener {

	private ScrollerCompat mScroller;
	private View bamboo_iv;
	private View bamboo_tishi_tv;
	private TextView bamboo_time_tv;

	private BambooReceiveDialog mBambooReceiveDialog;

	private String xid;
	private String hostId;

	public BambooLayout(Context context) {
		this(context, null);
	}

	public BambooLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BambooLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = ScrollerCompat.create(getContext(), new LinearInterpolator());

		// Registered at construction, separately from the attach/detach-bound event bus
		// registration.
		BambooManager.getInstance().addListener(this);
	}

	public void initData(String xid, String hostId) {
		this.xid = xid;
		this.hostId = hostId;

		// When logged out, only the hint is shown and nothing is requested. xid and hostId are
		// still stored, so a later LoginStateEvent can make the request.
		if (!((PandaApplication)getContext().getApplicationContext()).getAccountService().isLoggedIn()) {
			bamboo_tishi_tv.setVisibility(VISIBLE);
		} else {
			bamboo_tishi_tv.setVisibility(GONE);

			BambooManager.getInstance().prepare(getContext());

			BambooManager.getInstance().requestBambooInit(getContext(), xid, hostId);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflates with no root and then adds the view at full size. The fields set here are
		// needed by every later method.
		View view = inflate(getContext(), R.layout.xy_bamboo_layout, null);
		bamboo_iv = view.findViewById(R.id.bamboo_iv);
		bamboo_iv.setOnClickListener(this);

		bamboo_tishi_tv = view.findViewById(R.id.bamboo_tishi_tv);

		bamboo_time_tv = (TextView) view.findViewById(R.id.bamboo_time_tv);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void checkFirst() {
		if (!((PandaApplication)getContext().getApplicationContext()).getAccountService().isLoggedIn()) {
			bamboo_tishi_tv.setVisibility(VISIBLE);
		} else {
			bamboo_tishi_tv.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.bamboo_iv) {
			// The dialog is created once, with the xid/hostId current at the first click. Later
			// initData calls with other ids do not change it.
			if (mBambooReceiveDialog == null) {
				mBambooReceiveDialog = new BambooReceiveDialog(getContext(), xid, hostId);
			}

			mBambooReceiveDialog.showDialog();
		}
	}

	public void stopBambooProgress() {
		BambooManager.getInstance().stopProgress();
	}

	@Override
	public void onBambooNumChanged(int bambooNum) {

	}

	@Override
	public void onBambooInitChanged(BambooInit bambooInit) {

		if (!((PandaApplication)getContext().getApplicationContext()).getAccountService().isLoggedIn()) {
			bamboo_iv.setSelected(false);
			bamboo_time_tv.setVisibility(GONE);
		} else {
			if (bambooInit != null) {
				// Any status other than "1", including null, counts as not ready and starts the
				// countdown. "1" marks the icon selected and hides the timer.
				if (!"1".equals(bambooInit.getStatus())) {
					bamboo_iv.setSelected(false);

					startProgress(bambooInit.getTime(), bambooInit.getStarTime());
				} else {
					bamboo_iv.setSelected(true);

					bamboo_time_tv.setVisibility(GONE);

				}
			}
		}

	}

	/**
	 * Converts minutes to milliseconds and subtracts the time elapsed since starTime. For example,
	 * minute=5 and a start 2 minutes ago give 300000 - 120000 = 180000 ms, shown as "03:00".
	 */
	private void startProgress(int minute, long starTime) {
		// 毫秒
		int totalTime = minute * 60 * 1000;

		// 当前时间-开始时间  起点
		int currentTime = (int) (System.currentTimeMillis() - starTime);

		int leftTime = totalTime - currentTime;

		if (leftTime > 0) {

			bamboo_time_tv.setVisibility(VISIBLE);

			int seconds = leftTime / 1000 % 60;
			int _minute = leftTime / 1000 / 60;

			String time = (_minute < 10 ? "0" + _minute : String.valueOf(_minute)) +
					":" + (seconds < 10 ? "0" + seconds : String.valueOf(seconds));

			bamboo_time_tv.setText(time);

			// Starts at x=currentTime and moves by leftTime over leftTime ms, so x grows by one
			// per millisecond and ends at totalTime. The final x minus the current x is therefore
			// the time still remaining.
			mScroller.startScroll(currentTime, 0, leftTime, 0, leftTime);
			// Causes a redraw, and the redraw drives computeScroll.
			postInvalidate();
		} else {
			bamboo_time_tv.setVisibility(GONE);
		}
	}

	@Override
	public void computeScroll() {
		// Returns false once the scroller has finished, and the text then keeps its last value.
		if (mScroller.computeScrollOffset()) {

			int start = mScroller.getCurrX();
			int end = mScroller.getFinalX();

			// For example, a final x of 300000 and a current x of 120500 leave 179500 ms, which is
			// 179 s, shown as "02:59".
			int leftTime = end - start;

			int seconds = leftTime / 1000 % 60;
			int _minute = leftTime / 1000 / 60;

			String time = (_minute < 10 ? "0" + _minute : String.valueOf(_minute)) +
					":" + (seconds < 10 ? "0" + seconds : String.valueOf(seconds));

			bamboo_time_tv.setText(time);

			// Schedules the next redraw one second later until x reaches its end, which ends the
			// loop.
			if (end != start) {
				postInvalidateDelayed(1000);
			}
		}
		super.computeScroll();
	}

	@Override
	public void onBambooDone() {
		bamboo_iv.setSelected(false);
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Events are received only while the view is attached. Registration is undone on detach.
		EventBusManager.getInstance().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBusManager.getInstance().unregister(this);
	}

	/**
	 * After login, the request is repeated only if initData has already supplied both ids.
	 */
	public final void onEventMainThread(LoginStateEvent event) {
		if (!((PandaApplication)getContext().getApplicationContext()).getAccountService().isLoggedIn()) {
			bamboo_tishi_tv.setVisibility(VISIBLE);
		} else {
			bamboo_tishi_tv.setVisibility(GONE);

			if (!TextUtils.isEmpty(xid) && !TextUtils.isEmpty(hostId)) {

				BambooManager.getInstance().prepare(getContext());

				BambooManager.getInstance().requestBambooInit(getContext(), xid, hostId);
			}
		}
	}

	/**
	 * Type 1 hides the view with INVISIBLE, which keeps its layout space. Any other type shows it.
	 */
	public final void onEventMainThread(PanelVisibilityEvent event){
		if (event.getType()==1) {
			setVisibility(View.INVISIBLE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}
	
	public final void onEventMainThread(ScreenShotEvent event){
		if (event.getType()==1) {
			setVisibility(View.INVISIBLE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}
}
